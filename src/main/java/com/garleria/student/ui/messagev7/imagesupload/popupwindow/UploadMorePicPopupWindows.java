package com.garleria.student.ui.messagev7.imagesupload.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.garleria.student.app.YiKaoApplication;
import com.garleria.student.ui.messagev7.imagesupload.Bimp;
import com.garleria.student.ui.messagev7.imagesupload.MultiPicSelectActivity;
import com.garleria.student.ui.messagev7.imagesupload.UploadMorePicUtils;

import java.io.File;

/**
 * The "add pictures" menu shown at the bottom of the screen as soon as it is made: take a photo
 * (written to a new file under SDPATH, result request TAKE_PICTURE, the path kept in
 * UploadMorePicUtils.path), choose from the albums (MultiPicSelectActivity, up to 9 pictures in
 * Bimp.drr) or cancel.
 */
public class UploadMorePicPopupWindows extends PopupWindow {

	private static final int MAX_PICS = 9;

	public UploadMorePicPopupWindows(Context context, View parent) {
		this(context, parent, true);
	}

	/**
	 * @param sendAtOnce
	 *            stored in Bimp.act_bool when the albums open: the picker then sends its upload
	 *            broadcasts before adding the chosen paths to Bimp.drr
	 */
	public UploadMorePicPopupWindows(final Context context, View parent, final boolean sendAtOnce) {
		super(context);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(Color.WHITE);

		Button camera = new Button(context);
		camera.setText("拍照");
		camera.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				takePhoto((Activity) context);
				dismiss();
			}
		});
		layout.addView(camera);

		Button album = new Button(context);
		album.setText("从相册中选择");
		album.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bimp.act_bool = sendAtOnce;
				MultiPicSelectActivity.startInstance(context, MAX_PICS);
				dismiss();
			}
		});
		layout.addView(album);

		Button cancel = new Button(context);
		cancel.setText("取消");
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		layout.addView(cancel);

		setContentView(layout);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setFocusable(true);
		setOutsideTouchable(true);
		showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		update();
	}

	private static void takePhoto(Activity activity) {
		File dir = new File(YiKaoApplication.SDPATH);
		dir.mkdirs();
		File file = new File(dir, String.valueOf(System.currentTimeMillis()) + ".JPEG");
		UploadMorePicUtils.path = file.getPath();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		activity.startActivityForResult(intent, UploadMorePicUtils.TAKE_PICTURE);
	}
}
