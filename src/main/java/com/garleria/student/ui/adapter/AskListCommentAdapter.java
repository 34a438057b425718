/*
 * Feeds a list view with student comments, optionally preceded by a header view at position 0.
 * With a header and no comments it shows two rows, the header and an empty placeholder, and it
 * keeps the placeholder out of view recycling. Pages arrive through addFirstPageData and
 * addOtherPageData. Each comment row shows the avatar, name, text with mention links and the time
 * elapsed since its publish date. The adapter is the click listener for every avatar and reads the
 * member id stored in the clicked view's tag.
 */
package com.garleria.student.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garleria.lib.view.RoundImageView;
import com.garleria.student.R;
import com.garleria.student.app.YiKaoApplication;
import com.garleria.student.bean.StudentComment;
import com.garleria.student.support.utils.MyOnTouchForTextView;
import com.garleria.student.support.utils.Util;
import com.garleria.student.ui.global.VeDate;
import com.garleria.student.ui.usercenter.StudentDetailActivityV2;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AskListCommentAdapter extends BaseAdapter implements View.OnClickListener{
	private List<StudentComment> list = new ArrayList<StudentComment>();
	private ImageLoader imageLoader;
	private LayoutInflater inflater;
	private Context context;
	private Resources resources;
	/**
	 * Shared by every bind; a pubdate that fails to parse leaves the calendar holding the time set
	 * during the previous bind.
	 */
	protected Calendar c = Calendar.getInstance();
	protected SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private ViewGroup mainInfoLayout = null;
	public AskListCommentAdapter(Context context, ViewGroup mainInfoLayout ) {
		this.context = context;
		resources = context.getResources();
		imageLoader = YiKaoApplication.getImageLoaderInstance();
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mainInfoLayout = mainInfoLayout;
	}
	public AskListCommentAdapter(Context context) {
		this(context, null);
	}
	public void addFirstPageData(List<StudentComment> data) {
		list.clear();
		// A null or empty page clears the list and signals the change.
		if(data == null || data.size() == 0){
			notifyDataSetChanged();
			return ;
		}
		list.addAll(data);
		notifyDataSetChanged();
	}
	public void addOtherPageData(List<StudentComment> data) {
		if(data == null || data.isEmpty()){
			return;
		}
		list.addAll(data);
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		// Examples: 5 comments give 5 rows without a header and 6 with one; no comments give 0
		// rows without a header and 2 with one.
		if(list.size()>0 && mainInfoLayout == null){
			return list.size();
		}else if(list.size()==0 && mainInfoLayout == null){
			return 0;
		}else if(list.size()==0 && mainInfoLayout != null){
			return 2;
		}
		return list.size()+1;
	}
	@Override
	public Object getItem(int position) {
		return list.isEmpty()? null : list.get(position);
	}
	@Override
	public long getItemId(int position) {
		return 0;
	}
	@Override
	public int getViewTypeCount() {
		return mainInfoLayout != null?2:1;
	}
	@Override
	public int getItemViewType(int position) {
		int p = 0;
		if(mainInfoLayout != null && list.size()>0){
			switch (position) {
			case 0:
				break;
			default:
				p= 1;
			}
		}else if(mainInfoLayout != null &&list.isEmpty()){
			switch (position) {
			case 1:
				p= -1;
			}
		}
		return p;
	}
	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		if(position==0 && mainInfoLayout!=null){
			view = mainInfoLayout;
		}else if(mainInfoLayout!=null && list.isEmpty()){
			view = inflater.inflate(R.layout.empty_imageview, null);
			// 0 is the value of View.VISIBLE.
			view.setVisibility(0);
		}else{
			// Skips the header row, so with a header, position 1 maps to comment 0.
			int pisition = mainInfoLayout != null?position-1:position;
			final StudentComment studentCommentList = list.get(pisition);
			ViewHolder holder = null;
			if(convertView == null){
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_teacher_ask_detail_comment_fragment, null, false);
				holder.avatarRound = (RoundImageView) convertView.findViewById(R.id.avatar_item_teacher_ask_detail_comment_fragment_riv);
				// The listener is set once per inflated row, and the tag written on each bind
				// supplies the member id for the row currently shown.
				holder.avatarRound .setOnClickListener(this);
				holder.name= (TextView) convertView.findViewById(R.id.name_item_teacher_ask_detail_comment_fragment_tv);
				holder.content = (TextView) convertView.findViewById(R.id.content_item_teacher_ask_detail_comment_fragment_tv);
				holder.time= (TextView) convertView.findViewById(R.id.time_item_teacher_ask_detail_comment_fragment_tv);
				convertView.setTag(holder);
			}
			holder = (ViewHolder) convertView.getTag();
			//头像的id绑定数据
			holder.avatarRound .setTag(studentCommentList.member.id);
			//头像
			imageLoader.displayImage(studentCommentList.member.face, holder.avatarRound );
			//名字
			holder.name.setText(studentCommentList.member.username);
			//评论的内容
			holder.content.setText(studentCommentList.content);
			if(studentCommentList.studentList!=null && !TextUtils.isEmpty(studentCommentList.studentList.id) ){
				Util.extractMention2LinkStudent(context, holder.content, studentCommentList.studentList);
			}
			holder.content.setMovementMethod(null);
			holder.content.setOnTouchListener(new MyOnTouchForTextView(holder.content));
			//评论的时间
			try {
				c.setTime(format.parse(studentCommentList.pubdate));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			long t1 = c.getTimeInMillis();
			long t2 = System.currentTimeMillis();
			holder.time.setText(VeDate.formatTimeDuration(t2-t1));
			view = convertView;
		}
		return view;
	}
	/**
	 * 点击头像进入个人详情
	 */
	@Override
	public void onClick(View v) {
		// The tag must be the String member id that getView stored on the avatar.
		Intent intent = StudentDetailActivityV2.newCommunicationIntent((String)v.getTag());
		context.startActivity(intent);
	}
	//viewHolder 内部类
	class ViewHolder{
		RoundImageView avatarRound ;
		TextView name;
		TextView time;
		TextView content;
	}

}
