package com.garleria.student.ui.social;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garleria.lib.volley.Response;
import com.garleria.lib.volley.VolleyError;
import com.garleria.student.R;
import com.garleria.student.app.YiKaoApplication;
import com.garleria.student.bean.Theme;
import com.garleria.student.support.network.RequestUtils;
import com.garleria.student.support.utils.StringConstants;
import com.garleria.student.support.utils.ToastUtil;
import com.garleria.student.support.utils.UrlConstants;
import com.garleria.student.support.utils.Util;
import com.garleria.student.support.utils.ViewCreator;
import com.garleria.student.ui.adapter.AbstBaseAdapter;
import com.garleria.student.ui.ask.AskDetailActivity;
import com.garleria.student.ui.find.CircleDetailActivity;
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
public class CampusFragment extends AbstListFragment implements ViewCreator.SocialViewClickCallback {

	private AbstBaseAdapter<Theme> adapter;
	private List<Theme> list;

	public static CampusFragment getInstance(String requestUrl) {
		CampusFragment fragment = new CampusFragment();
		Bundle bundle = new Bundle();
		bundle.putString("url", requestUrl);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	@Override
	public void onResponse(JSONObject response) {
		super.onResponse(response);
		if (response != null) {
			if (response.optBoolean("success")) {
				Gson gson = new Gson();
				list = gson.fromJson(response.optJSONArray("data").toString(),
						new TypeToken<List<Theme>>() {
						}.getType());
				initAdapter(list);
			}
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		adapter = new CampusAdapter(mContext);
		list_xlv.setAdapter(adapter);
	}

	private void initAdapter(List<Theme> list) {
		if (page == 0) {
			adapter.addFirstPageData(list);
		} else {
			adapter.addOtherPageData(list);
		}
	}

	/** 适配器 */
	private class CampusAdapter extends AbstBaseAdapter<Theme> {

		private ViewCreator creator;

		public CampusAdapter(Context context) {
			super(context);
			creator = new ViewCreator(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return creator.createSocialViewItem(datas.get(position), convertView, CampusFragment.this);
		}
	}

	@Override
	public void itemClick(Theme theme) {
		Intent intent = CircleDetailActivity.newIntent(theme.id, false);
		startActivity(intent);
	}

	UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");

	private void initContent(Theme theme, BaseShareContent uMediaObject) {
		uMediaObject.setShareContent(StringConstants.ShareTopicContent);
		uMediaObject.setTitle("分享话题");
		
		if (theme.images != null && theme.images.size() > 0) {
			uMediaObject.setShareMedia(new UMImage(mContext, theme.images.get(0).pic));
		} else {
			uMediaObject.setShareMedia(new UMImage(mContext, R.drawable.ic_launcher));
		}
		uMediaObject.setTargetUrl(UrlConstants.TOPIC_SHARE + theme.id);
		mController.setShareMedia(uMediaObject);
	}

	/** 分享 */
	public void share(Theme theme) {

		initContent(theme, new QQShareContent());
		initContent(theme, new WeiXinShareContent());
		initContent(theme, new CircleShareContent());
		initContent(theme, new RenrenShareContent());
		initContent(theme, new QZoneShareContent());
		initContent(theme, new TencentWbShareContent());
		initContent(theme, new SinaShareContent());

		Util.initUMController(mContext, mController);
		mController.openShare(mContext, false);
	}

	public void comment(Theme theme) {

		Intent intent = CircleDetailActivity.newIntent(theme.id, true);
		startActivity(intent);
	}

	public void like(final Theme theme, final View v) {
		String urlString = null;
		try {
			urlString = UrlConstants.LIKE_V7 + "&mid=" + YiKaoApplication.getUserId_2() + "&username="
					+ URLEncoder.encode(YiKaoApplication.getUserName(), "UTF-8") + "&id=" + theme.id + "&eid="
					+ YiKaoApplication.getMajorCategory() + "&provice="
					+ URLEncoder.encode(YiKaoApplication.getProvince(), "UTF-8") + "&city="
					+ URLEncoder.encode(YiKaoApplication.getCity(), "UTF-8") + "&uid="
					+ theme.userInfo.studentId;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		RequestUtils.requesGet(urlString, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				v.setEnabled(true);
				ObjectAnimator animator=(ObjectAnimator)v.getTag();
				animator.end();
				ImageTextView view = (ImageTextView) v;
				// 回答修改赞的个数 赞图标颜色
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
				view.setText("" + theme.zan);
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				v.setEnabled(true);
				ObjectAnimator animator=(ObjectAnimator)v.getTag();
				animator.end();
			}
		});
	}

	public void report(final Theme theme) {

		String[] strings = { "不健康/色情内容", "其他" };
		new AlertDialog.Builder(mContext).setItems(strings, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				String urlString = UrlConstants.REPORT_CIRCLE + "&mid=" + YiKaoApplication.getUserId_2() + "&id="
						+ theme.id + "&rid=" + (which + 1) + "&etype=1";
				RequestUtils.requesGet(urlString, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						ToastUtil.showToast(mContext, "举报成功");
					}
				}, null);
			}
		}).show();
	}
	
	private BroadcastReceiver receiver;
	
	@Override
	public void onResume() {
		super.onResume();
		
		receiver = new ThemeReceBroadcastReceiver();
		IntentFilter filter = new IntentFilter(StringConstants.ThemeReceBroadcastReceiverFilter);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		mContext.registerReceiver(receiver, filter);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		mContext.unregisterReceiver(receiver);
	}
	
	private class ThemeReceBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Theme theme = (Theme) intent.getSerializableExtra("ask");
			if (adapter != null) {
				list = adapter.getData();
				if (list.contains(theme)) {
					int position = list.indexOf(theme);
					list.remove(position);
					list.add(position, theme);
					adapter.notifyDataSetChanged();
				}
			}
		}
	}

}
