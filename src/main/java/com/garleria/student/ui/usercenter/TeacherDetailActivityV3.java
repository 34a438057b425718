/*
 * Shows a teacher's profile as one pull-to-refresh list whose rows depend on the selected tab,
 * held in currentType. onCreate settles teacherId from the intent, and the first refresh runs
 * getData, which parses the teacher into bean, fills the header row through userHolder and then
 * calls the adapter's loadData for the current tab. Two tab strips share currentType: tab sits in
 * list row 1, and globalTab is pinned under the action bar by onScroll once that row scrolls up to
 * it. Either strip sets currentType, redraws and loads. Follow, chat, purchase and theme like,
 * share and report actions are handled here too.
 */
package com.garleria.student.ui.usercenter;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garleria.lib.ptr.PullToRefreshBase;
import com.garleria.lib.volley.Response;
import com.garleria.lib.volley.VolleyError;
import com.garleria.student.R;
import com.garleria.student.app.YiKaoApplication;
import com.garleria.student.bean.Ask;
import com.garleria.student.bean.Education;
import com.garleria.student.bean.LessonCommentBeanV2;
import com.garleria.student.bean.MyLesson;
import com.garleria.student.bean.Partner;
import com.garleria.student.bean.TeacherDetailV2Bean;
import com.garleria.student.bean.Theme;
import com.garleria.student.easemob.activity.ChatActivity;
import com.garleria.student.support.network.RequestUtils;
import com.garleria.student.support.utils.StringConstants;
import com.garleria.student.support.utils.ToastUtil;
import com.garleria.student.support.utils.UrlConstants;
import com.garleria.student.support.utils.Util;
import com.garleria.student.support.utils.ViewCreator;
import com.garleria.student.ui.adapter.AbstBaseAdapter;
import com.garleria.student.ui.adapter.TeacherDetailsProctionAdapter;
import com.garleria.student.ui.adapter.ViewHolder;
import com.garleria.student.ui.ask.AskDetailActivity;
import com.garleria.student.ui.ask.AskItemViewCreator;
import com.garleria.student.ui.base.BaseActivity;
import com.garleria.student.ui.find.CircleDetailActivity;
import com.garleria.student.ui.global.GesImage;
import com.garleria.student.ui.lesson.BuyLessonActivity;
import com.garleria.student.ui.lesson.LessonViewCreator;
import com.garleria.student.ui.social.IncludeFragmentActivity;
import com.garleria.student.ui.studio.StudioDetailsEvaluateCreator;
import com.garleria.student.ui.view.AdShowView;
import com.garleria.student.ui.view.ImageTextView;
import com.garleria.student.ui.view.PagerSlidingTabStrip;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.RenrenShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.TencentWbShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import me.maxwin.view.IXListViewLoadMore;
import me.maxwin.view.IXListViewRefreshListener;
import me.maxwin.view.ScrollXListView;

import org.json.JSONObject;

/**
 * 老师主页V3版
 *
 */
public class TeacherDetailActivityV3 extends BaseActivity implements
        View.OnClickListener, ViewCreator.SocialViewClickCallback, IXListViewRefreshListener,
        ScrollXListView.OnScrollListener, IXListViewLoadMore {
    /**
     * View type ids returned by getItemViewType. Each must stay below the 16 reported by
     * getViewTypeCount, because the list keeps one recycle pool per type. The partner row uses the
     * bare value 2, and 12 and 15 are not taken here.
     */
    private static int ADAPTER_VIEW_TYPE_USER = 0;
    private static int ADAPTER_VIEW_TYPE_TAB = 1;
    private static int ADAPTER_VIEW_TYPE_ASK_DATA = 14;
    private static int ADAPTER_VIEW_TYPE_THEME_DATA = 3;
    private static int ADAPTER_VIEW_TYPE_TITLE = 4;
    private static int ADAPTER_VIEW_TYPE_LESSON_DATA = 5;
    private static int ADAPTER_VIEW_TYPE_LESSON_CONTROL = 6;
    private static int ADAPTER_VIEW_TYPE_TEXT = 7;
    private static int ADAPTER_VIEW_TYPE_TEXT_CONTAINER = 8;
    private static int ADAPTER_VIEW_TYPE_IMAGE_CONTAINER = 9;
    private static int ADAPTER_VIEW_TYPE_GROUP_CONTAINER = 10;
    private static int ADAPTER_VIEW_TYPE_LOAD_MORE = 11;
    private static int ADAPTER_VIEW_TYPE_COMMENT_CONTAINER = 13;
    /**
     * Teacher parsed from the detail response in getData, and null until the first successful
     * answer. The avatar, chat, follow and share actions and the partner, education and works rows
     * read it.
     */
    private TeacherDetailV2Bean bean;
    private ImageTextView oneToOneTeach;
    // 聊天按钮
    private ImageTextView consultTeacher;

    /**
     * Builds the rows of the comment container view type in getView.
     */
    private StudioDetailsEvaluateCreator commentCreator;

    /**
     * Bound by ViewUtils.inject in onCreate, so it is null until setContentView and inject have
     * run.
     */
    @ViewInject(R.id.teacher_center_listView)
    private ScrollXListView teacher_center_listView;

    LessonViewCreator creator;

    ImageView share;

    /**
     * loadMore is a footer row built in initView and returned as is for the load-more view type;
     * tapping it pages the same way a pull-up does. title is the action bar title, which is shown
     * only while the tab strip is pinned.
     */
    private TextView loadMore, title;

    /**
     * Holder of header row 0, reassigned each time getView binds that row. getData writes the
     * name, avatar, school and background through whichever holder was bound last.
     */
    private ViewHolder userHolder;

    /**
     * Spinner added to custom_operation_layout. onRefresh shows it and the teacher detail answer
     * hides it.
     */
    private ProgressBar bar;
    /**
     * askCount is the total from the comment list's count field and appears in the tab 0 title
     * row.
     */
    private int askCount, themeCount;
    /**
     * Per-tab list positions saved by onScroll as the first visible position plus a fixed row
     * offset. loadData scrolls back to them when a tab whose data is already loaded is shown
     * again.
     */
    private int tempPosition1, tempPosition2, tempPosition3, tempPosition4;

    private int commentTotalSize = 0;

    /**
     * The first is the pinned tab container outside the list. The second is the tab row inside the
     * list: getView sets it on its first inflate and onScroll measures it. While it is null,
     * onScroll only records positions.
     */
    private View top_layout_teacher_center_tab_layout, layout_teacher_center_tab_layout;
    /**
     * globalTab is the pinned strip and tab is the strip inside the tab row. Both carry the same
     * three tabs, so a tab index means the same in either.
     */
    private PagerSlidingTabStrip globalTab,tab;

    /**
     * currentType is the selected tab index, starting from the type extra. It decides getCount,
     * getItemViewType, loadData, paging and the title texts, and the callbacks of both strips set
     * it.
     */
    private View actionBar, line;
    private int currentType = 0;

    /**
     * Intent that opens the page with tab index 2 selected, through the type extra read in
     * onCreate.
     */
    public static Intent getLessonInstance(String teacherId) {
        Intent mIntent = newIntent(teacherId);
        mIntent.putExtra("type", 2);
        return mIntent;
    }

    /**
     * The application context only supplies the package for the component. The id extra becomes
     * teacherId.
     */
    public static Intent newIntent(String teacherId) {
        Intent mIntent = new Intent(YiKaoApplication.getInstance(), TeacherDetailActivityV3.class);
        mIntent.putExtra("id", teacherId);
        return mIntent;
    }

    /**
     * Teacher's user id, taken from the id extra, or from the teachername query parameter when the
     * activity is opened by a URI. Every request URL here carries it.
     */
    private String teacherId; // user_id
    private UMSocialService mController;


    /**
     * One share service per activity. share and initTeacherShare set per-platform media on it
     * before the share panel opens.
     */
    public TeacherDetailActivityV3() {
        mController = UMServiceFactory
                .getUMSocialService("com.umeng.share");
    }

    /**
     * requestWindowFeature must run before setContentView. ViewUtils.inject must run after it,
     * since inject binds the list from the inflated layout.
     */
    @Override
    protected void onCreate(Bundle arg0) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(arg0);
        setContentView(R.layout.activity_teacher_user_center_layout);
        ViewUtils.inject(this);

        Intent mIntent = getIntent();
        teacherId = mIntent.getStringExtra("id");

        // A non-empty teachername query parameter wins over the id extra: data ending in
        // ?teachername=42 leaves teacherId as 42 whatever the extra holds. Otherwise the id extra
        // is read again.
        if (!extractUidFromUri() && mIntent != null) {

            teacherId = mIntent.getStringExtra("id");

        }
        // With no type extra, the page opens on tab 0.
        currentType = getIntent().getIntExtra("type", 0);


        commentCreator = new StudioDetailsEvaluateCreator(mContext);
        // Created after teacherId is settled, because it is given the id.
        partnerViewCreater = new PartnerViewCreater(this,teacherId);

        // initView scrolls the pinned strip to currentType, so currentType must be read before
        // this call.
        initView();
        // Triggers onRefresh, which loads the teacher and then the current tab's list. Nothing is
        // fetched until this runs.
        // Sent once the list is laid out, so that the answer finds the header row bound.
        teacher_center_listView.post(new Runnable() {
            @Override
            public void run() {
                teacher_center_listView.startRefresh();
            }
        });

    }

    // 从uri 中提取
    private boolean extractUidFromUri() {

        // Returns true only when the intent carries data with a non-empty teachername parameter,
        // and in that case it has already replaced teacherId. With no data or an empty parameter,
        // teacherId is left untouched.
        boolean result = false;
        Intent mIntent = getIntent();
        Uri data = mIntent.getData();
        if (data != null) {

            String uid = data.getQueryParameter("teachername");


            if (!TextUtils.isEmpty(uid)) {
                try {
                    teacherId = uid;
                    result = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
        return result;

    }

    // ----------------------------------------------------------------------------------------
    // view click
    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view id. Views without a case here get nothing beyond what
        // super.onClick does.
        super.onClick(v);
        switch (v.getId()) {
            // The avatar's listener is attached only in getData after bean is parsed, so bean is
            // set whenever this case runs.
            case R.id.avatar_other_new_user_center_iv:
                // 点击头像放大
                startActivity(GesImage.newIntent(bean.litpic));

                break;
            // Teacher accounts get a toast instead of the purchase screen. Everyone else opens
            // BuyLessonActivity with teacherId passed as teacher_id.
            case R.id.oneToOneTeach: // 购买辅导
                if (isLogin()) {
                    if (YiKaoApplication.isTeacher()) {
                        toast("老师不可以购买辅导哦");
                    } else {
                        Intent mIntent = new Intent(this,
                                BuyLessonActivity.class);
                        mIntent.putExtra("teacher_id", teacherId);
                        startActivity(mIntent);
                    }
                }
                break;
            // Both count links open StudentPartnerMoreActivity for the id returned by
            // YiKaoApplication.getUserId_2, not for teacherId. This link passes mode 1 and the
            // fans link passes 2.
            case R.id.focusNum:
                if (Util.isLogin(mContext)) {
                    startActivity(StudentPartnerMoreActivity.newIntent(
                            YiKaoApplication.getUserId_2(), 1));
                }

                break;
            case R.id.fansNum:
                if (Util.isLogin(mContext)) {
                    startActivity(StudentPartnerMoreActivity.newIntent(
                            YiKaoApplication.getUserId_2(), 2));
                }
                break;
            // Chat is refused with a toast when teacherId equals the id from getUserId_2.
            // Otherwise ChatActivity gets the teacher's id, plus the name and avatar from bean.
            case R.id.consultTeacher:

                if (isLogin()) {
                    if (teacherId.equals(YiKaoApplication
                            .getUserId_2())) {
                        toast("亲,不可以与自己聊天哦,"
                                + "可以口头自言自语");
                    } else {
                        startActivity(ChatActivity.getInstance(mContext,
                                teacherId, bean.username, bean.litpic));
                    }
                }
                break;

            case R.id.back_myactionbar_v7_ibtn:
                finish();
                break;

            default:
                break;
        }
    }

    /**
     * Follow button. Its working listener is attached in getData once bean is known, replacing the
     * activity set here in initView.
     */
    private ImageTextView focus; // 关注

    /**
     * Wires the list to the adapter and to this activity's refresh, load-more and scroll
     * callbacks. It also builds the load-more footer and the pinned tab strip, and prepares the ad
     * view. It loads nothing itself.
     */
    private void initView() {
        focus = (ImageTextView) findViewById(R.id.focus);
        consultTeacher = (ImageTextView) findViewById(R.id.consultTeacher);
        consultTeacher.setOnClickListener(this);

        oneToOneTeach = (ImageTextView) findViewById(R.id.oneToOneTeach);
        oneToOneTeach.setOnClickListener(this);
        focus.setOnClickListener(this);
        custom_operation_layout = (ViewGroup) findViewById(R.id.custom_operation_layout);
        // Added hidden to custom_operation_layout; onRefresh makes it visible.
        bar = new ProgressBar(mContext);
        bar.setVisibility(View.GONE);
        custom_operation_layout.addView(bar);
        loadMore = new TextView(mContext);
        // Same path as a pull-up: advances the page for the current tab and loads it.
        loadMore.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                adapter.onPullUpToRefresh(null);
            }
        });
        loadMore.setText("点击加载更多");
        loadMore.setGravity(Gravity.CENTER);
        // 10dp converted to pixels, for example 30px at a density of 3.0.
        int padding = Util.dip2px(mContext, 10);
        loadMore.setPadding(padding, padding, padding,
                padding);
        // The footer is returned straight from getView as a list row, so it carries list layout
        // params.
        loadMore.setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT));
        // The adapter must exist before the list's refresh callbacks fire, since onRefresh and
        // onLoadMore go straight to it.
        adapter = new UserCenterAdapter(mContext);
        teacher_center_listView.setAdapter(adapter);
        teacher_center_listView.setOnScrollListener(this);
        // Registers this activity for pull-down, answered by onRefresh, and for pull-up, answered
        // by onLoadMore.
        teacher_center_listView.setPullRefreshEnable(this);
        teacher_center_listView.setPullLoadEnable(this);

        findViewById(R.id.back_myactionbar_v7_ibtn).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });


        // Calls onScroll after every layout pass. That way the pinned strip's hand-set position
        // and the action bar look are worked out again once the tree is laid out, not only when
        // the list scrolls.
        findViewById(R.id.parentLayout).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

              TeacherDetailActivityV3.this.onScroll(teacher_center_listView.getScrollY());


            }
        });

        actionBar = findViewById(R.id.actionBarParentView);
        line = findViewById(R.id.line);
        title = (TextView) actionBar.findViewById(R.id.title_myactionbar_v7_tv);

        // The pinned strip is set up the same way as the in-list strip in getView, with the same
        // three tabs whose indexes 0 to 2 become currentType. Swapping one strip for the other
        // therefore shows no change.
        top_layout_teacher_center_tab_layout = findViewById(R.id.top_layout_teacher_center_tab_layout);
        globalTab = (PagerSlidingTabStrip) top_layout_teacher_center_tab_layout.findViewById(R.id.navigation);

        globalTab.setShouldExpand(true);
        globalTab.setTabPaddingLeftRight(5);
        globalTab.addTextTab("交流", "拍档", "资料");

        globalTab.setSelectedTextColor(getResources().getColor(
                R.color.app_theme_blue_font_color));
        globalTab.setDividerColor(getResources()
                .getColor(R.color.line_color));

        DisplayMetrics dm = getResources().getDisplayMetrics();

        // Dimensions are converted to pixels and truncated. An indicator of 2.2dp becomes 6px at
        // density 3.0, and the underline is 0.
        globalTab.setUnderlineHeight((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 0, dm));
        globalTab.setIndicatorHeight((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 2.2f, dm));
        globalTab.setTextSize((int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, dm));
        globalTab.setIndicatorColor(getResources().getColor(
                R.color.app_theme_blue_font_color));
        globalTab.setTabBackground(0);
        globalTab.setBackgroundColor(Color
                .parseColor("#f9f9f9"));

        globalTab.notifyDataSetChangedNoAdapter();

        // Selecting a tab sets currentType, leaves pull-up enabled only for tab 0, gives tab 1 its
        // own list background, redraws with the new row layout, and then loads that tab. The
        // in-list strip's callback in getView repeats this logic.
        globalTab
                .setCallback(new com.garleria.student.ui.view.PagerSlidingTabStrip.Callback() {

                    @Override
                    public void onItemClick(View v, int position) {
                        if (adapter != null) {
                            currentType = position;

                            // Only tab 0 pages its list, so pull-up is turned off for the other
                            // tabs.
                            if (currentType == 2 || currentType == 3||currentType == 1) {
                                teacher_center_listView.disablePullLoad();
                            } else {
                                teacher_center_listView
                                        .setPullLoadEnable(TeacherDetailActivityV3.this);


                            }
                            if (currentType == 1) {
                                teacher_center_listView.setBackgroundResource(R.color.app_theme_bg_color);

                            } else {
                                teacher_center_listView.setBackgroundResource(R.color.white);
                            }

                            // notifyDataSetChanged runs before loadData so the rows switch at
                            // once, even while loadData waits on the network.
                            adapter.notifyDataSetChanged();
                            adapter.loadData();
                        }
                    }
                });

        // The pinned strip starts on the current tab but hidden. onScroll shows it once the
        // in-list row reaches the action bar.
        globalTab.scrollToPosition(currentType);
        globalTab.setVisibility(View.INVISIBLE);

        // init receives the fragment manager. The banner list is supplied later by getData.
        adShowView = (AdShowView) findViewById(R.id.adShowView);
        adShowView.init(getSupportFragmentManager());
    }

    AdShowView adShowView;

    /**
     * 获取老师信息
     */
    private void getData() {

        String url = UrlConstants.TEACHER_DETIAL_V2 + "&id=" + teacherId
                + "&mid=" + YiKaoApplication.getUserId_2();
        RequestUtils.requesGet(url,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject arg0) {
                        bar.setVisibility(View.GONE);
                        if (arg0.optBoolean("success")) {
                            final JSONObject json = arg0.optJSONObject("data");

                            if (json == null) {
                                // A successful answer without a data object closes the page.
                                finish();
                            } else {
                                Gson gson = new Gson();
                                bean = gson.fromJson(json.toString(),
                                        TeacherDetailV2Bean.class);
                                if (bean != null) {
                                    title.setText(bean.username);
                                    // The header line with id focusNum shows bean.school and
                                    // bean.pro joined by a space.
                                    userHolder.setText(R.id.name_other_new_user_center_tv, bean.username)
                                            .display(R.id.avatar_other_new_user_center_iv,
                                                    bean.litpic)
                                            .setText(
                                                    R.id.focusNum,
                                                    bean.school
                                                            + " "
                                                            + bean.pro)
                                    ;
                                    userHolder
                                            .setOnClickListener(
                                                    R.id.avatar_other_new_user_center_iv, TeacherDetailActivityV3.this);

                                    // An empty background value keeps the layout's own background.
                                    if (!TextUtils.isEmpty(bean.backgroundimgage)) {
                                        userHolder.display(
                                                R.id.background,
                                                bean.backgroundimgage);
                                    }


                                    // The banner view takes a list, and only a present ad replaces
                                    // its contents.
                                    java.util.ArrayList<AdShowView.Banner> ls = new java.util.ArrayList<AdShowView.Banner>();

                                    if (bean.ad != null) {
                                        ls.add(bean.ad);
                                        adShowView.updateBanner(ls);
                                    }

                                    // isFocus 1 shows the followed label. 2, or any other value,
                                    // shows the follow label. The click handler treats 3 as the
                                    // viewer's own profile.
                                    if (bean.isFocus == 1) {
                                        focus.setText("已关注");

                                    } else if (bean.isFocus == 2) {
                                        focus.setText("关注");

                                    } else {
                                        focus.setText("关注");
                                    }
                                    // Replaces the listener set in initView; onClick has no case
                                    // for this view.
                                    focus.setOnClickListener(new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            if (!Util
                                                    .isLogin(TeacherDetailActivityV3.this.mContext)) {
                                                return;
                                            }
                                            // Value 3 only gets a toast. Its duration literal 0 is
                                            // Toast.LENGTH_SHORT.
                                            if (bean.isFocus == 3) {
                                                Toast.makeText(mContext,
                                                        "亲，你自己不能关注自己奥！",
                                                        0).show();

                                            } else {
                                                String url;
                                                // 取消关注
                                                if (bean.isFocus == 1) {

                                                    // Here id is the viewer's id from getUserId_2 and
                                                    // mid is the teacher's id, the reverse of the detail
                                                    // request.
                                                    url = UrlConstants.DEL_FOCUS
                                                            + "&id="
                                                            + YiKaoApplication
                                                            .getUserId_2()
                                                            + "&mid="
                                                            + teacherId;
                                                }
                                                // 新增关注
                                                else {

                                                    url = UrlConstants.ADD_FOCUS
                                                            + "&id="
                                                            + YiKaoApplication
                                                            .getUserId_2()
                                                            + "&mid="
                                                            + teacherId;

                                                }
                                                // On a response, the local state flips between 1 and
                                                // 2 and the label follows. With isFocus 1 it becomes
                                                // 2 and shows the follow label; with 2 it becomes 1.
                                                // Failures have no listener and change nothing.
                                                RequestUtils
                                                        .requesGet(
                                                                url,
                                                                new Response.Listener<JSONObject>() {

                                                                    @Override
                                                                    public void onResponse(
                                                                            JSONObject arg0) {

                                                                        if (bean.isFocus == 1) {
                                                                            focus.setText("关注");
                                                                            bean.isFocus = 2;
                                                                        } else {
                                                                            focus.setText("已关注");
                                                                            bean.isFocus = 1;
                                                                        }

                                                                        // Pushes the new isFocus to a content provider for
                                                                        // the row whose identity is the viewer id
                                                                        // concatenated with bean.id. For example, viewer 7
                                                                        // and teacher 42 give 742.
                                                                        Uri uri = Uri
                                                                                .parse("content://com.yikaojiuguo.student.focus/update");
                                                                        ContentValues values = new ContentValues();
                                                                        values.put(
                                                                                "isFocus",
                                                                                bean.isFocus);
                                                                        getContentResolver()
                                                                                .update(uri,
                                                                                        values,
                                                                                        "identity=?",
                                                                                        new String[]{YiKaoApplication
                                                                                                .getUserId_2()
                                                                                                + bean.id});
                                                                    }
                                                                }, null, mTagString);
                                            }
                                        }
                                    });
                                    // An empty listener makes that layout clickable, so taps on it
                                    // are consumed and do nothing.
                                    userHolder.setOnClickListener(R.id.layout,
                                            new View.OnClickListener() {

                                                @Override
                                                public void onClick(
                                                        View v) {
                                                }
                                            });


                                    // The tab's rows are loaded only after the teacher is parsed,
                                    // so every refresh also reloads or redraws the current tab.
                                    adapter.loadData();
                                }
                            }
                        }

                    }
                }, null, mTagString);
    }

    /**
     * Created in initView. The tab callbacks, the footer and the refresh callbacks all reach the
     * list data through it.
     */
    private UserCenterAdapter adapter;

    @Override
    public void itemClick(Theme theme) {
        Intent mIntent = CircleDetailActivity.newIntent(theme.id, false);
        startActivity(mIntent);
    }

    /**
     * Fills one platform's share object with the topic text, the first theme image (or the
     * launcher icon when there is none) and the topic link. It then hands the object to the share
     * service.
     */
    private void initContent(Theme theme, BaseShareContent mediaObject) {
        mediaObject
                .setShareContent(StringConstants.ShareTopicContent);
        mediaObject.setTitle("分享话题");
        if (theme.images != null && theme.images.size() > 0) {
            mediaObject.setShareMedia(new UMImage(mContext,
                    theme.images.get(0).pic));
        } else {
            mediaObject.setShareMedia(new UMImage(mContext,
                    R.drawable.ic_launcher));
        }
        mediaObject.setTargetUrl(UrlConstants.TOPIC_SHARE + theme.id);
        mController.setShareMedia(mediaObject);
    }

    @Override
    public void share(Theme theme) {
        initContent(theme, new QQShareContent());
        initContent(theme, new WeiXinShareContent());
        initContent(theme, new CircleShareContent());
        initContent(theme, new RenrenShareContent());
        initContent(theme, new QZoneShareContent());
        initContent(theme, new TencentWbShareContent());
        initContent(theme, new SinaShareContent());
        Util.initUMController((Activity) mContext, mController);
        mController.openShare((Activity) mContext, false);

    }

    @Override
    public void comment(Theme theme) {
        Intent mIntent = CircleDetailActivity.newIntent(theme.id, true);
        startActivity(mIntent);
    }

    @Override
    public void like(final Theme theme, final View v) {

        String url = null;
        try {
            url = UrlConstants.LIKE_V7
                    + "&mid="
                    + YiKaoApplication.getUserId_2()
                    + "&username="
                    + URLEncoder.encode(YiKaoApplication
                    .getUserName(), "UTF-8")
                    + "&id="
                    + theme.id
                    + "&eid="
                    + YiKaoApplication.getMajorCategory()
                    + "&provice="
                    + URLEncoder.encode(YiKaoApplication
                    .getProvince(), "UTF-8")
                    + "&city="
                    + URLEncoder.encode(YiKaoApplication.getCity(),
                    "UTF-8") + "&uid="
                    + theme.userInfo.studentId;
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

        RequestUtils.requesGet(url, new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject arg0) {
                        v.setEnabled(true);
                        ObjectAnimator oa = (ObjectAnimator) v.getTag();
                        oa.end();

                        ImageTextView like = (ImageTextView) v;

                        // The count moves before the flag flips. zan 5 with isZan false becomes 6
                        // with isZan true, and the icon and colour then follow the new flag.
                        if (theme.isZan) {
                            --theme.zan;
                        } else {
                            ++theme.zan;
                        }
                        theme.isZan = !theme.isZan;

                        if (theme.isZan) {

                            like.setTextColor(mContext.getResources()
                                    .getColor(R.color.answer_text_pressed_color));
                            like.setImageResource(R.drawable.private_like);

                        } else {
                            like.setTextColor(AskDetailActivity
                                    .getDarkColor(mContext));
                            like.setImageResource(R.drawable.private_dislike_v2);


                        }
                        like.setText("" + theme.zan);

                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                        v.setEnabled(true);
                        ObjectAnimator oa = (ObjectAnimator) v.getTag();
                        oa.end();
                    }
                });

    }

    @Override
    public void report(final Theme theme) {
        String[] ss = {"不健康/色情内容", "其他"};

        new AlertDialog.Builder(mContext).setItems(ss,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        final String url = UrlConstants.REPORT_CIRCLE
                                + "&mid="
                                + YiKaoApplication.getUserId_2()
                                + "&id=" + theme.id + "&rid="
                                + (which + 1) + "&etype="
                                + 1;

                        RequestUtils.requesGet(url,
                                new Response.Listener<JSONObject>() {

                                    @Override
                                    public void onResponse(
                                            JSONObject arg0) {
                                        ToastUtil.showToast(mContext,
                                                "举报成功");
                                    }
                                }, null);

                    }
                }).show();
    }

    @Override
    public void onScroll(int scrollY) {
        int position = teacher_center_listView.getFirstVisiblePosition();
        switch (currentType) {
            case 0:
                tempPosition1 = position + 3;
                break;
            case 1:
                tempPosition2 = position + 2;
                break;

            case 2:
                tempPosition3 = position + 3;
                break;
            case 3:
                tempPosition4 = position + 3 ;
                break;
            default:
                break;
        }

        if (layout_teacher_center_tab_layout != null) {
            System.out.println("scrollY = " + scrollY);
            System.out.println("tab.getTop = " + layout_teacher_center_tab_layout.getTop());
            // The threshold is the action bar height plus 2px. With a 48px bar, the strip pins
            // once the in-list tab row's top is at 50 or less.
            int actionBarBottom = actionBar.getHeight() + 2;

            if (layout_teacher_center_tab_layout.getTop() <= actionBarBottom) {
                System.out.println("显示");
                actionBar.setBackgroundResource(R.color.app_theme_actionbar_color);
                title.setVisibility(View.VISIBLE);
                line.setBackgroundColor(getResources().getColor(R.color.line_color));

                globalTab.scrollToPosition(currentType);

                // Places the pinned strip by hand just below the action bar, from actionBarBottom
                // down to its own height below that. A later layout pass can undo this, which the
                // global layout listener answers by calling onScroll again.
                top_layout_teacher_center_tab_layout.layout(0, actionBarBottom, top_layout_teacher_center_tab_layout.getWidth(),
                        top_layout_teacher_center_tab_layout.getHeight() + actionBarBottom);
                globalTab.setVisibility(View.VISIBLE);
            } else {
                System.out.println("隐藏");
                // Unpinned: the action bar background, title and line are cleared, and the in-list
                // strip shows the current tab.
                actionBar.setBackgroundResource(0);
                title.setVisibility(View.GONE);
                line.setBackgroundResource(0);
                globalTab.setVisibility(View.INVISIBLE);
                globalTab.setClickable(false);
                tab.setVisibility(View.VISIBLE);
                tab.scrollToPosition(currentType);
            }


        }


    }

    /**
     * Fills one platform's share object for this teacher with bean's avatar and the teacher share
     * link carrying teacherId and the viewer id. bean must be loaded first.
     */
    public void initTeacherShare(BaseShareContent mediaObject) {
        mediaObject
                .setShareContent(StringConstants.ShareTopicContent);
        mediaObject.setTitle("分享名师");

        mediaObject.setShareMedia(new UMImage(mContext,
                bean.litpic));

        mediaObject.setTargetUrl(UrlConstants.TEACHER_DETAIL_SHARE + "&id="
                + teacherId + "&mid=" + YiKaoApplication.getUserId_2());
        mController.setShareMedia(mediaObject);
    }

    private PartnerViewCreater partnerViewCreater;
    private ViewGroup custom_operation_layout;

    @Override
    public void onRefresh() {
        teacher_center_listView.stopRefresh();
        bar.setVisibility(View.VISIBLE);
        adapter.onPullDownToRefresh(null);
    }


    // ------------------------------------------------------------------
    // Adapter

    @Override
    public void onLoadMore() {
        adapter.onPullUpToRefresh(null);
    }

    /**
     * Row layouts per tab. Tab 0 has the header, the tab row, a title, and then one row per ask or
     * a single placeholder. Tab 1 has the header, the tab row and the partner row. Any other tab
     * has eight fixed rows, with intro, education and works each under a title. The adapter holds
     * the per-tab data and page counters and fetches on demand in loadData.
     */
    private class UserCenterAdapter extends AbstBaseAdapter implements
            PullToRefreshBase.OnRefreshListener2<ScrollView> {
        boolean commentRequstFlag;
        boolean lessonRequstFlag;
        /**
         * askPage is the next ask page to request and is raised by pull-up. askLoadedPage is the
         * highest page whose answer has arrived; it starts at -1 so that page 0 counts as not
         * loaded.
         */
        private int askPage = 0, themePage = 0;
        private int askLoadedPage = -1;
        /**
         * Null until the partner request succeeds. While it is null, showing tab 1 fetches again.
         */
        private Partner partner;

        /**
         * Ask pages are appended here in arrival order. List positions from 3 map to index
         * position - 3.
         */
        private List<Ask> askData = new ArrayList<>();
        private List<Theme> themeData = new ArrayList<>();
        private List<LessonCommentBeanV2> comments;
        private List<MyLesson> lessons;
        private AskItemViewCreator creator;
        private ViewCreator socialViewCreator;
        private LessonViewCreator lessonViewCreator;

        public UserCenterAdapter(Context context) {
            super(context);
            creator = new AskItemViewCreator(context);
            socialViewCreator = new ViewCreator(context);
            lessonViewCreator = new LessonViewCreator(context);
        }

        /**
         * Tab 0 with 5 asks gives 3 + 5 = 8 rows, and with none it gives 4, the extra row being
         * the placeholder. Tab 1 has 3 rows and every other tab has 8.
         */
        @Override
        public int getCount() {
            int count = 0;
            switch (currentType) {
                case 0:
                    count = askData.isEmpty() ? 3 + 1 : 3 + askData.size();
                    break;
                case 1:
                    count = 3;
                    break;

                default:
                    count = 8;
                    break;
            }
            return count;

        }

        @Override
        public int getViewTypeCount() {
            // Must exceed every type getItemViewType returns; the largest one used is 14.
            return 16;
        }

        @Override
        public int getItemViewType(int position) {


            switch (currentType) {
                case 0:
                    switch (position) {
                        case 0:
                            return ADAPTER_VIEW_TYPE_USER;

                        case 1:
                            return ADAPTER_VIEW_TYPE_TAB;

                        case 2:
                            return ADAPTER_VIEW_TYPE_TITLE;


                        default:
                            return (askData.isEmpty()) ? ADAPTER_VIEW_TYPE_TEXT
                                    : (position == getCount() ? ADAPTER_VIEW_TYPE_LOAD_MORE
                                    : ADAPTER_VIEW_TYPE_ASK_DATA);
                    }
                case 1:
                    switch (position) {
                        case 0:
                            return ADAPTER_VIEW_TYPE_USER;

                        case 1:
                            return ADAPTER_VIEW_TYPE_TAB;

                        case 2:
                            return 2;
                    }

                default:
                    break;
            }
            switch (position) {
                case 0:
                    return ADAPTER_VIEW_TYPE_USER;
                case 1:
                    return ADAPTER_VIEW_TYPE_TAB;
                case 2:
                    return ADAPTER_VIEW_TYPE_TITLE;
                case 3:
                    return ADAPTER_VIEW_TYPE_TEXT;
                case 4:
                    return ADAPTER_VIEW_TYPE_TITLE;
                case 5:
                    return ADAPTER_VIEW_TYPE_TEXT_CONTAINER;
                case 6:
                    return ADAPTER_VIEW_TYPE_TITLE;
                case 7:
                    return ADAPTER_VIEW_TYPE_IMAGE_CONTAINER;

                default:
                    return ADAPTER_VIEW_TYPE_USER;

            }

        }

        void loadData() {
            switch (currentType) {
                case 0:
                    // Fetches when nothing has been loaded yet or when a page not yet loaded was
                    // requested. Returning to the tab once that page is loaded only redraws.
                    if (askData.isEmpty() || askPage > askLoadedPage) {
                        // Captured so the answer records the page it asked for, even if askPage
                        // has moved on by then.
                        final int requestedPage = askPage;

                        // Page numbers start at 0.
                        String url = UrlConstants.COMMENT_LIST
                                + "&id=" + teacherId
                                + "&p=" + askPage;
                        RequestUtils.requesGet(url, new Response.Listener<JSONObject>() {

                            @Override
                            public void onResponse(JSONObject json) {
                                Gson gson = new Gson();

                                dismissLoadingDialog();
                                teacher_center_listView
                                        .stopLoadMore();
                                List<Ask> list = gson
                                        .fromJson(
                                                json.optJSONArray(
                                                        "data").toString(),
                                                new TypeToken<List<Ask>>() {
                                                }.getType());
                                // A count of 0 switches pull-up off; any other count switches it
                                // back on.
                                askCount = json.optInt("count");
                                if (askCount == 0) {
                                    teacher_center_listView.disablePullLoad();
                                } else {
                                    teacher_center_listView
                                            .setPullLoadEnable(TeacherDetailActivityV3.this);
                                }


                                // max keeps the mark from going back when answers arrive out of
                                // order: if page 2 answers before page 1, the mark stays at 2.
                                askLoadedPage = Math.max(askLoadedPage, requestedPage);
                                askData.addAll(list);

                                notifyDataSetChanged();
                            }
                        }, null, mTagString);
                    } else {
                        // A pull-down refresh lands here once asks are loaded, so it redraws them
                        // without fetching them again.
                        notifyDataSetChanged();
                        teacher_center_listView.smoothScrollToPosition(TeacherDetailActivityV3.this.tempPosition1   );
                    }

                    break;
                case 1: {
                    // Partner data is fetched only while partner is null. A failed or unsuccessful
                    // answer leaves it null, so the next visit tries again.
                    if (partner == null) {
                        showLoadingDialog();
                        String url = UrlConstants.PARTNER + "&mid=" + YiKaoApplication.getUserId_2() + "&id=" + teacherId;

                        RequestUtils.requesGet(url, new Response.Listener<JSONObject>() {

                            @Override
                            public void onResponse(JSONObject arg0) {
                                dismissLoadingDialog();
                                if (arg0 != null && arg0.optBoolean("success")) {
                                    Gson gson = new Gson();
                                    // The parsed partner goes to partnerViewCreater, which builds
                                    // the partner row in getView.
                                    partner   = gson.fromJson(arg0.optJSONObject("data").toString(), new TypeToken<Partner>() {
                                    }.getType());
                                    partnerViewCreater.setData(partner);
                                }
                            }
                        }, new Response.ErrorListener() {

                            @Override
                            public void onErrorResponse(
                                    VolleyError arg0) {
                                dismissLoadingDialog();
                            }
                        }, mTagString);

                    } else {

                        notifyDataSetChanged();
                        teacher_center_listView.smoothScrollToPosition(tempPosition2);
                    }
                    break;
                }
                // Other tabs draw from bean, so there is nothing to fetch here.
                default:

                    notifyDataSetChanged();
                    teacher_center_listView.smoothScrollToPosition(tempPosition4);
                    break;
            }
        }

        /**
         * Dispatches on the row type. Each branch either binds a recycled view or builds a fresh
         * one.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int type = getItemViewType(position);
            // Every bind of row 0 replaces userHolder, so getData writes to the holder bound most
            // recently.
            if (type == ADAPTER_VIEW_TYPE_USER) {
                userHolder = ViewHolder.get(mContext, convertView, parent,
                        R.layout.layout_teacher_center_user_layout, position);

                return userHolder.getConvertView();
            } else if (type == ADAPTER_VIEW_TYPE_TAB) {

                // The tab row is built and its strip configured only on first inflate. A recycled
                // tab row is returned as is, and the fields used by onScroll keep pointing at that
                // first view.
                if (convertView == null) {

                    convertView = inflater.inflate(
                            R.layout.layout_teacher_center_tab_layout, parent, false);


                    layout_teacher_center_tab_layout = convertView;
                    tab = (PagerSlidingTabStrip) convertView.findViewById(R.id.navigation);
                    tab.setShouldExpand(true);
                    tab.setTabPaddingLeftRight(5);
                    tab.addTextTab("交流", "拍档", "资料");

                    tab.setSelectedTextColor(getResources().getColor(
                            R.color.app_theme_blue_font_color));
                    tab.setDividerColor(getResources()
                            .getColor(R.color.line_color));

                    DisplayMetrics dm = getResources().getDisplayMetrics();

                    tab.setIndicatorHeight((int) TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP, 2.2f, dm));
                    tab.setUnderlineHeight((int) TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP, 0, dm));
                    tab.setTextSize((int) TypedValue
                            .applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, dm));
                    tab.setIndicatorColor(getResources().getColor(
                            R.color.app_theme_blue_font_color));
                    tab.setTabBackground(0);
                    tab.setBackgroundColor(Color
                            .parseColor("#f9f9f9"));

                    tab.notifyDataSetChangedNoAdapter();

                    // Mirrors the pinned strip's callback, so a tap in either strip switches tabs
                    // the same way.
                    tab
                            .setCallback(new com.garleria.student.ui.view.PagerSlidingTabStrip.Callback() {

                                @Override
                                public void onItemClick(View v, int position) {
                                    if (adapter != null) {
                                        currentType = position;

                                        if (currentType == 2 || currentType == 3||currentType == 1) {
                                            teacher_center_listView.disablePullLoad();
                                        } else {
                                            teacher_center_listView
                                                    .setPullLoadEnable(TeacherDetailActivityV3.this);
                                        }
                                        if (currentType == 1) {
                                            teacher_center_listView.setBackgroundResource(R.color.app_theme_bg_color);
                                        } else {
                                            teacher_center_listView.setBackgroundResource(R.color.white);
                                        }

                                        adapter.notifyDataSetChanged();
                                        adapter.loadData();

                                    }
                                }
                            });


                }


                return convertView;


            } else if (type == ADAPTER_VIEW_TYPE_ASK_DATA) {

                // Ask rows start at position 3, after the header, tab and title rows.
                convertView = creator.getView(
                        askData.get(position - 3), convertView);

                return convertView;

            } else if (type == 2) {
              // The partner row reads bean's fans, follow and groups, so it relies on the teacher
              // detail having been parsed.
              return   TeacherDetailActivityV3.this.partnerViewCreater.getView(convertView, bean.fans + "", bean.follow + "", bean.groups);
            } else if (type == ADAPTER_VIEW_TYPE_TITLE) {
                return getAdapterItemTitle(convertView, position);
            } else if (type == ADAPTER_VIEW_TYPE_LESSON_DATA) {
                // Lesson rows also start after three fixed rows.
                convertView = lessonViewCreator.createMyLessonView(
                        lessons.get(position - 3), convertView);
                return convertView;
            } else if (type == ADAPTER_VIEW_TYPE_TEXT) {
                return getAdapterItemText(convertView, position);
            } else if (type == ADAPTER_VIEW_TYPE_LESSON_CONTROL) {
                return getAdapterItemLessonControl(convertView);
            } else if (type == ADAPTER_VIEW_TYPE_TEXT_CONTAINER) {
                return getAdapterItemEdu(convertView);
            } else if (type == ADAPTER_VIEW_TYPE_IMAGE_CONTAINER) {
                return getAdapterItemWorks(convertView);
            } else if (type == ADAPTER_VIEW_TYPE_LOAD_MORE) {
                // The single footer view built in initView is returned for every load-more row.
                return loadMore;
            } else if (type == ADAPTER_VIEW_TYPE_COMMENT_CONTAINER) {

                // Picks from the end of the list so comment rows fill the last places. With more
                // than 3 comments the index is 4 - (getCount() - position); otherwise it is
                // comments.size() - (getCount() - position). With 8 rows and position 7, 5
                // comments give index 3 and 2 comments give index 1.
                LessonCommentBeanV2 commentBeanV2 = null;
                if (comments.size() > 3) {
                    commentBeanV2 = comments.get(4 - (getCount() - position));
                } else {
                    commentBeanV2 = comments.get(comments.size() - (getCount() - position));
                }
                convertView = commentCreator.createLessonCommentItemView(commentBeanV2, convertView);
                return convertView;
            }


            return convertView;
        }

        /**
         * Builds a white full-width text row with a right arrow and 10dp padding.
         */
        private TextView getMoreView() {
            TextView tv = new TextView(mContext);
            tv.setLayoutParams(new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT,
                    AbsListView.LayoutParams.WRAP_CONTENT));
            int padding = Util.Dp2Px(mContext, 10);
            tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_right, 0);
            tv.setPadding(padding, padding, padding, padding);
            tv.setTextColor(getResources()
                    .getColor(R.color.app_theme_blue_font_color));
            tv.setBackgroundColor(getResources().getColor(R.color.white));
            return tv;

        }

        /**
         * Placeholder row for a teacher without works. Padding is given in dp and converted here.
         */
        private View getNoDataTipView(int padding) {
            TextView tv = new TextView(mContext);
            tv.setText("这位老师很神秘，他完全没有公开作品");
            padding = Util.Dp2Px(mContext, padding);
            tv.setPadding(padding, padding, padding, padding);
            tv.setLayoutParams(new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT,
                    AbsListView.LayoutParams.WRAP_CONTENT));
            tv.setBackgroundColor(getResources().getColor(R.color.white));
            return tv;
        }

        /**
         * The grid is built only when no recycled view is given, and its content is chosen from
         * bean as it is at that moment. That means one column with a single placeholder cell, or
         * three columns of bean.works when there are any. A recycled view is returned unchanged.
         */
        private View getAdapterItemWorks(View convertView) {


            if (convertView == null) {
                GridView grideView = (GridView) inflater.inflate(R.layout.activity_teahcer_center_edu_grid, null);

                convertView = grideView;
                grideView.setNumColumns(1);

                BaseAdapter adapter = new BaseAdapter() {

                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        return getNoDataTipView(0);
                    }

                    @Override
                    public long getItemId(int position) {
                        return 0;
                    }

                    @Override
                    public Object getItem(int position) {
                        return null;
                    }

                    @Override
                    public int getCount() {
                        return 1;
                    }
                };

                grideView.setAdapter(adapter);

                if (bean != null) {
                    if (bean.works != null && !bean.works.isEmpty()) {
                        grideView.setNumColumns(3);
                        TeacherDetailsProctionAdapter produstionAdapter = new
                                TeacherDetailsProctionAdapter(bean.works, mContext);
                        grideView.setAdapter(produstionAdapter);
                    }
                }

            }


            return convertView;
        }

        /**
         * Adds a time line and a text line to the container only when class_info is non-empty. The
         * 10 padding is in pixels, not dp.
         */
        private void addClassInfo(LinearLayout container, String time, String class_info) {
            if (!TextUtils.isEmpty(class_info)) {

                TextView timeTv = new TextView(mContext);
                timeTv.setPadding(0, 10, 0, 10);
                timeTv.setText(time);
                container.addView(timeTv);
                TextView infoTv = new TextView(mContext);
                infoTv.setText(class_info);
                infoTv.setPadding(0, 10, 0, 10);
                container.addView(infoTv);

            }
        }

        @SuppressLint("InflateParams")
        private View getAdapterItemEdu(View convertView) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.activity_teahcer_center_edu_layout, null);

                LinearLayout container = (LinearLayout) convertView;
                int padding = Util.Dp2Px(mContext, 10);
                TextView tip = new TextView(mContext);
                tip.setText("保密$%#");
                //默认的 tip text
                container.addView(tip);
                if (bean != null) {
                    List<Education> edus = bean.edu;

                    // Cleared only when there are entries, so an empty list keeps the placeholder
                    // tip.
                    if (!edus.isEmpty()) {
                        container.removeAllViews();
                    }
                    for (Education edu : edus) {
                        addClassInfo(container, edu.stime+"~"+edu.etime, edu.school);
                    }
                }

            }


            return convertView;
        }

        /**
         * Rebinds the holder and sets a fresh listener on each call. The button opens
         * BuyLessonActivity for teacherId.
         */
        private View getAdapterItemLessonControl(View convertView) {
            ViewHolder hock = ViewHolder
                    .get(mContext,
                            convertView,
                            null,
                            R.layout.layout_teacher_user_center_lesson_control_layout,
                            0);

            ImageTextView itv_call = (ImageTextView) hock.getConvertView().findViewById(R.id.letter_other_new_user_center_itv);

            itv_call.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    Intent mIntent = new Intent(TeacherDetailActivityV3.this, BuyLessonActivity.class);
                    mIntent.putExtra("teacher_id", teacherId);
                    startActivity(mIntent);
                }
            });
            return hock.getConvertView();
        }

        /**
         * Reuses the recycled view only when it is a TextView. The text depends on tab and
         * position: on tab 2, position 3 shows bean.content or a placeholder, while tabs 1 and 0
         * each have one fixed empty-state message.
         */
        private View getAdapterItemText(View convertView, int position) {
            TextView tv;
            if (convertView != null && convertView instanceof TextView) {
                tv = (TextView) convertView;
            } else {
                tv = new TextView(mContext);
                int padding = Util.Dp2Px(mContext, 10);
                tv.setPadding(padding, padding, padding, padding);
                tv.setBackgroundColor(getResources().getColor(R.color.white));
                convertView = tv;
            }

            if (currentType == 2) {
                if (position == 3 && bean != null && !TextUtils.isEmpty(bean.content)) {
                    tv.setText(bean.content);
                } else if (position == 3) {
                    tv.setText("保密$%#");
                } else if (position == 5) {
                    tv.setText("保密$%#");
                } else if (position == 7) {
                    tv.setText("这位老师很孤独，他没有加入任何群组");
                } else if (position == getCount() - 1) {
                    tv.setText("这位老师很神秘，他完全没有公开作品");
                }

            } else if (currentType == 1) {
                tv.setText("我无“聊”……");
            } else if (currentType == 0) {
                tv.setText("这个老师很懒，他没有任何点评");
            }
            return convertView;
        }

        private View getAdapterItemTitle(View convertView, int position) {
            ViewHolder hock = ViewHolder.get(mContext, convertView,
                    null, R.layout.layout_user_center_title_layout, 0);

            TextView tv = (TextView) hock.getView(R.id.title);
            // The arrow is cleared on every bind because a recycled title may still carry the one
            // added for the works title.
            tv.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
            // Tab 0 shows the ask total and tab 1 the partner count. Other tabs choose by
            // position: 2 is the intro, 4 is education, and any other position is the works title,
            // with an arrow that opens the works.
            if (currentType == 0) {
                hock.setText(R.id.title, "点评记录(" + askCount + ")");
            } else if (currentType == 1) {
                hock.setText(R.id.title, "拍档(" + themeCount + ")");
            } else if (position == 2) {
                hock.setText(R.id.title, "教师简介");
            } else if (position == 4) {
                hock.setText(R.id.title, "教育经历");
            } else {
                hock.setText(R.id.title, "作品");
                tv.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.arrow_right, 0);

                if (tv != null) {
                    // Opens the host activity with the photo detail fragment's class name, the
                    // works list URL for teacherId, and the page title.
                    tv.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // 跳转到碎片集
                            mContext.startActivity(IncludeFragmentActivity.getIntent(mContext, "com.garleria.student.ui.studio.PhotoDetailFragment", UrlConstants.HONOR_PRODUCTION_V2 + "&id=" + teacherId, "作品集"));
                        }
                    });
                }
            }
            return hock.getConvertView();
        }

        // -------------------------------------------------------------------------------------------------------------
        // 下拉刷新更多
        @Override
        public void onPullDownToRefresh(
                PullToRefreshBase<ScrollView> refreshView) {
            // the page's own load: a bare getData() here is the adapter's list getter
            TeacherDetailActivityV3.this.getData();
        }

        /**
         * Advances the current tab's page and reloads. On tab 0 this makes askPage exceed
         * askLoadedPage, so loadData requests the new page: from a loaded page 0 it requests page
         * 1. On other tabs, loadData only redraws or refetches as it decides.
         */
        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
            switch (currentType) {
                case 0:
                    ++askPage;
                    break;
                case 1:
                    ++themePage;
                    break;

                default:
                    break;
            }

            loadData();
        }
    }

}
