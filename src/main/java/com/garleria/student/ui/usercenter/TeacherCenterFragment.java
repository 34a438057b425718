/*
 * Shows a teacher's personal center: a profile header, follow and fan counts, and a set of entries
 * that open other screens. In onViewCreated the fragment registers with NewMsgController, injects
 * the annotated views, binds click listeners in initRootView and registers two broadcast
 * receivers. Each onResume reloads the profile through getUserInfo when logged in and asks the
 * controller to check for messages, which calls back showNewMsgTip or hideNewMsgTip. Every click
 * goes through onClick, which routes by view id; only the two settings entries skip the login
 * check. onDestroy unregisters both receivers and removes the fragment from the controller.
 */
package com.garleria.student.ui.usercenter;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.garleria.lib.utils.LogUtils;
import com.garleria.lib.volley.Response;
import com.garleria.student.R;
import com.garleria.student.app.YiKaoApplication;
import com.garleria.student.bean.User;
import com.garleria.student.easemob.activity.ChatAllHistoryActivity;
import com.garleria.student.support.network.ObjectRequest;
import com.garleria.student.support.utils.PrefHelper;
import com.garleria.student.support.utils.RegisterReceiverUtils;
import com.garleria.student.support.utils.StringConstants;
import com.garleria.student.support.utils.UrlConstants;
import com.garleria.student.support.utils.Util;
import com.garleria.student.ui.base.BaseFragment;
import com.garleria.student.ui.customui.RoundAngleAvatarImageView;
import com.garleria.student.ui.global.WebviewActivity;
import com.garleria.student.ui.group.MyGroupActivity;
import com.garleria.student.ui.lesson.MyLessonActivity;
import com.garleria.student.ui.lesson.TeacherMyWalletActivity;
import com.garleria.student.ui.setting.TeacherSettingActivity;
import com.garleria.student.ui.setting.newmsg.NewMsgController;
import com.garleria.student.ui.setting.newmsg.NewMsgInterface;
import com.garleria.student.ui.social.IncludeFragmentActivity;
import com.garleria.student.ui.usercenter.institutions.AddInstitution;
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

import java.util.Date;

/**
 * A single onClick handles every clickable view, and NewMsgInterface lets NewMsgController toggle
 * the message tip on this fragment.
 */
public class TeacherCenterFragment extends BaseFragment implements
		View.OnClickListener, NewMsgInterface {
	/**
	 * Log tag for LogUtils and Log calls in this class.
	 */
	private static final String TAG = "TeacherCenterFragment";
	private ImageView avatar_iv;
	private LinearLayout collection_ll;
	private TextView colletion_tv;
	private TextView nick_tv;
	/**
	 * Holds the last non-null user from getUserInfo and stays null until the first response
	 * arrives; the add-organisation click reads its orgstatus.
	 */
	private User mUser;
	private LinearLayout myresume;
	private ImageView setting_iv;

	// 粉丝数,关注数
	private TextView focus_num_tv, fans_num_tv;
	// 粉丝,关注的外层布局
	private LinearLayout focus_ll, fans_ll;

	// 邀请
	@ViewInject(R.id.invite_teacheruser_center_ll)
	private LinearLayout invite_lLayout;

	/**
	 * One of two settings entries; onClick opens TeacherSettingActivity from either one without
	 * requiring login.
	 */
	@ViewInject(R.id.setting_teacher_user_center_tv)
	private TextView setting_teacher_user_center_tv;

	/**
	 * Creates the fragment with no arguments bundle, so all state comes from the application and
	 * preferences.
	 */
	public static TeacherCenterFragment getInstance() {
		TeacherCenterFragment fragment = new TeacherCenterFragment();
		return fragment;
	}

	/**
	 * The root is not attached here; views are bound later in onViewCreated.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_teacher_center, container,
				false);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Each receiver is null if onViewCreated never ran, so the checks stop unregisterReceiver
		// from being called with null.
		if (receiver != null) {
			mContext.unregisterReceiver(receiver);
		}
		if (TeacherCenterReceiver != null) {
			mContext.unregisterReceiver(TeacherCenterReceiver);
		}
		// Pairs with addNewMsgInterface in onViewCreated, so the controller stops calling back
		// into a destroyed fragment.
		NewMsgController.getInstance().removeNewMsgInterface(this);
	}
	@ViewInject(R.id.answer_fragment_teacher_user_centerv7_ll)
	private LinearLayout answer_fragment_teacher_user_centerv7_ll;
	/**
	 * Badge container and count text for recent applications; only the receiver's case 5 shows,
	 * hides or fills them.
	 */
	@ViewInject(R.id.apply_dot_message_fragment_teacheruser_centerv7_fl)
	private FrameLayout apply_dot_message_fragment_teacheruser_centerv7_fl;
	@ViewInject(R.id.apply_dot_message_fragment_teacheruser_centerv7_tv)
	private TextView apply_dot_message_fragment_teacheruser_centerv7_tv;
	@ViewInject(R.id.apply_teacheruser_center_ll)
	private LinearLayout apply_teacheruser_center_ll;
	@ViewInject(R.id.avatar_fragment_teacher_user_centerv7_iv)
	private RoundAngleAvatarImageView avatar_fragment_teacher_user_centerv7_iv;
	@ViewInject(R.id.category_fragment_user_centerv7_tv)
	private TextView category_fragment_user_centerv7_tv;
	@ViewInject(R.id.counsel_teacheruser_center_ll)
	private LinearLayout counsel_teacheruser_center_ll;

	/**
	 * Serves as the new-message tip; showNewMsgTip and hideNewMsgTip only switch its visibility.
	 */
	@ViewInject(R.id.count_course_fragment_user_centerv7_tv)
	private TextView count_course_fragment_user_centerv7_tv;

	@ViewInject(R.id.fans_fragment_teacher_user_centerv7_ll)
	private LinearLayout fans_fragment_teacher_user_centerv7_ll;
	@ViewInject(R.id.focus_fragment_teacher_user_centerv7_ll)
	private LinearLayout focus_fragment_teacher_user_centerv7_ll;
	@ViewInject(R.id.group_teacheruser_center_ll)
	private LinearLayout group_teacheruser_center_ll;
	@ViewInject(R.id.history_fragment_user_centerv7_ll)
	private LinearLayout history_fragment_user_centerv7_ll;
	@ViewInject(R.id.integral_teacheruser_center_ll)
	private LinearLayout integral_teacheruser_center_ll;
	@ViewInject(R.id.integral_teacheruser_center_tv)
	private TextView integral_teacheruser_center_tv;
	/**
	 * Add-organisation entry; onClick opens AddInstitution only when the loaded user has orgstatus
	 * 0.
	 */
	@ViewInject(R.id.ll_add_org)
	private LinearLayout ll_add_org;

	/**
	 * Listens for the TeacherCenterFragmentMsgBroadcastReceiver action and updates the
	 * recent-application badge.
	 */
	private NewMessageResponseInTeacherCenterFragment TeacherCenterReceiver;
	@ViewInject(R.id.message_fragment_teacher_user_centerv7_ll)
	private LinearLayout message_fragment_teacher_user_centerv7_ll;
	@ViewInject(R.id.my_customer_teacheruser_center_ll)
	private LinearLayout my_customer_teacheruser_center_ll;
	@ViewInject(R.id.my_customer_teacheruser_center_tv)
	private TextView my_customer_teacheruser_center_tv;

	@ViewInject(R.id.my_info_teacheruser_center_tv)
	private TextView my_info_teacheruser_center_tv;
	@ViewInject(R.id.my_lesson_teacheruser_center_ll)
	private LinearLayout my_lesson_teacheruser_center_ll;
	@ViewInject(R.id.my_lesson_teacheruser_center_tv)
	private TextView my_lesson_teacheruser_center_tv;
	@ViewInject(R.id.my_wallet_teacheruser_center_ll)
	private LinearLayout my_wallet_teacheruser_center_ll;
	@ViewInject(R.id.my_wallet_teacheruser_center_tv)
	private TextView my_wallet_teacheruser_center_tv;
	@ViewInject(R.id.name_fragment_teacher_user_centerv7_tv)
	private TextView name_fragment_teacher_user_centerv7_tv;
	/**
	 * Registered for the newLesson action through RegisterReceiverUtils and unregistered in
	 * onDestroy.
	 */
	private BroadcastReceiver receiver;
	@ViewInject(R.id.recommend_fragment_teacher_user_centerv7_ll)
	private LinearLayout recommend_fragment_teacher_user_centerv7_ll;
	/**
	 * getUserInfo sets its text for orgstatus 1 or 2; any other value leaves the layout's own
	 * text.
	 */
	@ViewInject(R.id.tv_org_status)
	private TextView tv_org_status;
	@ViewInject(R.id.unanswer_fragment_teacher_user_centerv7_ll)
	private LinearLayout unanswer_fragment_teacher_user_centerv7_ll;
	@ViewInject(R.id.userinfo_fragment_teacher_user_centerv7_rl)
	private RelativeLayout userinfo_fragment_teacher_user_centerv7_rl;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The fragment registers before the views are injected, so a callback arriving early could
		// touch count_course_fragment_user_centerv7_tv while it is still null.
		NewMsgController.getInstance().addNewMsgInterface(this);
		// Injection has to come before initRootView, which calls setOnClickListener on the
		// injected fields and would throw on null.
		ViewUtils.inject(TeacherCenterFragment.this, view);
		initRootView(view);

		TeacherCenterReceiver = new NewMessageResponseInTeacherCenterFragment();
		IntentFilter filter = new IntentFilter(
				StringConstants.TeacherCenterFragmentMsgBroadcastReceiver);
		// Adds the default category to the filter, so the receiver matches intents for this action
		// whether or not they carry that category.
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		// Registered on mContext rather than the activity; onDestroy unregisters it on the same
		// context.
		mContext.registerReceiver(TeacherCenterReceiver, filter);

		// HaveNewStudent does nothing on receive, so this registration has no visible effect
		// besides needing the matching unregister.
		receiver = new HaveNewStudent();
		RegisterReceiverUtils.RegisterBroadcastReceiver(mContext, receiver,
				"com.garleria.student.action.newLesson");
	}

	/**
	 * A fragment-level share service, separate from YiKaoApplication.mController used by share();
	 * initContent fills it and the invite click opens it.
	 */
	private UMSocialService mController = UMServiceFactory
			.getUMSocialService("com.umeng.share");

	/**
	 * Finds the legacy header views and then points every clickable view, injected or found, at
	 * this fragment's onClick.
	 */
	private void initRootView(View view) {
		avatar_iv = (ImageView) view
				.findViewById(R.id.avatar_teacheruser_center_iv);
		nick_tv = (TextView) view.findViewById(R.id.nick_teacheruser_center_tv);
		setting_iv = (ImageView) view
				.findViewById(R.id.setting_teacheruser_center_iv);
		colletion_tv = (TextView) view
				.findViewById(R.id.collection_teacheruser_center_tv);
		myresume = (LinearLayout) view
				.findViewById(R.id.resume_teacheruser_center_ll);
		collection_ll = (LinearLayout) view
				.findViewById(R.id.collection_teacheruser_center_ll);
		// invite_lLayout is also injected with the same id, so this lookup returns the same view.
		invite_lLayout = (LinearLayout) view
				.findViewById(R.id.invite_teacheruser_center_ll);
		focus_num_tv = (TextView) view
				.findViewById(R.id.num_focus_fragment_teacheruser_center_tv);
		fans_num_tv = (TextView) view
				.findViewById(R.id.num_fans_fragment_teacheruser_center_tv);
		fans_ll = (LinearLayout) view
				.findViewById(R.id.fans_fragment_teacheruser_center_ll);
		focus_ll = (LinearLayout) view
				.findViewById(R.id.focus_fragment_teacheruser_center_ll);
		fans_ll.setOnClickListener(this);
		focus_ll.setOnClickListener(this);
		nick_tv.setOnClickListener(this);
		setting_iv.setOnClickListener(this);
		myresume.setOnClickListener(this);
		collection_ll.setOnClickListener(this);
		invite_lLayout.setOnClickListener(this);
		avatar_iv.setOnClickListener(this);

		setting_teacher_user_center_tv.setOnClickListener(this);
		avatar_fragment_teacher_user_centerv7_iv.setOnClickListener(this);
		name_fragment_teacher_user_centerv7_tv.setOnClickListener(this);
		category_fragment_user_centerv7_tv.setOnClickListener(this);
		userinfo_fragment_teacher_user_centerv7_rl.setOnClickListener(this);
		answer_fragment_teacher_user_centerv7_ll.setOnClickListener(this);
		focus_fragment_teacher_user_centerv7_ll.setOnClickListener(this);
		fans_fragment_teacher_user_centerv7_ll.setOnClickListener(this);
		counsel_teacheruser_center_ll.setOnClickListener(this);
		apply_teacheruser_center_ll.setOnClickListener(this);
		group_teacheruser_center_ll.setOnClickListener(this);
		integral_teacheruser_center_ll.setOnClickListener(this);
		my_lesson_teacheruser_center_ll.setOnClickListener(this);
		my_customer_teacheruser_center_ll.setOnClickListener(this);
		my_wallet_teacheruser_center_ll.setOnClickListener(this);
		history_fragment_user_centerv7_ll.setOnClickListener(this);
		ll_add_org.setOnClickListener(this);
		// 招生推广
		recommend_fragment_teacher_user_centerv7_ll.setOnClickListener(this);
		message_fragment_teacher_user_centerv7_ll.setOnClickListener(this);
		unanswer_fragment_teacher_user_centerv7_ll.setOnClickListener(this);
		
		
		
	}
	

	// 是否应该显示页面底部的部分
	private void shouldShowCenterLayouts(int visibility) {
		// Applies one visibility to the collection, settings icon and invite entries together.
		collection_ll.setVisibility(visibility);
		setting_iv.setVisibility(visibility);
		invite_lLayout.setVisibility(visibility);
	}

	// 这个方法应该在onResume的时候调用
	public void refreshPage() {
		// Logged out, only nick_tv and avatar_iv are reset and the lower entries are hidden; the
		// newer header views keep whatever they last showed.
		if (Util.isLogin()) {
			getUserInfo();
		} else {
			nick_tv.setText("立即登录");
			avatar_iv.setImageDrawable(getResources().getDrawable(
					R.drawable.usercenterv7_default_avatar));
			shouldShowCenterLayouts(View.GONE);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// shouldRefresh is inherited; when set, the page refreshes once here and the flag is
		// cleared so this path does not repeat it.
		LogUtils.showInfoLog(TAG, "shouldRefresh = " + shouldRefresh);
		if (shouldRefresh) {
			// onResume calls refreshPage too, so a first start may send two profile requests.
			refreshPage();
			shouldRefresh = false;
		}
	}

	private void share() {
		// Configures the application-wide share controller for the host activity before opening
		// its share board.
		Util.initUMShare(getActivity());
		YiKaoApplication.mController.openShare(getActivity(), false);
	}

	private void getUserInfo() {
		// Reads the time of the last response in seconds, stored under the class's simple name; it
		// defaults to 0 before any response and is sent as stime.
		long time = PrefHelper.getLong(mContext,
				TeacherCenterFragment.class.getSimpleName(), 0L);
		ObjectRequest<User> request = new ObjectRequest<User>(
				UrlConstants.MY_INFO + "&stime=" + time + "&mid="
						+ YiKaoApplication.getUserId_2(), new Response.Listener<User>() {

					@Override
					public void onResponse(User user) {
						// Milliseconds are turned into whole seconds, for example 1234567 ms gives
						// 1234, and are stored before the null check, so even a null user moves
						// stime forward.
						long tempTime = new Date().getTime() / 1000;
						PrefHelper
								.putLong(mContext, TeacherCenterFragment.class
										.getSimpleName(), tempTime);
						if (user != null) {
							mUser = user;
							// Status 1 shows as approved and 2 as under review; both clear the
							// compound drawables around the text.
							if (user.orgstatus == 1) {
								tv_org_status.setText("通过审核");
								tv_org_status.setCompoundDrawables(null, null,
										null, null);
							} else if (user.orgstatus == 2) {
								tv_org_status.setText("正在审核");
								tv_org_status.setCompoundDrawables(null, null,
										null, null);
							}
							Log.i(TAG,
									"userName = "
											+ YiKaoApplication.getPhone());
							// The same URL loads into both the legacy and the v7 avatar; an empty
							// URL puts the default drawable in both.
							if (!TextUtils.isEmpty(user.avatarUrl)) {
								imageLoader
										.displayImage(user.avatarUrl, avatar_iv);
								imageLoader
										.displayImage(
												user.avatarUrl,
												avatar_fragment_teacher_user_centerv7_iv);
							} else {
								avatar_iv
										.setImageDrawable(getResources()
												.getDrawable(
														R.drawable.usercenterv7_default_avatar));
								avatar_fragment_teacher_user_centerv7_iv
										.setImageDrawable(getResources()
												.getDrawable(
														R.drawable.usercenterv7_default_avatar));
							}
							// With an empty name only the v7 name view gets a placeholder and
							// nick_tv keeps its old text; a real name also goes into
							// YiKaoApplication.
							if (TextUtils.isEmpty(user.userName)) {
								name_fragment_teacher_user_centerv7_tv.setText("某老师");
							} else {
								nick_tv.setText(user.userName);
								name_fragment_teacher_user_centerv7_tv.setText(user.userName);
								YiKaoApplication.setUserName(user.userName);
							}
							
							category_fragment_user_centerv7_tv.setText(user.ename);

							// The collection, settings and invite entries stay hidden whether the
							// user is logged in or not.
							shouldShowCenterLayouts(View.GONE);

							// Counts are numeric fields, so String.valueOf is needed; passing an
							// int straight to setText would be read as a resource id.
							focus_num_tv.setText(String.valueOf(user.focusCount));
							fans_num_tv.setText(String.valueOf(user.fansCount));
						}

					}

				}, new TypeToken<User>() {
				}.getType());

		// The request runs on the inherited queue, which is also started here; the callback runs
		// only on a response, with no error listener.
		queue.add(request);
		queue.start();
	}

	@Override
	public void onClick(View v) {
		// This empty intent is used only by the shared cls path at the end and is replaced in the
		// nickname case.
		Intent intent = new Intent();

		Class<?> cls = null;
		// Settings is checked before login so a logged-out user can still open it.
		if (v.getId() == R.id.setting_teacher_user_center_tv
				|| v.getId() == R.id.setting_teacheruser_center_iv) {
			cls = TeacherSettingActivity.class;
		} else {
			// Every other entry needs the inherited isLogin() to return true; otherwise the click
			// is ignored.
			if (!isLogin()) {
				return;
			}
			switch (v.getId()) {
			// Fills the same title, text, image and link into seven platform contents, sets up the
			// fragment's controller and opens the share board.
			case R.id.invite_teacheruser_center_ll:
				initContent(new QQShareContent());
				initContent(new WeiXinShareContent());
				initContent(new CircleShareContent());
				initContent(new RenrenShareContent());
				initContent(new QZoneShareContent());
				initContent(new TencentWbShareContent());
				initContent(new SinaShareContent());

				Util.initUMController(mContext, mController);
				mController.openShare(mContext, false);
				break;

			case R.id.collection_teacheruser_center_ll:
				cls = MyCollectionActivity.class;
				break;
			case R.id.apply_teacheruser_center_ll:
				// Resets the recent-application count before opening the list, whose URL ends with
				// the organisation id.
				YiKaoApplication.initRecentlyApplyCount();
				startActivity(IncludeFragmentActivity
						.getIntent(
								mContext,
								"com.garleria.student.ui.usercenter.RecentlyApplyFragment",
								UrlConstants.RECENTLY_APPLY
										+ YiKaoApplication.getOid(), "最新报名"));
				break;
			case R.id.history_fragment_user_centerv7_ll:
				NotificationActivity.startInstance(mContext);
				break;
			case R.id.group_teacheruser_center_ll:
				// Opens the group screen only when Util.isLogin(mContext) also returns true.
				if (Util.isLogin(mContext)) {
					startActivity(MyGroupActivity.getInstance(mContext));
				}
				break;

			case R.id.counsel_teacheruser_center_ll:
				if (isLogin()) {
					NotificationManager mNtManager = (NotificationManager) mContext
							.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
					// Cancels notification id 11 before opening the chat history.
					mNtManager.cancel(11);
					cls = ChatAllHistoryActivity.class;
				} else {
					return;
				}
				break;
			case R.id.resume_teacheruser_center_ll:
				cls = MyResumeActivity.class;
				break;
			case R.id.my_lesson_teacheruser_center_ll:
				startActivity(MyLessonActivity.getIntent(mContext));
				break;
			case R.id.my_customer_teacheruser_center_ll:
				startActivity(new Intent(getActivity(),
						TeacherCourseActivity.class));
				break;
			case R.id.my_wallet_teacheruser_center_ll:
				startActivity(new Intent(mContext,
						TeacherMyWalletActivity.class));
				break;
			case R.id.ll_add_org:
				// If mUser is not loaded yet, or orgstatus is not 0, cls stays null and the click
				// does nothing.
				if (mUser != null) {
					if (mUser.orgstatus == 0) {
						AddInstitution.startInstance(getActivity());
						return;
					}
				}
				break;
			case R.id.userinfo_fragment_teacher_user_centerv7_rl:
			case R.id.avatar_fragment_teacher_user_centerv7_iv:
			case R.id.avatar_teacheruser_center_iv:
				startActivity(MyResumeActivity.newIntent(mContext));
				break;
			case R.id.nick_teacheruser_center_tv:
				if (!Util.isLogin()) {
					// The login intent carries a refresh action and CLEAR_TOP, and the host
					// activity receives its result with request code 0.
					intent = LoginActivity
							.newIntent("com.garleria.student.action.refreshHome");
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					getActivity().startActivityForResult(intent, 0);
					return;
				}
				break;
			case R.id.focus_fragment_teacheruser_center_ll:
			case R.id.focus_fragment_teacher_user_centerv7_ll:
				// Mode 1 asks StudentPartnerMoreActivity for followed users; the fans case passes
				// 2 with the same user id.
				if (Util.isLogin(mContext)) {
					getActivity().startActivity(
							StudentPartnerMoreActivity.newIntent(
									YiKaoApplication.getUserId_2(), 1));
				}

				break;
			case R.id.fans_fragment_teacheruser_center_ll:
			case R.id.fans_fragment_teacher_user_centerv7_ll:
				if (Util.isLogin(mContext)) {
					getActivity().startActivity(
							StudentPartnerMoreActivity.newIntent(
									YiKaoApplication.getUserId_2(), 2));
				}
				break;
			case R.id.message_fragment_teacher_user_centerv7_ll:
				 startActivity(IncludeFragmentActivity.getIntent(mContext,
				 "com.garleria.student.ui.messagev7.MessageTeacherFragment",
				 "", "我的消息"));
				 // Clears the controller's new-message state after opening the message list.
				 NewMsgController.getInstance().clear();
				break;
			case R.id.unanswer_fragment_teacher_user_centerv7_ll:
				 startActivity(IncludeFragmentActivity.getIntent(mContext,
				 "com.garleria.student.ui.ask.fragment.RecommendAnwserFragment",
				 "", "推荐问答"));
				break;
			case R.id.answer_fragment_teacher_user_centerv7_ll:
				 Intent intent3 = TeacherAnswerActivityV7.getIntent(getActivity());
				 startActivity(intent3);
				break;
			case R.id.recommend_fragment_teacher_user_centerv7_ll:
				// The promotion page URL adds the user id and secret key as query parameters.
				WebviewActivity.skipTo(mContext, UrlConstants.RECOMMER_STUDENT+"&mid="+YiKaoApplication.getUserId_2()+"&token="+YiKaoApplication.getSecretkey(), "招生推广");
				break;
			default:
				break;
			}

		}
		// Cases that only set cls end here: CLEAR_TOP is set and the host activity starts the
		// class with request code 0.
		if (cls != null) {
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.setClass(getActivity(), cls);
			getActivity().startActivityForResult(intent, 0);
		}
	}

	private void jumpMyFansOrFocusAcitivity(int index) {
		// Passes the current user id as both ids along with the index.
		if (isLogin()) {
			String studentId = YiKaoApplication.getUserId_2();
			Intent intent = MyFansActivity
					.newIntent(studentId, studentId, index);
			startActivity(intent);
		}
	}

	/**
	 * 配置分享内容
	 * 
	 * @param uMediaObject
	 */
	private void initContent(BaseShareContent uMediaObject) {
		// 设置分享内容
		uMediaObject.setShareContent(StringConstants.ShareTopicContent);
		// 设置分享标题
		uMediaObject.setTitle(StringConstants.ShareTitle);
		// 设置分享图片
		uMediaObject.setShareMedia(new UMImage(mContext, R.drawable.ic_launcher));
		// 设置点击分享内容的跳转链接
		uMediaObject.setTargetUrl(StringConstants.ShareUrl);
		// Each platform content goes to the same controller; the invite case calls this seven
		// times before openShare.
		mController.setShareMedia(uMediaObject);
	}

	/**
	 * 响应有新消息
	 */
	@Override
	public void showNewMsgTip(String txt) {
		// The txt argument is ignored; only the tip's visibility changes.
		count_course_fragment_user_centerv7_tv.setVisibility(View.VISIBLE);
	}

	@Override
	public void hideNewMsgTip() {
		count_course_fragment_user_centerv7_tv.setVisibility(View.GONE);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Refreshes the profile on every resume, then checkNewMsg leads to one of the tip
		// callbacks.
		refreshPage();
		NewMsgController.getInstance().checkNewMsg();		
	}

	/**
	 * Exists only to be registered for the newLesson action; onReceive takes no action.
	 */
	class HaveNewStudent extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

		}

	}

	private class NewMessageResponseInTeacherCenterFragment extends
			BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing extra gives 0 and falls to the default branch; only 5, recent
			// applications, is handled.
			int index = intent.getIntExtra("TeacherCenterFragmentMsg", 0);
			switch (index) {

			// 最近报名
			case 5:
				// A count above zero shows the badge with its number, for example 3 shows "3";
				// zero or less hides it.
				if (YiKaoApplication.getRecentlyApplyCount() > 0) {
					apply_dot_message_fragment_teacheruser_centerv7_fl
							.setVisibility(View.VISIBLE);
					apply_dot_message_fragment_teacheruser_centerv7_tv
							.setText(""
									+ YiKaoApplication
											.getRecentlyApplyCount());

				} else {
					apply_dot_message_fragment_teacheruser_centerv7_fl
							.setVisibility(View.GONE);
				}
				break;
			default:
				break;
			}
		}
	}
}
