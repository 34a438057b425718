/*
 * Shows a paged list of groups that are recruiting, with ways into group search, recruiting and
 * group creation. Pulling down or up on the scroll view sets the page number and calls getData,
 * which sends a GET request. A successful JSON reply updates the recruiting-count text and is
 * parsed with Gson into GroupBean items. initAdapter then either puts those items into a new
 * adapter or appends them. The page field is shared by the URL builder and initAdapter, so its
 * value when the reply arrives decides whether results replace or extend the list; tapping a row
 * opens that group's introduction by its groupId.
 */
package com.garleria.student.ui.group;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garleria.lib.ptr.PullToRefreshBase;
import com.garleria.lib.ptr.PullToRefreshScrollView;
import com.garleria.lib.volley.Response;
import com.garleria.lib.volley.VolleyError;
import com.garleria.student.R;
import com.garleria.student.app.YiKaoApplication;
import com.garleria.student.bean.GroupBean;
import com.garleria.student.support.network.RequestUtils;
import com.garleria.student.support.utils.UrlConstants;
import com.garleria.student.ui.messagev7.CustomActionBarActivity;

import java.util.List;

import org.json.JSONObject;

public class FindGroupActivity extends CustomActionBarActivity implements PullToRefreshBase.OnRefreshListener2<ScrollView>, AdapterView.OnItemClickListener{

	GroupListAdapter adapter;

	PullToRefreshScrollView scrollView;
	
	private EditText search_et;
	private TextView hint_tv;
	private RelativeLayout invite_rl;
	private ListView list_lv;
	private TextView count_find_group_tv;

	/**
	 * Holds the "count" value from the last successful reply, or 0 when the key is missing, since
	 * optInt defaults to 0.
	 */
	int count;
	
	/**
	 * Returns an explicit intent for this screen, with no extras.
	 */
	public static Intent getInstance(Context context){
		Intent intent = new Intent(context, FindGroupActivity.class);
		return intent;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_group);
		scrollView = (PullToRefreshScrollView) findViewById(R.id.scrollView);
		scrollView.setOnRefreshListener(this);
		search_et = (EditText) findViewById(R.id.content_item_teacher_list_top_et);
		hint_tv = (TextView) findViewById(R.id.hint_item_teacher_list_top_tv);
		invite_rl = (RelativeLayout) findViewById(R.id.invite_find_group_rl);
		
		// The search field acts only as a button that opens the separate group search screen.
		search_et.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(FindGroupActivity.this, GroupSearchActivity.class));
			}
		});
		invite_rl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(RecruitGroupActivity.getInstance(mContext));
			}
		});
		list_lv = (ListView) findViewById(R.id.list_find_group_lv);
		list_lv.setOnItemClickListener(this);
		count_find_group_tv = (TextView) findViewById(R.id.count_find_group_tv);
		
		setFirstTitle("找群组");
		setOperationLayoutText("创建群组");
		// The create-group action opens the editor only when isLogin() returns true; otherwise
		// this handler starts nothing.
		operationTextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (isLogin()) {
					startActivity(EditGroupActivity.getInstance(mContext));
				}
			}
		});
		
		// No request is made in onCreate itself, and getData runs only from the two refresh
		// callbacks, so the first page depends on this call starting a refresh.
		scrollView.setRefreshing(false);
	}

	/**
	 * Both the reply listener and the error listener end the refresh indicator first, so the view
	 * does not keep spinning. Only a reply with success true changes the screen; any other reply
	 * leaves the count text and the list as they were. The "data" array is passed through its
	 * string form so that Gson can map it into a list of GroupBean.
	 */
	private void getData(String requestUrl) {
		RequestUtils.requesGet(requestUrl,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						scrollView.onRefreshComplete();
						if (response != null && response.optBoolean("success")) {
							count = response.optInt("count");
							count_find_group_tv.setText("今日有"+count+"个群在招募新人");
							Gson gson = new Gson();
							List<GroupBean> list = gson.fromJson(
									response.optJSONArray("data").toString(),
									new TypeToken<List<GroupBean>>() {
									}.getType());
							initAdapter(list);
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						scrollView.onRefreshComplete();
					}
				});
	}

	private void initAdapter(List<GroupBean> list) {
		// Page 0 builds a fresh adapter, so earlier pages are dropped. Later pages append to the
		// existing adapter, or build one if none exists yet.
		if (page == 0 || adapter == null) {
			adapter = new GroupListAdapter(mContext);
			list_lv.setAdapter(adapter);
			adapter.addFirstPageData(list);
		}else {
			adapter.addOtherPageData(list);
		}
	}
	
	/**
	 * Page index sent as p in the request, where 0 is the first page.
	 */
	private int page = 0;
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		page = 0;
		// The query adds the major category as eid, the user id as mid and the page as p; for
		// example, after two pull-ups from a fresh load the request ends with &p=2.
		getData(UrlConstants.GROUP_FIND_HOME + "&eid=" + YiKaoApplication.getMajorCategory() + "&mid="+YiKaoApplication.getUserId_2()+"&p=" + page);
		
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// Raised before the request, so the next page is fetched and initAdapter appends its reply
		// rather than replacing the list.
		page++;
		getData(UrlConstants.GROUP_FIND_HOME + "&eid=" + YiKaoApplication.getMajorCategory() + "&mid="+YiKaoApplication.getUserId_2()+"&p=" + page);
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The adapter item at the tapped position is cast to GroupBean, and its groupId picks the
		// introduction screen to open.
		startActivity(GroupIntroduceActivity.getInstance(mContext, ((GroupBean) adapter.getItem(position)).groupId));
	}
}
