// Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: pauses BitmapUtils' loading while a
// list scrolls; hands on to universal-image-loader's PauseOnScrollListener.
package com.lidroid.xutils.bitmap;

import com.lidroid.xutils.BitmapUtils;

public class PauseOnScrollListener extends com.nostra13.universalimageloader.core.assist.PauseOnScrollListener {

	public PauseOnScrollListener(BitmapUtils bitmapUtils, boolean pauseOnScroll, boolean pauseOnFling) {
		super(bitmapUtils.getImageLoader(), pauseOnScroll, pauseOnFling);
	}
}
