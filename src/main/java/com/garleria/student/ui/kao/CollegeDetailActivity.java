/*
 * Shows one college from its "id" and "title" extras. onCreate wires the views and makes a single
 * detail request. A successful response fills details, and setData draws everything from it. The
 * collect button toggles between the add and cancel endpoints, based on details.isCollect, and
 * updates that flag only after the server reports success. The other buttons open the enrollment,
 * paper and online-registration screens for this college.
 */
package com.garleria.student.ui.kao;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.garleria.lib.volley.Response;
import com.garleria.lib.volley.VolleyError;
import com.garleria.student.R;
import com.garleria.student.app.YiKaoApplication;
import com.garleria.student.bean.CollegeDetails;
import com.garleria.student.bean.Major;
import com.garleria.student.support.network.RequestUtils;
import com.garleria.student.support.utils.UrlConstants;
import com.garleria.student.ui.kao.college.EnrollPlayActivity;
import com.garleria.student.ui.kao.college.FinePaperActivity;
import com.garleria.student.ui.kao.college.OnlineRegisterActivity;
import com.garleria.student.ui.messagev7.CustomActionBarActivity;
import com.garleria.student.ui.setting.LoginUtil;

import org.json.JSONObject;

/**
 * 院校详情：院校信息、招生专业，可收藏；进入招生简章、历年真题、网上报名。
 * 启动参数："id"（院校id）、"title"（院校名），与广告表的通用启动方式相同。
 */
public class CollegeDetailActivity extends CustomActionBarActivity implements View.OnClickListener {

	private String collegeId;
	private String title;
	/**
	 * Null until the first successful response; the collect click is ignored while it is null.
	 */
	private CollegeDetails details;
	private ImageView litpic_iv;
	private TextView title_tv, info_tv, collect_tv, online_tv;
	private LinearLayout majors_ll;

	public static Intent newIntent(String id, String title) {
		Intent intent = new Intent(YiKaoApplication.getInstance(), CollegeDetailActivity.class);
		intent.putExtra("id", id);
		intent.putExtra("title", title);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_college_detail);
		setFirstTitleVisible();
		collegeId = getIntent().getStringExtra("id");
		title = getIntent().getStringExtra("title");
		// Placeholder title until setData replaces it with the server's.
		setFirstTitle(TextUtils.isEmpty(title) ? "院校详情" : title);
		litpic_iv = (ImageView) findViewById(R.id.litpic_college_detail_iv);
		title_tv = (TextView) findViewById(R.id.title_college_detail_tv);
		info_tv = (TextView) findViewById(R.id.info_college_detail_tv);
		collect_tv = (TextView) findViewById(R.id.collect_college_detail_tv);
		online_tv = (TextView) findViewById(R.id.online_college_detail_tv);
		majors_ll = (LinearLayout) findViewById(R.id.majors_college_detail_ll);
		collect_tv.setOnClickListener(this);
		online_tv.setOnClickListener(this);
		findViewById(R.id.enroll_college_detail_tv).setOnClickListener(this);
		findViewById(R.id.paper_college_detail_tv).setOnClickListener(this);
		getData();
	}

	private void getData() {
		showLoadingDialog();
		// The id and the user id from getUserId_2 are appended as query parameters to the base
		// URL.
		String url = UrlConstants.COLLEGE_DETAIL + "&id=" + collegeId + "&mid=" + YiKaoApplication.getUserId_2();
		RequestUtils.requesGet(url, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				dismissLoadingDialog();
				// If the request fails or success is false, only the dialog is dismissed and the
				// views stay empty.
				if (response != null && response.optBoolean("success")) {
					details = new Gson().fromJson(response.optJSONObject("data").toString(), CollegeDetails.class);
					setData();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				dismissLoadingDialog();
			}
		});
	}

	private void setData() {
		// The field is updated too, so the enrollment screen gets the server's name, not the
		// extra.
		title = details.title;
		setFirstTitle(title);
		title_tv.setText(details.title);
		// Example: recruit 5, people 300, flag null gives "5年招生  300人  ".
		info_tv.setText(details.recruit + "年招生  " + details.people + "人  " + (details.flag == null ? "" : details.flag));
		imageLoader.displayImage(details.litpic, litpic_iv);
		// isCollect is compared with Boolean.TRUE, so null counts as not collected.
		collect_tv.setText(Boolean.TRUE.equals(details.isCollect) ? "已收藏" : "收藏");
		// An empty online link hides the online-registration button.
		online_tv.setVisibility(TextUtils.isEmpty(details.online) ? View.GONE : View.VISIBLE);
		// Cleared first so redrawing never duplicates majors.
		majors_ll.removeAllViews();
		if (details.proList != null) {
			for (Major major : details.proList) {
				TextView major_tv = new TextView(this);
				// Padding is in pixels, not dp.
				major_tv.setPadding(0, 12, 0, 12);
				major_tv.setText(major.majorName + "  招生" + major.recruit_count + "人");
				majors_ll.addView(major_tv);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.collect_college_detail_tv:
			if (details != null && isLogin()) {
				// Sends the opposite of the current state: collected leads to cancel, otherwise
				// add.
				collect(!Boolean.TRUE.equals(details.isCollect));
			}
			break;
		case R.id.enroll_college_detail_tv:
			startActivity(EnrollPlayActivity.newIntent(collegeId, title));
			break;
		case R.id.paper_college_detail_tv:
			startActivity(FinePaperActivity.newIntent(collegeId));
			break;
		case R.id.online_college_detail_tv:
			startActivity(OnlineRegisterActivity.newIntent(details.online));
			break;
		}
	}

	/** 收藏 / 取消收藏 */
	private void collect(final boolean add) {
		String url = (add ? UrlConstants.COLLEGE_COLLECT : UrlConstants.COLLEGE_CANCEL_COLLECT) + "&mid="
				+ YiKaoApplication.getUserId_2() + "&id=" + collegeId;
		RequestUtils.requesGet(url, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				if (response == null) {
					return;
				}
				// An ecode of -5 calls LoginUtil.initLoginState and leaves the collect state as it
				// was.
				if (response.optInt("ecode") == -5) {
					LoginUtil.initLoginState(mContext);
				} else if (response.optBoolean("success")) {
					// Local state changes only after success, so the next click sends the right
					// request.
					details.isCollect = add;
					collect_tv.setText(add ? "已收藏" : "收藏");
					toast(add ? "收藏成功" : "取消收藏");
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				toast("网络请求错误！");
			}
		});
	}
}
