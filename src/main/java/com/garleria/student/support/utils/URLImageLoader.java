/*
 * Loads an image from a URL and shows it on a Button as the drawable above its text. getDrawable
 * starts a background task that downloads the image with no caching and sizes it to the intrinsic
 * size of the smiley_add_btn_pressed resource. On the main thread the task then sets the image as
 * the button's top compound drawable.
 */
package com.garleria.student.support.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Button;

import com.garleria.student.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

@SuppressWarnings("deprecation")
public class URLImageLoader {
	Button container;

	Context c; 
	public static final String TAG = "URLImageLoader";

	// 屏幕分辨率
	private DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
	private double imageScale = metrics.density * 1.7;

	public URLImageLoader(Button t, Context c)
	{
		this.c = c;
		container = t;
		// 根据屏幕宽度作相应的图标缩放
		imageScale = imageScale * metrics.widthPixels / 720;
	}

	/**
	 * The returned placeholder is never filled by the task. The downloaded image goes straight to
	 * the button instead.
	 */
	public Drawable getDrawable(String source)
	{
		URLDrawable urlDrawable = new URLDrawable();

		ImageGetterAsyncTask asyncTask = new ImageGetterAsyncTask(urlDrawable);

		String realUrl = source;
		Log.d(TAG, "realUrl=" + realUrl);

		asyncTask.execute(realUrl);
		// return reference to URLDrawable which will asynchronously load the image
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
			// A null result means the download or decode failed, and the button stays as it was.
			if (result != null ) {
				Drawable emojDrawable = c.getResources().getDrawable(R.drawable.smiley_add_btn_pressed);
				Log.d(TAG, "compare width=" + emojDrawable.getIntrinsicWidth() + ", height=" + emojDrawable.getIntrinsicHeight());
				
				Log.d("drawable height", "" + result.getIntrinsicHeight());
				Log.d("drawable width", "" + result.getIntrinsicWidth());
				// setCompoundDrawables requires bounds to be set already, and fetchDrawable sets
				// them. Without those bounds the image would not show.
				container.setCompoundDrawables(null, result, null, null);
				
				Log.d(TAG, "containerHeight=" + container.getHeight());
			}
		}
		/***
		 * Get the Drawable from URL, sized like the smiley button icon
		 */
		public Drawable fetchDrawable(String urlString)
		{
			Drawable drawable = null;
			try{
				// Decodes straight from the HTTP stream without writing to disk, so every call
				// downloads again. An undecodable stream gives null, and setBounds then throws
				// into the catch.
				drawable = Drawable.createFromStream(fetch(urlString), "src");
				Drawable emojDrawable = c.getResources().getDrawable(R.drawable.smiley_add_btn_pressed);
				Log.d(TAG, "compare width=" + emojDrawable.getIntrinsicWidth() + ", height=" + emojDrawable.getIntrinsicHeight());
				
				// The image takes the icon's size whatever its own size. For example, a 48×48 icon
				// makes a 200×100 image draw at 48×48, losing its aspect ratio.
				drawable.setBounds(0, 0, 0 + emojDrawable.getIntrinsicWidth(), 0 + emojDrawable.getIntrinsicHeight());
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
			// Makes a new client for each call and returns the response body's stream to the
			// decoder.
			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpGet request = new HttpGet(urlString);
			HttpResponse response = httpClient.execute(request);
			return response.getEntity().getContent(); 
		}

	}
}
