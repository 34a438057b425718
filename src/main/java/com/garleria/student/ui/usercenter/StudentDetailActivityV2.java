/*
 * Shows a student's profile as one scrolling list: a header (background, avatar, name, grade), a
 * tab row, then rows for the active tab (asks, partners, works, or profile info with album).
 * onCreate reads the student id and starting tab, registers two broadcast receivers and a content
 * observer, then calls getIndexData. The first successful index response attaches
 * StudentDetailAdapter, whose header row fills itself from member and whose loadData fetches each
 * tab's data only when it is first needed. Follow and unfollow flip member.isFoucs and write it to
 * a content-provider row keyed by viewer id plus student id. On one's own profile, tapping the
 * header picks a new background or avatar, which is compressed, uploaded after a token request,
 * and announced by broadcast.
 */
package com.garleria.student.ui.usercenter;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garleria.lib.ptr.PullToRefreshBase;
import com.garleria.lib.view.RoundImageView;
import com.garleria.lib.volley.Response;
import com.garleria.lib.volley.VolleyError;
import com.garleria.student.R;
import com.garleria.student.app.YiKaoApplication;
import com.garleria.student.bean.Ask;
import com.garleria.student.bean.AskImage;
import com.garleria.student.bean.Partner;
import com.garleria.student.bean.Production;
import com.garleria.student.bean.StudentMember;
import com.garleria.student.bean.Theme;
import com.garleria.student.bean.User;
import com.garleria.student.easemob.activity.ChatActivity;
import com.garleria.student.easemob.db.UserDao;
import com.garleria.student.easemob.utils.EaseMobUtils;
import com.garleria.student.support.BitmapToFile;
import com.garleria.student.support.ImageCrop;
import com.garleria.student.support.network.RequestUtils;
import com.garleria.student.support.utils.DialogTools;
import com.garleria.student.support.utils.QiNiuUploadUtils;
import com.garleria.student.support.utils.StringConstants;
import com.garleria.student.support.utils.ToastUtil;
import com.garleria.student.support.utils.UriParser;
import com.garleria.student.support.utils.UrlConstants;
import com.garleria.student.support.utils.Util;
import com.garleria.student.support.utils.ViewCreator;
import com.garleria.student.ui.adapter.AbstBaseAdapter;
import com.garleria.student.ui.adapter.ViewHolder;
import com.garleria.student.ui.ask.AskDetailActivity;
import com.garleria.student.ui.ask.AskItemViewCreator;
import com.garleria.student.ui.base.BaseActivity;
import com.garleria.student.ui.find.CircleDetailActivity;
import com.garleria.student.ui.view.ImageTextView;
import com.garleria.student.ui.view.PagerSlidingTabStrip;
import com.lidroid.xutils.HttpUtils_2;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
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

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import me.maxwin.view.IXListViewLoadMore;
import me.maxwin.view.IXListViewRefreshListener;
import me.maxwin.view.ScrollXListView;

import org.json.JSONObject;

/**
 * Acts as the list's scroll and load-more listener, the click handler for the bottom bar and back
 * button, the callback for topic items' share, like, comment and report actions, and the upload
 * helper's listener.
 */
public class StudentDetailActivityV2 extends BaseActivity implements ScrollXListView.OnScrollListener,
		IXListViewRefreshListener, IXListViewLoadMore, View.OnClickListener, ViewCreator.SocialViewClickCallback,
		QiNiuUploadUtils.QiniuUploadUitlsListener {
	/** 拍档 **/
	public static final int ADAPTER_VIEW_TYPE_PARTNER = 2;

	/** 背景和顶部区域 **/
	private static final int ADAPTER_VIEW_TYPE_USER_TOP = 0;

	/** TAB **/
	private static final int ADAPTER_VIEW_TYPE_TAB = 1;

	/** 作品 **/
	private static final int ADAPTER_VIEW_TYPE_PRODUCTION = 3;

	/** 基本资料 **/
	private static final int ADAPTER_VIEW_TYPE_BASE_INFO = 4;

	/** 资料相册 **/
	private static final int ADAPTER_VIEW_TYPE_ABLUM = 5;

	/** 交流 **/
	private static final int ADAPTER_VIEW_TYPE_ASK = 8;

	/** 交流头部的分割线 **/
	private static final int ADAPTER_VIEW_TYPE_ASK_DIVIDER = 9;

	/**
	 * Row shown at position 3 of the asks tab while asks is empty; getCount then reports 4 rows.
	 */
	private static final int ADAPTER_VIEW_TYPE_ASK_EMPTY = 10;

	/**
	 * Row shown at position 2 of the works tab while productions is empty; getCount then reports 3
	 * rows.
	 */
	private static final int ADAPTER_VIEW_TYPE_PRODUCTION_EMPTY = 11;
	/**
	 * 当前展示状态0为交流 1为拍档 2为作品 3为资料
	 */
	private int currentType = 0;
	private ScrollXListView sxlv;
	/**
	 * The tab row inside the list, stored when the adapter first inflates it; until then onScroll
	 * skips all header and tab-strip handling.
	 */
	private View layout_teacher_center_tab_layout;

	private View line;
	/**
	 * Holder of the header row; getView reassigns it each time that row is built, so later set
	 * calls go to the latest header.
	 */
	private ViewHolder userHolder;

	private PagerSlidingTabStrip tab;
	private ImageView iv_back;
	/**
	 * Pinned copy of the tab strip, laid over the list below the action bar; it starts invisible
	 * and onScroll shows it once the in-list strip reaches the bar.
	 */
	private PagerSlidingTabStrip globalTab;

	private String studentId;
	/**
	 * Null until the first index response succeeds; the adapter is attached only after that, so
	 * row code can read it.
	 */
	private StudentMember member;

	private AskItemViewCreator creator;

	private List<Theme> themeData = new ArrayList<Theme>();
	private List<Ask> asks = new ArrayList<Ask>();
	/**
	 * Album pictures from the index response's "picture" array, handed to infoAblumViewCreater.
	 */
	private List<AskImage> images;

	private TextView tv_student_name, tv_grade, tv_category, tv_content;
	private LinearLayout ll_bottom_container;
	private LinearLayout ll_focus, ll_message;
	private TextView tv_plus, tv_btn_text;
	private RoundImageView riv_avatar;
	private ImageView iv_student_sex, iv_background;
	/**
	 * Class names from resources; setIndexData picks one by member.grade minus one.
	 */
	private String[] grades;
	private View top_layout_teacher_center_tab_layout, actionBar;
	private TextView title;
	/**
	 * Remembered list position per tab (0 to 3), set in onScroll to first visible row plus 2 and
	 * restored by loadData on returning to that tab.
	 */
	private int tempPosition1, tempPosition2, tempPosition3, tempPosition4;
	private boolean isSelf;

	private PartnerViewCreater partnerViewCreater;
	private ProductionViewCreater productionViewCreater;

	private InfoBaseViewCreater infoBaseViewCreater;
	private InfoAblumViewCreater infoAblumViewCreater;

	private ThemeViewCreater themeViewCreater;
	private ViewCreator socialViewCreator;
	private boolean isFocus = false;
	private IndexRefreshReceiver indexRefreshReceiver;
	private MyObserver myObserver;
	/**
	 * Set by IndexRefreshReceiver; onResume refetches while it is true, and the next successful
	 * fetch clears it and redraws the list.
	 */
	private boolean indexNeedRefresh = false;

	/**
	 * 获得数据更改的uri
	 */
	private Uri queryUri;
	/**
	 * Watched by myObserver; changeDatabase writes updates through this URI and inserts through
	 * the next one.
	 */
	private Uri updateUri;
	private Uri insertuUri;
	/**
	 * 第一次请求数据
	 */
	private boolean isFirst = true;

	private boolean isFirstLoad = true;

	/**
	 * The background-image thread decodes the downloaded file only while this is false.
	 */
	private boolean isRecycle = false;

	/**
	 * Intent opening the asks tab (type 0) for the given student id; the three factories below
	 * differ only in type: 1 partners, 2 works, 3 info.
	 */
	public static Intent newCommunicationIntent(String id) {
		Intent intent = new Intent(YiKaoApplication.getInstance(), StudentDetailActivityV2.class);
		intent.putExtra("id", id);
		intent.putExtra("type", 0);
		return intent;
	}

	public static Intent newPartnerIntent(String id) {
		Intent intent = new Intent(YiKaoApplication.getInstance(), StudentDetailActivityV2.class);
		intent.putExtra("id", id);
		intent.putExtra("type", 1);
		return intent;
	}

	public static Intent newProductionIntent(String id) {
		Intent intent = new Intent(YiKaoApplication.getInstance(), StudentDetailActivityV2.class);
		intent.putExtra("id", id);
		intent.putExtra("type", 2);
		return intent;
	}

	public static Intent newInfoIntent(String id) {
		Intent intent = new Intent(YiKaoApplication.getInstance(), StudentDetailActivityV2.class);
		intent.putExtra("id", id);
		intent.putExtra("type", 3);
		return intent;
	}

	/**
	 * Order matters: ids and isSelf must be known before the row builders are made, initView must
	 * run before the observer and fetch, and the adapter is attached only once getIndexData
	 * succeeds.
	 */
	@Override
	protected void onCreate(Bundle arg0) {
		// Android requires window features to be requested before content is added, so this comes
		// ahead of setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(arg0);
		queryUri = Uri.parse("content://com.yikaojiuguo.student.focus/query");
		updateUri = Uri.parse("content://com.yikaojiuguo.student.focus/update");
		insertuUri = Uri.parse("content://com.yikaojiuguo.student.focus/add");
		setContentView(R.layout.activity_student_detail_v2);
		imageCrop = new ImageCrop(this);
		qiNiuUploadUtils = QiNiuUploadUtils.getInstance(this);
		httpUtils = new HttpUtils_2();
		// The id extra is read first; extractUidFromUri replaces it when the launching data URI
		// carries a non-empty id.
		Intent intent = getIntent();
		studentId = intent.getStringExtra("id");
		if (!extractUidFromUri()) {
			if (intent != null) {
				studentId = intent.getStringExtra("id");
			}
		}

		// Compares with the logged-in user's id, so studentId must be non-null here; isSelf
		// switches the bottom bar off and the header's edit clicks on.
		isSelf = studentId.equals(YiKaoApplication.getUserId_2()) ? true : false;
		System.out.println("isSelf = " + isSelf);
		// Starting tab from the "type" extra, 0 (asks) when absent; it also picks which tab the
		// strips highlight.
		currentType = intent.getIntExtra("type", 0);

		grades = getResources().getStringArray(R.array.classes);
		// Per-tab row builders; they take studentId and isSelf, so they are created only after
		// both are set.
		partnerViewCreater = new PartnerViewCreater(StudentDetailActivityV2.this, studentId);
		infoBaseViewCreater = new InfoBaseViewCreater(this, isSelf);
		infoAblumViewCreater = new InfoAblumViewCreater(this, isSelf);
		themeViewCreater = new ThemeViewCreater(this);
		creator = new AskItemViewCreator(this, studentId);
		indexRefreshReceiver = new IndexRefreshReceiver();
		socialViewCreator = new ViewCreator(StudentDetailActivityV2.this);
		// This receiver only flags indexNeedRefresh when a refresh broadcast names this student.
		IntentFilter filter = new IntentFilter("com.garleria.yikaojiuguo.indexrefresh");
		registerReceiver(indexRefreshReceiver, filter);

		// This receiver removes a deleted work, or one of its pictures, from adapter.productions.
		delPicWorkReceiver = new DelPicWorkReceiver();
		IntentFilter intentFilter = new IntentFilter("com.garleria.yikaojiuguo.work");
		registerReceiver(delPicWorkReceiver, intentFilter);

		initView();
		// The observer's Handler is made here on the main thread, so onChange runs there and may
		// touch views.
		myObserver = new MyObserver(new Handler());
		getContentResolver().registerContentObserver(updateUri, true, myObserver);
		// Starts the load chain; the list stays empty until this response arrives.
		getIndexData();

	}

	/**
	 * Returns true and overwrites studentId when the intent's data URI has a non-empty "id" query
	 * parameter, e.g. a URI ending in ?id=42 gives studentId "42"; otherwise returns false and
	 * leaves studentId as it was.
	 */
	private boolean extractUidFromUri() {
		boolean result = false;
		Uri data = getIntent().getData();
		if (data != null) {
			String id = data.getQueryParameter("id");
			System.out.println("id from uri = " + id);
			if (!TextUtils.isEmpty(id)) {
				try {
					this.studentId = id;
					result = true;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}
		return result;
	}

	/**
	 * Finds the views and configures the pinned tab strip; the bottom bar's views are looked up
	 * only when not viewing oneself, so they stay null on one's own profile.
	 */
	private void initView() {

		ll_bottom_container = (LinearLayout) findViewById(R.id.ll_bottom_container);
		if (isSelf) {
			ll_bottom_container.setVisibility(View.GONE);
		} else {
			ll_bottom_container.setVisibility(View.VISIBLE);
			ll_focus = (LinearLayout) ll_bottom_container.findViewById(R.id.ll_focus);
			ll_message = (LinearLayout) ll_bottom_container.findViewById(R.id.ll_message);
			tv_plus = (TextView) ll_bottom_container.findViewById(R.id.tv_plus);
			tv_btn_text = (TextView) ll_bottom_container.findViewById(R.id.tv_btn_text);
			// Follow stays disabled until initButtons runs with a loaded member, so a tap cannot
			// reach member before it exists.
			ll_focus.setEnabled(false);
			ll_focus.setClickable(false);
		}

		// Created here but attached to the list only in getIndexData's success branch.
		adapter = new StudentDetailAdapter(this);
		sxlv = (ScrollXListView) findViewById(R.id.sxlv_student_detail);
		// Only load-more is used; it calls onLoadMore, which pages through asks or works.
		sxlv.disablePullRefreash();
		sxlv.setOnScrollListener(this);
		sxlv.setPullLoadEnable(this);
		actionBar = findViewById(R.id.actionBarParentView);
		line = findViewById(R.id.line);
		title = (TextView) actionBar.findViewById(R.id.title_myactionbar_v7_tv);

		title.setVisibility(View.GONE);
		iv_back = (ImageView) actionBar.findViewById(R.id.back_myactionbar_v7_ibtn);
		iv_back.setOnClickListener(this);
		// A transparent action bar lets the header image show through until onScroll makes it
		// opaque.
		actionBar.setBackgroundResource(0);

		line.setBackgroundResource(0);
		top_layout_teacher_center_tab_layout = findViewById(R.id.top_layout_teacher_center_tab_layout);
		globalTab = (PagerSlidingTabStrip) top_layout_teacher_center_tab_layout.findViewById(R.id.navigation);

		globalTab.setShouldExpand(true);
		globalTab.setTabPaddingLeftRight(5);
		// Tab order matches currentType: 0 asks, 1 partners, 2 works, 3 info.
		globalTab.addTextTab("交流", "拍档", "作品", "资料");
		globalTab.setSelectedTextColor(getResources().getColor(R.color.app_theme_blue_font_color));
		globalTab.setDividerColor(getResources().getColor(R.color.line_color));
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// Underline 0 dp, indicator 2.2 dp and text 16 sp, each converted to pixels with the
		// screen metrics.
		globalTab.setUnderlineHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, dm));
		globalTab.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) 2.2,
				dm));
		globalTab.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, dm));
		globalTab.setIndicatorColor(getResources().getColor(R.color.app_theme_blue_font_color));
		globalTab.setTabBackground(0);
		globalTab.setBackgroundColor(Color.parseColor("#f9f9f9"));
		globalTab.notifyDataSetChangedNoAdapter();
		// Switching tabs sets currentType, turns load-more off for partners (1) and info (3),
		// which have no paging, then redraws and lets loadData fetch the tab if it has no data
		// yet.
		globalTab.setCallback(new PagerSlidingTabStrip.Callback() {

			@Override
			public void onItemClick(View v, int position) {
				if (adapter != null) {
					currentType = position;
					if (currentType == 1 || currentType == 3) {
						sxlv.disablePullLoad();
					} else {
						sxlv.setPullLoadEnable(StudentDetailActivityV2.this);
					}
					adapter.notifyDataSetChanged();
					adapter.loadData();
				}

			}
		});
		// Highlights the starting tab but hides the strip; onScroll shows it when the list scrolls
		// far enough.
		globalTab.scrollToPosition(currentType);
		globalTab.setVisibility(View.INVISIBLE);

	}

	/**
	 * Follow, message and back clicks; the follow branch reads member, which initButtons
	 * guarantees by enabling the button only after loading.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_focus:
			// isFoucs 1 means already following, so unfollowing asks for confirmation first; any
			// other value follows at once.
			if (member.isFoucs == 1) {
				String[] buttonText = { "确定" };
				List<View.OnClickListener> listeners = new ArrayList<View.OnClickListener>();
				listeners.add(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						delFocus();
					}
				});
				DialogTools.showCustomerPopupWindow(this, "确定不再关注此人？", buttonText, listeners);

			} else {

				addFocus();
			}
			break;
		case R.id.ll_message:
			startChat();
			break;
		case R.id.back_myactionbar_v7_ibtn:
			finish();
			break;
		default:
			break;
		}

	}

	/**
	 * Opens a one-to-one chat (chatType 1) with the conversation keyed by studentId; avatar and
	 * nickname are passed only when the local user cache has that chat user, otherwise an async
	 * lookup is started and the chat opens without them.
	 */
	private void startChat() {
		EMConversation emConversation = EMChatManager.getInstance().getConversation(studentId);
		String mEMUsername = emConversation.getUserName();
		User mUser = UserDao.getUserList().get(mEMUsername);
		Intent intent = new Intent(this, ChatActivity.class);
		intent.putExtra("chatType", 1);
		intent.putExtra("extra_to_em_username", mEMUsername);
		if (mUser != null) {
			intent.putExtra("extra_to_avatar", mUser.avatarUrl);
			intent.putExtra("extra_to_nickname", mUser.userName);
		} else {
			EaseMobUtils.asyncGetUserByEMUserName(mEMUsername);
		}
		startActivity(intent);
	}

	/**
	 * Follow request with the viewer's id, URL-encoded name in UTF-8, and the target as mid;
	 * delFocus builds the same query on the unfollow endpoint and both share changeFocus.
	 */
	private void addFocus() {
		showLoadingDialogDisCancle("正在处理...");
		try {
			String url = UrlConstants.ADD_FOCUS + "&id=" + YiKaoApplication.getUserId_2() + "&username="
					+ URLEncoder.encode(YiKaoApplication.getUserName(), "UTF-8") + "&mid=" + studentId;
			changeFocus(url);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

	}

	private void delFocus() {
		showLoadingDialogDisCancle("正在处理...");
		try {
			String url = UrlConstants.DEL_FOCUS + "&id=" + YiKaoApplication.getUserId_2() + "&username="
					+ URLEncoder.encode(YiKaoApplication.getUserName(), "UTF-8") + "&mid=" + studentId;
			changeFocus(url);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

	}

	/**
	 * On a success response, flips isFoucs between 1 (following) and 2 (not following), e.g. 1
	 * becomes 2 after an unfollow; other values are left alone. changeDatabase then stores the
	 * value, and myObserver redraws the buttons when a change on the update URI is reported.
	 */
	private void changeFocus(String url) {
		RequestUtils.requesGet(url, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				dismissLoadingDialog();
				if (response != null) {
					if (response.optBoolean("success")) {
						if (member.isFoucs == 1) {
							member.isFoucs = 2;
						} else if (member.isFoucs == 2) {
							member.isFoucs = 1;
						}
						changeDatabase();
					}
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {
				// A failed request leaves isFoucs and the buttons unchanged.
				dismissLoadingDialog();
				System.out.println("add focus error = " + arg0.getMessage());

			}
		});
	}

	/**
	 * Fetches the member record for studentId, page 0, with the viewer as mid. A network error
	 * shows a toast and closes the screen, since every tab depends on this data.
	 */
	private void getIndexData() {
		showLoadingDialogDisCancle("正在加载...");
		String requestUrl = UrlConstants.STUDENT_INDEX + "&id=" + studentId + "&p=0&mid="
				+ YiKaoApplication.getUserId_2();
		RequestUtils.requesGet(requestUrl, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				dismissLoadingDialog();
				if (response != null) {
					if (response.optBoolean("success")) {
						Gson gson = new Gson();
						member = gson.fromJson(response.optJSONObject("data").optJSONObject("member")
								.toString(), new TypeToken<StudentMember>() {
						}.getType());
						infoBaseViewCreater.setBean(member);
						// First response: attach the adapter and load the current tab; the header
						// row then fills itself through setIndexData in getView. Later responses
						// refresh the header directly.
						if (isFirst) {
							System.out.println("member = " + String.valueOf(member));
							System.out.println("fist setadapter");
							sxlv.setAdapter(adapter);
							adapter.loadData();
						} else {
							setIndexData();
						}

						// The album pictures and topics come from the same response, under
						// "picture" and "subject".
						images = (List<AskImage>) gson.fromJson(response.optJSONObject("data")
								.optJSONArray("picture").toString(), new TypeToken<List<AskImage>>() {
						}.getType());
						themeData = (List<Theme>) gson.fromJson(response.optJSONObject("data")
								.optJSONArray("subject").toString(), new TypeToken<List<Theme>>() {
						}.getType());

						// Rebuilt on every index response so it carries the current username.
						productionViewCreater = new ProductionViewCreater(StudentDetailActivityV2.this,
								isSelf, member.username);

						// Display name prefers rname and falls back to username, the same rule as
						// in setIndexData.
						String name = member.username;
						if (!TextUtils.isEmpty(member.rname)) {
							name = member.rname;
						}
						infoAblumViewCreater.setBean(images, name, member.id);
						// A pending refresh is cleared only after fresh data is in, and the list
						// is redrawn once.
						if (indexNeedRefresh) {
							indexNeedRefresh = false;
							adapter.notifyDataSetChanged();
						}
					}
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {
				dismissLoadingDialog();
				System.out.println("get index error = " + arg0.getMessage());
				toast("网络异常");
				finish();
			}
		});
	}

	/**
	 * Fills the header from member. Grade index: grade 3 gives grades[2], while grades 0 and 1
	 * both give grades[0]. The category is shown with a separator only when dname is non-empty.
	 */
	private void setIndexData() {
		String name = member.rname;
		if (TextUtils.isEmpty(name)) {
			name = member.username;
		}
		userHolder.setText(R.id.tv_student_name, name)
				.setText(R.id.tv_grade, grades[(member.grade != 0 ? member.grade - 1 : member.grade) + 0] + "  ")
				.setText(R.id.tv_content, member.content).display(R.id.riv_avatar, member.face);
		if (!TextUtils.isEmpty(member.dname)) {
			userHolder.setText(R.id.tv_category, "|  " + member.dname);
		}

		// A custom background URL is downloaded and shown as is; without one, a blurred crop of
		// the avatar is used instead.
		if (!TextUtils.isEmpty(member.backgroundimgage)) {
			displayBackground();
		} else {
			getDefaultBackGround(member.face);
		}
		// Sex 0 shows the female icon, 1 the male icon, 2 hides the icon; any other value leaves
		// the view as it was.
		if (member.sex == 0) {
			userHolder.setImage(R.id.iv_student_sex, R.drawable.student_detail_female);
		} else if (member.sex == 1) {
			userHolder.setImage(R.id.iv_student_sex, R.drawable.student_detail_male);
		} else if (member.sex == 2) {
			userHolder.setVisibility(R.id.iv_student_sex, View.GONE);
		}
		// tv_btn_text is set only when not viewing oneself, so this seeds the buttons and the
		// focus store only for other students.
		if (tv_btn_text != null) {
			initButtons();
			changeDatabase();
		}

	}

	private HttpUtils_2 httpUtils;
	/**
	 * Written by background threads and by the upload path, and read by mHandler and onSucess; the
	 * last bitmap written is the one shown.
	 */
	private Bitmap blur;

	/**
	 * Downloads the background into the image directory as viewer id plus "bg.jpg", then decodes
	 * it on a new thread with a sample size sized to the screen width and a 250 dp height.
	 */
	private void displayBackground() {
		File file = new File(YiKaoApplication.GLOBAL_IMAGE_DIR, YiKaoApplication.getUserId_2() + "bg.jpg");
		httpUtils.download(member.backgroundimgage, file.getAbsolutePath(), new RequestCallBack<File>() {

			@Override
			public void onSuccess(ResponseInfo<File> arg0) {
				new Thread() {
					public void run() {
						int width = Util.getScreenWidth(StudentDetailActivityV2.this);
						int height = Util.dip2px(StudentDetailActivityV2.this, 250);
						BitmapFactory.Options options = new BitmapFactory.Options();
						// Bounds-only decoding reads the image size without allocating pixels, so
						// the sample size can be chosen before the real decode.
						options.inJustDecodeBounds = true;
						BitmapFactory.decodeFile(file.getAbsolutePath(), options);
						int imgWidth = options.outWidth;
						int imgHeight = options.outHeight;

						int scale = 1;
						int width_value = imgWidth / width;
						int height_value = imgHeight / height;

						// Integer ratios pick the larger reduction. With a 1080 px screen and a
						// 750 px header, a 3000x1500 image gives 2 and 2, so scale is 2; an
						// 800x600 image gives 0 and 0, so scale stays 1.
						if (width_value >= height_value && width_value > 1) {
							scale = width_value;
						}

						if (height_value > width_value && height_value > 1) {
							scale = height_value;
						}

						options.inSampleSize = scale;
						options.inJustDecodeBounds = false;
						System.out.println("scale = " + scale);
						if (!isRecycle) {
							blur = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
							// Bitmaps cannot be set on views from this thread, so the main-thread
							// handler applies blur.
							mHandler.sendEmptyMessage(0);
						}

					};
				}.start();
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {

			}
		});
	}

	/**
	 * Same download and sampling as displayBackground, but from the avatar URL into viewer id plus
	 * "default_bg.jpg", then crops and blurs the result.
	 */
	private void getDefaultBackGround(String url) {
		File file = new File(YiKaoApplication.GLOBAL_IMAGE_DIR, YiKaoApplication.getUserId_2()
				+ "default_bg.jpg");
		httpUtils.download(url, file.getAbsolutePath(), new RequestCallBack<File>() {

			@Override
			public void onSuccess(ResponseInfo<File> arg0) {
				new Thread() {
					public void run() {
						int width = Util.getScreenWidth(StudentDetailActivityV2.this);
						int height = Util.dip2px(StudentDetailActivityV2.this, 250);
						BitmapFactory.Options options = new BitmapFactory.Options();
						options.inJustDecodeBounds = true;
						BitmapFactory.decodeFile(file.getAbsolutePath(), options);
						int imgWidth = options.outWidth;
						int imgHeight = options.outHeight;

						int scale = 1;
						int width_value = imgWidth / width;
						int height_value = imgHeight / height;

						if (width_value >= height_value && width_value > 1) {
							scale = width_value;
						}

						if (height_value > width_value && height_value > 1) {
							scale = height_value;
						}

						options.inSampleSize = scale;
						options.inJustDecodeBounds = false;
						Bitmap bitmap = BitmapFactory
								.decodeFile(file.getAbsolutePath(), options);
						if (bitmap != null) {
							// 取图片左下四分之一区域做模糊背景
							int start_x = bitmap.getWidth() / 2;
							int start_y = bitmap.getHeight() / 2;
							// For a 400x300 decode the crop starts at x 0, y 150 and is 200x150,
							// which is then blurred with radius 25.
							blur = imageCrop.blurBitmap(
									Bitmap.createBitmap(bitmap, 0, start_y, start_x, start_y), 25);
							mHandler.sendEmptyMessage(0);
						}

					};
				}.start();
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {

			}
		});

	}

	/**
	 * Made during construction on the main thread, so handleMessage runs there; it reads blur when
	 * the message is handled, not when it is sent.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			userHolder.setBackgroundDrawable(R.id.layout, blur);
		};
	};

	/**
	 * Enables follow and styles it: 1 shows the followed style with no plus, 2 shows the follow
	 * style with "+". Needs ll_focus and ll_message, so it is called only when not viewing
	 * oneself.
	 */
	private void initButtons() {
		ll_focus.setEnabled(true);
		ll_focus.setClickable(true);
		if (member.isFoucs == 1) {
			ll_focus.setBackgroundResource(R.drawable.btn_selector_cancel_focus);
			tv_btn_text.setText("已关注");
			tv_plus.setText("");
		} else if (member.isFoucs == 2) {
			ll_focus.setBackgroundResource(R.drawable.btn_selector_focus);
			tv_btn_text.setText(" 关注");
			tv_plus.setText("+");
		}
		ll_focus.setOnClickListener(this);
		ll_message.setOnClickListener(this);
	}

	/**
	 * 将当前用户的关注状态写入数据库，没有记录则新增，否则更新
	 */
	private void changeDatabase() {
		// The row key is the viewer id joined directly to member.id, e.g. "12" and "34" give
		// "1234".
		Cursor cursor = getContentResolver().query(queryUri, new String[] { "isFocus" }, "identity=?",
				new String[] { YiKaoApplication.getUserId_2() + member.id }, null);

		// An empty cursor means no stored row yet, so one is inserted; otherwise only isFocus is
		// updated.
		if (!cursor.moveToFirst()) {
			ContentValues cv = new ContentValues();
			cv.put("identity", YiKaoApplication.getUserId_2() + member.id);
			cv.put("isFocus", member.isFoucs);
			getContentResolver().insert(insertuUri, cv);
		} else {
			System.out.println("updata database");
			ContentValues cv = new ContentValues();
			System.out.println("updata isFoucus to = " + member.isFoucs);
			cv.put("isFocus", member.isFoucs);
			getContentResolver().update(updateUri, cv, "identity=?",
					new String[] { YiKaoApplication.getUserId_2() + member.id });
		}
	}

	/**
	 * Saves the current tab's position as first visible row plus 2, then pins or unpins the tab
	 * strip. The threshold is the action bar height plus 2: with a 100 px bar it is 102, so a tab
	 * row whose top is at 80 pins the strip and one at 150 does not.
	 */
	@Override
	public void onScroll(int scrollY) {
		int temp = sxlv.getFirstVisiblePosition();
		switch (currentType) {
		case 0:
			tempPosition1 = temp + 2;
			break;
		case 1:
			tempPosition2 = temp + 2;
			break;
		case 2:
			tempPosition3 = temp + 2;
			break;
		case 3:
			tempPosition4 = temp + 2;
			break;
		default:
			break;
		}
		if (layout_teacher_center_tab_layout != null) {
			// max with scrollY keeps the strip unpinned while the list reports no scroll past the
			// tab row.
			int mBuyLayout2ParentTop = Math.max(scrollY, layout_teacher_center_tab_layout.getTop());
			final int actionBarHeight = actionBar.getHeight() - 10 + 12;
			if (mBuyLayout2ParentTop <= actionBarHeight) {
				actionBar.setBackgroundResource(R.color.app_theme_actionbar_color);
				title.setVisibility(View.VISIBLE);
				line.setBackgroundColor(getResources().getColor(R.color.line_color));
				globalTab.scrollToPosition(currentType);
				// Places the pinned strip's frame directly below the action bar, its own height
				// tall.
				top_layout_teacher_center_tab_layout.layout(0, actionBarHeight,
						top_layout_teacher_center_tab_layout.getWidth(),
						top_layout_teacher_center_tab_layout.getHeight() + actionBarHeight);
				globalTab.setVisibility(View.VISIBLE);

			} else {
				actionBar.setBackgroundResource(0);
				title.setVisibility(View.GONE);
				line.setBackgroundResource(0);
				globalTab.setVisibility(View.INVISIBLE);
				globalTab.setClickable(false);
				tab.setVisibility(View.VISIBLE);
				tab.scrollToPosition(currentType);
			}

			// When the list has scrolled and the tab row's top has gone above the list, the bar is
			// made opaque and the pinned strip shown, whatever the branch above chose.
			if (scrollY <= 0 || layout_teacher_center_tab_layout.getTop() >= 0) {
			} else {
				actionBar.setBackgroundResource(R.color.app_theme_actionbar_color);
				title.setVisibility(View.VISIBLE);
				line.setBackgroundColor(getResources().getColor(R.color.line_color));
				globalTab.setVisibility(View.VISIBLE);
			}
		}
	}

	private StudentDetailAdapter adapter;
	private ImageCrop imageCrop;
	private QiNiuUploadUtils qiNiuUploadUtils;
	/**
	 * Latest compressed picked image; onSucess shows it as the avatar after an avatar upload.
	 */
	private Bitmap bitmap;
	private File file;
	/**
	 * Values for uploadType; they choose the upload call in getToken and which header views
	 * onSucess updates.
	 */
	private static final int UPLOAD_BG = 12;
	private static final int UPLOAD_FACE = 13;

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Pull-to-refresh is disabled in initView; if this still runs, it stops the indicator and
	 * calls the adapter's pull-down handler, which does nothing.
	 */
	@Override
	public void onRefresh() {
		sxlv.stopRefresh();
		adapter.onPullDownToRefresh(null);
	}

	/**
	 * Load-more advances the asks or works page through the adapter.
	 */
	@Override
	public void onLoadMore() {
		adapter.onPullUpToRefresh(null);
	}

	/**
	 * Lays out rows per tab: position 0 is always the header and 1 the tab row, and the remaining
	 * rows depend on currentType and that tab's data.
	 */
	private class StudentDetailAdapter extends AbstBaseAdapter implements
			PullToRefreshBase.OnRefreshListener2<ScrollView>, View.OnClickListener {

		/**
		 * Page numbers start at 0 and are raised by onPullUpToRefresh before each next-page fetch.
		 */
		private int productionPage = 0;
		private int askPage = 0;
		/**
		 * Public so onActivityResult and DelPicWorkReceiver can remove works directly.
		 */
		public List<Production> productions = new ArrayList<Production>();
		/**
		 * Null until fetched; loadData treats null as "partners not loaded yet".
		 */
		private Partner partner;

		public StudentDetailAdapter(Context context) {
			super(context);
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		/**
		 * Asks: 3 fixed rows plus the asks, or 4 with the empty row (5 asks give 8). Partners: 3.
		 * Works: 2 plus the works, or 3 with the empty row. Info: 4 (header, tab, base info,
		 * album).
		 */
		@Override
		public int getCount() {
			int count = 4;
			switch (currentType) {
			case 0:
				if (!asks.isEmpty()) {
					count = asks.size() + 3;
				}
				break;
			case 1:
				count = 3;
				break;
			case 2:
				if (productions.isEmpty()) {
					count = 3;
				} else {
					count = productions.size() + 2;
				}
				break;
			case 3:
				break;
			default:
				count = 2;
				break;
			}
			return count;

		}

		/**
		 * The view-type constants reach 11, and the list needs types in 0 to count minus 1, so 12
		 * covers them all.
		 */
		@Override
		public int getViewTypeCount() {
			return 12;
		}

		/**
		 * Maps tab and position to a row type, e.g. on the asks tab with asks present, position 5
		 * is an ask row that shows asks.get(2).
		 */
		@Override
		public int getItemViewType(int position) {
			int itemViewType = ADAPTER_VIEW_TYPE_USER_TOP;
			switch (currentType) {
			case 0:
				switch (position) {
				case 0:
					itemViewType = ADAPTER_VIEW_TYPE_USER_TOP;
					break;
				case 1:
					itemViewType = ADAPTER_VIEW_TYPE_TAB;
					break;
				case 2:
					itemViewType = ADAPTER_VIEW_TYPE_ASK_DIVIDER;
					break;
				default:
					if (asks.isEmpty()) {
						itemViewType = ADAPTER_VIEW_TYPE_ASK_EMPTY;
					} else {
						itemViewType = ADAPTER_VIEW_TYPE_ASK;
					}
					break;
				}
				break;
			case 1:
				switch (position) {
				case 0:
					itemViewType = ADAPTER_VIEW_TYPE_USER_TOP;
					break;
				case 1:
					itemViewType = ADAPTER_VIEW_TYPE_TAB;
					break;
				case 2:
					itemViewType = ADAPTER_VIEW_TYPE_PARTNER;
					break;
				default:
					break;
				}
				break;
			case 2:
				switch (position) {
				case 0:
					itemViewType = ADAPTER_VIEW_TYPE_USER_TOP;
					break;
				case 1:
					itemViewType = ADAPTER_VIEW_TYPE_TAB;
					break;
				default:
					if (productions.isEmpty()) {
						itemViewType = ADAPTER_VIEW_TYPE_PRODUCTION_EMPTY;
					} else {
						itemViewType = ADAPTER_VIEW_TYPE_PRODUCTION;
					}
					break;
				}
				break;
			case 3:
				switch (position) {
				case 0:
					itemViewType = ADAPTER_VIEW_TYPE_USER_TOP;
					break;
				case 1:
					itemViewType = ADAPTER_VIEW_TYPE_TAB;
					break;
				case 2:
					itemViewType = ADAPTER_VIEW_TYPE_BASE_INFO;
					break;
				case 3:
					itemViewType = ADAPTER_VIEW_TYPE_ABLUM;
					break;
				default:
					itemViewType = ADAPTER_VIEW_TYPE_USER_TOP;
					break;
				}
				break;
			default:
				itemViewType = ADAPTER_VIEW_TYPE_USER_TOP;
				break;
			}
			return itemViewType;
		}

		/**
		 * Header and tab rows reuse convertview; divider and empty rows are inflated fresh each
		 * time.
		 */
		@Override
		public View getView(int position, View convertview, ViewGroup parent) {
			View result = null;
			int itemType = getItemViewType(position);
			if (itemType == ADAPTER_VIEW_TYPE_USER_TOP) {
				userHolder = ViewHolder.get(mContext, convertview, parent,
						R.layout.layout_student_detail_top, position);
				if (isSelf) {
					userHolder.setOnClickListener(R.id.iv_background, this);
					userHolder.setOnClickListener(R.id.riv_avatar, this);
					userHolder.setOnClickListener(R.id.layout, this);
				}

				// The adapter is attached only after member is parsed, so this one-time header
				// fill sees loaded data.
				if (isFirst) {
					isFirst = false;
					setIndexData();
				}
				result = userHolder.getConvertView();
			} else if (itemType == ADAPTER_VIEW_TYPE_TAB) {
				// The tab row is set up only when first inflated; a recycled row keeps its
				// configured strip, which onScroll reads through layout_teacher_center_tab_layout
				// and tab.
				if (convertview == null) {
					convertview = inflater.inflate(R.layout.layout_teacher_center_tab_layout, parent,
							false);
					layout_teacher_center_tab_layout = convertview;
					tab = (PagerSlidingTabStrip) convertview.findViewById(R.id.navigation);
					tab.setShouldExpand(true);
					tab.setTabPaddingLeftRight(5);
					tab.addTextTab("交流", "拍档", "作品", "资料");
					tab.setSelectedTextColor(getResources()
							.getColor(R.color.app_theme_blue_font_color));
					tab.setDividerColor(getResources().getColor(R.color.line_color));
					DisplayMetrics dm = getResources().getDisplayMetrics();
					tab.setIndicatorHeight((int) TypedValue.applyDimension(
							TypedValue.COMPLEX_UNIT_DIP, (float) 2.2, dm));
					tab.setUnderlineHeight((int) TypedValue.applyDimension(
							TypedValue.COMPLEX_UNIT_DIP, 0, dm));
					tab.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, dm));
					tab.setIndicatorColor(getResources().getColor(R.color.app_theme_blue_font_color));
					tab.setTabBackground(0);
					tab.setBackgroundColor(Color.parseColor("#f9f9f9"));
					tab.notifyDataSetChangedNoAdapter();
					// Same switching logic as the pinned strip's callback in initView.
					tab.setCallback(new PagerSlidingTabStrip.Callback() {

						@Override
						public void onItemClick(View v, int position) {
							currentType = position;
							if (currentType == 1 || currentType == 3) {
								sxlv.disablePullLoad();
							} else {
								sxlv.setPullLoadEnable(StudentDetailActivityV2.this);
							}
							notifyDataSetChanged();
							loadData();
						}
					});
				}
				result = convertview;
			} else if (itemType == ADAPTER_VIEW_TYPE_PARTNER) {
				// The partner row shows member's fans, follow and groups counts; the partner list
				// itself reaches partnerViewCreater through setData.
				result = partnerViewCreater.getView(convertview, member.fans, member.follow,
						member.groups);
			} else if (itemType == ADAPTER_VIEW_TYPE_PRODUCTION) {
				// Works start at row 2, so position 2 shows productions.get(0); asks start at row
				// 3, so position 3 shows asks.get(0).
				result = productionViewCreater.getView(this.productions.get(position - 2), convertview,
						position - 2);
			} else if (itemType == ADAPTER_VIEW_TYPE_BASE_INFO) {
				result = infoBaseViewCreater.getView(convertview);
			} else if (itemType == ADAPTER_VIEW_TYPE_ABLUM) {
				result = infoAblumViewCreater.getView(convertview);
			} else if (itemType == ADAPTER_VIEW_TYPE_ASK) {
				result = creator.getView(asks.get(position - 3), convertview);
			} else if (itemType == ADAPTER_VIEW_TYPE_ASK_DIVIDER) {
				result = View.inflate(StudentDetailActivityV2.this, R.layout.item_student_ask_header, null);
			} else if (itemType == ADAPTER_VIEW_TYPE_ASK_EMPTY) {
				// An empty list has nothing to page, so load-more is switched off while it shows.
				sxlv.disablePullLoad();
				result = View.inflate(StudentDetailActivityV2.this, R.layout.layout_empty, null);
			} else if (itemType == ADAPTER_VIEW_TYPE_PRODUCTION_EMPTY) {
				sxlv.disablePullLoad();
				result = View.inflate(StudentDetailActivityV2.this, R.layout.layout_empty, null);
			}
			return result;
		}

		/**
		 * Fetches the current tab only when it has no data yet; otherwise redraws and scrolls back
		 * to that tab's saved position. The info tab has no fetch and only redraws once member is
		 * set.
		 */
		public void loadData() {
			switch (currentType) {
			case 0:
				if (asks.isEmpty()) {
					getAskData();
				} else {
					notifyDataSetChanged();
					sxlv.smoothScrollToPosition(tempPosition1);
				}
				break;
			case 1:
				if (partner == null) {
					getPartnerData();
				} else {
					notifyDataSetChanged();
					sxlv.smoothScrollToPosition(tempPosition2);
				}
				break;
			case 2:
				if (productions.isEmpty()) {
					getProductionData();
				} else {
					notifyDataSetChanged();
					sxlv.smoothScrollToPosition(tempPosition3);
				}
				break;
			case 3:
				if (member != null) {
					notifyDataSetChanged();
					sxlv.smoothScrollToPosition(tempPosition4);
				}
				break;
			default:
				break;
			}
		}

		/**
		 * Shows the loading dialog only for the first page and appends each page to productions. A
		 * page of fewer than 10 items is taken as the last one: 7 items switch load-more off, 10
		 * keep it on.
		 */
		private void getProductionData() {
			if (productionPage == 0) {
				showLoadingDialog();
			}
			String requestUrl = UrlConstants.MY_WORK + "&id=" + studentId + "&p=" + productionPage;
			RequestUtils.requesGet(requestUrl, new Response.Listener<JSONObject>() {

				@Override
				public void onResponse(JSONObject response) {
					dismissLoadingDialog();
					if (response != null) {
						if (response.optBoolean("success")) {
							Gson gson = new Gson();
							List<Production> data = gson.fromJson(response.optJSONArray("data")
									.toString(), new TypeToken<List<Production>>() {
							}.getType());
							productions.addAll(data);
							notifyDataSetChanged();
							if (data.size() < 10) {
								sxlv.disablePullLoad();
							} else {
								sxlv.setPullLoadEnable(StudentDetailActivityV2.this);
							}
						}
					}
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError arg0) {
					dismissLoadingDialog();
					System.out.println("get partner error = " + arg0.getMessage());
				}
			});
		}

		/**
		 * One unpaged request; the result goes to partner and to partnerViewCreater.
		 */
		private void getPartnerData() {
			showLoadingDialog();
			String requestUrl = UrlConstants.PARTNER + "&mid=" + YiKaoApplication.getUserId_2()
					+ "&id=" + studentId;
			RequestUtils.requesGet(requestUrl, new Response.Listener<JSONObject>() {

				@Override
				public void onResponse(JSONObject response) {
					dismissLoadingDialog();
					if (response != null) {
						if (response.optBoolean("success")) {
							Gson gson = new Gson();
							partner = gson.fromJson(response.optJSONObject("data").toString(),
									new TypeToken<Partner>() {
									}.getType());
							partnerViewCreater.setData(partner);
						}
					}
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError arg0) {
					dismissLoadingDialog();
					System.out.println("get partner error = " + arg0.getMessage());
				}
			});
		}

		/**
		 * Same paging rule as works: each page is appended to asks, and fewer than 10 items switch
		 * load-more off.
		 */
		private void getAskData() {
			String requestUrl = UrlConstants.MY_ASK + "&id=" + studentId + "&p=" + askPage + "&mid="
					+ YiKaoApplication.getUserId_2();
			RequestUtils.requesGet(requestUrl, new Response.Listener<JSONObject>() {

				@Override
				public void onResponse(JSONObject response) {
					dismissLoadingDialog();
					if (response != null) {
						if (response.optBoolean("success")) {
							Gson gson = new Gson();
							List<Ask> data = gson.fromJson(response.optJSONArray("data").toString(),
									new TypeToken<List<Ask>>() {
									}.getType());
							asks.addAll(data);
							notifyDataSetChanged();
							if (data.size() < 10) {
								sxlv.disablePullLoad();
							} else {
								sxlv.setPullLoadEnable(StudentDetailActivityV2.this);
							}
						}
					}
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError arg0) {
					dismissLoadingDialog();
					System.out.println("get ask error = " + arg0.getMessage());

				}
			});
		}

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		}

		/**
		 * Asks and works advance their page and fetch it; other tabs fall through to loadData,
		 * which fetches only when that tab has no data.
		 */
		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
			switch (currentType) {
			case 0:
				askPage++;
				getAskData();
				return;
			case 2:
				productionPage++;
				getProductionData();
				return;
			default:
				break;
			}
			loadData();
		}

		/**
		 * These listeners are set only on one's own profile: background or header area opens the
		 * background picker, the avatar opens the fixed-ratio picker.
		 */
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.layout:
				imageCrop.showDialog("更换背景图");
				break;
			case R.id.iv_background:
				imageCrop.showDialog("更换背景图");
				break;
			case R.id.riv_avatar:
				imageCrop.showFixedDialog("更换头像");
				break;
			default:
				break;
			}
		}

	}

	/**
	 * Request 3 with RESULT_OK removes the returned work; result code 6 on any request refetches
	 * the profile and broadcasts a refresh for this student. The request-code switch below runs
	 * afterwards in every case.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 3:
				int currentPosition = data.getIntExtra("position", -1);
				// -1 means no position was returned, so nothing is removed.
				if (currentPosition != -1) {
					System.out.println("receive position = " + currentPosition);
					adapter.productions.remove(currentPosition);
					adapter.notifyDataSetChanged();
				}
				break;

			default:
				break;
			}
		} else if (resultCode == 6) {
			getIndexData();
			Intent intent = new Intent("com.garleria.yikaojiuguo.indexrefresh");
			intent.putExtra("id", studentId);
			sendBroadcast(intent);
		}
		switch (requestCode) {
		// Camera background: compress the camera file, blur it with radius 25, save it to the
		// cropped path, then request a background token; getToken finishes the upload.
		case 1001:
			if (resultCode == RESULT_OK) {
				showLoadingDialog("正在压缩图片...");
				new Thread() {
					public void run() {
						bitmap = Util.getCompressedBitmap(StudentDetailActivityV2.this,
								YiKaoApplication.GLOBAL_IMAGE_DIR + "camera.jpg");
						blur = imageCrop.blurBitmap(bitmap, 25);
						file = BitmapToFile.saveBitmap(blur, YiKaoApplication.GLOBAL_CROPPED_PATH);
						String requestUrl = UrlConstants.GET_BG_TOKEN + "&mid="
								+ YiKaoApplication.getUserId_2();
						uploadType = UPLOAD_BG;
						qiNiuUploadUtils.getToken(requestUrl);
					};
				}.start();
			}
			break;
		// Gallery background: the file path comes from the media store's DATA column, and GIF
		// files are refused with a toast.
		case 1002:
			if (resultCode == RESULT_OK && data != null) {
				Uri originalUri = data.getData();
				getContentResolver();
				String[] proj = { MediaStore.Images.Media.DATA };
				Cursor cursor = managedQuery(originalUri, proj, null, null, null);
				// 获得用户选择的图片的索引值
				int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				// 将光标移至开头 ，这个很重要，不小心很容易引起越界
				cursor.moveToFirst();
				// 最后根据索引值获取图片路径
				String path = cursor.getString(column_index);
				// 是否是GIF
				if (path.endsWith(".gif")) {
					toast("请选择图片");
				} else {
					showLoadingDialog("正在压缩图片...");
					new Thread() {
						public void run() {
							bitmap = Util.getCompressedBitmap(StudentDetailActivityV2.this,
									UriParser.getImageAbsolutePath(StudentDetailActivityV2.this,
											data.getData()));
							blur = imageCrop.blurBitmap(bitmap, 25);
							file = BitmapToFile
									.saveBitmap(blur, YiKaoApplication.GLOBAL_CROPPED_PATH);
							String requestUrl = UrlConstants.GET_BG_TOKEN + "&mid="
									+ YiKaoApplication.getUserId_2();
							uploadType = UPLOAD_BG;
							qiNiuUploadUtils.getToken(requestUrl);
						};
					}.start();
				}

			}
			break;
		// Avatar crop result: checks only that data is non-null, then compresses the cropped file
		// and requests a token with media type 8. An OutOfMemoryError during compression is
		// caught, and the token request still goes out.
		case 1003:
			if (data != null) {
				try {
					bitmap = Util.getCompressedBitmap(StudentDetailActivityV2.this,
							YiKaoApplication.GLOBAL_CROPPED_PATH);
					file = BitmapToFile.saveBitmap(bitmap, YiKaoApplication.GLOBAL_CROPPED_PATH);
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
				}
				String requestUrl = UrlConstants.GET_OTHER_TOKEN + "&mid="
						+ YiKaoApplication.getUserId_2() + "&mediatype=8";
				uploadType = UPLOAD_FACE;
				qiNiuUploadUtils.getToken(requestUrl);
				if (!this.isLogin()) {
					return;
				}
			}
			break;
		// Gallery photo for the avatar, sent to a 1:1 crop; the camera case below does the same.
		case 1004:
			if (resultCode == RESULT_OK && data != null) {
				Uri originalUri = data.getData();
				Util.doFixedCropPhotoImage(this, originalUri, imageCrop, 1, 1);
			}
			break;
		case 1005:
			if (resultCode == RESULT_OK) {
				Util.doFixedCropCameraImage(imageCrop, 1, 1);// 相机后裁剪
			}
			break;
		}
	}

	/**
	 * A refresh broadcast received while away is acted on here, so the profile is refetched once
	 * on return.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (indexNeedRefresh) {
			getIndexData();
		}
	}

	/**
	 * Only flags the refresh; the fetch waits for onResume. onSucess broadcasts the viewer's id,
	 * so one's own profile flags itself too.
	 */
	private class IndexRefreshReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context arg0, Intent arg1) {
			String refreshId = arg1.getStringExtra("id");
			if (studentId.equals(refreshId)) {
				indexNeedRefresh = true;
			}
		}

	}

	/**
	 * Unregisters both receivers and the observer and nulls each field, so none is unregistered
	 * twice.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (indexRefreshReceiver != null) {
			unregisterReceiver(indexRefreshReceiver);
			indexRefreshReceiver = null;
		}
		if (delPicWorkReceiver != null) {
			unregisterReceiver(delPicWorkReceiver);
			delPicWorkReceiver = null;
		}
		if (myObserver != null) {
			getContentResolver().unregisterContentObserver(myObserver);
			myObserver = null;
		}
	}

	/**
	 * On a change, reads the stored isFocus for viewer id plus studentId and, when a row exists,
	 * copies it into member and restyles the buttons on other students' profiles.
	 */
	private class MyObserver extends ContentObserver {

		public MyObserver(Handler handler) {
			super(handler);
		}

		@Override
		public void onChange(boolean selfChange) {
			Cursor cursor = getContentResolver().query(queryUri, new String[] { "isFocus" }, "identity=?",
					new String[] { YiKaoApplication.getUserId_2() + studentId }, null);
			if (cursor.moveToFirst()) {
				member.isFoucs = cursor.getInt(cursor.getColumnIndex("isFocus"));
				if (tv_btn_text != null) {
					initButtons();
				}
			}
			cursor.close();
			super.onChange(selfChange);
		}
	}

	/**
	 * Opens the topic; comment opens the same screen with true instead of false.
	 */
	@Override
	public void itemClick(Theme theme) {
		Intent intent = CircleDetailActivity.newIntent(theme.id, false);
		startActivity(intent);
	}

	private UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");

	/**
	 * Sets the same topic content on seven share targets, then sets up the controller and opens
	 * the share panel.
	 */
	@Override
	public void share(Theme theme) {
		// QQ
		initContent(theme, new QQShareContent());
		// 微信
		initContent(theme, new WeiXinShareContent());
		// 朋友圈
		initContent(theme, new CircleShareContent());
		// 人人
		initContent(theme, new RenrenShareContent());
		// qq空间
		initContent(theme, new QZoneShareContent());
		// 腾讯微博
		initContent(theme, new TencentWbShareContent());
		// 新浪微博
		initContent(theme, new SinaShareContent());
		Util.initUMController((Activity) mContext, mController);
		mController.openShare((Activity) mContext, false);

	}

	@Override
	public void comment(Theme theme) {
		Intent intent = CircleDetailActivity.newIntent(theme.id, true);
		startActivity(intent);
	}

	/**
	 * The caller must have disabled the view and stored an ObjectAnimator as its tag; both
	 * callbacks re-enable it and end that animation. On a response the like flips, e.g. isZan
	 * false with zan 4 becomes true with zan 5 and the liked colour and icon.
	 */
	@Override
	public void like(final Theme theme, View v) {
		String urlString = null;
		try {
			urlString = UrlConstants.LIKE_V7 + "&mid=" + YiKaoApplication.getUserId_2() + "&username="
					+ URLEncoder.encode(YiKaoApplication.getUserName(), "UTF-8") + "&id=" + theme.id
					+ "&eid=" + YiKaoApplication.getMajorCategory() + "&provice="
					+ URLEncoder.encode(YiKaoApplication.getProvince(), "UTF-8") + "&city="
					+ URLEncoder.encode(YiKaoApplication.getCity(), "UTF-8") + "&uid="
					+ theme.userInfo.studentId;
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		final View _temp = v;
		RequestUtils.requesGet(urlString, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject arg0) {
				_temp.setEnabled(true);
				ObjectAnimator anim = (ObjectAnimator) _temp.getTag();
				anim.end();
				ImageTextView imageTextView = (ImageTextView) _temp;
				if (theme.isZan) {
					theme.zan--;
				} else {
					theme.zan++;
				}
				theme.isZan = !theme.isZan;
				if (theme.isZan) {
					imageTextView.setTextColor(mContext.getResources().getColor(
							R.color.answer_text_pressed_color));
					imageTextView.setImageResource(R.drawable.private_like);
				} else {
					imageTextView.setTextColor(AskDetailActivity.getDarkColor(mContext));
					imageTextView.setImageResource(R.drawable.private_dislike_v2);
				}
				imageTextView.setText("" + theme.zan);

			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {
				_temp.setEnabled(true);
				ObjectAnimator anim = (ObjectAnimator) _temp.getTag();
				anim.end();
			}
		});

	}

	/**
	 * rid is the picked item plus 1, so the first reason sends 1 and "other" sends 2; there is no
	 * error listener.
	 */
	@Override
	public void report(final Theme theme) {
		String items[] = { "不健康/色情内容", "其他" };
		new AlertDialog.Builder(mContext).setItems(items, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				String urlString = UrlConstants.REPORT_CIRCLE + "&mid="
						+ YiKaoApplication.getUserId_2() + "&id=" + theme.id + "&rid=" + (which + 1)
						+ "&etype=1";
				RequestUtils.requesGet(urlString, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject arg0) {
						ToastUtil.showToast(mContext, "举报成功");
					}
				}, null);
			}
		}).show();

	}

	/**
	 * Uses the topic's first image when it has any, else the launcher icon, and a target URL
	 * ending in the topic id.
	 */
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

	/**
	 * Set before each token request and read by getToken and onSucess.
	 */
	private int uploadType;

	/**
	 * An avatar upload shows the compressed bitmap; a background upload shows the blurred image in
	 * both the background view and the header layout. It then broadcasts a refresh for the
	 * viewer's id so screens showing that profile refetch.
	 */
	@Override
	public void onSucess(String fileUrl, JSONObject jsonObject) {
		dismissLoadingDialog();
		if (uploadType == UPLOAD_FACE) {
			userHolder.setBitmap(R.id.riv_avatar, bitmap);
		} else {
			userHolder.setBitmap(R.id.iv_background, blur);
			userHolder.setBackgroundDrawable(R.id.layout, blur);

		}
		Intent intent = new Intent("com.garleria.yikaojiuguo.indexrefresh");
		intent.putExtra("id", YiKaoApplication.getUserId_2());
		sendBroadcast(intent);
	}

	@Override
	public void onError(int errorCode, String msg) {
		dismissLoadingDialog();
		toast("上传失败");
	}

	@Override
	public void onProgress(int percent) {

	}

	@Override
	public void onCancel() {

	}

	private DelPicWorkReceiver delPicWorkReceiver;

	/**
	 * Without a success flag only the dialog closes. Avatar uploads use the media-type-8 call;
	 * backgrounds use the default call, both with the token from "data".
	 */
	@Override
	public void getToken(JSONObject jsonObject) {
		dismissLoadingDialog();
		if (jsonObject != null) {
			if (jsonObject.optBoolean("success")) {
				showLoadingDialogDisCancle("正在上传...");
				if (uploadType == UPLOAD_FACE) {
					qiNiuUploadUtils.uploadFile(8, jsonObject.optString("data"));
				} else {
					qiNiuUploadUtils.uploadFile(jsonObject.optString("data"));
				}

			}
		}

	}

	/**
	 * The broadcast carries the student id, the work index as a string, and a picture index. A
	 * work with one picture is removed whole; otherwise the picture is removed if its index is in
	 * range, e.g. index 1 of 3 leaves 2. A bad number or out-of-range work index is ignored.
	 */
	private class DelPicWorkReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String id = intent.getStringExtra("id");
			if (studentId.equals(id)) {
				String current_position = intent.getStringExtra("current_position");
				int item_position = intent.getIntExtra("item_position", -1);
				int position;
				try {
					position = Integer.parseInt(current_position);
				} catch (NumberFormatException e) {
					return;
				}
				if (adapter == null || position < 0 || position >= adapter.productions.size()) {
					return;
				}
				Production production = adapter.productions.get(position);
				if (production.picture.size() == 1) {
					adapter.productions.remove(position);
					adapter.notifyDataSetChanged();
				} else if (item_position >= 0 && item_position < production.picture.size()) {
					production.picture.remove(item_position);
					adapter.notifyDataSetChanged();
				}
			}
		}
	}
}
