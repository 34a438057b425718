/*
 * Renders a teacher list that, outside search mode, starts with a header row whose text field
 * opens teacher search, followed by teacher cards. Because the header takes row 0, each teacher
 * row's position is shifted down by one when reading the list. The search flag, the data list, the
 * shared holder, the image loader and the caller flag used in the search intent all come from the
 * base adapter. A `type` passed at construction decides whether tapping a card opens that
 * teacher's detail page.
 */
package com.garleria.student.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.garleria.student.R;
import com.garleria.student.bean.Teacher;
import com.garleria.student.ui.ask.TeacherSearchActivity;
import com.garleria.student.ui.customui.RoundAngleAvatarImageView;
import com.garleria.student.ui.usercenter.TeacherDetailActivityV3;

public class FamousTeacherListAdapter extends TeacherListBaseAdapter {
    /**搜索老师选择最佳*/
    public static final int CHOOLSE_TEACHER = 1;

	/**
	 * Stays 0 when the two-argument constructor is used, so rows are clickable by default.
	 */
	private int type = 0;

	public FamousTeacherListAdapter(Context context, Activity  activity) {
        super(context,activity);
    }

	public FamousTeacherListAdapter(Context context, Activity  activity,int type) {
        super(context,activity);
		this.type = type;
    }

	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	
    	// The header is inflated anew on every call rather than taken from `convertView`.
    	if (position == 0 && !isSearch){	//显示头
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_activity_teacher_list_top, parent, false);
			EditText content_et = (EditText) convertView.findViewById(R.id.content_item_teacher_list_top_et);
			content_et.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// The base adapter's `isFromAt` flag is passed on to the search screen.
					Intent intent = TeacherSearchActivity.newIntent(isFromAt);
					FamousTeacherListAdapter.this.context.startActivity(intent);
				}
			});

    	} else {
    		Log.i("TeacherListAdapter", "list size = " + list.size());
        	// Example: outside search, position 3 maps to list index 2; in search mode there is no
        	// header, so position and index match.
        	int listIndex = position;
        	if (!isSearch)
        		listIndex -= 1;			//只有非搜索的时候,position多了1
        	Teacher teacher = list.get(listIndex);
        	
        	if (convertView == null) {
            	holder = new ViewHolder();

				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_famous_teacher_list, parent, false);
				// The listener is attached only when the view is first inflated. At click time it
				// reads the holder from the view's tag, so a recycled row opens the teacher bound
				// to it most recently (see the `holder.teacher` assignment below).
				if(type != CHOOLSE_TEACHER) {
					convertView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Object object = v.getTag();
							if (object instanceof ViewHolder){
								ViewHolder holder = (ViewHolder) object;
								Intent intent = TeacherDetailActivityV3.newIntent(holder.teacher.teacherId);
								FamousTeacherListAdapter.this.context.startActivity(intent);
							}
						}
					});
				}

				// 头像
				holder.avatar_iv = (RoundAngleAvatarImageView) convertView
						.findViewById(R.id.avatar_item_teacher_list_iv);
				// 姓名
				holder.userName_tv = (TextView) convertView
						.findViewById(R.id.name_item_teacher_list_tv);
				// 认证
				holder.auth_iv = (ImageView) convertView
						.findViewById(R.id.auth_item_teacher_list_iv);
				// 学校
				holder.school_tv = (TextView) convertView
						.findViewById(R.id.school_item_teacher_list_tv);
				// 互动
				holder.interact_tv = (TextView) convertView
						.findViewById(R.id.interact_item_teacher_list_tv);
				// 专业
				holder.major_tv = (TextView) convertView
						.findViewById(R.id.major_item_teacher_list_tv);
				// 数目
				holder.commentCount_tv = (TextView) convertView
						.findViewById(R.id.count_item_teacher_list_tv);
            	
            	convertView.setTag(holder);
            } else {
            	holder = (ViewHolder) convertView.getTag();
            }
            
            holder.teacher = teacher;
            // The badge is made visible here and then set again from `teacher.auth` below, so the
            // later check decides.
            holder.auth_iv.setVisibility(View.VISIBLE);
            
			imageLoader.displayImage(teacher.avatar,holder.avatar_iv);
     		holder.userName_tv.setText(teacher.userName);
     		holder.school_tv.setText(teacher.school);
     		
     		if (teacher.auth)
     			holder.auth_iv.setVisibility(View.VISIBLE);
     		else
     			holder.auth_iv.setVisibility(View.INVISIBLE);
     		
     		// In search mode the reply count and its label are hidden.
     		if (isSearch){
     			holder.commentCount_tv.setVisibility(View.GONE);
     			holder.interact_tv.setVisibility(View.GONE);
     		} else {
     			// Concatenating with an empty string turns the count into text for display.
     			holder.commentCount_tv.setText("" + teacher.replyCount);
     			holder.interact_tv.setText("回答");
     		}
    	}
		return convertView;
	}


}
