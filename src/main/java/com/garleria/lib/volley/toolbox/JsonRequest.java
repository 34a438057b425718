package com.garleria.lib.volley.toolbox;

import android.os.AsyncTask;

import com.garleria.lib.volley.AuthFailureError;
import com.garleria.lib.volley.NetworkResponse;
import com.garleria.lib.volley.Request;
import com.garleria.lib.volley.Response;
import com.garleria.student.app.YiKaoApplication;
import com.garleria.student.bean.Cache;
import com.garleria.student.support.utils.ToastUtil;
import com.garleria.student.support.utils.Util;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A request for retrieving a T type response body at a given URL that also
 * optionally sends along a map of request parameters.
 *
 * @param <T> JSON type of response expected
 */
public abstract class JsonRequest<T> extends Request<T> {

    private final Response.Listener<T> mListener;
    private final String mRequestBody;

    private static final String PROTOCOL_CHARSET = "UTF-8";
    private static final String PROTOCOL_CONTENT_TYPE =
        String.format("application/json; charset=%s", PROTOCOL_CHARSET);
    
    private Map<String, String> bodyMap = null;
    private boolean netAccessed;
    
    protected Type mType = null;

    /**
     * Creates a new request with the given method (one of the values from {@link Method}),
     * URL, and request parameters.
     *
     * @param method the HTTP method to use
     * @param url URL to fetch the JSON from
     * @param body Parameters to post with the request, or null
     * @param listener Listener to receive the JSON response
     * @param errorListener Error listener, or null to ignore errors
     */
    public JsonRequest(int method, String url, Map<String, String> body, Response.Listener<T> listener,
            Response.ErrorListener errorListener) {
        this(method,url,body,listener,errorListener,false, null);
    }
    

    /**
     * Creates a new request with the given method (one of the values from {@link Method}),
     * URL, request parameters and expected response type.
     *
     * @param method the HTTP method to use
     * @param url URL to fetch the JSON from
     * @param body Parameters to post with the request, or null
     * @param listener Listener to receive the JSON response
     * @param errorListener Error listener, or null to ignore errors
     * @param type expected response type
     */
    public JsonRequest(int method, String url,
            Map<String, String> body, Response.Listener<T> listener,
            Response.ErrorListener errorListener, Type type) {
        this(method, url, body, listener, errorListener, false,type);
    }


    /**
     * Creates a new request with the given method (one of the values from {@link Method}),
     * URL, request parameters and expected response type. When caching is requested and
     * the network is unavailable, the latest cached response is delivered to the listener.
     *
     * @param method the HTTP method to use
     * @param url URL to fetch the JSON from
     * @param bodyPara Parameters to post with the request, or null
     * @param listener Listener to receive the JSON response
     * @param errorListener Error listener, or null to ignore errors
     * @param isCache whether to fall back to the cached response when offline
     * @param type expected response type
     */
    public JsonRequest(int method, String url,
            Map<String, String> bodyPara, Response.Listener<T> listener,
            Response.ErrorListener errorListener,boolean isCache,Type type) {
        // Token and device id are joined with "&", so url must already carry a query string, e.g.
        // "a?x=1" becomes "a?x=1&token=...&vid=...".
        super(method, url+"&token="+YiKaoApplication.getSecretkey()+"&vid="+Util.getAndroidId(YiKaoApplication.getInstance()), errorListener);
        mListener = listener;
        mRequestBody = null;
        mType = type;
        // The offline fallback runs inside the constructor, so the listener can be called before
        // the request is ever queued.
        if (isCache&&!YiKaoApplication.getInstance().isNetworkEnable()) {
			// This must stay identical to the URL built for super, including token and vid, or the
			// lookup will find no rows.
			String temp = url+"&token="+YiKaoApplication.getSecretkey()+"&vid=";
			String tempUrl = temp+Util.getAndroidId(YiKaoApplication.getInstance());
        	try {
				// Only the newest row for this URL is taken, ordered by time descending.
				List<Cache> datas = YiKaoApplication.getInstance().getDbUtils().findAll(Selector.from(Cache.class).where("requestUrl", "=", tempUrl).orderBy("time",true).limit(1));
				if (!netAccessed&&listener!=null&&datas!=null) {//防止在断网获取本地数据前，网络连接成功，导致本地缓存的数据将网络返回的正确的数据覆盖外
					for (Cache cacheData : datas) {
						listener.onResponse((T)new JSONObject(cacheData.jsonString));
					}
				}
				
			} catch (DbException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
        // The map is kept as given, null included.
        bodyMap = bodyPara;
    }

    @Override
    protected void deliverResponse(final T response) {
    	// Only String and JSONObject responses are stored, on a separate thread so the database
    	// write stays off the delivery thread.
    	if (response!=null&&(response.getClass().equals(String.class)||response.getClass().equals(JSONObject.class))) {
        	new Thread(new Runnable() {
				@Override
				public void run() {
					Cache cache = new Cache(mUrl, response.toString());
		        	try {
		        		YiKaoApplication.getInstance().getDbUtils().save(cache);
					} catch (DbException e) {
						e.printStackTrace();
					}
				}
			}).start();
        }
    	// Marks this request as answered from the network.
    	netAccessed = true;
        // Nothing reaches the listener while the network is reported unavailable, even though a
        // response arrived.
        if (mListener != null&&YiKaoApplication.getInstance().isNetworkEnable()) {
        	if (mType!=null) {
        		try {
        			String simString1 = response.getClass().getName();
        			String simString2 = mType.toString();
        			// The type check is a substring match. A JSONObject response has class name
        			// "org.json.JSONObject", which appears in the type string "class
        			// org.json.JSONObject". On a mismatch the listener gets null instead.
        			if (simString2.contains(simString1)) {
        				mListener.onResponse(response);
					}else {
						mListener.onResponse(null);
					}
				} catch (Exception e) {
				}
    		}else {
    			mListener.onResponse(response);
			}
        	// After delivery, a reply whose "success" flag is false or absent shows its "message"
        	// as a toast.
        	try {
        		if (response!=null&&(response.getClass().equals(String.class)||response.getClass().equals(JSONObject.class))) {//判断是否是json
                	if (response instanceof JSONObject) {
                		JSONObject json = (JSONObject) response;
                		if (json!=null&&!json.optBoolean("success")) {
                			ToastUtil.showToast(YiKaoApplication.getInstance(), json.optString("message"));
                		}
                	}else {
                		// A String reply is parsed on a background thread, and the toast is shown
                		// in onPostExecute.
                		new AsyncTask<Void, Void, JSONObject>() {
                			@Override
                			protected JSONObject doInBackground(Void... params) {
                				JSONObject json = null;
                				try {
                					json = new JSONObject(response.toString());
                				} catch (JSONException e) {
                					e.printStackTrace();
                				}
								return json;
                			}
                			@Override
                			protected void onPostExecute(JSONObject result) {
                				super.onPostExecute(result);
                				// Text that fails to parse yields null, so no toast is shown.
                				if (result!=null&&!result.optBoolean("success")) {
                        			ToastUtil.showToast(YiKaoApplication.getInstance(), result.optString("message"));
                        		}
                			}
						}.execute();
                	}
        		}
        	} catch (Exception e) {
        	}
        }
    	
    }

    @Override
    protected abstract Response<T> parseNetworkResponse(NetworkResponse response);

  @Override
  protected Map<String, String> getParams() throws AuthFailureError {
      // Returns null when no parameters were given.
      return bodyMap;
  }
}
