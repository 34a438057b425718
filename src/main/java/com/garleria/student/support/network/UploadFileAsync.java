/*
 * Uploads one file through ImageHttp on a background thread while a LoadingDialog is shown, then
 * passes any JSON reply to the Context, which must implement CallBackResult. When an ImageView was
 * supplied and the reply reports success, that view gets two handlers. A tap opens GesImage with
 * the returned picture. A long press asks for confirmation, then sends a GET to CANCEL_PIC with
 * the user id and file id, and on a successful reply removes the view from the FlowLayout. The
 * order is onPreExecute, then doInBackground, then onPostExecute.
 */
package com.garleria.student.support.network;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garleria.lib.view.FlowLayout;
import com.garleria.lib.volley.Request;
import com.garleria.lib.volley.RequestQueue;
import com.garleria.lib.volley.Response;
import com.garleria.lib.volley.VolleyError;
import com.garleria.lib.volley.toolbox.JsonObjectRequest;
import com.garleria.student.app.YiKaoApplication;
import com.garleria.student.bean.UploadImageSuccess;
import com.garleria.student.support.utils.UrlConstants;
import com.garleria.student.ui.global.GesImage;
import com.garleria.student.ui.view.LoadingDialog;

import java.io.File;

import org.json.JSONObject;

public class UploadFileAsync extends AsyncTask<File, Integer, JSONObject>{

	public interface CallBackResult{
		public void onResult(JSONObject jsObj);
	}
	private static final String TAG = "UploadFileAsync";
	private String urlString;
	private CallBackResult callBackResult;
	private Context context;
	
	private ImageView imageView;

	private LoadingDialog dialog;
	/**
	 * Lowered by one each time a deleted image is removed from the layout.
	 */
	private int index = 0;
	private FlowLayout flowLayout;
	private RequestQueue queue;
	
	
	/**
	 * Without an ImageView no handlers are attached. A Context that does not implement
	 * CallBackResult fails here with a ClassCastException.
	 */
	public UploadFileAsync(Context context, String urlString) {
		super();
		this.context = context;
		this.urlString = urlString;
		this.callBackResult = (CallBackResult)context;
		dialog = LoadingDialog.getInstance(context);
	}
	
	/**
	 * flowLayout and queue are used only by the delete handler, which runs on long press.
	 */
	public  UploadFileAsync(Context context, String urlString,ImageView imageView,int index,FlowLayout flowLayout,RequestQueue queue){
		this.index = index;
		this.flowLayout = flowLayout;
		this.queue = queue;
		this.context = context;
		this.urlString = urlString;
		this.imageView = imageView;
		this.callBackResult = (CallBackResult)context;
		dialog = LoadingDialog.getInstance(context);
	}


	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		dialog.show();
	}

	@Override
	protected JSONObject doInBackground(File... params) {
		// Only the first file passed to execute is uploaded.
		JSONObject jsObj = new ImageHttp().uploadFile(params[0], urlString);
		Log.i(TAG, "upload = " + jsObj);
		
		return jsObj;
	}

	@Override
	protected void onPostExecute(final JSONObject result) {
		super.onPostExecute(result);
		dialog.cancel();
		
		// A null reply shows a failure toast and skips the callback. Any reply that is not null,
		// even one with success false, reaches it.
		if(result != null){
			Log.i(TAG, "result = " + result.toString());
			this.callBackResult.onResult(result);
		}else{
			Toast.makeText(context, "作品上传失败", Toast.LENGTH_SHORT).show();
		}
		
		if(imageView != null && result != null && result.optBoolean("success")){
			Toast.makeText(context, "上传成功", Toast.LENGTH_SHORT).show();
			Gson gson = new Gson();
			// Needs a data object holding pic and fileid, which the two handlers below capture.
			UploadImageSuccess uploadImageSuccess = gson.fromJson(result.optJSONObject("data").toString(), new TypeToken<UploadImageSuccess>() {}.getType());
			final String picString = uploadImageSuccess.pic;
			final int id = uploadImageSuccess.fileid;
			setImageViewOnlongclickListener(imageView,id);
			imageView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = GesImage.newIntent(picString);
					context.startActivity(intent);
				}
			});
		}
	}
	


	private void setImageViewOnlongclickListener(final ImageView imageView, final int id) {
		imageView.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				new AlertDialog.Builder(context)
				.setTitle("提示")
				.setMessage("亲，你确定要删除此项吗？")
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
					}
				})
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The mid and id parameters are joined with "&", so CANCEL_PIC is expected
						// to already contain a query part.
						String url = UrlConstants.CANCEL_PIC + "&mid="+YiKaoApplication.getUserId_2() + "&id=" + id;
						JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
							
							@Override
							public void onResponse(JSONObject response) {
								// The view is removed only when the server reports success, and a
								// failed request is only logged.
								if(response != null && response.optBoolean("success")){
									flowLayout.removeView(imageView);
									index--;
								}
							}
						}, new Response.ErrorListener() {
							
							@Override
							public void onErrorResponse(VolleyError error) {
								Log.i(TAG, "取消上传作品完成");
							}
						});
						queue.add(request);
						// Starts the supplied queue's dispatchers so the delete request is sent.
						queue.start();
					}
				})
				.create().show();
				// Returning false leaves the long press unconsumed, so Android may also run the
				// tap listener when the finger lifts.
				return false;
			}
		});
	}
	

}
