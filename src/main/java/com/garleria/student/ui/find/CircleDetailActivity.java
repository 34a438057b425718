/*
 * Shows one discussion topic and its comments in a pull-to-refresh list, and lets the user
 * comment, reply, copy, delete or report. Creation reads the topic id and loads the top item
 * first. Only after that arrives is the adapter attached and the list refresh started, so comments
 * always load beneath an existing top item. Refresh and load-more share one fetch method that
 * pages through comments. The fields commentThemeId and studentThemeId decide whether the next
 * message sent is a plain comment or a reply. Item clicks record the clicked Theme, and the
 * operations dialog's callback then acts on that record.
 */
package com.garleria.student.ui.find;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.google.gson.reflect.TypeToken;
import com.garleria.lib.volley.Response;
import com.garleria.lib.volley.VolleyError;
import com.garleria.student.R;
import com.garleria.student.app.YiKaoApplication;
import com.garleria.student.bean.Theme;
import com.garleria.student.support.network.ArrayRequest;
import com.garleria.student.support.network.ObjectRequest;
import com.garleria.student.support.network.RequestUtils;
import com.garleria.student.support.utils.DialogTools;
import com.garleria.student.support.utils.StringConstants;
import com.garleria.student.support.utils.ToastUtil;
import com.garleria.student.support.utils.UrlConstants;
import com.garleria.student.support.utils.Util;
import com.garleria.student.ui.ask.utils.InputControl;
import com.garleria.student.ui.ask.utils.InputControlCompleteListener;
import com.garleria.student.ui.find.adapter.CircleDetailAdapter;
import com.garleria.student.ui.interfaces.CommentOperationChooseListener;
import com.garleria.student.ui.messagev7.CustomActionBarActivity;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import me.maxwin.view.IXListViewLoadMore;
import me.maxwin.view.IXListViewRefreshListener;
import me.maxwin.view.XListView;

import org.json.JSONObject;

public class CircleDetailActivity extends CustomActionBarActivity implements
		InputControlCompleteListener,
		Response.ErrorListener, IXListViewLoadMore,
		IXListViewRefreshListener, AdapterView.OnItemClickListener,CommentOperationChooseListener,
		CircleDetailAdapter.responseComment {
	private static final String TAG = "CircleDetailActivity";
	private XListView list_xlv;
	private EditText content_et;
	private RelativeLayout comment_rl;
	/**
	 * Top topic item as returned by the server; null until the top load succeeds. It restores the
	 * reply target after a send, and it is broadcast in onDestroy.
	 */
	private Theme pointer;

	private CircleDetailAdapter adapter;

	/**
	 * Topic id from the "id" extra (0 if absent); it is part of every request URL built here.
	 */
	private int themeTopId;

	/**
	 * Item most recently clicked in the list; getItems and onItemClickCallback both act on it, so
	 * it must be set before the operations dialog opens.
	 */
	private Theme theme;

	private boolean isOpenInputMethod;

	/**
	 * Student id of the person the next message is addressed to: the topic author by default, or a
	 * comment's author after onResponse(Theme) picks a reply target.
	 */
	private String studentThemeId;

	/**
	 * Zero means the next send is a top-level comment; any other value is the id of the comment
	 * being replied to, sent as "commentid".
	 */
	private int commentThemeId;

	/**
	 * 刷新次数，同时也标志了当前是否是刷新
	 */
	private int refreshCount;

	/**
	 * Zero-based comment page index, sent as "p".
	 */
	private int page = 0;
	
	/**
	 * Builds the launch intent on the application context; with this overload the keyboard is not
	 * opened on arrival.
	 */
	public static Intent newIntent(int id) {
		Intent intent = new Intent(YiKaoApplication.getInstance(),
				CircleDetailActivity.class);
		intent.putExtra("id", id);
		return intent;
	}

	public static Intent newIntent(int id, boolean isOpenInputMethod) {
		Intent intent = new Intent(YiKaoApplication.getInstance(),
				CircleDetailActivity.class);
		intent.putExtra("id", id);
		intent.putExtra("inputMethodStatus", isOpenInputMethod);
		return intent;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_circle_detail);
		 setFirstTitle("下课聊");
		initView();
	}

	private void initView() {
		list_xlv = (XListView) findViewById(R.id.list_my_collection_sub_xlv);
		comment_rl = (RelativeLayout) findViewById(R.id.inputControl);
		content_et = (EditText) findViewById(R.id.inputEdit);
		list_xlv.setDivider(getResources().getDrawable(
				android.R.color.transparent));
		list_xlv.setDividerHeight(0);
		// Created now but attached to the list only once the top item has loaded.
		adapter = new CircleDetailAdapter(this, this, content_et);
		Intent intent = getIntent();
		themeTopId = intent.getIntExtra("id", 0);
		// When true, the keyboard opens as soon as the top item is shown.
		isOpenInputMethod = intent.getBooleanExtra("inputMethodStatus", false);
		comment_rl.setVisibility(View.VISIBLE);
		// Sends from this input bar come back through textInputComplete.
		new InputControl(this, comment_rl, this).startWork();
		findViewById(R.id.teacherFunctionLayout).setVisibility(View.GONE);
		list_xlv.setOnItemClickListener(this);
		list_xlv.setPullLoadEnable(this);
		list_xlv.setPullRefreshEnable(this);
		getThemeTopData();
	}

	
	/**
	 * Fetches the topic's top item behind a loading dialog, which is dismissed when any response
	 * arrives. A null response leaves the list without an adapter and does not start the comment
	 * refresh.
	 */
	private void getThemeTopData() {
		showLoadingDialog();
		ObjectRequest<Theme> request = new ObjectRequest<Theme>(
				UrlConstants.CIRCLE_DETAIL_TOP + "&id=" + themeTopId + "&mid="
						+ YiKaoApplication.getUserId_2(),
				new Response.Listener<Theme>() {

					@Override
					public void onResponse(Theme response) {
						dismissLoadingDialog();
						if(response != null)
						{
							pointer = response;
							studentThemeId = response.userInfo.studentId;
							adapter.setTopMessage(response);
							// The adapter is set only here, so the top message is always in place
							// before any comment page is added.
							list_xlv.setAdapter(adapter);
							if(isOpenInputMethod)
							{
								content_et.setFocusable(true);  
								content_et.setFocusableInTouchMode(true);  
								content_et.requestFocus(); 
								Util.openInputMethod(CircleDetailActivity.this,content_et);
							}
							// Starts the list refresh once the top item is showing.
							list_xlv.startRefresh();
						}
					}

				}, new TypeToken<Theme>() {
				}.getType());
		// The request queue is shared with the base activity; it is started after each add.
		queue.add(request);
		queue.start();
	}

	/**
	 * Loads comment page `page` and picks how to merge it using refreshCount, which both onRefresh
	 * and onLoadMore increment. For example, the first refresh (count 1) replaces the data through
	 * setFirstPageData. A later pull (count 2, page 0) goes to addFirstPageData. A load-more after
	 * that (count 3, page 1) goes to addOtherPageData.
	 */
	private void getSubjectCommentList() {
		ArrayRequest<List<Theme>> request = new ArrayRequest<List<Theme>>(
				UrlConstants.CIRCLE_DETAIL_COMMENT_LIST + "&mid="
						+ YiKaoApplication.getUserId_2() + "&id=" + themeTopId
						+ "&p=" + page, new Response.Listener<List<Theme>>() {

					@Override
					public void onResponse(List<Theme> response) {
						// One method serves both gestures, so both indicators are stopped
						// whichever started the request.
						list_xlv.stopLoadMore(Util.getCurrentDate());
						list_xlv.stopRefresh(Util.getCurrentDate());
						if (response != null) {
							if (refreshCount == 1) {
								adapter.setFirstPageData(response);
							} else {
								initAdapter(response);
							}
						}
					}

				}, new TypeToken<List<Theme>>() {
				}.getType());
		queue.add(request);
		queue.start();

	}

	private void initAdapter(List<Theme> list) {
		if (page == 0) {
			adapter.addFirstPageData(list);
		} else {
			adapter.addOtherPageData(list);
		}
	}

	/**
	 * Picks the long-click option list for the user's own item or for someone else's. The index
	 * order must match onItemClickCallback: 0 reply, 1 copy, 2 delete (own) or report (other).
	 */
	private String[] getMsgList(boolean isMyself) {
		Resources res = getResources();
		String[] msgList;
		if (isMyself) {
			msgList = res
					.getStringArray(R.array.circle_detail_long_click_text_myself);
		} else {
			msgList = res
					.getStringArray(R.array.circle_detail_long_click_text_other);
		}
		return msgList;
	}
	//下拉刷新
	@Override
	public void onRefresh() {
		refreshCount++;
		// A pull always restarts from the first page.
		page = 0;
		getSubjectCommentList();
	}
	
	//上拉加载
	@Override
	public void onLoadMore() {
		refreshCount++;
		// Asks for the page after the last one requested.
		page++;
		getSubjectCommentList();
	}

	@Override
	public void onErrorResponse(VolleyError error) {
	}

	/**
	 * Builds the add-comment URL from the typed text and the user's profile, URL-encoding text
	 * fields as UTF-8. If encoding throws, url stays null and the isEmpty check below skips
	 * sending. With commentThemeId 0 the URL has no "commentid"; otherwise it is a reply to that
	 * comment.
	 */
	@Override
	public void textInputComplete(Button btnSend, EditText tv, String inforMsg, String userId) {
		// Puts back the default hint in place of the "reply @name" hint set by onResponse(Theme).
		tv.setHint("请输入内容:");
		Util.closeInputMethod(this);
		String url = null;
		try {
			if(commentThemeId == 0)
			{
				url = UrlConstants.CIRCLE_DETAIL_ADD_COMMENT + "&mid="
						+ YiKaoApplication.getUserId_2() + "&content="
						+ URLEncoder.encode(inforMsg, "UTF-8") + "&province="
						+ URLEncoder.encode(YiKaoApplication.getProvince(), "UTF-8")
						+ "&city="
						+ URLEncoder.encode(YiKaoApplication.getCity(), "UTF-8")
						+ "&eid=" + YiKaoApplication.getMajorCategory() + "&id="
						+ themeTopId
						+ "&studentid="+studentThemeId
						+ "&username="
						+ URLEncoder.encode(YiKaoApplication.getUserName(), "UTF-8");
			}else{
				url = UrlConstants.CIRCLE_DETAIL_ADD_COMMENT + "&mid="
						+ YiKaoApplication.getUserId_2() + "&content="
						+ URLEncoder.encode(inforMsg, "UTF-8") + "&province="
						+ URLEncoder.encode(YiKaoApplication.getProvince(), "UTF-8")
						+ "&city="
						+ URLEncoder.encode(YiKaoApplication.getCity(), "UTF-8")
						+ "&eid=" + YiKaoApplication.getMajorCategory() + "&id="
						+ themeTopId + "&commentid=" +commentThemeId+ 
						"&studentid="+studentThemeId+ 
						"&username="
						+ URLEncoder.encode(YiKaoApplication.getUserName(), "UTF-8");
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Sends only for a logged-in user with a built URL; errors go to this activity's
		// onErrorResponse.
		if (isLogin() && !TextUtils.isEmpty(url)) {
			ToastUtil.showToast(this, "正在发送,请稍候");
			tv.setSelected(true); 
			tv.setSelection(0);
			RequestUtils.requesGet(url, new Response.Listener<JSONObject>() {

				@Override
				public void onResponse(JSONObject response) {
					if (response != null) {
						if (response.optBoolean("success")) {
							// After a successful send, reply state is reset to the topic author,
							// so the next message is again a plain comment.
							commentThemeId = 0;
							if (pointer != null) {
								studentThemeId = pointer.userInfo.studentId;
							}
							// Reloads page 0. refreshCount is not incremented here, so once
							// refreshCount has gone past 1 the list is refilled through
							// addFirstPageData.
							page = 0;
							getSubjectCommentList();
							ToastUtil.showToast(CircleDetailActivity.this, "评论成功");
						}
					}
				}
			}, this);
		}

	}

	@Override
	public void faceInputComplete(String inforMsg) {
	}

	@Override
	public void voiceStartInput() {
	}

	@Override
	public void voiceInputComplete(String voiceFilePath, String time) {
	}

	@Override
	public void bitmapInputComplete(Bitmap bitmap) {
	}

	@Override
	public void pickFromCrop(final File saveVideoFile, final Bitmap videoBitmap) {
	}

	/**
	 * Records the clicked Theme, then opens the operations dialog for items at position 2 or
	 * beyond. Positions 0 and 1 get no dialog.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Log.i(TAG, "position = " + position);
		Object object = parent.getItemAtPosition(position);
		CommentOperationController controller = new CommentOperationController(
				this, this);
		if (object instanceof Theme) {
			Theme theme = (Theme) object;
			this.theme = theme;
			if (position > 1) {
				if (theme.isSelf) {
					// The controller reads its items from getItems, which uses the theme just
					// stored, so the shown options match isSelf.
					controller.createDialog(true,getMsgList(true));
				} else {
					controller.createDialog(false,getMsgList(false));
				}
			}
		}
	}

	/**
	 * 举报
	 * 
	 * @param id
	 *            被举报评论id
	 */
	private void reportTheme(final int id, final int type) {
		
		// Shows the report reasons; the chosen index is sent one-based as "rid" (first reason,
		// which 0, gives rid=1). The type is sent as "etype"; the comment menu passes 2.
		DialogTools.getAlertDialog(this, "举报",
				getResources().getStringArray(R.array.report),
				new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						String urlString = UrlConstants.CIRCLE_DETAIL_REPORT + "&mid="
								+ YiKaoApplication.getUserId_2() + "&etype=" + type
								+ "&id=" + id + "&rid=" + (which + 1);
						RequestUtils.requesGet(urlString,
								new Response.Listener<JSONObject>() {

									@Override
									public void onResponse(JSONObject response) {
										if (response != null) {
											if (response.optBoolean("success")) {
												ToastUtil.showToast(
														CircleDetailActivity.this, "举报成功");
											}
										}
									}
								}, null);
						
					}
				}).create().show();
	}

	/**
	 * Deletes the last clicked comment by its id; on success it reloads from page 0.
	 */
	private void deleteComment() {
		String url = UrlConstants.CIRCLE_DETAIL_DEL_COMMENT + "&id=" + theme.id
				+ "&mid=" + YiKaoApplication.getUserId_2();
		RequestUtils.requesGet(url, new Response.Listener<JSONObject>() {
			
			@Override
			public void onResponse(JSONObject response) {
				if (response != null) {
					if (response.optBoolean("success")) {
						ToastUtil.showToast(CircleDetailActivity.this, "删除成功");
						page = 0;
						getSubjectCommentList();
					}
				}
			}
		}, null);
	}

	@Override
	public String[] getItems() {
		return getMsgList(theme.isSelf);
	}

	@Override
	public void onItemClickCallback(int which) {
		if (Util.isLogin(this)) {
			switch (which) {
			case 0:
				// Reply reuses the same setup as the adapter's reply callback.
				onResponse(theme);
				break;
			case 1:
				Util.copyToClipboard(this, theme.content);
				break;
			case 2:
				if (theme.isSelf)
					deleteComment();
				else
					reportTheme(theme.id, 2);

				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onResponse(Theme theme) {
		content_et.setHint("回复@" + theme.userInfo.userName + ":");
		content_et.setFocusable(true);  
		content_et.setFocusableInTouchMode(true);  
		content_et.requestFocus(); 
		Util.openInputMethod(this,content_et);
		content_et.setSelected(true); 
		content_et.setSelection(0);
		commentThemeId = theme.id;
		studentThemeId = theme.userInfo.studentId;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// If the top item has loaded, it is broadcast under the "ask" key to two receiver actions.
		if (pointer != null) {
			Intent intent = new Intent(
					StringConstants.ThemeReceBroadcastReceiverFilter);
			intent.putExtra("ask", pointer);
			sendBroadcast(intent);

			Intent intent2 = new Intent(
					StringConstants.MYTHEMERECEBROADCASTRECEIVERFILTER);
			intent2.putExtra("ask", pointer);
			sendBroadcast(intent2);
		}
	}
	
}
