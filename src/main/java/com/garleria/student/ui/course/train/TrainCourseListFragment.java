/*
 * Shows a paged, pull-to-refresh list of training-class courses, filtered by training type,
 * province and sort order, including two price orders. Three filter buttons share one
 * TrainClassPopupWindow. Selecting an option stores its id, resets page to 0 and starts a
 * pull-down refresh. Pull-down loads page 0 and pull-up the next page through getData. Gson parses
 * the reply into Course objects, which initAdapter passes to the adapter. On a failed request the
 * page counter is stepped back so no page is skipped. Tapping a Course row opens
 * TrainingClassDetailActivity for that course id.
 */
package com.garleria.student.ui.course.train;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garleria.lib.ptr.PullToRefreshBase;
import com.garleria.lib.ptr.PullToRefreshListView;
import com.garleria.lib.utils.LogUtils;
import com.garleria.lib.volley.Response;
import com.garleria.lib.volley.VolleyError;
import com.garleria.student.R;
import com.garleria.student.app.YiKaoApplication;
import com.garleria.student.bean.Conditions;
import com.garleria.student.bean.Course;
import com.garleria.student.support.database.ProvinceDBTask;
import com.garleria.student.support.network.RequestUtils;
import com.garleria.student.support.utils.ToastUtil;
import com.garleria.student.support.utils.UrlConstants;
import com.garleria.student.ui.base.BaseFragment;
import com.garleria.student.ui.course.adapter.TrainCourseAdapter;
import com.garleria.student.ui.global.TrainClassPopupWindow;
import com.garleria.student.ui.studio.TrainingClassDetailActivity;
import com.garleria.student.ui.view.LeftTextViewRightImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 培训班课程列表
 */
public class TrainCourseListFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener,
	PullToRefreshBase.OnRefreshListener2<ListView>, TrainClassPopupWindow.OnListViewItemClickListener {
    
    private static final String TAG = "TrainCourseListFragment";
    // 最终排序id定义
    private static final String POPULARITY = "click"; // 人气
    /**
     * Values sent as the sort parameter; OnSortItemClicked maps popup ids 1 to 5 onto POPULARITY
     * through PRICE_HIGH2LOW.
     */
    private static final String REGISTRATION = "focus"; // 报名最多
    private static final String EVALUATION = "star"; // 评价最高
    private static final String PRICE_LOW2HIGH = "priceasc"; // 价格从低到高
    private static final String PRICE_HIGH2LOW = "pricedesc"; // 价格从高到低
    
    private static TrainCourseListFragment fragment;
    
    /** 页码，从0开始 */
    private int page;
    /** auth 参数 */
    private int authId;
    /** 省份ID */
    private int cityId;
    /**
     * 培训类型id
     */
    private int typeId;
    
    /** 请求类型：0 或 1，为 1 时请求带用户ID */
    private int type;
    /**
     * 排序方式
     */
    private String sortId = "";
    
    /**
     * Its refresh callbacks are the only place here that calls getData, so filter changes reload
     * by starting a refresh on this list.
     */
    private PullToRefreshListView list_prlv;
    private TrainCourseAdapter adapter;
    
    private LeftTextViewRightImageView type_tv;
    private LeftTextViewRightImageView city_tv;
    private LeftTextViewRightImageView sort_tv;
    
    private TrainClassPopupWindow popupWindow;
    
    private ImageView empty_iv;
    private View rootView;
    
    /**
     * After onCreateView it holds id 0 for 智能排序 followed by ids 1 to 5 for the entries of sort, so
     * a popup position equals its id.
     */
    private ArrayList<Conditions> conditionList = new ArrayList<>();
    
    /**
     * Index i becomes popup id i + 1, so 价格最低 is id 4 and 价格最高 is id 5.
     */
    private String[] sort = new String[]{"人气最高", "报名最多", "评价最高",
	    "价格最低", "价格最高"};
    
    /**
     * Returns a fresh instance on every call; nothing is cached.
     */
    public static TrainCourseListFragment getInstance() {
        return new TrainCourseListFragment();
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.fragment_train_list, container, false);
        type_tv = (LeftTextViewRightImageView) rootView.findViewById(R.id.type_train_list_tv);
        city_tv = (LeftTextViewRightImageView) rootView.findViewById(R.id.city_train_list_tv);
        sort_tv = (LeftTextViewRightImageView) rootView.findViewById(R.id.sort_train_list_tv);
        list_prlv = (PullToRefreshListView) rootView.findViewById(R.id.list_train_list_prlv);
        empty_iv = (ImageView) rootView.findViewById(R.id.empty_kao_iv);
        
        type_tv.setOnClickListener(this);
        city_tv.setOnClickListener(this);
        sort_tv.setOnClickListener(this);
        list_prlv.setOnItemClickListener(this);
        list_prlv.setOnRefreshListener(this);
        
        type_tv.setText("培训类型");
        city_tv.setText("城市");
        sort_tv.setText("智能排序");
        
        adapter = new TrainCourseAdapter(getActivity(), true);
        list_prlv.setAdapter(adapter);
        
        // Cleared first because the list is a field that outlives the view; a recreated view would
        // otherwise append a second set of sort options.
        conditionList.clear();
        // Builds ids 1 to 5 from sort, then inserts 智能排序 at index 0, e.g. position 4 ends up as
        // 价格最低 with id 4.
        for (int i = 0; i < sort.length; i++) {
            Conditions condition = new Conditions();
            condition.id = i + 1;
            condition.ename = sort[i];
            conditionList.add(condition);
        }
        
        // 默认的“智能排序”放在第一位，id 为 0
        Conditions condition = new Conditions();
        condition.ename = "智能排序";
        condition.id = 0;
        conditionList.add(0, condition);
        
        return rootView;
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
        // The popup is created once the activity exists; onClick and changeSelectedTextColor use
        // it, so filter taps rely on this having run.
        popupWindow = new TrainClassPopupWindow(getActivity(), getActivity(), this);
        
        resetFilterTextColor();
        
        // With the mode set to pull-from-start, setRefreshing starts the refresh as a pull-down,
        // which reaches onPullDownToRefresh and loads page 0.
        list_prlv.setCurrentMode(PullToRefreshBase.Mode.PULL_FROM_START);
        list_prlv.setRefreshing(false);
    }
    
    /**
     * 获取数据
     */
    private void getData() {
        String url = null;
        // Both request types use TRAIN_CLASS_COURSE_LIST; type 1 adds the user id as mid. E.g.
        // typeId 2, cityId 5, sortId priceasc, page 0 give &type=2&province=5&sort=priceasc&…&p=0.
        if (type == 0) {
            url = UrlConstants.TRAIN_CLASS_COURSE_LIST + "&type=" + typeId + "&province=" + cityId + "&sort=" + sortId + "&eid=" + YiKaoApplication.getMajorCategory() +
                "&p=" + page;
        } else if (type == 1) {
            url = UrlConstants.TRAIN_CLASS_COURSE_LIST + "&type=" + typeId + "&province=" + cityId + "&sort=" + sortId
                + "&mid=" + YiKaoApplication.getUserId_2() + "&eid=" + YiKaoApplication.getMajorCategory() + "&p=" + page;
        }
        RequestUtils.requesGet(url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The refresh indicator and loading dialog stop before success is checked, so they
                // end even on an unsuccessful reply, which leaves the list unchanged.
                list_prlv.onRefreshComplete();
                dismissLoadingDialog();
                if (response != null && response.optBoolean("success")) {
                    Gson gson = new Gson();
                    List<Course> list = gson.fromJson(response.optJSONArray("data").toString(),
                        new TypeToken<List<Course>>() {
                        }.getType());
                    // An empty page only adds empty_iv as the list's empty view; the empty list
                    // still reaches initAdapter.
                    if (list.isEmpty()) {
                        // 显示空白页
                        list_prlv.setEmptyView(empty_iv);
                    }
                    initAdapter(list);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                list_prlv.onRefreshComplete();
                dismissLoadingDialog();
                // onPullUpToRefresh has already incremented page, so a failure steps it back. E.g.
                // at page 2 a pull-up asks for 3 and fails, page returns to 2, and the next
                // pull-up asks for 3 again. A failed page 0 stays at 0.
                if (page > 0) {
                    page--;
                }
                ToastUtil.showToast(mContext, "请求失败，请重试");
            }
        }, true);
    }
    
    private void initAdapter(List<Course> list) {
        // Page 0 comes from a pull-down or filter change and goes to addFirstPageData; later pages
        // go to addOtherPageData.
        if (page == 0) {
            adapter.addFirstPageData(list);
        } else {
            adapter.addOtherPageData(list);
        }
    }
    
    /**
     * Puts all three filter buttons back to black text and the unselected icon; onClick calls it
     * first, so at most one button is highlighted.
     */
    private void resetFilterTextColor() {
        Resources resourse = getResources();
        type_tv.setTextColor(resourse.getColor(R.color.black));
        city_tv.setTextColor(resourse.getColor(R.color.black));
        sort_tv.setTextColor(resourse.getColor(R.color.black));
        
        type_tv.setImageResource(R.drawable.activity_train_class_filter_unselected_icon);
        city_tv.setImageResource(R.drawable.activity_train_class_filter_unselected_icon);
        sort_tv.setImageResource(R.drawable.activity_train_class_filter_unselected_icon);
    }
    
    private void changeSelectedTextColor(LeftTextViewRightImageView tv) {
        // Called after show(), so the button is highlighted only when the popup really opened.
        if (popupWindow.isShowing()) {
            tv.setTextColor(getResources().getColor(R.color.app_theme_blue_font_color));
            tv.setImageResource(R.drawable.activity_train_class_filter_selected_icon);
        } else {
            tv.setTextColor(getResources().getColor(R.color.black));
            tv.setImageResource(R.drawable.activity_train_class_filter_unselected_icon);
        }
    }
    
    @Override
    public void onClick(View v) {
        // Each case clears highlights and loads its options into the shared popup, tagged 0, 1 or
        // 2 for type, city or sort. It then shows the popup under its button and highlights that
        // button.
        switch (v.getId()) {
            case R.id.type_train_list_tv:
                resetFilterTextColor();
                ArrayList<Conditions> categoryList = courseCategoryDBTask.queryOther("training_type_category");
                Conditions allCondition = new Conditions();
                allCondition.ename = "培训类型";
                allCondition.id = 0;
                // The 培训类型 entry with id 0 is prepended as the no-filter choice, so choosing it
                // sends type=0.
                categoryList.add(0, allCondition);
                popupWindow.addData(categoryList, 0);
                popupWindow.show(type_tv);
                changeSelectedTextColor(type_tv);
                break;
            
            case R.id.city_train_list_tv:
                resetFilterTextColor();
                ProvinceDBTask provinceTask = new ProvinceDBTask();
                // Provinces are read from the local database on every tap; 全国 with id 0 heads the
                // list and sends province=0.
                ArrayList<Conditions> provinceList = provinceTask.readDatabase();
                Conditions allCity = new Conditions();
                allCity.ename = "全国";
                allCity.id = 0;
                provinceList.add(0, allCity);
                popupWindow.addData(provinceList, 1);
                popupWindow.show(city_tv);
                changeSelectedTextColor(city_tv);
                break;
            
            case R.id.sort_train_list_tv:
                resetFilterTextColor();
                // The sort list is built in onCreateView and reused on every tap.
                popupWindow.addData(conditionList, 2);
                popupWindow.show(sort_tv);
                changeSelectedTextColor(sort_tv);
                break;
            
            default:
                break;
        }
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only Course items open the detail screen, keyed by the course's id.
        Object obj = parent.getItemAtPosition(position);
        if (obj instanceof Course) {
            Course info = (Course) obj;
            Intent intent = TrainingClassDetailActivity.getInstance(mContext, info.id);
            startActivity(intent);
        }
    }
    
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        LogUtils.showInfoLog(TAG, "onPullDownToRefresh");
        // A pull-down restarts at page 0, whatever was loaded before.
        page = 0;
        getData();
    }
    
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        LogUtils.showInfoLog(TAG, "onPullUpToRefresh");
        // Increments before requesting, so from page 0 the first pull-up asks for p=1; the error
        // handler undoes this step on failure.
        page++;
        getData();
    }
    
    @Override
    public void onTypeItemClicked(String title, int id) {
        type_tv.setText(title);
        page = 0;
        typeId = id;
        list_prlv.setCurrentMode(PullToRefreshBase.Mode.PULL_FROM_START);
        list_prlv.setRefreshing(false);
    }
    
    @Override
    public void OnCityItemClicked(String title, int id) {
        city_tv.setText(title);
        page = 0;
        cityId = id;
        list_prlv.setCurrentMode(PullToRefreshBase.Mode.PULL_FROM_START);
        list_prlv.setRefreshing(false);
    }
    
    @Override
    public void OnSortItemClicked(String title, int id) {
        // Id 0 sends "0" and ids 1 to 5 send click, focus, star, priceasc and pricedesc; e.g. 价格最高
        // (id 5) sets sortId to pricedesc. The title is set first, and any other id keeps sortId
        // and page and starts no reload.
        sort_tv.setText(title);
        String value = null;
        switch (id) {
            case 0: // 智能排序
                value = "0";
                break;
            case 1: // 人气
                value = POPULARITY;
                break;
            case 2: // 报名最多
                value = REGISTRATION;
                break;
            case 3: // 评价最高
                value = EVALUATION;
                break;
            case 4: // 价格最低
                value = PRICE_LOW2HIGH;
                break;
            case 5: // 价格最高
                value = PRICE_HIGH2LOW;
                break;
            
            default:
                break;
        }
        if (value != null) {
            page = 0;
            sortId = value;
            list_prlv.setCurrentMode(PullToRefreshBase.Mode.PULL_FROM_START);
            list_prlv.setRefreshing(false);
        }
    }
    
}
