/*
 * Collects a teacher's registration profile on top of a RegisterUserBean handed over by the
 * previous screen, then submits it as one GET request and logs in on success. Sex and
 * teaching-category pickers return through onActivityResult with result code 101, and the category
 * takes two picker steps that end by setting `direction`. The job choice arrives as a
 * MessageEvent. The credential photo flows through ImageCrop, then onRequestNet fetches an upload
 * token, getToken starts the upload, and onSucess stores the returned filename in `credit`.
 * setConfirm submits only once credit, sex, direction and username are all filled.
 */
package com.garleria.student.ui.usercenter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garleria.lib.utils.LogUtils;
import com.garleria.lib.volley.Response;
import com.garleria.lib.volley.VolleyError;
import com.garleria.student.R;
import com.garleria.student.app.HomeActivity;
import com.garleria.student.app.YiKaoApplication;
import com.garleria.student.bean.Conditions;
import com.garleria.student.bean.LoginUser;
import com.garleria.student.bean.MessageEvent;
import com.garleria.student.bean.RegisterUserBean;
import com.garleria.student.support.ImageCrop;
import com.garleria.student.support.MD5;
import com.garleria.student.support.network.RequestUtils;
import com.garleria.student.support.utils.DialogTools;
import com.garleria.student.support.utils.QiNiuUploadUtils;
import com.garleria.student.support.utils.UrlConstants;
import com.garleria.student.support.utils.Util;
import com.garleria.student.ui.messagev7.SydneyBackgroudActivity;
import com.garleria.student.ui.setting.LoginUtil;
import com.garleria.student.ui.usercenter.institutions.InstitutionsMainActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class TeaInfoSettingActivity extends SydneyBackgroudActivity implements ImageCrop.ImageDealCallback, QiNiuUploadUtils.QiniuUploadUitlsListener {

    /**
     * Request codes passed to the picker activities and matched in onActivityResult to tell which
     * choice came back.
     */
    public final static int USER_INFO_CHOOSE_REQUEST_CITY = 97;
    public final static int USER_INFO_CHOOSE_REQUEST_PRO = 98;
    public final static int USER_INFO_CHOOSE_REQUEST_ART = 99;
    public final static int USER_INFO_CHOOSE_REQUEST_EID = 96;
    public final static int USER_INFO_CHOOSE_REQUEST_SEX = 100;
    @ViewInject(R.id.realName)
    private TextView realName;
    @ViewInject(R.id.info)
    private TextView info;
    @ViewInject(R.id.sex)
    private TextView sex;
    @ViewInject(R.id.job)
    private TextView job;
    @ViewInject(R.id.category)
    private TextView category;
    @ViewInject(R.id.school)
    private TextView school;
    @ViewInject(R.id.upload_image)
    private ImageView upload_image;
    @ViewInject(R.id.confirm)
    private View confirm;

    /**
     * Registration state shared by every callback: pickers, the event handler and the upload
     * callbacks write into it, and setConfirm reads it to build the request.
     */
    private RegisterUserBean userBean;
    private ImageCrop imageCrop;
    private QiNiuUploadUtils qiNiuUploadUtils;


    /**
     * The bean travels as a Serializable extra and is read back with getSerializableExtra in
     * onCreate.
     */
    public static void startInstance(Context context, RegisterUserBean bean) {
        Intent intent = new Intent(context, TeaInfoSettingActivity.class);
        intent.putExtra("bean", bean);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_info_layout);
        ViewUtils.inject(this);
        setFirstTitle("个人资料");
        userBean = (RegisterUserBean) getIntent().getSerializableExtra("bean");

        initListener();

        imageCrop = new ImageCrop(this);
        imageCrop.setImageDealCallback(this);
        qiNiuUploadUtils = QiNiuUploadUtils.getInstance(this);
    }

    private void initListener() {
        sex.setOnClickListener(this);
        job.setOnClickListener(this);
        category.setOnClickListener(this);
        upload_image.setOnClickListener(this);
        confirm.setOnClickListener(this);
    }

    @Override
    public void onEvent(MessageEvent mE) {
        // The message is expected as "id,name": the name is shown and the id is kept as the view's
        // tag, e.g. "12,Studio" shows "Studio" with tag "12". A message without a comma makes
        // temps[1] throw.
        if(mE.type == MessageEvent.MessageType.MY_RESUME_ACTIVITY){ //选择了新的职位
            String[] temps = mE.message.split(",");
            job.setText(temps[1]);
            job.setTag(temps[0]);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.confirm:
                setConfirm(v);
                break;
            case R.id.sex:
                // The ids 0, 1 and 2 come back through onActivityResult and become userBean.sex as
                // strings.
                List<Conditions> lists = new ArrayList<>();
                lists.add(new Conditions(0,"女"));
                lists.add(new Conditions(1,"男"));
                lists.add(new Conditions(2,"保密"));
                UserInfoChooseDialogActivity.startInstance(TeaInfoSettingActivity.this,"性别",lists,USER_INFO_CHOOSE_REQUEST_SEX);

                break;
            case R.id.job:
                startActivity(InstitutionsMainActivity.getInstance(mContext));
                break;
            case R.id.category:
                List<Conditions> list = new ArrayList<>();
                list.add(new Conditions(669,"美术类"));
                list.add(new Conditions(670,"音乐与舞蹈类"));
                list.add(new Conditions(671,"影视与传播类"));
                // Clearing direction makes setConfirm reject the form until both category steps
                // finish again, so an older sub-category cannot survive a new top-level choice.
                userBean.direction = "";
                UserInfoChooseActivity.startInstance(TeaInfoSettingActivity.this, "执教类型", list, USER_INFO_CHOOSE_REQUEST_ART);
                break;
            case R.id.upload_image:
                imageCrop.showDialog("选择图片来源");
                break;
        }
    }

    /**
     * Validates in two stages, credential photo first and then sex, direction and username. It
     * copies the free-text fields into the bean and sends everything as query parameters.
     */
    private void setConfirm(final View v) {
        if(TextUtils.isEmpty(userBean.credit)){
            toast("证件照为必填项，请上传");
        }else {
            String realName = this.realName.getText().toString();
            String school = this.school.getText().toString();
            String info = this.info.getText().toString();
            userBean.realName = realName;
            userBean.other = info;
            Object jobTag = job.getTag();
            // The tag exists only after a job MessageEvent; without one, orgid and orgName keep
            // whatever the bean already held.
            if(jobTag != null){
                userBean.orgid = jobTag.toString();
                userBean.orgName= job.getText().toString();
            }
            userBean.school = school;



            if(TextUtils.isEmpty(userBean.sex) || TextUtils.isEmpty(userBean.direction) || TextUtils.isEmpty(userBean.username)){
                toast("请完善全部信息");
            }else {
                String url = UrlConstants.REGISTER_TEACHER;
                url += "&isteacher=" + userBean.isteacher;
                // The password is sent as a lowercase MD5 hex string, while LoginUtil later
                // receives the raw password.
                url += "&pwd=" + new MD5().getMD5ofStr(userBean.pwd).toLowerCase();
                try {
                    // Values that may hold spaces or non-ASCII text are URL-encoded, and ids and
                    // codes are appended as they are. UTF-8 is supported on every Java platform,
                    // so the catch is not reached in practice; if it were, the += would not
                    // complete and url would lack this whole segment.
                    url += "&device=android&systemversion="+ URLEncoder.encode(Build.VERSION.RELEASE,"utf-8") + "&softwareversion=" + Util.getVersionCode()
                            +"&registrationid="+ YiKaoApplication.getRegistrationId()+"&mobilemodel="+URLEncoder.encode(Build.MODEL, "utf-8")
                            + "&eid=" + YiKaoApplication.getMajorCategory() + "&ecode=" + userBean.ecode +
                            "&direction=" + userBean.direction + "&phone=" +userBean.phone+ "&username=" + URLEncoder.encode(userBean.username, "utf-8")
                            +"&face=" + userBean.face + "&fileid=" + userBean.faceId + "&sex=" + userBean.sex + "&grade=" + userBean.grade
                            + "&province=" + userBean.province + "&city=" + userBean.city +"&age="+userBean.age+ "&orgname=" + URLEncoder.encode(userBean.orgName,"utf-8") 
                            + "&content=" +  URLEncoder.encode(userBean.other, "utf-8") + "&credit=" +userBean.credit + "&orgid=" +userBean.orgid
                            + "&truename=" + URLEncoder.encode(userBean.realName, "utf-8")+ "&schoolname=" + URLEncoder.encode(userBean.school, "utf-8");

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                showLoadingDialog("正在提交，请稍候");
                // The button stays unclickable until a response or error arrives, which blocks
                // double submission; both callbacks re-enable it.
                v.setClickable(false);
                RequestUtils.requesGet(url, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(final JSONObject res) {
                        v.setClickable(true);
                        dismissLoadingDialog();
                        // Success needs both the success flag and a data object; anything else is
                        // treated as a failure.
                        if (res.optBoolean("success") && res.optJSONObject("data") != null) {
                            toast("注册成功");
                            DialogTools.getAlertDialog(mContext, "注册成功！",
                                    "欢迎使用艺考就过，审核之后您将可以发布信息。", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // The reply data is read only when the user dismisses
                                            // the success dialog. The intent flags clear the
                                            // current task so HomeActivity becomes the new root,
                                            // and the intent is handed to LoginUtil together with
                                            // the phone and raw password.
                                            JSONObject response = res.optJSONObject("data");
                                            LogUtils.showDebugLog("register:" + response.optString("id"));
                                            LoginUser loginUser = new LoginUser();
                                            loginUser.userName = response.optString("username");
                                            loginUser.secretkey = response.optString("secretkey");
                                            loginUser.isteacher = userBean.isteacher == "1";
                                            loginUser.majorId = response.optInt("eid");
                                            loginUser.id = response.optString("id");
                                            Intent intent = new Intent(mContext, HomeActivity.class);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            LoginUtil.loginIn(TeaInfoSettingActivity.this, userBean.phone, userBean.pwd, intent);
                                        }


                                    }).show();

                        } else {
                            toast("注册失败,请稍后重试");
                        }
                    }
                },new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        v.setClickable(true);
                        toast("注册失败,请稍后重试");
                        dismissLoadingDialog();
                    }
                });

            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The cropper sees every result first, including those meant for the pickers. Only result
        // code 101 is treated as a picker answer, and it then expects data with a "re_pro" extra.
        super.onActivityResult(requestCode, resultCode, data);
        // 交给图片裁剪处理返回结果
        imageCrop.onActivityResult(requestCode, resultCode, data);
        if(resultCode == 101){
            Conditions conditions = (Conditions) data.getSerializableExtra("re_pro");
            if(requestCode == USER_INFO_CHOOSE_REQUEST_SEX){
                sex.setText(conditions.toString());
                userBean.sex = conditions.id + "";
            }else if(requestCode == USER_INFO_CHOOSE_REQUEST_ART){
                category.setText(conditions.toString());
                YiKaoApplication.putMajorInfo(conditions);
                List<Conditions> lists = courseCategoryDBTask.query(conditions.id,3);
                UserInfoChooseActivity.startInstance(TeaInfoSettingActivity.this,"执教类型",lists, USER_INFO_CHOOSE_REQUEST_EID);
            }else if(requestCode == USER_INFO_CHOOSE_REQUEST_EID){
                category.append(" "+conditions.toString());
                userBean.direction = conditions.id + "";
            }
        }

    }

    @Override
    public void onSucess(String s, JSONObject jsonObject) {
        // The stored filename is what setConfirm checks before it will submit; a reply without a
        // data object throws here.
        userBean.credit = jsonObject.optJSONObject("data").optString("filename");
    }

    /**
     * Upload errors, progress and cancel leave `credit` unchanged, so setConfirm keeps asking for
     * the credential photo.
     */
    @Override
    public void onError(int i, String s) {

    }

    @Override
    public void onProgress(int i) {

    }

    @Override
    public void onCancel() {

    }

    /**
     * The upload starts only when the token reply has its success flag set; a null or failed reply
     * leaves nothing uploaded.
     */
    @Override
    public void getToken(JSONObject jsonObject) {
        if(jsonObject != null) {
            if (jsonObject.optBoolean("success")) {
                qiNiuUploadUtils.uploadFile(8, jsonObject.optString("data"));
            }
        }
    }

    /**
     * Shows the decoded image as a preview; the stored value is the uploaded filename, not this
     * bitmap.
     */
    @Override
    public void onBitmapDecode(Bitmap bmp) {
        upload_image.setImageBitmap(bmp);
    }

    /**
     * Called when a cropped image is ready to upload. The token request is keyed by phone, with
     * the lowercase MD5 of the phone as ecode.
     */
    @Override
    public void onRequestNet() {
        String tokenUrl = UrlConstants.GET_TOKEN_TO_REG+"&phone="+ userBean.phone +"&ecode="
                + new MD5().getMD5ofStr(userBean.phone).toLowerCase();
        qiNiuUploadUtils.getToken(tokenUrl);
    }
}
