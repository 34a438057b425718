/*
 * Shows a form for a written evaluation of up to 140 characters with a nonzero star rating and an
 * optional cropped picture, and sends it as a GET request to the evaluation endpoint. Without a
 * picture, onClick builds the request URL and calls upload directly. With a picture, onClick asks
 * QiNiuUploadUtils for a token, getToken passes the token to uploadFile, and onSucess builds the
 * same URL plus the returned file id before calling upload. The bitmap field, set only after a
 * crop result in onActivityResult, selects between these two paths. The send button is disabled
 * when a send starts and made clickable again on validation failure, on upload error, or when a
 * reply arrives.
 */
package com.garleria.student.ui.studio;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.garleria.lib.volley.Request.Method;
import com.garleria.lib.volley.Response;
import com.garleria.lib.volley.VolleyError;
import com.garleria.lib.volley.toolbox.JsonObjectRequest;
import com.garleria.student.R;
import com.garleria.student.app.YiKaoApplication;
import com.garleria.student.support.BitmapToFile;
import com.garleria.student.support.ImageCrop;
import com.garleria.student.support.utils.DialogTools;
import com.garleria.student.support.utils.QiNiuUploadUtils;
import com.garleria.student.support.utils.UrlConstants;
import com.garleria.student.support.utils.Util;
import com.garleria.student.ui.messagev7.CustomActionBarActivity;
import com.garleria.student.ui.setting.LoginUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

public class NewEvaluateActivity extends CustomActionBarActivity implements View.OnClickListener, QiNiuUploadUtils.QiniuUploadUitlsListener {

	private static final String TAG = "NewTopicActivity";

	@ViewInject(R.id.add_newtopic_v7_img)
	private ImageView addPic;
	@ViewInject(R.id.content_newtopic_v7_edit)
	private EditText contentEditText;
	@ViewInject(R.id.count_newtopic_v7_tv)
	private TextView countTextView;
	@ViewInject(R.id.newtopic_v7_rb)
	private RatingBar newtopic_v7_rb;

	private ImageCrop imageCrop;
	/**
	 * File id read from the picture upload reply in onSucess; it is only sent on the picture path,
	 * as the picid parameter.
	 */
	private int picid;
	private String contentString;
	/**
	 * Non-null only after a crop result was decoded; once set, every later send goes through the
	 * picture upload.
	 */
	private Bitmap bitmap;
	private QiNiuUploadUtils qiNiuUploadUtils;
	private String filePath;
	/**
	 * Read from the "org_id" extra, defaulting to 0 when the intent has none, and sent as the id
	 * parameter.
	 */
	private int sid;
	private String classId;
	/**
	 * Set to true just before the activity finishes after a successful post.
	 */
	private boolean needRefresh = false;

	/**
	 * Each factory names this activity as the target and differs only in the extras it adds;
	 * onCreate reads the same "org_id" and "id" keys back.
	 */
	public static Intent newIntent() {
		Intent intent = new Intent(YiKaoApplication.getInstance(), NewEvaluateActivity.class);
		return intent;
	}
	
	public static Intent newIntent(int sid) {
		Intent intent = new Intent(YiKaoApplication.getInstance(), NewEvaluateActivity.class);
		intent.putExtra("org_id", sid);
		return intent;
	}
	
	public static Intent newIntent(int sid, String classId) {
		Intent intent = new Intent(YiKaoApplication.getInstance(), NewEvaluateActivity.class);
		intent.putExtra("org_id", sid);
		intent.putExtra("id", classId);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment_layout);
		Intent intent = getIntent(); 
		sid = intent.getIntExtra("org_id", 0);
		classId = intent.getStringExtra("id");
		// Injection fills the annotated view fields, so it must run before the rating bar is made
		// visible below, or that field is still null.
		ViewUtils.inject(this);
		newtopic_v7_rb.setVisibility(View.VISIBLE);
		imageCrop = new ImageCrop(this);
		qiNiuUploadUtils = QiNiuUploadUtils.getInstance(this);
		changeBackImageButton(R.drawable.blue_back_btn);
		setFirstTitle("添加评价");
		setOperationLayoutText("发送");
		eventManager();
	}

	private void eventManager() {
		clickManager();
		contentEditText.addTextChangedListener(new TextWatcher() {

			private CharSequence temp;

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				temp = s;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// The counter counts untrimmed text, while the send check trims first. For
				// example, 143 characters ending in 5 spaces show -3 here, yet pass as 138
				// characters.
				int number = temp.length();
				countTextView.setText("" + (140 - number));
			}
		});
	}

	private void clickManager() {
		addPic.setOnClickListener(this);
		backImageButton.setOnClickListener(this);
		operationTextView.setOnClickListener(this);
	}

	@Override
	public void onBackPressed() {
		// Only non-blank text asks for confirmation; the listener passed here closes the keyboard
		// and finishes when the dialog invokes it.
		if (!TextUtils.isEmpty(contentEditText.getText().toString().trim())) {
			DialogTools.getCustomDialog(NewEvaluateActivity.this, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Util.closeInputMethod(NewEvaluateActivity.this);
					NewEvaluateActivity.this.finish();
				}
			}, "提示", "放弃这条内容？", "放弃编辑", "继续编辑");
		} else {
			Util.closeInputMethod(NewEvaluateActivity.this);
			NewEvaluateActivity.this.finish();
		}
	};

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.add_newtopic_v7_img:
			if (isLogin()) {
				imageCrop.showDialog("选择图片来源");
			}
			break;
		case R.id.operation_myactionbar_v7_tv:
			contentString = contentEditText.getText().toString().trim();
			// Disabled at once so another tap is ignored while this send is in progress; each
			// early return below restores it.
			v.setClickable(false);
			if (!isLogin()) {
				v.setClickable(true);
				return;
			}
			if (TextUtils.isEmpty(contentString)) {
				toast("请填写文字信息!");
				v.setClickable(true);
				return;
			} else if (contentString.length() > 140) {
				toast("亲,文字长度不能超过140字...");
				v.setClickable(true);
				return;
			} else if (newtopic_v7_rb.getRating() == 0) {
				toast("评价分数不能为0分");
				v.setClickable(true);
				return;
			}
			if (bitmap == null) {
				String urlString = null;
				try {
					// getRating returns a float, so four stars are sent as "&star=4.0"; the
					// content is URL-encoded as UTF-8, so a space becomes "+".
					urlString = UrlConstants.ADD_EVALUATE + "&mid=" + YiKaoApplication.getUserId_2() + "&content="
							+ URLEncoder.encode(contentString, "UTF-8") + "&id=" + sid + "&star="
							+ newtopic_v7_rb.getRating() + "&classid=" + classId;	  //课程ID
				} catch (UnsupportedEncodingException e) {
					// UTF-8 is a charset every Java platform must support; if this ran anyway,
					// urlString stays null and upload shows its failure toast.
					e.printStackTrace();
				}
				upload(urlString, v);
				return;
			}
			Log.d(TAG, "UserId=" + YiKaoApplication.getUserId_2());
			if (YiKaoApplication.isTeacher()) {
				Toast.makeText(NewEvaluateActivity.this, "亲爱的老师!暂不支持你发表评论奥...",	Toast.LENGTH_SHORT).show();
			} else {
				// onSucess later reuses the contentString captured above, so text edited after
				// this tap is not what gets posted.
				qiNiuUploadUtils.getToken(UrlConstants.ORG_DETAILS_PIC_TOKEN + "&mid=" + YiKaoApplication.getUserId_2()
					+ "&secretkey=" + YiKaoApplication.getSecretkey());
			}
			break;
		case R.id.back_myactionbar_v7_ibtn:
			onBackPressed();
			break;
		default:
			break;
		}
	}

	private void upload(String url, final View view) {
		// A null URL means the address could not be built; the button is restored and no request
		// is sent.
		if (url == null) {
			toast("上传评价失败！");
			view.setClickable(true);
			return;
		} 
		if (YiKaoApplication.isTeacher()) {
			Toast.makeText(NewEvaluateActivity.this, "亲爱的老师!暂不支持你发表评论奥...", Toast.LENGTH_SHORT).show();
			return;
		}
		// Every callback below dismisses this dialog before it handles the reply.
		showLoadingDialog();
		JsonObjectRequest request = new JsonObjectRequest(Method.GET, url, null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				dismissLoadingDialog();
				if (response != null) {
					// An ecode of -5 re-enables the view, resets the login state and returns.
					if (response.optInt("ecode") == -5) {
						view.setClickable(true);
						LoginUtil.initLoginState(mContext);
						return;
					}
					// The form closes only when the reply's success flag is true; any other reply
					// just restores the button so the user can retry.
					if (response.optBoolean("success")) {
						view.setClickable(true);
						toast("上传成功");
						Util.closeInputMethod(NewEvaluateActivity.this);
						needRefresh = true;
						NewEvaluateActivity.this.finish();
					} else {
						view.setClickable(true);
					}
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				dismissLoadingDialog();
				view.setClickable(true);
			}
		});
		queue.add(request);
		queue.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onSucess(String key, JSONObject responseInfo) {
		Log.d(TAG, responseInfo.toString());
		// Keeps the storage key of the uploaded picture as the upload reports it.
		filePath = key;
		// optInt yields 0 when the reply has no fileID, and that 0 is then sent as picid.
		picid = responseInfo.optInt("fileID");
		String urlString = null;
		try {
			urlString = UrlConstants.ADD_EVALUATE + "&mid=" + YiKaoApplication.getUserId_2() + "&content="
					+ URLEncoder.encode(contentString, "UTF-8") + "&id=" + sid + "&picid=" + picid + "&star="
					+ newtopic_v7_rb.getRating() + "&classid=" + classId;	  //课程ID
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// The send button is passed here, so a failed post makes it clickable again.
		upload(urlString, operationTextView);
	}

	@Override
	public void onError(int errorCode, String msg) {
		// Called when the picture upload fails; it restores the send button that onClick disabled
		// and shows the message.
		dismissLoadingDialog();
		operationTextView.setClickable(true);
		toast(msg);
	}

	@Override
	public void onProgress(int progress) {

	}

	@Override
	public void onCancel() {
		// Only hides the loading dialog.
		dismissLoadingDialog();
	}

	@Override
	public void getToken(JSONObject token) {
		// The upload starts only for a reply whose success flag is true, with the token string
		// taken from "data"; any other reply does nothing.
		if (token != null && token.optBoolean("success")) {
			qiNiuUploadUtils.uploadFile(token.optString("data"));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i(TAG, "data = " + data);
		switch (requestCode) {
		// Codes 1001 and 1002 pass a successful pick on to the crop helpers, and 1003 handles the
		// crop result.
		case 1001:
			if (resultCode == RESULT_OK) {
				Util.doCropCameraImage(imageCrop);
			}
			break;
		case 1002:
			if (resultCode == RESULT_OK && data != null) {
				Util.doCropPhotoImage(NewEvaluateActivity.this, data.getData(), imageCrop);
			}
			break;
		case 1003:
			if (data != null) {
				try {
					// The cropped file is decoded compressed and then written back over the same
					// path, so that file holds the compressed image.
					bitmap = Util.getCompressedBitmap(NewEvaluateActivity.this, YiKaoApplication.GLOBAL_CROPPED_PATH);
					BitmapToFile.saveBitmap(bitmap, YiKaoApplication.GLOBAL_CROPPED_PATH);
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
					Log.i(TAG, "OutOfMemoryError");
				}
				if (bitmap != null) {
					addPic.setImageBitmap(bitmap);
				}
				if (!isLogin()) {
					return;
				}
			}
			break;
		}
	}
}
