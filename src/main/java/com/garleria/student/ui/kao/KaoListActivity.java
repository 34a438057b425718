/*
 * Shows a pull-to-refresh grid of users loaded page by page from a URL, with the screen title,
 * both taken from the launching intent. onCreate wires the grid, adapter and refresh listener,
 * then fetches the first page. Pulling down resets the page counter and pulling up advances it;
 * both then call getData, which appends the counter to the URL. The shared page field decides in
 * initAdapter whether a response goes to the adapter as first-page or later-page data, so it must
 * be set before getData runs.
 */
package com.garleria.student.ui.kao;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.google.gson.reflect.TypeToken;
import com.garleria.lib.ptr.PullToRefreshBase;
import com.garleria.lib.ptr.PullToRefreshGridView;
import com.garleria.lib.volley.Response;
import com.garleria.student.R;
import com.garleria.student.app.YiKaoApplication;
import com.garleria.student.bean.User;
import com.garleria.student.support.network.ArrayRequest;
import com.garleria.student.ui.global.listener.AskListAvatarOnClickListener;
import com.garleria.student.ui.messagev7.CustomActionBarActivity;
import com.garleria.student.ui.usercenter.adapter.MyFansAdapter;

import java.util.List;

public class KaoListActivity extends CustomActionBarActivity implements
        PullToRefreshBase.OnRefreshListener2<GridView> {

    public static final int MY_FANS_INDEX = 0;
    public static final int MY_FOCUS_INDEX = 1;
    public PullToRefreshGridView grid_gv;
    private MyFansAdapter adapter;
    private ImageView empty_iv;
    private String urlString;
    /**
     * Zero-based page index sent as the p query parameter; 0 marks the first page.
     */
    private int page = 0;

    /**
     * The "url" and "title" extra keys must match the ones onCreate reads back.
     */
    public static Intent newIntent(String urlString, String title) {
        Intent intent = new Intent(YiKaoApplication.getInstance(), KaoListActivity.class);
        intent.putExtra("url", urlString);
        intent.putExtra("title", title);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_my_focus_list);

        setFirstTitleVisible();
        empty_iv = (ImageView) findViewById(R.id.empty_kao_iv);
        grid_gv = (PullToRefreshGridView) findViewById(R.id.grid_my_focus_list_gv);

        Intent intent = getIntent();
        urlString = intent.getStringExtra("url");
        String title = intent.getStringExtra("title");
        setFirstTitle(title);
        grid_gv.setOnRefreshListener(this);
        grid_gv.setOnItemClickListener(new AskListAvatarOnClickListener(this));
        adapter = new MyFansAdapter(this);
        grid_gv.setAdapter(adapter);

        // page is still 0 here, so the first response goes to addFirstPageData.
        getData();

        titleTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                grid_gv.setRefreshing(false);
            }
        });
    }

    private void getData() {
        // The stored URL must already contain a query string, because the page is appended with
        // "&p="; on page 2, for example, "&p=2" is added.
        ArrayRequest<List<User>> request = new ArrayRequest<List<User>>(
                urlString + "&p=" + page,
                new Response.Listener<List<User>>() {
                    @Override
                    public void onResponse(List<User> response) {
                        // The refresh indicator is stopped before the null check, so it also ends
                        // when the response is null.
                        grid_gv.onRefreshComplete();
                        if (response != null) {
                            // The empty image is attached only after a non-null response arrives.
                            grid_gv.setEmptyView(empty_iv);
                            initAdapter(response);
                        }
                    }
                }, new TypeToken<List<User>>() {
        }.getType());

        queue.add(request);
        queue.start();
    }


    private void initAdapter(List<User> response) {
        if (page == 0) {
            adapter.addFirstPageData(response);
        } else {
            adapter.addOtherPageData(response);
        }
    }

    @Override
    public void onPullDownToRefresh(
            PullToRefreshBase<GridView> refreshView) {
        // Resetting to 0 sends the next response to addFirstPageData.
        page = 0;
        getData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
        // Incremented before the fetch, so the first pull-up requests p=1.
        ++page;
        getData();
    }
}
