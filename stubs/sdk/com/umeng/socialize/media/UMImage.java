// Stand-in for the Umeng share SDK's UMImage: the picture of a share, by address, resource or bitmap (never loaded).
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage {
	private String url;
	private int resId;
	private Bitmap bitmap;

	public UMImage(Context context, String url) {
		this.url = url;
	}

	public UMImage(Context context, int resId) {
		this.resId = resId;
	}

	public UMImage(Context context, Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public String getImageUrl() {
		return url;
	}

	public int getResId() {
		return resId;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}
}
