/*
 * Loads the current user's finished lessons from FINISH_TEACH page by page and lists them with an
 * inner adapter that fills TeacherLessonView rows. onResume and pull-down reset the page to 0 and
 * clear the list, and pull-up moves to the next page and sets flag to mark a load-more. Each reply
 * is parsed with Gson into newCourses, and a Handler message appends it to myCourses and refreshes
 * the list. Clicks on a row's photo, message button or refund view come back to this fragment's
 * onClick, which picks up the row's course and opens a user page, a chat or the complaint screen.
 */
package com.garleria.student.ui.lesson;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garleria.lib.ptr.PullToRefreshBase;
import com.garleria.lib.ptr.PullToRefreshListView;
import com.garleria.lib.volley.Response;
import com.garleria.lib.volley.VolleyError;
import com.garleria.student.R;
import com.garleria.student.app.YiKaoApplication;
import com.garleria.student.bean.MyStudent;
import com.garleria.student.bean.User;
import com.garleria.student.easemob.activity.ChatActivity;
import com.garleria.student.easemob.db.UserDao;
import com.garleria.student.easemob.utils.EaseMobUtils;
import com.garleria.student.support.network.RequestUtils;
import com.garleria.student.support.utils.ToastUtil;
import com.garleria.student.support.utils.UrlConstants;
import com.garleria.student.ui.usercenter.OtherUserCenterActivity;
import com.garleria.student.ui.usercenter.TeacherDetailActivityV3;
import com.garleria.student.ui.view.TeacherLessonView;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 学习完成
 * 
 */
public class LessonFinishTeachFragment extends Fragment implements View.OnClickListener,
												PullToRefreshBase.OnRefreshListener2<ListView>{

	private MyStudentAdapter adapter;
	/**
	 * The page parsed by the most recent successful reply, which the handler appends to myCourses.
	 */
	private List<MyStudent> newCourses;
	/**
	 * Backing list for the adapter, growing one page at a time; it is created in onCreateView,
	 * which runs before onResume clears it.
	 */
	private List<MyStudent> myCourses;
	private BitmapUtils bitmapUtils;
	
	private static final int GET_DATA_SUCCESS = 1;

	private PullToRefreshListView lv;
	
	/**
	 * Set at the start of every child click so that startChat and the intents use that row's
	 * course.
	 */
	private MyStudent currentCourse;
	
	/**
	 * True only while a pull-up load is running; it enables the "no more data" toast and the page
	 * rollback on failure.
	 */
	private boolean flag = false;
	/**
	 * Zero-based page index, sent as the "p" parameter.
	 */
	private int pager = 0;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_learn_lesson, null);
		
		myCourses = new ArrayList<MyStudent>();
		lv = (PullToRefreshListView) view.findViewById(R.id.lv);
		ImageView iv_empty = (ImageView) view.findViewById(R.id.empty_kao_iv);
		lv.setEmptyView(iv_empty);
		lv.setOnRefreshListener(this);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Every row opens the same screen, built from the current user's id; the position
				// is not used.
				Intent intent = TeacherDetailActivityV3.getLessonInstance(YiKaoApplication.getUserId_2());
				startActivity(intent);
				
			}
		});
		bitmapUtils = new BitmapUtils(getActivity());
		return view;
	}

	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_DATA_SUCCESS:
				myCourses.addAll(newCourses);
				// 老师版
				if (adapter == null) {
					adapter = new MyStudentAdapter();
					lv.setAdapter(adapter);
				} else {

					// For example, a pull-up that asks for page 2 and gets an empty array shows
					// the toast.
					if (newCourses.size() == 0 && flag) {
						ToastUtil.showToast(getActivity(), "没有更多数据了！");
					}

					adapter.notifyDataSetChanged();
					lv.onRefreshComplete();
				}
				break;

			}
		};
	};
	
	private void getData(){
		
		String url = UrlConstants.FINISH_TEACH + "&mid=" + YiKaoApplication.getUserId_2() + "&p=" + pager;
		RequestUtils.requesGet(url, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject json) {
				if(json != null && json.optBoolean("success")){
					
					Gson gson = new Gson();
					// The "data" array is turned into MyStudent objects and posted to the handler,
					// which changes the list.
					newCourses = gson.fromJson(json.optJSONArray("data").toString(), new TypeToken<List<MyStudent>>(){}.getType());
					handler.sendEmptyMessage(GET_DATA_SUCCESS);
				} else {
					onLoadFailed();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError volleyError) {
				onLoadFailed();
				
			}
		});
	}

	private void onLoadFailed() {
		// A pull-up moves pager from 2 to 3, and a failure moves it back to 2 so the next pull-up
		// asks for the same page again. Reloads from the start already use 0 and are left
		// unchanged.
		if (flag && pager > 0) {
			pager--;
		}
		lv.onRefreshComplete();
	}

	private class MyStudentAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return myCourses.size();
		}

		@Override
		public MyStudent getItem(int position) {
			return myCourses.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			MyStudent course = getItem(position);

			TeacherLessonView teacherLessonView = null;

			// Recycled rows may have been built for another course type, so setType runs again for
			// every row.
			if (convertView == null) {
				teacherLessonView = new TeacherLessonView(getActivity(),
						getCourseType(course));
				
			} else {
				teacherLessonView = (TeacherLessonView) convertView;
			}

			teacherLessonView.setType(getCourseType(course));
			teacherLessonView.setCourse(course);
			// 填充数据
			teacherLessonView.tv_title.setText(course.title);
			bitmapUtils.display(teacherLessonView.iv_photo, course.member.face);
			teacherLessonView.tv_name.setText(course.member.username);
			teacherLessonView.star.setRating(course.star);
			
			// The fragment itself is the listener and tells these views apart by id in onClick.
			teacherLessonView.iv_photo.setOnClickListener(LessonFinishTeachFragment.this);
			teacherLessonView.ib_message.setOnClickListener(LessonFinishTeachFragment.this);
			teacherLessonView.tv_refund.setOnClickListener(LessonFinishTeachFragment.this);
			return teacherLessonView;
		}
		

	}

	/**
	 * Type 1 is the default. An order status of 3 gives 2 without an appeal and 3 with one, so a
	 * status of 3 with appealstatus true gives 3.
	 */
	private int getCourseType(MyStudent course) {
		int type = 1;
		
		if(course.ordstatus == 3 && !course.appealstatus){
			type = 2;
		}
		else if (course.ordstatus == 3 && course.appealstatus) {
			type = 3;
		}
		return type;
	}

	@Override
	public void onClick(View v) {
		// Depends on each listened child having its TeacherLessonView row as its accessibility
		// parent; any other parent fails the cast.
		TeacherLessonView lessonView = (TeacherLessonView) v.getParentForAccessibility();
		currentCourse = lessonView.getCourse();
		
		switch (v.getId()) {
		case R.id.ib_message:
			startChat();
			break;
		case R.id.iv_photo:
			// This intent variable stays in scope for the next case, which reassigns it.
			Intent intent = OtherUserCenterActivity.newIntent("" + currentCourse.member.id);
			startActivity(intent);
			break;
		case R.id.tv_refund:
			intent = new Intent(getActivity(), TeacherComplainActivity.class);
			intent.putExtra("course", currentCourse);
			startActivity(intent);
			break;
		}
	}
	
	private void startChat(){
		// The chat partner is found through a conversation keyed by the member id. Cached user
		// data adds avatar and nickname; when there is none, a lookup starts in the background and
		// the chat opens without them.
		EMConversation conversation = EMChatManager.getInstance().getConversation(""+currentCourse.member.id);
		String mEMUsername = conversation.getUserName();
		User user = UserDao.getUserList().get(mEMUsername);
		
		Intent intent = new Intent(getActivity(), ChatActivity.class);
		intent.putExtra("chatType", 1);
		intent.putExtra("extra_to_em_username", mEMUsername);
		if(user != null){
			intent.putExtra("extra_to_avatar", user.avatarUrl);
			intent.putExtra("extra_to_nickname", user.userName);
		}
		else {
			EaseMobUtils.asyncGetUserByEMUserName(mEMUsername);
		}
		startActivity(intent);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Every return to this fragment reloads from page 0 and drops the rows already shown.
		pager = 0;
		myCourses.clear();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		flag = false;
		getData();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		pager = 0;
		myCourses.clear();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		flag = false;
		getData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		pager++;
		flag = true;
		getData();
	}
	
}
