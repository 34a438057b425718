/*
 * Loads one student's profile and photo album in a single request and renders both into a vertical
 * container. onCreateView reads the id and is_self extras, creates the two view creators with that
 * flag, and calls getData. The success callback parses the member and the picture list, gives them
 * to the creators, and then puts the creators' two views into the container. A failed request
 * changes nothing on screen.
 */
package com.garleria.student.ui.usercenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garleria.lib.volley.Response;
import com.garleria.lib.volley.VolleyError;
import com.garleria.student.R;
import com.garleria.student.app.YiKaoApplication;
import com.garleria.student.bean.AskImage;
import com.garleria.student.bean.StudentMember;
import com.garleria.student.support.network.RequestUtils;
import com.garleria.student.support.utils.UrlConstants;
import com.garleria.student.ui.base.BaseFragment;

import java.util.List;

import org.json.JSONObject;

/**
 * 学生详情（旧版 StudentDetailActivity）中的"资料"：基本资料和相册，
 * 与新版 StudentDetailActivityV2 使用同样的 InfoBaseViewCreater / InfoAblumViewCreater。
 */
public class StudentDetailInfoFragment extends BaseFragment {

	private LinearLayout content_ll;
	private InfoBaseViewCreater infoBaseViewCreater;
	private InfoAblumViewCreater infoAblumViewCreater;
	private String studentId;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_student_detail_info, container, false);
		content_ll = (LinearLayout) rootView.findViewById(R.id.content_student_detail_info_ll);
		studentId = getActivity().getIntent().getStringExtra("id");
		// Defaults to false when the extra is absent; both view creators receive the same value.
		boolean isSelf = getActivity().getIntent().getBooleanExtra("is_self", false);
		infoBaseViewCreater = new InfoBaseViewCreater(getActivity(), isSelf);
		infoAblumViewCreater = new InfoAblumViewCreater(getActivity(), isSelf);
		getData();
		return rootView;
	}

	private void getData() {
		// p is always 0 here, and this fragment never asks for another page.
		String requestUrl = UrlConstants.STUDENT_INDEX + "&id=" + studentId + "&p=0&mid="
				+ YiKaoApplication.getUserId_2();
		RequestUtils.requesGet(requestUrl, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				// isAdded() skips the update when the fragment is no longer attached to its
				// activity by the time the response arrives.
				if (response != null && response.optBoolean("success") && isAdded()) {
					Gson gson = new Gson();
					JSONObject data = response.optJSONObject("data");
					StudentMember member = gson.fromJson(data.optJSONObject("member").toString(),
							new TypeToken<StudentMember>() {
							}.getType());
					List<AskImage> images = gson.fromJson(data.optJSONArray("picture").toString(),
							new TypeToken<List<AskImage>>() {
							}.getType());
					// The display name prefers rname and falls back to username when rname is null
					// or empty; it is passed to the album creator together with the member id.
					String name = TextUtils.isEmpty(member.rname) ? member.username : member.rname;
					infoBaseViewCreater.setBean(member);
					infoAblumViewCreater.setBean(images, name, member.id);
					// Children are removed before adding, so the container holds just these two
					// views, base info first and album second.
					content_ll.removeAllViews();
					content_ll.addView(infoBaseViewCreater.getView(null));
					content_ll.addView(infoAblumViewCreater.getView(null));
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
			}
		});
	}
}
