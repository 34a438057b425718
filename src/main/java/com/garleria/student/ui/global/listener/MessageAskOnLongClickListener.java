/*
 * Deletes a message entry after a long press. It asks for confirmation, then sends a GET request
 * to the delete endpoint with the question id and the current user's id. On a successful reply it
 * shows a toast and tells the owning fragment to update that row. The volley queue comes from the
 * application and is fetched once, in the constructor.
 */
package com.garleria.student.ui.global.listener;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.garleria.lib.volley.RequestQueue;
import com.garleria.lib.volley.Response;
import com.garleria.lib.volley.toolbox.JsonObjectRequest;
import com.garleria.student.app.YiKaoApplication;
import com.garleria.student.bean.Ask;
import com.garleria.student.support.utils.DialogTools;
import com.garleria.student.support.utils.UrlConstants;
import com.garleria.student.ui.base.BaseFragment;
import com.garleria.student.ui.message.AlreadyResponseFragment;
import com.garleria.student.ui.message.UndeterminedResponseFragment;

import org.json.JSONObject;

/**
 * 消息列表的长按事件，确认后删除该项
 * 
 */
public class MessageAskOnLongClickListener implements android.widget.AdapterView.OnItemLongClickListener {

	private Context context;

	private BaseFragment fragment;

	private RequestQueue queue;

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int pos, long l) {

		Object obj = parent.getItemAtPosition(pos);
		Log.i("MessageAskOnLongClickListener", "position = " + pos);
		// Copied into a final local so the dialog's anonymous listener can use it.
		final int position = pos;
		if (obj != null && obj instanceof Ask) {
			final Ask ask = (Ask) obj;
			AlertDialog dialog = DialogTools.getAlertDialog(context, "提示", "确定要删除此项吗？", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					requestNetwork(ask.id, position);
				}

			}, "取消", null).create();
			dialog.show();
		}
		// Returning false leaves the long press unconsumed, so the list may also deliver an
		// ordinary click after it.
		return false;
	}

	public MessageAskOnLongClickListener(BaseFragment fragment, Context context) {
		this.fragment = fragment;
		this.context = context;

		queue = YiKaoApplication.getQueueInstance();
	}

	private void requestNetwork(int askId, final int position) {

		Response.Listener<JSONObject> successListener = new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				Log.i("response", response.toString());
				if (response != null) {
					// Only a reply whose success field is true counts; a missing field reads as
					// false and nothing happens.
					if (response.optBoolean("success")) {

						Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
						// Only these two fragment types are told to refresh; any other fragment
						// just sees the toast.
						if (fragment instanceof UndeterminedResponseFragment) {
							((UndeterminedResponseFragment) fragment).notifyAdapterToUpdate(position);
						} else if (fragment instanceof AlreadyResponseFragment) {
							((AlreadyResponseFragment) fragment).notifyAdapterToUpdate(position);
						}

					}
				}
			}

		};
		// 0 为 GET 请求
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(0, UrlConstants.DEL_MESSAGE + "&askid=" + askId + "&mid=" + YiKaoApplication.getUserId_2(), null, successListener, null);
		// Query parameters are appended to DEL_MESSAGE, so for askId 12 the URL ends with
		// &askid=12&mid= followed by the value from getUserId_2.
		queue.add(jsonObjectRequest);
		queue.start();
	}

	/**
	 * Contract for fragments that remove a row after a deletion; the success path calls
	 * notifyAdapterToUpdate directly on the two concrete fragment classes.
	 */
	public interface MessageListListenerImpl {
		/**
		 * 更新adapter
		 * 
		 * @param position
		 *            要更新的position
		 */
		public void notifyAdapterToUpdate(int position);
	}
}
