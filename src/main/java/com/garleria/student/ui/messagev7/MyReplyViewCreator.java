/*
 * Builds and rebinds the list row for one Theme reply, reusing recycled rows through a ViewHolder
 * stored as the view's tag. Each call fills in the avatar, name, category, relative time, location
 * and content. It then writes a summary line whose wording depends on theme.comment.mtype and
 * turns mentions in that line into links. Tapping the avatar opens either a teacher's profile or
 * another user's profile, depending on the member's isTeacher flag.
 */
package com.garleria.student.ui.messagev7;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garleria.student.R;
import com.garleria.student.app.YiKaoApplication;
import com.garleria.student.bean.Member;
import com.garleria.student.bean.Theme;
import com.garleria.student.support.utils.MyOnTouchForTextView;
import com.garleria.student.support.utils.Util;
import com.garleria.student.ui.customui.RoundAngleAvatarImageView;
import com.garleria.student.ui.global.VeDate;
import com.garleria.student.ui.usercenter.OtherUserCenterActivity;
import com.garleria.student.ui.usercenter.TeacherDetailActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

public class MyReplyViewCreator {

	/**
	 * Used to inflate rows, build mention links and start profile activities.
	 */
	private Context context;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;

	public MyReplyViewCreator(Context mContext) {
		context = mContext;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader  = YiKaoApplication.getImageLoaderInstance();
	}

	/**
	 * Views are looked up once, when a row is first inflated; later calls with a recycled
	 * convertView only rebind data, so every field set here must be set again on each call.
	 */
	public View createSociViewItem(final Theme theme, View convertView, MyReplyViewClickCallback mCallback) {

		if (convertView == null) {
			// Inflated without a parent, so the layout's root gets no parent layout params.
			convertView = inflater.inflate(R.layout.item_activity_circle_detail, null);
			
			ViewHolder holder = new ViewHolder();
			holder.allLayot = (LinearLayout) convertView.findViewById(R.id.all_circle_detail_ll);
			holder.avatarView = (RoundAngleAvatarImageView) convertView.findViewById(R.id.avatar_item_teacher_ask_v5_iv);
			holder.name = (TextView) convertView.findViewById(R.id.name_item_teacher_ask_v5_tv);
			holder.category = (TextView) convertView.findViewById(R.id.category_item_teacher_ask_v5_tv);
			holder.time = (TextView) convertView.findViewById(R.id.time_item_teacher_ask_v5_tv);
			holder.province = (TextView) convertView.findViewById(R.id.province_item_teacher_ask_v5_tv);
			holder.commentButton = (ImageButton) convertView.findViewById(R.id.comment_circle_detail_ib);
			holder.content = (TextView) convertView.findViewById(R.id.content_circle_detail_tv);
			holder.forward = (TextView) convertView.findViewById(R.id.forward_circle_detail_tv);
			holder.bottomView = convertView.findViewById(R.id.bottom_circle_detail_v);
			
			convertView.setTag(holder);
		}

		ViewHolder holder = (ViewHolder) convertView.getTag();
		holder.bottomView.setVisibility(View.VISIBLE);
		imageLoader.displayImage(theme.userInfo.avatar, holder.avatarView);
		holder.avatarView.setOnClickListener(new AvatarOnClickListener(theme.userInfo));
		holder.name.setText(theme.userInfo.userName);
		holder.category.setText(theme.category);
		// formatpubdate first parses theme.date, then formatTimeDuration turns the result into a
		// duration string.
		holder.time.setText(VeDate.formatTimeDuration(VeDate.formatpubdate(theme.date)));
		holder.province.setText(theme.province + " " + theme.city);
		holder.content.setText(theme.content);
		
		// mtype 1 shows a reply to the original poster's theme, 2 a comment on their comment, and
		// 3 a like of this answer, which also gets the collect background; any other value leaves
		// the forward text unchanged.
		if(theme.comment.mtype == 1) {
            holder.forward.setText("回复了@" + theme.originUserInfo.userName + " 的主题:" + theme.comment.content);
        } else if(theme.comment.mtype == 2) {
            holder.forward.setText("评论了@" + theme.originUserInfo.userName + " 的评论:" + theme.comment.content);
        } else if(theme.comment.mtype == 3) {
            holder.forward.setText("赞了我的回答:" + theme.content);
            holder.content.setBackgroundResource(R.drawable.person_center_collect);
        }
		if (theme != null) {
			// Mentions of the origin user in the forward text become links, styled by whether that
			// user is a teacher; the movement method is then cleared and MyOnTouchForTextView
			// takes over touches on the text.
			Util.extractMention2Link(context, holder.forward, theme.originUserInfo, theme.originUserInfo.isTeacher);
            holder.forward.setMovementMethod(null);
            holder.forward.setOnTouchListener(new MyOnTouchForTextView(holder.forward));
		}
		
		// The comment button from the shared layout is hidden on every reply row.
		holder.commentButton.setVisibility(View.GONE);

		return convertView;
	}

	/*
	 * 点击头像后进入个人中心
	 */
	private class AvatarOnClickListener implements View.OnClickListener {
	    /**
	     * Both values are copied from the Member when the listener is built, so reassigning that
	     * Member's fields later does not change where a tap leads.
	     */
	    private String studentId;
	    private boolean isTeacher;
	    
	    public AvatarOnClickListener(Member member) {
	        this.studentId = member.studentId;
	        this.isTeacher = member.isTeacher;
	    }
	    
		@Override
		public void onClick(View v) {

		    // Non-teachers open OtherUserCenterActivity and teachers open TeacherDetailActivity,
		    // both keyed by the same studentId.
		    if (!isTeacher) {// 看家长个人中心
			    Intent intent = OtherUserCenterActivity.newIntent(studentId);
			    context.startActivity(intent);
			} else {// 看老师个人中心
			    Intent intent = TeacherDetailActivity.newIntent(studentId);
				context.startActivity(intent);
			}
		}
	}

	/**
	 * Caches a row's child views so that findViewById runs only once per inflated row.
	 */
	class ViewHolder {
		LinearLayout allLayot;
		RoundAngleAvatarImageView avatarView;
		TextView name;// 昵称
		TextView category;// 科目
		TextView time;// 时间
		TextView province;// 城市
		ImageButton commentButton;// 回复按钮
		TextView content;
		TextView forward;// 回复了数学评论
		View bottomView;
	}

	/**
	 * 列表项点击的回调接口
	 */
	public interface MyReplyViewClickCallback {
		/**
		 * Implemented by MyReplyFragment, which the adapter passes in as mCallback.
		 */
		void itemClick(Theme theme);
	}
}
