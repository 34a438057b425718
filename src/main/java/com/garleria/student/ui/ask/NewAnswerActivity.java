/*
 * Lets the user write an answer to a topic, optionally with pictures, and post it. The picture
 * grid and the upload both read the static lists in Bimp, which onDestroy clears. Pressing the
 * action text checks the text, then either posts at once or asks QiNiuUploadUtils for an upload
 * token and uploads the pictures. onSucess collects one returned id per picture in picIds, and
 * once the count matches Bimp.bmp, upload sends the answer with those ids. A successful post
 * broadcasts "need_refresh" and closes the screen.
 */
package com.garleria.student.ui.ask;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;

import com.garleria.lib.volley.Response;
import com.garleria.lib.volley.VolleyError;
import com.garleria.lib.volley.toolbox.JsonObjectRequest;
import com.garleria.student.R;
import com.garleria.student.app.YiKaoApplication;
import com.garleria.student.support.utils.FileUtils;
import com.garleria.student.support.utils.QiNiuUploadUtils;
import com.garleria.student.support.utils.StringConstants;
import com.garleria.student.support.utils.UrlConstants;
import com.garleria.student.support.utils.Util;
import com.garleria.student.ui.adapter.UploadMorePicGridAdapter;
import com.garleria.student.ui.messagev7.CustomActionBarActivity;
import com.garleria.student.ui.messagev7.imagesupload.Bimp;
import com.garleria.student.ui.messagev7.imagesupload.PhotoActivity;
import com.garleria.student.ui.messagev7.imagesupload.UploadMorePicUtils;
import com.garleria.student.ui.messagev7.imagesupload.popupwindow.UploadMorePicPopupWindows;
import com.garleria.student.ui.setting.LoginUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 问答部分，回答话题的界面
 */
public class NewAnswerActivity extends CustomActionBarActivity implements
		UploadMorePicGridAdapter.UploadQiNiuCallBack, QiNiuUploadUtils.QiniuUploadUitlsListener,
		View.OnClickListener {
	private BroadcastReceiver receiver;
	/**
	 * Set when the UPLOAD_QINIU_MORE_PIC broadcast arrives and cleared again in listener().
	 */
	private boolean isCanUpload = false;
	private EditText et_ask;

	private GridView askImageLayout;// 显示图片的Gridview

	private UploadMorePicGridAdapter adapter;

	/**
	 * Filled by checkData and read by generateUrl, so checkData must run first.
	 */
	private String contentString;
	private String topicId;
	/**
	 * Server ids of uploaded pictures in the order their onSucess callbacks arrive.
	 */
	private ArrayList<Integer> picIds;

	private String hintMessage;
	private QiNiuUploadUtils qiNiuUploadUtils;

	public static Intent newIntent() {
		Intent intent = new Intent(YiKaoApplication.getInstance(),
				NewAnswerActivity.class);
		return intent;
	}

	/**
	 * Starts the activity built by AskMoreImageActivity.newIntent(0), passing topicId under
	 * "name", the key onCreate here reads.
	 */
	public static void skipTo(Context context, String topicId) {
		Intent intent = AskMoreImageActivity.newIntent(0);
		intent.putExtra("name", topicId);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teacher_notify);
		topicId = this.getIntent().getStringExtra("name");

		et_ask = (EditText) findViewById(R.id.et_ask);

		setOperationLayoutText("确定");
		setFirstTitle("");
		backImageButton.setVisibility(View.GONE);
		back_myactionbar_v7_tv.setVisibility(View.VISIBLE);

		qiNiuUploadUtils = QiNiuUploadUtils.getInstance(this);

		askImageLayout = (GridView) findViewById(R.id.askImageLayout);

		// 点击最后一项(+号)时弹出选图窗口，否则查看对应的图片
		askImageLayout.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (position == Bimp.bmp.size()) {
					new UploadMorePicPopupWindows(NewAnswerActivity.this,
							askImageLayout, false);
					Util.closeInputMethod(NewAnswerActivity.this);
				} else {
					Intent intent = new Intent(NewAnswerActivity.this,
							PhotoActivity.class);
					intent.putExtra("ID", position);
					startActivity(intent);
				}
			}
		});
		adapter = new UploadMorePicGridAdapter(this);
		adapter.setUploadCallBack(this);
		adapter.update();
		askImageLayout.setAdapter(adapter);
		picIds = new ArrayList<Integer>();

		operationTextView.setOnClickListener(this);
		receiver = new uploadQiNiuBroadCastReceiver();
		IntentFilter filter = new IntentFilter(
				StringConstants.UPLOAD_QINIU_MORE_PIC);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		registerReceiver(receiver, filter);
	}

	public class uploadQiNiuBroadCastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			isCanUpload = true;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.operation_myactionbar_v7_tv:
			if (checkData()) {
				showLoadingDialogDisCancle("正在发布...");
				// With no entries in Bimp.drr the answer is posted at once with an empty picid.
				if (Bimp.drr.size() > 0) {
					UploadQiNiu();
				} else {
					upload(generateUrl(""));
				}
			}
			break;
		default:
			break;
		}
	}

	private void UploadQiNiu() {
		// Clearing restarts the count, since onSucess posts only when it reaches Bimp.bmp.size();
		// a retry thus never reuses old ids.
		if (!picIds.isEmpty()) {
			picIds.clear();
		}
		if (Bimp.bmp.size() != 0 && Bimp.bmp != null) {
			String url = UrlConstants.UPLOAD_ASK_PICS_RECORD
					+ "&mid="
					+ YiKaoApplication.getUserId_2();
			showLoadingDialog();
			qiNiuUploadUtils.getToken(url);
		}
	}

	/**
	 * 检查填写的数据是否符合要求
	 *
	 * @return
	 */
	private boolean checkData() {
		contentString = et_ask.getText().toString().trim();
		if (TextUtils.isEmpty(contentString)) {
			toast("请填写文字信息");
			return false;
		}
		return true;
	}

	/**
	 * 生成要上传的URL
	 *
	 */
	private String generateUrl(String picStrings) {
		// Stays null only if the UTF-8 encoding throws; upload treats null as a failure, closing
		// the dialog and showing a toast.
		String urlString = null;
		try {
			urlString = UrlConstants.SEND_NEW_ANSWER + "&mid="
					+ YiKaoApplication.getUserId_2() + "&content="
					+ URLEncoder.encode(contentString, "UTF-8") + "&picid="
					+ picStrings + "&etype=1&province="
					+ YiKaoApplication.getProvinceId() + "&topicid=" + topicId;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return urlString;
	}

	@Override
	public void onSucess(String key, JSONObject object) {
		// Each call adds one id. Example with two pictures: ids 31 then 47 build "31,47,", the
		// trailing comma is removed to give "31,47", and the answer is posted with that picid.
		picIds.add(object.optJSONObject("data").optInt("id"));
		if (picIds.size() == Bimp.bmp.size()) {
			StringBuffer picString = new StringBuffer();
			for (int temp : picIds) {
				picString.append(temp + ",");
			}
			if (picString.length() > 0) {
				picString.deleteCharAt(picString.length() - 1);
			}
			upload(generateUrl(picString.toString()));
		}
		// The dialog stays while pictures remain; the answer request closes it.

	}

	/**
	 * 上传问答的“落地”方法，所有上传问答都必须调用这个方法
	 *
	 * @param url
	 *            http Url
	 */
	private void upload(String url) {
		if (url == null) {
			dismissLoadingDialog();
			toast("上传失败！");
		} else {
			JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
					0, url, null,
					new Response.Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject response) {
							dismissLoadingDialog();
							if (response != null) {
								int ecode = response.optInt("ecode");
								// An ecode of -5 goes to LoginUtil.initLoginState and the screen
								// stays open. Otherwise only a true success flag broadcasts, hides
								// the keyboard and closes; a false one just closes the dialog,
								// with no message.
								if (ecode == -5) {
									LoginUtil.initLoginState(mContext);
								} else {
									boolean success = response
											.optBoolean("success");
									if (success) {
										Intent intent = new Intent(
												"need_refresh");
										sendBroadcast(intent);
										Util.closeInputMethod(NewAnswerActivity.this);
										finish();
									}
								}
							}
						}
					}, new Response.ErrorListener() {
						// A network failure only closes the dialog; the text stays, so the user
						// can press the button again.
						@Override
						public void onErrorResponse(VolleyError error) {
							dismissLoadingDialog();
						}
					});
			queue.add(jsonObjectRequest);
			queue.start();
		}
	}

	/**
	 * 上传出错视图监听
	 */
	@Override
	public void onError(int errorCode, String msg) {
		// Also reached from getToken's background thread through runOnUiThread.
		dismissLoadingDialog();
		toast(msg);
	}

	@Override
	public void onProgress(int speed) {

	}

	/**
	 * 上传取消监听
	 */
	@Override
	public void onCancel() {
		dismissLoadingDialog();
	}

	@Override
	public void getToken(final JSONObject jsonObject) {
		// Waits two seconds on a background thread, then for the grid's decoder, which saves the
		// compressed pictures while it holds Bimp's lock; a failed save or token closes the dialog.
		if(jsonObject != null && jsonObject.optBoolean("success")){
			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						Thread.sleep(2*1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// Returning after uploadFile skips the failure post below.
					synchronized (Bimp.class) {
						if(FileUtils.fileSaveSucceed){
							qiNiuUploadUtils.uploadFile(jsonObject.optString("data"),".JPEG");
							return;
						}
					}
					// onError touches the dialog and shows a toast, so it is posted back to the UI
					// thread.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							onError(0, "上传失败！");
						}
					});
				}
			}).start();
		} else {
			dismissLoadingDialog();
		}
	}

	@Override
	public void listener() {
		// Called back by the grid adapter: redraws the grid and clears the flag set by the
		// receiver.
		adapter.notifyDataSetChanged();
		if (isCanUpload == true) {
			isCanUpload = false;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Rebuilds the grid each time the screen becomes visible again, for example after
		// PhotoActivity closes.
		adapter.update();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver in onCreate; clearBimp is then run on the shared picture
		// lists this screen used.
		unregisterReceiver(receiver);
		UploadMorePicUtils.clearBimp();
		picIds.clear();
	}
}
