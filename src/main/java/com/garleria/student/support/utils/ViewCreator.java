/*
 * Builds and binds list rows for social posts, turning one Theme into a row view that reuses a
 * passed-in convertView and its tagged holder when one is given. createSocialViewItem inflates the
 * layout and caches child lookups only on first use, then rebinds every field, image and listener
 * on each call, so recycled rows never keep a previous post's data. Thumbnail ImageViews for
 * multi-image posts go into a pool owned by the creator and shared by all rows it binds. User
 * actions on a row are handed to a SocialViewClickCallback, while avatar taps start a profile
 * activity directly.
 */
package com.garleria.student.support.utils;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garleria.lib.view.FlowLayout;
import com.garleria.student.R;
import com.garleria.student.app.YiKaoApplication;
import com.garleria.student.bean.AskImage;
import com.garleria.student.bean.Theme;
import com.garleria.student.ui.ask.AskDetailActivity;
import com.garleria.student.ui.ask.utils.ImageScaleUtils;
import com.garleria.student.ui.customui.RoundAngleAvatarImageView;
import com.garleria.student.ui.global.VeDate;
import com.garleria.student.ui.global.listener.BookLargeImageOnClickListener;
import com.garleria.student.ui.global.listener.LargeImageOnClickListener;
import com.garleria.student.ui.usercenter.StudentDetailActivityV2;
import com.garleria.student.ui.usercenter.TeacherDetailActivity;
import com.garleria.student.ui.view.ImageTextView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.LinkedList;
import java.util.List;

public class ViewCreator
{
    private Context mContext;
    private LayoutInflater inflater;
	private ImageLoader imageLoader;
	/** 缩放类 */
	private ImageScaleUtils scaleUtils;
	/** 自动图片宽度*/
	private int imageWidth;
	/**
	 * Pool of thumbnail ImageViews stripped from rows being rebound; they are handed out again
	 * first-in first-out before any new ImageView is created.
	 */
	private List<ImageView>recycleView;
	/**
	 * One dip in pixels, used as the margin on every side of each new thumbnail.
	 */
	private int imageMargin;
	
	/**
	 * Needs a Context that can inflate layouts. Only an Activity gets a nonzero thumbnail width;
	 * with any other Context imageWidth stays 0.
	 */
	public ViewCreator(Context context)
	{
	    mContext=context;
	    inflater=(LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    imageLoader=YiKaoApplication.getImageLoaderInstance();
	    scaleUtils=new ImageScaleUtils(mContext);
	    if(context instanceof Activity){
	    	// Screen width split into three columns, less 10dp. On a 1080px screen at density 3
	    	// this gives 1080/3 - 30 = 330px.
	    	imageWidth=Util.getScreenWidth((Activity) context)/3-Util.dip2px(mContext, 10);
	    }
	    recycleView=new LinkedList<ImageView>();
	    imageMargin=Util.dip2px(context, 1);
	}
	
	/**
	 * Caches the row's child views in the row's tag so a reused row skips the findViewById calls.
	 */
	class SocialViewHolder{
		
		ViewGroup top_item_teacher_ask_v5_ll;
		
		/**头像*/
		RoundAngleAvatarImageView avatar_item_teacher_ask_v5_iv;
		
		/**名字*/
		TextView name_item_teacher_ask_v5_tv;
		
		/**时间*/
		TextView time_item_teacher_ask_v5_tv;
		
		/**分类*/
		TextView category_item_teacher_ask_v5_tv;
		
		/**位置*/
		TextView position_ask_detail_list_item_tv;
		
		/**转发*/
		ImageTextView answer_count_item_teacher_ask_v5_rl;
		
		/**评论数目*/
		ImageTextView comment_item_teacher_ask_v5_rl;
		
		/**赞数目*/
		ImageTextView zan_item_teacher_ask_v5_rl;
		
		/**操作菜单*/
		ImageButton operation_item_teacher_ask_v5_ibn;
		
		/**内容*/
		TextView content_item_teacher_ask_v5_tv;
		
		ImageView content_item_teacher_ask_v5_iv;
		
		ViewGroup imageLayout;
	}
	
	/**
	 * Returns a bound row for the theme. isSetPading is read only when a new row is inflated, so a
	 * recycled row keeps the bottom padding it was first given.
	 */
	@SuppressLint("InflateParams")
	public View createSocialViewItem(final Theme theme,View convertView,final SocialViewClickCallback callback,boolean ...isSetPading){
		if(null==convertView){
			convertView=inflater.inflate(R.layout.item_fragment_social_list, null);
			// A null varargs array or an empty one counts as false.
			if(null!=isSetPading&&isSetPading.length>0&&isSetPading[0]){
				convertView.setPadding(0, 0, 0, Util.Dp2Px(mContext, 10));
			}
			SocialViewHolder socialViewHolder=new SocialViewHolder();
			socialViewHolder.top_item_teacher_ask_v5_ll=(LinearLayout)convertView.findViewById(R.id.top_item_teacher_ask_v5_ll);
			
			socialViewHolder.avatar_item_teacher_ask_v5_iv=(RoundAngleAvatarImageView)convertView.findViewById(R.id.avatar_ask_detail_list_item_riv);
			
			socialViewHolder.name_item_teacher_ask_v5_tv=(TextView)convertView.findViewById(R.id.name_ask_detail_list_item_tv);
			
			socialViewHolder.category_item_teacher_ask_v5_tv=(TextView)convertView.findViewById(R.id.time_ask_detail_list_item_tv);
			
			socialViewHolder.time_item_teacher_ask_v5_tv=(TextView)convertView.findViewById(R.id.class_ask_detail_list_item_tv);
			
			socialViewHolder.position_ask_detail_list_item_tv=(TextView)convertView.findViewById(R.id.position_ask_detail_list_item_tv);
			
			socialViewHolder.operation_item_teacher_ask_v5_ibn=(ImageButton)convertView.findViewById(R.id.operation_item_teacher_ask_v5_ibn);
			
			socialViewHolder.content_item_teacher_ask_v5_tv=(TextView)convertView.findViewById(R.id.content_item_teacher_ask_v5_tv);
			
			socialViewHolder.content_item_teacher_ask_v5_iv=(ImageView)convertView.findViewById(R.id.content_item_teacher_ask_v5_iv);
			
			socialViewHolder.answer_count_item_teacher_ask_v5_rl=(ImageTextView)convertView.findViewById(R.id.submit_content_ask_detail_list_item_tv);
			// The share item's label and icon are fixed, so they are set once at inflation and not
			// on rebind.
			socialViewHolder.answer_count_item_teacher_ask_v5_rl.setText("转发");
			socialViewHolder.answer_count_item_teacher_ask_v5_rl.setImageResource(R.drawable.private_share_dark_v2);
			socialViewHolder.comment_item_teacher_ask_v5_rl=(ImageTextView)convertView.findViewById(R.id.attention_content_ask_detail_list_item_tv);
			socialViewHolder.comment_item_teacher_ask_v5_rl.setImageResource(R.drawable.private_content_dark_v2);
			socialViewHolder.zan_item_teacher_ask_v5_rl=(ImageTextView)convertView.findViewById(R.id.zan_content_ask_detail_list_item_tv);
			socialViewHolder.imageLayout=(ViewGroup)convertView.findViewById(R.id.ninePicLayout);
			
			convertView.setTag(socialViewHolder);
		}
		// Works for both branches: a new row was just tagged, and a recycled row carries its
		// holder from an earlier call.
		SocialViewHolder socialViewHolder=(SocialViewHolder)convertView.getTag();
		// Sex 0 gets the reddish colour and the girl icon; every other value gets the blue colour
		// and the man icon.
		if(theme.userInfo.sex==0){
			socialViewHolder.name_item_teacher_ask_v5_tv.setTextColor(Color.rgb(241, 108, 81));
			socialViewHolder.name_item_teacher_ask_v5_tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.girl, 0);
		}else{
			socialViewHolder.name_item_teacher_ask_v5_tv.setTextColor(Color.rgb(59, 154, 240));
			socialViewHolder.name_item_teacher_ask_v5_tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.man_icon, 0);
		}
		socialViewHolder.name_item_teacher_ask_v5_tv.setText(theme.userInfo.userName);
		socialViewHolder.position_ask_detail_list_item_tv.setText(theme.province +" "+theme.city);
		socialViewHolder.category_item_teacher_ask_v5_tv.setText(theme.category);
		// A zero count shows the fixed label in place of a number, so 0 shows the label and 5
		// shows "5".
		if(theme.commentcount==0){
			socialViewHolder.comment_item_teacher_ask_v5_rl.setText("评论");
		}else{
			socialViewHolder.comment_item_teacher_ask_v5_rl.setText(theme.commentcount+"");
		}
		if(theme.zan==0)
		{
			socialViewHolder.zan_item_teacher_ask_v5_rl.setText("赞");
		}else{
			socialViewHolder.zan_item_teacher_ask_v5_rl.setText(theme.zan+"");
		}
		socialViewHolder.content_item_teacher_ask_v5_tv.setText(theme.content);
		// The raw date is parsed first and then turned into an elapsed-time string.
		socialViewHolder.time_item_teacher_ask_v5_tv.setText(VeDate.formatTimeDuration(VeDate.formatpubdate(theme.date)));
		// Mention links are added only when the theme names teachers.
		if(null!=theme.teacherList&&!theme.teacherList.isEmpty())
		{
			Util.extractMention2Link(mContext,socialViewHolder.content_item_teacher_ask_v5_tv, theme.teacherList);
		}
		// Runs after the mention links are built. The movement method is cleared and touches are
		// handled by MyOnTouchForTextView.
		socialViewHolder.content_item_teacher_ask_v5_tv.setMovementMethod(null);
		socialViewHolder.content_item_teacher_ask_v5_tv.setOnTouchListener(new MyOnTouchForTextView(socialViewHolder.content_item_teacher_ask_v5_tv));
		// Exactly one image with a non-empty URL uses the single large ImageView, scaled from the
		// image's stored height and width. Any other non-empty list, including a single image with
		// an empty URL, takes the grid branch.
		if(theme.images!=null&&theme.images.size()==1&&!TextUtils.isEmpty(theme.images.get(0).pic))
		{
			socialViewHolder.content_item_teacher_ask_v5_iv.setVisibility(View.VISIBLE);
			socialViewHolder.imageLayout.setVisibility(View.GONE);
			// The holder field is replaced by whatever AdjustScale returns, and the next lines
			// work on that view.
			socialViewHolder.content_item_teacher_ask_v5_iv=scaleUtils.AdjustScale(theme.images.get(0).getHeight(),theme.images.get(0).getWidth(), socialViewHolder.content_item_teacher_ask_v5_iv);
			imageLoader.displayImage(theme.images.get(0).pic, socialViewHolder.content_item_teacher_ask_v5_iv,scaleUtils);
			socialViewHolder.content_item_teacher_ask_v5_iv.setOnClickListener(new  LargeImageOnClickListener(mContext,theme.images.get(0).pic));
		}else if(theme.images!=null&&theme.images.size()>0){
			socialViewHolder.imageLayout.setVisibility(View.VISIBLE);
			socialViewHolder.content_item_teacher_ask_v5_iv.setVisibility(View.GONE);
			int imageLength=socialViewHolder.imageLayout.getChildCount();
			// Always removes child 0, so after childCount passes the grid is empty and every old
			// thumbnail is back in the pool.
			if(imageLength>0){
				int childCount=socialViewHolder.imageLayout.getChildCount();
				for(int i=0;i<childCount;i++){
					View v=socialViewHolder.imageLayout.getChildAt(0);
					socialViewHolder.imageLayout.removeView(v);
					recycleView.add((ImageView)v);
				}
			}
			// Position of each image in theme.images, passed to the large-image listener so it
			// opens at the tapped picture.
			int count=0;
			for(AskImage i:theme.images){
				ImageView detailImg;
				// Pooled views keep the layout params and scale type they were created with, so
				// only new views need them set.
				if(recycleView.size()>0){
					detailImg=recycleView.get(0);
					recycleView.remove(0);
				}else{
					detailImg=new ImageView(mContext);
					detailImg.setScaleType(ScaleType.CENTER_CROP);
					FlowLayout.LayoutParams lp=new FlowLayout.LayoutParams(imageWidth, imageWidth);
					lp.setMargins(imageMargin, imageMargin, imageMargin, imageMargin);
					detailImg.setLayoutParams(lp);
				}
				imageLoader.displayImage(i.pic, detailImg);
				socialViewHolder.imageLayout.addView(detailImg);
				// Casts mContext to Activity, so the grid branch needs the creator to have been
				// built with an Activity.
				detailImg.setOnClickListener(new BookLargeImageOnClickListener((Activity)mContext, theme.images,count,-1));
				count++;
			}
		}else
		{
			socialViewHolder.content_item_teacher_ask_v5_iv.setVisibility(View.GONE);
			socialViewHolder.imageLayout.setVisibility(View.GONE);
		}
		// The avatar image and its click listener are set in every call, whatever the image branch
		// above.
		imageLoader.displayImage(theme.userInfo.avatar, socialViewHolder.avatar_item_teacher_ask_v5_iv);
		
		// Teachers open the teacher detail page unless the current Context already is that
		// activity; everyone else opens the student page.
		socialViewHolder.avatar_item_teacher_ask_v5_iv.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(theme.userInfo.isTeacher)
				{
					// Already on the teacher detail page: don't open it again
					if(mContext.getClass().getName().equals(TeacherDetailActivity.class.getName()))
					{
					}else{
						Intent intent = TeacherDetailActivity.newIntent(theme.userInfo.studentId);
						mContext.startActivity(intent);
					}
				}else{
					Intent intent = StudentDetailActivityV2.newCommunicationIntent(theme.userInfo.teacherid);
					mContext.startActivity(intent);
				}
			}
		});
		// Chooses colour and icon from the theme's own liked flag, so a recycled row never keeps
		// another post's like state.
		if(!theme.isZan)
		{
			socialViewHolder.zan_item_teacher_ask_v5_rl.setTextColor(AskDetailActivity.getDarkColor(mContext));
	        socialViewHolder.zan_item_teacher_ask_v5_rl.setImageResource(R.drawable.private_dislike_v2);
		}else{
			socialViewHolder.zan_item_teacher_ask_v5_rl.setTextColor(mContext.getResources().getColor(R.color.answer_text_pressed_color));
	        socialViewHolder.zan_item_teacher_ask_v5_rl.setImageResource(R.drawable.private_like_v2);
		}
		// A new listener is made for each bind so it captures this call's theme and callback.
		// Handlers are chosen by the clicked view's id.
		OnClickListener listener=new OnClickListener() {
			@Override
			public void onClick(View v)
			{
				switch(v.getId()){
				case R.id.submit_content_ask_detail_list_item_tv:
					callback.share(theme);
					break;
				case R.id.attention_content_ask_detail_list_item_tv:
					callback.comment(theme);
					break;
				case R.id.zan_content_ask_detail_list_item_tv:
					// When not logged in, a tap on like does nothing here.
					if(Util.isLogin(mContext)){
						// The like view is disabled and its first child spins endlessly, 500ms per
						// turn. The animator is stored in the view's tag, and the same view is
						// passed to callback.like.
						v.setEnabled(false);
						ImageTextView itv=(ImageTextView)v;
						ObjectAnimator anim = ObjectAnimator.ofFloat(itv.getChildAt(0), "rotation", 0f, 360f);
						anim.setDuration(500);
						anim.setRepeatCount(ValueAnimator.INFINITE);
						anim.setRepeatMode(ValueAnimator.RESTART);
						anim.start();
						v.setTag(anim);
						callback.like(theme, v);
					}
					break;
				case R.id.top_item_teacher_ask_v5_ll:
					callback.itemClick(theme);
					break;
				case R.id.operation_item_teacher_ask_v5_ibn:
					callback.report(theme);
					break;
				}
			}
		};
		// All five clickable views share one listener and are reassigned on every bind.
		socialViewHolder.top_item_teacher_ask_v5_ll.setOnClickListener(listener);
		
		socialViewHolder.answer_count_item_teacher_ask_v5_rl.setOnClickListener(listener);
		
		socialViewHolder.comment_item_teacher_ask_v5_rl.setOnClickListener(listener);
		
		socialViewHolder.zan_item_teacher_ask_v5_rl.setOnClickListener(listener);
		
		socialViewHolder.operation_item_teacher_ask_v5_ibn.setOnClickListener(listener);
		return convertView;
	}
	
	/**
	 * Receives the row actions. like also gets the tapped view, whose tag holds the running spin
	 * animator.
	 */
	public  interface SocialViewClickCallback{
		void share(Theme theme);
		void comment(Theme theme);
		void like(Theme theme,View v);
		void itemClick(Theme theme);
		void report(Theme theme);
	}
}
