/*
 * Shows the signed-in user's questions still waiting for an answer in a paged pull-to-refresh
 * list. Refresh sets page to 0 and load-more advances it, and both call getDate. For a logged-in
 * user, getDate queues a request and passes any returned list to initAdapter, which replaces or
 * appends rows. A long-click listener removes a row locally through notifyAdapterToUpdate. An
 * automatic refresh runs once on activity creation if the base class's shouldRefresh flag is set.
 */
package com.garleria.student.ui.message;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.gson.reflect.TypeToken;
import com.garleria.lib.volley.Response;
import com.garleria.student.R;
import com.garleria.student.app.YiKaoApplication;
import com.garleria.student.bean.Ask;
import com.garleria.student.support.network.ArrayRequest;
import com.garleria.student.support.utils.UrlConstants;
import com.garleria.student.support.utils.Util;
import com.garleria.student.ui.base.BaseFragment;
import com.garleria.student.ui.global.listener.AskListOnItemClickListener;
import com.garleria.student.ui.global.listener.MessageAskOnLongClickListener;
import com.garleria.student.ui.message.adapter.MsgDaiResponseListAdapter;

import java.lang.reflect.Type;
import java.util.List;

import me.maxwin.view.IXListViewLoadMore;
import me.maxwin.view.IXListViewRefreshListener;
import me.maxwin.view.XListView;

public class UndeterminedResponseFragment extends BaseFragment implements IXListViewLoadMore, IXListViewRefreshListener,MessageAskOnLongClickListener.MessageListListenerImpl {
    private View rootView;
    private XListView contentListView = null;
    private int page = 0; // 分页
    private static final int MSG_SUCCESS = 0;
    private MsgDaiResponseListAdapter adapter;
    private ImageView empty_iv;
    private static final String TAG = "UndeterminedResponseFragment";
    /**
     * Set to the latest instance built by getInstance.
     */
    public static UndeterminedResponseFragment fragment = null;

    public static UndeterminedResponseFragment getInstance(){
        fragment = new UndeterminedResponseFragment();
        return fragment;
    }

    public UndeterminedResponseFragment(){
        super();
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Built once and cached; later calls reuse the same view tree, adapter and listeners.
        if (rootView == null){
            rootView=inflater.inflate(R.layout.fragment_msg_undeterminedresponse, null);
            contentListView = (XListView) rootView.findViewById(R.id.fragment_undeterminedresponse_lv);
            empty_iv = (ImageView) rootView.findViewById(R.id.empty_kao_iv);
            adapter = new MsgDaiResponseListAdapter(getActivity());
            contentListView.setAdapter(adapter);
            contentListView.setOnItemClickListener(new AskListOnItemClickListener(getActivity(),1));
            contentListView.setOnItemLongClickListener(new MessageAskOnLongClickListener(this, getActivity()));
            contentListView.setPullLoadEnable(this);
            contentListView.setPullRefreshEnable(this);
        }
        // Detaching from a former container is needed because Android will not add a view that
        // already has a parent.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override 
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (shouldRefresh) {
            contentListView.startRefresh();
            shouldRefresh = false;
        }
    }

    /**
     * The page parameter is the page this request asked for; the field may have moved on by the
     * time the reply arrives.
     */
    private void getDate(final int page) {
        Type type = new TypeToken<List<Ask>>(){}.getType();
        // Without a login nothing is requested.
        if (Util.isLogin()){
        // The query string carries the user id as mid and the requested page as p.
        ArrayRequest<List<Ask>> arrayRequest = new ArrayRequest<List<Ask>>(UrlConstants.MSG_DAIHUIDA + "&mid="+ YiKaoApplication.getUserId_2() + "&p=" + page,
                new Response.Listener<List<Ask>>() {
                    @Override
                    public void onResponse(List<Ask> list) {
                        contentListView.stopRefresh(Util.getCurrentDate());
                        contentListView.stopLoadMore(Util.getCurrentDate());
                        // A null list leaves the rows unchanged and takes back a load-more's page.
                        // The empty image is attached only once a list arrives.
                        if (list != null){
                            contentListView.setEmptyView(empty_iv);
                            initAdapter(list);
                        } else if (page > 0 && page == UndeterminedResponseFragment.this.page) {
                            UndeterminedResponseFragment.this.page--;
                        }
                    }
                }, type);
        queue.add(arrayRequest);
        queue.start();
    } }

    private void initAdapter(List<Ask> list) {
        // Reads the field, so 0 replaces the rows and any later page appends.
        if (page == 0) {
            adapter.addFirstPageData(list);
        } else {
            adapter.addOtherPageData(list);
        }
    }

    @Override
    public void onRefresh() {
        page = 0;
        getDate(page);
    }

    @Override
    public void onLoadMore() {
        page++;
        getDate(page);
    }

    @Override
    public void notifyAdapterToUpdate(int position) {
        // The list-view position is one ahead of the adapter index: position 1 removes element 0,
        // then the adapter is told to redraw.
        adapter.getList().remove(position-1);
        adapter.notifyDataSetChanged();
    }
}
