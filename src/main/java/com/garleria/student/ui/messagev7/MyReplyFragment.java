/*
 * Shows the user's replies as a paged list and lets each row be copied, opened at its source
 * theme, or deleted. Server responses arrive in onResponse, where Gson parses them into Theme
 * objects that are pushed into a CampusAdapter. That adapter hands each row to MyReplyViewCreator
 * for binding. onActivityCreated builds the adapter, and it must exist before the first response
 * arrives. Item clicks open the action dialog only when the host MyReplyActivity is titled "我的回复".
 */
package com.garleria.student.ui.messagev7;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garleria.lib.volley.Request;
import com.garleria.lib.volley.Response;
import com.garleria.lib.volley.toolbox.JsonObjectRequest;
import com.garleria.student.app.YiKaoApplication;
import com.garleria.student.bean.Theme;
import com.garleria.student.support.utils.UrlConstants;
import com.garleria.student.ui.adapter.AbstBaseAdapter;
import com.garleria.student.ui.find.CircleDetailActivity;
import com.garleria.student.ui.social.AbstListFragment;

import java.util.List;

import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class MyReplyFragment extends AbstListFragment implements MyReplyViewCreator.MyReplyViewClickCallback {
    private static final String TAG = "MyReplyFragment";
	/**
	 * Holds the last page of replies parsed from the server; initAdapter receives it right after
	 * parsing.
	 */
	private List<Theme> list;//连接查询到的数据
	/**
	 * Set in onActivityCreated; both onResponse and the delete callback push changes through it,
	 * so it must exist before either runs.
	 */
	protected AbstBaseAdapter<Theme> adapter;
	
	/**
	 * Stores the request URL in the fragment arguments under the key "url".
	 */
	public static MyReplyFragment getInstance(String requestUrl) {
		MyReplyFragment fragment = new MyReplyFragment();
		Bundle bundle = new Bundle();
		bundle.putString("url", requestUrl);
		fragment.setArguments(bundle);
		return fragment;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
	    Log.d("MyReplyFragment", "position=" + position);
	   final Theme theme = (Theme) parent.getItemAtPosition(position);
	    
	    Context context = getActivity();
	    // The cast assumes the host is a MyReplyActivity; any other host throws ClassCastException
	    // here.
	    MyReplyActivity myReplyActivity = (MyReplyActivity)context;
	    Log.d("MyReplyFragment", "title=" + myReplyActivity.getFirstTitle());
	    // Only the "我的回复" (my replies) screen offers the copy/view/delete menu; on any other title
	    // the click does nothing.
	    if(myReplyActivity.getFirstTitle().equals("我的回复")) {
	        // Dialog item indexes 0, 1 and 2 map, in this order, to the switch cases below.
	        CharSequence[] items = {"复制", "查看源主题", "删除"};
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

            builder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int item) {
                    switch(item) {
                    case 0:
                        int sdkInt = android.os.Build.VERSION.SDK_INT;
                        // API levels above 11 use android.content.ClipboardManager; level 11 and
                        // below fall back to the older android.text class, which has the same
                        // setText call.
                        if(sdkInt > 11) {
                            ClipboardManager copy = (ClipboardManager) getActivity().getSystemService(
                                    Context.CLIPBOARD_SERVICE);
                            copy.setText(theme.content);
                            Toast.makeText(getActivity(), "内容成功复制到粘贴板", Toast.LENGTH_SHORT).show();
                        } else if(sdkInt <= 11) {
                            android.text.ClipboardManager copyq = (android.text.ClipboardManager) getActivity().getSystemService(
                                    Context.CLIPBOARD_SERVICE);
                            copyq.setText(theme.content);
                            Toast.makeText(getActivity(), "内容成功复制到粘贴板", Toast.LENGTH_SHORT).show();
                        }
                      break;
                    case 1:
                        //查看源主题
                        Intent intent = CircleDetailActivity.newIntent(theme.comment.id);
                        startActivity(intent);
                        break;
                    case 2:
                        //删除
                        int id = theme.id;
                        // Delete is a GET request that appends the reply id and the current user's
                        // id as query parameters to REMOVE_MYREPLY.
                        JsonObjectRequest request = new JsonObjectRequest(
                                Request.Method.GET, UrlConstants.REMOVE_MYREPLY + "&id=" + id + "&mid=" + YiKaoApplication.getUserId_2(), null, 
                                new Response.Listener<JSONObject>() {
                                    @Override
                                    public void onResponse(JSONObject response) {
                                        Log.i("response", response.toString());
                                        if(response != null && response.optBoolean("success")) {
                                            // The adapter index is the clicked position minus one,
                                            // so a tap reported at position 3 removes adapter item
                                            // 2; nothing changes unless the response has success
                                            // true.
                                            Log.d("MyReplyFragment", "delete reply success position=" + position);
                                            //移除列表
                                            adapter.remove(position - 1);
                                        }
                                    }
                                }, null);
                        // The request joins the shared queue, and start() is then called on that
                        // queue.
                        queue.add(request);
                        queue.start();
                      break;
                    }
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
	    }
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
	    // Returning true consumes the long press, so no further action follows it.
	    return true;
	}

	@Override
	public void onResponse(JSONObject response) {
		// The superclass handles the response first; rows are added only when success is true,
		// after the "data" array is parsed into a List<Theme>.
		super.onResponse(response);
		if (response!=null && response.optBoolean("success")) {
			Gson gson = new Gson();
			list = gson.fromJson(response.optJSONArray("data").toString(),
					new TypeToken<List<Theme>>() {}.getType());
			initAdapter(list);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// A zero divider height removes the separator lines between reply rows.
		list_xlv.getRefreshableView().setDividerHeight(0);
        adapter = new CampusAdapter(mContext);
		list_xlv.setAdapter(adapter);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}
	
	private void initAdapter(List<Theme> list) {
		// Using the inherited page counter, page 0 goes to addFirstPageData and any later page
		// goes to addOtherPageData.
		if (page==0) {
			adapter.addFirstPageData(list);
		} else {
			adapter.addOtherPageData(list);
		}
	}
	
	
	/**
	 * Every row of this adapter is built by MyReplyViewCreator, with this fragment passed in as
	 * the click callback.
	 */
	private class CampusAdapter extends AbstBaseAdapter<Theme> {
		private MyReplyViewCreator creator;
		
		public CampusAdapter(Context context) {
			super(context);
			creator = new MyReplyViewCreator(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return creator.createSociViewItem(datas.get(position),convertView,MyReplyFragment.this);
		}
		
	}
	
	/**
	 * Required by MyReplyViewCreator.MyReplyViewClickCallback; row taps are handled through
	 * onItemClick, and this body does nothing.
	 */
	@Override
	public void itemClick(Theme theme) {
	}

}
