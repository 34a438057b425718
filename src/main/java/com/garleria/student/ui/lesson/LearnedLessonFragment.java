/*
 * Lists the user's completed courses, fetched page by page from LESSON_END_STUDY with the user id
 * and the pager number. getData's network callback parses the "data" array into newCourses and
 * posts GET_DATA_SUCCESS. The handler then appends to myCourses, creating the adapter on the first
 * load and refreshing it afterwards. onResume and pull-down reset pager and the list; pull-up
 * advances pager and sets flag, which enables the "no more data" toast and the rollback of pager
 * on a failed request. MyAdapter draws two row kinds chosen by vtype, and the fragment's onClick
 * serves clicks on row parts.
 */
package com.garleria.student.ui.lesson;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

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
import com.garleria.student.bean.BuyCourse;
import com.garleria.student.bean.User;
import com.garleria.student.easemob.activity.ChatActivity;
import com.garleria.student.easemob.db.UserDao;
import com.garleria.student.easemob.utils.EaseMobUtils;
import com.garleria.student.support.network.RequestUtils;
import com.garleria.student.support.utils.ToastUtil;
import com.garleria.student.support.utils.UrlConstants;
import com.garleria.student.support.utils.Util;
import com.garleria.student.ui.course.SpocPlayerActivity;
import com.garleria.student.ui.usercenter.TeacherDetailActivityV3;
import com.garleria.student.ui.view.LessonView;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 *已完成的课程
 */
public class LearnedLessonFragment extends Fragment implements View.OnClickListener,PullToRefreshBase.OnRefreshListener2<ListView> {

	private PullToRefreshListView lv;
	private static final int GET_DATA_SUCCESS = 2;
	private static final int PHONE_LESSON = 0;
	private static final int SPOC_LESSON = 1;
	/**
	 * Zero-based page index sent as "&p="; always 0 after onResume or an effective pull-down.
	 */
	private int pager=0;
	private List<BuyCourse> myCourses;
	/**
	 * Most recently parsed page, written in the network callback and appended to myCourses by the
	 * handler.
	 */
	private List<BuyCourse> newCourses;
	private MyAdapter adapter;
	private BuyCourse currentCourse;
	private BitmapUtils bitmapUtils;
	/**
	 * True only from a pull-up until the next reset, so the toast and the pager rollback apply
	 * only to loads of later pages.
	 */
	private boolean flag=false;
	
	/**
	 * Created with the no-argument constructor, so it runs on the looper of the thread that builds
	 * the fragment; myCourses and the adapter are changed here.
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
			case GET_DATA_SUCCESS:
				myCourses.addAll(newCourses);
				
				if(adapter==null){
					adapter=new MyAdapter();
					lv.setAdapter(adapter);
					
				}else{
					
					// For example, a pull-up to page 2 that returns an empty array leaves
					// myCourses unchanged and shows the toast.
					if(newCourses.size()==0&&flag){
						ToastUtil.showToast(getActivity(), "没有更多数据了！");
					}
					adapter.notifyDataSetChanged();
					lv.onRefreshComplete();
				}
				break;
			}
			
		}
		
	};
	

	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.fragment_learn_lesson, null);
		myCourses = new ArrayList<BuyCourse>();
		lv = (PullToRefreshListView) view.findViewById(R.id.lv);
		ImageView iv_empty = (ImageView) view.findViewById(R.id.empty_kao_iv);
		lv.setEmptyView(iv_empty);
		lv.setOnRefreshListener(this);
		
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
					// List positions are one higher than myCourses indices, so position 1 opens
					// the teacher of the first course.
					String teacherID = myCourses.get(position-1).member.teacherid+"";
					Intent intent = TeacherDetailActivityV3.getLessonInstance(teacherID);
					startActivity(intent);
					
			}
		});
		
		bitmapUtils=new BitmapUtils(getActivity());
		return view;
	}
	
	private void getData() {
		
		// With pager 2 the URL ends in "&mid=" plus the user id, then "&p=2".
		String requestUrl = UrlConstants.LESSON_END_STUDY
				+ "&mid="+ YiKaoApplication.getUserId_2()
				+ "&p=" + pager;
		
		RequestUtils.requesGet(requestUrl, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				
				if(response!=null&&response.optBoolean("success")){
					Gson gson=new Gson();
					newCourses = gson.fromJson(
							
						response.optJSONArray("data").toString(), new TypeToken<List<BuyCourse>>(){}.getType());
			    	
					handler.sendEmptyMessage(GET_DATA_SUCCESS);
				}
				
				
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// Undoes the pull-up increment, e.g. a failed load of page 2 sets pager back to 1
				// so the next pull-up asks for page 2 again.
				if(flag&&pager>0){
					pager--;
				}
				lv.onRefreshComplete();
				
				
			}
		});
		
	}

	
	

	@Override
	public void onResume() {
		super.onResume();
		// Each return to the fragment reloads from page 0; clearing and notifying first stops the
		// adapter from showing rows that are about to be replaced.
		pager=0;
		myCourses.clear();
		if(adapter!=null){
			adapter.notifyDataSetChanged();
		}
		flag=false;
		getData();
	}

	
	@Override
	public void onClick(View v) {
		
		try {
			// Phone-lesson rows are LessonViews holding their course; for SPOC rows the cast or
			// lookup fails, and the course is read from the tag set in getSpocLessonView.
			LessonView parent = (LessonView) v.getParentForAccessibility();
			currentCourse = parent.getCourse();
		    
		} catch (Exception e) {
			e.printStackTrace();
			//Spoc
			currentCourse = (BuyCourse) v.getTag();
		
		}
		
		switch (v.getId()) {
		case R.id.tv_name:
		case R.id.iv_photo:
			startActivity(TeacherDetailActivityV3.getLessonInstance(currentCourse.member.teacherid+""));
			break;
		case R.id.iv_message:
			startChat();
			break;
		case R.id.iv_play:
		case R.id.iv_pic:
		case R.id.tv_hint:
			
			// Playback is skipped when isLook is false and looktimes is below playtimes, e.g.
			// looktimes 2 and playtimes 3 do nothing, while looktimes 3 opens the player.
			int playTime = Integer.parseInt(currentCourse.message.playtimes);
			int lookTime = Integer.parseInt(currentCourse.message.looktimes);
			
			if(currentCourse.message.isLook==false&&lookTime<playTime){
				break;
			}
			
			Intent intent = SpocPlayerActivity.newIntent(BuyCourse.convert2TelephoneLessonBean(currentCourse));
			startActivity(intent);
			
			break;

		default:
			break;
		}
		
		
	}
	
	
	private void startChat() {
		
		// The conversation for the teacher id supplies the chat user name passed to ChatActivity.
		EMConversation conversation=EMChatManager.getInstance().getConversation(currentCourse.member.teacherid+"");
		String mEMUsername=conversation.getUserName();
		User user = (User) UserDao.getUserList().get(mEMUsername);
	
		Intent intent = new Intent(getActivity(), ChatActivity.class);
		// it is single chat
		intent.putExtra("chatType", 1);
		intent.putExtra("extra_to_em_username", mEMUsername);
		
		// A user cached in UserDao supplies the avatar and nickname; otherwise an asynchronous
		// lookup starts and the chat opens without those extras.
		if(user!=null){
		  
			 intent.putExtra("extra_to_avatar", user.avatarUrl);
		     intent.putExtra("extra_to_nickname", user.userName);
		}else{
			EaseMobUtils.asyncGetUserByEMUserName(mEMUsername);
		}
		
	    startActivity(intent);

	}



	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		
		// On page 0 a pull-down only ends the refresh animation; after pull-ups, e.g. at pager 2,
		// it clears the list and refetches page 0.
		if(pager!=0){
			pager=0;
			myCourses.clear();
			flag=false;
			getData();
		}else{
			
			lv.onRefreshComplete();
		}
		
	}



	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		
		// Incremented before the request; onErrorResponse decrements it again if the load fails.
		pager++;
		flag=true;
		getData();
		
	}
	
	
	private class MyAdapter extends BaseAdapter{
		
		
		@Override
		public int getViewTypeCount() {
			// Matches the two values getItemViewType returns, PHONE_LESSON 0 and SPOC_LESSON 1, so
			// a recycled convertView always comes from the same row kind.
			return 2;
		}
		
		
		@Override
		public int getItemViewType(int position) {
			
			// vtype "1" gives a phone lesson, "2" a SPOC lesson, and any other value falls back to
			// 0, the phone-lesson layout.
			BuyCourse course = getItem(position);
			String vtype = course.vtype;
			 //非直播
			 if(vtype.equals("1")) {
				   return PHONE_LESSON;
				//Spoc	
			  }else if(vtype.equals("2")){
				  
				  return SPOC_LESSON; 
			  }
			
		  return 0;
		}

		@Override
		public int getCount() {
			return myCourses.size();
		}


		@Override
		public BuyCourse getItem(int position) {
			return myCourses.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			if(getItemViewType(position) == PHONE_LESSON)
			 return getPhoneLessonView(position, convertView, parent);
			else if (getItemViewType(position)==SPOC_LESSON){
			 return getSpocLessonView(position, convertView, parent);
			}
			
			return null;
		}

		private View getPhoneLessonView(int position, View convertView,
				ViewGroup parent) {
			
			final BuyCourse course = getItem(position);
			LessonView lessonView = null;
			
			// A recycled view can be cast to LessonView because view types keep phone rows apart
			// from SPOC rows.
			if(convertView==null){
				
				lessonView = new LessonView(getActivity(), 3);
				
			}else{
				
				lessonView = (LessonView) convertView;
			}
			
			// Storing the course in the view lets onClick recover it through
			// getParentForAccessibility.
			lessonView.setCourse(course);
			lessonView.setType(3);
			

			lessonView.tv_title.setText(course.title);
			lessonView.tv_name.setText(course.member.userName);//老师姓名
			
			//直播剩余时间
			lessonView.tv_left_time.setText("已完成");

			//老师头像
			lessonView.iv_photo.setOnClickListener(LearnedLessonFragment.this);
			bitmapUtils.display(lessonView.iv_photo, course.member.avatar);
			
			//聊天按钮
			lessonView.iv_message.setOnClickListener(LearnedLessonFragment.this);

			return lessonView;
		}

		private View getSpocLessonView(final int position, View convertView,
				ViewGroup parent) {
			
			ViewHolder holder = null;
			
			if (convertView == null) {
				
				convertView = View.inflate(getActivity(), R.layout.view_spoc_lesson, null);
				holder  = new ViewHolder();
				holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
				holder.tv_name = (TextView)convertView.findViewById(R.id.tv_name);
				holder.tv_learned = (TextView) convertView.findViewById(R.id.tv_learned);
				holder.tv_hint = (TextView) convertView.findViewById(R.id.tv_hint);
				holder.iv_photo = (ImageView) convertView.findViewById(R.id.iv_photo);
				holder.iv_pic = (ImageView)convertView.findViewById(R.id.iv_pic);
				holder.iv_play = (ImageView) convertView.findViewById(R.id.iv_play);
				holder.star = (RatingBar) convertView.findViewById(R.id.star);
				convertView.setTag(holder);
				
			}else{
				
				holder = (ViewHolder) convertView.getTag();
				
			}
			final BuyCourse course = getItem(position);
			holder.star.setRating(course.star);
			holder.tv_name.setText(course.member.userName);
			bitmapUtils.display(holder.iv_photo, course.member.avatar);
			bitmapUtils.display(holder.iv_pic, course.message.litpic);
			holder.tv_title.setText(course.title);
		// isall "1" shows the learned count and the newest-lesson hint and opens the whole series
		// by parentid; isall "0" shows the last watch position and opens the single lesson by id
		// and parentid.
		if(course.isall.equals("1")) {
			
			holder.tv_learned.setVisibility(View.VISIBLE);
			holder.tv_learned.setText("已学习"+course.message.message+"节");
			holder.tv_hint.setVisibility(View.VISIBLE);
			holder.tv_hint.setText("最新第"+course.message.sort+"次课程已经发布，立刻学习>>");
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					TelephoneLessonDetailActivity.startSpocsInstance(getActivity(), course.message.parentid);
				}
			});

		}else if(course.isall.equals("0")){
			
			// A message of "0" or empty hides tv_learned but keeps its space.
			if("0".equals(course.message.message)||TextUtils.isEmpty(course.message.message)){
				holder.tv_learned.setVisibility(View.INVISIBLE);
			}else{
				holder.tv_learned.setVisibility(View.VISIBLE);
				// The stored watch time is looked up by the file name taken from the lesson URL.
				holder.tv_learned.setText("看到"+Util.formatTime(Long.parseLong(""+YiKaoApplication.getLastWatchTime(Util.getFileNameByUrl(course.message.url)))));
			}
			holder.tv_hint.setVisibility(View.GONE);
			
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					
					TelephoneLessonDetailActivity.startSpocInstance(getActivity(), course.message.id, course.message.parentid);
				}
			});
			
		}
			
			
			
			// These tags let onClick's fallback find the course, since SPOC rows are not
			// LessonViews.
			holder.iv_pic.setTag(course);
			holder.iv_play.setTag(course);
			holder.tv_hint.setTag(course);
			holder.iv_photo.setTag(course);
			holder.tv_name.setTag(course);
			
			// Re-attached on every bind; the tags above change with each recycled row.
			holder.iv_pic.setOnClickListener(LearnedLessonFragment.this);
			holder.iv_play.setOnClickListener(LearnedLessonFragment.this);
			holder.tv_hint.setOnClickListener(LearnedLessonFragment.this);
			holder.iv_photo.setOnClickListener(LearnedLessonFragment.this);
			holder.tv_name.setOnClickListener(LearnedLessonFragment.this);
			return convertView;
		
	}
	
		 /**
		  * Caches the row's child views; stored as convertView's tag, separate from the course
		  * tags on the children.
		  */
		 class ViewHolder{
			 public RatingBar star;
			public TextView tv_title;
			public TextView tv_name;
			public TextView tv_learned;
			public TextView tv_hint;
			public ImageView iv_play;
			public ImageView iv_pic;
			public ImageView iv_photo;
		}
	
	
	}

}
