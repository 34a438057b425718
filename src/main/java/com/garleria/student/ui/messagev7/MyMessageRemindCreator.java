/*
 * Binds message-reminder entries into reusable list rows. Each row shows the member's avatar,
 * name, category, time, location and a like, comment or reply line chosen by content.mtype. Row
 * views are inflated once and recycled through a ViewHolder stored in the view tag. Tapping the
 * avatar opens the teacher detail screen or the user center, depending on the member's isTeacher
 * flag.
 */
package com.garleria.student.ui.messagev7;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garleria.student.R;
import com.garleria.student.app.YiKaoApplication;
import com.garleria.student.bean.MessageRemind;
import com.garleria.student.bean.MessageRemindMember;
import com.garleria.student.ui.customui.RoundAngleAvatarImageView;
import com.garleria.student.ui.global.VeDate;
import com.garleria.student.ui.usercenter.OtherUserCenterActivity;
import com.garleria.student.ui.usercenter.TeacherDetailActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

@SuppressLint("ResourceAsColor")
public class MyMessageRemindCreator {
	private LayoutInflater inflater;
	private Context context;
	private ImageLoader imageLoader;
	

	/**
	 * Keeps the context for inflating rows and for starting activities from avatar clicks, and
	 * takes the shared image loader from the application.
	 */
	public MyMessageRemindCreator(Context mContext) {
		context = mContext;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = YiKaoApplication.getImageLoaderInstance();
	}

	
	/**
	 * Inflates a row only when convertView is null; otherwise it rebinds every field of the
	 * recycled row from messageRemind and returns the same view.
	 */
	public View createSociViewItem(MessageRemind messageRemind, View convertView,
			final MyMessageRemindViewClickCallback callback) {
		if (convertView == null) {// 新建一个
			convertView = inflater.inflate(
					R.layout.item_activity_circle_detail, null);
			ViewHolder holder = new ViewHolder();
			
			holder.allLayot = (LinearLayout) convertView.findViewById(R.id.all_circle_detail_ll);
			holder.avatarView = (RoundAngleAvatarImageView) convertView.findViewById(R.id.avatar_item_teacher_ask_v5_iv);
			
			holder.name= (TextView) convertView.findViewById(R.id.name_item_teacher_ask_v5_tv);
			holder.category= (TextView) convertView.findViewById(R.id.category_item_teacher_ask_v5_tv);
			holder.time= (TextView) convertView.findViewById(R.id.time_item_teacher_ask_v5_tv);
			holder.province = (TextView) convertView.findViewById(R.id.province_item_teacher_ask_v5_tv);
			holder.content = (TextView) convertView.findViewById(R.id.content_circle_detail_tv);
			
			holder.forward = (TextView) convertView.findViewById(R.id.forward_circle_detail_tv);
			holder.comment_circle_detail_ib = (ImageButton) convertView.findViewById(R.id.comment_circle_detail_ib);
			
			//底部的虚线
			holder.bottomView = convertView.findViewById(R.id.bottom_circle_detail_v);
			convertView.setTag(holder);
		}
		// The holder is read from the tag in both cases, so fresh and recycled rows go through the
		// same binding code.
		ViewHolder holder = (ViewHolder) convertView.getTag();
		
		//显示虚线
		holder.bottomView.setVisibility(View.VISIBLE);
		imageLoader.displayImage(messageRemind.member.avatar, holder.avatarView);
		//点击头像进入个人中心
		holder.avatarView.setOnClickListener(new AvatarOnClickListener(messageRemind.member));
		holder.name.setText(messageRemind.member.userName);
		holder.category.setText(messageRemind.ename);
		// pubdate passes through VeDate.formatpubdate and then VeDate.formatTimeDuration before
		// display.
		holder.time.setText(VeDate.formatTimeDuration(VeDate.formatpubdate(messageRemind.pubdate)));
		holder.province.setText(messageRemind.province + " " + messageRemind.city);
	
		// Resets the background before the mtype branches, because a recycled row may still carry
		// the like icon set for mtype 1.
		holder.content.setBackgroundColor(android.R.color.white);//恢复背景色
		// mtype 1 shows the liked topic with an empty content area showing the like icon. Types 2
		// and 3 show the comment or reply text. Any other value leaves forward and content as they
		// were.
		if(messageRemind.content.mtype == 1){//点赞
			holder.forward.setText("赞了我的主题:"+messageRemind.content.comment);
			holder.content.setText("");
			holder.content.setBackgroundResource(R.drawable.person_center_collect);//点赞小图标
		}else if(messageRemind.content.mtype == 2){//评论
			holder.forward.setText("评论了我的评论:"+messageRemind.content.comment);
			holder.content.setText(messageRemind.content.content);
		}else if(messageRemind.content.mtype == 3){//回复
			holder.forward.setText("回复了我的主题:"+messageRemind.content.comment);
			holder.content.setText(messageRemind.content.content);
		}
		holder.comment_circle_detail_ib.setVisibility(View.GONE);//不显示评论按钮
		
		return convertView;
	}

	class ViewHolder {
		LinearLayout allLayot;
		RoundAngleAvatarImageView avatarView;
		TextView name , category , time , province , content , forward;
		View bottomView;
		ImageButton comment_circle_detail_ib;
		
	}
	
	public interface MyMessageRemindViewClickCallback {
		public void itemClick(MessageRemind messageRemind);
	}
	
	/**
	 * 点击头像：如果是老师跳到老师详情，平民跳到平民详情
	 *
	 */
	private class AvatarOnClickListener implements View.OnClickListener{

		private String studentId;
		private boolean isTeacher;
		/**
		 * Copies the member's id and teacher flag when the listener is created, not when it is
		 * clicked.
		 */
		public AvatarOnClickListener(MessageRemindMember member) {
			this.studentId = member.studentid;
			this.isTeacher = member.isTeacher;
		}

		@Override
		public void onClick(View v) {
			// Both branches pass the same id; only the target screen changes with isTeacher.
			if(!isTeacher){
				Intent intent = OtherUserCenterActivity.newIntent(studentId);
				context.startActivity(intent);
			}else{
				Intent intent = TeacherDetailActivity.newIntent(studentId);
				context.startActivity(intent);
			}
		}
	}
}
