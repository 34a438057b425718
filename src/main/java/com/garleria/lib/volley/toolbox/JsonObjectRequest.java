/*
 * Fetches a URL and turns its body into a JSONObject, building on JsonRequest. The GET
 * constructors pass a null body and chain to the full constructors, which hand the URL, parameters
 * and listeners to JsonRequest; the cache-aware form also passes a JSONObject type token. Parsing
 * decodes the bytes with the charset named in the response headers and pairs the object with a
 * cache entry built from those headers.
 */
package com.garleria.lib.volley.toolbox;

import com.google.gson.reflect.TypeToken;
import com.garleria.lib.volley.NetworkResponse;
import com.garleria.lib.volley.ParseError;
import com.garleria.lib.volley.Response;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A request for retrieving a {@link JSONObject} response body at a given URL,
 * optionally sending a map of request parameters.
 */
public class JsonObjectRequest extends JsonRequest<JSONObject> {

    public JsonObjectRequest(int method, String url, Map<String, String> bodyPara, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener, boolean isCache) {
        // The anonymous TypeToken subclass captures JSONObject as a reflective Type for the
        // superclass.
        super(method, url, bodyPara==null ? null : bodyPara , listener, errorListener, isCache, new TypeToken<JSONObject>() {}.getType());
    }
    
    public JsonObjectRequest(int method, String url, Map<String, String> bodyPara, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, bodyPara==null ? null : bodyPara , listener, errorListener);
    }

    
    public JsonObjectRequest(String url, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        this(Method.GET, url, null, listener, errorListener);
    }
    
    public JsonObjectRequest(String url, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener, boolean isCache) {
        this(Method.GET, url, null, listener, errorListener, isCache);
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            // Decoding with the header charset keeps non-ASCII text intact; an unknown charset
            // name raises UnsupportedEncodingException.
            String jsonString = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            return Response.success(new JSONObject(jsonString),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            // Decoding failures and malformed JSON both come back as ParseError responses rather
            // than thrown exceptions.
            return Response.error(new ParseError(e));
        } catch (JSONException e) {
            e.printStackTrace();
            return Response.error(new ParseError(e));
        }
    }
}
