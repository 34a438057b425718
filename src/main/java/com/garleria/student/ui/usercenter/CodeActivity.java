/*
 * Drives one phone-number screen that serves both new-user registration and password recovery,
 * chosen by the launching Intent's action. The code button turns on once the phone field holds 11
 * characters and passes the cellphone check. Pressing it starts a 60-second countdown and requests
 * a verification code whose type depends on that action. Submitting checks the two passwords
 * locally, then asks the server to verify the code. On success, recovery sends the MD5-hashed
 * password and closes, while registration fills a RegisterUserBean and opens the name-setting
 * screen; backing out or stopping cancels the countdown.
 */
package com.garleria.student.ui.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.garleria.lib.volley.Response;
import com.garleria.lib.volley.toolbox.JsonObjectRequest;
import com.garleria.student.R;
import com.garleria.student.app.YiKaoApplication;
import com.garleria.student.bean.RegisterUserBean;
import com.garleria.student.support.MD5;
import com.garleria.student.support.network.RequestUtils;
import com.garleria.student.support.utils.UrlConstants;
import com.garleria.student.support.utils.Util;
import com.garleria.student.ui.messagev7.SydneyBackgroudActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

public class CodeActivity extends SydneyBackgroudActivity implements View.OnClickListener {

    private EditText phone_et;

    private EditText code_et;

    private TextView code_btn;

    private Button register_btn;

    /**
     * Countdown that locks the code button and shows the seconds left; created in initView and
     * cancelled by timeFinsh.
     */
    private TimeCount timeCount;

    private String phone;

    /**
     * Holds the field text when the code button is pressed, then is replaced by the "data" value
     * of a successful code response, or set to null on failure; submit reads the field into a
     * local instead.
     */
    private String code;

    @ViewInject(R.id.pwd_register_et)
    private TextView pwd_register_et;// 密码

    @ViewInject(R.id.subpwd_register_et)
    private TextView subpwd_register_et;// 重复密码

    private RegisterUserBean userBean;

    /**
     * Becomes true only after a successful code request; until then the shared watcher never
     * enables the submit button.
     */
    private boolean phoneEnable;

    private static final String TAG = "RegisterActivity";

    /**
     * Set true when a code is requested and false when the countdown finishes or is cancelled;
     * only the log in onFinish reads it.
     */
    private Boolean isResetCode = true;// 是否重新发送验证码

    /**
     * Compared with the find_pwd action in onCreate, getCode and checkCode to pick recovery over
     * registration.
     */
    private String actionString = "";// 跳转意图
    
    //新意图定义
    public static Intent newIntent(String action) {
        // The application instance only supplies the package for the component; whoever receives
        // the Intent starts it.
        Intent intent = new Intent(YiKaoApplication.getInstance(), CodeActivity.class);
        intent.setAction(action);
        return intent;
    }
   

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_code);
        setFirstTitleVisible();
        // Fills the @ViewInject password fields, so it must run before initView attaches watchers
        // to them.
        ViewUtils.inject(this);
        userBean = new RegisterUserBean();
        initView();

        // A missing action becomes a single space, so the later equals calls never see null and
        // fall through to registration.
        actionString = getIntent().getAction();
        if (actionString == null) {
            actionString = " ";
        }
        if (actionString.equals("com.garleria.student.find_pwd")) {// 修改密码
            setFirstTitle("找回密码");
            register_btn.setText("确认修改");
        } else {
            setFirstTitle("注册新用户");
        }
        // Sent on every creation, whichever mode was chosen.
        Intent intent = new Intent();
        intent.setAction("忘记密码");
        sendBroadcast(intent);
    }

    private void initView() {
        phone_et = (EditText) findViewById(R.id.phone_register_et);
        code_et = (EditText) findViewById(R.id.code_register_et);
        code_btn = (TextView) findViewById(R.id.code_register_btn);
        register_btn = (Button) findViewById(R.id.submit_register_btn);
        // 60000 ms total with 1000 ms ticks; each tick shows whole seconds left, e.g. 45300 ms
        // left displays 45.
        timeCount = new TimeCount(60000, 1000);
        register_btn.setOnClickListener(this);
        code_btn.setOnClickListener(this);

        // Enables submit only when the code has exactly 6 characters, both passwords at least 6,
        // the phone exactly 11, and a code request has succeeded; it only ever turns the button
        // on, never off.
        final TextWatcher watcher = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (code_et.getText().length() == 6 && pwd_register_et.getText().length() >= 6
                        && subpwd_register_et.getText().length() >= 6 && phone_et.getText().length() == 11
                        && phoneEnable) {
                    register_btn.setEnabled(true);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        // Toggles the code button on every phone edit, then forwards to the shared watcher so
        // phone changes also recheck submit.
        phone_et.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The length test comes first, so a 10-digit entry disables the button whatever
                // Util.isCellphone returns.
                if (s.length() == 11 && Util.isCellphone(s)) {
                    code_btn.setEnabled(true);
                } else {
                    code_btn.setEnabled(false);
                }
                watcher.onTextChanged(s, start, before, count);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        code_et.addTextChangedListener(watcher);
        pwd_register_et.addTextChangedListener(watcher);
        subpwd_register_et.addTextChangedListener(watcher);

    }

    // 验证电话号码并获取验证码
    private void confirmRegisterInfo() {
        code = code_et.getText().toString();
        phone = phone_et.getText().toString();

        // An empty or badly formatted phone shows a toast and starts neither the countdown nor the
        // request.
        if (!TextUtils.isEmpty(phone)) {
            if (Util.isCellphone(phone)) {// 手机号
                // The timer starts before the request so the button is locked while waiting; a
                // failed response cancels it through timeFinsh.
                isResetCode = true;
                timeCount.start();
                getCode();
            } else {
                Toast.makeText(CodeActivity.this, "手机号格式不对", 0).show();
            }
        } else {
            Toast.makeText(CodeActivity.this, "手机号不能为空", 0).show();
        }

    }

    /**
     * 获取验证码
     */
    public void getCode() {

        String urlString = null;
        // type=2 asks for a recovery code and type=1 a registration code; the phone is appended as
        // typed.
        if (actionString.equals("com.garleria.student.find_pwd")) {
            urlString = UrlConstants.GET_CODE + "&type=2&phone=" + phone;
        } else {
            urlString = UrlConstants.GET_CODE + "&type=1&phone=" + phone;
        }
        // Method 0 is GET in Volley's numbering; with no error listener, a network error leaves
        // the countdown running to its end.
        JsonObjectRequest request = new JsonObjectRequest(0, urlString, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (response.optBoolean("success")) {
                            code = response.optString("data");
                            phoneEnable = true;
                            Toast.makeText(CodeActivity.this, "验证码已经发送到你的手机上,请注意查收", 0).show();
                        } else {
                            code = null;
                            timeFinsh();
                        }

                    }
                }, null);
        // queue is inherited from the base activity and is started after each add.
        queue.add(request);
        queue.start();
    }

    /**
     * Cancels the countdown and restores the button label and clickability; called on a failed
     * code request, a back press and onStop.
     */
    private void timeFinsh() {
        isResetCode = false;
        if (timeCount != null) {
            timeCount.cancel();
            code_btn.setText("获取验证码");
            code_btn.setClickable(true);
        }
    }

    /**
     * 验证验证码
     */
    private void checkCode(final String code, final String pwd) {
        // The code argument is the text typed at submit, and phone is the field value read just
        // before this call.
        RequestUtils.requesGet(UrlConstants.CHECK_CODE + "&ecode=" + code + "&phone=" + phone,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (response != null) {
                            if (response.optBoolean("success")) {
                                // Recovery sends the password as a lowercase MD5 hex string; only
                                // success shows a toast and closes the screen.
                                if (actionString.equals("com.garleria.student.find_pwd")) {// 忘记密码
                                    String url = UrlConstants.FIND_PWD + "&phone=" + phone + "&ecode=" + code + "&pwd="
                                            + new MD5().getMD5ofStr(pwd).toLowerCase();

                                    RequestUtils.requesGet(url, new Response.Listener<JSONObject>() {
                                        @Override
                                        public void onResponse(JSONObject response) {
                                            if (response.optBoolean("success")) {
                                                toast("密码修改成功,请重新登录");
                                                finish();
                                            }

                                        }
                                    }, null);
                                } else {// 注册用户
                                    // Registration keeps the password in plain form in the bean
                                    // and hands the bean to UserNameSettingActivity.
                                    userBean.phone = phone;
                                    userBean.ecode = code;
                                    userBean.pwd = pwd;
                                    UserNameSettingActivity.startInstance(mContext, userBean);
                                }

                            }
                        }
                    }
                }, null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.code_register_btn:
                confirmRegisterInfo();
                break;
            case R.id.submit_register_btn:
                // Length is checked before equality, e.g. "abc12" entered twice reports too short
                // rather than matching.
                String pwd1 = pwd_register_et.getText().toString();
                String pwd2 = subpwd_register_et.getText().toString();
                if (pwd1.length() < 6) {
                    toast("您的密码太短");
                } else if (!pwd1.equals(pwd2)) {
                    toast("两次输入的密码不一致,请重新输入");
                } else {
                    // This local shadows the code field, so checkCode gets the typed text, not the
                    // value from the server.
                    String code = code_et.getText().toString();
                    phone = phone_et.getText().toString();
                    checkCode(code, pwd1);
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Finishes first, then cancels the countdown so it stops ticking against a closing screen.
        timeFinsh();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isForeground = true;
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        isForeground = false;
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
        // loadingDialog comes from the base activity and is closed whenever the screen leaves the
        // foreground.
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stopping resets the button, so returning mid-countdown shows "获取验证码" and allows a new
        // request.
        timeFinsh();
    }

    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            Log.i(TAG, "isResetCode = " + String.valueOf(isResetCode));
            isResetCode = false;
            code_btn.setText("获取验证码");
            code_btn.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // Clickability, not the enabled flag, is switched here, so the button stays enabled
            // but ignores taps until onFinish or timeFinsh restores it.
            code_btn.setClickable(false);
            code_btn.setText(millisUntilFinished / 1000 + "秒后重新发送");
        }
    }

}
