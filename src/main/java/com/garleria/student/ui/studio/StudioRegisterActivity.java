/*
 * Shows a paged list of StudioRegister entries for one organisation, loaded from a base URL given
 * in the intent, with the intent's title as the screen title. A page counter drives the paging:
 * pull to refresh resets it to 0 and load-more raises it by one, and each call builds the request
 * URL from the page, organisation id and user id. Each response stops both list indicators, is
 * parsed with Gson from its "data" array, and then either replaces the adapter contents for page 0
 * or is appended for later pages.
 */
package com.garleria.student.ui.studio;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garleria.lib.volley.Response;
import com.garleria.lib.volley.VolleyError;
import com.garleria.student.R;
import com.garleria.student.app.YiKaoApplication;
import com.garleria.student.bean.StudioRegister;
import com.garleria.student.support.network.RequestUtils;
import com.garleria.student.support.utils.Util;
import com.garleria.student.ui.messagev7.CustomActionBarActivity;
import com.garleria.student.ui.studio.adapter.StudioRegisterAdapter;

import java.util.List;

import me.maxwin.view.IXListViewLoadMore;
import me.maxwin.view.IXListViewRefreshListener;
import me.maxwin.view.XListView;

import org.json.JSONObject;

public class StudioRegisterActivity extends CustomActionBarActivity implements
		IXListViewRefreshListener, IXListViewLoadMore {
	private String title;
	private String requestUrl;

	private ImageView empty_iv;

	private XListView list_xlv;
	private StudioRegisterAdapter adapter;

	private int page = 0;
	private int orgId;

	/**
	 * Extra keys here must match those read in onCreate; the tag becomes the screen title.
	 */
	public static Intent getIntent(Context context, String tag, int orgId,
			String url) {
		Intent intent = new Intent(context, StudioRegisterActivity.class);
		intent.putExtra("title", tag);
		intent.putExtra("org_id", orgId);
		intent.putExtra("url", url);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_studio_register);

		setFirstTitleVisible();
		Intent intent = getIntent();
		title = intent.getStringExtra("title");
		// A missing organisation id reads as 0.
		orgId = intent.getIntExtra("org_id", 0);
		requestUrl = intent.getStringExtra("url");
		setFirstTitle(title);

		empty_iv = (ImageView) findViewById(R.id.empty_kao_iv);
		list_xlv = (XListView) findViewById(R.id.studio_register_xlv);

		list_xlv.setPullRefreshEnable(this);
		list_xlv.setPullLoadEnable(this);

		// The empty image shows whenever the adapter has no rows.
		list_xlv.setEmptyView(empty_iv);

		adapter = new StudioRegisterAdapter(this);
		list_xlv.setAdapter(adapter);

		list_xlv.startRefresh();
	}

	/**
	 * 获取数据
	 */
	private void getData(String urlString) {
		RequestUtils.requesGet(urlString, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject jsobject) {
				// Both indicators are stopped on every response, and again on error, since either
				// a refresh or a load-more may have started the request.
				list_xlv.stopRefresh(Util.getCurrentDate());
				list_xlv.stopLoadMore(Util.getCurrentDate());
				if (jsobject != null) {
					if (jsobject.optBoolean("success")) {
						Gson gson = new Gson();
						// The "data" array is turned back into text and parsed by Gson into a
						// typed list.
						List<StudioRegister> list = gson.fromJson(jsobject
								.optJSONArray("data").toString(),
								new TypeToken<List<StudioRegister>>() {}.getType());
						// An empty page leaves the adapter unchanged, so old rows stay after an
						// empty refresh and nothing is added past the last page.
						if (!list.isEmpty()) {
							initAdapter(list);
						}
					}
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				list_xlv.stopRefresh(Util.getCurrentDate());
				list_xlv.stopLoadMore(Util.getCurrentDate());
			}
		});
	}

	/**
	 * Page 0 replaces the adapter contents; any later page is appended after the rows already
	 * shown.
	 */
	private void initAdapter(List<StudioRegister> list) {
		if (page == 0)
			adapter.addFirstPageData(list);
		else
			adapter.addOtherPageData(list);
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void onPause() {
		super.onPause();

	}

	@Override
	public void onLoadMore() {
		// The counter is raised before the request; with page 1 and orgId 37 the URL ends in
		// "&p=2&id=37&mid=" plus the user id.
		page++;
		getData(requestUrl + "&p=" + page + "&id=" + orgId + "&mid=" + YiKaoApplication.getUserId_2());

	}

	@Override
	public void onRefresh() {
		// Resetting to 0 makes initAdapter replace the current rows rather than append to them.
		page = 0;
		getData(requestUrl + "&p=" + page + "&id=" + orgId + "&mid=" + YiKaoApplication.getUserId_2());

	}

}
