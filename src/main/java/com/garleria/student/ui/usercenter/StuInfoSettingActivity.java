/*
 * Collects a student's sex, art direction, region and grade through a chain of chooser screens,
 * then registers the account. The screen is entered either with a RegisterUserBean under "bean"
 * (phone registration) or with a third-party login object under "ask", which swaps in an empty
 * bean. Each row click opens UserInfoChooseActivity with a request code. onActivityResult writes
 * the picked Conditions id into userBean and its label into a TextView, and two picks (art
 * category, province) open a follow-up chooser at once. Submit checks the bean's five fields, then
 * either hands a query string to LoginUtil for the third-party path or sends a GET to the register
 * URL and logs in on success.
 */
package com.garleria.student.ui.usercenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garleria.lib.volley.Response;
import com.garleria.lib.volley.VolleyError;
import com.garleria.student.R;
import com.garleria.student.app.HomeActivity;
import com.garleria.student.app.YiKaoApplication;
import com.garleria.student.bean.Conditions;
import com.garleria.student.bean.LoginUser;
import com.garleria.student.bean.QQ_login;
import com.garleria.student.bean.RegisterUserBean;
import com.garleria.student.bean.Sina_Login;
import com.garleria.student.bean.WeiXin_Login;
import com.garleria.student.support.MD5;
import com.garleria.student.support.network.RequestUtils;
import com.garleria.student.support.utils.UrlConstants;
import com.garleria.student.support.utils.Util;
import com.garleria.student.ui.messagev7.SydneyBackgroudActivity;
import com.garleria.student.ui.setting.LoginUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 用户信息 Activity
 */
public class StuInfoSettingActivity extends SydneyBackgroudActivity {

    /**
     * Request codes passed to UserInfoChooseActivity and matched in onActivityResult to tell which
     * chooser returned.
     */
    public static final int USER_INFO_CHOOSE_REQUEST_EID = 95;
    public static final int USER_INFO_CHOOSE_REQUEST_CLASS = 96;
    public static final int USER_INFO_CHOOSE_REQUEST_CITY = 97;
    public static final int USER_INFO_CHOOSE_REQUEST_PRO = 98;
    public static final int USER_INFO_CHOOSE_REQUEST_ART = 99;
    public static final int USER_INFO_CHOOSE_REQUEST_SEX = 100;
    /**
     * Compared against the result code, not the request code: onActivityResult only reads a pick
     * when the chooser finished with 101.
     */
    public static final int USER_INFO_CHOOSE_REQUEST_CODE = 101;
    @ViewInject(R.id.sexll)
    private ViewGroup sexll;
    @ViewInject(R.id.artll)
    private ViewGroup artll;
    @ViewInject(R.id.cityll)
    private ViewGroup cityll;
    @ViewInject(R.id.classesll)
    private ViewGroup classesll;



    @ViewInject(R.id.classestv)
    private TextView classestv;
    @ViewInject(R.id.citytv)
    private TextView citytv;
    @ViewInject(R.id.sextv)
    private TextView sextv;
    @ViewInject(R.id.arttv)
    private TextView arttv;
    @ViewInject(R.id.submit_register_btn)
    private TextView submit_register_btn;

    /**
     * Accumulates the chosen ids as strings; submit validates these fields, not the visible
     * labels.
     */
    private RegisterUserBean userBean;

    /**
     * At most one of these is set, by onCreate from the "ask" extra; on submit, the non-null one
     * picks which LoginUtil login method receives the query string.
     */
    private QQ_login mQQ_login;
    private Sina_Login mSina_Login;
    private WeiXin_Login mWeiXin_Login;


    /**
     * The three third-party overloads put their bean under "ask", while the RegisterUserBean
     * overload uses "bean", so onCreate can tell the two entry paths apart.
     */
    public static void startInstance(Activity context, QQ_login bean){
        Intent intent = new Intent(context, StuInfoSettingActivity.class);
        intent.putExtra("ask", bean);
        context.startActivity(intent);
    }

    public static void startInstance(Activity context, WeiXin_Login bean){
        Intent intent = new Intent(context, StuInfoSettingActivity.class);
        intent.putExtra("ask", bean);
        context.startActivity(intent);
    }

    public static void startInstance(Activity context, Sina_Login bean){
        Intent intent = new Intent(context, StuInfoSettingActivity.class);
        intent.putExtra("ask", bean);
        context.startActivity(intent);
    }


    public static void startInstance(Context context, RegisterUserBean bean){
        Intent intent = new Intent(context, StuInfoSettingActivity.class);
        intent.putExtra("bean", bean);
        context.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tea_info_setting_layout);
        ViewUtils.inject(this);
        setFirstTitle("个人资料");

        // When "ask" is present, any "bean" value is replaced by an empty bean, so its username
        // stays empty and submit takes the third-party branch.
        userBean = (RegisterUserBean) getIntent().getSerializableExtra("bean");
        Serializable serializable = getIntent().getSerializableExtra("ask");
        if(serializable != null) {
            userBean = new RegisterUserBean();
        }

        // instanceof is false for null, so on the phone path all three login fields stay null.
        if(serializable instanceof QQ_login){
            mQQ_login = (QQ_login) serializable;
        }else if(serializable instanceof Sina_Login){
            mSina_Login = (Sina_Login) serializable;
        }else if(serializable instanceof WeiXin_Login){
            mWeiXin_Login = (WeiXin_Login) serializable;
        }
        initListener();
    }


    private void initListener() {
        sexll.setOnClickListener(this);
        artll.setOnClickListener(this);
        cityll.setOnClickListener(this);
        classesll.setOnClickListener(this);
        submit_register_btn.setOnClickListener(this);

        // The submit button is enabled once all four labels hold text; only setEnabled(true) is
        // called here, and the shown code never disables it again.
        TextWatcher tw = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Fires for edits to any of the four labels but checks all four lengths, so the
                // last one filled in is what enables the button.
                if(classestv.length() > 0 && citytv.length() > 0 && arttv.length() > 0 && sextv.length() > 0) {
                    submit_register_btn.setEnabled(true);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        classestv.addTextChangedListener(tw);
        citytv.addTextChangedListener(tw);
        arttv.addTextChangedListener(tw);
        sextv.addTextChangedListener(tw);
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.sexll:
                // The chosen id (0, 1 or 2) comes back through onActivityResult and is stored as
                // the string userBean.sex.
                List<Conditions> list = new ArrayList<Conditions>();
                list.add(new Conditions(0, "女"));
                list.add(new Conditions(1, "男"));
                list.add(new Conditions(2, "保密"));
                UserInfoChooseActivity.startInstance(this, "性别", list, USER_INFO_CHOOSE_REQUEST_SEX);
                break;
            case R.id.artll:
                list = new ArrayList<Conditions>();
                list.add(new Conditions(669, "美术类"));
                list.add(new Conditions(670, "音乐与舞蹈类"));
                list.add(new Conditions(671, "影视与传播类"));

                // Cleared before choosing because the art pick only opens a second chooser;
                // direction is set by that second (EID) pick, so abandoning it leaves submit
                // blocked by the empty-field check.
                userBean.direction = "";
                UserInfoChooseActivity.startInstance(this, "艺术方向", list, USER_INFO_CHOOSE_REQUEST_ART);
                break;
            case R.id.cityll:
                // Region entries come from courseCategoryDBTask; province and city are both
                // cleared so that a half-finished re-pick fails the submit check.
                list = courseCategoryDBTask.queryThirdData(30);
                userBean.province = "";
                userBean.city = "";
                UserInfoChooseActivity.startInstance(this, "地区", list, USER_INFO_CHOOSE_REQUEST_PRO);
                break;
            case R.id.classesll:
                String[] classes = getResources().getStringArray(R.array.classes);

                list = new ArrayList<Conditions>();
                // Grade ids are the 1-based position in R.array.classes; the third entry gets id
                // 3.
                for (int i = 0; i < classes.length; i++) {
                    list.add(new Conditions(i + 1, classes[i]));
                }
                UserInfoChooseActivity.startInstance(this, "年级", list, USER_INFO_CHOOSE_REQUEST_CLASS);
                break;
            case R.id.submit_register_btn:
                if(TextUtils.isEmpty(userBean.sex) || TextUtils.isEmpty(userBean.direction)
                        || TextUtils.isEmpty(userBean.province) || TextUtils.isEmpty(userBean.city)
                        || TextUtils.isEmpty(userBean.grade)) {
                    toast("请完善全部信息");
                    return;
                }
                // append carries the fields shared by the third-party login calls; the phone path
                // builds its own full query on url instead.
                String url = UrlConstants.REGISTER;
                String append = "&registrationid="+ YiKaoApplication
                        .getRegistrationId()+"&eid=" + YiKaoApplication
                        .getMajorCategory()
                        + "&direction=" + userBean.direction + "&sex=" + userBean.sex + "&grade="
                        + userBean.grade + "&province=" + userBean.province + "&city=" + userBean.city;

                // An empty username marks the third-party entry; the provider's avatar URL is
                // added as face before calling LoginUtil. If no login object is set, nothing is
                // sent and the method just returns.
                if(TextUtils.isEmpty(userBean.username)){
                    if(mQQ_login != null){
                        append += "&face=" + mQQ_login.profile_image_url;
                        LoginUtil.qq_login(this, mQQ_login, append);
                    }else if(mWeiXin_Login != null){
                        append += "&face=" + mWeiXin_Login.headimageurl;
                        LoginUtil.WeiXin_login(this, mWeiXin_Login, append);
                    }else if(mSina_Login != null){
                        append += "&face=" + mSina_Login.profile_iamge_url;
                        LoginUtil.sina_login(this, mSina_Login, append);
                    }
                    return;
                }
                // The password is sent as a lower-cased MD5 digest of userBean.pwd.
                url += "&isteacher=" + userBean.isteacher
                        + "&pwd=" + new MD5().getMD5ofStr(userBean.pwd).toLowerCase();

                // Only the OS version, device model and username are URL-encoded; every other
                // value is appended raw. If encoding threw, the += would never be applied, but
                // UTF-8 is required on every Java platform.
                try{
                    url += "&device=android&systemversion=" + URLEncoder.encode(Build.VERSION.RELEASE, "utf-8")
                        + "&softwareversion=" + Util.getVersionCode() + "&registrationid=" +YiKaoApplication
                            .getRegistrationId() +
                        "&mobilemodel=" + URLEncoder.encode(Build.MODEL, "utf-8") + "&eid=" + YiKaoApplication.getMajorCategory()
                        + "&ecode=" + userBean.ecode + "&direction=" + userBean.direction
                        + "&phone=" + userBean.phone + "&username=" + URLEncoder.encode(userBean.username,"utf-8")
                        + "&face="+userBean.face + "&fileid=" + userBean.faceId
                        + "&sex=" + userBean.sex + "&grade=" + userBean.grade + "&province=" + userBean.province
                        + "&city=" + userBean.city + "&age=" + userBean.age;
                }catch(UnsupportedEncodingException e){
                    e.printStackTrace();
                }
                // The button stays unclickable until one of the two callbacks runs, which blocks a
                // second submission while the request is pending.
                showLoadingDialog("正在提交，请稍候");
                final View view = v;
                view.setClickable(false);
               
                RequestUtils.requesGet(url, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        view.setClickable(true);
                        dismissLoadingDialog();
                        // A reply without success=true or without a data object dismisses the
                        // dialog and shows nothing.
                        if (response.optBoolean("success") && response.optJSONObject("data") != null) {
                            toast("注册成功");
                            JSONObject data = response.optJSONObject("data");
                            LoginUser loginUser = new LoginUser();
                            loginUser.userName = data.optString("username");
                            loginUser.secretkey = data.optString("secretkey");
                            // isteacher is true only when the bean holds the exact string "1".
                            loginUser.isteacher = ("1".equals(userBean.isteacher)) ? true : false;
                            loginUser.majorId = data.optInt("eid");
                            loginUser.id = data.optString("id");

                            // CLEAR_TASK together with NEW_TASK makes HomeActivity the root of a
                            // fresh task; LoginUtil.loginIn is given the phone, the unhashed
                            // password and this intent.
                            Intent mIntent = new Intent(mContext, HomeActivity.class);

                            mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            LoginUtil.loginIn(StuInfoSettingActivity.this, userBean.phone, userBean.pwd, mIntent);
                        }
                    }
                }, new Response.ErrorListener() {
                    // On a network or server error the button is re-enabled and the dialog closed,
                    // so the user can retry.
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        view.setClickable(true);
                        toast("注册失败,请稍后重试");
                        dismissLoadingDialog();
                    }
                });
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled chooser returns a different result code, so this check also keeps data from
        // being read when it may be null.
        if (resultCode == USER_INFO_CHOOSE_REQUEST_CODE) {
            Conditions condition = (Conditions) data.getSerializableExtra("re_pro");
            if (requestCode == USER_INFO_CHOOSE_REQUEST_SEX) {
                sextv.setText(condition.toString());
                userBean.sex = condition.id + "";
            } else if (requestCode == USER_INFO_CHOOSE_REQUEST_ART) {
                // The art category is stored in YiKaoApplication and its id drives
                // courseCategoryDBTask.query for the second direction chooser; only that second
                // pick sets userBean.direction.
                arttv.setText(condition.toString());
                YiKaoApplication.putMajorInfo(condition);
                List<Conditions> list = courseCategoryDBTask.query(condition.id, 3);
                UserInfoChooseActivity.startInstance(this, "艺术方向", list, USER_INFO_CHOOSE_REQUEST_EID);
            } else if (requestCode == USER_INFO_CHOOSE_REQUEST_PRO) {
                // startInstance only launches the city chooser, so the label is cleared and then
                // set to the province name right away; the city name is appended when that result
                // arrives.
                List<Conditions> list = courseCategoryDBTask.queryThirdData(condition.id);
                citytv.setText("");
                UserInfoChooseActivity.startInstance(this, "城市", list, USER_INFO_CHOOSE_REQUEST_CITY);
                citytv.setText(condition.toString());
                userBean.province = condition.id + "";
            } else if (requestCode == USER_INFO_CHOOSE_REQUEST_CITY) {
                // Appended after a space, giving "Province City". If the city chooser is
                // cancelled, the label shows only the province, which can still enable the button
                // while userBean.city stays empty and submit is refused.
                citytv.append(" " + condition.toString());
                userBean.city = condition.id + "";
            } else if (requestCode == USER_INFO_CHOOSE_REQUEST_CLASS) {
                classestv.setText(condition.toString());
                userBean.grade = condition.id + "";
            } else if (requestCode == USER_INFO_CHOOSE_REQUEST_EID) {
                // Appended to the category label, so arttv reads "Category Direction" once both
                // picks are made.
                arttv.append(" " + condition.toString());
                userBean.direction = condition.id + "";
            }
        }
    }
}
