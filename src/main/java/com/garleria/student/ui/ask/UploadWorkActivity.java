/*
 * Lets a signed-in user compose and submit a question: text of at most 140 characters, a category
 * picked from an AskPopupWindow, optional @-mentioned teachers and an optional cropped image. A
 * submit starts from the toolbar text or the menu action view and validates the input. With no
 * bitmap, the question is sent at once through upload. With a bitmap, it fetches a token, uploads
 * the image through QiNiuUploadUtils, and sends the question with the returned picid only in
 * onSucess. The text watcher, onActivityResult and onNewIntent share contentString,
 * inputBeforeTextCount and teacherIdList to insert a picked teacher name after a typed @.
 */
package com.garleria.student.ui.ask;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garleria.lib.volley.Response;
import com.garleria.lib.volley.VolleyError;
import com.garleria.lib.volley.toolbox.JsonObjectRequest;
import com.garleria.student.R;
import com.garleria.student.app.YiKaoApplication;
import com.garleria.student.bean.Conditions;
import com.garleria.student.bean.Member;
import com.garleria.student.support.BitmapToFile;
import com.garleria.student.support.ImageCrop;
import com.garleria.student.support.utils.QiNiuUploadUtils;
import com.garleria.student.support.utils.QiNiuUploadUtils.QiniuUploadUitlsListener;
import com.garleria.student.support.utils.UrlConstants;
import com.garleria.student.support.utils.Util;
import com.garleria.student.ui.global.AskPopupWindow;
import com.garleria.student.ui.global.AskPopupWindow.OnAskCategoryItemClickListener;
import com.garleria.student.ui.messagev7.CustomActionBarActivity;
import com.garleria.student.ui.setting.LoginUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 
 * 圈子上传作品页面
 * 
 */
public class UploadWorkActivity extends CustomActionBarActivity implements OnClickListener, OnAskCategoryItemClickListener, QiniuUploadUitlsListener {

	private static final String TAG = "UploadWorkActivity";
	
	/**
	 * Cropped image read back from GLOBAL_CROPPED_PATH; while it is null a submit sends text only,
	 * otherwise the token and image upload run first.
	 */
	private Bitmap bitmap;
	
	private ImageView camera_iv;
	
	private EditText content_et;
	
	private TextView category_tv;
	
	private String contentString;
	
	/**
	 * Starts as the application's major category and is replaced only when a first-level entry was
	 * clicked in the popup before its submit.
	 */
	private int firstCategoryId;
	
	/**
	 * Zero means no second-level category is chosen; the toolbar submit refuses to send while it
	 * is zero.
	 */
	private int secondCategoryId;
	
	private String firstCategoryName;
	
	private ImageCrop imageCrop;
	
	private QiNiuUploadUtils qiNiuUploadUtils;
	
	private LinearLayout layout;
	
	/**
	 * Its id is sent ahead of teacherIdList and does not count toward the five-teacher cap.
	 */
	private Member teacherInfo = null; // 文章要@的老师对象
	
	private AskPopupWindow popupWindow;
	
	/**
	 * Only read, never changed here, so an @ typed at the end always opens the teacher picker.
	 */
	private boolean isAiTe = true;
	
	private int inputBeforeTextCount; //输入@符号前最后一个字符在文本中的索引值
	
	/**
	 * Grows to at most five ids, since an id is added only while the size is four or less.
	 */
	private List<String> teacherIdList; //要@老师的id列表

	private boolean isFirstCategoryClicked; //是否点击了一级分类列表
	
	private boolean isFirstCategoryTextClicked; //是否点击了一级分类的标题
	
	/**
	 * Kept so the asynchronous token and image callbacks can re-enable or reuse the same button.
	 */
	private View submitView; //发起带图片提交的按钮
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_upload_work);
		setFirstTitleVisible();
		setFirstTitle("提问");
		setOperationLayoutText("提交");
		firstCategoryId = YiKaoApplication.getMajorCategory();
		firstCategoryName = YiKaoApplication.getMajorName();
		this.backImageButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				finish();
				overridePendingTransition(0, R.anim.activity_out_from_top);
				Util.closeInputMethod(UploadWorkActivity.this);
			}
		});
		
		this.operationTextView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				submitProduction(v);
			}

			// The button is disabled before validation so a second tap cannot start another
			// submit, and each failed check re-enables it before returning.
			private void submitProduction(final View v) {
				
				contentString = content_et.getText().toString().trim();
				v.setClickable(false);
				if (!isLogin()) {
					v.setClickable(true);
					return;
				}
				
				// This path requires a second-level category, while the menu path in onClick
				// checks only the first-level id.
				if (secondCategoryId == 0) {
					toast("请选择分类!!!");
					v.setClickable(true);
					return;
				}

				if (TextUtils.isEmpty(contentString)) {
					toast("请填写作品的文字信息");
					v.setClickable(true);
					return;
				}
				if (contentString.length() > 140) {
					toast("字数限制在140字以内");
					v.setClickable(true);
					return;
				}
				showLoadingDialog(); //显示加载进度条
				
				if (bitmap == null) {
					// If encoding throws, urlString stays null and upload reports the failure and
					// re-enables the button.
					String urlString = null;
					try {
						urlString = UrlConstants.ADD_ASK + "&mid=" + YiKaoApplication.getUserId_2() + "&first=" + firstCategoryId + "&eid=" + secondCategoryId + "&content=" + URLEncoder.encode(contentString, "UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					upload(urlString, v);
				} else {
					// The loading dialog stays up until onError, onCancel, a failed token response
					// or upload's response closes it.
					submitView = v;
					qiNiuUploadUtils.getToken(UrlConstants.GET_ASK_TOKEN); //获取图片token，然后上传图片
				}
			}
		});
		
		imageCrop = new ImageCrop(this);
		qiNiuUploadUtils = QiNiuUploadUtils.getInstance(this);
		// Read before initView, which prefills the mention from it.
		teacherInfo = (Member) getIntent().getSerializableExtra("teacherInfo");
		
		initView();
	}

	private void initView() {
		category_tv = (TextView) findViewById(R.id.category_upload_work_tv);
		camera_iv = (ImageView) findViewById(R.id.camera_upload_work_iv);
		content_et = (EditText) findViewById(R.id.describe_upload_work_et);
		teacherIdList = new ArrayList<String>();
		
		popupWindow = new AskPopupWindow(this, this, category_tv, 1);
		if (teacherInfo != null) {
			// The prefill happens before the TextWatcher is attached, so it cannot open the
			// picker; the cursor lands after the name, before the trailing space.
			content_et.setText("@" + teacherInfo.userName + " ");
			content_et.setSelection(teacherInfo.userName.length() + 1);
		}
		layout = (LinearLayout) findViewById(R.id.ll_upload_work_ll);

		category_tv.setOnClickListener(this);
		camera_iv.setOnClickListener(this);

		layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				layout.setAlpha(1);
			}
		});
		
		content_et.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				contentString = content_et.getText().toString();
				// 输入@时打开选择老师的界面
				if (s.toString().substring(inputBeforeTextCount).equals("@") && isAiTe) {	
					Intent intent = TeacherListSelectedActivity.newIntent();
					// Request code 10 is handled in onActivityResult, which appends the chosen
					// name.
					startActivityForResult(intent, 10);
					overridePendingTransition(R.anim.activity_in_from_bottom, 0);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				// For an append, start equals the old text length, which is the index where the
				// typed @ will sit.
				inputBeforeTextCount = start;
				contentString = content_et.getText().toString();
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				contentString = content_et.getText().toString();
				
			}
			
		});
	
		
	}
	
	/**
	 * Builds the teacherid list and sends the question as a GET; with teacherInfo id 7 and picked
	 * ids 3 and 9 the suffix becomes "&teacherid=7,3,9," before trimming.
	 */
	private void upload(String url, final View view) {
		String urlString = url;
		if (urlString == null) {
			toast("上传问答失败");
			view.setClickable(true);
			return;
		}
		if (teacherInfo != null) {
			urlString += "&teacherid=" + teacherInfo.teacherid + ",";
		} else {
			urlString += "&teacherid=" + "";
		}
		for (int i = 0; i < teacherIdList.size(); i++) {
			urlString += teacherIdList.get(i) + ",";
		}
		
		// Drops the last character, normally the trailing comma; with no teacher at all this
		// removes the "=" instead, leaving "&teacherid".
		urlString = urlString.substring(0, urlString.length() - 1);
		// Method 0 is a GET, so every field travels in the query string and no body is sent.
		JsonObjectRequest request = new JsonObjectRequest(0, urlString, null, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				
				dismissLoadingDialog();
				if (response != null) {
					// An ecode of -5 resets the stored login state.
					if (response.optInt("ecode") == -5) { //ecode为-5时重置登录状态
						LoginUtil.initLoginState(mContext);
					} else if (response.optInt("ecode") == -5) {
						LoginUtil.initLoginState(mContext);
					} else {
						if (response.optBoolean("success")) {
							view.setClickable(true);
							toast("提交成功");
							// On success, UploadSuccessActivity is opened and this screen is
							// finished.
							Intent intent = new Intent(UploadWorkActivity.this, UploadSuccessActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
							startActivity(intent);
							finish();
						} else {
							view.setClickable(true);
						}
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
		// queue is the request queue provided by the base activity.
		queue.add(request);
		queue.start();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		String teacherName = intent.getStringExtra("teacher");
		String teacherId = intent.getStringExtra("teacher_id");

		if (content_et == null) {  return;}
		if (contentString != null) { content_et.setSelection(contentString.length()); }
		// With five ids already stored, the text is cut back to before the typed @ and nothing is
		// added.
		if (teacherIdList.size() > 4) { 
			content_et.setText(contentString.substring(0, inputBeforeTextCount)); 
			content_et.setSelection(content_et.getText().toString().length());
			toast("最多只能”@“五位老师"); 
		} else { 
			teacherIdList.add(teacherId); 
			// contentString still ends with the typed @, so "hi@" plus "Li" becomes "hi@Li ".
			content_et.setText(contentString + teacherName + " "); 
			content_et.setSelection(content_et.getText().toString().length());
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 10: //@老师回调
			if (resultCode == RESULT_OK) {

				String teacherName = data.getStringExtra("teacher");
				String teacherId = data.getStringExtra("teacher_id");

				
				// contentString is kept current by the TextWatcher, so its length is the end of
				// the text including the typed @.
				content_et.setSelection(contentString.length());
				if (teacherIdList.size() > 4) { 
					content_et.setText(contentString.substring(0, inputBeforeTextCount)); 
					content_et.setSelection(content_et.getText().toString().length());
					toast("最多只能”@“五位老师"); 
				} else { 
					teacherIdList.add(teacherId); 
					content_et.setText(contentString + teacherName + " "); 
					content_et.setSelection(content_et.getText().toString().length());
				}
			}
			break;
			
		case 1001: // 拍照返回
			if (resultCode == RESULT_OK) {
				// Camera and gallery results are both passed on to cropping; the cropped file
				// comes back under request code 1003.
				Util.doCropCameraImage(imageCrop);
			}
			break;
		case 1002: // 相册选图返回
			if (resultCode == RESULT_OK && data != null) {
				Util.doCropPhotoImage(UploadWorkActivity.this, data.getData(), imageCrop);
			}
			break;
		case 1003: // 裁剪返回
			if (data != null) {
				try {
					// The compressed bitmap is written back over the same cropped file; an
					// OutOfMemoryError leaves bitmap at its previous value.
					bitmap = Util.getCompressedBitmap(
							UploadWorkActivity.this,
							YiKaoApplication.GLOBAL_CROPPED_PATH);
					BitmapToFile.saveBitmap(bitmap, YiKaoApplication.GLOBAL_CROPPED_PATH);
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
				}

				if (bitmap != null) {
					camera_iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
					camera_iv.setImageBitmap(bitmap);
				}
				if (!isLogin()) {
					return;
				}

			}
			break;
		default:
			break;
		}
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Wires the submit item's action view to onClick; without an action view, the menu item
		// has no click handling here.
		getMenuInflater().inflate(R.menu.upload_work, menu);
		for (int i = 0; i < menu.size(); i++) {
			MenuItem item = menu.getItem(i);
			if (item.getItemId() == R.id.submit_upload_work) {
				View itemChooser = item.getActionView();
				if (itemChooser != null) {
					itemChooser.setOnClickListener(this);
				}
				else {
					return true;
				}
				break;
			}
		}
		return true;
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(0, R.anim.activity_out_from_top);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.category_upload_work_tv:
			category_tv.setTextColor(getResources().getColor(R.color.black));
			if (!isFirstCategoryTextClicked) {
				
			}
			isFirstCategoryTextClicked = true;
			Util.closeInputMethod(this);
			if (popupWindow != null) {
				// Loads the category list for the fixed parent id 668 and passes the current ids
				// so the popup can show the present selection.
				ArrayList<Conditions> list = courseCategoryDBTask.query(668, 0);
				popupWindow.setList(list, firstCategoryId, secondCategoryId, 0, false);
			}
			break;

		case R.id.camera_upload_work_iv:
			if (!isLogin()) {
				return;
			}
			imageCrop.showDialog("选择图片来源");
			break;

		case R.id.submit_upload_work:
			contentString = content_et.getText().toString();
			v.setClickable(false);
			if (!isLogin()) {
				v.setClickable(true);
				return;
			}
			
			// The menu path accepts a submit with only a first-level id, which defaults to the
			// major category.
			if (firstCategoryId == 0) { //判断一级分类ID是否为没有选择
				toast("请选择分类!!!");
				v.setClickable(true);
				return;
			}

			if (TextUtils.isEmpty(contentString)) {
				toast("请填写作品的文字信息");
				v.setClickable(true);
				return;
			}
			if (contentString.length() > 140) {
				toast("字数限制在140字以内");
				v.setClickable(true);
				return;
			}
			this.showLoadingDialog(); //显示加载进度条
			
			if (bitmap == null) {
				String urlString = null;
				try {
					urlString = UrlConstants.ADD_ASK + "&mid=" + YiKaoApplication.getUserId_2() + "&first=" + firstCategoryId + "&eid=" + secondCategoryId + "&content=" + URLEncoder.encode(contentString, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				upload(urlString, v);
			} else {
				submitView = v;
				qiNiuUploadUtils.getToken(UrlConstants.GET_ASK_TOKEN); //获取图片token，然后上传图片
			}
			break;

		default:
			break;
		}

	}
	
	/**
	 * 上传图片是成功的回调
	 */
	@Override
	public void onSucess(String fileUrl, JSONObject jsonObject) {
		// The image service's response carries the stored file id under "fileID", which is sent as
		// picid.
		Log.d(TAG, jsonObject.toString());
		int fileId = jsonObject.optInt("fileID");
		String urlString = null;
		// Guards the encode call, which would fail on a null string.
		if (contentString == null) { contentString = ""; }  //内容为空时置为空串
		try {
			urlString = UrlConstants.ADD_ASK + "&mid=" + YiKaoApplication.getUserId_2() + "&picid=" + fileId + "&first=" + firstCategoryId + "&eid=" + secondCategoryId + "&content=" + URLEncoder.encode(contentString, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// The button that started the submit is kept in submitView and passed to upload.
		upload(urlString, submitView != null ? submitView : new View(this));
	}

	@Override
	public void onError(int errorCode, String msg) {
		// Ends an image upload failure by closing the loading dialog and showing the library's
		// message.
		dismissLoadingDialog();
		toast(msg);
	}

	@Override
	public void onProgress(int progress) {
		
	}

	@Override
	public void onCancel() {
		dismissLoadingDialog();
	}

	@Override
	public void getToken(JSONObject jsonObject) {
		
		// A successful token response carries the token under "data", which starts the file
		// upload; its result comes back through onSucess, onError or onCancel.
		if (jsonObject != null && jsonObject.optBoolean("success")) {
			qiNiuUploadUtils.uploadFile(jsonObject.optString("data"));
		} else {
			// A missing or unsuccessful token response ends the submit and re-enables the stored
			// button.
			dismissLoadingDialog();
			if (submitView != null) {
				submitView.setClickable(true);
			}
		}
	}

	@Override
	public void onFirstCategoryItemClick(String firstCategoryName, int firstCategoryId) {
		// Recorded so onSubmitClick adopts the first-level id it is given.
		isFirstCategoryClicked = true;
		this.firstCategoryId = firstCategoryId;
		ArrayList<Conditions> list;
		// Clears any earlier second-level choice, because it belongs to the previous parent, then
		// shows that parent's children.
		secondCategoryId = 0;
		list = courseCategoryDBTask.query(firstCategoryId, 0);
		popupWindow.addSecondCategoryView(list, secondCategoryId, false);
	}

	@Override
	public void onSeondCategoryItemClick(String firstCategoryName, String secondCategoryName, int firstCategoryId, int secondCategoryId) {
		
	}

	@Override
	public void onAskStatusItemClick(String firstCategoryName, String secondCategoryName, String askStatus, int firstCategoryId, int secondCategoryId, int askStatusId) {
		
		
	}

	@Override
	public void onSubmitClick(String firstCategoryName, String secondCategoryName, int firstCategoryId, int secondCategoryId) {
		// Without a first-level click, the id stays as the default major category.
		if (isFirstCategoryClicked) {
			this.firstCategoryId = firstCategoryId;
		} else {
			category_tv.setText(this.firstCategoryName);
		}
		// The label prefers the second-level name, then the first-level name, then the stored
		// major name.
		if (!TextUtils.isEmpty(secondCategoryName)) {
			
			category_tv.setText(secondCategoryName);
		} else if(!TextUtils.isEmpty(firstCategoryName)) {
			category_tv.setText(firstCategoryName);
		} else {
			category_tv.setText(this.firstCategoryName);
		}
		// Taken even when zero, which leaves the toolbar submit blocked until a second-level entry
		// is chosen.
		this.secondCategoryId = secondCategoryId;
		popupWindow.dismissPopup();
		
	}

	@Override
	public void onSubmitClick(String firstCategoryName, String secondCategoryName, int firstCategoryId, int secondCategoryId, int askStutasId) {
		
	}

}
