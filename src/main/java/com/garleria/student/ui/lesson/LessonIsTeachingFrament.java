/*
 * Shows a paged, pull-to-refresh list of the courses being taught, loaded from the server by page
 * number, with chat, call and profile actions on each row. onResume and pull-down reset pager to
 * 0, clear myCourses and call getData, while pull-up moves to the next page and sets flag. getData
 * parses each successful reply into newCourses and posts GET_DATA_SUCCESS, and the handler appends
 * that page to myCourses and creates or refreshes the adapter. A call click disables every
 * registered call button until makeCall's reply re-enables them.
 */
package com.garleria.student.ui.lesson;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garleria.lib.ptr.PullToRefreshBase;
import com.garleria.lib.ptr.PullToRefreshListView;
import com.garleria.lib.volley.Response;
import com.garleria.lib.volley.VolleyError;
import com.garleria.student.R;
import com.garleria.student.app.YiKaoApplication;
import com.garleria.student.bean.MyStudent;
import com.garleria.student.bean.User;
import com.garleria.student.easemob.activity.ChatActivity;
import com.garleria.student.easemob.db.UserDao;
import com.garleria.student.easemob.utils.EaseMobUtils;
import com.garleria.student.support.network.RequestUtils;
import com.garleria.student.support.utils.ToastUtil;
import com.garleria.student.support.utils.UrlConstants;
import com.garleria.student.ui.usercenter.OtherUserCenterActivity;
import com.garleria.student.ui.usercenter.TeacherDetailActivityV3;
import com.garleria.student.ui.view.TeacherLessonView;
import com.lidroid.xutils.BitmapUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 正在教的课程
 *
 */
public class LessonIsTeachingFrament extends Fragment implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {
    /**
     * Holds the call dialog's layout once showHintDialog inflates it; onCreateView uses its own
     * local variable instead.
     */
    private View view;
    private BitmapUtils bitmapUtils;
    private MyStudentAdapter adapter;
    private PullToRefreshListView lv;
    private AlertDialog dialog;

    /**
     * The list the adapter reads, built up page by page; it is cleared whenever loading restarts
     * from page 0.
     */
    private List<MyStudent> myCourses;//本地数据
    /**
     * Only the most recently received page, which the handler appends to myCourses.
     */
    private List<MyStudent> newCourses;//新刷新的是数据
    /**
     * True while the latest request is a pull-up load-more, which decides the "no more data" toast
     * and the page rollback on failure.
     */
    private boolean flag = false;//刷新标记
    /**
     * Zero-based page index sent as the p parameter.
     */
    private int pager = 0;
    private static final int GET_DATA_SUCCESS = 1;
    private TextView tv_content;
    /**
     * Grade labels, indexed by member.grade minus one in getView.
     */
    private String[] grades;
    /**
     * The row course behind the last click, read by startChat and makeCall.
     */
    private MyStudent currentCourse;
    /**
     * Call buttons of every row view created so far, so they can all be disabled or enabled
     * together.
     */
    private List<ImageButton> iButtons;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_learn_lesson, null);
        grades = getResources().getStringArray(R.array.classes);
        myCourses = new ArrayList<MyStudent>();
        iButtons = new ArrayList<ImageButton>();
        lv = (PullToRefreshListView) view.findViewById(R.id.lv);
        ImageView iv_empty = (ImageView) view.findViewById(R.id.empty_kao_iv);
        // The image shows instead of the list while the adapter has no rows.
        lv.setEmptyView(iv_empty);
        lv.setOnRefreshListener(this);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Every item opens the same detail screen for the current user's id, whatever
                // position was tapped.
                Intent intent = TeacherDetailActivityV3.getLessonInstance(YiKaoApplication.getUserId_2());
                startActivity(intent);
            }
        });
        bitmapUtils = new BitmapUtils(getActivity());
        return view;
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GET_DATA_SUCCESS:

                    // Appends rather than replaces, so load-more pages accumulate after earlier
                    // ones.
                    myCourses.addAll(newCourses);
                    // The first successful load creates the adapter and attaches it, which already
                    // shows every row in myCourses.
                    if (adapter == null) {
                        adapter = new MyStudentAdapter();
                        lv.setAdapter(adapter);

                        // The guide opens at most once: only when the first load has a course and
                        // isFirstLook is still set, and haveLooked clears that; the first course
                        // is passed to it.
                        if(myCourses.size() !=0 && YiKaoApplication.isFirstLook()){
                        	YiKaoApplication.haveLooked();
            				Intent intent = new Intent(getActivity(), TeacherCourseGuideActivity.class);
                    		intent.putExtra("course", (Serializable) myCourses.get(0));
            				startActivity(intent);
            			}
                        
                    } else {
                        // An empty page on a load-more means the server has nothing beyond the
                        // current page.
                        if (newCourses.size() == 0 && flag)
                            ToastUtil.showToast(getActivity(), "没有更多数据了！");
                        adapter.notifyDataSetChanged();
                        lv.onRefreshComplete();
                    }
                    break;

                default:
                    break;
            }
        }
    };


    private void getData() {
        // For example, pager 2 sends "&p=2" together with the current user id as mid.
        String url = UrlConstants.IS_TEACHING + "&mid=" + YiKaoApplication.getUserId_2() + "&p=" + pager;
        RequestUtils.requesGet(url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // A null reply or one whose success is not true goes down the failure path, the
                // same as a network error.
                if (response != null && response.optBoolean("success")) {
                    Gson gson = new Gson();
                    // The data array is parsed through a TypeToken so Gson can build a List of
                    // MyStudent.
                    newCourses = gson.fromJson(response.optJSONArray("data").toString(), new TypeToken<List<MyStudent>>() {
                    }.getType());
                    // The list is updated by the handler, not here, so every change to myCourses
                    // goes through handleMessage.
                    handler.sendEmptyMessage(GET_DATA_SUCCESS);
                } else {
                    onLoadFailed();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onLoadFailed();
                ToastUtil.showToast(getActivity(), "加载失败");
            }
        });
    }

    private void onLoadFailed() {
        // Undoes the increment from onPullUpToRefresh so the next pull-up asks for the same page
        // again, e.g. 2 to 3 fails and returns to 2.
        if (flag) pager--;
        lv.onRefreshComplete();
    }


    @Override
    public void onClick(View view) {
        // Assumes the clicked child's accessibility parent is the row's TeacherLessonView, which
        // holds the course set in getView.
        TeacherLessonView teacherLessonView = (TeacherLessonView) view.getParentForAccessibility();
        currentCourse = teacherLessonView.getCourse();
        switch (view.getId()) {
            case R.id.ib_message:
                startChat();
                break;
            case R.id.ib_call:
                // Disables every call button, not only this one, so no second call request can
                // start while one is pending.
                view.setClickable(false);
                for (ImageButton ibButton : iButtons) {
                    ibButton.setClickable(false);
                }
                makeCall();
                break;
            case R.id.iv_photo:
                Intent intent = OtherUserCenterActivity.newIntent(currentCourse.member.id + "");
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    private void startChat() {
        // The chat partner's username comes from the conversation keyed by the member id and is
        // then looked up in the cached user list.
        EMConversation conversation = EMChatManager.getInstance().getConversation(currentCourse.member.id + "");
        String mEMUsername = conversation.getUserName();
        User user = (User) UserDao.getUserList().get(mEMUsername);
        Intent intent = new Intent(getActivity(), ChatActivity.class);
        intent.putExtra("chatType", 1);
        intent.putExtra("extra_to_em_username", mEMUsername);
        if (user != null) {
            intent.putExtra("extra_to_avatar", user.avatarUrl);
            intent.putExtra("extra_to_nickname", user.userName);
        } else {
            // With no cached user, the chat still opens without avatar or nickname extras while
            // the user is fetched in the background.
            EaseMobUtils.asyncGetUserByEMUserName(mEMUsername);
        }
        startActivity(intent);
    }

    private void makeCall() {
        // The countdown dialog opens before the request is sent, whatever the reply turns out to
        // be.
        showHintDialog();
        String url = UrlConstants.MAKE_CALL + "&mid=" + YiKaoApplication.getUserId_2() + "&ordid=" + currentCourse.ordid + "&uid=" + currentCourse.member.id + "&credit=" +
                currentCourse.surplustime + "&eachtime=" + currentCourse.eachtime;

        RequestUtils.requesGet(url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (response != null && response.optBoolean("success")) {
                    // After a successful request the buttons come back after 10 seconds (1000 * 10
                    // ms).
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            for (ImageButton button : iButtons) {
                                button.setClickable(true);
                            }
                        }
                    }, 1000 * 10);
                } else if (response != null && !response.optBoolean("success")) {
                    // After a reply that reports failure, the buttons are re-enabled at once.
                    for (ImageButton button : iButtons) {
                        button.setClickable(true);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }

    private void showHintDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        dialog = builder.create();
        // tv_content is kept in a field so that TimeCount can update the text while the dialog is
        // shown.
        view = View.inflate(getActivity(), R.layout.dialog_call_buy, null);
        tv_content = (TextView) view.findViewById(R.id.tv_content);
        dialog.setView(view, 0, 0, 0, 0);
        LinearLayout ll_button = (LinearLayout) view.findViewById(R.id.ll_button);

        ll_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Tapping the button area closes the dialog early, and the countdown keeps running
                // until its own onFinish.
                dialog.dismiss();
            }
        });

        dialog.show();
        // 15000 ms in total with a tick every 1000 ms, so the text counts down from about 15
        // seconds.
        TimeCount time = new TimeCount(15000, 1000);//构造CountDownTimer对象
        time.start();//开始计时
    }

    /**
     * Updates the dialog text each tick, then dismisses the dialog when time runs out.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            dialog.dismiss();
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            // Integer division drops the remainder, e.g. 14980 ms shows as 14 seconds.
            tv_content.setText("我们将在" + millisUntilFinished / 1000 + "秒钟左右接通您的电话，请稍等");
        }
    }

    /**
     * Reads myCourses directly, so every change to that list needs notifyDataSetChanged.
     */
    private class MyStudentAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return myCourses.size();
        }

        @Override
        public MyStudent getItem(int position) {
            return myCourses.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MyStudent myStudent = getItem(position);
            TeacherLessonView teacherLessonView;
            if (convertView == null) {
                teacherLessonView = new TeacherLessonView(getActivity(), 0);
                // Only newly created rows register their call button, so each button is added to
                // iButtons once and recycled rows reuse it.
                iButtons.add(teacherLessonView.ib_call);
            } else {
                teacherLessonView = (TeacherLessonView) convertView;
            }
            teacherLessonView.setType(0);
            // setNew receives the negation of isNew.
            teacherLessonView.setNew(!myStudent.isNew);
            teacherLessonView.setCourse(myStudent);
            teacherLessonView.tv_title.setText(myStudent.title);
            teacherLessonView.tv_name.setText(myStudent.member.username);
            teacherLessonView.tv_province.setText(myStudent.member.province);
            // Grades are treated as 1-based, e.g. grade 3 shows grades[2], and grade 0 also maps
            // to index 0.
            teacherLessonView.tv_grade.setText(grades[myStudent.member.grade != 0 ? myStudent.member.grade - 1 : myStudent.member.grade]);
            teacherLessonView.tv_left_time.setText("剩余时长：" + myStudent.surplustime + "分钟");
            teacherLessonView.tv_order_time.setText("下单：" + myStudent.ordtime);
            bitmapUtils.display(teacherLessonView.iv_photo, myStudent.member.face);
            // Every row's clickable parts report to the fragment, and onClick tells them apart by
            // view id.
            teacherLessonView.iv_photo.setOnClickListener(LessonIsTeachingFrament.this);
            teacherLessonView.ib_call.setOnClickListener(LessonIsTeachingFrament.this);
            teacherLessonView.ib_message.setOnClickListener(LessonIsTeachingFrament.this);
            return teacherLessonView;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each return to the fragment reloads the list from the first page.
        pager = 0;//初始化页数
        myCourses.clear();//清除数据
        if (adapter != null) adapter.notifyDataSetChanged();
        flag = false;
        getData();
    }

    @Override
    public void onPullDownToRefresh(
            PullToRefreshBase<ListView> refreshView) {
        // Same reset as onResume: back to page 0 with the list emptied before the request.
        pager = 0;//初始化页数
        myCourses.clear();//清除数据
        if (adapter != null) adapter.notifyDataSetChanged();
        flag = false;
        getData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Asks for the next page and marks the request as a load-more.
        pager++;
        flag = true;
        getData();
    }
}
