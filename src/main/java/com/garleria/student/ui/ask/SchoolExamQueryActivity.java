/*
 * Lists school exam entries for the TopMessage from the launching intent, with pull-to-refresh and
 * load-more paging. onRefresh and onLoadMore set the page counter and call getData. getData sends
 * its page along with the message's m/a/id parameters and sends the result to the adapter. Tapping
 * an entry opens it in SchoolExamWebview.
 */
package com.garleria.student.ui.ask;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.gson.reflect.TypeToken;
import com.garleria.lib.volley.Response;
import com.garleria.student.R;
import com.garleria.student.bean.SchoolExamBean;
import com.garleria.student.bean.TopMessage;
import com.garleria.student.support.network.ArrayRequest;
import com.garleria.student.support.utils.UrlConstants;
import com.garleria.student.ui.adapter.SchoolExamQueryAdapter;
import com.garleria.student.ui.messagev7.CustomActionBarActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import me.maxwin.view.IXListViewLoadMore;
import me.maxwin.view.IXListViewRefreshListener;
import me.maxwin.view.XListView;

public class SchoolExamQueryActivity extends CustomActionBarActivity implements IXListViewLoadMore, IXListViewRefreshListener, AdapterView.OnItemClickListener {

    @ViewInject(R.id.top_teacher_list_rl)
    private RelativeLayout top_teacher_list_rl;

    @ViewInject(R.id.empty_kao_iv)
    private ImageView empty_kao_iv;

    @ViewInject(R.id.list_teacher_xlv)
    private XListView xListView;

    private SchoolExamQueryAdapter adapter;

    private TopMessage topMessage;

    private int page = 0;
    private List<SchoolExamBean> list = new ArrayList<SchoolExamBean>();


    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_teacher_list);
        // The extra key "topMessage" is the one OfficeMessageActivity.TOP_MESSAGE uses.
        topMessage = (TopMessage) getIntent().getSerializableExtra("topMessage");
        setFirstTitleVisible();
        setFirstTitle(topMessage.title);
        // Injection must follow setContentView, because the @ViewInject fields are looked up in
        // the inflated layout. The fields below are null until this call.
        ViewUtils.inject(this);
        top_teacher_list_rl.setVisibility(View.GONE);
        xListView.setOnItemClickListener(this);
        xListView.setPullRefreshEnable(this);
        xListView.setPullLoadEnable(this);
        adapter = new SchoolExamQueryAdapter(this);
        xListView.setAdapter(adapter);
        // Starting a refresh triggers onRefresh, so the first page (p=0) loads as soon as the
        // activity opens.
        xListView.startRefresh();
    }

    /**
     * The page parameter hides the field. The listener captures this value, so each response is
     * routed by the page it asked for, even if the field has changed since.
     */
    public void getData(final int page) {
        showLoadingDialog();
        try {
            ArrayRequest<List<SchoolExamBean>> arrayRequest = new ArrayRequest<List<SchoolExamBean>>(UrlConstants.SCHOOL_EXAM + "m=" + topMessage.arcAction + "&a=" + topMessage.arcFunction + "&id=" + topMessage.arcValue + "&p=" + page, new Response.Listener<List<SchoolExamBean>>() {
                @Override
                public void onResponse(List<SchoolExamBean> response) {
                    dismissLoadingDialog();
                    xListView.stopLoadMore();
                    xListView.stopRefresh();
                    if (response != null) {
                        // Keeps the most recent page in list. The adapter is fed separately below.
                        list = response;
                        // An empty page shows the empty image and leaves the adapter unchanged.
                        if (response.isEmpty()) {
                            xListView.setEmptyView(empty_kao_iv);
                        } else {
                            if (page == 0) {
                                adapter.addFirstPageData(response);
                            } else {
                                adapter.addOtherPageData(response);
                            }
                        }
                    }

                }
            }, new TypeToken<List<SchoolExamBean>>() {
            }.getType());
            queue.add(arrayRequest);
            queue.start();
        } catch (Exception e) {
            xListView.setEmptyView(empty_kao_iv);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The cast assumes that every item the adapter returns is a SchoolExamBean.
        SchoolExamBean schoolExamBean = (SchoolExamBean) parent.getItemAtPosition(position);
        Intent intent = SchoolExamWebview.newIntent(schoolExamBean);
        startActivity(intent);
    }

    @Override
    public void onRefresh() {
        page = 0;
        getData(page);
    }

    @Override
    public void onLoadMore() {
        // Moves to the next page before fetching. For example, after a refresh, the first
        // load-more requests p=1.
        page = page + 1;
        getData(page);
    }
}
