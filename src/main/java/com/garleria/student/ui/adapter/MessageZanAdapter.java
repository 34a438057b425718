/*
 * Shows a list of "like" messages, filled page by page: `addFirstPageData` replaces the rows and
 * `addOtherPageData` appends them. `getView` binds each row's image, content, time and both user
 * names. Tapping the content image opens it in `GesImage`. Tapping the avatar opens the teacher
 * detail screen or another user's profile, depending on whether the liked member is a teacher.
 * Every click listener captures the message of the row it is bound to.
 */
package com.garleria.student.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garleria.student.R;
import com.garleria.student.app.YiKaoApplication;
import com.garleria.student.bean.StudentMessageZan;
import com.garleria.student.ui.customui.RoundAngleAvatarImageView;
import com.garleria.student.ui.global.GesImage;
import com.garleria.student.ui.global.VeDate;
import com.garleria.student.ui.usercenter.OtherUserCenterActivity;
import com.garleria.student.ui.usercenter.TeacherDetailActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MessageZanAdapter extends BaseAdapter {
	/**
	 * A single holder field is shared by all calls and overwritten on each `getView`, so it is
	 * only valid inside that call.
	 */
	private ViewHolder holder;
	/**
	 * The caller's lists are copied into this adapter-owned list with `addAll`.
	 */
	private List<StudentMessageZan> list = new ArrayList<StudentMessageZan>();
	private Context context;
	private Resources resources;
	private ImageLoader imageLoader;

	public MessageZanAdapter(Context context) {
		this.context = context;
		resources = context.getResources();
	    imageLoader = YiKaoApplication.getImageLoaderInstance();
	}
	/**
	 * 数据处理完后,用此接口更新数据
	 *
	 * @param studentMessageZhuiwens
	 */
	public void addFirstPageData(List<StudentMessageZan> studentMessageZhuiwens) {
		// This replaces all rows with the first page. On null the list is only cleared.
		list.clear(); // 先清除原有数据
		if (studentMessageZhuiwens != null) {
			list.addAll(studentMessageZhuiwens);
		}
		this.notifyDataSetChanged();
	}
	/**
	 * Appends a later page. Null or empty input changes nothing and triggers no refresh.
	 */
	public void addOtherPageData(List<StudentMessageZan> studentMessageZhuiwens) {
		if (studentMessageZhuiwens != null && !studentMessageZhuiwens.isEmpty()) {
			list.addAll(studentMessageZhuiwens);
			this.notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null while the list is empty; otherwise the position must be within range.
		return list.isEmpty() ? null : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final StudentMessageZan studentMessageZan = list.get(position);
		if (convertView == null) {
			holder = new ViewHolder();
			// Rows are inflated with the application instance, not the adapter's `context`.
			convertView = LayoutInflater.from(YiKaoApplication.getInstance()).inflate(
					R.layout.message_zan_fragment_listview_item, parent, false);

			holder.avatarRound = (RoundAngleAvatarImageView)convertView.findViewById(R.id.avatar_message_zan_fragment_listView_item);
			holder.teachername = (TextView)convertView.findViewById(R.id.name_message_zan_fragment_listView_item);
			holder.time = (TextView)convertView.findViewById(R.id.time_message_zan_fragment_listView_item);
			holder.content = (TextView)convertView.findViewById(R.id.student_content_message_zan_fragment_listView_item);
			holder.studentname = (TextView)convertView.findViewById(R.id.student_name_message_zan_fragment_listView_item);
			holder.contentImage = (ImageView)convertView.findViewById(R.id.content_image_message_zan_fragment_listView_item);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		//问题图片,默认一张
		if (studentMessageZan.img.equals("")){
			// An empty `img` string shows the `default_top` drawable instead of loading from the
			// network.
			holder.contentImage.setImageResource(R.drawable.default_top);
		}else{
			imageLoader.displayImage(studentMessageZan.img, holder.contentImage);
		}
		holder.content.setText(studentMessageZan.content);

		// `pubdate` first goes through `formatpubdate`, and that result is then turned into a
		// duration string by `formatTimeDuration`.
		holder.time.setText(VeDate.formatTimeDuration(VeDate.formatpubdate(studentMessageZan.pubdate)));
		holder.studentname.setText(studentMessageZan.person.username);
		// `memeber` supplies both the name and the avatar shown for the liked user, while `person`
		// supplies the liker's name.
		holder.teachername.setText(studentMessageZan.memeber.username);
		imageLoader.displayImage(studentMessageZan.memeber.face,holder.avatarRound);
		// Listeners are set again on every bind because the views are recycled; each new listener
		// captures the current row's final `studentMessageZan`.
		holder.contentImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = GesImage.newIntent(studentMessageZan.img);
				context.startActivity(intent);
			}
		});
		holder.avatarRound.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//老师
				if(studentMessageZan.isteacher){
					// `isteacher` chooses the target screen, and both branches pass
					// `memeber.studentid`.
					Intent intent = TeacherDetailActivity.newIntent(studentMessageZan.memeber.studentid);
					context.startActivity(intent);
				}else{
					//用户
					Intent _intent = OtherUserCenterActivity.newIntent(studentMessageZan.memeber.studentid);
					context.startActivity(_intent);
				}
			}
		});
		return convertView;
	}

	class ViewHolder {
		RoundAngleAvatarImageView avatarRound ;
		//被赞人
		TextView teachername ;
		TextView time ;
		//内容
		TextView content;
		//点赞人名字
		TextView studentname;
		ImageView contentImage;
	}

}
