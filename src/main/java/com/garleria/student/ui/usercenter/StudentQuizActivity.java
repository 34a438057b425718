/*
 * Shows a paged list of one student's questions, or of a teacher's comment list when a teacher id
 * is passed, with pull-to-refresh, load-more and long-press deletion. Each resume asks the list
 * view to refresh. A refresh resets `page` to 0 and a load-more increments it, and both then call
 * getDate. Each non-null response goes to the adapter through initAdapter and is also kept in
 * `list`. onItemLongClick indexes `list` to find the id of the question to delete. The shared
 * `page` field decides whether a response replaces or appends, so it must be set before getDate is
 * called.
 */
package com.garleria.student.ui.usercenter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ImageView;

import com.google.gson.reflect.TypeToken;
import com.garleria.lib.volley.Request;
import com.garleria.lib.volley.Response;
import com.garleria.lib.volley.toolbox.JsonObjectRequest;
import com.garleria.student.R;
import com.garleria.student.app.YiKaoApplication;
import com.garleria.student.bean.Ask;
import com.garleria.student.support.network.ArrayRequest;
import com.garleria.student.support.utils.UrlConstants;
import com.garleria.student.support.utils.Util;
import com.garleria.student.ui.global.listener.AskListOnItemClickListener;
import com.garleria.student.ui.message.adapter.MsgDaiResponseListAdapter;
import com.garleria.student.ui.messagev7.CustomActionBarActivity;

import java.lang.reflect.Type;
import java.util.List;

import me.maxwin.view.IXListViewLoadMore;
import me.maxwin.view.IXListViewRefreshListener;
import me.maxwin.view.XListView;

import org.json.JSONObject;

/**
 * 学生提问列表（我的提问 / 他的提问），长按可删除
 */
public class StudentQuizActivity extends CustomActionBarActivity implements IXListViewLoadMore,
        IXListViewRefreshListener, OnItemLongClickListener {

    /**
     * Read from the "mid" extra. It must be non-null, because onCreate calls equals on it to
     * choose the default title; it is also passed to the adapter and sent as the id in the request
     * URL.
     */
    private String studentId;
    /**
     * Null or empty selects the question-list URL in getDate; any other value selects the
     * comment-list URL.
     */
    private String teacherId;
    /**
     * When non-empty, replaces the default title chosen in onCreate.
     */
    private String title;

    /**
     * Only "mid" is set, so teacherId and title read as null and the screen shows the question
     * list under the default title.
     */
    public static Intent newIntent(String mid) {
        Intent i = new Intent(YiKaoApplication.getInstance(), StudentQuizActivity.class);
        i.putExtra("mid", mid);
        return i;
    }


    public static Intent newIntent(String mid, String teacherId, String title) {
        Intent i = new Intent(YiKaoApplication.getInstance(), StudentQuizActivity.class);
        i.putExtra("mid", mid);
        i.putExtra("teacher_id", teacherId);
        i.putExtra("title", title);
        return i;
    }

    private MsgDaiResponseListAdapter adapter;

    private XListView contentListView;

    /**
     * Zero-based page index sent as "&p=". It is 0 after a refresh or a successful delete, and
     * each load-more adds one, e.g. two load-mores after a refresh request p=2.
     */
    private int page = 0;

    private ImageView empty_iv;

    /**
     * Mirror of the rows shown by the adapter, in the same order, so a row position can be mapped
     * back to its question; null until the first response arrives.
     */
    private List<Ask> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_msg_undeterminedresponse);
        setFirstTitleVisible();
        contentListView = (XListView) findViewById(R.id.fragment_undeterminedresponse_lv);
        empty_iv = (ImageView) findViewById(R.id.empty_kao_iv);
        studentId = getIntent().getStringExtra("mid");
        teacherId = getIntent().getStringExtra("teacher_id");
        title = getIntent().getStringExtra("title");
        adapter = new MsgDaiResponseListAdapter(this, studentId);

        // The title reads as the user's own questions only when the id passed in matches the
        // logged-in user's id; any other id gets the "his questions" wording.
        if (studentId.equals(YiKaoApplication.getUserId_2())) {
            setFirstTitle("我的提问");
        } else {
            setFirstTitle("他的提问");
        }

        if (!TextUtils.isEmpty(title)) {
            setFirstTitle(title);
        }

        contentListView.setAdapter(adapter);

        // Row taps and long-presses are handled separately: taps go to the shared ask-list
        // listener, long-presses to this activity's delete dialog.
        contentListView.setOnItemClickListener(new AskListOnItemClickListener(this, 1));
        contentListView.setOnItemLongClickListener(this);
        contentListView.setPullLoadEnable(this);
        contentListView.setPullRefreshEnable(this);
    }


    /**
     * The page argument only builds the URL; the callback and initAdapter read the field `page`,
     * which onRefresh and onLoadMore set before calling here. Example: after one load-more, page
     * is 1, so the request ends in "&p=1" and the response is appended to the adapter and to
     * `list`.
     */
    private void getDate(int page) {
        Type listType = new TypeToken<List<Ask>>() {
        }.getType();
        /**
         * 如果老师的id为null或"",此时加载的为学生的提问(我的提问,他的提问) 否则,加载评论列表
         */
        String url = "";
        if (TextUtils.isEmpty(teacherId)) {
            url = UrlConstants.MY_ASK + "&id=" + studentId;
        } else {
            url = UrlConstants.GET_COMMENT_LIST + "&id=" + teacherId + "&uid=" + studentId;
        }
        ArrayRequest<List<Ask>> myAskArrayRequest = new ArrayRequest<List<Ask>>(url + "&p=" + page,
                new Response.Listener<List<Ask>>() {
                    @Override
                    public void onResponse(List<Ask> response) {
                        // Both indicators are stopped whichever gesture started the request, and
                        // this happens even when the response is null.
                        contentListView.stopRefresh(Util.getCurrentDate());
                        contentListView.stopLoadMore(Util.getCurrentDate());
                        // A null response leaves the adapter and `list` unchanged.
                        if (response != null) {
                            // The empty placeholder is attached only after the first non-null
                            // response, so it does not show while the first page is still loading.
                            contentListView.setEmptyView(empty_iv);
                            initAdapter(response);
                            // 第一页时替换数据，使列表位置与删除时的下标一致
                            if (list != null && StudentQuizActivity.this.page != 0) {
                                list.addAll(response);
                            } else {
                                list = response;
                            }
                        }
                    }
                }, listType);
        queue.add(myAskArrayRequest);
        queue.start();
    }

    /**
     * Chooses by the field `page`: page 0 replaces the adapter's rows, and any later page appends
     * to them.
     */
    private void initAdapter(List<Ask> list) {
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


    /**
     * Requests a refresh on every resume, including the first show after onCreate, so the list is
     * rebuilt whenever the user comes back to it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        contentListView.startRefresh();
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int pos, long id) {
        AlertDialog adialog = new AlertDialog.Builder(this).setTitle("提示")//
                .setMessage("确定要删除此项吗？").setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        try {
                            Log.i("list =", list.toString() + "list size=" + list.size());
                            Log.i("list de position", (pos - 1) + " --" + list.get(pos - 1) + "--" + list.get(pos - 1).id);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The delete is keyed by the question id and the logged-in user's id, not
                        // by studentId.
                        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                                Request.Method.GET,
                                UrlConstants.STUDENT_CENTER_QUIZ_DEL + "&askid=" + list.get(pos - 1).id
                                        + "&mid=" + YiKaoApplication.getUserId_2(), null,
                                new Response.Listener<JSONObject>() {
                                    @Override
                                    public void onResponse(JSONObject response) {
                                        Log.i("response", response.toString());
                                        // Only a reply whose success flag is true triggers a
                                        // reload. Page 0 is reloaded, which replaces both the
                                        // adapter rows and `list`, so positions line up again
                                        // after the removal.
                                        if (response != null && response.optBoolean("success")) {
                                            // 刷新页面
                                            page = 0;
                                            getDate(0);
                                        }
                                    }
                                }, null);
                        queue.add(jsonObjectRequest);
                        queue.start();
                    }


                }).create();
        adialog.show();


        // Returning true consumes the long press, so the normal item click does not also fire.
        return true;
    }

}
