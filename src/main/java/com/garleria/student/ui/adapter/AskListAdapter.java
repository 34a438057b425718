/*
 * Feeds a list view with question rows, optionally preceded by a caller-supplied header layout at
 * position 0, and lets a logged-in user like or unlike a question from its row. Pages of Ask
 * objects arrive through addFirstPageData and addOtherPageData and go into the inherited list.
 * When the header is set, getCount, getItem and getView shift every index by one. A like click
 * updates the Ask and redraws at once, then queues a request on the shared request queue, and the
 * error listener reverses the change. The holder field is shared between row binding and those
 * response callbacks.
 */
package com.garleria.student.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garleria.lib.volley.RequestQueue;
import com.garleria.lib.volley.Response;
import com.garleria.lib.volley.VolleyError;
import com.garleria.lib.volley.toolbox.JsonObjectRequest;
import com.garleria.student.R;
import com.garleria.student.app.YiKaoApplication;
import com.garleria.student.bean.Ask;
import com.garleria.student.support.utils.MyOnTouchForTextView;
import com.garleria.student.support.utils.UrlConstants;
import com.garleria.student.support.utils.Util;
import com.garleria.student.ui.ask.utils.ImageScaleUtils;
import com.garleria.student.ui.global.VeDate;
import com.garleria.student.ui.global.listener.AskListAvatarOnClickListener;
import com.garleria.student.ui.global.listener.CommentOnClickLIstener;
import com.garleria.student.ui.global.listener.LargeImageOnClickListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.utils.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

public class AskListAdapter extends AbsListAdapter {
	protected static final String TAG = null;
	private Context context;
	private ImageLoader imageLoader;
	private ImageScaleUtils scaleUtils;
	private ViewHolder holder;
	/**
	 * Header row; while it is non-null, every list index is one less than its adapter position.
	 */
	private LinearLayout topMessageLayout;
	private RequestQueue queue;
	public AskListAdapter(Context context) {
		this.context = context;
		imageLoader = YiKaoApplication.getImageLoaderInstance();
		scaleUtils = new ImageScaleUtils(context);
		queue = YiKaoApplication.getQueueInstance();
	}
	/**
	 * Leaves context and scaleUtils unset, and getView uses both, so rows can only be bound by an
	 * adapter built with the Context constructor.
	 */
	public AskListAdapter() {
		imageLoader = YiKaoApplication.getImageLoaderInstance();
		queue = YiKaoApplication.getQueueInstance();
	}
	@Override
	public void addTopMessageLayout(LinearLayout topMessageLayout) {
		this.topMessageLayout = topMessageLayout;
		// Gives the header the layout params type that AbsListView uses for its rows, full width
		// and wrapped height; the notify makes the list re-query getCount and pick up the extra
		// row.
		this.topMessageLayout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
		notifyDataSetChanged();
	}
	@Override
	public int getItemViewType(int position) {
		// Position 0 is type 0 and every other position is type 1, whether or not a header is set,
		// matching the two types reported by getViewTypeCount.
		int p = 0;
		switch (position) {
		case 0:
			p= 0;
			break;
		default:
			p= 1;
		}
		return p;
	}
	@Override
	public int getViewTypeCount() {
		return 2;
	}
	@Override
	public void addFirstPageData(List<Ask> data) {
		// The list is cleared even when data is null, and the change is signalled in both cases.
		list.clear();
		if(data == null){
			notifyDataSetChanged();
			return;
		}
		list.addAll(data);
		notifyDataSetChanged();
	}
	@Override
	public void addOtherPageData(List<Ask> data) {
		// A null or empty later page is ignored without a notify, so the rows already shown stay
		// as they are.
		if(data == null || data.isEmpty()){
			return;
		}
		list.addAll(data);
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		// Example: 10 questions with a header give 11 rows, and getItem(3) returns list index 2.
		if(topMessageLayout == null){
			return list.size();
		}
		return list.size()+1;
	}
	@Override
	public Object getItem(int position) {
		if(topMessageLayout == null){
			return list.get(position);
		} 
		return list.get(position -1);
	}
	@Override
	public long getItemId(int position) {
		return 0;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view=null;
		// The header view is returned as it is, and convertView is ignored for it.
		if(position==0 && topMessageLayout !=null){
			view = topMessageLayout;
		}else{
			int pos = position;
			if(topMessageLayout !=null){
				pos = position -1;
			}
			final Ask ask = list.get(pos);
			// A recycled row reuses the ViewHolder stored in its tag, so the findViewById lookups
			// run only for newly inflated rows.
			if(convertView == null){
				//获取控件对象
				view = LayoutInflater.from(context).inflate(R.layout.item_fragment_all_ask, parent, false);
				// This field is overwritten on every bind. The response callbacks below read it
				// when they run, not when they are created, so they see the most recently bound
				// row.
				holder = new ViewHolder();
				holder.category_tv = (TextView) view.findViewById(R.id.category_item_all_ask_tv);
				holder.date_tv = (TextView) view.findViewById(R.id.date_item_all_ask_tv);
				holder.content_tv = (TextView) view.findViewById(R.id.content_item_all_ask_tv);
				holder.img_iv = (ImageView) view.findViewById(R.id.img_item_all_ask_iv);
				holder.avatar_iv = (ImageView) view.findViewById(R.id.avatar_item_all_ask_iv);
				holder.userName_tv = (TextView) view.findViewById(R.id.username_item_all_ask_tv);
				holder.detail_ll = (LinearLayout) view.findViewById(R.id.detail_item_all_ask_ll);
				holder.answer_tv = (TextView) view.findViewById(R.id.answer_item_all_ask_tv);
				holder.zan_tv = (TextView) view.findViewById(R.id.zan_item_all_ask_tv);
				holder.talk_tv = (TextView) view.findViewById(R.id.talk_item_all_ask_tv);
				view.setTag(holder);
			}else{
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}
			//绑定数据
			//问题分类
			holder.category_tv.setText(ask.category);
			//提问时间
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// If ask.date is missing or does not match the pattern, the exception is caught and t1
			// stays 0, so the duration passed to VeDate is measured from the epoch.
			long t1 = 0L;
			long t2 = System.currentTimeMillis();
			Log.d("AskListAdapter endTime=", t2+"");
			try {
				Calendar c = Calendar.getInstance();
				c.setTime(format.parse(ask.date));
				t1 = c.getTimeInMillis();
				Log.d("AskListAdapter startTime="+"", t1+"");
			} catch (Exception e) {
				e.printStackTrace();
			}
			holder.date_tv.setText(VeDate.formatTimeDuration(t2-t1));
			//问题内容
			holder.content_tv.setText(ask.content);
			if(ask.teacherList != null && !ask.teacherList.isEmpty()){
				//把提到的老师转成链接
				Util.extractMention2Link(context, holder.content_tv, ask.teacherList);
			}
			// The movement method is cleared after the mention links are added, and touches on the
			// text go to MyOnTouchForTextView instead.
			holder.content_tv.setMovementMethod(null);
			holder.content_tv.setOnTouchListener(new MyOnTouchForTextView(holder.content_tv));
			
			//问题图片
			holder.img_iv.setVisibility(View.VISIBLE);
			if(!TextUtils.isEmpty(ask.image.pic)){
				//调整宽高
				holder.img_iv = scaleUtils.AdjustScale(ask.image.getWidth(), ask.image.getHeight(), holder.img_iv);
				imageLoader.displayImage(ask.image.pic, holder.img_iv, scaleUtils);
			}else{
				holder.img_iv.setVisibility(View.GONE);
			}
			//头像
			imageLoader.displayImage(ask.userInfo.avatar, holder.avatar_iv);
			//姓名
			holder.userName_tv.setText(ask.userInfo.userName);
			//老师回答个数
			holder.answer_tv.setText(ask.answer+"回答");
			//大图
			holder.img_iv.setOnClickListener(new LargeImageOnClickListener(context, ask.image.pic));
			//进入个人中心
			holder.detail_ll.setOnClickListener(new AskListAvatarOnClickListener(context, TextUtils.isEmpty(ask.userInfo.studentId)? ask.mid : ask.userInfo.studentId, ask.userInfo.isTeacher));
			//点赞 绑定数据
			if(ask.isZan){
				holder.zan_tv.setText("赞"+ask.zan);
				holder.zan_tv.setTextColor(Color.rgb(6, 193, 174));
				Drawable left = context.getResources().getDrawable(R.drawable.fragment_ask_zan_true);
				// setCompoundDrawables draws with the drawable's own bounds, so the bounds are set
				// to its minimum size first.
				left.setBounds(0, 0, left.getMinimumWidth(), left.getMinimumHeight());
				holder.zan_tv.setCompoundDrawables(left, null, null,  null); 
			}else{
				holder.zan_tv.setText("赞"+ask.zan);
				holder.zan_tv.setTextColor(Color.rgb(140, 140, 140));
				Drawable left = context.getResources().getDrawable(R.drawable.fragment_ask_zan_false);
				left.setBounds(0, 0, left.getMinimumWidth(), left.getMinimumHeight());
				holder.zan_tv.setCompoundDrawables(left, null, null,  null); 
			}
			//赞的点击事件
			holder.zan_tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//如果是登录状态
					if(Util.isLogin(context)){
						v.setClickable(false);
						if(ask.isZan){
							// The cancel URL carries the count from before the local decrement in
							// Cancel.
							Cancel(UrlConstants.ASK_DETAIL_LIKE_CANCEL  + "&mid=" + YiKaoApplication.getUserId_2() + "&id=" + ask.id + "&zan=" + ask.zan, ask);
						}else{
							// The user name is URL-encoded as UTF-8 because it goes into the query
							// string; if encoding throws, no request is sent and the view stays
							// unclickable.
							try {
								setZan(UrlConstants.ASK_DETAIL_LIKE  
										+ "&username=" + URLEncoder.encode(YiKaoApplication.getUserName(), "utf-8") 
										+ "&uid=" + ask.userInfo.teacherid 
										+ "&zan=" + ask.zan
										+ "&mid=" + YiKaoApplication.getUserId_2()
										+ "&id=" + ask.id, ask);

							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}

						}
					}
				}
			});
			holder.talk_tv.setText("讨论"+ask.commentcount);
			holder.talk_tv.setOnClickListener(new CommentOnClickLIstener(context, ask.id, 1));
		}
		return view;
	}
	/**
	 * Applies the like locally before the request: isZan becomes true, the count rises by one, and
	 * notifyDataSetChanged redraws the row. A response with success true re-enables zan_tv. A
	 * response without it leaves the raised count and the disabled state as they are. On a network
	 * error the count and flag are rolled back and a toast is shown. The view that gets re-enabled
	 * is the one the holder field points to when the callback runs.
	 */
	public void setZan(String url, final Ask ask){
		ask.isZan = true;
		ask.zan++;
		notifyDataSetChanged();
		JsonObjectRequest request = new JsonObjectRequest(0, url, null, 
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						if(response!=null){
							boolean flag = response.optBoolean("success");
							if(flag){
								holder.zan_tv.setClickable(true);
							}
						}

					}
				}, 
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						//错误提示
						holder.zan_tv.setClickable(true);
						ask.zan--;
						ask.isZan = false;
						notifyDataSetChanged();
						Toast.makeText(context, "亲，赞网络请求错误，╮(╯▽╰)╭", Toast.LENGTH_SHORT).show();
					}
				});
		queue.add(request);
		queue.start();
	}
	/**
	 * Mirror of setZan: the unlike is applied first by decrementing the count, and the error
	 * listener restores isZan and adds the one back.
	 */
	public void Cancel(String url, final Ask ask){
		ask.isZan = false;
		ask.zan--;
		notifyDataSetChanged();
		JsonObjectRequest request = new JsonObjectRequest(0, url, null, 
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						if(response!=null){
							boolean flag = response.optBoolean("success");
							if(flag){
								holder.zan_tv.setClickable(true);
							}
						}
					}
				}, 
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						//错误提示
						ask.isZan = true;
						ask.zan++;
						notifyDataSetChanged();
						holder.zan_tv.setClickable(true);
						Toast.makeText(context, "亲，取消赞网络请求错误！╮(╯▽╰)╭", Toast.LENGTH_SHORT).show();
					}
				});
		queue.add(request);
		queue.start();
	}
	class ViewHolder{
		TextView category_tv;
		TextView date_tv;
		TextView content_tv;
		ImageView img_iv;
		ImageView avatar_iv;
		TextView userName_tv;
		LinearLayout detail_ll;
		TextView answer_tv;//回答
		TextView zan_tv;//赞
		TextView talk_tv;//讨论
	}
}
