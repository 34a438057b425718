/*
 * Shows the user's uploaded pictures as a grid of tiles and lets the user add or delete them. On
 * create it fetches the existing pictures and inserts a tile for each into the flow layout;
 * tapping a tile opens it full screen, and a long press offers deletion through a server request.
 * New pictures come back through onActivityResult, which records the path in Bimp.drr and
 * broadcasts an action that this activity's own receiver turns into a call to loading(). loading()
 * decodes pending paths on a worker thread and signals the handler, which adds thumbnails and,
 * after the batch, asks QiNiuUploadUtils for a token; getToken then starts the upload, and
 * onSucess clears the shared Bimp state once every decoded picture is reported.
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

import com.google.gson.reflect.TypeToken;
import com.garleria.lib.view.FlowLayout;
import com.garleria.lib.volley.Response;
import com.garleria.lib.volley.VolleyError;
import com.garleria.lib.volley.toolbox.JsonObjectRequest;
import com.garleria.student.R;
import com.garleria.student.app.YiKaoApplication;
import com.garleria.student.bean.Myresume;
import com.garleria.student.bean.ProPic;
import com.garleria.student.support.ImageCrop;
import com.garleria.student.support.network.ArrayRequest;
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
import java.util.List;

import org.json.JSONObject;

public class NewGraduateCerfiticateActivity extends CustomActionBarActivity implements
		UploadFileAsync.CallBackResult, QiNiuUploadUtils.QiniuUploadUitlsListener {
	private static final String TAG = "GraduateCerfiticateActivity";
	private QiNiuUploadUtils qiNiuUploadUtils;
	private Bitmap bitmap;
	private DisplayMetrics dMetrics;
	private FlowLayout flow_fl;
	private ImageCrop imageCrop;
	private ImageView image_iv;
	private Myresume myresume;
	private LinearLayout.LayoutParams imageViewLayoutParams;
	private int screenWidth;
	private UploadMorePicPopupWindows popupWindows;
	private uploadQiNiuNewGraBroadCastReceiver receiver;
	/**
	 * Runs on the main thread and handles only message 1, which loading() sends once per decoded
	 * picture and once more when the batch ends. A per-picture message finds isNewBip set and adds
	 * the latest bitmap as a tile; the final message finds isGetToken set and requests an upload
	 * token, clearing the flag so the request is made once per batch.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (bitmap != null && isNewBip == true) {
					flowAddImage();
				}
				if (isGetToken == true) {
					String url = UrlConstants.GET_OTHER_TOKEN + "&secretkey="
							+ YiKaoApplication.getSecretkey() + "&mid="
							+ YiKaoApplication.getUserId_2();
					showLoadingDialog();
					qiNiuUploadUtils.getToken(url);
					isGetToken = false;
				}
				break;

			default:
				break;
			}

			super.handleMessage(msg);
		}

		// Clears isNewBip first so a later message without a new bitmap does not add the same
		// bitmap twice; the tile goes at index, which then advances so the next picture lands
		// after it.
		private void flowAddImage() {
			isNewBip = false;
			ImageView imageView = new ImageView(
					NewGraduateCerfiticateActivity.this);

			imageView.setImageBitmap(bitmap);
			imageView.setLayoutParams(imageViewLayoutParams);
			imageView.setAdjustViewBounds(true);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setMaxHeight(imageViewLayoutParams.height);
			imageView.setMaxWidth(imageViewLayoutParams.width);
			imageView.setMinimumHeight(imageViewLayoutParams.height);
			imageView.setMinimumWidth(imageViewLayoutParams.width);
			// Replaces the LinearLayout params set above with FlowLayout params of the same size
			// plus margins, since the tile is a child of flow_fl.
			setFlowLayoutImageViewMargin(imageView);
			flow_fl.addView(imageView, index);
			index++;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gra_pro_flowlayout);
		setFirstTitleVisible();
		setFirstTitle("作品集");
		qiNiuUploadUtils = QiNiuUploadUtils
				.getInstance(NewGraduateCerfiticateActivity.this);
		flow_fl = (FlowLayout) findViewById(R.id.flow_layout_Gra_pro_fl);
		image_iv = (ImageView) findViewById(R.id.add_Gra_pro_iv);
		dMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dMetrics);
		screenWidth = dMetrics.widthPixels;
		int screenHeight = dMetrics.heightPixels;
		// Tiles are square, half the screen width less 40 px; on a 1080 px screen that is 500 x
		// 500, and with the 10 px margins each tile takes 520 px, so two fit per row.
		imageViewLayoutParams = new LinearLayout.LayoutParams(
				(int) (screenWidth / 2.0f - 40),
				(int) (screenWidth / 2.0f) - 40);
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
			public void onClick(View v) {
				// Opens the picture-adding popup anchored to this button.
				popupWindows = new UploadMorePicPopupWindows(mContext, image_iv);

			}
		});

		getData();

		// 注册广播
		receiver = new uploadQiNiuNewGraBroadCastReceiver();
		// The receiver listens for the action onActivityResult broadcasts, so a picked picture
		// reaches loading(); it is unregistered in onDestroy.
		IntentFilter filter = new IntentFilter(
				StringConstants.UPLOAD_QINIU_MORE_PIC_NEWGRA);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		registerReceiver(receiver, filter);

	};

	/**
	 * Fetches the user's existing pictures with the user id as mid, then, on the response, records
	 * each picture's URL and id and adds a tile for it at index.
	 */
	private void getData() {
		showLoadingDialog();
		ArrayRequest<List<ProPic>> request = new ArrayRequest<List<ProPic>>(
				UrlConstants.HONOR_PRODUCTION + "&mid="
						+ YiKaoApplication.getUserId_2(),
				new Response.Listener<List<ProPic>>() {

					@Override
					public void onResponse(List<ProPic> response) {
						dismissLoadingDialog();
						if (response != null) {
							// arrayList and arrInt start empty because getData runs only from
							// onCreate, so arrInt.get(i) in the next loop is the id of response
							// item i.
							for (int i = 0; i < response.size(); i++) {
								arrayList.add(response.get(i).pic);
								arrInt.add(Integer.valueOf(response.get(i).id));
							}
							for (int i = 0; i < response.size(); i++) {
								ImageView imageView = new ImageView(
										NewGraduateCerfiticateActivity.this);
								imageView.setLayoutParams(imageViewLayoutParams);
								imageView.setAdjustViewBounds(true);
								imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
								imageView
										.setMaxHeight(imageViewLayoutParams.height);
								imageView
										.setMaxWidth(imageViewLayoutParams.width);
								imageView
										.setMinimumHeight(imageViewLayoutParams.height);
								imageView
										.setMinimumWidth(imageViewLayoutParams.width);
								setFlowLayoutImageViewMargin(imageView);
								// imageLoader fills the tile from the picture's URL.
								imageLoader.displayImage(response.get(i)
										.pic, imageView);

								flow_fl.addView(imageView, index);
								index++;
								setImageViewOnlongclickListener(imageView,
										arrInt.get(i));
								// Copied to a final local so the click listener opens this tile's
								// own URL.
								final String string = response.get(i).pic;
								imageView
										.setOnClickListener(new View.OnClickListener() {

											@Override
											public void onClick(View v) {
												Intent intent=GesImage.newIntent(string);
												startActivity(intent);
											}
										});
							}
						}
					}

				}, new TypeToken<List<ProPic>>() {
				}.getType());
		// The request goes on the inherited queue; the tiles appear only when the response
		// arrives.
		queue.add(request);
		queue.start();

	}

	/**
	 * Position in flow_fl where the next tile is inserted; it rises with each added tile and falls
	 * when one is deleted.
	 */
	private int index = 0;
	/**
	 * URLs and ids of pictures loaded from the server, in response order; deletions do not remove
	 * entries.
	 */
	private ArrayList<String> arrayList = new ArrayList<String>();
	private ArrayList<Integer> arrInt = new ArrayList<Integer>();


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 0:
			// Only request code 0 is handled. The picked path is kept only when the result is
			// RESULT_OK (-1) and fewer than 9 paths are queued; the broadcast is sent either way,
			// so loading() still runs.
			if (Bimp.drr.size() < 9 && resultCode == -1) {
				Bimp.drr.add(UploadMorePicUtils.path);
			}
			Intent intent2 = new Intent(
					StringConstants.UPLOAD_QINIU_MORE_PIC_NEWGRA);
			sendBroadcast(intent2);
			break;
		}
	}

	/**
	 * Written by the loading() thread and read by the handler: isNewBip marks a bitmap not yet
	 * shown, isGetToken marks a finished batch.
	 */
	private boolean isNewBip = false;
	private boolean isGetToken = false;

	public void loading() {
		new Thread(new Runnable() {
			public void run() {
				// Bimp.max counts paths already decoded, so the loop walks Bimp.drr from there to
				// its end; with max 2 and three paths, only the third is decoded.
				while (Bimp.max != Bimp.drr.size()) {
					Bitmap bm;
					try {
						if (!Bimp.drr.isEmpty()) {
							String path = Bimp.drr.get(Bimp.max);
							bm = Bimp.revitionImageSize(path);
							Bimp.bmp.add(bm);
							if (bm != null) {
								isNewBip = true;
								bitmap = bm;
							}

							// File name without folder or extension, so "/sdcard/DCIM/a1.jpg"
							// gives "a1", which is passed to FileUtils.saveBitmap.
							String newStr = path.substring(
									path.lastIndexOf("/") + 1,
									path.lastIndexOf("."));
							FileUtils.saveBitmap(bm, "" + newStr);
							// Advanced only after the save, so the next pass takes the next path.
							Bimp.max += 1;
							Message message = new Message();
							message.what = 1;
							handler.sendMessage(message);
						}
					} catch (IOException e) {
						e.printStackTrace();
						// On a read failure the path at Bimp.max is dropped instead of advancing
						// max, which shrinks drr so the loop can still reach its end.
						Bimp.drr.remove(Bimp.max);
					}
				}
				// Set after the loop so the final message triggers one token request for the whole
				// batch.
				isGetToken = true;
				FileUtils.fileSaveSucceed = true;
				Message message = new Message();
				message.what = 1;
				handler.sendMessage(message);
			}
		}).start();
	}



	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the receiver registered in onCreate and clears the shared Bimp picture
		// state.
		mContext.unregisterReceiver(receiver);
		UploadMorePicUtils.clearBimp();
	}

	private void setFlowLayoutImageViewMargin(ImageView imageView) {
		// Builds fresh FlowLayout params on each call, using the same size formula as
		// imageViewLayoutParams and a 10 px margin on every side.
		com.garleria.lib.view.FlowLayout.LayoutParams lParams = new com.garleria.lib.view.FlowLayout.LayoutParams(
				(int) (screenWidth / 2.0f - 40),
				(int) (screenWidth / 2.0f - 40));
		lParams.setMargins(10, 10, 10, 10);
		imageView.setLayoutParams(lParams);
	}

	@Override
	public void onResult(JSONObject jsonObject) {
	}

	/**
	 * A long press asks for confirmation; the positive button sends a GET request (method 0) to
	 * delete picture id for this user, and the tile is removed and index decremented only when the
	 * reply has success true. Errors are only logged.
	 */
	private void setImageViewOnlongclickListener(final ImageView imageView,
			final int id) {
		imageView.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				new AlertDialog.Builder(NewGraduateCerfiticateActivity.this)
						.setTitle("提示")
						.setMessage("亲，你确定要删除此项吗？")
						.setNegativeButton("取消", new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialog,
											int which) {

									}
								})
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialog,
											int which) {
										String url = UrlConstants.CANCEL_PIC
												+ "&mid="
												+ YiKaoApplication
														.getUserId_2() + "&id="
												+ id;
										JsonObjectRequest request = new JsonObjectRequest(
												0, url, null,
												new Response.Listener<JSONObject>() {
													@Override
													public void onResponse(
															JSONObject response) {
														if (response != null) {
															if (response
																	.optBoolean("success")) {
																flow_fl.removeView(imageView);
																index--;
															}
														}
													}
												},
												new Response.ErrorListener() {

													@Override
													public void onErrorResponse(
															VolleyError error) {
														Log.i(TAG, "取消上传作品完成");
													}
												});
										queue.add(request);
										queue.start();
									}
								}).create().show();
				return true;
			}
		});
	}

	public class uploadQiNiuNewGraBroadCastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			loading();
		}

	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		// Returns result code 4 to the caller whenever the screen is left by back.
		setResult(4, intent);
		super.onBackPressed();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every action-bar item, including home, behaves as back.
		onBackPressed();
		return true;
	}

	private int uploadSucessNum = 0;

	@Override
	public void onSucess(String pathString, JSONObject jsonObject) {
		Log.d(TAG, jsonObject.toString());
		dismissLoadingDialog();
		uploadSucessNum++;
		if (uploadSucessNum == Bimp.max) {
			UploadMorePicUtils.clearBimp();
			uploadSucessNum = 0;
		}
	}

	@Override
	public void onError(int code, String error) {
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
	public void getToken(final JSONObject jsonObject) {
		if (jsonObject == null || !jsonObject.optBoolean("success")) {
			dismissLoadingDialog();
		}
		if (jsonObject != null) {
			if (jsonObject.optBoolean("success")) {
				new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						qiNiuUploadUtils.uploadFile(
								10,
								jsonObject.optString("data"), ".JPEG");
					}
				}).start();
			}
		}
	}
}
