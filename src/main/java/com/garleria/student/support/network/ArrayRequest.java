package com.garleria.student.support.network;

import com.google.gson.Gson;
import com.garleria.lib.utils.LogUtils;
import com.garleria.lib.volley.NetworkResponse;
import com.garleria.lib.volley.ParseError;
import com.garleria.lib.volley.Response;
import com.garleria.lib.volley.VolleyError;
import com.garleria.lib.volley.toolbox.HttpHeaderParser;
import com.garleria.lib.volley.toolbox.JsonRequest;

import java.lang.reflect.Type;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * GET request whose "data" array is parsed by Gson into the list type given (a TypeToken's type).
 * List twin of ObjectRequest. A reply with a false "success" or without a "data" array reaches the
 * listener as null, and so does a request that fails, so that its screen closes its dialog and
 * stops its list.
 * The list type is kept apart from mType, since JsonRequest's class check would turn every list into null.
 */
public class ArrayRequest<T> extends JsonRequest<T> {
	private static final String TAG = "ArrayRequest";
	private final Type mListType;

	public ArrayRequest(String url, final Response.Listener<T> listener, Type type) {
		super(Method.GET, url, null, listener, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				listener.onResponse(null);
			}
		});
		this.mListType = type;
	}

	@Override
	protected Response<T> parseNetworkResponse(NetworkResponse response) {
		try {
			String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
			return Response.success(parseStrToList(jsonString), HttpHeaderParser.parseCacheHeaders(response));
		} catch (Exception e) {
			LogUtils.showErrorLog(TAG, "Response.error(new ParseError(e)) " + e);
			return Response.error(new ParseError(e));
		}
	}

	/** 将返回得到的字符串中的 data 数组解析为列表 */
	private T parseStrToList(String response) throws JSONException {
		JSONObject js = new JSONObject(response);
		JSONArray data = js.optJSONArray("data");
		if (!js.optBoolean("success") || data == null) {
			return null;
		}
		return new Gson().fromJson(data.toString(), mListType);
	}
}
