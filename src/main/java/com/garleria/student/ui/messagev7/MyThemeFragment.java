/*
 * Shows a paged list of the user's themes and handles the actions on each item. The list base
 * class delivers server JSON to onResponse, which parses the "data" array into Theme objects and
 * passes them to the adapter. The adapter is created in onActivityCreated, and later responses and
 * long-presses depend on it. A long-press opens a delete dialog, while like, report and share
 * either send GET requests or configure the Umeng share panel. A receiver registered in onResume
 * and removed in onPause copies like state broadcast from other screens into the adapter's items.
 */
package com.garleria.student.ui.messagev7;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garleria.lib.volley.Response;
import com.garleria.lib.volley.VolleyError;
import com.garleria.lib.volley.toolbox.JsonObjectRequest;
import com.garleria.student.R;
import com.garleria.student.app.YiKaoApplication;
import com.garleria.student.bean.Theme;
import com.garleria.student.support.network.RequestUtils;
import com.garleria.student.support.utils.StringConstants;
import com.garleria.student.support.utils.ToastUtil;
import com.garleria.student.support.utils.UrlConstants;
import com.garleria.student.support.utils.Util;
import com.garleria.student.ui.adapter.AbstBaseAdapter;
import com.garleria.student.ui.ask.AskDetailActivity;
import com.garleria.student.ui.find.CircleDetailActivity;
import com.garleria.student.ui.social.AbstListFragment;
import com.garleria.student.ui.view.ImageTextView;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.RenrenShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.TencentWbShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class MyThemeFragment extends AbstListFragment implements MyThemeViewCreator.MyThemeViewClickCallback {
	
	private List<Theme> list;
	private AbstBaseAdapter<Theme> adapter;
	/**
	 * Shared share service: each initContent call registers platform content on it, and share then
	 * opens the panel.
	 */
	UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
	private BroadcastReceiver receiver;
	protected static final String TAG ="MyThemeFragment";
	public MyThemeFragment() {
		super();
	}

	/**
	 * Builds the fragment with the request URL stored in its arguments under the key "url".
	 */
	public static MyThemeFragment getInstance(String requestUrl) {
		MyThemeFragment fragement = new MyThemeFragment();
		Bundle bundle = new Bundle();
		bundle.putString("url", requestUrl);
		fragement.setArguments(bundle);
		return fragement;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,final int position, long id) {
		Log.d(TAG, "position="+position);
		// Assumes the host is MyThemeActivity; any other host makes this cast throw
		// ClassCastException.
		MyThemeActivity myThemeActivity=(MyThemeActivity) getActivity();
		//防止“我的”与他人发表界面删除同时存在
		if(!myThemeActivity.otherTheme){
			final Theme theme=(Theme) parent.getItemAtPosition(position);
			final CharSequence[] items = {"删除"};
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			
			builder.setItems(items, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int item) {
					
					switch (item) {
						case 0:
							// The delete request carries the theme id and the current user id as
							// query parameters.
							Log.d(TAG, "theme.id="+theme.id+"mid="+YiKaoApplication.getUserId_2());
							// 0 = GET
							JsonObjectRequest request =new JsonObjectRequest(0, UrlConstants.DELETE_THEME+"&id="+theme.id+"&mid="+YiKaoApplication.getUserId_2(),null, new Response.Listener<JSONObject>() {
									@Override
									public void onResponse(JSONObject response) {
										Log.i("response", response.toString());
										if (response != null) {
											// The row is removed only when the server reports
											// "success"; otherwise the list is left unchanged.
											if ((boolean) response.optBoolean("success")) {
												// The adapter index is one less than the list
												// position, so this assumes one row comes before the
												// data; for example, long-pressing position 3
												// removes adapter item 2.
												adapter.remove(position-1);
											}
										}
									}
								}, null);
								// No error listener is passed, so a failed request leaves the list
								// as it was.
								queue.add(request);
								queue.start();
							break;
							
						}
					}
				});	
			AlertDialog alert = builder.create();
			alert.show();	
		}
		
		// The base class result is returned whether or not the dialog was shown.
		return super.onItemLongClick(parent, view, position, id);
	}
	
	
	@Override
	public void onResponse(JSONObject response) {
		// The base class handles the response before the theme data is parsed here.
		super.onResponse(response);
		if (response != null) {
			if (response.optBoolean("success")) {
				Gson gson = new Gson();
				list = gson.fromJson(response.optJSONArray("data").toString(), new TypeToken<List<Theme>>() {
				}.getType());
				this.initAdapter(list);
			}
		}

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Created here rather than in onViewCreated, and initAdapter and the receiver use it
		// afterwards.
		adapter = new CampusAdapter(mContext);
	    list_xlv .setAdapter(adapter);
	}
	
	private void initAdapter(List<Theme> list) {
		// Page 0 goes to addFirstPageData, and any later page goes to addOtherPageData.
		if (page == 0) {
			adapter.addFirstPageData(list);
		} else {
			adapter.addOtherPageData(list);
		}
	}

	@Override
	public void itemClick(Theme theme) {
		Intent intent = CircleDetailActivity.newIntent(theme.id);
		startActivity(intent);
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	private void initContent(Theme theme,BaseShareContent uMediaObject) {
		// 设置分享内容
		uMediaObject.setShareContent(StringConstants.ShareTopicContent);
		uMediaObject.setTitle("分享话题");
		if(theme.images!=null&&theme.images.size()>0){
			uMediaObject.setShareMedia(new UMImage(mContext,theme.images.get(0).pic));
		}else{
			uMediaObject.setShareMedia(new UMImage(mContext, R.drawable.ic_launcher));
		}
		uMediaObject.setTargetUrl(UrlConstants.TOPIC_SHARE + theme.id);
		mController.setShareMedia(uMediaObject);
		
	}

	@Override
	public void share(Theme theme) {
		// 设置QQ分享内容
		initContent(theme,new QQShareContent());
		// 设置微信好友分享内容
		initContent(theme,new WeiXinShareContent());
		// 设置朋友圈分享的内容
		initContent(theme,new CircleShareContent());
		// 设置人人网分享内容
		initContent(theme,new RenrenShareContent());

		// 设置QQ空间分享内容
		initContent(theme,new QZoneShareContent());

		// 设置腾讯微博分享内容
		initContent(theme,new TencentWbShareContent());
		// 设置新浪微博的分享内容
		initContent(theme,new SinaShareContent());
		// Runs after all seven content objects are registered on mController, and before the panel
		// opens.
		Util.initUMController(mContext, mController);
		
		mController.openShare(mContext, false);
	}

	@Override
	public void comment(Theme theme) {
		// Commenting opens the same detail screen as tapping the item.
		itemClick(theme);
	}

	@Override
	public void like(final Theme theme,final View v) {
		// Stays empty only if encoding fails; Java always supports "utf-8", so the catch does not
		// run in practice.
		String urlString = "";
		try {
			urlString = UrlConstants.LIKE_V7 + "&mid=" + YiKaoApplication.getUserId_2() + "&username="
					+ URLEncoder.encode(YiKaoApplication.getUserName(), "utf-8") + "&id=" + theme.id + "&eid="
					+ YiKaoApplication.getMajorCategory() + "&provice=" + theme.province + "&city=" + theme.city
					+ "&uid=" + theme.userInfo.studentId;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		RequestUtils.requesGet(urlString, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				// Both callbacks re-enable the view and end the animator held in its tag, so the
				// tag must hold an ObjectAnimator.
				v.setEnabled(true);
				ObjectAnimator animator = (ObjectAnimator) v.getTag();
				animator.end();
			
				ImageTextView view = (ImageTextView)v;
				// Toggles the state locally once any response arrives, without checking its
				// content. For example, with zan 5 and isZan false, the count becomes 6, isZan
				// becomes true, and the pressed color and liked icon are shown.
				if (theme.isZan) {
					theme.zan--;
				} else {
					theme.zan++;
				}
				theme.isZan = !theme.isZan;
				if (theme.isZan) {
					view.setTextColor(mContext.getResources().getColor(R.color.answer_text_pressed_color));
					view.setImageResource(R.drawable.private_like);
				} else {
					view.setTextColor(AskDetailActivity.getDarkColor(mContext));
					view.setImageResource(R.drawable.private_dislike_v2);
				}
					view.setText(theme.zan + "");
			};
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// On failure only the view is restored; the count and the like flag stay as they
				// were.
				v.setEnabled(true);
				ObjectAnimator animator = (ObjectAnimator) v.getTag();
				animator.end();
			}
		});
	}

	@Override
	public void report(final Theme theme) {
		final String[] strings = { "不健康/色情内容", "其他" };
		new AlertDialog.Builder(mContext).setItems(strings, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// The reason id is the chosen index plus one, so the first option sends rid=1 and
				// "其他" sends rid=2; etype is always 1.
				String urlString = UrlConstants.REPORT_CIRCLE + "&mid=" + YiKaoApplication.getUserId_2() + "&id="
						+ theme.id + "&rid=" + (which + 1) + "&etype=1";
				
				RequestUtils.requesGet(urlString, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						ToastUtil.showToast(mContext, "举报成功");}
					}, null);
			}
		}).show();

	}

	@Override
	public void itemLongClick(Theme theme) {

	}

	@Override
	public void onResume() {
		super.onResume();
		// A new receiver is made on each resume, and onPause unregisters it, which keeps each
		// registration paired with one unregistration.
		receiver = new ThemeReceBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter(StringConstants.MYTHEMERECEBROADCASTRECEIVERFILTER); // 对应广播接收器注册时的intent-filter,不然收不到广播
		intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
		// From Android 13 an export flag is required; RECEIVER_NOT_EXPORTED accepts only
		// broadcasts from this app.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			mContext.registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			mContext.registerReceiver(receiver, intentFilter);
		}
	}
	@Override
	public void onPause() {
		super.onPause();
		mContext.unregisterReceiver(receiver);
	}
	
	@SuppressWarnings("rawtypes")
	private class ThemeReceBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The updated theme arrives in the "ask" extra, and contains and indexOf find the
			// matching item through Theme's equals.
			Theme theme = (Theme) intent.getSerializableExtra("ask");
			if (adapter.datas.contains(theme)) {
				int position = adapter.datas.indexOf(theme);
				// The two setZan calls copy the like flag and then the like count into the item
				// already held.
				adapter.datas.get(position).setZan(theme.isZan);
				adapter.datas.get(position).setZan(theme.zan);
				adapter.notifyDataSetChanged();
			}
		}
	}
	
	/**
	 * Builds every row through MyThemeViewCreator and passes this fragment as the callback, so row
	 * actions come back to itemClick, share, like and report.
	 */
	private class CampusAdapter extends AbstBaseAdapter<Theme> {
		private MyThemeViewCreator creator;

		public CampusAdapter(Context context) {
			super(context);
			creator= new MyThemeViewCreator(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return creator.createSocialViewItem(datas.get(position), convertView, MyThemeFragment.this);
		}
	}
}
