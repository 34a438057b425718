/*
 * Volley JSON request that turns a response body into T with Gson, using the "data" member when
 * "success" is true. If that gives nothing, the body is handed on as a plain JSONObject, and only
 * a body that is not JSON at all becomes a ParseError. GET constructors send no params and POST
 * ones send a map. Unless a caller passes its own error listener, failures go to Error, which may
 * be bound to an XListView. An optional loading dialog is dismissed once parsing ends, whatever
 * the outcome.
 */
package com.garleria.student.support.network;

import android.app.Dialog;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.garleria.lib.utils.LogUtils;
import com.garleria.lib.volley.NetworkResponse;
import com.garleria.lib.volley.ParseError;
import com.garleria.lib.volley.Response;
import com.garleria.lib.volley.VolleyError;
import com.garleria.lib.volley.toolbox.HttpHeaderParser;
import com.garleria.lib.volley.toolbox.JsonRequest;

import java.lang.reflect.Type;
import java.util.Map;

import me.maxwin.view.XListView;

import org.json.JSONException;
import org.json.JSONObject;

public class ObjectRequest<T> extends JsonRequest<T> {
	private static final String TAG = "NetworkRequest";
	private Dialog loadingDialog = null;
	/**
	 * GET request whose failures go to the caller's own error listener.
	 */
	public ObjectRequest(String url, Response.Listener<T> listener,Response.ErrorListener errorListener,Type type) {
		super(Method.GET, url, null, listener, errorListener);
		this.mType = type;
	}

	public ObjectRequest(String url, Response.Listener<T> listener,Type type) {
		super(Method.GET, url, null, listener, new Error());
		this.mType = type;
	}
	public ObjectRequest(String url, Map<String, String> params, Response.Listener<T> listener,Type type) {
		super(Method.POST, url, params, listener,new Error());
		this.mType = type;
	}
	public ObjectRequest(String url,Response.Listener<T> listener,Type type,XListView xlistview) {
		super(Method.GET, url, null, listener, new Error(xlistview));
		this.mType = type;
	}
	
	
	public ObjectRequest(String url, Map<String, String> params, Response.Listener<T> listener,Type type,XListView xlistview) {
		super(Method.POST, url, params, listener,new Error(xlistview));
		this.mType = type;
	}
	
	/**
	 * Set this before the request runs so the dialog closes after parsing.
	 */
	public void setLoadingDialog(Dialog loadingDialog){
		this.loadingDialog=loadingDialog;
	}
	@Override
	protected Response<T> parseNetworkResponse(NetworkResponse response) {
		Response<T> result;
		try {
			// Decodes the body with the charset given in the response headers.
			String jsonString = new String(response.data,HttpHeaderParser.parseCharset(response.headers));
			result = Response.success(parseStrToNoteArray(jsonString,mType),HttpHeaderParser.parseCacheHeaders(response));
			// A null result, for example when success is false, forces the fallback path below.
			if(result.result==null)
				throw(new Exception("无法解析结果"));
		} catch (Exception e) {
       try{
			String jsonString = new String(response.data,HttpHeaderParser.parseCharset(response.headers));
			LogUtils.showDebugLog("jsonString");
			// The fallback delivers a JSONObject through an unchecked cast, so the listener
			// receives it in place of a T.
			result = (Response<T>) Response.success(new JSONObject(jsonString),HttpHeaderParser.parseCacheHeaders(response));
		} catch (Exception e1) {
			LogUtils.showDebugLog("Response.error(new ParseError(e1))");
       	return Response.error(new ParseError(e1));
       }
		}
		finally{
			// Runs on every path, the early ParseError return included, so the dialog is always
			// dismissed.
			if(loadingDialog!=null)
				loadingDialog.dismiss();
		}
		return result;
	}
	
	/** 将返回得到的字符串解析为对象 */
	private T parseStrToNoteArray(String response, Type type) throws VolleyError {
		Gson gson = new Gson();
		JsonParser jsonParse = new JsonParser();
		JsonObject rootObj = jsonParse.parse(response).getAsJsonObject();
		Log.i(TAG, "response = " + response);
		T result = null;
		try {
		JSONObject js = new JSONObject(response);
		if(js.optBoolean("success")){
			try {
				String json = gson.toJson(rootObj.get("data"));
				Log.i(TAG, "json=" + json + ", mType=" + mType);
				// A ClassCastException here leaves result null, which the caller handles as a
				// parse failure.
				result = gson.fromJson(json, type);
			} catch (ClassCastException e) {
				
			}
		}
		
		} catch (JSONException e) {
			
			e.printStackTrace();
		}
		
		return result;
	}

}
