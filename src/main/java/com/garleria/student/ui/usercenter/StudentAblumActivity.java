/*
 * Shows a student's photo album as a three-column grid loaded page by page from the server and,
 * when the viewer owns the album, lets them add a photo from the camera or gallery and upload it.
 * Page index p is sent with each request, and a page shorter than 18 items turns off pull-up
 * loading. A successful upload resets p to 0 and sets hasAdd, so the first-page reload replaces
 * the list and rebuilds the grid. A broadcast receiver removes deleted photos by position while
 * the activity is registered.
 */
package com.garleria.student.ui.usercenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.google.gson.reflect.TypeToken;
import com.garleria.lib.ptr.PullToRefreshBase;
import com.garleria.lib.ptr.PullToRefreshGridView;
import com.garleria.lib.volley.Response;
import com.garleria.student.R;
import com.garleria.student.app.YiKaoApplication;
import com.garleria.student.bean.AskImage;
import com.garleria.student.support.BitmapToFile;
import com.garleria.student.support.ImageCrop;
import com.garleria.student.support.network.ArrayRequest;
import com.garleria.student.support.utils.DialogTools;
import com.garleria.student.support.utils.QiNiuUploadUtils;
import com.garleria.student.support.utils.UriParser;
import com.garleria.student.support.utils.UrlConstants;
import com.garleria.student.support.utils.Util;
import com.garleria.student.ui.global.listener.BookLargeImageOnClickListener;
import com.garleria.student.ui.messagev7.CustomActionBarActivity;
import com.lidroid.xutils.BitmapUtils;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class StudentAblumActivity extends CustomActionBarActivity implements PullToRefreshBase.OnRefreshListener2<GridView>, QiNiuUploadUtils.QiniuUploadUitlsListener {

	/**
	 * True turns on the add button and lets DelPicReceiver remove items.
	 */
	private boolean isSelf;
	private String studentId;
	/**
	 * Zero-based page index sent as "&p="; pull-up increments it and a finished upload resets it
	 * to 0.
	 */
	private int p = 0;
	private PullToRefreshGridView pgv;
	private AblumAdapter adapter;
    private ImageView empty_kao_iv;
	private BitmapUtils bitmapUtils;
	private List<AskImage> list;
	private int width;
	private ImageCrop imageCrop;
	private Bitmap bitmap;
	private File file;
	/**
	 * Set by onSucess so the next first-page load skips the loading dialog, shows the success
	 * toast and re-attaches the adapter.
	 */
	private boolean hasAdd = false;
	/**
	 * 3 for the owner's album, 2 otherwise; handed to the large-image viewer.
	 */
	private int type;
	private DelPicReceiver receiver;
	private QiNiuUploadUtils qiNiuUploadUtils;
	private String userName;

	/**
	 * The extra keys here are the ones onCreate reads back.
	 */
	public static Intent newIntent(boolean isSelf, String studentID, String userName) {
		Intent intent = new Intent(YiKaoApplication.getInstance(), StudentAblumActivity.class);
		intent.putExtra("is_self", isSelf);
		intent.putExtra("id", studentID);
		intent.putExtra("name", userName);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_student_ablum);
		setFirstTitle("相册");
		isSelf = getIntent().getBooleanExtra("is_self", false);
		// 学生的ID
		studentId = getIntent().getStringExtra("id");
		userName = getIntent().getStringExtra("name");
		imageCrop = new ImageCrop(this);
		receiver = new DelPicReceiver();
		IntentFilter filter = new IntentFilter("com.garleria.yikaojiuguo.del");
		// Stays registered until onDestroy unregisters it.
		registerReceiver(receiver, filter);
		qiNiuUploadUtils = QiNiuUploadUtils.getInstance(this);
		if (isSelf) {
			type = 3;
			operationTextView.setText("添加");
			operationTextView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					showPopupWindow();
				}
			});
		} else {
			type = 2;
		}
		list = new ArrayList<AskImage>();
		// Cell side for three columns after a 40dp margin: if dip2px gives 120 on a
		// 1080-pixel-wide screen, each cell is (1080 - 120) / 3 = 320 pixels square.
		width = (Util.getScreenWidth(this) - Util.dip2px(this, 40.0F)) / 3;
		bitmapUtils = new BitmapUtils(this);
		initView();
		// The list and adapter must exist before getData, because the response callback writes
		// into both.
		adapter = new AblumAdapter();
		pgv.setAdapter(adapter);
		getData();
	}

	private void initView() {
        empty_kao_iv= (ImageView) findViewById(R.id.empty_kao_iv);
		pgv = (PullToRefreshGridView) findViewById(R.id.pgv);
		// Only pull-up paging is used; onPullDownToRefresh does nothing.
		pgv.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		pgv.setOnRefreshListener(this);
		pgv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Frees cached bitmaps before the full-size viewer opens.
				imageLoader.clearMemoryCache();
				BookLargeImageOnClickListener bookLargeImageOnClickListener = new BookLargeImageOnClickListener(
						StudentAblumActivity.this, list, position, -1, type, userName);
				// Attaches the viewer listener to the cell and fires it at once, so this tap opens
				// the image; it is then detached so later taps on a reused cell reach the grid.
				view.setOnClickListener(bookLargeImageOnClickListener);
				bookLargeImageOnClickListener.onClick(view);
				view.setOnClickListener(null);
				view.setClickable(false);
			}
		});
        pgv.setEmptyView(empty_kao_iv);
	}

	public void showPopupWindow() {
		// Listener order matches the label order: the first opens the camera, the second the
		// gallery.
		List<View.OnClickListener> listeners = new ArrayList<View.OnClickListener>();
		View.OnClickListener make = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				imageCrop.cameraPhoto();
			}
		};
		View.OnClickListener choose = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				imageCrop.locationPhoto();
			}
		};
		listeners.add(make);
		listeners.add(choose);
		DialogTools.showCustomerPopupWindow(this, "添加照片", new String[] { "拍照", "从手机相册选取" }, listeners);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
		// Advance the page before requesting it, so initAdapter appends instead of replacing.
		p++;
		getData();
	}

	private void getData() {
		// The dialog shows only on the first page of an initial load, not on paging or the reload
		// after an upload.
		if (p == 0 && !hasAdd) {
			showLoadingDialog();
		}
		String urlString = UrlConstants.STUDENT_ABLUM + "&id=" + studentId + "&p=" + p;

		ArrayRequest<List<AskImage>> request = new ArrayRequest<List<AskImage>>(urlString,
				new Response.Listener<List<AskImage>>() {

					@Override
					public void onResponse(List<AskImage> response) {
						// Ends the pull animation even when the response is null; a null response
						// leaves the list as it was.
						pgv.onRefreshComplete();
						dismissLoadingDialog();
						if (response != null) {
							// Fewer than 18 items marks the last page: 12 items disables pulling,
							// while exactly 18 keeps it on, and an empty next page is then ignored
							// by addOtherPageData.
							if (response.size() < 18) {
								pgv.setMode(PullToRefreshBase.Mode.DISABLED);
							} else {
								pgv.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
							}
							initAdapter(response);
						}
					}
				}, new TypeToken<List<AskImage>>() {
				}.getType());
		queue.add(request);
		queue.start();
	}

	private void initAdapter(List<AskImage> images) {
		// p decides whether the page replaces the list or is appended.
		if (p == 0) {
			adapter.addFirstPageData(images);
		} else {
			adapter.addOtherPageData(images);
		}
	}

	/**
	 * 当照相与相册界面执行返回后，执行以下方法
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both branches compress the image, save it to the cropped path and ask for an upload
		// token; getToken then starts the upload, and onSucess or onError finishes it.
		String requestUrl;
		switch (requestCode) {
		case 1001:
			// 拍照
			if (resultCode == RESULT_OK) {
				// The camera result is read from a fixed file name, not from the returned intent.
				bitmap = Util.getCompressedBitmap(this, YiKaoApplication.GLOBAL_IMAGE_DIR + "camera.jpg");
				file = BitmapToFile.saveBitmap(bitmap, YiKaoApplication.GLOBAL_CROPPED_PATH);
				requestUrl = UrlConstants.GET_ABLUM_TOKEN + "&mid=" + YiKaoApplication.getUserId_2();
				qiNiuUploadUtils.getToken(requestUrl);
			}
			break;
		case 1002:
			// 从相册选取
			if (resultCode == RESULT_OK && data != null) {
				bitmap = Util.getCompressedBitmap(this, UriParser.getImageAbsolutePath(this, data.getData()));
				file = BitmapToFile.saveBitmap(bitmap, YiKaoApplication.GLOBAL_CROPPED_PATH);
				requestUrl = UrlConstants.GET_ABLUM_TOKEN + "&mid=" + YiKaoApplication.getUserId_2();
				qiNiuUploadUtils.getToken(requestUrl);
			}
			break;
		}
	}

	private class AblumAdapter extends BaseAdapter {

		/**
		 * Replaces the whole list. After an upload, the adapter is detached and set again so the
		 * grid rebuilds all of its cells.
		 */
		public void addFirstPageData(List<AskImage> images) {
			list.clear();
			list.addAll(images);
			if (hasAdd) {
				hasAdd = false;
				toast("上传成功");
				pgv.setAdapter(null);
				notifyDataSetChanged();
				pgv.setAdapter(adapter);
			} else {
				notifyDataSetChanged();
			}
		}

		/**
		 * Empty pages change nothing and trigger no redraw.
		 */
		public void addOtherPageData(List<AskImage> images) {
			if (!images.isEmpty()) {
				list.addAll(images);
				notifyDataSetChanged();
			}
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public AskImage getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Ids are positions, so they shift when an item is removed.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new cell is built only when there is no recycled one; every cell is a fixed
			// width-by-width square.
			if (convertView == null) {
				convertView = new ImageView(StudentAblumActivity.this);
				((ImageView) convertView).setScaleType(ImageView.ScaleType.CENTER_CROP);
				((ImageView) convertView).setBackgroundResource(R.drawable.default_top);
				AbsListView.LayoutParams params = new AbsListView.LayoutParams(width, width);
				convertView.setLayoutParams(params);
			}
			// Recycled cells are given the new item's thumbnail address here, so the image loader
			// replaces the old picture.
			imageLoader.displayImage(getItem(position).thumbPic, (ImageView) convertView, new ImageLoadingListener() {

				@Override
				public void onLoadingStarted(String imageUri, View view) {

				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					// Only an out-of-memory failure clears the cache, freeing room for later
					// loads.
					if (failReason.getType() == FailReason.FailType.OUT_OF_MEMORY) {
						imageLoader.clearMemoryCache();
					}
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {

				}
			});
			return convertView;
		}
	}

	/**
	 * Reloads the first page, then broadcasts the user's id so listeners of indexrefresh can
	 * update.
	 */
	@Override
	public void onSucess(String fileUrl, JSONObject jsonObject) {
		dismissLoadingDialog();
		p = 0;
		hasAdd = true;
		getData();
		Intent intent = new Intent("com.garleria.yikaojiuguo.indexrefresh");
		intent.putExtra("id", YiKaoApplication.getUserId_2());
		sendBroadcast(intent);
	}

	@Override
	public void onError(int errorCode, String msg) {
		dismissLoadingDialog();
		toast("上传失败");
	}

	@Override
	public void onProgress(int progress) {
	}

	@Override
	public void onCancel() {
	}

	@Override
	public void getToken(JSONObject jsonObject) {
		// Without a successful token response nothing follows; no dialog opens and no upload
		// starts.
		if (jsonObject != null && jsonObject.optBoolean("success")) {
			showLoadingDialogDisCancle("正在上传...");
			qiNiuUploadUtils.uploadFile(jsonObject.optString("data"));
		}
	}

	private class DelPicReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (isSelf) {
				int position = intent.getIntExtra("position", -1);
				System.out.println("receive position = " + position);
				// The -1 default and out-of-range positions are ignored; a valid one is removed
				// from list and the grid redraws.
				if (position >= 0 && position < list.size()) {
					list.remove(position);
					adapter.notifyDataSetChanged();
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Nulling the field after unregistering keeps a second call from unregistering twice.
		if (receiver != null) {
			unregisterReceiver(receiver);
			receiver = null;
		}
		imageLoader.clearMemoryCache();
	}
}
