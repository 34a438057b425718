package com.garleria.student.support.network;

import com.garleria.lib.volley.RequestQueue;
import com.garleria.lib.volley.Response;
import com.garleria.lib.volley.toolbox.JsonObjectRequest;
import com.garleria.student.app.YiKaoApplication;

import org.json.JSONObject;

public class RequestUtils {

    protected static final String TAG = "RequestUtils";

    /**
     * Fetched once when the class loads and shared by every helper here.
     */
    private static RequestQueue queue = YiKaoApplication.getQueueInstance();

    public static void requesGet(String url,
                                 Response.Listener<JSONObject> listener,
                                 Response.ErrorListener errorListener) {
        if (url.contains("http://")) {
            JsonObjectRequest request = new JsonObjectRequest(url, listener,errorListener);
            queue.add(request);
        }
    }

    public static void requesGet(String url,
                                 Response.Listener<JSONObject> listener,
                                 Response.ErrorListener errorListener, String tag) {
        if (url.contains("http://")) {
            JsonObjectRequest request = new JsonObjectRequest(url, listener,errorListener);
            request.setTag(tag);
            queue.add(request);
        }
    }
    
    public static void requesGet(String url,
            Response.Listener<JSONObject> listener,
            Response.ErrorListener errorListener, boolean isNeedCache) {
		if (url.contains("http://")) {
			// Built with the four-argument constructor, passing true as its last argument.
			JsonObjectRequest request = new JsonObjectRequest(url, listener,
					errorListener, true);
			queue.add(request);
		}
	}

	public static void requesGet(String url,
			Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener, boolean isNeedCache, String tag) {
		if (url.contains("http://")) {
			JsonObjectRequest request = new JsonObjectRequest(url, listener,
					errorListener, true);
			// Tagging the request lets cancelRequest(String) cancel it later.
			request.setTag(tag);
			queue.add(request);
		}
	}

	/**
	 * Cancels only the queued or running requests that carry this tag.
	 */
	public static void cancelRequest(String tag){
		queue.cancelAll(tag);
	}

	/**
	 * Only removes the listener from the queue, and no request is cancelled.
	 */
	public static void cancelRequest(RequestQueue.RequestFinishedListener<?> listener){
		queue.removeRequestFinishedListener(listener);
	}
}
