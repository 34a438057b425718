/*
 * Shows the signed-in user's already-answered questions in a paged pull-to-refresh list. A pull
 * resets page to 0 and a load-more advances it, and both call getData. getData queues a request on
 * the base class's queue and hands any returned list to initAdapter. The response reads page as it
 * stands on arrival, which decides whether rows are replaced or appended. A long-click listener
 * calls back into notifyAdapterToUpdate to drop a row locally.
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

public class AlreadyResponseFragment extends BaseFragment implements IXListViewRefreshListener, IXListViewLoadMore, MessageAskOnLongClickListener.MessageListListenerImpl {
    private View rootView;
    private ImageView empty_iv;
    private XListView list_xlv;
    private int page = 0; // 分页
    private static final int MSG_SUCCESS = 0;
    private MsgDaiResponseListAdapter adapter;

    /**
     * Holds the instance most recently built by getInstance; each call replaces it.
     */
    public static AlreadyResponseFragment fragment = null;

    public static AlreadyResponseFragment getInstance(){
        fragment = new AlreadyResponseFragment();
        return fragment;
    }

    public AlreadyResponseFragment(){

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view tree is built once per instance and reused when the view is recreated, so the
        // adapter and listeners keep their state.
        if(rootView == null){
            rootView = inflater.inflate(R.layout.fragment_msg_undeterminedresponse,container,false);
            empty_iv = (ImageView)rootView.findViewById(R.id.empty_kao_iv);
            list_xlv = (XListView)rootView.findViewById(R.id.fragment_undeterminedresponse_lv);
            list_xlv.setPullRefreshEnable(this);
            list_xlv.setPullLoadEnable(this);
            list_xlv.setOnItemClickListener(new AskListOnItemClickListener(getActivity(),1));
            list_xlv.setOnItemLongClickListener(new MessageAskOnLongClickListener(this,getActivity()));
            adapter = new MsgDaiResponseListAdapter(getActivity());
            list_xlv.setAdapter(adapter);
        }
        // A cached view may still sit in its former container, and Android will not add a view
        // that already has a parent, so it is detached first.
        ViewGroup parent = (ViewGroup)rootView.getParent();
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
        // shouldRefresh comes from the base class; clearing it makes the automatic refresh run
        // once, and only for a logged-in user.
        if (shouldRefresh) {
            shouldRefresh = false;
            if (Util.isLogin()) {
                list_xlv.startRefresh();
            }
        }
    }

    /**
     * 获取已回答的问题数据
     */
    private void getData() {
        Type type = new TypeToken<List<Ask>>() {}.getType();
        // The URL carries the user id as mid and the current page as p, e.g. p=0 on refresh and
        // p=1 after the first load-more.
        ArrayRequest <List<Ask>> request = new ArrayRequest<List<Ask>>(UrlConstants.ALREADY_ANSWERED_LIST_MSG + "&mid="+ YiKaoApplication.getUserId_2() + "&p=" + page,
                new Response.Listener<List<Ask>>() {
                    @Override
                    public void onResponse(List<Ask> list) {
                        // Both indicators are stopped because this one callback serves refresh and
                        // load-more alike.
                        list_xlv.stopRefresh(Util.getCurrentDate());
                        list_xlv.stopLoadMore(Util.getCurrentDate());
                        if (list != null){
                            // The empty image is attached only once a list arrives, so it does not
                            // show before the first response.
                            list_xlv.setEmptyView(empty_iv);
                            initAdapter(list);
                        }
                    }
                }, type);
        queue.add(request);
        queue.start();
    }

    private void initAdapter(List<Ask> list) {
        // page is read when the response arrives: 0 replaces the rows, any other value appends.
        if (page == 0){
            adapter.addFirstPageData(list);
        } else {
            adapter.addOtherPageData(list);
        }
    }

    @Override
    public void onLoadMore() {
        page = page + 1;
        getData();
    }
    @Override
    public void onRefresh() {
        page = 0;
        getData();
    }

    @Override
    public void notifyAdapterToUpdate(int position) {
        // position is a list-view position one ahead of the adapter index, so position 1 removes
        // element 0; the adapter is then told to redraw.
        adapter.getList().remove(position-1);
        adapter.notifyDataSetChanged();
    }
}
