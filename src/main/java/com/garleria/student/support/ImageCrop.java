package com.garleria.student.support;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.garleria.student.app.YiKaoApplication;
import com.garleria.student.support.utils.Util;

import java.io.File;

/**
 * Takes a photo (request 1001) or picks one from the gallery (1002), crops it (1003) and hands
 * the cropped picture to the callbacks. The "fixed" dialog crops at 1:1 (camera 1005, gallery
 * 1004). The photo is written to YiKaoApplication.GLOBAL_IMAGE_PATH and the crop to
 * GLOBAL_CROPPED_PATH. The activity forwards every onActivityResult here.
 */
public class ImageCrop {

	public static final int REQUEST_CAMERA = 1001;
	public static final int REQUEST_PHOTO = 1002;
	public static final int REQUEST_CROP = 1003;
	public static final int REQUEST_FIXED_PHOTO = 1004;
	public static final int REQUEST_FIXED_CAMERA = 1005;

	/** Receives the cropped picture: the compressed file and its bitmap. */
	public interface ImageCropInterface {
		void pickFromCrop(File file, Bitmap bitmap);
	}

	/** Receives the cropped bitmap to show, then the moment to start the upload. */
	public interface ImageDealCallback {
		void onBitmapDecode(Bitmap bitmap);

		void onRequestNet();
	}

	private Activity activity;
	private ImageCropInterface imageCropInter;
	private ImageDealCallback imageDealCallback;

	public ImageCrop(Context context) {
		this.activity = (Activity) context;
	}

	public void setImageCropInter(ImageCropInterface imageCropInter) {
		this.imageCropInter = imageCropInter;
	}

	public void setImageDealCallback(ImageDealCallback imageDealCallback) {
		this.imageDealCallback = imageDealCallback;
	}

	/** Asks "拍照" or "相册" and starts that source; the picture is cropped freely. */
	public void showDialog(String title) {
		showSourceDialog(title, REQUEST_CAMERA, REQUEST_PHOTO);
	}

	/** As showDialog, but the picture is cropped square. */
	public void showFixedDialog(String title) {
		showSourceDialog(title, REQUEST_FIXED_CAMERA, REQUEST_FIXED_PHOTO);
	}

	private void showSourceDialog(String title, final int cameraRequest, final int photoRequest) {
		new AlertDialog.Builder(activity).setTitle(title)
				.setItems(new String[] { "拍照", "相册" }, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) {
							startCamera(cameraRequest);
						} else {
							startGallery(photoRequest);
						}
					}
				}).setNegativeButton("取消", null).show();
	}

	public void cameraPhoto() {
		startCamera(REQUEST_CAMERA);
	}

	public void locationPhoto() {
		startGallery(REQUEST_PHOTO);
	}

	private void startCamera(int requestCode) {
		File file = new File(YiKaoApplication.GLOBAL_IMAGE_PATH);
		file.getParentFile().mkdirs();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		activity.startActivityForResult(intent, requestCode);
	}

	private void startGallery(int requestCode) {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * Starts the system crop of source into GLOBAL_CROPPED_PATH; its result comes back as 1003.
	 * aspectX/aspectY 0 leaves the shape free.
	 */
	public void cropImage(Uri source, int aspectX, int aspectY) {
		File cropped = new File(YiKaoApplication.GLOBAL_CROPPED_PATH);
		cropped.getParentFile().mkdirs();
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(source, "image/*");
		intent.putExtra("crop", "true");
		if (aspectX > 0 && aspectY > 0) {
			intent.putExtra("aspectX", aspectX);
			intent.putExtra("aspectY", aspectY);
		}
		intent.putExtra("scale", true);
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cropped));
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		activity.startActivityForResult(intent, REQUEST_CROP);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		Uri cameraUri = Uri.fromFile(new File(YiKaoApplication.GLOBAL_IMAGE_PATH));
		switch (requestCode) {
		case REQUEST_CAMERA:
			cropImage(cameraUri, 0, 0);
			break;
		case REQUEST_PHOTO:
			if (data != null && data.getData() != null) {
				cropImage(data.getData(), 0, 0);
			}
			break;
		case REQUEST_FIXED_CAMERA:
			cropImage(cameraUri, 1, 1);
			break;
		case REQUEST_FIXED_PHOTO:
			if (data != null && data.getData() != null) {
				cropImage(data.getData(), 1, 1);
			}
			break;
		case REQUEST_CROP:
			Bitmap bitmap = Util.getCompressedBitmap(activity, YiKaoApplication.GLOBAL_CROPPED_PATH);
			if (bitmap == null) {
				return;
			}
			File file = BitmapToFile.saveBitmap(bitmap, YiKaoApplication.GLOBAL_CROPPED_PATH);
			if (imageDealCallback != null) {
				imageDealCallback.onBitmapDecode(bitmap);
				imageDealCallback.onRequestNet();
			}
			if (imageCropInter != null) {
				imageCropInter.pickFromCrop(file, bitmap);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Returns a blurred copy of the bitmap: a box blur of the given radius, run horizontally and
	 * vertically twice.
	 */
	public Bitmap blurBitmap(Bitmap bitmap, int radius) {
		int w = bitmap.getWidth(), h = bitmap.getHeight();
		int[] pixels = new int[w * h];
		bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
		int[] tmp = new int[w * h];
		for (int pass = 0; pass < 2; pass++) {
			boxBlur(pixels, tmp, w, h, radius, true);
			boxBlur(tmp, pixels, w, h, radius, false);
		}
		Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		result.setPixels(pixels, 0, w, 0, 0, w, h);
		return result;
	}

	private static void boxBlur(int[] in, int[] out, int w, int h, int r, boolean horizontal) {
		int lines = horizontal ? h : w, len = horizontal ? w : h;
		int step = horizontal ? 1 : w;
		for (int line = 0; line < lines; line++) {
			int base = horizontal ? line * w : line;
			long a = 0, red = 0, g = 0, b = 0;
			int n = 0;
			// Running sums over the window [i - r, i + r], clipped to the line.
			for (int k = 0; k <= Math.min(len - 1, r); k++) {
				int c = in[base + k * step];
				a += c >>> 24; red += (c >> 16) & 0xff; g += (c >> 8) & 0xff; b += c & 0xff;
				n++;
			}
			for (int i = 0; i < len; i++) {
				out[base + i * step] = (int) ((a / n) << 24 | (red / n) << 16 | (g / n) << 8 | (b / n));
				int add = i + r + 1, remove = i - r;
				if (add < len) {
					int c = in[base + add * step];
					a += c >>> 24; red += (c >> 16) & 0xff; g += (c >> 8) & 0xff; b += c & 0xff;
					n++;
				}
				if (remove >= 0) {
					int c = in[base + remove * step];
					a -= c >>> 24; red -= (c >> 16) & 0xff; g -= (c >> 8) & 0xff; b -= c & 0xff;
					n--;
				}
			}
		}
	}
}
