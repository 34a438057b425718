/*
 * Builds the list row views for comments shown on a studio details page: lesson comments and
 * general (social) comments. One instance keeps the inflater, the shared image loader and the
 * scale helper for all the rows it builds. Lesson rows are filled through the adapter package's
 * ViewHolder helper. Social rows cache their child views in a local ViewHolder stored in the row's
 * tag, and bind fresh click handlers on every call. Clicks open user or teacher pages, a web page
 * for sourced comments, a large image, or are passed to the caller's
 * StudioDetailsEvaluateClickCallback.
 */
package com.garleria.student.ui.studio;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garleria.student.R;
import com.garleria.student.app.YiKaoApplication;
import com.garleria.student.bean.CommentList;
import com.garleria.student.bean.CommentMember;
import com.garleria.student.bean.LessonCommentBeanV2;
import com.garleria.student.ui.ask.utils.ImageScaleUtils;
import com.garleria.student.ui.global.VeDate;
import com.garleria.student.ui.global.WebviewActivity;
import com.garleria.student.ui.global.listener.LargeImageOnClickListener;
import com.garleria.student.ui.usercenter.OtherUserCenterActivity;
import com.garleria.student.ui.usercenter.TeacherDetailActivity;
import com.garleria.student.ui.usercenter.TeacherDetailActivityV3;
import com.nostra13.universalimageloader.core.ImageLoader;

public class StudioDetailsEvaluateCreator {
	private Context context;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	private ImageScaleUtils scaleUtils;
	
	public StudioDetailsEvaluateCreator(Context mContext) {
		this.context = mContext;
		this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.imageLoader = YiKaoApplication.getImageLoaderInstance();
		this.scaleUtils = new ImageScaleUtils(this.context);
	}
	
	/**
	 * The helper holder reuses convertView when it is given one and otherwise inflates the lesson
	 * comment layout. The title is prefixed with "课程:", and the star value is converted to a float
	 * for the rating bar.
	 */
	public View createLessonCommentItemView(final LessonCommentBeanV2 lessonCommentBeanV2, View convertView){
		com.garleria.student.ui.adapter.ViewHolder viewHolder = com.garleria.student.ui.adapter.ViewHolder.get(
				context, convertView, 
				null, R.layout.item_lesson_comment_v2_layout, 0);
		viewHolder.setText(R.id.name_evaluate_training_details_type_source_tv, lessonCommentBeanV2.member.userName)
			.setText(R.id.time_evaluate_training_details_type_source_tv, lessonCommentBeanV2.pubdate)
			.setText(R.id.title_evaluate_training_details_type_source_tv, "课程:"+lessonCommentBeanV2.title)
			.setText(R.id.content_evaluate_training_details_type_source_tv, lessonCommentBeanV2.body)
			.displayBitmapUtils(R.id.avatar_evaluate_training_details_type_source_riv, lessonCommentBeanV2.member.avatar)
			.setStar(R.id.num_evaluate_training_details_type_source_rb, Float.valueOf(lessonCommentBeanV2.star))
			.setOnClickListener(R.id.avatar_evaluate_training_details_type_source_riv, new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					// A teacher avatar opens the V3 teacher page by teacherid; any other member
					// opens the student's user page by studentId.
					if(lessonCommentBeanV2.member.isTeacher){
						context.startActivity(TeacherDetailActivityV3.newIntent(lessonCommentBeanV2.member.teacherid));
					}else{						
						context.startActivity(OtherUserCenterActivity.newIntent(lessonCommentBeanV2.member.studentId));
					}
				}
			})
			;
		return viewHolder.getConvertView();
	}
	
	/**
	 * A null convertView is inflated and its child views are cached in a new ViewHolder set as its
	 * tag. A recycled view gets its holder back from the tag. Click listeners are re-set on every
	 * call so a recycled row acts on its current comment.
	 */
	public View createSociViewItem(final CommentList commentList,View convertView,final StudioDetailsEvaluateClickCallback callback) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.evaluate_training_class_details_type_source, null);
			holder = new ViewHolder();
			holder.evaluate_training_details_type_source_rl = (RelativeLayout) convertView.findViewById(R.id.evaluate_training_details_type_source_rl);
			holder.content_evaluate_training_details_type_source_iv = (ImageView) convertView.findViewById(R.id.content_evaluate_training_details_type_source_iv);
			holder.content_evaluate_training_details_type_source_tv = (TextView) convertView.findViewById(R.id.content_evaluate_training_details_type_source_tv);
			holder.name_evaluate_training_details_type_source_tv = (TextView) convertView.findViewById(R.id.name_evaluate_training_details_type_source_tv);
			holder.num_evaluate_training_details_type_source_rb = (RatingBar) convertView.findViewById(R.id.num_evaluate_training_details_type_source_rb);
			holder.source_evaluate_training_details_type_source_tv = (TextView) convertView.findViewById(R.id.source_evaluate_training_details_type_source_tv);
			holder.time_evaluate_training_details_type_source_tv = (TextView) convertView.findViewById(R.id.time_evaluate_training_details_type_source_tv);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.evaluate_training_details_type_source_rl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				callback.itemClick(commentList);
			}
		});
		holder.name_evaluate_training_details_type_source_tv
				.setText(commentList.member.username);

		// The formatpubdate value is divided down as milliseconds into whole days. Above 30 days
		// (e.g. 31) the raw pubdate string is shown; otherwise (e.g. 3 days) the relative text
		// from formatTimeDuration is shown.
		if (VeDate.formatpubdate(commentList.pubdate) / 1000 / 60 / 60 / 24 > 30) {
			holder.time_evaluate_training_details_type_source_tv
					.setText(commentList.pubdate);
		} else {
			holder.time_evaluate_training_details_type_source_tv
					.setText(VeDate.formatTimeDuration(VeDate.formatpubdate(commentList.pubdate)));
		}
		holder.num_evaluate_training_details_type_source_rb.setRating(commentList.star);
		// A comment with a url counts as sourced. Its source label is shown, its stars are hidden,
		// and the name field shows the source title instead of the username.
		if(!commentList.url.equals("")){
			holder.source_evaluate_training_details_type_source_tv.setVisibility(View.VISIBLE);//来源
			holder.num_evaluate_training_details_type_source_rb.setVisibility(View.GONE);//星级
			holder.name_evaluate_training_details_type_source_tv.setText(commentList.source.title);
		}else{
			holder.num_evaluate_training_details_type_source_rb.setVisibility(View.VISIBLE);
			holder.source_evaluate_training_details_type_source_tv.setVisibility(View.GONE);
		}
		//图片的处理
		if (commentList.pic != null && commentList.pic.pic != null && !commentList.pic.pic.equals("")) {
			holder.content_evaluate_training_details_type_source_iv.setVisibility(View.VISIBLE);
			holder.content_evaluate_training_details_type_source_iv.setOnClickListener(new LargeImageOnClickListener(context, commentList.pic.pic));
			// 按图片宽高调整比例后加载
			if(!TextUtils.isEmpty(commentList.pic.pic)){
				// AdjustScale resizes the view from the picture's height and width, and its
				// returned view replaces the holder's one. scaleUtils is also passed to
				// displayImage as a listener on the load.
				holder.content_evaluate_training_details_type_source_iv = scaleUtils.AdjustScale(commentList.pic.getHeight(), commentList.pic.getWidth(), holder.content_evaluate_training_details_type_source_iv);
				imageLoader.displayImage(commentList.pic.pic, holder.content_evaluate_training_details_type_source_iv, scaleUtils);
			}
		} else {
			holder.content_evaluate_training_details_type_source_iv.setVisibility(View.GONE);
		}
		holder.num_evaluate_training_details_type_source_rb.setRating(commentList.star);
		holder.content_evaluate_training_details_type_source_tv.setText(commentList.body);
		
		// Opens the comment's url in WebviewActivity under the source title; without a url the
		// label is hidden, so this cannot be tapped.
		holder.source_evaluate_training_details_type_source_tv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = WebviewActivity.newIntent(commentList.url, commentList.source.title);
				context.startActivity(intent);
			}
		});
		return convertView;
	}
	
	/**
	 * Captures the member's id and isTeacher when built, then opens either the teacher page
	 * (non-V3) or the other-user page for that id.
	 */
	private class AvatarOnClickListener implements View.OnClickListener{
		private String id;
		private boolean isTeacher;
		
		public AvatarOnClickListener(CommentMember member) {
			this.id = member.id;
			this.isTeacher = member.isTeacher;
		}

		@Override
		public void onClick(View v) {
			if(!isTeacher){
				Intent intent = OtherUserCenterActivity.newIntent(id);
				context.startActivity(intent);
			}else{
				Intent intent = TeacherDetailActivity.newIntent(id);
				context.startActivity(intent);
			}
		}
		
	}
	
	/**
	 * Receives the whole CommentList of a tapped social comment row.
	 */
	public interface StudioDetailsEvaluateClickCallback{
		public void itemClick(CommentList commentList);
	}

	/**
	 * Holds the looked-up child views of one social comment row so a recycled row needs no
	 * findViewById calls.
	 */
	class ViewHolder {
		private TextView time_evaluate_training_details_type_source_tv;// 回复时间
		private TextView content_evaluate_training_details_type_source_tv;// 回复内容
		private ImageView content_evaluate_training_details_type_source_iv;// 回复图片
		private TextView name_evaluate_training_details_type_source_tv;// 用户名
		private RatingBar num_evaluate_training_details_type_source_rb;// 用户评论星级
		private TextView source_evaluate_training_details_type_source_tv;// 来源
		private RelativeLayout evaluate_training_details_type_source_rl;
	}
}
