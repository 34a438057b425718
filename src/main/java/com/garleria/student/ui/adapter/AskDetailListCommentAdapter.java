/*
 * Shows comment rows for an ask detail, with an optional header view given at construction. When a
 * header is set, row 0 is that header and the comments follow, shifted by one. With no comments,
 * the header is followed by an empty-comment image. Each comment row gets a top, middle or bottom
 * background by its place in the list, plus the member's avatar, name, content with student
 * mention links, and the time elapsed since pubdate. Tapping an avatar opens that member's detail
 * screen, using the member id stored in the avatar's tag.
 */
package com.garleria.student.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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

public class AskDetailListCommentAdapter extends BaseAdapter implements OnClickListener{
	private List<StudentComment> list = new ArrayList<StudentComment>();
	protected ImageLoader imageLoader;

	/**
	 * c and format are shared by every getView call, and each comment row sets c again from its
	 * own pubdate.
	 */
	protected Calendar c = Calendar.getInstance();
	
	protected SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private LayoutInflater inflater;
	private ViewGroup mainInfoLayout = null;
	private Context context;
	private Resources resources;
	
	public AskDetailListCommentAdapter(Context context, ViewGroup mainInfoLayout) {
		super();
		this.context = context;
		this.resources = context.getResources();
		this.imageLoader = YiKaoApplication.getImageLoaderInstance();
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mainInfoLayout = mainInfoLayout;
	}
	
	public AskDetailListCommentAdapter(Context context) {
		super();
		this.context = context;
		this.resources = context.getResources();
		this.imageLoader = YiKaoApplication.getImageLoaderInstance();
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void addFirstPageData(List<StudentComment> orderList) {
		list.clear();
		if (orderList != null && orderList.size() != 0) {
			list.addAll(orderList);
		}
		// 刷新adapter
		notifyDataSetChanged();
	}

	public void addOtherPageData(List<StudentComment> orderList) {
		if (orderList != null && !orderList.isEmpty()) {
			list.addAll(orderList);
			// 刷新adapter
			notifyDataSetChanged();
		}
	}
	@Override
	public int getCount() {
		// Without a header the count is the comment count. With a header and no comments it is 2,
		// for the header and the empty image. With a header it is otherwise comments plus one: 3
		// comments give 4.
		return (list.size()>0&&mainInfoLayout==null)?list.size():(list.size()==0&&mainInfoLayout==null)?0:(list.size()==0&&mainInfoLayout!=null)?2:(list.size()+1);
	}

	@Override
	public Object getItem(int position) {
		// An empty list gives null for any position.
		return list.isEmpty() ? null : (StudentComment) list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public int getViewTypeCount() {
		return (mainInfoLayout!=null)?2:1;
	}

	@Override
	public int getItemViewType(int position) {
		// With a header and comments, position 0 is type 0 (header) and every other position is
		// type 1. With a header and no comments, position 1 is -1, which equals
		// Adapter.IGNORE_ITEM_VIEW_TYPE, so the empty image is not recycled. Without a header
		// every row is type 0.
		return (mainInfoLayout!=null&&list.size()>0)?(position==0?0:1):(mainInfoLayout!=null&&list.isEmpty())?(position==1?-1:0):0;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The header is returned as is, and convertView is ignored for it.
		if(position == 0 && mainInfoLayout != null){
			return mainInfoLayout;
		}else if(mainInfoLayout!=null&&list.size()==0){
			View v = inflater.inflate(R.layout.empty_comment_imageview, null);
			v.setVisibility(View.VISIBLE);
			v.setPadding(0, 30, 0, 0);
			return v;
		}
		// Turns the list row into a comment index: with a header, row 3 becomes comment 2.
		position = (mainInfoLayout != null) ? position-1 : position;
		
		StudentComment studentCommentList = list.get(position);
		ViewHolder mHolder;
		// The avatar's click listener is attached once, when the row is inflated. Reused rows keep
		// it and only get a new tag.
		if (convertView == null) {
			mHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_teacher_ask_detail_comment_item, null, false);
			
			mHolder.background = convertView.findViewById(R.id.background);
			mHolder.avatarRound = (ImageView) convertView.findViewById(R.id.avatar_item_teacher_ask_detail_comment_fragment_riv);
			mHolder.avatarRound.setOnClickListener(this);
			mHolder.name = (TextView) convertView.findViewById(R.id.name_item_teacher_ask_detail_comment_fragment_tv);
			mHolder.content = (TextView) convertView.findViewById(R.id.content_item_teacher_ask_detail_comment_fragment_tv);
			mHolder.time = (TextView) convertView.findViewById(R.id.time_item_teacher_ask_detail_comment_fragment_tv);
			mHolder.title = (TextView) convertView.findViewById(R.id.title_item_teacher_ask_detail_comment_fragment_tv);
			convertView.setTag(mHolder);
		}
		mHolder = (ViewHolder) convertView.getTag();

		// The choice uses the comment index. The first comment gets the top drawable with a top
		// margin of 10 and the last gets the bottom drawable with a bottom margin of 10. With a
		// single comment the index is 0, so the top style wins.
		if(position==0){
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.setMargins(0, 10, 0, 0);
			mHolder.background.setLayoutParams(lp);
			mHolder.background.setPadding(10, 10, 10, 10);
			mHolder.background.setBackgroundResource(R.drawable.ask_detail_answer_item_top2);
		}else if(position==list.size()-1){
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.setMargins(0, 0, 0, 10);
			mHolder.background.setLayoutParams(lp);
			mHolder.background.setPadding(10, 10, 10, 10);
			mHolder.background.setBackgroundResource(R.drawable.ask_detail_answer_item_bottom2);
		}else{
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.setMargins(0, 0, 0, 0);
			mHolder.background.setLayoutParams(lp);
			mHolder.background.setPadding(10, 8, 10, 10);
			mHolder.background.setBackgroundResource(R.drawable.ask_detail_answer_item_middle2);
		}
		
		// onClick reads this tag back as the member id.
		mHolder.avatarRound.setTag(studentCommentList.member.id);
		imageLoader.displayImage(studentCommentList.member.face, mHolder.avatarRound);
		mHolder.name.setText(studentCommentList.member.username);
		mHolder.content.setText(studentCommentList.content);
		// The title is filled with the same content text as the content view.
		mHolder.title.setText(studentCommentList.content);
		
		// Mention links are added only when studentList is present and has a non-empty id.
		if(studentCommentList.studentList != null && !TextUtils.isEmpty(studentCommentList.studentList.id)){
			Util.extractMention2LinkStudent(context, mHolder.content, studentCommentList.studentList);
		}
		
		mHolder.content.setMovementMethod(null);
        mHolder.content.setOnTouchListener(new MyOnTouchForTextView(mHolder.content));
        // If pubdate fails to parse, c keeps the time set by the previous row, or the creation
        // time, and the duration is computed from that.
        try {
			c.setTime(format.parse(studentCommentList.pubdate));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		long startTime = c.getTimeInMillis();
		long endTime = System.currentTimeMillis();
		// Elapsed milliseconds from pubdate to now: a pubdate five minutes ago gives 300000.
		mHolder.time.setText(VeDate.formatTimeDuration(endTime - startTime));
		return convertView;
	}

	/**
	 * This inner holder is separate from the package-level ViewHolder that AbstBaseAdapter uses.
	 * It is stored in the row's tag.
	 */
	class ViewHolder {
		View background;
		ImageView avatarRound;
		TextView time;
		TextView name;
		TextView content;
		TextView title;
	}

	@Override
	public void onClick(View v) {
		Intent intent = StudentDetailActivityV2.newCommunicationIntent((String) v.getTag());
		context.startActivity(intent);
	}

}
