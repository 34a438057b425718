/*
 * Builds and shows a full-screen drop-down popup where the user picks a first-level category from
 * a flow of text chips and, unless in stage mode, a second-level category added afterwards. A
 * caller constructs it with a listener and an anchor view, then calls one of the setList
 * overloads, which fills the first row and shows the popup below the anchor. Clicking a
 * first-level chip records its id and name, clears the second row and notifies the listener;
 * second-level chips arrive later through addSecondCategoryView. The submit button passes both
 * current selections back and dismisses; a tap that no chip takes dismisses without submitting.
 */
package com.garleria.student.ui.global;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.garleria.lib.view.FlowLayout;
import com.garleria.student.R;
import com.garleria.student.bean.Conditions;
import com.garleria.student.ui.interfaces.CategoryItemClickListener;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class CategoryPopupWindow {
    private static final String TAG = CategoryPopupWindow.class.getSimpleName();
    private ScrollView scrollView;
    private LinearLayout parent_ll;
    private View rootView;
    private PopupWindow popupWindow;
    private FlowLayout first_fl;
    private FlowLayout second_fl;
    private Context context;

    private int firstId = 0; // 一级分类的id
    private int secondId = 0; // 二级分类的id
    /**
     * True only after the stage overload of setList; it keeps the second-level header, row and
     * submit controls hidden even when a first-level chip is clicked.
     */
    private boolean isStage = false;
    private TextView name_first_tv;
    private TextView status_tv;
    private FlowLayout status_fl;
    private Button submit_btn;
    private LinearLayout submit_ll;
    private CategoryItemClickListener listener;
    private Resources resources;
    private String firstCategoryName; // 一级分类的name
    private String categoryString; // 二级分类的name
    private View topView;
    private ArrayList<Conditions> categoryList;
    /**
     * Every chip made by createTextView is appended to one of these lists, and a click clears the
     * background of every chip in its list before highlighting itself, so these lists decide which
     * chips lose their highlight.
     */
    private ArrayList<TextView> firstViewList = new ArrayList<TextView>();
    private ArrayList<TextView> secondViewList = new ArrayList<TextView>();

    /**
     * One instance per chip: it makes its own chip the highlighted one among viewList, then either
     * switches the first-level selection, resetting the second-level one, or records the
     * second-level selection.
     */
    class ItemOnClickListener implements View.OnClickListener {

        private TextView textView;
        private Conditions conditions;
        private boolean isFirstCategory;
        private int firstPosition;
        private List<TextView> viewList;

        public ItemOnClickListener(TextView textView, Conditions conditions, boolean isFirstCategory, int first, List<TextView> viewList) {
            this.textView = textView;
            this.conditions = conditions;
            this.isFirstCategory = isFirstCategory;
            this.firstPosition = first;
            this.viewList = viewList;
        }

        @Override
        public void onClick(View arg0) {
            for (int i = 0; i < viewList.size(); i++) {
                viewList.get(i).setBackgroundColor(resources.getColor(R.color.white));
            }
            textView.setBackgroundColor(resources.getColor(R.color.blue_light));
            if (isFirstCategory) { // 一级分类监听，单击后，二级分类会 替换
                viewList.get(firstPosition).setBackgroundColor(resources.getColor(R.color.blue_light));

                // In stage mode the second-level controls stay hidden, so only the first-level
                // selection is tracked.
                if (!isStage) {
                    name_first_tv.setVisibility(View.VISIBLE);
                    second_fl.setVisibility(View.VISIBLE);
                    submit_ll.setVisibility(View.VISIBLE);
                    submit_btn.setVisibility(View.VISIBLE);
                }
                name_first_tv.setText(conditions.ename);
                firstId = conditions.id;
                firstCategoryName = conditions.ename;
                // Changing the first-level category drops any second-level choice: pressing submit
                // before clicking a new second-level chip sends secondId 0 and an empty name.
                categoryString = "";
                secondId = 0;
                // Old second-level chips are removed before the listener runs, so any chips added
                // from its callback land in an empty row.
                second_fl.removeAllViews();
                listener.onFirstCategoryItemClick(firstCategoryName, firstId);

            } else { // 二级分类监听
                // Only the id and name are stored; nothing is reported until the submit button is
                // pressed.
                secondId = conditions.id;
                categoryString = conditions.ename;

            }

        }
    }

    public CategoryPopupWindow(Context context, CategoryItemClickListener listener, View v) {
        this.context = context;
        this.listener = listener;
        this.topView = v;
        resources = context.getResources();
        initView();
    }

    /**
     * Inserts a 全部 entry with id 0 at index 0 of the caller's own list, so it becomes chip 0 and
     * gets the initial highlight; passing the same list twice inserts a second such entry.
     */
    public void setList(ArrayList<Conditions> alist) {
        categoryList = alist;

        // 一级类型数据，添加一个“全部”分类
        Conditions c = new Conditions();
        c.ename = "全部";
        c.id = 0;
        categoryList.add(0, c);
        isStage = false;

        addFirstCategoryView();
        showPopup();
    }

    /**
     * Shows the list as given with no 全部 entry; its first item gets the initial highlight.
     */
    public void setList(ArrayList<Conditions> alist, String categoryName) {
        categoryList = alist;
        isStage = false;
        addFirstCategoryView();
        showPopup();


    }

    /**
     * Only the choice of this overload matters: it turns on isStage and hides the second-level
     * header, row and submit button before showing the first-level chips.
     */
    public void setList(ArrayList<Conditions> alist, int stage) {
        categoryList = alist;
        isStage = true;
        name_first_tv.setVisibility(View.GONE);
        second_fl.setVisibility(View.GONE);
        submit_btn.setVisibility(View.GONE);
        addFirstCategoryView();
        showPopup();

    }

    /**
     * Inflates the layout and creates a single PopupWindow here, which every later setList call
     * shows again.
     */
    private void initView() {
        rootView = LayoutInflater.from(context).inflate(R.layout.category_popup_window, null);
        scrollView = (ScrollView) rootView.findViewById(R.id.scr_popup_window_categoty_scr);
        parent_ll = (LinearLayout) rootView.findViewById(R.id.parent_popup_window_categoty_ll);
        first_fl = (FlowLayout) rootView.findViewById(R.id.first_popup_window_category_fl);
        name_first_tv = (TextView) rootView.findViewById(R.id.second_popup_window_category_tv);
        second_fl = (FlowLayout) rootView.findViewById(R.id.second_popup_window_category_fl);
        status_tv = (TextView) rootView.findViewById(R.id.name_status_popup_window_category_tv);
        status_fl = (FlowLayout) rootView.findViewById(R.id.content_status_popup_window_category_fl);
        submit_ll = (LinearLayout) rootView.findViewById(R.id.submit_popup_window_category_ll);
        submit_btn = (Button) rootView.findViewById(R.id.submit_popup_window_category_btn);

        // MATCH_PARENT in both directions makes the popup fill the space it is shown in, so empty
        // areas of the parent layout can act as the dismiss target.
        popupWindow = new PopupWindow(rootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        popupWindow.setAnimationStyle(R.style.PopupAnimation);
        // A background drawable together with outside-touchable and focusable lets PopupWindow
        // dismiss itself on outside touches and on the back key.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        // Clicks on the parent layout that no chip consumed close the popup.
        parent_ll.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                popupWindow.dismiss();
            }
        });

        // A tap that no child took dismisses; a drag that scrolled the content does not. Returning
        // false leaves the event to the scroll view's own handling.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            // Scroll offset captured at ACTION_DOWN; -1 marks no touch in progress and is restored
            // after every ACTION_UP.
            private int downScrollY = -1;

            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                if (arg1.getAction() == MotionEvent.ACTION_DOWN) {
                    downScrollY = scrollView.getScrollY();
                } else if (arg1.getAction() == MotionEvent.ACTION_UP) {
                    // If the content scrolled from 0 to 240 during the gesture the values differ
                    // and the popup stays open; a plain tap leaves both at 0 and closes it.
                    if (downScrollY == scrollView.getScrollY()) {
                        popupWindow.dismiss();
                    }
                    downScrollY = -1;
                }
                return false;
            }
        });

        submit_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Sends whatever is selected now; before any chip is clicked both names are still
                // null and both ids 0.
                listener.onSubmitClick(firstCategoryName, categoryString, firstId, secondId);
                popupWindow.dismiss();
            }
        });

    }

    /**
     * 添加一级分类View
     */
    private void addFirstCategoryView() {
        // Clears old chips so that a repeated setList does not stack a second row of them.
        if (first_fl.getChildCount() > 0) {
            first_fl.removeAllViews();
        }
        for (int i = 0; i < categoryList.size(); i++) {
            Conditions c = categoryList.get(i);

            TextView textView = createTextView(c.ename, firstViewList);
            first_fl.addView(textView);
            // Chip 0 starts highlighted, matching the initial firstId of 0; for the first setList
            // overload that chip is the 全部 entry with id 0.
            if (i == 0) {
                textView.setBackgroundColor(resources.getColor(R.color.blue_light));
            }

            // The index i is passed as firstPosition so the handler can re-highlight this chip by
            // its position in firstViewList.
            textView.setOnClickListener(new ItemOnClickListener(textView, c, true, i, firstViewList));

        }

    }

    /**
     * 添加二级分类View
     */
    public void addSecondCategoryView(ArrayList<Conditions> list, String categoryName) {

        // Appends second-level chips with no 全部 entry and does not clear second_fl itself; the
        // first-level click handler empties it beforehand.
        for (int i = 0; i < list.size(); i++) {
            Conditions c = list.get(i);
            TextView textView = createTextView(c.ename, secondViewList);
            second_fl.addView(textView);
            if (i == 0) {
                // The first chip is only coloured; secondId stays 0 until a chip is actually
                // clicked.
                textView.setBackgroundColor(resources.getColor(R.color.blue_light));
            }

            textView.setOnClickListener(new ItemOnClickListener(textView, c, false, i, secondViewList));
        }

    }

    /**
     * 添加二级分类
     */
    public void addSecondCategoryView(ArrayList<Conditions> list) {

        // Inserts a 全部 entry with id -1 into the caller's list in place; choosing it submits -1,
        // which stays distinct from the 0 sent when no second-level chip was clicked.
        Conditions c = new Conditions();
        c.ename = "全部";
        c.id = -1;
        list.add(0, c);

        for (int i = 0; i < list.size(); i++) {
            Conditions cc = list.get(i);
            TextView textView = createTextView(cc.ename, secondViewList);
            second_fl.addView(textView);
            if (i == 0) {
                textView.setBackgroundColor(resources.getColor(R.color.blue_light));
            }

            textView.setOnClickListener(new ItemOnClickListener(textView, cc, false, i, secondViewList));
        }

    }

    /**
     * Each chip is registered in viewList so later clicks can clear its highlight; the padding is
     * in pixels and the text size in sp.
     */
    private TextView createTextView(String text, List<TextView> viewList) {
        TextView textView = new TextView(context);
        textView.setTextSize(16);
        textView.setPadding(50, 15, 50, 15);
        textView.setText(text);
        viewList.add(textView);
        return textView;
    }

    /**
     * 显示PopupWindow
     */
    private void showPopup() {
        int[] location = new int[2];
        topView.getLocationOnScreen(location);
        try {
            // Shows the popup 160 pixels left of the anchor's left edge, directly below it; any
            // exception from showing is only printed.
            popupWindow.showAsDropDown(topView, -160, 0);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void dismissPopup() {
        // initView always sets popupWindow, so this closes the popup when it is showing;
        // PopupWindow.dismiss returns without effect when it is not.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }

    }

}
