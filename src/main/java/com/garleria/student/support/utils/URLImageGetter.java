/*
 * Supplies images for HTML text shown in a TextView. Each image source gets an empty URLDrawable
 * at once, and an AsyncTask then loads the file from a local cache directory, downloading it there
 * first if it is missing. Back on the main thread, the task scales the bounds by imageScale, puts
 * the loaded drawable inside the placeholder and resets the TextView's text so the layout picks up
 * the real size. Every task of one getter shares the same scale, which is fixed in the
 * constructor.
 */
package com.garleria.student.support.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;

import com.garleria.student.ui.global.Constant;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

@SuppressWarnings("deprecation")
public class URLImageGetter implements Html.ImageGetter {
	TextView container;

	Context c;
	public static final String TAG = "URLImageGetter";

	// 屏幕分辨率
	private DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
	/**
	 * Starts as density × 1.7, and the constructor then multiplies it by widthPixels / 720 in
	 * double arithmetic. For example, density 2 on a 720-pixel-wide screen gives 3.4. The metrics
	 * come from the system resources, not from the passed Context.
	 */
	private double imageScale = metrics.density * 1.7;

	public URLImageGetter(TextView t, Context c)
	{
		this.c = c;
		container = t;
		// 根据屏幕宽度作相应的图标缩放
		imageScale = imageScale * metrics.widthPixels / 720;
	}

	@Override
	public Drawable getDrawable(String source)
	{
		URLDrawable urlDrawable = new URLDrawable();

		ImageGetterAsyncTask asyncTask = new ImageGetterAsyncTask(urlDrawable);

		String realUrl = source;
		Log.d(TAG, "realUrl=" + realUrl);

		// Each call starts its own task, so the same source appearing twice in the HTML is loaded
		// twice.
		asyncTask.execute(realUrl);
		// return reference to URLDrawable which will asynchronously load the image specified in the src tag
		return urlDrawable;
	}
	/**
	 * Background task to download image.
	 */
	public class ImageGetterAsyncTask extends AsyncTask<String, Void, Drawable>{
		URLDrawable urlDrawable;

		public ImageGetterAsyncTask(URLDrawable d)
		{
			this.urlDrawable = d;
		}

		@Override
		protected Drawable doInBackground(String... params)
		{
			String source = params[0];
			return fetchDrawable(source);
		}
		@Override
		protected void onPostExecute(Drawable result)
		{
			// A null result from a failed download or decode leaves the placeholder unchanged.
			if (result != null ) {
				Log.d("height", "" + result.getIntrinsicHeight());
				Log.d("width", "" + result.getIntrinsicWidth());

				int height = result.getIntrinsicHeight();
				int width = result.getIntrinsicWidth();
				// The bounds go on the placeholder because the TextView sizes the image from the
				// drawable it was first given. For example, at scale 3.4 a 100×50 image becomes
				// about 340×170.
				urlDrawable.setBounds(0, 0, (int)(width * imageScale), (int)(height * imageScale)); 

				// change the reference of the current drawable to 
				// the result from the HTTP call
				urlDrawable.drawable = result;
				urlDrawable.setGravity(Gravity.CENTER);

				// redraw the image by invalidating the container
				URLImageGetter.this.container.invalidate();

				// resetting the text forces the container to redraw
				URLImageGetter.this.container.setText(URLImageGetter.this.container.getText());

				Log.d(TAG, "containerHeight=" + container.getHeight());
			}
		}
		/***
		 * Get the Drawable from URL, caching the image file locally
		 */
		public Drawable fetchDrawable(String urlString)
		{
			Drawable drawable = null;
			try{
				// The cache directory is created on first use.
				File f = new File(Constant.DIR_IMAGE_CACHE);
				if (!f.exists()) {
					f.mkdirs();
				}

				// The cache file name is the text after the last slash, so "…/img/a.jpg" becomes
				// "a.jpg". Two URLs with the same last part therefore share one cached file, and a
				// URL ending in "/" gets no name, so nothing is cached or downloaded for it.
				int i = urlString.lastIndexOf("/");
				String fileName = "";
				String imagePath = "";
				if (i >= 0 && i < urlString.length()) {
					fileName = urlString.substring(i + 1);
				}

				if (!TextUtils.isEmpty(fileName)) {
					imagePath = Constant.DIR_IMAGE_CACHE + fileName;
					File imageFile = new File(imagePath);
					// The image is downloaded only when no cached file exists. An existing file is
					// reused as it is.
					if (!imageFile.exists()) {
						Util.writeToFile(fetch(urlString), imagePath);
					}
				}

				drawable = Drawable.createFromPath(imagePath);

				// Uses the same scaling as onPostExecute, so the drawable also carries its display
				// size.
				drawable.setBounds(0, 0, 0 + (int)(drawable.getIntrinsicWidth() * imageScale), 0 + (int)(drawable.getIntrinsicHeight() * imageScale));


			}catch (Exception e) {
				return null; 
			}
			return drawable;
		}

		/***
		 * Uses http get method to retrieve the image from the URL
		 */
		private InputStream fetch(String urlString) throws MalformedURLException, IOException 
		{
			// Makes a new client for each call and hands back the response body's stream for the
			// caller to read.
			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpGet request = new HttpGet(urlString);
			HttpResponse response = httpClient.execute(request);
			return response.getEntity().getContent(); 
		}

	}
}
