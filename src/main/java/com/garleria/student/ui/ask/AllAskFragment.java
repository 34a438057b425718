/*
 * Shows a paged, pull-to-refresh list of asks with a block of pinned messages above it. A refresh,
 * or a need_refresh broadcast noticed at onResume, first fetches the pinned messages, then resets
 * page to 0 and loads the first page; load-more advances page and appends, and a failed page
 * request rolls the counter back. requestUrl holds the base query, rebuilt from the filter map in
 * askListChangeCallback, and each request adds the user id, page and a timestamp fixed at the last
 * page-0 load. Taps on pinned rows and list items are routed to detail, web or native screens by
 * type code, and a broadcast removes a changed ask from the adapter.
 */
package com.garleria.student.ui.ask;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garleria.lib.utils.LogUtils;
import com.garleria.lib.volley.Response;
import com.garleria.lib.volley.VolleyError;
import com.garleria.student.R;
import com.garleria.student.app.YiKaoApplication;
import com.garleria.student.bean.Ask;
import com.garleria.student.bean.Conditions;
import com.garleria.student.bean.HistoryNotifi;
import com.garleria.student.bean.SchoolExamBean;
import com.garleria.student.bean.TopMessage;
import com.garleria.student.support.network.RequestUtils;
import com.garleria.student.support.utils.AdvertTypeConstants;
import com.garleria.student.support.utils.UrlConstants;
import com.garleria.student.support.utils.Util;
import com.garleria.student.ui.adapter.AbsListAdapter;
import com.garleria.student.ui.adapter.TeacherAskListAdapter;
import com.garleria.student.ui.base.BaseFragment;
import com.garleria.student.ui.global.WebviewActivity;
import com.garleria.student.ui.kao.college.EnrollGuideActivity;
import com.garleria.student.ui.lesson.BuyLessonActivity;
import com.garleria.student.ui.usercenter.TeacherDetailActivityV3;
import com.lidroid.xutils.exception.DbException;

import java.util.List;
import java.util.Map;

import me.maxwin.view.IXListViewLoadMore;
import me.maxwin.view.IXListViewRefreshListener;
import me.maxwin.view.XListView;

import org.json.JSONArray;
import org.json.JSONObject;

public class AllAskFragment extends BaseFragment implements IXListViewRefreshListener, IXListViewLoadMore, View.OnClickListener, AdapterView.OnItemClickListener, View.OnTouchListener {

    public static final String TOP_MESSAGE_FLAG = "topMessage";
    private XListView list_xlv;
    private AbsListAdapter adapter = null;
    private ImageView empty_iv;
    private View rootView;
    /**
     * Zero-based page index sent as p; 0 means the response goes to addFirstPageData, anything
     * higher to addOtherPageData.
     */
    private int page = 0;
    public String requestUrl;
    private LinearLayout topMessageLayout;
    /**
     * Only sets needRefresh when a need_refresh broadcast arrives; the reload itself waits for
     * onResume.
     */
    private BroadcastReceiver refreshReceiver;
    // 记录是否需要刷新
    private boolean needRefresh = false;
    private BroadcastReceiver receiver;

    /**
     * Seconds since the epoch, taken when page 0 is requested and sent as requesttime on that page
     * and every later page of the same load.
     */
    private long refreshTime = 0;

    /**
     * Static instance handed out by getInstance; created on the first call and returned unchanged
     * afterwards.
     */
    public static AllAskFragment fragment = null;
    public static AllAskFragment getInstance() {
        if(fragment == null){
            fragment = new AllAskFragment();
        }
        return fragment;
    }

    /**
     * Advert type code to target Activity, read in onCreateView and used by onItemClick for native
     * advert screens.
     */
    private Map<Integer, Class<?>> activityMap;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        refreshReceiver = new NeedRefreshBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter("need_refresh");
        intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
        getActivity().registerReceiver(refreshReceiver, intentFilter);

        // 注册问题领取状态改变的监听器
        receiver = new AskReceBroadcastReceiver();
        IntentFilter intentFilter2 = new IntentFilter("AskReceBroadcastReceiver");
        intentFilter2.addCategory(Intent.CATEGORY_DEFAULT);
        // Both receivers stay registered from onCreate until onDestroy, so broadcasts are still
        // received while the fragment is paused or its view is destroyed.
        mContext.registerReceiver(receiver, intentFilter2);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is inflated and wired only once per fragment instance and returned again
        // on later calls, so the adapter and its loaded rows survive the view being recreated.
        if(rootView == null){
            rootView = inflater.inflate(R.layout.fragment_ask_list_v2, container, false);
            // 无数据时默认的显示图片
            empty_iv = (ImageView) rootView.findViewById(R.id.empty_kao_iv);
            // 显示问题的listview
            list_xlv = (XListView) rootView.findViewById(R.id.list_all_ask_v2_xlv);
            // 设置默认显示的view
            list_xlv.setEmptyView(empty_iv);
            // 启动上下拉刷新
            list_xlv.setPullRefreshEnable(this);
            // 启动加载更多
            list_xlv.setPullLoadEnable(this);
            list_xlv.setOnItemClickListener(this);
            // 初始化用于展示问题的adapter，并设置到listview上
            requestUrl = generateInitUrl();
            adapter = new TeacherAskListAdapter(mContext);
            list_xlv.setAdapter(adapter);
            
            empty_iv.setOnTouchListener(this);
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        // A view can have only one parent, so the cached root is detached from its previous
        // container before being returned for reattachment.
        if(parent != null){
            parent.removeView(rootView);
        }
        activityMap = AdvertTypeConstants.getActivityMap();
        return rootView;
    }
    
    protected String generateInitUrl() {
        // isteacher is 1 for a teacher account and 0 otherwise; mid and p are not part of this
        // base URL and are appended on each request.
        return UrlConstants.ASK_LIST+"&eid="+(YiKaoApplication.getAskMajorCategory())+"&etype="+(YiKaoApplication.getMajorCategory())+"&isteacher="+(YiKaoApplication.isTeacher()?1:0);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // shouldRefresh is cleared right after starting a refresh, so one request for it triggers
        // one refresh.
        if(shouldRefresh){
            list_xlv.startRefresh();
            shouldRefresh = false;
        }
    }

    /**
     * 从网络请求获取数据的方法
     *
     * @method getData
     * @param urlString
     */
    @SuppressLint("InflateParams")
	private void getData(String urlString) {
        // Only a first-page load renews the timestamp: a refresh at time T sends requesttime=T
        // with p=0, and load-more then sends the same T with p=1, p=2 and so on.
        if(page == 0) {
            refreshTime = System.currentTimeMillis()/1000;
        }
        // Captured so the error handler can tell whether page has moved since this request was
        // sent.
        final int requestedPage = page;
        RequestUtils.requesGet(urlString+"&requesttime="+refreshTime, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject json) {
                // Both spinners are stopped whichever kind of request this was, since the same
                // handler serves refresh and load-more.
                list_xlv.stopLoadMore(Util.getCurrentDate());
                list_xlv.stopRefresh(Util.getCurrentDate());
                if (json != null) {
                    boolean success = json.optBoolean("success");
                    if (success) {
                        Gson gson = new Gson();
                        JSONArray jsonArray = json.optJSONArray("data");
                        List<Ask> list = gson.fromJson(jsonArray.toString(),new TypeToken<List<Ask>>() {
                                }.getType());
                        if(list.isEmpty()){
                            list_xlv.setEmptyView(empty_iv);
                        }
                        initAdapter(list);
                    }
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // 请求失败 处理
                System.out.println("error = " + error.getMessage());
                list_xlv.stopLoadMore(Util.getCurrentDate());
                list_xlv.stopRefresh(Util.getCurrentDate());
                // Rolls back the increment made by onLoadMore: a failed p=2 request sets page from
                // 2 back to 1, so the next load-more asks for p=2 again. A page-0 failure, or a
                // page a refresh has since reset, is left untouched.
                if (requestedPage > 0 && page == requestedPage) {
                    page--;
                }
            }
        }, true);
    }

    private void initAdapter(List<Ask> list){
        // Page 0 replaces the adapter's list; any other page is handed to addOtherPageData to
        // extend it.
        if(page == 0){
            adapter.addFirstPageData(list);
        }else{
        	adapter.addOtherPageData(list);
        }
    }

    public void getTopMessage(){
        String url = UrlConstants.TOP_MESSAGE + "&eid=" + YiKaoApplication.getAskMajorCategory() + "&mid=" + YiKaoApplication.getUserId_2();
        RequestUtils.requesGet(url, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject json) {
                if (json.optBoolean("success")) {
                    Gson gson = new Gson();
                    // A fresh layout is inflated on each successful reply, so rows from earlier
                    // replies are not carried into the new pinned block.
                    topMessageLayout = (LinearLayout) inflater.inflate(R.layout.top_message_layout, null);
                    ViewParent parent = topMessageLayout.getParent();
                    if (parent instanceof ViewGroup) {
                        ((ViewGroup)parent).removeView(topMessageLayout);
                    }
                    // one row a pinned message, which onClick opens by its type
                    List<TopMessage> tops = gson.fromJson(json.optJSONArray("data").toString(), new TypeToken<List<TopMessage>>() {
                    }.getType());
                    // Each pinned message becomes a TextView keeping its TopMessage in the tag;
                    // onClick reads the tag back to pick the screen by arcType.
                    for (TopMessage tm : tops) {
                        TextView row = new TextView(mContext);
                        row.setText(tm.title);
                        // Padding is converted from dp, 10 on the left and 8 above and below, so
                        // it scales with screen density.
                        row.setPadding(Util.dip2px(mContext, 10), Util.dip2px(mContext, 8), 0, Util.dip2px(mContext, 8));
                        row.setTag(tm);
                        row.setOnClickListener(AllAskFragment.this);
                        topMessageLayout.addView(row);
                    }
                    adapter.addTopMessageLayout(topMessageLayout);
                }
                // The list reloads from page 0 whether or not the top-message reply reports
                // success.
                page = 0;
                getData(requestUrl + "&mid=" + YiKaoApplication.getUserId_2() + "&p=" + page);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // 请求失败 处理
                System.out.println("error = " + error.getMessage());
                // Only the refresh spinner is stopped and the page-0 list request is never sent,
                // so the current rows stay as they are.
                list_xlv.stopRefresh(Util.getCurrentDate());
            }
        }, true);
    }

    // 实现下拉控件的接口回调

    @Override
    public void onLoadMore() {
        // The counter advances before the request, and getData rolls it back if the request fails.
        page++;
        getData(requestUrl + "&mid=" + YiKaoApplication.getUserId_2() + "&p=" + page);
    }

    @Override
    public void onRefresh() {
        // Refresh goes through the pinned messages first; their success handler then resets page
        // and loads page 0.
        getTopMessage();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before the reload, so a later resume without a new broadcast does
        // not reload again.
        if(needRefresh){
            needRefresh = false;
            getTopMessage();
        }
    }
    
    @Override
    public void onPause() {
    	super.onPause();
    }

    /**
     * 当有条件变化的时候动态的改变展示的列表集合
     *
     * @param resultMap
     * @method askListChangeCallback
     */
    public void askListChangeCallback(Map<String, Conditions> resultMap) {
        // The new base URL is used by every later request until another condition change replaces
        // it.
        requestUrl = generateUrlByCondition(resultMap);
        if (list_xlv != null) {
            // refresh
            list_xlv.stopRefresh(Util.getCurrentDate());
            list_xlv.stopLoadMore(Util.getCurrentDate());
            list_xlv.startRefresh();
        }
    }

    /*
     * 根据选取条件生成URL
     */
    protected String generateUrlByCondition(Map<String, Conditions> resultMap) {
    	// eid and etype both take the id under the key "方向", which must be present or .id throws
    	// NullPointerException; the other two keys may be missing and then go out empty through
    	// checkNull.
    	return UrlConstants.ASK_LIST+"&eid="+resultMap.get("方向").id+"&etype="+resultMap.get("方向").id+"&province="+checkNull(resultMap.get("省份"))+"&grade="+checkNull(resultMap.get("年级"))+"&isteacher="+(YiKaoApplication.isTeacher()?1:0);
    }

    private String checkNull(Conditions con) {
        // A missing condition still sends its parameter with an empty value, e.g. "&grade=" rather
        // than leaving it out.
        return con!=null ? con.id+"" : "";
    }

    /**
     * 加载条件选择界面封装回调
     *
     * @param firstCategoryId
     * @param secondCategoryId
     * @param askStatusId
     * @method onItemClickedListener
     */
    public void onItemClickedListener(int firstCategoryId, int secondCategoryId, int askStatusId) {
        // The three ids are not read; the call only restarts the refresh with the current
        // requestUrl.
        if (list_xlv != null) {
            // refresh
            list_xlv.stopRefresh(Util.getCurrentDate());
            list_xlv.stopLoadMore(Util.getCurrentDate());
            list_xlv.startRefresh();
        }
    }

    private class NeedRefreshBroadcastReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            needRefresh = true;
        }

    }

    @Override
    public void onClick(View v) {
        TopMessage tm = (TopMessage)v.getTag();
        // arcType 1 opens the ask detail, 2 the exam query with the whole TopMessage as an extra,
        // 3 the office message screen and 4 the exam web page; any other value does nothing.
        switch (tm.arcType) {
            case 1:
                startActivity(AskDetailActivity.newIntent(tm.arcValue,false));
            break;
            case 2:
                // 2：学考查询
                Intent intent = new Intent(getActivity(),SchoolExamQueryActivity.class);
                intent.putExtra(TOP_MESSAGE_FLAG, tm);
                startActivity(intent);
            break;
            case 3:
                startActivity(OfficeMessageActivity.getIntent(mContext, tm));
            break;
            case 4:
                // A type 4 row is removed from the pinned block and a HistoryNotifi record with
                // the message id and user id is saved before the page opens; a save failure is
                // only printed and the page still opens.
                ViewGroup vp = (ViewGroup)v.getParent();
                vp.removeView(v);
                try {
                    HistoryNotifi hn = new HistoryNotifi();
                    hn.id = tm.id + "";
                    hn.userid = tm.userid;
                    YiKaoApplication.getInstance().getDbUtils().save(hn);
                } catch (DbException e) {
                    e.printStackTrace();
                }
                SchoolExamBean sEBean = new SchoolExamBean();
                sEBean.id = tm.id;
                sEBean.title = tm.title;
                sEBean.arcaction = tm.arcAction;
                sEBean.arcfunction = tm.arcFunction;
                sEBean.arcvalue = tm.arcValue;
                sEBean.localpic = R.drawable.ic_launcher;
                startActivity(SchoolExamWebview.newIntent(sEBean));
            default:
            break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object object = parent.getItemAtPosition(position);
        // Rows whose item is null or not an Ask are ignored.
        if (object != null && object instanceof Ask) {
        	Ask ask = (Ask) object;
        	Intent intent = null;
            LogUtils.showInfoLog("AllAskFragment", "activity = "+activityMap.get(ask.typeAdvert));
            LogUtils.showInfoLog("AllAskFragment", "ask is Advert = "+ask.isAdvert);
            // Adverts are routed by typeAdvert: the rules-list, web-page and four native types
            // come first, then fixed codes 18 to 21, and anything else falls back to activityMap
            // and finally to a web page when urlAdvert is not empty.
            if (ask.isAdvert) { // 广告相关
                if(ask.typeAdvert == AdvertTypeConstants.getRulesListType()) {      //规划中心类型
                    intent = EnrollGuideActivity.newIntent(ask.urlAdvert, 16);
                }else if(ask.typeAdvert == AdvertTypeConstants.getWebPageType()) {      //打开网页
                    intent = WebviewActivity.newIntent(ask.urlAdvert, ask.titleAdvert);
                }else if(ask.typeAdvert == AdvertTypeConstants.getTrainClassDetailType()    //打开Native类型的页面
                        || ask.typeAdvert == AdvertTypeConstants.getVideoDetailType()
                        || ask.typeAdvert == AdvertTypeConstants.getChatDetail()
                        || ask.typeAdvert == AdvertTypeConstants.getYiKaoCourseDetailType()){
                    intent = new Intent(getActivity(), activityMap.get(ask.typeAdvert));
                    // For these types urlAdvert must be a decimal integer string, since
                    // Integer.valueOf throws NumberFormatException otherwise; type 21 below needs
                    // the same.
                    intent.putExtra("id", Integer.valueOf(ask.urlAdvert));
                }else if(ask.typeAdvert == 18){ //课程详情
                    intent = TeacherDetailActivityV3.getLessonInstance(ask.urlAdvert);
                }else if(ask.typeAdvert == 19){ //老师详情
                    intent = TeacherDetailActivityV3.newIntent(ask.urlAdvert);
                }else if(ask.typeAdvert == 20){
                    intent = new Intent(mContext, BuyLessonActivity.class);
                    intent.putExtra("teacher_id", ask.urlAdvert);
                }else if(ask.typeAdvert == 21){    //问题详情
                    intent = AskDetailActivity.newIntent(Integer.valueOf(ask.urlAdvert), 0, false);
                } else {
                    Class<?> aClass = activityMap.get(ask.typeAdvert);
                    if (aClass != null) {
                        intent = new Intent(mContext, aClass);
                        // In this fallback the id goes out as the raw string, while the native
                        // types above send it as an Integer.
                        intent.putExtra("id", ask.urlAdvert);
                        intent.putExtra("title", ask.titleAdvert);
                    } else {
                        if (!TextUtils.isEmpty(ask.urlAdvert)) {
                            intent = WebviewActivity.newIntent(ask.urlAdvert, ask.titleAdvert);
                        }
                    }
                }
            } else {
            	intent = AskDetailActivity.newIntent(ask.id,false);
            }

            // intent stays null only when an advert type has no mapped Activity and no URL, and
            // then the tap does nothing.
            if (intent !=null) {
                mContext.startActivity(intent);
            }

        }
    }

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		 switch (v.getId()) {
		 	//启动上下拉刷新  
			case R.id.empty_kao_iv:
				list_xlv.startRefresh();
				break;
	
			default:
				break;
			}
		// Returning false leaves the event unconsumed; startRefresh runs for every touch event
		// that reaches the empty image, not only for a completed tap.
		return false;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		mContext.unregisterReceiver(refreshReceiver);
		
		mContext.unregisterReceiver(receiver);
	}

    private class AskReceBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // 读取领取状态
            Ask ask = (Ask) intent.getSerializableExtra("ask");

            // 更新数据
            List<Ask> lists = adapter.getData();
            // The match uses List.contains and indexOf, so it depends on Ask's equals; an ask that
            // matches no row leaves the list unchanged.
            if(lists.contains(ask)) {
                int position = lists.indexOf(ask);
                lists.remove(position);
                adapter.notifyDataSetChanged();
            }

        }
    }

}
