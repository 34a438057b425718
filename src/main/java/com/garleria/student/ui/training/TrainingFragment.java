/*
 * Shows training-organisation lists as ViewPager pages under a tab strip, plus an ad banner above
 * them. The tabs come from generateProvinceData, which puts an entry with id -1 in front of rows
 * from the category database. Each tab's page is a TrainingOrgFragment whose URL carries that
 * entry's id as province. Confirming the category dialog calls confrim here, which forwards to the
 * page on screen. That page refreshes, and its getUrl appends the id chosen in the dialog as eid.
 * The banner is requested once the view exists, and its carousel runs between onResume and
 * onPause.
 */
package com.garleria.student.ui.training;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garleria.lib.ptr.PullToRefreshBase;
import com.garleria.lib.utils.LogUtils;
import com.garleria.lib.volley.Response;
import com.garleria.student.R;
import com.garleria.student.app.YiKaoApplication;
import com.garleria.student.bean.Conditions;
import com.garleria.student.support.database.CourseCategoryDBTask;
import com.garleria.student.support.network.RequestUtils;
import com.garleria.student.support.utils.UrlConstants;
import com.garleria.student.ui.adapter.ViewHolder;
import com.garleria.student.ui.ask.AskFragment;
import com.garleria.student.ui.base.BaseFragment;
import com.garleria.student.ui.global.CategoryDialog;
import com.garleria.student.ui.global.WebviewActivity;
import com.garleria.student.ui.social.SuperAbstListFragment;
import com.garleria.student.ui.studio.TrainClassSearchActivity;
import com.garleria.student.ui.view.AdShowView;
import com.garleria.student.ui.view.PagerSlidingTabStrip;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class TrainingFragment extends BaseFragment implements View.OnClickListener, CategoryDialog.IConfirmCallback {

    private static TrainingFragment mFragment;

    private PagerSlidingTabStrip navigation_psts;
    private ViewPager content_vp;

    private CategoryDialog categoryDialog;
    private TrainingAdapter trainingAdapter;
    private AdShowView adShowView;

    /**
     * Shared single instance kept in a static field; later calls return the same fragment until
     * it is destroyed.
     */
    public static TrainingFragment getInstance() {
        if (mFragment == null) {
            mFragment = new TrainingFragment();
        }
        return mFragment;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only clears the static reference when it points at this object, so destroying any other
        // TrainingFragment leaves the shared instance in place.
        if (mFragment == this) {
            mFragment = null;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflating with a null parent means the layout root's layout_* attributes are not
        // applied.
        return inflater.inflate(R.layout.fragment_training_layout, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        navigation_psts = (PagerSlidingTabStrip) view.findViewById(R.id.navigation_point_detail_psts);
        content_vp = (ViewPager) view.findViewById(R.id.content_point_detail_vp);

        view.findViewById(R.id.teacher_list_ask_tv).setOnClickListener(this);
        view.findViewById(R.id.ask_ask_iv).setOnClickListener(this);

        // Pages are added through the child fragment manager, which makes this fragment their
        // parent; TrainingOrgFragment.getUrl relies on that when it casts getParentFragment().
        trainingAdapter = new TrainingAdapter(getChildFragmentManager());
        content_vp.setAdapter(trainingAdapter);

        // The strip takes its tab titles from the adapter's getPageTitle, which returns each
        // entry's getEname().
        navigation_psts.setViewPager(content_vp);
        // 导航栏选中标签的字体颜色
        navigation_psts.setSelectedTextColor(getResources().getColor(R.color.app_theme_blue_font_color));
        // 导航栏单个标签是否占满导航栏
        navigation_psts.setShouldExpand(true);
        // 导航栏单个标签中间间隔颜色
        navigation_psts.setDividerColor(0);
        // 底部导航线的高度
        DisplayMetrics dm = this.getResources().getDisplayMetrics();
        // The dp value is converted to pixels and truncated by the cast: 0.5dp becomes 0px at
        // density 1.0 and 1px at density 3.0, and the 2.2dp indicator becomes 4px at density 2.0.
        navigation_psts.setUnderlineHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.5f, dm));
        // 指引导航线的高度
        navigation_psts.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2.2f, dm));
        // 导航栏单个标签字体大小
        navigation_psts
                .setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16f, dm));
        // 指引导航线的颜色
        navigation_psts.setIndicatorColor(getResources().getColor(R.color.app_theme_blue_font_color));
        // 导航栏单个标签点击是的背景色
        navigation_psts.setTabBackground(0);
        navigation_psts.setBackgroundColor(Color.parseColor("#f9f9f9"));

        // The fragment is registered as the confirm callback, so confirming in the dialog reaches
        // confrim() below.
        categoryDialog = new CategoryDialog(mContext, generateTypeData(mContext),
                this, this);
        categoryDialog.setCallback(this);

        adShowView = (AdShowView) view.findViewById(R.id.adShowView);
        adShowView.initWithAD(getChildFragmentManager());
        requestAD();
    }


    /**
     * The -1 entry always sits at index 0, so the first tab requests with province=-1; the other
     * tabs follow in the order queryThirdData(30) returns them.
     */
    private List<Conditions> generateProvinceData() {
        ArrayList<Conditions> tempList = new ArrayList<>();
        Conditions conditions = new Conditions(-1, "全国");
        tempList.add(0, conditions);
        tempList.addAll(courseCategoryDBTask.queryThirdData(30));
        return tempList;
    }


    /**
     * A LinkedHashMap keeps keys in insertion order; the single key "方向" must match the key that
     * TrainingOrgFragment.getUrl reads, and its list starts with an entry with id -1.
     */
    public static Map<String, List<Conditions>> generateTypeData(Context context) {
        Map<String, List<Conditions>> datas = new LinkedHashMap<>();
        Conditions conditions = new Conditions(-1, "全部");
        List<Conditions> tempList = CourseCategoryDBTask.getInstance().query(668, 0);
        tempList.add(0, conditions);
        datas.put("方向", tempList);
        return datas;
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.teacher_list_ask_tv:
                categoryDialog.show();
                break;
            case R.id.ask_ask_iv:
                Intent intent = TrainClassSearchActivity.newIntent(new Bundle());
                startActivity(intent);
                break;
            default:
                // Any click whose id is neither of the two cases above is passed to
                // AskFragment.onCategoryClick together with the dialog.
                AskFragment.onCategoryClick(v, categoryDialog);
                break;
        }
    }

    @Override
    public void confrim() {
        int currentItem = content_vp.getCurrentItem();
        // For a position that already has a page, FragmentStatePagerAdapter.instantiateItem
        // returns that page rather than a new one, so this reaches the fragment on screen.
        Object item = trainingAdapter.instantiateItem(content_vp, currentItem);
        if(item instanceof CategoryDialog.IConfirmCallback){
            ((CategoryDialog.IConfirmCallback) item).confrim();
        }
    }


    private void requestAD() {
        RequestUtils.requesGet(UrlConstants.GET_AD_V2, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Only a response with success true is parsed; the "data" array is turned back
                // into JSON text and parsed by Gson into a list of banners. No error listener is
                // passed.
                if (response.optBoolean("success")) {
                    String data = response.optJSONArray("data").toString();
                    Gson gson = new Gson();
                    List<AdShowView.Banner> banners = gson.fromJson(data, new TypeToken<List<AdShowView.Banner>>() {
                    }.getType());
                    adShowView.updateBanner(banners);
                }
            }
        }, null);
    }


    @Override
    public void onResume() {
        super.onResume();
        // adShowView is assigned in onViewCreated, which runs before onResume, so the carousel
        // starts only when the fragment is visible and stops again in onPause.
        adShowView.startTurnPlay();
    }


    @Override
    public void onPause() {
        super.onPause();
        adShowView.stopTurnPlay();
    }

    class TrainingAdapter extends FragmentStatePagerAdapter {
        /**
         * Caches created pages by position as a string key; FragmentStatePagerAdapter calls
         * getItem only when it has no page for a position, so after destroyItem drops an entry the
         * next getItem builds a fresh page.
         */
        private HashMap<String, TrainingOrgFragment> map = new HashMap<>();
        /**
         * Built when the adapter is constructed in onViewCreated, so the tab list is read from the
         * database once per created view.
         */
        private List<Conditions> mData = generateProvinceData();

        public TrainingAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            TrainingOrgFragment trainingOrgFragment = map.get(String.valueOf(i));
            if(trainingOrgFragment == null){
                int evalue = mData.get(i).getId();
                // For example, the first tab (id -1) gets TRAINING_LIST followed by
                // "&province=-1".
                trainingOrgFragment = getInstance(UrlConstants.TRAINING_LIST + "&province="+ evalue);
                map.put(String.valueOf(i), trainingOrgFragment);
            }
            return trainingOrgFragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            TrainingOrgFragment trainingOrgFragment = map.get(String.valueOf(position));
            if (trainingOrgFragment != null) {
                map.remove(String.valueOf(position));
            }
        }

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mData.get(position).getEname();
        }

        public TrainingOrgFragment getInstance(String requestUrl) {
            TrainingOrgFragment fragment = new TrainingOrgFragment();
            Bundle bundle = new Bundle();
            // The request URL reaches the page only through its "url" argument.
            bundle.putString("url", requestUrl);
            fragment.setArguments(bundle);
            return fragment;
        }

    }


    public static class TrainingOrgFragment extends SuperAbstListFragment<TrainingBeanInfo> implements CategoryDialog.IConfirmCallback,View.OnClickListener{
        int i = 0;
        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            // Sets a 1-pixel divider between rows once the list exists.
            list_xlv.getRefreshableView().setDividerHeight(1);
        }

        public void setUrl(String url) {
            // Replaces the request URL, switches the list to pull-from-start mode and calls
            // setRefreshing(false).
            requestUrl = url;
            list_xlv.setCurrentMode(PullToRefreshBase.Mode.PULL_FROM_START);
            list_xlv.setRefreshing(false);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TrainingBeanInfo item = adapter.getItem(position);
            return generateTrainingItemView(position, mContext, item, convertView, parent);
        }

        @Override
        public Type getInstanceType() {
            return new TypeToken<List<TrainingBeanInfo>>() {}.getType();
        }

        @Override
        public void confrim() {
            // Dialog confirmation restarts loading through a pull-to-refresh, so the next request
            // reads the new selection in getUrl.
            list_xlv.startPullToRefreshing();
        }

        @Override
        protected String getUrl() {
            String url = super.getUrl();
            TrainingFragment parent = (TrainingFragment) getParentFragment();
            // With no dialog the URL is left as is; otherwise the selected "方向" entry's id is
            // appended as eid, e.g. "&eid=-1" when the selected entry is the one with id -1.
            if (parent.categoryDialog != null) {
                Conditions 方向 = parent.categoryDialog.getSelectedResult().get("方向");
                url += "&eid=" + 方向.getId();
            }
            return url;
        }

        @Override
        protected void initData() {
            i++;
            LogUtils.showInfoLog(TAG, this+"initData");
            super.initData();
        }

        @Override
        protected void getData(String requestUrl) {
            i++;
            super.getData(requestUrl);
            LogUtils.showInfoLog(TAG, this+" getData, url = "+requestUrl);
        }

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            LogUtils.showInfoLog(TAG, this+" onCreate");
        }
    }

    public static  View generateTrainingItemView(int position, Context mContext, TrainingBeanInfo item,  View convertView, ViewGroup parent) {
        // ViewHolder.get either reuses convertView or inflates item_training_layout, so every
        // field below is set on each bind to reset recycled rows.
        ViewHolder viewHolder = ViewHolder.get(mContext, convertView, parent,
                R.layout.item_training_layout, position);
        viewHolder.setText(R.id.trainingTitle, item.getTitle())
                .display(R.id.trainingAvatar, item.getLitpic());
        // For example, 3 comments, 10 clicks and 2 registrations give "评论:3  浏览:10  报名:2".
        viewHolder.setText(R.id.subContent,  "评论:"+item.getCommentcount()+ "  " + "浏览:"+item.getClick()+"  "+"报名:"+item.getRegister() );
        // INVISIBLE rather than GONE keeps the space of both icons in the layout when the item is
        // not auth.
        if(item.isAuth()){
            viewHolder.setVisibility(R.id.trainingVipIcon, View.VISIBLE)
                    .setVisibility(R.id.trainingHonestyIcon, View.VISIBLE);
        }else {
            viewHolder.setVisibility(R.id.trainingVipIcon, View.INVISIBLE)
                    .setVisibility(R.id.trainingHonestyIcon, View.INVISIBLE);
        }

        View view = viewHolder.getConvertView();
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The detail URL carries the item id, the current user id as mid and the secret
                // key as token; the item title is passed along with it.
                WebviewActivity.skipTo(mContext, UrlConstants.TRAINING_DETAIL + "&id=" + item.getId() + "&mid=" + YiKaoApplication.getUserId_2() + "&token=" + YiKaoApplication.getSecretkey() ,item.getTitle());
            }
        });

        // 显示推荐图片
        if(position < 3){
           if(item.isrecommend()){
               view.setBackgroundResource(R.color.color_fefce5);
               viewHolder.setBackgroundResource(R.id.tvRecommendIcon, R.drawable.icon_training_recommend);
               viewHolder.setText(R.id.tvRecommendIcon, "推荐");
           }else {
               view.setBackgroundResource(R.color.white);
               viewHolder.setBackgroundResource(R.id.tvRecommendIcon, R.drawable.icon_training_unrecommend);
               viewHolder.setText(R.id.tvRecommendIcon, item.getNumbers());
           }
        }else {
            view.setBackgroundResource(R.color.white);
            viewHolder.setBackgroundResource(R.id.tvRecommendIcon, R.drawable.icon_training_unrecommend);
            viewHolder.setText(R.id.tvRecommendIcon, item.getNumbers());
        }
        return view ;
    }

    /**
     * Filled by Gson from the list response, matching JSON keys to these field names.
     */
    public static class TrainingBeanInfo {

        /**
         * commentcount : 评论数
         * register : 报名数
         * isrecommend : 是否推荐
         */
        private int id;
        private String title;
        private String litpic;
        private int focus;
        private int click;
        private boolean auth;
        private int commentcount;
        private int register;
        private boolean isrecommend;
        /**
         * Shown as the tvRecommendIcon text when the row is not drawn in the recommend style.
         */
        private String  numbers;

        public String getNumbers() {
            return numbers;
        }

        public void setNumbers(String numbers) {
            this.numbers = numbers;
        }

        public boolean isrecommend() {
            return isrecommend;
        }

        public void setIsrecommend(boolean isrecommend) {
            this.isrecommend = isrecommend;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getLitpic() {
            return litpic;
        }

        public void setLitpic(String litpic) {
            this.litpic = litpic;
        }

        public int getFocus() {
            return focus;
        }

        public void setFocus(int focus) {
            this.focus = focus;
        }

        public int getClick() {
            return click;
        }

        public void setClick(int click) {
            this.click = click;
        }

        public boolean isAuth() {
            return auth;
        }

        public void setAuth(boolean auth) {
            this.auth = auth;
        }

        public int getCommentcount() {
            return commentcount;
        }

        public void setCommentcount(int commentcount) {
            this.commentcount = commentcount;
        }

        public int getRegister() {
            return register;
        }

        public void setRegister(int register) {
            this.register = register;
        }
    }
}
