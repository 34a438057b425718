/*
 * Shows a teacher's lessons as up to eight toggle views and moves the student on toward buying
 * one. onCreate takes the teacher id from the intent, installs a PayHandler that forwards payment
 * messages back to this activity, and starts getData; its response fills myLessons, and initViews
 * binds each lesson to a toggle view. Clicking a toggle opens that lesson's detail screen, the
 * confirm view calls doPay to open the order screen, and handleMessage routes a payment result to
 * a success, pending or failure outcome. selectedLessonIndex is the shared state that links a
 * toggle selection to doPay and handleMessage.
 */
package com.garleria.student.ui.lesson;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garleria.lib.volley.Response;
import com.garleria.lib.volley.VolleyError;
import com.garleria.student.R;
import com.garleria.student.app.YiKaoApplication;
import com.garleria.student.bean.MyLesson;
import com.garleria.student.support.network.RequestUtils;
import com.garleria.student.support.utils.UrlConstants;
import com.garleria.student.ui.messagev7.CustomActionBarActivity;
import com.garleria.student.ui.studio.pay.PayResult;
import com.garleria.student.ui.view.ToggleLessonVeiw;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class BuyLessonActivity extends CustomActionBarActivity implements Handler.Callback{

    /**价格**/
    private float ordPrice = 0.01f;
    /**
     * Static, so every instance shares it; each onCreate replaces it with a PayHandler bound to
     * the newest activity.
     */
    private static Handler mHandler;
    private String userName;
    private ProgressDialog progressDialog;

    /**老师ID*/
    private static final String TEACHER_ID = "teacher_id";

    /**课程toggle按钮的id集合**/
    private int[] lessonToggleBtnIds = {R.id.lesson_tb1,
            R.id.lesson_tb2,R.id.lesson_tb3, R.id.lesson_tb4, R.id.lesson_tb5,
            R.id.lesson_tb6, R.id.lesson_tb7, R.id.lesson_tb8};
    private Dialog dialog;
    /**弹出框指针***/
    private AlertDialog dialogPionter;
    /**课程集合**/
    private List<MyLesson> myLessons = new ArrayList<MyLesson>();
    /**课程控件集合**/
    private List<ToggleLessonVeiw> toggleButtons = new ArrayList<ToggleLessonVeiw>();
    /**课程下标（选中）**/
    private int selectedLessonIndex = -1;

    /**老师ID*/
    private String teacherID = "259";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_lesson);
        // Each check guards the next: no intent, no extras bundle or no teacher_id extra all leave
        // the default id in place.
        if(getIntent() != null
                && getIntent().getExtras() != null
                && getIntent().getStringExtra(TEACHER_ID) != null){
            teacherID = getIntent().getStringExtra(TEACHER_ID);
        }
        // Created before the request starts so that a payment message can reach this instance; the
        // handler holds the activity only through a weak reference.
        mHandler = new PayHandler(this);
        getData();
    }

    /**
     * 老师课程列表接口
     */
    private void getData() {
        // Appends the teacher id as the mid parameter with a leading &, so the constant must
        // already end in a query string.
        String requestUrl = UrlConstants.COURSE_LIST_TEACHER + "&mid="
                + teacherID;
        // A local dialog, separate from the progressDialog field; each callback below dismisses
        // it.
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.show();
        RequestUtils.requesGet(requestUrl, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                progressDialog.dismiss();
                // A null response or a false success flag leaves the old list and views in place
                // and shows no message; only a request error reaches the toast below.
                if (response != null && response.optBoolean("success")) {
                    Gson gson = new Gson();
                    // Replaces the list with one parsed from the data array; the success path
                    // expects that array to be present.
                    myLessons = gson.fromJson(response.optJSONArray("data").toString(), new TypeToken<List<MyLesson>>() {
                    }.getType());
                    /**初始化界面**/
                    initViews();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                Toast.makeText(BuyLessonActivity.this, "课程加载失败，请稍后重试！", Toast.LENGTH_SHORT).show();
            }
        }, mTagString);
    }

    /**
     * 初始化界面
     */
    private void initViews() {
        // Clearing first keeps toggleButtons aligned with positions 0..n-1 if the views are bound
        // again.
        toggleButtons.clear();
        int maxLesson;
        // Caps the count at the number of toggle views: 3 lessons fill tb1 to tb3, and 12 lessons
        // fill only the first 8; views past the cap keep the visibility set by the layout.
        if(myLessons.size() < lessonToggleBtnIds.length){
            maxLesson = myLessons.size();
        }else{
            maxLesson = lessonToggleBtnIds.length;
        }
        for(int i = 0; i < maxLesson; i++){
            ToggleLessonVeiw tlv = (ToggleLessonVeiw) findViewById(lessonToggleBtnIds[i]);
            tlv.setVisibility(View.VISIBLE);
            MyLesson lesson = myLessons.get(i);
            toggleButtons.add(tlv);
            // star must be a parseable number string; numbers is turned into text by concatenation
            // with an empty string.
            tlv.setAll(lesson.title,lesson.describe,lesson.price,lesson.eachtime,Float.parseFloat(lesson.star),lesson.vtype, "" + lesson.numbers);
            tlv.setOnClickListener(this);
            // The tag carries the lesson itself, which onClick reads back instead of looking up an
            // index.
            tlv.setTag(lesson);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.lesson_tb1:
            case R.id.lesson_tb2:
            case R.id.lesson_tb3:
            case R.id.lesson_tb4:
            case R.id.lesson_tb5:
            case R.id.lesson_tb6:
            case R.id.lesson_tb7:
            case R.id.lesson_tb8:
                MyLesson myLesson = (MyLesson) v.getTag();
                // vtype "1" opens the telephone detail screen; any other value opens the other
                // detail screen with the same lesson id.
                if(myLesson.vtype.equals("1")){
                    TelephoneLessonDetailActivity.startTelephoneInstance(mContext,myLesson.id);
                }else{
                    TelephoneLessonDetailActivity.startSpocsInstance(mContext,myLesson.id);
                }
                break;

            case R.id.tv_comfirm:
                // Closes the confirm dialog, if one was shown, before ordering.
                if (dialogPionter != null) dialogPionter.dismiss();
                doPay();
                break;

            default:
                break;
        }
    }

    /**
     * 切换课程
     * @param clickId
     */
    private void toggleButtonClicked(int clickId){
        // Relies on toggleButtons and lessonToggleBtnIds sharing one order, which initViews sets
        // up.
        for (int i = 0; i < toggleButtons.size(); i++) {
            ToggleLessonVeiw toggleButton = toggleButtons.get(i);
            if (clickId == lessonToggleBtnIds[i]) {
                // Clicking a checked view again unchecks it: tapping tb3 twice sets
                // selectedLessonIndex to 2 and then back to -1, while every other view is
                // unchecked.
                toggleButton.setChecked(!toggleButton.isChecked());
                selectedLessonIndex = toggleButton.isChecked() ? i : -1;
            } else {
                toggleButton.setChecked(false);
            }
        }
    }

    /**
     * 下订单
     */
    private void doPay() {
        if (selectedLessonIndex < 0) {
            Toast.makeText(this, "请您选择要购买的课程！", Toast.LENGTH_SHORT).show();
        }else {
            try {
                // On an encoding failure the stack trace is printed and userName keeps its
                // previous value.
                userName = URLEncoder.encode(YiKaoApplication.getUserName(), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            MyLesson selectedLesson = myLessons.get(selectedLessonIndex);
            /**课程类型*/
            int flag = 1;
            // flag becomes 2 only for vtype "2"; any other vtype orders with 1.
            if(selectedLesson.vtype.equals("2")){
                flag = 2;
            }
            // Passes the id, a fixed "0", the price and the flag to the order screen, then closes
            // this screen.
            startActivity(LessonOrderActivity.newIntent(selectedLesson.id,"0",selectedLesson.price,flag));
            finish();
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        boolean isHandled = false;
        switch (msg.what) {
            case 1:
                // what 1 carries the raw payment result string in obj, and PayResult parses it
                // before the status is read.
                PayResult payResult = new PayResult((String) msg.obj);

                payResult.getResult();

                String resultStatus = payResult.getResultStatus();
                // resultStatus 为“9000”则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    // Requires selectedLessonIndex to still point at the lesson that was paid for.
                    MyLesson lesson = myLessons.get(selectedLessonIndex);
                    // vtype 1 opens the success screen with the lesson and teacher id as extras,
                    // and vtype 2 opens its own success screen; other values open neither, but the
                    // broadcast and finish below still run.
                    if(lesson.vtype.equals("1")){
                        Intent intent = new Intent(this,BuyLessonSuccessActivity.class);
                        intent.putExtra("lesson",lesson);
                        intent.putExtra("teacherID",teacherID);
                        startActivity(intent);
                    }else if(lesson.vtype.equals("2")){
                        startActivity(SpocBuySuccessActivity.newIntent());
                    }
                    // Notifies receivers registered for this action that a new lesson was bought,
                    // before this screen closes.
                    sendBroadcast(new Intent("com.garleria.student.action.newLesson"));
                    finish();
                } else {
                    // “8000”代表支付结果还在确认中
                    if (TextUtils.equals(resultStatus, "8000")) {
                       Toast.makeText(this, "支付结果确认中", Toast.LENGTH_SHORT).show();
                    } else {
                        // Any status other than the success and pending codes opens the failure
                        // screen and leaves this activity open.
                        startActivity(SpocPayFailedActivity.newIntent());
                    }
                }
                isHandled = true;
                break;
            case 2:
                Toast.makeText(this, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
                isHandled = true;
                break;
            default:
                break;
        }
        // true only for codes 1 and 2; any other message falls through as unhandled.
        return isHandled;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * A static nested class holds no implicit reference to the activity, and the weak reference
     * lets the activity be collected while messages are still queued.
     */
    public static class PayHandler extends Handler {
        private WeakReference<Callback> callBack;

        public PayHandler(Callback callback) {
            callBack = new WeakReference<Callback>(callback);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Forwards every message to the callback, which must still be reachable when the
            // message arrives.
            callBack.get().handleMessage(msg);
        }
    }


}
