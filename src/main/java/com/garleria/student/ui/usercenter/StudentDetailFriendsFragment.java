/*
 * Shows a student's partner tab: people they follow, their fans and their groups, each as a row of
 * PartnerViews that open that person's or group's page. onCreateView reads the id and self flag
 * from the arguments, registers a refresh receiver, empties the three containers and starts the
 * partner request, whose reply setData turns into rows. A shared isNeedRefresh flag, set in
 * onStop, lets a "com.student.partner.needrefresh" broadcast clear the rows and reload only after
 * the fragment has stopped. Tapping a section header opens the full list in
 * StudentPartnerMoreActivity.
 */
package com.garleria.student.ui.usercenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garleria.lib.volley.Response;
import com.garleria.lib.volley.VolleyError;
import com.garleria.student.R;
import com.garleria.student.app.YiKaoApplication;
import com.garleria.student.bean.FanAndFollow;
import com.garleria.student.bean.GroupBean;
import com.garleria.student.bean.Partner;
import com.garleria.student.support.network.RequestUtils;
import com.garleria.student.support.utils.UrlConstants;
import com.garleria.student.ui.group.GroupIntroduceActivity;
import com.garleria.student.ui.view.PartnerView;

import java.util.List;

import org.json.JSONObject;

/**
 * 用户详情中的拍档
 *
 */
public class StudentDetailFriendsFragment extends Fragment implements View.OnClickListener{
	private TextView tv_focus_num;
	private TextView tv_fans_num;
	private TextView tv_groups_num;
	private LinearLayout ll_focus_container;
	private LinearLayout ll_fans_container;
	private LinearLayout ll_groups_container;
	private Partner partner;
	private boolean self = false;
	private RelativeLayout rl_focus;
	private RelativeLayout rl_fans;
	private RelativeLayout rl_group;
	private String id;
	private boolean isNeedRefresh = false;
	private NeedRefreshBroadCastReceiver receiver;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Arguments are set by the two-argument constructor, so a fragment built with no arguments
		// has none to read here.
		id = getArguments().getString("id");
		self = getArguments().getBoolean("isSelf");
		// Registered with the activity here and unregistered in onDestroy, so the receiver lives
		// as long as the fragment.
		receiver = new NeedRefreshBroadCastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.student.partner.needrefresh");
		getActivity().registerReceiver(receiver, filter);
		View rootView = inflater.inflate(R.layout.fragment_student_detail_friends, null);
		tv_focus_num = (TextView) rootView.findViewById(R.id.tv_focus_num);
		tv_fans_num = (TextView) rootView.findViewById(R.id.tv_fans_num);
		tv_groups_num = (TextView) rootView.findViewById(R.id.tv_groups_num);
		ll_focus_container = (LinearLayout) rootView.findViewById(R.id.ll_focus_container);
		ll_fans_container = (LinearLayout) rootView.findViewById(R.id.ll_fans_container);
		ll_groups_container = (LinearLayout) rootView.findViewById(R.id.ll_groups_container);
		rl_focus  = (RelativeLayout) rootView.findViewById(R.id.rl_focus);
		rl_fans = (RelativeLayout) rootView.findViewById(R.id.rl_fans);
		rl_group = (RelativeLayout) rootView.findViewById(R.id.rl_group);
		rl_fans.setOnClickListener(this);
		rl_focus.setOnClickListener(this);
		rl_group.setOnClickListener(this);
		// setData only appends rows, so the containers start empty before each load.
		ll_fans_container.removeAllViews();
		ll_focus_container.removeAllViews();
		ll_groups_container.removeAllViews();

		getData();
		return rootView;
	}
	/** For the system, which makes the fragment anew with its arguments when it restores it. */
	public StudentDetailFriendsFragment() {
	}

	/**
	 * Kept in arguments rather than fields so the values come back when the system recreates the
	 * fragment.
	 */
	public StudentDetailFriendsFragment(String id,boolean isSelf) {
		super();
		Bundle arguments = new Bundle();
		arguments.putString("id", id);
		arguments.putBoolean("isSelf", isSelf);
		setArguments(arguments);
	}

	private void getData(){
		// mid is the logged-in user and id the student whose partners are listed.
		String requestUrl = UrlConstants.PARTNER + "&mid=" + YiKaoApplication.getUserId_2() +"&id=" + id;
		RequestUtils.requesGet(requestUrl, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				// A screen left before the answer has no activity to build the rows in.
				if(response !=null && response.optBoolean("success") && getActivity() != null){
					Gson gson = new Gson();
					// The whole data object maps onto Partner, giving the follow, fans and groups
					// lists.
					partner = gson.fromJson(response.optJSONObject("data").toString(), new TypeToken<Partner>() {}.getType());
					setData();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				System.out.println("get partner error = "+error.getMessage());
			}
		}) ;
	}

	/**
	 * Each list may be null and is then skipped; each entry adds one row to its container.
	 */
	private void setData(){
		List<FanAndFollow> follows = partner.follow;
		List<FanAndFollow> fans = partner.fans;
		List<GroupBean> groups = partner.groups;
		if(follows != null){
			for (FanAndFollow follow : follows) {
				PartnerView partnerView = new PartnerView(getActivity(),follow,2);
				final String id = follow.id;
				partnerView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// A row for the logged-in user opens the page in self mode, which hides
						// the follow and message bar.
						boolean isSelf = TextUtils.equals(YiKaoApplication.getUserId_2(), id);
						Intent intent = StudentDetailActivity.newIntent(id, isSelf);
						startActivity(intent);	
					}
				});
				ll_focus_container.addView(partnerView);
			}
		}

		if(fans != null){
			for (FanAndFollow fan : fans) {
				PartnerView partnerView = new PartnerView(getActivity(),fan,1);
				final String id = fan.id;
				partnerView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Same check as for the follow rows, comparing the logged-in id with the
						// fan's id.
						boolean isSelf = YiKaoApplication.getUserId_2().equals(id);
						Intent intent = StudentDetailActivity.newIntent(id, isSelf);
						startActivity(intent);	
					}
				});
				ll_fans_container.addView(partnerView);
			}
		}
		
		if(groups != null){
			for (GroupBean group : groups) {
				// Group rows use the group constructor of PartnerView and open that group's
				// introduction page by its groupId.
				final PartnerView partnerView = new PartnerView(getActivity(),group);
				final String groupId = group.groupId;
				ll_groups_container.addView(partnerView);
				partnerView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = GroupIntroduceActivity.getInstance(getActivity(), groupId);
						startActivity(intent);
					}
				});
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_focus:
			// The list type passed is 1 for following, 2 for fans and 3 for groups, always with
			// the viewed student's id.
			Intent intent1 = StudentPartnerMoreActivity.newIntent(id, 1);
			startActivity(intent1);
			break;
		case R.id.rl_fans:
			Intent intent2 = StudentPartnerMoreActivity.newIntent(id, 2);
			startActivity(intent2);
			break;
		case R.id.rl_group:
			Intent intent3 = StudentPartnerMoreActivity.newIntent(id, 3);
			startActivity(intent3);
			break;
		default:
			break;
		}
	}
	@Override
	public void onStop() {
		super.onStop();
		// Marks that the page has been left, so the next refresh broadcast reloads it.
		isNeedRefresh = true;
	}
	
	private class NeedRefreshBroadCastReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			// Broadcasts while the fragment has not stopped since its last load are ignored; after
			// a reload the flag is cleared until the next onStop.
			if(isNeedRefresh){
				ll_fans_container.removeAllViews();
				ll_focus_container.removeAllViews();
				ll_groups_container.removeAllViews();
				getData();
				isNeedRefresh = false;
			}
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(receiver != null){
			// Clearing the field after unregistering stops a second onDestroy pass from
			// unregistering it twice.
			getActivity().unregisterReceiver(receiver);
			receiver = null;
		}
	}
}
