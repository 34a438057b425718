/*
 * Shows the honor-certificate pictures already stored in the Myresume passed under "honor_cer",
 * and adds and uploads new ones. A picked image path is appended to the static Bimp.drr in
 * onActivityResult, and a broadcast to this activity's own receiver starts loading(). On a
 * background thread, loading() decodes each path from Bimp.max onward and posts message 1 to the
 * handler, which inserts a thumbnail. A final message 1 then requests an upload token, getToken
 * starts the upload, and onSucess clears the Bimp state once every decoded picture has succeeded.
 * A long press deletes one stored picture on the server and removes its view.
 */
package com.garleria.student.ui.usercenter;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garleria.lib.view.FlowLayout;
import com.garleria.lib.volley.Response;
import com.garleria.lib.volley.VolleyError;
import com.garleria.lib.volley.toolbox.JsonObjectRequest;
import com.garleria.student.R;
import com.garleria.student.app.YiKaoApplication;
import com.garleria.student.bean.Myresume;
import com.garleria.student.support.ImageCrop;
import com.garleria.student.support.network.UploadFileAsync;
import com.garleria.student.support.utils.FileUtils;
import com.garleria.student.support.utils.QiNiuUploadUtils;
import com.garleria.student.support.utils.StringConstants;
import com.garleria.student.support.utils.UrlConstants;
import com.garleria.student.ui.global.GesImage;
import com.garleria.student.ui.messagev7.CustomActionBarActivity;
import com.garleria.student.ui.messagev7.imagesupload.Bimp;
import com.garleria.student.ui.messagev7.imagesupload.UploadMorePicUtils;
import com.garleria.student.ui.messagev7.imagesupload.popupwindow.UploadMorePicPopupWindows;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * <p>
 * Title: CertificateOfHonorActivity.java
 * </p>
 * <p>
 * Description: 荣誉证书Activity 具有多图片上传
 * </p>
 * 
 */

public class CertificateOfHonorActivity extends CustomActionBarActivity
		implements UploadFileAsync.CallBackResult,QiNiuUploadUtils.QiniuUploadUitlsListener{
	private FlowLayout flow_fl;
	private ImageView image_iv;
	private Myresume myresume;
	/**
	 * Number of thumbnails this activity has inserted, used as the insert position so each new one
	 * lands right after the previous ones. A successful deletion decrements it.
	 */
	private int index = 0;
	private UploadMorePicPopupWindows popupWindows;
	private Bitmap bitmap;
	/**
	 * Parallel lists filled by getData: picture URLs and their server ids share the same position.
	 */
	private ArrayList<String> arrayList = new ArrayList<String>();
	private ArrayList<Integer> arrInt = new ArrayList<Integer>();

	private ImageCrop imageCrop;
	
	// QiNiu add:
	private QiNiuUploadUtils qiNiuUploadUtils;
	/**
	 * Counts upload successes in the current batch until it reaches Bimp.max.
	 */
	private int uploadSucessNum = 0;
	private static final String TAG = "GraduateCerfiticateActivity";
	
	private uploadQiNiuNewGraBroadCastReceiver receiver;


	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.gra_pro_flowlayout);
		setFirstTitleVisible();
		setFirstTitle("荣誉证书");
		backImageButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CertificateOfHonorActivity.this.onBackPressed();
			}
		});
		// 初始化UploadUtils
		qiNiuUploadUtils = QiNiuUploadUtils.getInstance(this);
		flow_fl = (FlowLayout) findViewById(R.id.flow_layout_Gra_pro_fl);
		image_iv = (ImageView) findViewById(R.id.add_Gra_pro_iv);
		dMetrics = new DisplayMetrics();
		
		getWindowManager().getDefaultDisplay().getMetrics(dMetrics);
		screenWidth = dMetrics.widthPixels; // 屏幕宽度（像素）
		int height = dMetrics.heightPixels; // 屏幕高度（像素）
		
		// Square side is half the screen minus 40 px: at screenWidth 1080 both sides are 500. With
		// the 10 px margins set below, two 520-px-wide cells take 1040 px, so two pictures fit per
		// row.
		imageViewLayoutParams = new LinearLayout.LayoutParams((int) (screenWidth / 2f - 40),(int) (screenWidth / 2f) - 40);
		image_iv.getLayoutParams().width = imageViewLayoutParams.width;
		image_iv.getLayoutParams().height = imageViewLayoutParams.height;
		setFlowLayoutImageViewMargin(image_iv);
		image_iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
		image_iv.setMaxHeight(imageViewLayoutParams.height);
		image_iv.setMaxWidth(imageViewLayoutParams.width);
		image_iv.setMinimumHeight(imageViewLayoutParams.height);
		image_iv.setMinimumWidth(imageViewLayoutParams.width);
		image_iv.setAdjustViewBounds(true);
		image_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 弹出选择对话框
				popupWindows = new UploadMorePicPopupWindows(mContext, image_iv);
			}
		});
		getData();
		// 七牛上传专用广播接收器
		receiver = new uploadQiNiuNewGraBroadCastReceiver();
		IntentFilter filter = new IntentFilter(StringConstants.UPLOAD_QINIU_MORE_PIC_NEWGRA);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		// Registered here and unregistered in onDestroy; loading() only runs when this broadcast
		// arrives.
		registerReceiver(receiver, filter);
	}

	private void getData() {
		Intent intent = getIntent();
		myresume = (Myresume) intent.getExtras()
				.getSerializable("honor_cer");
		// A missing extra or a null teacherWorks throws inside this block and is only logged,
		// leaving the layout with just the add button.
		try {
			for (int i = 0; i < myresume.teacherWorks.size(); i++) {
				arrayList.add(myresume.teacherWorks.get(i).pic);
				arrInt.add(myresume.teacherWorks.get(i).id);
			}
			for (int i = 0; i < myresume.teacherWorks.size(); i++) {
				final String imageUrl = arrayList.get(i);
				final ImageView chBitMap = new ImageView(this);
				// These params are replaced by setFlowLayoutImageViewMargin a few lines down; the
				// size stays the same and margins are added.
				chBitMap.setLayoutParams(imageViewLayoutParams);
				chBitMap.setAdjustViewBounds(true);
				chBitMap.setScaleType(ImageView.ScaleType.CENTER_CROP);
				chBitMap.setMaxHeight(imageViewLayoutParams.height);
				chBitMap.setMaxWidth(imageViewLayoutParams.width);
				chBitMap.setMinimumHeight(imageViewLayoutParams.height);
				chBitMap.setMinimumWidth(imageViewLayoutParams.width);
				setFlowLayoutImageViewMargin(chBitMap);
				imageLoader.displayImage(arrayList.get(i), chBitMap);
				flow_fl.addView(chBitMap, index);
				index++;
				// The long-press handler needs the server id, the click handler the URL; both are
				// captured per picture.
				setImageViewOnlongclickListener(chBitMap, arrInt.get(i));
				// 跳转至显示图片Activiy
				chBitMap.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Intent intent = GesImage.newIntent(imageUrl);
						startActivity(intent);
					}
				});
			}
		} catch (Exception e2) {
			Log.i("GraduateCerfiticateActivity", "myresume----null");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		switch (requestCode) {
		case 0: // 多图片上传
			isNewBip = true;
			// Result code -1 is Activity.RESULT_OK. A path is appended only while fewer than nine
			// are pending, and the broadcast is sent on every result, so loading() also runs when
			// nothing was added.
			if (Bimp.drr.size() < 9 && resultCode == -1) {
				Bimp.drr.add(UploadMorePicUtils.path);
			}
			
			Intent intent2 = new Intent(StringConstants.UPLOAD_QINIU_MORE_PIC_NEWGRA);
			sendBroadcast(intent2);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Message 1 arrives once per decoded picture and once after the batch. Only a message that
	 * carries a decoded bitmap adds it to the layout, once.
	 */
	private Handler handler = new Handler() {
		// Runs on the main thread, which is why loading() posts here instead of touching views
		// itself. isGetToken is set by the loader only after its loop, so a token is fetched once
		// per batch, and the flag is reset right after the request.
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				if (msg.obj != null) {
					bitmap = (Bitmap) msg.obj;
					flowAddImage();
				}
				if(isGetToken){
					// 从服务器接口获取七牛token
					String uploadToken = UrlConstants.GET_OTHER_TOKEN+"&secretkey="+YiKaoApplication.getSecretkey()+"&mid="+YiKaoApplication.getUserId_2();
					showLoadingDialog();
					qiNiuUploadUtils.getToken(uploadToken);
					isGetToken = false;
				}
				break;
			}
			super.handleMessage(msg);
		}

		// Builds a thumbnail from the last decoded bitmap with the same size and margins as the
		// stored pictures.
		private void flowAddImage() {
			isNewBip = false;
			ImageView chBitMap = new ImageView(
					CertificateOfHonorActivity.this);
			chBitMap.setImageBitmap(bitmap);
			chBitMap.setLayoutParams(imageViewLayoutParams);
			chBitMap.setAdjustViewBounds(true);
			chBitMap.setScaleType(ImageView.ScaleType.CENTER_CROP);
			chBitMap.setMaxHeight(imageViewLayoutParams.height);
			chBitMap.setMaxWidth(imageViewLayoutParams.width);
			chBitMap.setMinimumHeight(imageViewLayoutParams.height);
			chBitMap.setMinimumWidth(imageViewLayoutParams.width);
			setFlowLayoutImageViewMargin(chBitMap);
			flow_fl.addView(chBitMap, index);
			index++;
		}
	};
	private DisplayMetrics dMetrics;
	private int screenWidth;
	private boolean isNewBip = false;
	private LinearLayout.LayoutParams imageViewLayoutParams;
	private boolean isGetToken = false;
	
	@Override
	public void onResult(JSONObject jsonObject) {
	}

	@Override
	public void onSucess(String words, JSONObject info) {
		Log.d(TAG, info.toString());
		dismissLoadingDialog();
			uploadSucessNum++;
			if(uploadSucessNum == Bimp.max){
				UploadMorePicUtils.clearBimp();
				uploadSucessNum = 0;
			}
	}
	/**
	 * 七牛上传图片\获取七牛token\网络请求\
	 */
	@Override
	public void onError(int errorCode, String msg) {
		dismissLoadingDialog();
	}

	@Override
	public void onProgress(int percent) {

	}

	@Override
	public void onCancel() {
		dismissLoadingDialog();
	}

	@Override
	public void getToken(JSONObject resultJson) {
		// A null reply or success false ends the upload without closing the loading dialog.
		if(resultJson == null||!resultJson.optBoolean("success")){
			return;
		}
		final JSONObject jsonObject = resultJson;
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// The upload runs on a new thread after a one-second pause, passing the
					// reply's data string to the upload helper.
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				qiNiuUploadUtils.uploadFile(9, jsonObject.optString("data"), ".JPEG");
			}
		}).start();
	}

	private void setFlowLayoutImageViewMargin(ImageView chBitMap) {
		// Replaces any earlier params with FlowLayout params of the same half-screen size plus 10
		// px margins on every side.
		FlowLayout.LayoutParams param = new FlowLayout.LayoutParams((int) (screenWidth / 2f - 40),(int) (screenWidth / 2f - 40));
		param.setMargins(10, 10, 10, 10);
		chBitMap.setLayoutParams(param);
	}

	/**
	 * 长点击删除图片功能
	 * 
	 * @param chBitMap
	 * @param id
	 */
	private void setImageViewOnlongclickListener(final ImageView chBitMap,
			final int id) {
		chBitMap.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				new AlertDialog.Builder(CertificateOfHonorActivity.this)
						.setTitle("提示")
						.setMessage("亲，你确定要删除此项吗？")
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
									}
								})
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										// 0 = GET
										JsonObjectRequest request= new JsonObjectRequest(0, UrlConstants.CANCEL_PIC
												+ "&mid="+ YiKaoApplication.getUserId_2()+ "&id=" + id, null,
												new Response.Listener<JSONObject>() {

													@Override
													public void onResponse(
															JSONObject response) {
														if (response != null) {
															if (response
																	.optBoolean("success")) {
																// Only a server success removes the view, and index
																// drops with it so later insertions stay directly
																// after the remaining thumbnails.
																flow_fl.removeView(chBitMap);
																index--;
															} else {
																return;
															}
														}
													}
												}, new Response.ErrorListener() {

													@Override
													public void onErrorResponse(
															VolleyError arg0) {
														Log.i("GraduateCerfiticateActivity", "取消上传作品完成");
													}
												});
										queue.add(request);
										queue.start();
									}
								}).create().show();
				// Returning true consumes the long press, so the click handler does not also open
				// the picture viewer.
				return true;
			}
		});
	}

	/**
	 * 接收七牛多图片上传广播
	 * 
	 */
	public class uploadQiNiuNewGraBroadCastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			loading();
		}
	}

	public void loading() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Bimp.max marks the first path not yet decoded. With three paths and max 1,
				// indexes 1 and 2 are decoded and the loop ends at max 3. An IOException removes
				// that path instead, which shrinks drr so the loop can still finish.
				while (Bimp.max != Bimp.drr.size()) {
					try {
						if (!Bimp.drr.isEmpty()) {
							String path = Bimp.drr.get(Bimp.max);
							Bitmap bm = Bimp.revitionImageSize(path);
							Bimp.bmp.add(bm);

							// The saved file takes the path's last name without its extension:
							// ".../photo.jpg" is saved as "photo".
							String newStr = path.substring(
									path.lastIndexOf("/") + 1,
									path.lastIndexOf("."));
							FileUtils.saveBitmap(bm, "" + newStr);
							// 每加载完一张图片，就+1
							Bimp.max += 1;
							Message message = new Message();
							message.what = 1;
							message.obj = bm;
							handler.sendMessage(message);
						}
					} catch (IOException e) {
						e.printStackTrace();
						Bimp.drr.remove(Bimp.max);
					}
				}
				// Set after the loop so the message that follows is the one that starts the token
				// request.
				isGetToken = true;
				FileUtils.fileSaveSucceed = true;
				Message message = new Message();
				message.what = 1;
				handler.sendMessage(message);
			}
		}).start();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		onBackPressed();
		return true;
	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		// The result is set before super.onBackPressed(), which finishes the activity, so the
		// caller receives code 4.
		setResult(4, intent);
		super.onBackPressed();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mContext.unregisterReceiver(receiver);
		// Bimp's lists are static and shared, so they are cleared here to start the next screen
		// with no pending pictures.
		UploadMorePicUtils.clearBimp();
	}


}
