/*
 * Shows one studio or organisation's details: it resolves an org id, fetches the details bean, and
 * shows it in a StudioDetailsFragment. It also offers a popup menu for sharing and collecting,
 * plus online-chat and phone consult buttons. The id comes from a deep-link URI first, and from
 * the launching intent's "id" extra only when the URI gives none. Each completed fetch in
 * getData() replaces the fragment and rebuilds the popup. The fragment can call back through
 * onRefreshForPage() to fetch again. studioDetailsBean and popupWindow stay null until the first
 * response arrives, so every click path checks for them or runs only after that response.
 */
package com.garleria.student.ui.studio;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.garleria.lib.volley.Response;
import com.garleria.lib.volley.toolbox.JsonObjectRequest;
import com.garleria.student.R;
import com.garleria.student.app.YiKaoApplication;
import com.garleria.student.bean.StudioDetailsBean;
import com.garleria.student.easemob.activity.ChatActivity;
import com.garleria.student.support.network.ObjectRequest;
import com.garleria.student.support.utils.UrlConstants;
import com.garleria.student.support.utils.Util;
import com.garleria.student.support.utils.XUtils;
import com.garleria.student.ui.base.BaseActivity;
import com.garleria.student.ui.setting.LoginUtil;
import com.garleria.student.ui.view.ImageTextView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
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

import org.json.JSONObject;

public class StudioDetailsActivity extends BaseActivity implements View.OnClickListener, StudioDetailsFragment.OnRefreshForPageListener {
	@ViewInject(R.id.more_book_large_image_iv)
	private ImageView more_book_large_image_iv;
	@ViewInject(R.id.back_book_large_image_ib)
	private ImageView back_book_large_image_ib;
	@ViewInject(R.id.book_name_book_large_image_tv)
	public TextView book_name_book_large_image_tv;
	@ViewInject(R.id.content_studio_details_fl)
	private FrameLayout content_studio_details_fl;
	@ViewInject(R.id.online_consult_studio_details_rl)
	private RelativeLayout online_consult_studio_details_rl;
	@ViewInject(R.id.phone_consult_studio_details_rl)
	private RelativeLayout phone_consult_studio_details_rl;
	@ViewInject(R.id.online_consult_studio_details_tv)
	private TextView online_consult_studio_details_tv;

	/**
	 * Null until the first details response; getData() overwrites it on every reload, and
	 * collect() flips its isFocus after each collect request.
	 */
	private StudioDetailsBean studioDetailsBean;

	/**
	 * The id is stored as the String extra "id", which onCreate reads back with String.valueOf.
	 */
	public static Intent newIntent(Context context, String orgId) {
		Intent intent = new Intent(context, StudioDetailsActivity.class);
		intent.putExtra("id", orgId);
		return intent;
	}

	/**
	 * Stores the int id as a String so onCreate reads it the same way as the String overload, e.g.
	 * 15 becomes "15".
	 */
	public static Intent newIntent(Context context, int orgId) {
		Intent intent = new Intent(context, StudioDetailsActivity.class);
		intent.putExtra("id", "" + orgId);
		return intent;
	}

	private UMSocialService mController;// 控制器类
	/**
	 * Set once in onCreate and then reused in the details, collect and cancel-collect URLs.
	 */
	public String orgId;
	private PopupWindow popupWindow;// 弹出窗
	private String urlString = UrlConstants.ORG_DETAILS;
	/**
	 * Replaced, not reused, by each successful getData() response.
	 */
	StudioDetailsFragment fragment = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before the content view is set, so this runs ahead of
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_studio_details);
		ViewUtils.inject(this);
		Intent intent = getIntent();
		// 判断是否是从网页进入的App

		if (extractUidFromUri() == false && intent != null) {
			// the ask list's advert puts the id as an int, newIntent as a String
			orgId = intent.getExtras() == null || intent.getExtras().get("id") == null ? null : String.valueOf(intent.getExtras().get("id"));
		}
		// The share controller and click listeners are set up right after the request is queued,
		// and before it can answer, because the response's popup and share paths use mController.
		getData();
		mController = UMServiceFactory.getUMSocialService("com.umeng.share");
		eventManager();
	}

	/**
	 * Returns true only when the launching URI carries a non-empty "orgname" query parameter,
	 * which then becomes orgId; with no URI or an empty value, orgId is left for the intent extras
	 * to fill.
	 */
	private boolean extractUidFromUri() {
		boolean bool = false;
		Uri uri = getIntent().getData();
		if (uri != null) {
			String orgIdString = uri.getQueryParameter("orgname");
			if (!TextUtils.isEmpty(orgIdString)) {
				try {
					orgId = orgIdString;
					bool = true;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return bool;
	}

	/**
	 * The id and the current user id are appended to the base URL, e.g. orgId "42" gives
	 * ORG_DETAILS + "&id=42&mid=" + user id; the loading dialog stays up until onResponse
	 * dismisses it.
	 */
	public void getData() {
		showLoadingDialog();
		ObjectRequest<StudioDetailsBean> request = new ObjectRequest<StudioDetailsBean>(urlString + "&id=" + orgId + "&mid=" + YiKaoApplication.getUserId_2(), new Response.Listener<StudioDetailsBean>() {

			@Override
			public void onResponse(StudioDetailsBean response) {
				// The response can arrive after the activity has begun finishing, so the views and
				// fragment are left untouched then.
				if (isFinishing()) {
					return;
				}
				dismissLoadingDialog();
				studioDetailsBean = response;
				book_name_book_large_image_tv.setText(studioDetailsBean.title);
				if (!studioDetailsBean.auth) {
					XUtils.setTextColorDrawable(online_consult_studio_details_tv, R.color.light2_grey, getResources().getDrawable(R.drawable.online_consult_studio_details_false), 0);
				}

				// The details fragment is created from the fresh bean and swapped into the content
				// frame. commitAllowingStateLoss lets the swap go through even if the response
				// lands after the activity saved its state.
				if (studioDetailsBean != null) {
					fragment = StudioDetailsFragment.getInstance(studioDetailsBean, StudioDetailsActivity.this);

					FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
					fragmentTransaction.replace(R.id.content_studio_details_fl, fragment).commitAllowingStateLoss();
				}

				// The popup reads isFocus when it is built, so it is rebuilt here to match the
				// latest data.
				popupWindow = initPopupWindow();
			}
		}, new TypeToken<StudioDetailsBean>() {
		}.getType());

		queue.add(request);
		queue.start();
	}

	// 分享内容
	private void initContent(BaseShareContent uMediaObject) {
		// Every share target gets the same image, text, title and link; with no litpic, a bundled
		// default image is used instead.
		String picString = studioDetailsBean.litpic;
		if (TextUtils.isEmpty(picString)) {
			uMediaObject.setShareMedia(new UMImage(StudioDetailsActivity.this, R.drawable.default_top));
		} else {
			uMediaObject.setShareMedia(new UMImage(StudioDetailsActivity.this, studioDetailsBean.litpic));
		}
		uMediaObject.setShareContent(studioDetailsBean.address);
		uMediaObject.setTitle(studioDetailsBean.title);
		// The shared link carries the viewer's user id and the studio id from the loaded bean.
		uMediaObject.setTargetUrl(UrlConstants.ShareOrgUrl + "&mid=" + YiKaoApplication.getUserId_2() + "&id=" + studioDetailsBean.id);
		mController.setShareMedia(uMediaObject);
	}

	private void eventManager() {
		back_book_large_image_ib.setOnClickListener(this);
		more_book_large_image_iv.setOnClickListener(this);
		online_consult_studio_details_rl.setOnClickListener(this);
		phone_consult_studio_details_rl.setOnClickListener(this);
	}

	/**
	 * popupWindow is null until data loads, so the more button does nothing before then.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.back_book_large_image_ib:
			finish();
			break;
		case R.id.more_book_large_image_iv:
			if (popupWindow != null) {
				if (popupWindow.isShowing()) {
					popupWindow.dismiss();// 隐藏窗口
				} else {
					popupWindow.showAsDropDown(more_book_large_image_iv);
				}
			}
			break;
		// Chat opens only for a logged-in user on a studio whose auth flag is true; the consult is
		// reported first with types=3.
		case R.id.online_consult_studio_details_rl:
			if(isLogin()){
				if (studioDetailsBean != null) {
					if(studioDetailsBean.auth){
						// 点击添加响应量
						XUtils.RTS(UrlConstants.CONSULT + "&id=" + studioDetailsBean.id + "&mid=" + YiKaoApplication.getUserId_2() + "&types=3");
						Intent intent = new Intent(this, ChatActivity.class);
						intent.putExtra("chatType", 1);
						// The chat screen receives the studio member's teacherid as its username
						// extra, along with the name and avatar.
						intent.putExtra("extra_to_em_username", studioDetailsBean.member.teacherid);
						intent.putExtra("extra_to_nickname", studioDetailsBean.member.userName);
						intent.putExtra("extra_to_avatar", studioDetailsBean.member.avatar);
						startActivity(intent);
					}else{
						Toast.makeText(this, "该机构暂未开通在线咨询功能！", Toast.LENGTH_SHORT).show();
					}
				}
			}
			break;
		// Phone consult needs no login; it reports types=2 and then opens the dialer with the
		// studio's number, without placing the call.
		case R.id.phone_consult_studio_details_rl:
			if (studioDetailsBean != null) {
				// 点击添加响应量
				XUtils.RTS(UrlConstants.CONSULT + "&id=" + studioDetailsBean.id + "&mid=" + YiKaoApplication.getUserId_2() + "&types=2");
				// 电话咨询
				try {
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + studioDetailsBean.tel));
					startActivity(intent);
				} catch (Exception e) {
					toast("你的设备不支持打电话");
				}
			}
			break;
		}
	}

	/**
	 * index 1 means collect and index 0 means cancel. On success the item's text, icon and isFocus
	 * switch to the new state. On failure the icon and isFocus are put back to the state before
	 * the request, and the text is left unchanged.
	 */
	private void collect(final int index, String url, final ImageTextView collect_itv) {
		if (isLogin()) {
			showLoadingDialog();
			JsonObjectRequest request = new JsonObjectRequest(0, url, null, new Response.Listener<JSONObject>() {

				@Override
				public void onResponse(JSONObject response) {
					dismissLoadingDialog();
					if (response != null) {
						// An ecode of -5 in the reply is handed to LoginUtil.initLoginState, and
						// the item is left as it was.
						if (response.optInt("ecode") == -5) {
							LoginUtil.initLoginState(mContext);
						} else if (response.optBoolean("success")) {
							if (index == 0) {
								toast("取消收藏");
								collect_itv.setText("收藏");
								collect_itv.setImageResource(R.drawable.collect_popup_studio_detail);
								studioDetailsBean.isFocus = false;
							} else if (index == 1) {
								toast("收藏成功");
								collect_itv.setText("取消收藏");
								studioDetailsBean.isFocus = true;
								collect_itv.setImageResource(R.drawable.collect_activity_book_large_image);
							}
						} else {
							if (index == 0) {
								studioDetailsBean.isFocus = true;
								collect_itv.setImageResource(R.drawable.collect_activity_book_large_image);
							} else if (index == 1) {
								collect_itv.setImageResource(R.drawable.collect_popup_studio_detail);
								studioDetailsBean.isFocus = false;
							}
						}
					}
				}
			}, null);
			queue.add(request);
			queue.start();
		}
	}

	/** 弹出窗初始化操作 */
	@SuppressLint("InflateParams")
	public PopupWindow initPopupWindow() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.popup_activity_studio_detail, null);
		LinearLayout parent_ll = (LinearLayout) layout.findViewById(R.id.parent_popup_studio_detail_ll);
		LinearLayout operate_ll = (LinearLayout) layout.findViewById(R.id.operate_popup_studio_detail_ll);
		ImageTextView share_itv = (ImageTextView) layout.findViewById(R.id.share_popup_studio_detail_itv);
		final ImageTextView collect_itv = (ImageTextView) layout.findViewById(R.id.collect_popup_studio_detail_itv);
		share_itv.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		collect_itv.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		// 构造一个PopupWindow，参数是加载的view
		final PopupWindow popWindow = new PopupWindow(layout);
		popWindow.setFocusable(true);
		popWindow.setBackgroundDrawable(new ColorDrawable(0));
		// -1 is the match-parent layout value, so the popup covers the screen. That is why a tap
		// on parent_ll, the area around the menu panel, closes it.
		popWindow.setWindowLayoutMode(-1, -1);
		operate_ll.setBackgroundResource(R.drawable.popup_window_msg_background);

		// The collect item's starting text and icon follow the loaded bean's isFocus.
		if (studioDetailsBean.isFocus) {
			collect_itv.setText("取消收藏");
			collect_itv.setImageResource(R.drawable.collect_activity_book_large_image);
		} else {
			collect_itv.setText("收藏");
			collect_itv.setImageResource(R.drawable.collect_popup_studio_detail);

		}

		popWindow.setOutsideTouchable(true);

		View.OnClickListener listener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.parent_popup_studio_detail_ll:
					popWindow.dismiss();
					break;
				case R.id.share_popup_studio_detail_itv:
					// 分享
					initContent(new QQShareContent());
					initContent(new WeiXinShareContent());
					initContent(new CircleShareContent());
					initContent(new RenrenShareContent());
					initContent(new QZoneShareContent());
					initContent(new TencentWbShareContent());
					initContent(new SinaShareContent());
					Util.initUMController(StudioDetailsActivity.this, mController);
					mController.openShare(StudioDetailsActivity.this, false);
					break;
				case R.id.collect_popup_studio_detail_itv:
					// When the user is not logged in, the early return skips the dismiss below, so
					// the popup stays open; every other click on the popup, including the panel
					// itself, ends by dismissing it.
					if (isLogin()) {
						if (!studioDetailsBean.isFocus) {
							// The collect URLs use orgId from the intent or URI, while the share
							// link uses the loaded bean's id.
							collect(1, UrlConstants.CELLECT_ORG + "&mid=" + YiKaoApplication.getUserId_2() + "&id=" + orgId, collect_itv);
						} else {
							collect(0, UrlConstants.CANCEL_CELLECT_ORG + "&mid=" + YiKaoApplication.getUserId_2() + "&id=" + orgId, collect_itv);
						}
					} else {
						return;
					}
					break;
				}
				popWindow.dismiss();
			}
		};

		parent_ll.setOnClickListener(listener);
		operate_ll.setOnClickListener(listener);
		share_itv.setOnClickListener(listener);
		collect_itv.setOnClickListener(listener);

		return popWindow;
	}

	@Override
	public void onBackPressed() {
		// Back closes an open popup first and leaves the activity only when no popup is showing.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();// 隐藏窗口
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onRefreshForPage() {
		getData();
	}
}
