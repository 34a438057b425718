/*
 * Searches groups by keyword and shows the results in a list with pull-to-refresh and load-more.
 * Pressing Enter or pulling to refresh resets the page to 0, and loading more raises it by one.
 * getList builds the request URL from the current text and page, and getData sends it and passes
 * the results to the adapter as a first or additional page. Tapping a result opens that group's
 * introduction screen.
 */
package com.garleria.student.ui.group;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.garleria.lib.utils.LogUtils;
import com.garleria.lib.volley.Response;
import com.garleria.student.R;
import com.garleria.student.app.YiKaoApplication;
import com.garleria.student.bean.GroupBean;
import com.garleria.student.support.network.ArrayRequest;
import com.garleria.student.support.utils.UrlConstants;
import com.garleria.student.support.utils.Util;
import com.garleria.student.ui.messagev7.CustomActionBarActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import me.maxwin.view.IXListViewLoadMore;
import me.maxwin.view.IXListViewRefreshListener;
import me.maxwin.view.XListView;

/**
 * 群组搜索
 *
 */
public class GroupSearchActivity extends CustomActionBarActivity implements AdapterView.OnItemClickListener ,IXListViewLoadMore, IXListViewRefreshListener{

    
    private static final String TAG = "GroupSearchActivity";
    /**
     * Rebuilt by getList on every search; getData reads it, so getList has to run first.
     */
    private String url;
    private EditText content_et;
    private TextView hint_tv;
    private XListView list_xlv;
    private ImageView empty_iv;
    /**
     * Zero-based result page, sent as the p parameter.
     */
    private int page = 0;

    private String searchContent;
    private GroupListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        super.setFirstTitleVisible();
        super.setFirstTitle("群组搜索");
        content_et = (EditText) findViewById(R.id.content_search_et);
        hint_tv = (TextView) findViewById(R.id.hint_search_tv);
        list_xlv = (XListView) findViewById(R.id.list_search_xlv);
        empty_iv = (ImageView) findViewById(R.id.empty_kao_iv);
        adapter = new GroupListAdapter(mContext);
        list_xlv.setAdapter(adapter);
        list_xlv.NotRefreshAtBegin();
        list_xlv.setPullRefreshEnable(this);
        list_xlv.setPullLoadEnable(this);
        list_xlv.setOnItemClickListener(this);
    }

    private void getData() {
        super.showLoadingDialog();
        ArrayRequest<List<GroupBean>> request = new ArrayRequest<List<GroupBean>>(url, new Response.Listener<List<GroupBean>>() {
            @Override
            public void onResponse(List<GroupBean> response) {
                dismissLoadingDialog();
                list_xlv.stopRefresh(Util.getCurrentDate());
                list_xlv.stopLoadMore(Util.getCurrentDate());
                // A null response stops the loading indicators but leaves the list and empty view
                // untouched.
                if (response != null) {
                    // The empty image is attached only after a response arrives, so it does not
                    // appear before the first search.
                    list_xlv.setEmptyView(empty_iv);
                    initAdapter(response);
                }
            }
        }, new TypeToken<List<GroupBean>>() {
        }.getType());
        queue.add(request);
        queue.start();
    }

    private void initAdapter(List<GroupBean> response) {
        if (page == 0)
            adapter.addFirstPageData(response);
        else
            adapter.addOtherPageData(response);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
    	boolean  flag ;
    	Log.i(TAG, "dispatchkeyEvent");
        // Enter hides the keyboard, searches from page 0 and consumes the event; every other key
        // goes through normal dispatch.
        if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
        	//enter monitor
        	Util.closeInputMethod(this);
            page = 0;
            getList();
            flag = true;
        } else {
        	flag = super.dispatchKeyEvent(event);
        }
        return flag;
    }

    private void getList() {
        searchContent = content_et.getText().toString();
        if (!TextUtils.isEmpty(searchContent)) {
            hint_tv.setVisibility(View.GONE);
            try {
                // The keyword is URL-encoded as UTF-8, e.g. "a b" on page 2 appends &keyword=a+b,
                // then the mid value, then &p=2.
                url = UrlConstants.GROUP_LIST + "&keyword=" + URLEncoder.encode(searchContent, "UTF-8") + "&mid" + "=" + YiKaoApplication.getUserId_2() + "&p=" + page;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            getData();
        } else {
            // With empty input both indicators are stopped, so the list does not stay in a loading
            // state.
            list_xlv.stopRefresh(Util.getCurrentDate());
            list_xlv.stopLoadMore(Util.getCurrentDate());
            toast("请先输入搜索内容!");
        }
    }

    @Override
    public void onRefresh() {
        page = 0;
        getList();
    }

    @Override
    public void onLoadMore() {
        // getList sends nothing when the box is empty, so the increment is undone; e.g. page 1
        // becomes 2 and then goes back to 1.
        page++;
        getList();
        if (TextUtils.isEmpty(searchContent))
            page--;
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        LogUtils.showInfoLog(TAG, "arg2 = " + arg2);
        // arg2 counts the list's header row, so the adapter index is arg2-1.
        GroupBean bean = (GroupBean) adapter.getItem(arg2-1);
        startActivity(GroupIntroduceActivity.getInstance(mContext, bean.groupId));
    }
}
