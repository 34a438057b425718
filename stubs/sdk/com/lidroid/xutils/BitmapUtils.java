// Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: BitmapUtils loads an image from a
// URL or a local path into an ImageView in the background, handing on to universal-image-loader.
package com.lidroid.xutils;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.core.BitmapSize;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

public class BitmapUtils {

	private final Context context;
	private int loadingImage;
	private int loadFailedImage;
	private int threadPoolSize = 3;

	public BitmapUtils(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public BitmapUtils configDefaultLoadingImage(int resId) {
		loadingImage = resId;
		return this;
	}

	public BitmapUtils configDefaultLoadFailedImage(int resId) {
		loadFailedImage = resId;
		return this;
	}

	/** Threads used when this class sets up the image loader (the loader has one pool for the app). */
	public BitmapUtils configThreadPoolSize(int threadPoolSize) {
		this.threadPoolSize = threadPoolSize;
		return this;
	}

	public <T extends View> void display(T container, String uri) {
		display(container, uri, null);
	}

	public <T extends View> void display(T container, String uri, BitmapDisplayConfig config) {
		if (!(container instanceof ImageView)) {
			return;
		}
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(loadingImage)
				.showImageForEmptyUri(loadFailedImage)
				.showImageOnFail(loadFailedImage)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.build();
		final BitmapSize maxSize = config != null ? config.getBitmapMaxSize() : null;
		ImageViewAware aware = new ImageViewAware((ImageView) container) {
			@Override
			public int getWidth() {
				int w = super.getWidth();
				return maxSize == null || maxSize.getWidth() <= 0 || (w > 0 && w < maxSize.getWidth()) ? w : maxSize.getWidth();
			}

			@Override
			public int getHeight() {
				int h = super.getHeight();
				return maxSize == null || maxSize.getHeight() <= 0 || (h > 0 && h < maxSize.getHeight()) ? h : maxSize.getHeight();
			}
		};
		getImageLoader().displayImage(toUri(uri), aware, options);
	}

	/** The loader images go through; set up with this object's thread count if the app has not done it. */
	public ImageLoader getImageLoader() {
		ImageLoader loader = ImageLoader.getInstance();
		synchronized (BitmapUtils.class) {
			if (!loader.isInited()) {
				loader.init(new ImageLoaderConfiguration.Builder(context).threadPoolSize(threadPoolSize).build());
			}
		}
		return loader;
	}

	/** A plain file path is turned into a file:// URI; other URIs pass as given. */
	private static String toUri(String uri) {
		if (uri != null && uri.startsWith("/")) {
			return "file://" + uri;
		}
		return uri;
	}
}
