/*
 * Fetches one page of course data over HTTP and forwards the JSON reply or the error to the
 * presenter base. The object is its own success and error listener, so requestData only fires the
 * GET. The result arrives later through onResponse or onErrorResponse.
 */
package com.garleria.student.support.bitmap.select.mvp.model;

import android.content.Context;
import android.os.Handler;

import com.garleria.lib.volley.Response;
import com.garleria.lib.volley.VolleyError;
import com.garleria.student.support.bitmap.select.mvp.presenter.Presenter;
import com.garleria.student.support.network.RequestUtils;
import com.garleria.student.support.utils.UrlConstants;

import org.json.JSONObject;

public class NetDataAbst extends Presenter.AbstIData implements Response.Listener<JSONObject>,Response.ErrorListener{


    public NetDataAbst(Handler.Callback callback) {
        super(callback);
    }

    @Override
    public void requestData(Context context, int pager) {
        // Example: pager 2 appends m=Course&a=index&p=2 to BASE_URL.
        String url = UrlConstants.BASE_URL + "m=Course&a=index&p=" + pager;
        RequestUtils.requesGet(url, this,this);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        onFail(error);
    }

    @Override
    public void onResponse(JSONObject response) {
        onSuccess(response);
    }
}
