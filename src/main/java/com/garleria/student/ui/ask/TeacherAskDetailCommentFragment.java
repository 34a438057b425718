/*
 * Loads the paged comment list of one ask and passes each page to the adapter given at
 * construction. It also sends a teacher's text reply from the input control and then reloads from
 * the first page. setId stores the ask and owner ids and starts the first request at once, so the
 * adapter must be set before it is called. The page counter and requestUrl are shared by getData,
 * onLoadMore and refresh: loading more increments the page, and refreshing resets it to 0.
 */
package com.garleria.student.ui.ask;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garleria.lib.volley.Response;
import com.garleria.lib.volley.VolleyError;
import com.garleria.student.R;
import com.garleria.student.app.YiKaoApplication;
import com.garleria.student.bean.StudentComment;
import com.garleria.student.support.network.RequestUtils;
import com.garleria.student.support.utils.UrlConstants;
import com.garleria.student.support.utils.Util;
import com.garleria.student.ui.adapter.AskDetailListCommentAdapter;
import com.garleria.student.ui.ask.utils.InputControlCompleteListener;
import com.garleria.student.ui.base.BaseFragment;
import com.garleria.student.ui.global.NestedXListView;
import com.garleria.student.ui.global.SwipeRefreshAndLoadLayout;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import org.json.JSONObject;

/**
 * 老师端问题详情
 */
@SuppressLint("ValidFragment")
public class TeacherAskDetailCommentFragment extends BaseFragment implements AdapterView.OnItemClickListener, InputControlCompleteListener, Response.ErrorListener, Response.Listener<JSONObject>,SwipeRefreshAndLoadLayout.OnRefreshListener {

	private static final int MSG_SUCCESS = 0;
	public static final String ASK_ID = "askId";
	private int askId;
	private String askOwnerId;
	private View rootView;
	private NestedXListView list_xlv;// 本页listview成员变量
	private int page = 0;// 接口参数：页码
	private EditText editText;
	public static final String TAG = "TeacherAskDetailCommentFrament";
	private ImageView empty_iv;
	// 分页url地址,全局
	public String requestUrl = UrlConstants.ASK_DETAIL_COMMENT_LIST;
	/**
	 * Holds the instance last created by getInstance; each call replaces it.
	 */
	private static TeacherAskDetailCommentFragment mInstance;

	private SwipeRefreshAndLoadLayout mRefreshAndLoadLayout;
	private XItemClickListener xListener;
	/**
	 * Set when a reply is sent from an AskDetailActivity, so the reply callbacks can clear its
	 * reply target.
	 */
	AskDetailActivity parentActivity = null;

	private AskDetailListCommentAdapter adapter;

	/**
	 * Of the two constructors, only this one sets the adapter that getData's results are written
	 * to.
	 */
	public TeacherAskDetailCommentFragment(AskDetailListCommentAdapter adapter) {
		this.adapter = adapter;
	}

	public TeacherAskDetailCommentFragment() {
	}

	/**
	 * 创建实例并保存为当前实例
	 * 
	 * @param adapter
	 * @return
	 */
	public static TeacherAskDetailCommentFragment getInstance(AskDetailListCommentAdapter adapter) {
		mInstance = new TeacherAskDetailCommentFragment(adapter);
		return mInstance;
	}

	/**
	 * getData null-checks the refresh layout, so this can run before onCreateView.
	 */
	public void setId(int askId, String askOwnerId) {
		this.askId = askId;
		this.askOwnerId = askOwnerId;
		getData();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Removes every child of the root view's parent, not only the root view itself.
		if (rootView != null && rootView.getParent() != null) {
			((ViewGroup) rootView.getParent()).removeAllViews();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated view is kept and reused when the fragment's view is created again. It is
		// detached from any earlier parent first, since a view can have only one parent.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_ask_detail_comment, container, false);
		}
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	public void getData() {
		// Example: page 2 of ask 15 appends "&p=2&id=15" to requestUrl.
		String urlString = requestUrl + "&p=" + page + "&id=" + askId;
		RequestUtils.requesGet(urlString, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				if(mRefreshAndLoadLayout!=null){
					mRefreshAndLoadLayout.setRefreshing(false);
				}
				if (response != null) {
					boolean bool = response.optBoolean("success");
					if (bool) {
						Gson gson = new Gson();
						// Only a response with success true is parsed; its data array becomes a
						// StudentComment list through Gson. Request failures go to
						// onErrorResponse, which stops the list's loading indicators.
						List<StudentComment> list = gson.fromJson(response.optJSONArray("data").toString(), new TypeToken<List<StudentComment>>() {
						}.getType());
						initAdapter(list);
					}
				}
			}
		}, this);
	}

	private void initAdapter(List<StudentComment> list) {
		// Page 0 goes to addFirstPageData and later pages to addOtherPageData, so refresh and
		// load-more pick the adapter call through the page counter.
		if (page == 0) {
			adapter.addFirstPageData(list);
		}else{
			adapter.addOtherPageData(list);
		}
	}

	@Override
	public void onLoadMore() {
		Log.d(TAG, "onLoadMore");
		// The page is incremented before the request, so getData asks for the next page.
		page++;
		getData();
	}

	/**
	 * 刷新数据
	 */
	private void refresh() {
		page = 0;// 页码重置为0
		getData();
	}

	public void onItemClickedListener(int id) {
		// Changes the URL used by every later getData call, which still appends the page and the
		// ask id; the list then restarts its refresh.
		requestUrl = UrlConstants.ASK_LIST + "&isask=1&eid=" + id;
		Log.i("AnsweredFragment", "requestUrl=" + requestUrl);

		if (list_xlv != null) {
			list_xlv.stopRefresh(Util.getCurrentDate());
			list_xlv.stopLoadMore(Util.getCurrentDate());
			list_xlv.startRefresh();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
	}

	@Override
	public void faceInputComplete(String model) {
	
	}

	@Override
	public void voiceInputComplete(String path, String voiceLength) {
		
	}

	@Override
	public void bitmapInputComplete(Bitmap bitmap) {
		
	}

	@Override
	public void pickFromCrop(File saveBitmapFile, Bitmap compressedBitmap) {
		
	}

	@Override
	public void onResponse(JSONObject response) {
		// Clears the host's reply target so the next message is not sent as a reply, then reloads
		// from page 0.
		if (parentActivity != null) {
			parentActivity.replyToStudentId="";
		}
		refresh();
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		if (list_xlv != null) {
			list_xlv.stopLoadMore();
			list_xlv.stopRefresh();
		}
	}

	@Override
	public void textInputComplete(Button send, EditText editText, String text, String studentId) {
		this.editText = editText;
		String url = null;
		if (getActivity() instanceof AskDetailActivity) {
			parentActivity = (AskDetailActivity) getActivity();
			// When the host is an AskDetailActivity, its reply target replaces the studentId
			// passed in.
			studentId = parentActivity.replyToStudentId;
		}
		try {
			// The placeholder hint is blanked so it is not sent. Any other hint is sent in front
			// of the text, so hint "@A:" with text "ok" sends "@A:ok".
			if (editText.getHint().equals("请输入内容:")) {
				editText.setHint("");
			}
			// The studentid parameter is added only when a reply target exists. The user name and
			// ask owner id are added in both cases.
			if (TextUtils.isEmpty(studentId)) {
				url = UrlConstants.ASK_DETAIL_COMMENT_ADD + "&mid=" + YiKaoApplication.getUserId_2() + "&content=" + URLEncoder.encode(editText.getHint() + text, "utf-8") + "&id=" + askId;
			} else {
				url = UrlConstants.ASK_DETAIL_COMMENT_ADD + "&mid=" + YiKaoApplication.getUserId_2() + "&content=" + URLEncoder.encode(editText.getHint() + text, "utf-8") + "&id=" + askId + "&studentid=" + studentId;
			}
			url += "&username=" + URLEncoder.encode(YiKaoApplication.getUserName(), "utf-8") + "&uid=" + askOwnerId;

			// The hint goes back to the placeholder as soon as the URL is built, before the
			// request finishes.
			editText.setHint("请输入内容:");
			RequestUtils.requesGet(url, new Response.Listener<JSONObject>() {

				@Override
				public void onResponse(JSONObject response) {
					// A successful send clears the reply target and reloads the first page; send
					// errors are ignored.
					if (parentActivity!=null) {
						parentActivity.replyToStudentId="";
					}
					refresh();
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {

				}
			});
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void voiceStartInput() {

	}
	
	public interface XItemClickListener {
		public void sendBody(String url,String eid);
	}

	@Override
	public void onRefresh() {
		refresh();
	}

}
