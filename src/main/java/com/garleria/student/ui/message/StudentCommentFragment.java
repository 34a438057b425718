/*
 * Lists student evaluation items in a paged pull-to-refresh list and lets the user delete one with
 * a long press. Refresh and load-more set the page field and call getDate. Its response updates
 * the local list copy and feeds the adapter, and the delete step indexes into that copy. A
 * confirmed delete sends a request and, on success, reloads from page 0 instead of removing the
 * row locally. When the user is not logged in, getDate posts a message to mHandler so the refresh
 * indicator stops.
 */
package com.garleria.student.ui.message;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.google.gson.reflect.TypeToken;
import com.garleria.lib.volley.Response;
import com.garleria.lib.volley.toolbox.JsonObjectRequest;
import com.garleria.student.R;
import com.garleria.student.app.YiKaoApplication;
import com.garleria.student.bean.StudentMessageEvaluate;
import com.garleria.student.support.network.ArrayRequest;
import com.garleria.student.support.utils.UrlConstants;
import com.garleria.student.support.utils.Util;
import com.garleria.student.ui.adapter.StudentMessageEvaluateAdapter;
import com.garleria.student.ui.ask.AskDetailActivity;
import com.garleria.student.ui.ask.utils.MessageOnItemClickListener;
import com.garleria.student.ui.base.BaseFragment;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.List;

import me.maxwin.view.IXListViewLoadMore;
import me.maxwin.view.IXListViewRefreshListener;
import me.maxwin.view.XListView;

import org.json.JSONObject;

/**
 * @Description: 学生点评Fragment
 */
public class StudentCommentFragment extends BaseFragment implements IXListViewLoadMore, IXListViewRefreshListener,AdapterView.OnItemLongClickListener,
        View.OnTouchListener{

    private View rootView;
    /**
     * Mirrors the rows fetched so far: page 0 replaces it and later pages append to it; the delete
     * dialog reads item ids from it.
     */
    private List<StudentMessageEvaluate> list;
    private XListView contentListView = null;
    private ImageView emptyImageView;
    private int page = 0; // 分页
    private static final int MSG_SUCCESS = 0;
    private StudentMessageEvaluateAdapter adapter;
    /**
     * Built in a field initializer, this Handler binds to the looper of the thread that constructs
     * the fragment; it only reacts to MSG_SUCCESS, by stopping the refresh indicator.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SUCCESS:
                    contentListView.stopRefresh();
                    break;
                default:
                    break;
            }
        }
    };

    private static final String TAG = "StudentCommentFragment";
    public static StudentCommentFragment fragment = null;

    public static StudentCommentFragment getInstance() {
        fragment = new StudentCommentFragment();
        return fragment;
    }


    public StudentCommentFragment(){
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (rootView == null){
            // Inflated with a null root, so no parent's layout parameters are applied to the top
            // view.
            rootView = inflater.inflate(R.layout.fragment_msg_undeterminedresponse, null);
            contentListView = (XListView) rootView.findViewById(R.id.fragment_undeterminedresponse_lv);
            emptyImageView = (ImageView) rootView.findViewById(R.id.empty_kao_iv);
            adapter = new StudentMessageEvaluateAdapter(getActivity());
            contentListView.setAdapter(adapter);
            // The base listener runs first; then the tapped item's id, author name and teacher id
            // are passed to the detail screen.
            contentListView.setOnItemClickListener(new MessageOnItemClickListener(mContext){
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    super.onItemClick(parent, view, position, id);
                    StudentMessageEvaluate studentMessageEvaluate = (StudentMessageEvaluate) parent.getItemAtPosition(position);
                    Intent intent = AskDetailActivity.newIntent(studentMessageEvaluate.id,1,studentMessageEvaluate.userInfo.userName,studentMessageEvaluate.userInfo.teacherid,true);
                    getActivity().startActivity(intent);
                }

            });
            contentListView.setOnItemLongClickListener(this);
            // Touching the empty image starts a refresh, so the user can retry when nothing was
            // loaded.
            emptyImageView.setOnTouchListener(this);
            contentListView.setPullLoadEnable(this);
            contentListView.setPullRefreshEnable(this);

        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if(parent != null) {
            parent.removeView(rootView);
        }

        return rootView;
    }

    private void initAdapter(List<StudentMessageEvaluate> list) {
        if (page == 0) {
            adapter.addFirstPageData(list);
        } else {
            adapter.addOtherPageData(list);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Unlike the other message lists, this refresh runs on every activity creation without a
        // login or shouldRefresh check; getDate handles the logged-out case.
        contentListView.startRefresh();
    }

    /**
     * The page parameter shadows the field: the URL uses the parameter, while the response reads
     * the field to choose between replacing and appending.
     */
    private void getDate(final int page) {
        Type type = new TypeToken<List<StudentMessageEvaluate>>(){}.getType();
        if (Util.isLogin()){

        ArrayRequest<List<StudentMessageEvaluate>> evaluateRequest = null;
        try {
            // The user id is URL-encoded as UTF-8, and p is the requested page, e.g. p=0 on
            // refresh and p=1 after the first load-more.
            evaluateRequest = new ArrayRequest<>(UrlConstants.EVALUATE_LIST + "&mid="
                    + URLEncoder.encode(YiKaoApplication.getUserId_2(),"utf-8") + "&p=" + page,
                    new Response.Listener<List<StudentMessageEvaluate>>() {
                        @Override
                        public void onResponse(List<StudentMessageEvaluate> list) {
                            Log.d(TAG, "studentCommentFragment getData");
                            contentListView.stopRefresh(Util.getCurrentDate());
                            contentListView.stopLoadMore(Util.getCurrentDate());
                            if (list != null) {
                                if (StudentCommentFragment.this.page == 0){
                                    StudentCommentFragment.this.list = list;
                                }else{
                                    StudentCommentFragment.this.list.addAll(list);
                                }
                                // Both branches feed the adapter, so an empty first page still
                                // reaches addFirstPageData; the empty image is attached only after
                                // an empty list arrives.
                                if (list.isEmpty()){
                                    initAdapter(list);
                                    contentListView.setEmptyView(emptyImageView);
                                }else{
                                    initAdapter(list);
                                }
                            }
                        }
                    }, type);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        queue.add(evaluateRequest);
        queue.start();
    } else {
        // With no login no request is sent, and this message stops the pull-to-refresh indicator
        // so it does not keep spinning.
        mHandler.sendEmptyMessage(MSG_SUCCESS);
    } }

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
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // pos is a list-view position, one ahead of the index into list: pos 1 deletes list
        // element 0.
        final int pos = position;
        new AlertDialog.Builder(getActivity()).setTitle("提示").setMessage("确定要删除此项吗？")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).setPositiveButton("确定",new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                    // Logging sits in its own try, so an exception while logging does not stop the
                    // delete request below.
                    try {
                        Log.i("list =", list.toString() + "list size=" + list.size());
                        Log.i("list de position", (pos - 1) + " --" + list.get(pos - 1) + "--" + list.get(pos - 1).id);
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    JsonObjectRequest objectRequest;
                    // Method 0 is GET in Volley's numbering; the item id and user id travel as
                    // query parameters, and no error listener is given.
                    objectRequest = new JsonObjectRequest(0,
                            UrlConstants.DELETE_EVALUATE + "&id=" + list.get(pos-1).id + "&mid=" + YiKaoApplication.getUserId_2(),
                            null, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Log.i("response",response.toString());
                            // On success the list is reloaded from page 0, so the deleted row goes
                            // away with the fresh data rather than being removed locally.
                            if (response != null && response.optBoolean("success")){
                                page = 0;
                                getDate(0);

                            }
                        }
                    }, null);
                    queue.add(objectRequest);
                    queue.start();

            }
        }).create().show();
        // Returning true consumes the long press, so the item click does not also fire.
        return true;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Runs for every touch event on the image, not only a completed tap, and returns false so
        // the event is not consumed.
        switch (v.getId()) {
            case R.id.empty_kao_iv:
                contentListView.startRefresh();
                break;


            default:
                break;
        }
        return false;
    }
}
