/*
 * Shows the signed-in student's purchased lessons in a pull-to-refresh list, loading them from the
 * server one page at a time and appending each page to myCourses. getData requests page pager, and
 * its response stores the parsed page in newCourses and posts a message to handler. The handler
 * appends the page on the main thread, creating the adapter on the first load and notifying it on
 * later loads. The adapter draws phone lessons through LessonView and SPOC lessons through a view
 * holder, and sends button and image taps back to onClick. onClick finds the tapped course and
 * opens refund, chat, payment, teacher or player screens, while onResume and pull-down restart
 * from page 0 and pull-up advances one page.
 */
package com.garleria.student.ui.lesson;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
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
import com.garleria.student.bean.BuyCourse;
import com.garleria.student.bean.User;
import com.garleria.student.easemob.activity.ChatActivity;
import com.garleria.student.easemob.db.UserDao;
import com.garleria.student.easemob.utils.EaseMobUtils;
import com.garleria.student.support.network.RequestUtils;
import com.garleria.student.support.utils.ToastUtil;
import com.garleria.student.support.utils.UrlConstants;
import com.garleria.student.support.utils.Util;
import com.garleria.student.ui.course.SpocPlayerActivity;
import com.garleria.student.ui.usercenter.TeacherDetailActivityV3;
import com.garleria.student.ui.view.LessonView;
import com.lidroid.xutils.BitmapUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class LearningLessonFragment extends Fragment implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {
    private PullToRefreshListView lv;
    private List<BuyCourse> myCourses;
    private MyAdapter adapter;
    private BitmapUtils bitmapUtils;
    private static final int PHONE_LESSON = 0;
    private static final int SPOC_LESSON = 1;
    /**
     * Course of the last tapped item control; onClick sets it, and startChat, the pay dialog and
     * confirmToPay read it later.
     */
    private BuyCourse currentCourse;
    /**
     * Zero-based page index sent as p. It is reset to 0 on resume and on pull-down, raised by
     * pull-up, and lowered again when that page fails.
     */
    private int pager = 0;
    /**
     * True while the current request is a pull-up load of a further page. It decides whether a
     * failed request rolls pager back and whether an empty page shows the no-more-data toast.
     */
    private boolean flag = false;
    /**
     * Latest page parsed in the network callback, handed to the handler through this field rather
     * than inside the message.
     */
    private List<BuyCourse> newCourses;
    private static final int GET_DATA_SUCCESS = 2;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == GET_DATA_SUCCESS) {
                myCourses.addAll(newCourses);
                // On the first successful load the adapter is created and attached, which makes
                // the list draw myCourses; later loads only notify it and end the refresh spinner.
                if (adapter == null) {
                    adapter = new MyAdapter();
                    lv.setAdapter(adapter);
                } else {
                    // An empty page after a pull-up means the server had nothing beyond the pages
                    // already shown.
                    if (newCourses.size() == 0 && flag) {
                        ToastUtil.showToast(getActivity(), "没有更多数据了！");
                    }
                    adapter.notifyDataSetChanged();
                    lv.onRefreshComplete();
                }
            }
        }
    };

    private class MyAdapter extends BaseAdapter {

        /**
         * Two view types let the list recycle phone rows only as phone rows and SPOC rows only as
         * SPOC rows, so the casts in the two row builders receive a view of the right kind.
         */
        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            BuyCourse course = getItem(position);
            // A vtype of "1" maps to a phone lesson and "2" to a SPOC lesson; any other value
            // falls back to the phone layout.
            if (course.vtype.equals("1")) {
                return PHONE_LESSON;
            } else if (course.vtype.equals("2")) {
                return SPOC_LESSON;
            } else {
                return PHONE_LESSON;
            }
        }

        @Override
        public int getCount() {
            return myCourses.size();
        }

        @Override
        public BuyCourse getItem(int position) {
            return myCourses.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (getItemViewType(position) == PHONE_LESSON) {
                return getPhoneLessonView(position, convertView, parent);
            } else if (getItemViewType(position) == SPOC_LESSON) {
                return getSpocLessonView(position, convertView, parent);

            }
            return null;
        }

        /**
         * 得到电话课程View，且已是添加好数据的View
         */
        private View getPhoneLessonView(int position, View convertView, ViewGroup parent) {
            LessonView lessonView;
            BuyCourse course = getItem(position);

            if (null == convertView) {
                // A new LessonView is built for the course's type. A recycled one is retyped on
                // the next line, because it may have shown a course in another state.
                lessonView = new LessonView(getActivity(), getCourseType(course));
            } else {
                lessonView = (LessonView) convertView;
            }
            lessonView.setType(getCourseType(course));
            lessonView.tv_title.setText(course.title);        //课程名称
            lessonView.tv_name.setText(course.member.userName);        //老师姓名
            // Type 2 (time already used) reads as finished, while types 1 and 4 show the remaining
            // minutes; for example, surplustime 25 gives 剩余时长25分钟.
            String lessonStatus = getCourseType(course) == 2 ? "通话完成" : "剩余时长" + course.surplustime + "分钟";
            lessonView.tv_left_time.setText(lessonStatus);        //通过剩余时条判断课程状态

            String price = "总价" + course.ordfee + "元,共" + course.eachtime + "分钟";
            lessonView.tv_price.setText(price);    //课程总价
            bitmapUtils.display(lessonView.iv_photo, course.member.avatar);    //头像
            //给Item中的按钮添加点击事件
            lessonView.setCourse(course);
            lessonView.btn_pay.setOnClickListener(LearningLessonFragment.this);
            lessonView.btn_refund.setOnClickListener(LearningLessonFragment.this);
            lessonView.btn_cancel.setOnClickListener(LearningLessonFragment.this);
            lessonView.iv_message.setOnClickListener(LearningLessonFragment.this);

            return lessonView;
        }

        class ViewHolder {
            public ImageView iv_photo;
            public TextView tv_name;
            public TextView tv_title;
            public TextView tv_learned;
            public TextView tv_hint;
            public ImageView iv_pic;
            public ImageView iv_play;
            public RatingBar star;
        }

        /**
         * 得到spoc课程item
         */
        private View getSpocLessonView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Child views are looked up once per inflated row and cached in the holder tag, so a
            // recycled row skips findViewById.
            if (convertView == null) {
                convertView = View.inflate(getActivity(), R.layout.view_spoc_lesson, null);
                holder = new ViewHolder();
                holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.tv_learned = (TextView) convertView.findViewById(R.id.tv_learned);
                holder.tv_hint = (TextView) convertView.findViewById(R.id.tv_hint);
                holder.iv_photo = (ImageView) convertView.findViewById(R.id.iv_photo);
                holder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
                holder.iv_play = (ImageView) convertView.findViewById(R.id.iv_play);
                holder.star = (RatingBar) convertView.findViewById(R.id.star);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final BuyCourse course = getItem(position);
            holder.star.setRating(course.star);  //老师评分
            holder.tv_name.setText(course.member.userName);//老师名称
            bitmapUtils.display(holder.iv_photo, course.member.avatar);
            bitmapUtils.display(holder.iv_pic, course.message.litpic);
            holder.tv_title.setText(course.title);//课程标题
            // An isall of "1" marks a course series and "0" a single lesson. Each case sets its
            // own texts and its own row tap target.
            if (course.isall.equals("1")) {
                //课程系列
                holder.tv_learned.setText("已学习" + course.message.message + "节");
                holder.tv_hint.setVisibility(View.VISIBLE);
                holder.tv_hint.setText("最新第" + course.message.sort + "次课程已经发布，立刻学习>>");
                // Tapping a series row opens the series screen by parentid.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TelephoneLessonDetailActivity.startSpocsInstance(getActivity(), course.message.parentid);
                    }
                });
            } else if (course.isall.equals("0")) {
                //只是单个课程 判断
                if (!course.message.message.equals(0) && !TextUtils.isEmpty(course.message.message)) {
                    //看过加时间
                    holder.tv_learned.setVisibility(View.VISIBLE);
                    // The last watch position is looked up by the video's file name, which is
                    // taken from its URL, and then formatted for display.
                    String filename = Util.getFileNameByUrl(course.message.url);
                    long existSize = YiKaoApplication.getLastWatchTime(filename);
                    holder.tv_learned.setText("看到" + Util.formatTime(Long.parseLong("" + existSize)));
                } else {
                    holder.tv_learned.setVisibility(View.INVISIBLE);
                }
                holder.tv_hint.setVisibility(View.GONE);
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TelephoneLessonDetailActivity.startSpocInstance(getActivity(), course.message.id,
                                course.message.parentid);
                    }
                });
            }
            // These tags give onClick the course when the LessonView lookup fails for taps on
            // these children.
            holder.iv_pic.setTag(course);
            holder.iv_play.setTag(course);
            holder.tv_hint.setTag(course);
            holder.iv_photo.setTag(course);
            holder.tv_name.setTag(course);
            holder.iv_pic.setOnClickListener(LearningLessonFragment.this);
            holder.iv_play.setOnClickListener(LearningLessonFragment.this);
            holder.tv_hint.setOnClickListener(LearningLessonFragment.this);
            holder.iv_photo.setOnClickListener(LearningLessonFragment.this);
            holder.tv_name.setOnClickListener(LearningLessonFragment.this);
            return convertView;

        }


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_learn_lesson, null);
        //为加载容器赋值
        myCourses = new ArrayList<BuyCourse>();
        lv = (PullToRefreshListView) view.findViewById(R.id.lv);
        ImageView iv_empty = (ImageView) view.findViewById(R.id.empty_kao_iv);
        lv.setEmptyView(iv_empty);
        lv.setOnRefreshListener(this);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions start one past the first course, so position 1 maps to myCourses
                // index 0.
                String teacherID = "" + myCourses.get(position - 1).member.teacherid;
                Intent intent = TeacherDetailActivityV3.getLessonInstance(teacherID);
                startActivity(intent);
            }
        });
        //创建bitmap
        bitmapUtils = new BitmapUtils(getActivity());
        return view;
    }

    private void getData() {
        // Builds a GET for page pager of the current user's lessons in study.
        String url = UrlConstants.LESSON_IN_STUDY + "&mid=" + YiKaoApplication.getUserId_2() + "&p=" + pager;
        RequestUtils.requesGet(url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Only a successful response posts a message. A refused answer, like a network
                // error below, ends the refresh and takes back its page.
                if (response != null && response.optBoolean("success")) {
                    Gson gson = new Gson();
                    // Gson maps the data array onto BuyCourse objects. The list is handed to the
                    // handler rather than appended here.
                    newCourses = gson.fromJson(response.optJSONArray("data").toString(), new TypeToken<List<BuyCourse>>() {

                    }.getType());
                    handler.sendEmptyMessage(GET_DATA_SUCCESS);
                } else {
                    // Only a failed pull-up is rolled back, so the next pull-up asks for the same
                    // page again; for example, pager 3 returns to 2.
                    if (flag && pager > 0) {
                        pager--;
                    }
                    lv.onRefreshComplete();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (flag && pager > 0) {
                    pager--;
                }
                lv.onRefreshComplete();
            }
        });
    }

    /**
     * 根据课程的进行状态得到当前课程的类型
     */
    private int getCourseType(BuyCourse course) {
        // Type 1 is a lesson not yet started, 2 a started lesson, and 4 a lesson being refunded.
        // The refund check comes first, so a started lesson in refund is 4. For example, eachtime
        // "30" with surplustime "30" gives 1, and surplustime "18" gives 2.
        int type = 1;
        if (course.refundstatus) {//退款中
            type = 4;
        } else if (!course.eachtime.equals(course.surplustime)) {//剩余时间不等于总时间，说明课程已经开始
            type = 2;
        }
        return type;
    }

    /**
     * Item中的按钮点击监听
     */
    @Override
    public void onClick(View v) {
        // Phone rows give the course through their LessonView. If that cast or lookup throws, the
        // course is read from the tapped view's tag, which the SPOC row sets.
        try {
            LessonView parent = (LessonView) v.getParentForAccessibility();
            currentCourse = parent.getCourse();
        } catch (Exception e) {
            e.printStackTrace();
            currentCourse = (BuyCourse) v.getTag();
        }
        switch (v.getId()) {
            case R.id.btn_cancel://取消课程
                cancelLesson(currentCourse);
                break;
            case R.id.tv_name://老师姓名
            case R.id.iv_photo://老师头像
                startActivity(TeacherDetailActivityV3.getLessonInstance(currentCourse.member.teacherid + ""));
                break;
            case R.id.iv_message://与老师聊天
                startChat();
                break;
            case R.id.btn_pay://确认支付
                showConfirmPayDialog();
                break;
            case R.id.btn_refund://申请退款
                Intent intent = new Intent(getActivity(), LessonRefundActivity.class);
                intent.putExtra("course", currentCourse);
                startActivity(intent);
                break;
            case R.id.iv_pic:
            case R.id.iv_play:
            case R.id.tv_hint:
                // Playback is allowed when isLook is set or looktimes has reached playtimes. For
                // example, playtimes 3 with looktimes 3 plays, while looktimes 2 shows the
                // purchase toast.
                int playTime = Integer.parseInt(currentCourse.message.playtimes);
                int lookTime = Integer.parseInt(currentCourse.message.looktimes);
                if (currentCourse.message.isLook || lookTime >= playTime) {
                    startActivity(SpocPlayerActivity.newIntent(BuyCourse.convert2TelephoneLessonBean(currentCourse)));
                } else {
                    ToastUtil.showToast(getActivity(), "需要继续购买才能观看");
                }
                break;
        }
    }

    /**
     * 与课程老师聊天
     */
    private void startChat() {
        // The EaseMob conversation is keyed by the teacher id, and its user name becomes the chat
        // partner passed to ChatActivity.
        EMConversation conversation = EMChatManager.getInstance().getConversation(currentCourse.member.teacherid + "");
        String mEMUsername = conversation.getUserName();
        User user = UserDao.getUserList().get(mEMUsername);
        Intent intent = new Intent(getActivity(), ChatActivity.class);
        intent.putExtra("chatType", 1);
        intent.putExtra("extra_to_em_username", mEMUsername);
        // A cached user supplies the avatar and nickname. Otherwise a background fetch by user
        // name starts and the chat opens without them.
        if (user != null) {
            intent.putExtra("extra_to_avatar", user.avatarUrl);
            intent.putExtra("extra_to_nickname", user.userName);
        } else {
            EaseMobUtils.asyncGetUserByEMUserName(mEMUsername);
        }
        startActivity(intent);
    }

    /**
     * 取消课程
     */
    private void cancelLesson(BuyCourse course) {
        // Cancelling opens the same refund screen as the refund button, carrying the course.
        Intent intent = new Intent(getActivity(), LessonRefundActivity.class);
        intent.putExtra("course", course);
        startActivity(intent);
    }

    /**
     * 显示支付结算弹窗
     */
    private void showConfirmPayDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // The dialog is created first and then given its custom view with zero padding, so the
        // layout fills the dialog.
        final AlertDialog dialog = builder.create();
        View view = View.inflate(getActivity(), R.layout.dialog_confirm_pay, null);
        dialog.setView(view, 0, 0, 0, 0);
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        TextView tv_pay = (TextView) view.findViewById(R.id.tv_pay);
        tv_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // confirmToPay settles currentCourse, which is the course whose pay button opened
                // this dialog.
                dialog.dismiss();
                confirmToPay();
            }
        });
        dialog.show();
    }

    /**
     * 结算
     */
    private void confirmToPay() {
        String title = "";
        String username = "";
        try {
            // The title and user name go into the query string, so they are URL-encoded as UTF-8.
            title = URLEncoder.encode(currentCourse.title, "UTF-8");
            username = URLEncoder.encode(YiKaoApplication.getUserName(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // The query carries the user id, order id, fee and teacher id for the order being settled.
        String url = UrlConstants.LESSON_FINISH + "&mid=" + YiKaoApplication.getUserId_2() + "&title=" + title
                + "&id=" + currentCourse.ordid + "&money=" + currentCourse.ordfee + "&uid="
                + currentCourse.member.teacherid + "&username=" + username;

        // Both callbacks dismiss the progress dialog, so it closes on success, refusal or network
        // error.
        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.show();
        RequestUtils.requesGet(url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                progressDialog.dismiss();
                if (response != null && response.optBoolean("success")) {
                    // A confirmed payment opens the finish screen for the same course.
                    Intent intent = new Intent(getActivity(), LessonFinishActivity.class);
                    intent.putExtra("course", currentCourse);
                    startActivity(intent);
                } else {
                    ToastUtil.showToast(getActivity(), "确认支付失败");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                System.out.println("Error = " + error.getMessage());
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each return to the fragment reloads from page 0. The list is emptied and the adapter
        // notified before the request, so old rows are not drawn while the first page loads.
        pager = 0;
        myCourses.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        flag = false;
        getData();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // When already on page 0 the pull only ends its spinner; otherwise the list restarts from
        // page 0.
        if (pager != 0) {
            pager = 0;
            myCourses.clear();
            flag = false;
            getData();
        } else {
            lv.onRefreshComplete();
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // pager is raised before the request and flag marks it as a load-more, so a failure can
        // take the page back.
        pager++;
        flag = true;
        getData();
    }
}
