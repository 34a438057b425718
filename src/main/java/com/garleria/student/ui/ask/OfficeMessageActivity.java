/*
 * Shows a paged list of Ask items for the TopMessage passed in the launching intent, loaded
 * through a pull-to-refresh XListView. onRefresh and onLoadMore set the shared page counter and
 * build the request URL. getData fetches a JSON page and hands the parsed list to the adapter,
 * choosing first-page or later-page insertion by that counter. While the activity is in the
 * foreground, a broadcast receiver swaps in updated Ask objects that are already shown.
 */
package com.garleria.student.ui.ask;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garleria.lib.volley.Response;
import com.garleria.lib.volley.VolleyError;
import com.garleria.student.R;
import com.garleria.student.bean.Ask;
import com.garleria.student.bean.TopMessage;
import com.garleria.student.support.network.RequestUtils;
import com.garleria.student.support.utils.UrlConstants;
import com.garleria.student.support.utils.Util;
import com.garleria.student.ui.adapter.AskListAdapter;
import com.garleria.student.ui.messagev7.CustomActionBarActivity;

import java.util.List;

import me.maxwin.view.IXListViewLoadMore;
import me.maxwin.view.IXListViewRefreshListener;
import me.maxwin.view.XListView;

import org.json.JSONObject;

public class OfficeMessageActivity extends CustomActionBarActivity implements IXListViewRefreshListener, IXListViewLoadMore, AdapterView.OnItemClickListener {
    private int page = 0;
    private ImageView empty_iv;
    public String requestUrl = UrlConstants.TOP_MESSAGE_PUBLIC_INTERFACE;
    public static final String TOP_MESSAGE = "topMessage";
    private XListView list_xlv;
    private AskListAdapter adapter;
    private BroadcastReceiver receiver;
    private TopMessage topMessage;

    /**
     * Puts the TopMessage in the intent as a Serializable extra under TOP_MESSAGE, which onCreate
     * reads back to get the title and the URL parameters.
     */
    public static Intent getIntent(Context context, TopMessage topMessage) {
        Intent intent = new Intent(context, OfficeMessageActivity.class);
        intent.putExtra(TOP_MESSAGE, topMessage);
        return intent;
    }

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.fragment_all_ask);
        topMessage = (TopMessage) getIntent().getSerializableExtra(TOP_MESSAGE);
        setFirstTitleVisible();
        setFirstTitle(topMessage.title);
        empty_iv = (ImageView) findViewById(R.id.empty_kao_iv);
        list_xlv = (XListView) findViewById(R.id.list_all_ask_xlv);
        list_xlv.setPullRefreshEnable(this);
        list_xlv.setPullLoadEnable(this);
        list_xlv.setOnItemClickListener(this);
        list_xlv.setEmptyView(empty_iv);
        adapter = new AskListAdapter(this);
        list_xlv.setAdapter(adapter);
        // shouldRefresh is inherited; when it is set, the list starts one refresh (which calls
        // onRefresh) and the flag is cleared so the refresh is not repeated.
        if (shouldRefresh) {
            list_xlv.startRefresh();
            shouldRefresh = false;
        }
    }

    private void getData(String requestUrl) {
        RequestUtils.requesGet(requestUrl, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Both indicators are stopped on every response, since the same method serves both
                // refresh and load-more.
                list_xlv.stopRefresh(Util.getCurrentDate());
                list_xlv.stopLoadMore(Util.getCurrentDate());
                if (response != null) {
                    if (response.optBoolean("success")) {
                        // The "data" array is parsed with Gson into List<Ask>. An empty list
                        // leaves the adapter unchanged.
                        List<Ask> list = new Gson().fromJson(response.optJSONArray("data").toString(), new TypeToken<List<Ask>>() {
                        }.getType());
                        if (!list.isEmpty()) {
                            initAdapter(list);
                        }
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                list_xlv.stopRefresh(Util.getCurrentDate());
                list_xlv.stopLoadMore(Util.getCurrentDate());
                // Rolls the page back after a failed request so the next load-more asks for the
                // same page again. For example, if the request for p=2 fails, page returns to 1
                // and the next onLoadMore requests p=2 again.
                if (page > 0) {
                    page--;
                }
            }
        });
    }

    private void initAdapter(List<Ask> list) {
        // page is read when the response arrives, so it reflects the latest onRefresh or
        // onLoadMore call.
        if (page == 0) {
            adapter.addFirstPageData(list);
        } else {
            adapter.addOtherPageData(list);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // A new receiver is registered on each resume and unregistered in onPause, so updates
        // arrive only while the activity is in the foreground.
        receiver = new AskReceBroadcastReceiver();
        IntentFilter filter = new IntentFilter("AskReceBroadcastReceiver");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        registerReceiver(receiver, filter);
    }

    @Override
    public void onPause() {
        super.onPause();
        unregisterReceiver(receiver);
    }

    private class AskReceBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // contains and indexOf depend on Ask.equals. A matching item is replaced at the same
            // index in the adapter's own list, so its position in the list is kept.
            Ask ask = (Ask) intent.getSerializableExtra("ask");
            List<Ask> lists = adapter.getData();
            if (lists.contains(ask)) {
                int index = lists.indexOf(ask);
                lists.remove(index);
                lists.add(index, ask);
                adapter.notifyDataSetChanged();
            }
        }
    }

    public void onLoadMore() {
        page++;
        // Increments page before the request. After a refresh, the first load-more builds
        // requestUrl + "&m=…&a=…&p=1&id=…".
        getData(requestUrl + "&m=" + topMessage.arcAction + "&a=" + topMessage.arcFunction + "&p=" + page + "&id=" + topMessage.arcValue);
    }

    public void onRefresh() {
        page = 0;
        getData(requestUrl + "&m=" + topMessage.arcAction + "&a=" + topMessage.arcFunction + "&p=" + page + "&id=" + topMessage.arcValue);
    }
}
