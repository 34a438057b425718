/*
 * Screen for posting a recorded question. It shows the recording time, a random wave image, the
 * chosen major and the chosen teachers, and on confirm it sends the post in three network steps.
 * First it requests an upload token. getToken then uploads the recording on a new thread, and
 * onSucess submits the question using the returned picture id. The major fields, teacher fields
 * and hintMessage are shared state: onCreate, getHint and onActivityResult fill them, and onSucess
 * reads them at submit time.
 */
package com.garleria.student.ui.ask;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garleria.lib.view.RoundImageView;
import com.garleria.lib.volley.Response;
import com.garleria.lib.volley.VolleyError;
import com.garleria.lib.volley.toolbox.JsonObjectRequest;
import com.garleria.student.R;
import com.garleria.student.app.YiKaoApplication;
import com.garleria.student.support.utils.QiNiuUploadUtils;
import com.garleria.student.support.utils.UrlConstants;
import com.garleria.student.support.utils.Util;
import com.garleria.student.ui.messagev7.CustomActionBarActivity;
import com.garleria.student.ui.setting.LoginUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Random;

import org.json.JSONObject;

public class UploadRecordActivity extends CustomActionBarActivity  implements View.OnClickListener, 
                                                                                QiNiuUploadUtils.QiniuUploadUitlsListener{

	private RelativeLayout rl_choose_major;
	private RelativeLayout rl_comment;
	private LinearLayout ll_photo;
	
	private ImageView iv_wave;
	private CheckBox isSync;
	
	private EditText et_ask;
	private String contentString;
	
	private TextView tv_major;
	private TextView tv_time;
	
	private QiNiuUploadUtils qiNiuUploadUtils;
	
	
	/**
	 * Second-level major id, sent as eid on submit. onCreate sets it from the saved default major
	 * or from the app's second category, and a major chosen in ChooseMajorActivity replaces it.
	 */
	private int eid;
	private String teachersId = "";
	private String teachersName = "";
	private String firstName = "";
	private String secondName = "";
	/**
	 * First-level major id, sent as first on submit. It is also the teacher list's filter unless
	 * the first name is 艺考生活. onCreate always overwrites this initializer.
	 */
	private int first = YiKaoApplication.getMajorCategory();
	
	private int third;
	/**
	 * Current teacher selection, handed back to TeacherListSelectedActivity so it can mark what is
	 * already picked; it stays null until a selection first returns.
	 */
	private ArrayList<String> teachersIdList;
	private ArrayList<String> teachersFaceList;
	private ArrayList<String> teachersNameList;

	
	/**
	 * Ten wave drawables. onCreate shows the one picked by nextInt(10), which yields 0 to 9 and so
	 * always indexes inside the array.
	 */
	private int[] wavsId = new int[]{R.drawable.record_wave1, R.drawable.record_wave2, R.drawable.record_wave3,
			R.drawable.record_wave4, R.drawable.record_wave5, R.drawable.record_wave6, R.drawable.record_wave7,
			R.drawable.record_wave8, R.drawable.record_wave9, R.drawable.record_wave10};
	
	private static final int CHOOSE_MAJOR = 4;
	
	/**
	 * Hint text from getHint, URL-encoded once non-empty and appended to the submit URL as
	 * message. It stays null until the hint request succeeds.
	 */
	private String hintMessage;
	private String fixedTime;
	/**
	 * Recording length in milliseconds, kept as text because it goes into the upload call and the
	 * submit URL as a string.
	 */
	private String milliSecondTime;
	
	/**
	 * Builds the start intent. The milliseconds are stored as a string extra, so 12000 becomes
	 * "12000", which onCreate reads back with getStringExtra.
	 */
	public static Intent newIntent(String timeFixead, long timeMilliSecond){
		Intent intent = new Intent(YiKaoApplication.getInstance(), UploadRecordActivity.class);
		String milli = String.valueOf(timeMilliSecond);
		intent.putExtra("record_time_fixed", timeFixead);
		intent.putExtra("record_time_milli_second", milli);
		return intent;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_upload_record);
		
		et_ask = (EditText) findViewById(R.id.et_ask);
		// The hint request is asynchronous and its response sets et_ask's hint, so et_ask must be
		// bound before the request starts.
		getHint();
		String major = YiKaoApplication.getDefaultMajor();
		tv_major = (TextView) findViewById(R.id.tv_major);
		// A saved default major takes precedence. Its first and eid are stored as strings and
		// parsed here, so a non-numeric saved value throws NumberFormatException.
		if(!TextUtils.isEmpty(major)){
			tv_major.setText(major);
			firstName = YiKaoApplication.getDefaultMajorFirstName();
			secondName = YiKaoApplication.getDefaultMajorSecondName();
			first = Integer.parseInt(YiKaoApplication.getDefaultMajorFirst());
			eid = Integer.parseInt(YiKaoApplication.getDefaultMajorEid());
		}else{
			firstName = YiKaoApplication.getMajorName();
			secondName = YiKaoApplication.getSecondMajorName();
			System.out.println("secondName = "+ secondName);
			first = YiKaoApplication.getMajorCategory();
			eid = YiKaoApplication.getSecondMajorCategory();
			tv_major.setText(firstName + "/" + secondName);
		}
		
		Intent intent = getIntent();
		fixedTime = intent.getStringExtra("record_time_fixed");
		milliSecondTime = intent.getStringExtra("record_time_milli_second");
		
		setFirstTitle("");
		backImageButton.setVisibility(View.GONE);
		back_myactionbar_v7_tv.setVisibility(View.VISIBLE);
		setOperationLayoutText("确定");
		
		int wav = new Random().nextInt(10);
		// Registers this activity as the upload listener, so the token, success, error, progress
		// and cancel callbacks below all come from this object.
		qiNiuUploadUtils = QiNiuUploadUtils.getInstance(this);
		iv_wave = (ImageView) findViewById(R.id.iv_wave);
		iv_wave.setImageResource(wavsId[wav]);
		rl_choose_major = (RelativeLayout) findViewById(R.id.rl_choose_major);
		rl_comment = (RelativeLayout) findViewById(R.id.rl_comment);
		ll_photo = (LinearLayout) findViewById(R.id.ll_photo);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_time.setText(fixedTime);
		rl_comment.setOnClickListener(this);
		rl_choose_major.setOnClickListener(this);
		operationTextView.setOnClickListener(this);
		
		isSync = (CheckBox) findViewById(R.id.isSync);
		isSync.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					isSync.setTextColor(Color.rgb(36, 162, 254));
				}else{
					isSync.setTextColor(Color.rgb(155, 155, 155));
				}
			}
		});
		
	}
	/**
	 * Fetches the question hint with a GET (method 0) for the app's major category and teacher
	 * flag. The raw text is shown in the field first, then encoded for the submit URL.
	 */
	private void getHint(){
		int isTeacher = (YiKaoApplication.isTeacher()) ? 1 : 0;
		String url = UrlConstants.GET_ASK_HINT + "&eid="
					+ YiKaoApplication.getMajorCategory() + "&isteacher=" + isTeacher;
		JsonObjectRequest jsonObjectRequest = 
				new JsonObjectRequest(0, url, null, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject jsonObject) {
						if(jsonObject != null){
							if(jsonObject.optBoolean("success")){
								hintMessage = jsonObject.optString("message");
								et_ask.setHint(hintMessage);
								if(!TextUtils.isEmpty(hintMessage)){
									try {
										hintMessage = URLEncoder.encode(hintMessage, "UTF-8");
									} catch (UnsupportedEncodingException e) {
										e.printStackTrace();
									}
								}
							}
						}
					}
				}, new Response.ErrorListener() { 

					@Override  
					public void onErrorResponse(VolleyError error) {   
						dismissLoadingDialog();
					}
				});
		queue.add(jsonObjectRequest);
		queue.start(); 

	}
	
	/**
	 * Requests an upload token for the current user; the reply arrives in getToken.
	 */
	private void UploadQiNiu(){
		String uploadPicRootUrl = UrlConstants.UPLOAD_ASK_PICS_RECORD + "&mid="
				+ YiKaoApplication.getUserId_2();
		showLoadingDialog();
		qiNiuUploadUtils.getToken(uploadPicRootUrl);
	}
	
	@Override
	public void onClick(View arg0) {
		super.onClick(arg0);
		switch (arg0.getId()) {
		case R.id.rl_choose_major:
			Intent majorIntent = new Intent(UploadRecordActivity.this, 
					ChooseMajorActivity.class);
			startActivityForResult(majorIntent, CHOOSE_MAJOR);
			break;
		case R.id.rl_comment:
			// Teachers are filtered by major, so a major must be chosen before the teacher list
			// opens.
			if(TextUtils.isEmpty(firstName)){
				toast("请选择专业方向！");
				break;
			}
			// For the 艺考生活 direction, the teacher list uses the app's major category instead of
			// the selected first id.
			if("艺考生活".equals(firstName)){
				third = YiKaoApplication.getMajorCategory();
			}else{
				third = first;
			}
			Intent intent = TeacherListSelectedActivity.newIntent(1, third);
			if(teachersIdList != null){
				intent.putStringArrayListExtra("teacher_id_list", teachersIdList);
				intent.putStringArrayListExtra("teacher_face_list", teachersFaceList);
				intent.putStringArrayListExtra("teacher_name_list", teachersNameList);
			}
			// The second case of onActivityResult matches request code 10.
			startActivityForResult(intent, 10);
			break;
		case R.id.operation_myactionbar_v7_tv:

			if(TextUtils.isEmpty(firstName)){
				toast("请选择专业方向！");
				break;
			}
			// The text is trimmed, so whitespace-only text counts as empty and no upload starts.
			contentString = et_ask.getText().toString().trim();
			if (TextUtils.isEmpty(contentString)) {
				toast("请填写文字信息");
			} else {
				// The dialog cannot be cancelled. It is closed only by onError, a failed token
				// response, a request error or the submit response.
				showLoadingDialogDisCancle("正在发布...");
				UploadQiNiu();
			}
			
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent data) {
		switch (requestCode) {
		case CHOOSE_MAJOR:
			if (resultCode == RESULT_OK) {
				
				// The values also go to bindMajor, so the next open of this screen starts with
				// them as the default major; a missing id becomes 0.
				firstName = data.getStringExtra("ename_first");
				secondName = data.getStringExtra("ename_second");
				
				first = data.getIntExtra("first_id", 0);
				eid = data.getIntExtra("second_id", 0);
				
				if(secondName == null){
					secondName = "";
				}
				
				YiKaoApplication.bindMajor(firstName, secondName, first + "", eid + "");
				
				// Shows first/second, or only the first name when no second level was chosen.
				if (!TextUtils.isEmpty(firstName)) {
						if (!TextUtils.isEmpty(secondName)) {
							tv_major.setText(firstName + "/" + secondName);
						} else {
							tv_major.setText(firstName);
						}
				}
				
			}
			break;
		case 10:	
			if(resultCode == RESULT_OK){
				// The avatar row is rebuilt from scratch, so a new selection replaces the old
				// avatars instead of adding to them.
				ll_photo.removeAllViews();
				teachersId = data.getStringExtra("teacher_id");
				teachersName = data.getStringExtra("teacher_name");
				
				teachersIdList = data.getStringArrayListExtra("teacher_id_list");
				teachersFaceList = data.getStringArrayListExtra("teacher_face_list");
				teachersNameList = data.getStringArrayListExtra("teacher_name_list");
				
				// An absent teacher id becomes empty, so the submit URL carries "teacherid="
				// rather than the text null.
				if(teachersId == null){
					teachersId = "";
				}
				
				for(String string:teachersFaceList){
					
					RoundImageView avatarView = new RoundImageView(this);
					ll_photo.addView(avatarView);
					// The layout params exist only after addView, which is why each avatar is
					// added before its params are read and sized to 25dp squares.
					LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) avatarView.getLayoutParams();
					layoutParams.leftMargin = 8;
					layoutParams.width = Util.dip2px(this, 25);
					layoutParams.height = Util.dip2px(this, 25);
					avatarView.setLayoutParams(layoutParams);
					
					imageLoader.displayImage(string, avatarView);
					
				}
			}
			
			break;
		}
	}

	@Override
	public void onSucess(String fileUrl, JSONObject jsonObject) {
		
		// The upload response's data.id becomes picid, which links the recording to the question.
		String picId = "" + jsonObject.optJSONObject("data").optInt("id");
		System.out.println("picid = "+ picId);
		
		// The selected teacher names are appended to the question text before encoding; with no
		// teacher chosen, the empty default adds nothing.
		contentString = contentString + teachersName;
		String Url = null;
		try {
			// Values are concatenated as they are, except content, which is UTF-8 encoded here,
			// and message, which getHint already encoded. isworks is 1 when the sync box is
			// checked and 0 otherwise.
			Url = UrlConstants.ADD_ASK
					+ "&mid="
					+ YiKaoApplication.getUserId_2()
					+ "&content="
					+ URLEncoder.encode(contentString,"UTF-8") 
					+ "&eid="
					+ eid
					+ "&first="
					+ first
					+ "&teacherid="
					+ teachersId
					+ "&etype="
					+ 2
					+ "&duration="
					+ milliSecondTime
					+ "&picid="
					+ picId
					+ "&isworks="
					+ (isSync.isChecked()?1:0) 
					+ "&grade="
					+ YiKaoApplication.getGrade()
					+ "&province="
					+ YiKaoApplication.getProvinceId()
					+ "&message="
					+ hintMessage;
			
			
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(0, Url, null, 
			new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject jsonObject) {
						dismissLoadingDialog();
						if (jsonObject != null) {
							// ecode -5 resets the login state through LoginUtil and leaves the
							// screen open. On success, a need_refresh broadcast goes out, the
							// keyboard closes and the screen finishes.
							if (jsonObject.optInt("ecode") == -5) {
								LoginUtil.initLoginState(mContext);
								
							} else if(jsonObject.optBoolean("success")){
								dismissLoadingDialog();
								toast("上传成功");
								Intent refreshIntent = new Intent("need_refresh");
								sendBroadcast(refreshIntent);
								
								Util.closeInputMethod(UploadRecordActivity.this);
								finish();
								
							}
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						System.out.println("上传失败  " + arg0.getMessage());
						dismissLoadingDialog();
					}
				});
		queue.add(jsonObjectRequest);
		queue.start();
		
		
	}

	/**
	 * An upload failure only closes the dialog and logs the message, so the form keeps its input
	 * and confirm can be pressed again.
	 */
	@Override
	public void onError(int errorCode, String message) {
		dismissLoadingDialog();
		System.out.println("Message = "+ message);
	}

	@Override
	public void onProgress(int percent) {
		
		
	}

	@Override
	public void getToken(final JSONObject jsonObject) {
		if(jsonObject != null){
			if(jsonObject.optBoolean("success")){
				// The file upload runs on its own thread, using the response's data string as the
				// token.
				new Thread(new Runnable() {

					@Override
					public void run() {
						qiNiuUploadUtils.uploadFile(1, jsonObject.optString("data"), YiKaoApplication.getUserId_2(), 0, 
								milliSecondTime, "");
					}
				}).start();
				// Returning here leaves the dialog open for onSucess or onError to close; any
				// other token response closes it below.
				return;
			}
		}
		dismissLoadingDialog();
	}

	@Override
	public void onCancel() {}
}
