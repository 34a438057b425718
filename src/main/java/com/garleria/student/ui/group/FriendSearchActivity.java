/*
 * Shows a keyword search for friends in a paged pull-to-refresh list. The Enter key, a pull-down
 * refresh and load-more each set or advance the page counter and then call getList. getList builds
 * the request URL from the typed text, the user id and the page, and getData sends it and hands
 * the parsed list to the adapter. The shared page field decides the outcome: at zero the adapter's
 * contents are replaced, and above zero the new results are appended. A request is sent only when
 * the text field is not empty.
 */
package com.garleria.student.ui.group;

import android.content.Intent;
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
import com.garleria.lib.volley.Response;
import com.garleria.student.R;
import com.garleria.student.app.YiKaoApplication;
import com.garleria.student.bean.Friend;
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

public class FriendSearchActivity extends CustomActionBarActivity implements AdapterView.OnItemClickListener,IXListViewLoadMore,IXListViewRefreshListener{

    private EditText content_et;
    private String url;
    private FriendListAdapter adapter;
    private TextView hint_tv;
    private XListView list_xlv;
    private ImageView empty_iv;
    private String searchContent;
    /**
     * Zero-based page sent as the "p" parameter; initAdapter also reads it to choose between
     * replacing and appending.
     */
    private int page=0;
    private static final String TAG = "FriendSearchActivity";


    /**
     * Builds the intent on the application context and copies every extra from the given bundle.
     */
    public static Intent newIntent(Bundle bundle){
        Intent intent =new Intent(YiKaoApplication.getInstance(), FriendSearchActivity.class);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        setFirstTitleVisible();
        setFirstTitle("好友搜索");
        content_et = (EditText) findViewById(R.id.content_search_et);
        hint_tv = (TextView) findViewById(R.id.hint_search_tv);
        list_xlv = (XListView) findViewById(R.id.list_search_xlv);
        empty_iv = (ImageView) findViewById(R.id.empty_kao_iv);
        adapter = new FriendListAdapter(this, this, false, null);
        list_xlv.setAdapter(adapter);
        // The list does not fetch anything at start, and this activity is registered as both the
        // refresh and the load-more listener, so the first request waits for the user to search.
        list_xlv.NotRefreshAtBegin();
        list_xlv.setPullRefreshEnable(this);
        list_xlv.setPullLoadEnable(this);

    }

    private void getData(){
        showLoadingDialog();
        ArrayRequest<List<Friend>> mRequest = new ArrayRequest<List<Friend>>(url, new Response.Listener<List<Friend>>() {

            @Override
            public void onResponse(List<Friend> response) {
                dismissLoadingDialog();
                // Both indicators are stopped because this one callback answers a refresh and a
                // load-more alike.
                list_xlv.stopRefresh(Util.getCurrentDate());
                list_xlv.stopLoadMore(Util.getCurrentDate());
                if(response != null){
                    // The empty view is attached only here, so the empty image can appear only
                    // after a search has returned.
                    list_xlv.setEmptyView(empty_iv);
                    initAdapter(response);
                }
            }
        }, new TypeToken<List<Friend>>(){}.getType()) ;
        queue.add(mRequest);
        queue.start();
    }
    /**
     * With page 0 the result replaces the list. After two load-more calls page is 2, so the third
     * page is appended.
     */
    private void initAdapter(List<Friend> response) {
        if(page==0){
            adapter.addFirstPageData(response);
        }else {
            adapter.addOtherPageData(response);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        Log.i(TAG, "dispatchkeyEvent");
        // Enter is consumed by returning true, so it never reaches the text field, and it starts a
        // fresh search from page 0. All other keys take the default path.
        if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            Util.closeInputMethod(this);
            // a new search starts from the first page
            page = 0;
            getList();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    private void getList() {
        // The field is read again on each call, so refresh and load-more use whatever text is
        // there now.
        searchContent = content_et.getText().toString();
        if (!TextUtils.isEmpty(searchContent)) {
            hint_tv.setVisibility(View.GONE);
            try {
                // The keyword is URL-encoded as UTF-8 so that spaces and non-ASCII characters
                // survive in the query. For example, the second page ends with "&p=1".
                url = UrlConstants.GROUP_FRIEND_LIST + "&keyword="
                        + URLEncoder.encode(searchContent, "UTF-8") + "&mid="
                        + YiKaoApplication.getUserId_2()+"&p="
                        + page;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            getData();

        } else {
            // With empty text no request is sent and only the prompt is shown.
            toast("请先输入搜索内容!");
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        parent.getAdapter().getItem(position);

    }

    @Override
    public void onRefresh() {
        page=0;
        getList();
    }

    @Override
    public void onLoadMore() {
        page++;
        getList();

    }
}
