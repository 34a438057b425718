/*
 * Confirms a purchased lesson and lets the student send a first question to the teacher. onCreate
 * reads the lesson and teacher id from the intent, colours two quoted phrases in the title, fills
 * a lesson view, and shows a first-purchase dialog when the application reports a first buy. On
 * submit, checkQuestionMessage must pass; the text then goes out as a chat message to the teacher
 * id, and a dialog offers the teacher page or the home screen, either of which closes this
 * activity.
 */
package com.garleria.student.ui.lesson;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.exceptions.EaseMobException;
import com.garleria.student.R;
import com.garleria.student.app.HomeActivity;
import com.garleria.student.app.YiKaoApplication;
import com.garleria.student.bean.Lesson;
import com.garleria.student.ui.messagev7.CustomActionBarActivity;
import com.garleria.student.ui.usercenter.TeacherDetailActivity;
import com.garleria.student.ui.view.ToggleLessonVeiw;

public class BuyLessonSuccessActivity extends CustomActionBarActivity {

    /**messageText*/
    private EditText mEt_message;

    /**title*/
    private TextView mTv_title;

    /**Lesson*/
    private Lesson mLesson;

    /**老师ID*/
    private String teacherID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_lesson_success);

        // Both extras are required, because initTitle and setAll read mLesson straight away.
        mLesson = (Lesson) getIntent().getSerializableExtra("lesson");
        teacherID = getIntent().getStringExtra("teacherID");
        mTv_title = (TextView) findViewById(R.id.tv_title);
        initTitle();
        ToggleLessonVeiw tlv = (ToggleLessonVeiw) findViewById(R.id.tlv_lesson);
        tlv.setAll(mLesson.title,mLesson.describe, mLesson.price,mLesson.eachtime,Float.parseFloat(mLesson.star),mLesson.vtype, "" + mLesson.numbers);

        mEt_message = (EditText) findViewById(R.id.et_message);
        Button btn_commite = (Button) findViewById(R.id.submit_btn);
        btn_commite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The message is sent and the dialog shown only when the length check passes; a
                // rejected text leaves the screen unchanged.
                if(checkQuestionMessage()){

                    sendMessage(mEt_message.getText().toString(),teacherID);
                    // The dialog opens whether or not the send worked, because sendMessage only
                    // prints a failure.
                    showOrderSuccessDialog();
                }
            }
        });

        if (YiKaoApplication.isFirstBuy()) {
            showFirstBuyDialog();
        }
    }

    /**
     * 订单提交成功提示框
     */
    private void showOrderSuccessDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(BuyLessonSuccessActivity.this);
        final AlertDialog dialog = builder.create();
        View view = View.inflate(BuyLessonSuccessActivity.this, R.layout.dialog_order_success, null);
        dialog.setView(view, 0, 0, 0, 0);

        TextView tv_other = (TextView) view.findViewById(R.id.tv_other);
        TextView tv_main = (TextView) view.findViewById(R.id.tv_main);
        tv_other.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = TeacherDetailActivity.newIntent(teacherID);
                // REORDER_TO_FRONT brings an existing teacher detail activity in the task forward
                // instead of stacking a second one.
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                dialog.dismiss();
                finish();
            }
        });

        tv_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BuyLessonSuccessActivity.this, HomeActivity.class);
                startActivity(intent);
                dialog.dismiss();
                finish();
            }
        });
        dialog.show();
    }

    private void showFirstBuyDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(BuyLessonSuccessActivity.this);
        final AlertDialog dialog = builder.create();
        View view = View.inflate(BuyLessonSuccessActivity.this, R.layout.dialog_first_buy, null);
        dialog.setView(view, 0, 0, 0, 0);

        TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
        tv_name.setText(YiKaoApplication.getUserName() + "同学，");

        LinearLayout ll_button = (LinearLayout) view.findViewById(R.id.ll_button);
        ll_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only this button acknowledges the notice; knowIt runs before the dialog closes.
                YiKaoApplication.knowIt();
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * 初始化标题拦
     */
    private void initTitle() {
        String title = "您的课程“" + mLesson.title + "”购买成功，您将在“我的课程”模块看到最新课程进展。现在可以通过消息留言，预约电话了！";

        // Finds the two quoted phrases, the lesson title and the module name; the second search
        // starts at firstEnd to skip the first pair, so the spans land on these phrases only while
        // mLesson.title holds no curly quotes of its own.
        int firstStart = title.indexOf("“", 0);
        int firstEnd = title.indexOf("”", 0);
        int secondeStart = title.indexOf("“", firstEnd);
        int secondEnd = title.indexOf("”", secondeStart);

        SpannableStringBuilder builder = new SpannableStringBuilder(title);
        ForegroundColorSpan blueSpan1 = new ForegroundColorSpan(0xff009afc);
        ForegroundColorSpan blueSpan2 = new ForegroundColorSpan(0xff009afc);
        // Span ends are exclusive, so +1 includes the closing quote; each range gets its own span
        // object because one span can cover only one range.
        builder.setSpan(blueSpan1, firstStart, firstEnd + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        builder.setSpan(blueSpan2, secondeStart, secondEnd + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        mTv_title.setText(builder);
    }

    /**
     * 强制发送消息
     */
    private void sendMessage(String message,String toID){
        // Builds a single-chat text message addressed to toID; a send exception is printed and
        // swallowed, so the caller can't tell that it failed.
        EMMessage msg = EMMessage.createSendMessage(EMMessage.Type.TXT);
        msg.setChatType(EMMessage.ChatType.Chat);
        msg.setReceipt(toID);
        TextMessageBody txtBody = new TextMessageBody(message);
        msg.addBody(txtBody);
        try {
            EMChatManager.getInstance().sendMessage(msg);
        } catch (EaseMobException e) {
            e.printStackTrace();
        }
    }


    /**
     *向老师提的问题规定30~300字之间
     */
    private boolean checkQuestionMessage() {
        boolean isCommit;
        String postMessage = mEt_message.getText().toString();
        // Length is counted in chars, and 30 to 300 inclusive passes: 29 fails, 300 passes, 301
        // fails.
        if (TextUtils.isEmpty(postMessage) || postMessage.length() < 30) {
            isCommit = false;
            Toast.makeText(this, "向老师提问的问题字数不可少于30字哦~", Toast.LENGTH_SHORT).show();
        } else {
            if (postMessage.length() > 300) {
                isCommit = false;
                Toast.makeText(this, "向老师提问的问题字数不可超过300字哦~", Toast.LENGTH_SHORT).show();
            } else {
                isCommit = true;
            }
        }
        return isCommit;
    }

}
