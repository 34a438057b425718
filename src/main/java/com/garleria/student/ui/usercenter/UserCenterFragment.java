/*
 * Builds the user-center screen: the layout is inflated, injected and wired to click handlers
 * once, and the root view is reused whenever the view is recreated. onResume and a successful
 * login event both reach refreshPage or getUserInfo, which either shows logged-out defaults or
 * fetches the user, saves it through UserDao and copies its fields into the views and
 * YiKaoApplication. A single onClick dispatches every row by view id. The fragment adds itself to
 * NewMsgController in onViewCreated so it can show or hide the new-message tip. onDestroy undoes
 * the EventBus subscription, the controller listener and the two broadcast receivers.
 */
package com.garleria.student.ui.usercenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.garleria.student.easemob.db.UserDao;
import com.garleria.student.support.network.ObjectRequest;
import com.garleria.student.support.utils.RegisterReceiverUtils;
import com.garleria.student.support.utils.StringConstants;
import com.garleria.student.support.utils.UrlConstants;
import com.garleria.student.support.utils.Util;
import com.garleria.student.ui.base.BaseFragment;
import com.garleria.student.ui.customui.RoundAngleAvatarImageView;
import com.garleria.student.ui.global.WebviewActivity;
import com.garleria.student.ui.messagev7.MyThemeActivity;
import com.garleria.student.ui.setting.SettingActivity;
import com.garleria.student.ui.setting.TeacherSettingActivity;
import com.garleria.student.ui.setting.newmsg.NewMsgController;
import com.garleria.student.ui.setting.newmsg.NewMsgInterface;
import com.garleria.student.ui.social.IncludeFragmentActivity;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * OnClickListener lets one onClick method serve every row, and NewMsgInterface lets
 * NewMsgController call showNewMsgTip and hideNewMsgTip.
 */
public class UserCenterFragment extends BaseFragment implements View.OnClickListener, NewMsgInterface {

	/**公共模块 start*/
	private View rootView;
	/**
	 * Holds a HaveNewLesson instance registered on mContext through RegisterReceiverUtils;
	 * onDestroy unregisters it from mContext only when it is non-null.
	 */
	private BroadcastReceiver receiver; // 广播接收者
	/**
	 * Registered on the host activity; onCreateView creates and assigns a new instance on each
	 * call.
	 */
	private NewMessageResponseInUserCenterFragment msgBroadcastReceiver;
	@ViewInject(R.id.avatar_fragment_user_centerv7_iv)
	private RoundAngleAvatarImageView avatar_fragment_user_centerv7_iv;
	@ViewInject(R.id.name_fragment_user_centerv7_tv)
	private TextView name_fragment_user_centerv7_tv;
	@ViewInject(R.id.category_fragment_user_centerv7_tv)
	private TextView category_fragment_user_centerv7_tv;
	@ViewInject(R.id.setting_fragment_user_centerv7_tv)
	private TextView setting_fragment_user_centerv7_tv;//进入设置页面
	@ViewInject(R.id.userinfo_fragment_user_centerv7_ll)
	private RelativeLayout userinfo_fragment_user_centerv7_ll;//进入基本信息页面

	@ViewInject(R.id.quiz_fragment_user_centerv7_ll)
	private LinearLayout quiz_fragment_user_centerv7_ll;//我的问答
	@ViewInject(R.id.theme_fragment_user_centerv7_ll)
	private LinearLayout theme_fragment_user_centerv7_ll;//我的主题
	@ViewInject(R.id.work_fragment_user_centerv7_ll)
	private LinearLayout work_fragment_user_centerv7_ll;//我的作品
	@ViewInject(R.id.ablum_fragment_user_centerv7_ll)
	private LinearLayout ablum_fragment_user_centerv7_ll;//我的相册
	@ViewInject(R.id.info_fragment_user_centerv7_ll)
	private LinearLayout info_fragment_user_centerv7_ll;//基本信息
	@ViewInject(R.id.group_fragment_user_centerv7_ll)
	private LinearLayout group_fragment_user_centerv7_ll;//小圈子
	@ViewInject(R.id.focus_fragment_user_centerv7_ll)
	private LinearLayout focus_fragment_user_centerv7_ll;//我关注的学生家人
	@ViewInject(R.id.ll_my_message)
	private LinearLayout ll_my_message; //我的消息
	@ViewInject(R.id.ll_recommend_organ)
	private LinearLayout ll_recommend_organ; //推荐机构
	@ViewInject(R.id.fans_fragment_user_centerv7_ll)
	private LinearLayout fans_fragment_user_centerv7_ll;//关注我的学生家人
	@ViewInject(R.id.course_fragment_user_centerv7_ll)
	private LinearLayout course_fragment_user_centerv7_ll;//我的课程
	@ViewInject(R.id.volunteer_fragment_user_centerv7_ll)
	private LinearLayout volunteer_fragment_user_centerv7_ll;//我的志愿
	@ViewInject(R.id.colllection_fragment_user_centerv7_ll)
	private LinearLayout colllection_fragment_user_centerv7_ll;//我的收藏
	@ViewInject(R.id.invite_fragment_user_centerv7_ll)
	private LinearLayout invite_fragment_user_centerv7_ll;//发送邀请
	@ViewInject(R.id.count_collection_fragment_user_centerv7_tv)
	private TextView count_collection_fragment_user_centerv7_tv;
	@ViewInject(R.id.count_course_fragment_user_centerv7_tv)
	private TextView count_course_fragment_user_centerv7_tv;//新消息提示
	@ViewInject(R.id.count_invite_fragment_user_centerv7_tv)
	private TextView count_invite_fragment_user_centerv7_tv;
	@ViewInject(R.id.count_volunteer_fragment_user_centerv7_tv)
	private TextView count_volunteer_fragment_user_centerv7_tv;
	@ViewInject(R.id.point_answer_to_me_fragment_user_centerv7_iv)
	private ImageView point_answer_to_me_fragment_user_centerv7_iv;
	@ViewInject(R.id.point_comment_to_me_fragment_user_centerv7_iv)
	private ImageView point_comment_to_me_fragment_user_centerv7_iv;
	@ViewInject(R.id.point_zan_to_me_fragment_user_centerv7_iv)
	private ImageView point_zan_to_me_fragment_user_centerv7_iv;
	/**==个人信息 start==*/
	@ViewInject(R.id.iv_avatar)
	private ImageView iv_avatar;//头像

	@ViewInject(R.id.num_focus_fragment_user_centerv7_tv)
	private TextView num_focus_fragment_user_centerv7_tv;//关注
	@ViewInject(R.id.num_fans_fragment_user_centerv7_tv)
	private TextView num_fans_fragment_user_centerv7_tv;//粉丝
	@ViewInject(R.id.num_group_fragment_user_centerv7_tv)
	private TextView num_group_fragment_user_centerv7_tv;//小圈子
	/**==个人信息 end==*/



	@ViewInject(R.id.content_fragment_user_centerv7_tv)
	private TextView content_fragment_user_centerv7_tv;//个性签名

	@ViewInject(R.id.history_fragment_user_centerv7_ll)
	private LinearLayout history_fragment_user_centerv7_ll;//通知
	@ViewInject(R.id.integral_fragment_user_centerv7_ll)
	private LinearLayout integral_fragment_user_centerv7_ll;//积分商城


	/**公共模块 end*/

	private UMSocialService mController = UMServiceFactory
			.getUMSocialService("com.umeng.share");

	/**
	 * Takes no arguments and sets no bundle, so a new fragment starts with default field values.
	 */
	public static UserCenterFragment getInstance() {
		UserCenterFragment fragment = new UserCenterFragment();

		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflation, injection and listener wiring happen only while rootView is null, so later
		// calls reuse the same view tree and the injected fields remain valid.
		if(rootView == null){
			rootView = inflater.inflate(R.layout.fragment_user_centerv7, container, false);

			ViewUtils.inject(this, rootView);
			eventManager();
		}
		// The cached view may still be attached to the container from an earlier call. Adding a
		// view that already has a parent throws IllegalStateException, so it is detached first.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}

		// The filter matches broadcasts with the StringConstants action that carry either no
		// category or only the default one, because each category on an intent must appear in the
		// filter.
		msgBroadcastReceiver = new NewMessageResponseInUserCenterFragment();
		IntentFilter intentFilter = new IntentFilter(
				StringConstants.StudentUsercenterFragmentMsgBroadcastReceiver);

		intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
		getActivity().registerReceiver(msgBroadcastReceiver, intentFilter);
		receiver = new HaveNewLesson();
		// This receiver is registered through mContext rather than the activity, and onDestroy
		// unregisters it from mContext to match.
		RegisterReceiverUtils.RegisterBroadcastReceiver(mContext,receiver,"com.garleria.student.action.newLesson");
		return rootView;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registering in onCreate, before any view exists, lets login events delivered early still
		// reach onEvent; onDestroy unregisters.
		EventBus.getDefault().register(this);
		LogUtils.showInfoLog(TAG,"onCreate");
	}

	@Subscribe
	public void onEvent(LoginActivity.LoginFlag loginFlag){
		LogUtils.showInfoLog("loginFlag = " +loginFlag);
		if(loginFlag == LoginActivity.LoginFlag.SUCCESS){
			getUserInfo();
		}else if(loginFlag == LoginActivity.LoginFlag.FAILED){

		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		LogUtils.showInfoLog(TAG,"onDestroy");
		// The null checks cover the case where onDestroy runs without onCreateView ever having
		// created the receivers.
		if (receiver != null)
			mContext.unregisterReceiver(receiver);
		if(msgBroadcastReceiver!=null)
			getActivity().unregisterReceiver(msgBroadcastReceiver);
		EventBus.getDefault().unregister(this);
		// Pairs with addNewMsgInterface in onViewCreated, so the controller stops calling the tip
		// methods once the fragment is gone.
		NewMsgController.getInstance().removeNewMsgInterface(this);
	}

	/**
	 * 功能入口
	 */
	private void eventManager() {
		// Every view wired here reports to onClick, which picks its action by view id.
		iv_avatar.setOnClickListener(this);
		theme_fragment_user_centerv7_ll.setOnClickListener(this);
		work_fragment_user_centerv7_ll.setOnClickListener(this);
		ablum_fragment_user_centerv7_ll.setOnClickListener(this);
		setting_fragment_user_centerv7_tv.setOnClickListener(this);
		userinfo_fragment_user_centerv7_ll.setOnClickListener(this);
		avatar_fragment_user_centerv7_iv.setOnClickListener(this);
		quiz_fragment_user_centerv7_ll.setOnClickListener(this);
		focus_fragment_user_centerv7_ll.setOnClickListener(this);
		fans_fragment_user_centerv7_ll.setOnClickListener(this);
		course_fragment_user_centerv7_ll.setOnClickListener(this);
		volunteer_fragment_user_centerv7_ll.setOnClickListener(this);
		colllection_fragment_user_centerv7_ll.setOnClickListener(this);
		invite_fragment_user_centerv7_ll.setOnClickListener(this);
		history_fragment_user_centerv7_ll.setOnClickListener(this);
		group_fragment_user_centerv7_ll.setOnClickListener(this);
		info_fragment_user_centerv7_ll.setOnClickListener(this);
		ll_recommend_organ.setOnClickListener(this);
		ll_my_message.setOnClickListener(this);
		// the rows of the notices to me, which onClick opens
		rootView.findViewById(R.id.zan_to_me_fragment_user_centerv7_ll).setOnClickListener(this);
		rootView.findViewById(R.id.comment_to_me_fragment_user_centerv7_ll).setOnClickListener(this);
		rootView.findViewById(R.id.answer_to_me_fragment_user_centerv7_ll).setOnClickListener(this);
	}

	/**
	 * When logged in, the header is updated asynchronously when the response arrives. When logged
	 * out, only the name, both avatars and the category are reset; the signature and counts keep
	 * their last values.
	 */
	public void refreshPage(){
		if(Util.isLogin()){
			getUserInfo();
		}else{
			name_fragment_user_centerv7_tv.setText("立即登录");
			avatar_fragment_user_centerv7_iv.setImageDrawable(getResources().getDrawable(R.drawable.default_face));
			iv_avatar.setImageDrawable(getResources().getDrawable(R.drawable.default_face));
			category_fragment_user_centerv7_tv.setText("");
		}
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// shouldRefresh is inherited and is cleared after one refresh. onResume calls refreshPage
		// again regardless of it.
		if(shouldRefresh){
			refreshPage();
			shouldRefresh = false;
		}
	}

	/**
	 * 初始化个人信息
	 */
	private void getUserInfo() {
		// The mid query parameter carries the current user id, and the User type is passed as a
		// TypeToken so the response can be parsed into a User.
		ObjectRequest<User> objRequest = new ObjectRequest<>(UrlConstants.USER_CENTER + "&mid=" + YiKaoApplication.getUserId_2(),
				new Response.Listener<User>() {
					@Override
					public void onResponse(User user) {
						// A null user leaves every view unchanged. Otherwise the user is saved
						// through UserDao before any view is updated.
						if(user != null){
							UserDao.saveUser(user);
							content_fragment_user_centerv7_tv.setText(user.sign);
							num_focus_fragment_user_centerv7_tv.setText(String.valueOf(user.focusCount));
							num_fans_fragment_user_centerv7_tv.setText(String.valueOf(user.fansCount));
							System.out.println("group num = "+user.groupNum);
							num_group_fragment_user_centerv7_tv.setText(String.valueOf(user.groupNum));
							// Only iv_avatar gets the downloaded image, and only for a non-empty
							// URL; otherwise it keeps its previous image.
							if(!TextUtils.isEmpty(user.avatarUrl)) {
								YiKaoApplication.putAvatarId(user.avatarUrl);
								imageLoader.displayImage(user.avatarUrl, iv_avatar);
							}

							// An empty name shows the placeholder and leaves the name stored in
							// YiKaoApplication as it was.
							if(TextUtils.isEmpty(user.userName)){
								name_fragment_user_centerv7_tv.setText("某同学");
							}else{
								name_fragment_user_centerv7_tv.setText(user.userName);
								YiKaoApplication.setUserName(user.userName);
							}
							// The category text and major info are written even when ename is
							// empty.
							category_fragment_user_centerv7_tv.setText(user.ename);
							YiKaoApplication.putMajorInfo(user.ename, user.majorId);
						}
					}
				}, new TypeToken<User>() {
		}.getType());
		// queue and imageLoader are not declared here and come from BaseFragment.
		queue.add(objRequest);
		queue.start();
	}


	/**
	 * Passes the current user's id for both id arguments, and position is passed through
	 * unchanged.
	 */
	private void jumpMyFansOrFocusAcitivity(int position){
		if (isLogin()) {
			String uid = YiKaoApplication.getUserId_2();
			Intent intent = MyFansActivity.newIntent(uid, uid, position);
			startActivity(intent);
		}
	}
	@Override
	public void onClick(View v) {
		// A case either starts its screen directly or only sets cls. After the switch, a non-null
		// cls is launched with this shared intent, so a case never does both.
		Intent intent = new Intent();
		Class<?> cls = null;
		switch (v.getId()) {
		// The avatar, info row and name share one action. A logged-out user gets the login screen
		// with the refresh-home action; otherwise the base-info screen opens. Both are started for
		// result through the activity, so the activity's onActivityResult receives the result.
		case R.id.iv_avatar:
		case R.id.userinfo_fragment_user_centerv7_ll:
		case R.id.name_fragment_user_centerv7_tv:
		{
			if(!Util.isLogin()){
				intent = LoginActivity.newIntent("com.garleria.student.action.refreshHome");
				getActivity().startActivityForResult(intent, 0);
				break;
			}
			intent = StudentBaseInfoActivity.newIntent(null, true);
			getActivity().startActivityForResult(intent, 0);
			break;
		}
		case R.id.fans_fragment_user_centerv7_ll:
		{
			// The fans, focus and group rows open the same StudentPartnerMoreActivity and differ
			// only in the int argument: 2, 1 and 3.
			if(Util.isLogin(mContext)){
				getActivity().startActivity(StudentPartnerMoreActivity.newIntent(YiKaoApplication.getUserId_2(),2));
			}

			break;
		}

		case R.id.focus_fragment_user_centerv7_ll:
		{
			if(Util.isLogin(mContext)){
				getActivity().startActivity(StudentPartnerMoreActivity.newIntent(YiKaoApplication.getUserId_2(),1));
			}

			break;
		}

		case R.id.group_fragment_user_centerv7_ll:
		{
			if(Util.isLogin(mContext)){
				getActivity().startActivity(StudentPartnerMoreActivity.newIntent(YiKaoApplication.getUserId_2(),3));
			}
			break;
		}
		case R.id.info_fragment_user_centerv7_ll:{
			if(Util.isLogin(mContext)){
				intent = StudentBaseInfoActivity.newIntent(null, true);
				getActivity().startActivityForResult(intent,0);
			}
			break;
		}
		// The quiz, course, collection, volunteer and notice rows check with the fragment's own
		// isLogin(), while the fans, focus, group, info, album and work rows use
		// Util.isLogin(mContext).
		case R.id.quiz_fragment_user_centerv7_ll:{
			if(isLogin()){
				/**我的问答列表*/
				intent = StudentQuizActivity.newIntent(YiKaoApplication.getUserId_2());
				startActivity(intent);
			}
			break;
		}

		// Only sets cls; the launch below applies CLEAR_TOP and request code 0.
		case R.id.course_fragment_user_centerv7_ll:{
			if(isLogin())
				cls = StudentMyCourseActivity.class;
			break;
		}

		case R.id.ablum_fragment_user_centerv7_ll:
		{
			if(Util.isLogin(mContext))
				getActivity().startActivity(StudentAblumActivity.newIntent(true, YiKaoApplication.getUserId_2(),YiKaoApplication.getUserName()));
			break;
		}
		case R.id.ll_my_message: //我的消息
			// Opens the message fragment by class name inside IncludeFragmentActivity without a
			// login check, then clears NewMsgController.
			startActivity(IncludeFragmentActivity.getIntent(mContext, "com.garleria.student.ui.messagev7.MessageStudentFragment" , "" ,"我的消息"));
			NewMsgController.getInstance().clear();
			break;

		case R.id.colllection_fragment_user_centerv7_ll:
		{

			if(isLogin())
				cls = MyCollectionActivity.class;
			break;
		}

		// The three notice rows follow one pattern: check login, call the matching
		// YiKaoApplication init...Count method, then open the list screen.
		case R.id.zan_to_me_fragment_user_centerv7_ll:{
			if(isLogin()){
				YiKaoApplication.initStudentZanToMeCount();
				intent = StudentZanActivityV7.getIntent(getActivity());
				startActivity(intent);
			}
			break;

		}

		case R.id.comment_to_me_fragment_user_centerv7_ll:{
			if(isLogin()){
				YiKaoApplication.initStudentCommentToMeCount();
				intent = StudentCommentActivityv7.getIntent(getActivity());
				startActivity(intent);
			}
			break;

		}

		// Opens without any login check.
		case R.id.history_fragment_user_centerv7_ll:
			NotificationActivity.startInstance(mContext);
			break;

		case R.id.answer_to_me_fragment_user_centerv7_ll:{
			if(isLogin()){
				YiKaoApplication.initStudentAnswerToMeCount();
				intent = StudentAnswerActivityV7.getIntent(getActivity());
				startActivity(intent);
			}
			break;

		}

		case R.id.work_fragment_user_centerv7_ll:
			if(Util.isLogin(mContext)){
				intent = StudentProductionActivity.newIntent(YiKaoApplication.getUserId_2());
				getActivity().startActivity(intent);
			}
			break;

		case R.id.theme_fragment_user_centerv7_ll:{
			// Opens without a login check. The URL carries the current user id as uid, and the
			// stored user name is passed along.
			getActivity().startActivity(MyThemeActivity.getIntent(mContext, "com.garleria.student.ui.messagev7.MyThemeFragment" , UrlConstants.OTHER_THEME+"&uid="+YiKaoApplication.getUserId_2(),true,YiKaoApplication.getUserName()));
			break;
		}

		// Sets cls with no login check, so it goes through the shared CLEAR_TOP launch below.
		case R.id.setting_fragment_user_centerv7_tv:
			cls = SettingActivity.class;
			break;

		case R.id.setting_teacher_user_center_tv:
		case R.id.setting_teacheruser_center_iv:
			cls = TeacherSettingActivity.class;
			break;
		case R.id.volunteer_fragment_user_centerv7_ll:
			if(isLogin())
				MyExam.startTargetActivity(mContext);
			break;
		case R.id.invite_fragment_user_centerv7_ll:{
			// Each platform gets its own content object with the same text, title, launcher icon
			// and target URL, and each is handed to mController. The share panel then opens.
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
		}
		case R.id.ll_recommend_organ:
			// The user id and secret key are put into the URL query, and the page opens in
			// WebviewActivity with no login check.
			WebviewActivity.skipTo(mContext,UrlConstants.RECOMMER_ORG+"&mid="+YiKaoApplication.getUserId_2()+"&token="+ YiKaoApplication.getSecretkey() , "推荐机构");
			break;
		default:
			break;
		}

		// CLEAR_TOP finishes any activities above an existing instance of cls in the task before
		// it is brought forward.
		if (cls != null) {
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.setClass(getActivity(), cls);
			getActivity().startActivityForResult(intent, 0);
		}
	}

	/**
	 * Uses the application-wide YiKaoApplication.mController and Util.initUMShare, not this
	 * fragment's mController and initContent.
	 */
	private void share() {
		Util.initUMShare(getActivity());
		YiKaoApplication.mController.openShare(getActivity(), false);
	}




	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Registered here and removed in onDestroy, so tip callbacks arrive only while the
		// fragment exists.
		NewMsgController.getInstance().addNewMsgInterface(this);
	}

	private void initContent(BaseShareContent uMediaObject){
		// Every platform gets identical text, title, icon and link from StringConstants.
		uMediaObject.setShareContent(StringConstants.ShareTopicContent);
		uMediaObject.setTitle(StringConstants.ShareTitle);
		uMediaObject.setShareMedia(new UMImage(mContext, R.drawable.ic_launcher));
		uMediaObject.setTargetUrl(StringConstants.ShareUrl);
		mController.setShareMedia(uMediaObject);
	}

	@Override
	public void showNewMsgTip(String msg) {/*显示*/
		count_course_fragment_user_centerv7_tv.setVisibility(View.VISIBLE);
	}

	@Override
	public void hideNewMsgTip() {
		count_course_fragment_user_centerv7_tv.setVisibility(View.GONE);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so the header is refetched whenever the screen returns to the
		// front. checkNewMsg may then call back showNewMsgTip or hideNewMsgTip.
		refreshPage();
		NewMsgController.getInstance().checkNewMsg();
	}

	private class NewMessageResponseInUserCenterFragment extends
			BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The type defaults to 0 when the extra is missing. The switch has no cases, so no
			// message type changes the screen.
			int messageType = intent.getIntExtra("StudentUsercenterFragmentMsg", 0);
			switch (messageType) {
			}
		}
	}

	/**
	 * onReceive has an empty body, so new-lesson broadcasts change nothing on screen.
	 */
	class HaveNewLesson extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
		}
	}
}
