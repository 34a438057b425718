// Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: per-call options of BitmapUtils.display.
package com.lidroid.xutils.bitmap;

import com.lidroid.xutils.bitmap.core.BitmapSize;

public class BitmapDisplayConfig {

	private BitmapSize bitmapMaxSize;

	public BitmapDisplayConfig() {
	}

	/** The image is decoded no larger than this. */
	public void setBitmapMaxSize(BitmapSize bitmapMaxSize) {
		this.bitmapMaxSize = bitmapMaxSize;
	}

	public BitmapSize getBitmapMaxSize() {
		return bitmapMaxSize;
	}
}
