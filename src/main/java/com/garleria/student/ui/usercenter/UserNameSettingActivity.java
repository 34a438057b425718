/*
 * Collects the username, the teacher-or-student choice and an optional avatar during registration,
 * then hands the partly filled RegisterUserBean to the next info screen. The bean arrives through
 * startInstance and is changed in place. Picking an avatar goes through ImageCrop: its callbacks
 * show the decoded preview and ask for an upload token, the upload helper's getToken callback
 * starts the upload, and onSucess records the stored file name and id on the bean. The submit
 * button is enabled only while the name field has text.
 */
package com.garleria.student.ui.usercenter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garleria.student.R;
import com.garleria.student.app.YiKaoApplication;
import com.garleria.student.bean.RegisterUserBean;
import com.garleria.student.support.ImageCrop;
import com.garleria.student.support.MD5;
import com.garleria.student.support.utils.QiNiuUploadUtils;
import com.garleria.student.support.utils.UrlConstants;
import com.garleria.student.ui.messagev7.SydneyBackgroudActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import org.json.JSONObject;

/**
 * 注册填写基础信息界面
 */
public class UserNameSettingActivity extends SydneyBackgroudActivity implements QiNiuUploadUtils.QiniuUploadUitlsListener,ImageCrop.ImageDealCallback {
	@ViewInject(R.id.isTeacher)
	private CheckBox isTeacher;
	@ViewInject(R.id.submit_register_btn)
	private TextView submit_register_btn;
	@ViewInject(R.id.user_name)
	private TextView user_name;
	@ViewInject(R.id.changeFace)
	private TextView changeFace;
	@ViewInject(R.id.avatar_fragment_user_centerv7_iv)
	private ImageView avatar_fragment_user_centerv7_iv;

	@ViewInject(R.id.updateProgress)
	private ProgressBar updateProgress;
	private RegisterUserBean userBean;
	private QiNiuUploadUtils qiNiuUploadUtils;
	private boolean isLoadingImage;
	private ImageCrop imageCrop;
	
	public static void startInstance(Context t,RegisterUserBean userBean){
		Intent intent = new Intent(t, UserNameSettingActivity.class);
		intent.putExtra("bean", userBean);
		t.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_name_setting_layout);
		ViewUtils.inject(this);

		userBean = (RegisterUserBean) getIntent().getSerializableExtra("bean");
		// Starts with an empty face, so a bean without an uploaded avatar carries "" rather than
		// whatever the caller put there.
		userBean.face = "";
		initListener();
		qiNiuUploadUtils = QiNiuUploadUtils.getInstance(this);
		imageCrop = new ImageCrop(this);
		imageCrop.setImageDealCallback(this);
		avatar_fragment_user_centerv7_iv.setImageResource(R.drawable.black_face);
	}

	private void initListener() {
		submit_register_btn.setOnClickListener(this);
		changeFace.setOnClickListener(this);
		avatar_fragment_user_centerv7_iv.setOnClickListener(this);
		user_name.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The check uses the raw length, so whitespace counts; trimming happens only on
				// submit.
				if (s.length() > 0) {
					submit_register_btn.setEnabled(true);
				} else {
					submit_register_btn.setEnabled(false);
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.submit_register_btn:
			userBean.username = user_name.getText().toString().trim();
			// The checkbox decides both the bean's isteacher string ("1" or "0") and which
			// follow-up screen receives the bean; the identity is also stored on the application
			// class.
			if(isTeacher.isChecked()){
				userBean.isteacher = "1";
				YiKaoApplication.putIdentityInfo(true);
				TeaInfoSettingActivity.startInstance(mContext, userBean);
			}else{
				userBean.isteacher = "0";
				YiKaoApplication.putIdentityInfo(false);
				StuInfoSettingActivity.startInstance(mContext, userBean);
			}
			break;
		case R.id.changeFace:
		case R.id.avatar_fragment_user_centerv7_iv:
			// Both the link text and the avatar image open the cropper's image-source chooser.
			imageCrop.showDialog("选择图片来源");
			break;
		default:
			break;
		}

	}
	
	@Override
	public void onSucess(String fileUrl, JSONObject resp) {
		dismissLoadingDialog();
		updateProgress.setVisibility(View.GONE);
		isLoadingImage = false;
		// The upload response must hold a "data" object; its filename and fileID become the bean's
		// face and faceId.
		userBean.face = resp.optJSONObject("data").optString("filename");
		userBean.faceId = resp.optJSONObject("data").optString("fileID");
		if(user_name.getText().length()>0){
			submit_register_btn.setEnabled(true);
		}
	}

	@Override
	public void onError(int code, String msg) {
		dismissLoadingDialog();
	}

	@Override
	public void onProgress(int percent) {
		updateProgress.setProgress(percent);
	}

	@Override
	public void onCancel() {
		dismissLoadingDialog();
	}

	@Override
	public void getToken(JSONObject object) {
		if (object != null && object.optBoolean("success")) {
			String token = object.optString("data");
			// Only a response whose success flag is true starts the upload, with the token taken
			// from its "data" string; the progress bar is shown here and hidden again in onSucess.
			qiNiuUploadUtils.uploadFile(8, token);
			updateProgress.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onBitmapDecode(Bitmap bitmap) {
		avatar_fragment_user_centerv7_iv.setImageBitmap(bitmap);
	}

	@Override
	public void onRequestNet() {
		// The token request identifies the registrant by phone number plus the lowercase MD5 hex
		// of that same phone number.
		String url = UrlConstants.GET_TOKEN_TO_REG + "&phone="
				+ userBean.phone + "&ecode="
				+ new MD5().getMD5ofStr(userBean.phone).toLowerCase();
		isLoadingImage =true;
		qiNiuUploadUtils.getToken(url);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwarding the result lets the cropper receive the picked or captured image; without it
		// the avatar flow stops after the chooser.
		imageCrop.onActivityResult(requestCode, resultCode, data);
	}
}
