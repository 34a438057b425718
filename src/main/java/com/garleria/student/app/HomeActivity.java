/*
 * Runs the app's three-tab home screen and turns push, chat SDK and in-app broadcasts into UI
 * changes. When not restoring after a login conflict, onCreate builds the tab views and fragment
 * list with initView, picks the tab named in the launching intent, and registers the chat
 * connection and group listeners, the broadcast receivers and EventBus; onDestroy removes them
 * again. Every tab switch goes through setTabSelection, which hides all fragments, shows one and
 * calls its onRefresh; curTab is shared by that method, resetTabButtons, the refresh receiver and
 * refreshState. Group events are saved as GroupNotification rows, raise a notification counter and
 * post a system notification that opens the group notification page. Several of these first fetch
 * the other user's name over the network.
 */
package com.garleria.student.app;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.EMNotifier;
import com.easemob.chat.GroupChangeListener;
import com.easemob.chat.TextMessageBody;
import com.easemob.exceptions.EaseMobException;
import com.easemob.util.EMLog;
import com.google.gson.reflect.TypeToken;
import com.garleria.lib.utils.LogUtils;
import com.garleria.lib.volley.Response;
import com.garleria.student.Manifest;
import com.garleria.student.R;
import com.garleria.student.bean.GroupNotification;
import com.garleria.student.bean.MessageEvent;
import com.garleria.student.bean.User;
import com.garleria.student.easemob.MyHXSDKHelper;
import com.garleria.student.easemob.activity.ChatActivity;
import com.garleria.student.easemob.activity.GroupsActivity;
import com.garleria.student.easemob.controller.HXSDKHelper;
import com.garleria.student.easemob.utils.CommonUtils;
import com.garleria.student.easemob.utils.EaseMobUtils;
import com.garleria.student.support.network.ObjectRequest;
import com.garleria.student.support.utils.DialogTools;
import com.garleria.student.support.utils.StringConstants;
import com.garleria.student.support.utils.UrlConstants;
import com.garleria.student.ui.ask.AskFragment;
import com.garleria.student.ui.base.BaseActivity;
import com.garleria.student.ui.base.BaseFragment;
import com.garleria.student.ui.setting.LoginUtil;
import com.garleria.student.ui.setting.UpdateUtil;
import com.garleria.student.ui.setting.newmsg.NewMsgController;
import com.garleria.student.ui.setting.newmsg.NewMsgInterface;
import com.garleria.student.ui.social.IncludeFragmentActivity;
import com.garleria.student.ui.training.TrainingFragment;
import com.garleria.student.ui.usercenter.LoginActivity;
import com.garleria.student.ui.usercenter.TeacherCenterFragment;
import com.garleria.student.ui.usercenter.UserCenterFragment;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class HomeActivity extends BaseActivity implements OnClickListener, NewMsgInterface {

	/**
	 * Also passed to the analytics page start and end calls in onResume and onPause.
	 */
	private static final String TAG = "HomeActivity";

	public static final int REQUEST_CODE_OPEN_URL = 11;
	public static final int REQUEST_CODE_NEW_MESSAGE = 22;
	public static final int REQUEST_CODE_NEW_REPLYo = 33;

	/**
	 * Hidden and recorded on click in onClick; it also supplies the handler that onBackPressed
	 * uses for its one-second reset.
	 */
	@ViewInject(R.id.guide)
	private View guide;
	/**
	 * Shown by onEvent(MessageEvent) and hidden again when tapped.
	 */
	@ViewInject(R.id.spoc_guide)
	private View spoc_guide;

	/**
	 * Written by both the teacher and the student badge receivers; only the one matching the
	 * current role is registered.
	 */
	@ViewInject(R.id.unread_msg_number)
	private TextView unread_msg_number;

	/**
	 * Rebuilt by initView with three fragments in both role branches. Index i matches index i of
	 * the tab layout, image and text lists and of both icon arrays.
	 */
	private List<BaseFragment> fragmentList;
	private FragmentManager fragmentManager;

	// 切换的底部tab
	private List<LinearLayout> tabLayoutList;
	/**
	 * Filled by initView in tab order: main, training, mine.
	 */
	private List<TextView> tabTextList;
	private List<ImageView> tabImageList;

	/**
	 * setTabSelection draws the entry at the chosen index on that tab's image, so its order must
	 * match the tab order.
	 */
	private int[] tabImageSelectedArray = new int[] { R.drawable.icon_main_unselect, R.drawable.icon_train_unselect,
			R.drawable.icon_mine_unselect };
	/**
	 * resetTabButtons draws the entry at curTab on the tab being left.
	 */
	private int[] tabImageUnSelectedArray = new int[] { R.drawable.icon_main_select, R.drawable.icon_train_select,
			R.drawable.icon_mine_select };

	/**
	 * Index of the tab on screen. resetTabButtons indexes with it before any bounds check, so it
	 * must already be 0 to 2 when setTabSelection runs.
	 */
	private int curTab = 0;

	/**
	 * -1 means no back press is pending; 0 means one came in the last second, so the next press
	 * exits.
	 */
	private long firstBacked = -1;

	/**
	 * Kept in a field so the dialog's click listener reads the URL when the button is pressed, not
	 * when the dialog is built.
	 */
	private String actionUrlString;

	private BroadcastReceiver newMessageBroadcastReceiver;
	private MyGroupChangeListener myGroupChangeListener;
	private MyConnectionListener myConnectionListener;
	/**
	 * Built lazily by showConflictDialog and reused; cleared when the user confirms and in
	 * onDestroy.
	 */
	private AlertDialog.Builder conflictBuilder;
	/**
	 * Becomes true only after the conflict dialog is shown. It is saved with the instance state,
	 * so a recreated activity shows only the dialog.
	 */
	private boolean isConflict = false;
	/**
	 * Set as soon as showConflictDialog starts. getIntentExtra checks it so a "conflict" extra
	 * does not open a second dialog.
	 */
	private boolean isConflictDialogShow;
	private BroadcastReceiver mUIRefreshReceiver;
	private boolean isCurrentAccountRemoved = false;
	private BroadcastReceiver mJPushReceiver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Lets NewMsgController call showNewMsgTip and hideNewMsgTip; the matching removal is in
		// onDestroy.
		NewMsgController.getInstance().addNewMsgInterface(this);
		YiKaoApplication.getInstance().setHomeActivity(this);
		// After a conflict recreate, only the dialog is shown. The layout, listeners, receivers
		// and EventBus registration in the else branch are all skipped.
		if (savedInstanceState != null && savedInstanceState.getBoolean("isConflict", false)) {
			showConflictDialog();
		} else {
			setContentView(R.layout.activity_main);
			ViewUtils.inject(this);
			initView();
			// The tab index is read before setTabSelection runs, and initView must come first
			// because setTabSelection indexes the lists it fills.
			curTab = getIntent().getIntExtra("tab_index", 0);
			// May show the conflict dialog or a push dialog over the home screen.
			getIntentExtra(getIntent());
			setTabSelection(curTab);

			// 用户反馈 为开发者提供后台前端互动渠道，在服务器后台直接查看用户的反馈意见，跟进后续服务
			if(YiKaoApplication.feedbackAgent==null){
				// Created once and kept on the application class, so later home activities reuse
				// the same agent.
				YiKaoApplication.feedbackAgent=new FeedbackAgent(HomeActivity.this);
			}
			YiKaoApplication.feedbackAgent.sync();
			// 注册一个监听连接状态的listener
			myConnectionListener = new MyConnectionListener();
			// Delivers connect and disconnect events to MyConnectionListener; removed in
			// onDestroy.
			EMChatManager.getInstance().addConnectionListener(myConnectionListener);
			myGroupChangeListener = new MyGroupChangeListener();
			// Routes group invitations, applications, removals and dissolutions to
			// MyGroupChangeListener.
			EMGroupManager.getInstance().addGroupChangeListener(myGroupChangeListener);

			// 通知环信sdk UI已初始化完毕
			EMChat.getInstance().setAppInited();
			// 静默更新，只为了检测是否有新版本
			UpdateUtil.silentUpdate(getApplicationContext());

			//广播的注册
			registerReceivers();

			// The same isLoginV4 check also gates the chat logout in onDestroy.
			if(isLoginV4()) {
				// 在初始化完成且首页登陆后再登陆环信，最终目的是保证环信登陆成功前必须为登陆状态
				LoginUtil.checkEasemobIsLogin(this, YiKaoApplication.getUserName(), YiKaoApplication.getUserId_2(), YiKaoApplication.getPassword());
			}

			// Needed for the @Subscribe onEvent(LoginActivity.LoginFlag) handler to receive login
			// results.
			EventBus.getDefault().register(this);
		}
	}


	/**
	 * Returns the listener created in onCreate; it stays null when onCreate took the
	 * conflict-restore branch.
	 */
	public MyGroupChangeListener getGroupChangeListener() {
		return myGroupChangeListener;
	}

	/**
	 * The text argument is ignored; only the red dot on the "mine" tab is shown.
	 */
	@Override
	public void showNewMsgTip(String txt){
		point_user_center_main_iv.setVisibility(View.VISIBLE);
	}

	@Override
	public void hideNewMsgTip(){
		point_user_center_main_iv.setVisibility(View.GONE);
	}

	/**
	 * Fetches groups and reports the result to the group sync listeners. On success it also
	 * signals readiness for events, but only if contacts are already synced. Progress updates are
	 * ignored.
	 */
	static void asyncFetchGroupsFromServer() {
		HXSDKHelper.getInstance().asyncFetchGroupsFromServer(new EMCallBack() {

			@Override
			public void onSuccess() {
				HXSDKHelper.getInstance().noitifyGroupSyncListeners(true);

				if (HXSDKHelper.getInstance().isContactsSyncedWithServer()) {
					HXSDKHelper.getInstance().notifyForRecevingEvents();
				}
			}

			@Override
			public void onError(int code, String message) {
				HXSDKHelper.getInstance().noitifyGroupSyncListeners(false);
			}

			@Override
			public void onProgress(int progress, String status) {

			}
		});
	}

	/**
	 * Looks up the user by id. If a profile comes back, it saves a notification under that user's
	 * name, raises the counter and posts a system notification. A null profile drops the event,
	 * and a failed save skips the counter and the notification.
	 */
	private void newGroupNotification(final String groupId, final String userId, final String message) {
		ObjectRequest<User> request = new ObjectRequest(
				UrlConstants.MY_INFO + "&mid=" + userId,
				new Response.Listener<User>() {
					@Override
					public void onResponse(User user) {
						if (user != null) {
							GroupNotification notification = new GroupNotification(groupId, userId, user.userName, message);
							try {
								YiKaoApplication.getInstance().getDbUtils().save(notification);
								YiKaoApplication.groupNotificationMsgCountIncrease();
								// The system notification is posted on the UI thread because the
								// response listener runs asynchronously.
								runOnUiThread(new Runnable() {
									public void run() {
										Intent mIntent = IncludeFragmentActivity.getIntent(mContext, "com.garleria.student.ui.group.GroupNotificationFragment", UrlConstants.GROUP_NOTIFICATION + "&mid=" + YiKaoApplication.getUserId_2(), "群通知");
										EaseMobUtils. newMessageNotification(mIntent, "艺考就过", "群通知:" + message, message, null);
									}
								});
							} catch (DbException e) {
								e.printStackTrace();
							}
						}
					}
				},
				new TypeToken<User>(){}.getType());

		queue.add(request);
		queue.start();

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Persisting the flag lets onCreate tell a recreate after a conflict from a normal start.
		outState.putBoolean("isConflict", isConflict);
		super.onSaveInstanceState(outState);
	}

	/**
	 * Handles both the launch intent and each JPush broadcast. A non-empty action_url wins and
	 * gives a dialog that opens the URL; otherwise a non-empty alert_string gives a plain dialog.
	 * Example: an empty action_url with alert_string "x" takes the second branch. A null intent
	 * does nothing.
	 */
	private void getIntentExtra(Intent intent){
		if(intent!=null){
			if (intent.getBooleanExtra("conflict", false) && !isConflictDialogShow) {
				showConflictDialog();
			}
			final String actionUrl = intent.getStringExtra("action_url");
			final String alertString = intent.getStringExtra("alert_string");
			String titleString =intent.getStringExtra("title_string");
			// Applies to both dialog kinds when the sender gives no title.
			if(TextUtils.isEmpty(titleString)){
				titleString ="艺考就过消息通知" ;
			}
			if(!TextUtils.isEmpty(actionUrl)){
				actionUrlString = actionUrl;
				LogUtils.showDebugLog("actionUrlString="+actionUrlString);
				DialogTools.getCustomDialog(this, new OnClickListener() {
					@Override
					public void onClick(View v) {
						Uri uri = Uri.parse(actionUrlString);
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						// Opens the URL in whatever app handles ACTION_VIEW for it.
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);

					}
				}, titleString, alertString, "立即前往", "残忍拒绝");
			}else if(!TextUtils.isEmpty(alertString)){
				DialogTools.getCustomDialog(this, null, titleString, alertString, "我知道了", "残忍拒绝");

			}
		}
	}

	/**
	 * under the homeactvity show the conflict Dialog
	 * the next oprast is go to login Activity  
	 */
	private void showConflictDialog() {
		// Set before the isFinishing check, so a finishing activity still counts as having shown
		// the dialog.
		isConflictDialogShow = true;

		if (!this.isFinishing()) {
			try {
				if (conflictBuilder == null)
					conflictBuilder = new AlertDialog.Builder(this);
				conflictBuilder.setTitle("艺考就过下线通知");
				conflictBuilder.setMessage(R.string.connect_conflict);
				// Confirming logs out, drops the builder, finishes this activity and starts
				// LoginActivity with from_back set.
				conflictBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						/**
						 * 此处重新 登录
						 */
						LoginUtil.logout(YiKaoApplication.getInstance().getApplicationContext());
						dialog.dismiss();
						conflictBuilder = null;
						finish();
						startActivity(new Intent(HomeActivity.this, LoginActivity.class).putExtra("from_back", true).addFlags(
								Intent.FLAG_ACTIVITY_NEW_TASK));
					}
				});
				// With cancel disabled, the button is the only way to close the dialog.
				conflictBuilder.setCancelable(false);
				conflictBuilder.create().show();
				// Reached only after show() returns; if building or showing throws, the catch logs
				// it and the flag stays false.
				isConflict = true;
			} catch (Exception e) {
				EMLog.e(TAG, "---------color conflictBuilder error" + e.getMessage());
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			// Wrapped in a try so a failed unregister still lets the listener and EventBus cleanup
			// below run.
			unregisterReceivers();
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (conflictBuilder != null) {
			conflictBuilder.create().dismiss();
			conflictBuilder = null;
		}

		// Logs out of chat only under the same login check used for the chat login in onCreate.
		if(isLoginV4()) {
			LoginUtil.easemobLoginOut();
		}

		EventBus.getDefault().unregister(this);
		NewMsgController.getInstance().removeNewMsgInterface(this);
		EMGroupManager.getInstance().removeGroupChangeListener(myGroupChangeListener);
		// Null-checked and cleared so the connection listener is removed at most once.
		if (myConnectionListener != null) {
			EMChatManager.getInstance().removeConnectionListener(myConnectionListener);
			myConnectionListener = null;
		}
	}

	/**
	 * JPush broadcasts are accepted only from senders holding the JPUSH_MESSAGE permission and are
	 * passed to getIntentExtra. Next, either the teacher or the student badge receiver is
	 * registered, chosen by role. The user-center receiver is registered for every role.
	 */
	private void registerJPushReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.garleria.student.action.showJpushDialog");
		mJPushReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				getIntentExtra(intent);
			}
		};

		registerReceiver(mJPushReceiver, intentFilter, Manifest.permission.JPUSH_MESSAGE, null);

		if(YiKaoApplication.isTeacher()) {
			newTeacherMessageBroadcastReciver = new NewTeacherMessageBroadcastReciver();
			IntentFilter filter = new IntentFilter(StringConstants.NewMessageBroadcastReciver_TEACHER_HOME);
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			registerReceiver(newTeacherMessageBroadcastReciver, filter);
		}else{
			newMessageBroadcastReciver = new NewMessageBroadcastReciver();
			IntentFilter filter = new IntentFilter(StringConstants.NewMessageBroadcastReciver_STUDENT_HOME);
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			registerReceiver(newMessageBroadcastReciver, filter);
		}

		newMessageUserCenterBroadcastReciver = new NewMessageUserCenterBroadcastReciver();
		IntentFilter filter = new IntentFilter(StringConstants.TeacherCenterFragmentMsgBroadcastReceiver);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		registerReceiver(newMessageUserCenterBroadcastReciver, filter);
	}

	/**
	 * Each receiver is null-checked because only one of the two role receivers was created.
	 */
	private void unregisterJPushReceiver() {
		if (mJPushReceiver != null) {
			unregisterReceiver(mJPushReceiver);
		}

		if (newMessageBroadcastReciver != null) {
			unregisterReceiver(newMessageBroadcastReciver);
		}

		if (newTeacherMessageBroadcastReciver != null) {
			unregisterReceiver(newTeacherMessageBroadcastReciver);
		}

		if (newMessageUserCenterBroadcastReciver != null) {
			unregisterReceiver(newMessageUserCenterBroadcastReciver);
		}
	}

	/**
	 * Listens for four refresh actions. refreshHome and refreshCenterAsk re-select curTab with a
	 * fragment flagged to reload; refreshStastus rebuilds the tabs through refreshState;
	 * refreshSlidingMenu has no branch and is only logged.
	 */
	private void registerUIRefreshReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.garleria.student.action.refreshHome");
		intentFilter.addAction("com.garleria.student.action.refreshSlidingMenu");
		intentFilter.addAction("com.garleria.student.action.refreshStastus");
		intentFilter.addAction("com.garleria.student.action.refreshCenterAsk");

		mUIRefreshReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();

				// Clamps a bad curTab before it indexes fragmentList; for example, curTab 5 with
				// three fragments becomes 0.
				if (curTab < 0 || curTab >= fragmentList.size()) {
					curTab = 0;
				}

				LogUtils.showInfoLog(TAG, "action = " + action);
				LogUtils.showInfoLog(TAG, "curTab = " + curTab);

				if (action.equals("com.garleria.student.action.refreshHome")) {
					// setTabSelection then calls onRefresh on the flagged fragment.
					fragmentList.get(curTab).shouldRefresh = true;
					setTabSelection(curTab);
				} else if (action.equals("com.garleria.student.action.refreshStastus")) {
					refreshState();
				}else if (action.equals("com.garleria.student.action.refreshCenterAsk")){
					//当教师发出问题后刷新第一页
					fragmentList.get(0).shouldRefresh = true;
					// Only the first fragment is flagged, but curTab is re-selected, so a
					// different tab stays on screen.
					setTabSelection(curTab);
				}
			}

		};
		registerReceiver(mUIRefreshReceiver, intentFilter);

	}


	//   主页面的重建
	public void rebuildView() {
		// Builds fresh view lists and a fresh fragment list; refreshState calls hideAllFragment
		// before this and setTabSelection after it.
		initView();
	}


	private ImageView point_user_center_main_iv;//我的fragment tarbar中标示的红点
	private FrameLayout message_dot_layout_myfragment_fl;//艺考助手和好友动态的红点控件
	private TextView msgCounTextView;//显示艺考助手和好友动态的红点数字

	/**
	 * Gathers the tab views in index order 0 main, 1 training, 2 mine. It picks the teacher set
	 * only when the user is a teacher with a non-empty user id other than "0". Exceptions are
	 * printed and swallowed, which can leave the lists partly filled.
	 */
	public void initView() {
		guide.setOnClickListener(this);
		try {
			tabLayoutList = new ArrayList<LinearLayout>();
			tabLayoutList.add((LinearLayout) findViewById(R.id.lesson_main_ll));
			tabLayoutList.add((LinearLayout) findViewById(R.id.find_main_ll));
			tabLayoutList.add((LinearLayout) findViewById(R.id.user_center_main_ll));
			tabImageList = new ArrayList<ImageView>();
			tabImageList.add((ImageView) findViewById(R.id.lesson_main_iv));
			tabImageList.add((ImageView) findViewById(R.id.find_main_iv));
			tabImageList.add((ImageView) findViewById(R.id.user_center_main_iv));
			tabTextList = new ArrayList<TextView>();
			tabTextList.add((TextView) findViewById(R.id.lesson_main_tv));
			tabTextList.add((TextView) findViewById(R.id.find_main_tv));
			tabTextList.add((TextView) findViewById(R.id.user_center_main_tv));
			point_user_center_main_iv=(ImageView)findViewById(R.id.point_user_center_main_iv);
			message_dot_layout_myfragment_fl=(FrameLayout)findViewById(R.id.message_dot_layout_myfragment_fl);
			msgCounTextView=(TextView)findViewById(R.id.message_dot_layout_myfragment_tv);
			for (int i = 0; i < tabLayoutList.size(); i++) {
				tabLayoutList.get(i).setOnClickListener(this);
			}
			fragmentManager = getSupportFragmentManager();

			fragmentList = new ArrayList<BaseFragment>();

			if (YiKaoApplication.isTeacher() && !TextUtils.isEmpty(YiKaoApplication.getUserId_2()) && !"0".equals(YiKaoApplication.getUserId_2())) {
				/**
				 * teacher
				 */
				fragmentList.add(AskFragment.getInstance(this));
				fragmentList.add(TrainingFragment.getInstance());
				fragmentList.add(TeacherCenterFragment.getInstance());
				// Hides the teacher guide overlay when isFirstTeacherUse returns true.
				if (YiKaoApplication.isFirstTeacherUse())
					guide.setVisibility(View.GONE);
			} else {
				//student
				fragmentList.add(AskFragment.getInstance(this));
				fragmentList.add(TrainingFragment.getInstance());
				fragmentList.add(UserCenterFragment.getInstance());

			}

			// Flags every fragment so the first onRefresh after a rebuild reloads it.
			for (int i = 0; i < fragmentList.size(); i++) {
				fragmentList.get(i).shouldRefresh = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void hideAllFragment() {
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		for (final BaseFragment tempFragment : fragmentList) {
			transaction.hide(tempFragment);
		}
		// commitAllowingStateLoss avoids an exception when this runs after the instance state has
		// been saved.
		transaction.commitAllowingStateLoss();
	}

	/**
	 * 根据传入的index参数来设置选中的tab页。
	 * 
	 * @param index
	 *            每个tab页对应的下标。0表示首页，1表示训练，2表示我的。
	 */
	public void setTabSelection(int index) {
		// 每次选中之前先清楚掉上次的选中状态
		resetTabButtons();

		// 开启一个Fragment事务
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// Only negative indexes are clamped; callers must pass an index below fragmentList.size().
		if (index < 0)
			index = 0;
		// 先隐藏掉所有的Fragment，以防止有多个Fragment显示在界面上的情况
		for (BaseFragment tempFragment : fragmentList) {
			transaction.hide(tempFragment);
		}
		BaseFragment baseFragment = fragmentList.get(index);
		// A fragment is added to the container the first time it is shown; later calls only show
		// it.
		if (!baseFragment.isAdded()) {
			transaction.add(R.id.content_main_fl, baseFragment);
		}
		transaction.show(baseFragment);
		tabImageList.get(index).setImageResource(tabImageSelectedArray[index]);
		tabTextList.get(index).setTextColor(getResources().getColor(R.color.app_theme_blue_font_color));
		// Recorded before the commit so the next resetTabButtons clears this tab.
		curTab = index;
		transaction.commitAllowingStateLoss();
		// 刷新当前的fragment
		baseFragment.onRefresh();

	}

	/**
	 * 将当前tab的图标和文字颜色置为非选中状态
	 */
	private void resetTabButtons() {
		// Uses the old curTab, so setTabSelection must call this before it updates curTab.
		tabImageList.get(curTab).setImageResource(tabImageUnSelectedArray[curTab]);
		tabTextList.get(curTab).setTextColor(getResources().getColor(R.color.home_tab_default_font_color));
	}

	/**
	 * 开启应用的注册，有新消息更新，注册消息回执的广播
	 */
    private void registerReceivers(){
		// All registrations share one try, so an exception stops any registrations after it.
		try {
			registerUIRefreshReceiver();
			registerJPushReceiver();
			//注册一个接收消息的BroadcastReceiver
			msgReceiver = new NewMessageBroadcastReceiver();
			IntentFilter intentFilter = new IntentFilter(EMChatManager.getInstance().getNewMessageBroadcastAction());
			// Priority 3 on the SDK's ordered broadcasts places these receivers by priority among
			// other receivers of the same actions.
			intentFilter.setPriority(3);
			registerReceiver(msgReceiver, intentFilter);
			//注册消息回执BroadcastReceiver
			IntentFilter ackMessageIntentFilter = new IntentFilter(EMChatManager.getInstance().getAckMessageBroadcastAction());
			ackMessageIntentFilter.setPriority(3);
			// ackMessageReceiver and cmdMessageReceiver are field initialisers, so they already
			// exist when registered here.
			registerReceiver(ackMessageReceiver, ackMessageIntentFilter);
			//注册透传消息回执BroadcastReceiver
			IntentFilter cmdMessageIntentFilter = new IntentFilter(EMChatManager.getInstance().getCmdMessageBroadcastAction());
			cmdMessageIntentFilter.setPriority(3);
			registerReceiver(cmdMessageReceiver, cmdMessageIntentFilter);

			newMessageBroadcastReceiver = new NewMessageTipBroadcastReceiver();
			IntentFilter filter = new IntentFilter(StringConstants.NewMessageBroadcastReceiver);
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			registerReceiver(newMessageBroadcastReceiver, filter);

			disTipBroadcastReceiver = new DisTipBroadcastReceiver();
			IntentFilter filter1 = new IntentFilter(StringConstants.DisTipBroadcastReceiver);
			filter1.addCategory(Intent.CATEGORY_DEFAULT);
			registerReceiver(disTipBroadcastReceiver, filter1);
		} catch (Exception e) {
            e.printStackTrace();
        }
    }
	/**
	 * 解注册
	 */
	private void unregisterReceivers() {
		// Each of the first three unregisters has its own try, so one unregistered receiver does
		// not block the others.
		try {
			unregisterReceiver(msgReceiver);
		} catch (Exception e) {
		}
		try {
			unregisterReceiver(ackMessageReceiver);
		} catch (Exception e) {
		}
		try {
			unregisterReceiver(cmdMessageReceiver);
		} catch (Exception e) {
		}
		// The remaining receivers share one try; a failure here skips the ones after it.
		try {
			if (newMessageBroadcastReceiver != null)
				unregisterReceiver(newMessageBroadcastReceiver);
			if (disTipBroadcastReceiver != null)
				unregisterReceiver(disTipBroadcastReceiver);
			unregisterJPushReceiver();
			if (mUIRefreshReceiver != null)
				unregisterReceiver(mUIRefreshReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Tracks whether the activity is between onResume and onPause.
		isForeground = true;
		MobclickAgent.onPageStart(TAG); // 友盟统计页面start
		MobclickAgent.onResume(this);
		//检测艺考助手和好友动态通知红标数字
		NewMsgController.getInstance().checkNewMsg();
	}

	@Override
	protected void onPause() {
		super.onPause();
		isForeground = false;
		MobclickAgent.onPageEnd(TAG); // 友盟统计页面End
		MobclickAgent.onPause(this);
	}

	/**
	 * When messageType is 2, shows the spoc guide overlay, which hides itself on tap.
	 */
	public void onEvent(MessageEvent event){
		if(event.messageType == 2){
			spoc_guide.setVisibility(View.VISIBLE);
			spoc_guide.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					v.setVisibility(View.GONE);
				}
			});
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		/**使用SSO授权必须添加如下代码 */
		UMSsoHandler ssoHandler = YiKaoApplication.mController.getConfig().getSsoHandler(requestCode) ;
		// Only requests the social SDK has an SSO handler for are passed to it; other results are
		// ignored here.
		if(ssoHandler != null){
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	@Override
	public void onClick(View v) {
		// A click on the guide hides it and records that fact. The tab loop then finds no tab with
		// the guide's id and does nothing.
		if (v.getId() == R.id.guide) {
			v.setVisibility(View.INVISIBLE);
			YiKaoApplication.putFirstTeacherUse();
		}
		// Maps the clicked tab layout to its index and switches to that tab.
		for (int i = 0; i < tabLayoutList.size(); i++) {
			if (tabLayoutList.get(i).getId() == v.getId()) {
				setTabSelection(i);
				break;
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Any open share board is closed before the back press is handled.
		if (YiKaoApplication.mController != null)
			YiKaoApplication.mController.dismissShareBoard();

		// Double-back exit: the first press shows a toast, and a second press within one second
		// runs the normal back handling and then kills the process.
		if (firstBacked != -1) {
			super.onBackPressed();
			android.os.Process.killProcess(android.os.Process.myPid());
		} else {
			firstBacked = 0;
			// A duration of 0 is Toast.LENGTH_SHORT.
			Toast.makeText(this, "再点击一次将退出应用", 0).show();

			if (guide != null) {
				// The reset to -1 is posted only when guide exists; otherwise firstBacked stays 0
				// and the next press exits.
				guide.postDelayed(new Runnable() {

					public void run() {
						firstBacked = -1;
					}
				}, 1000);
			}
		}

	}

	@Subscribe
	public void onEvent(LoginActivity.LoginFlag loginFlag) {
		LogUtils.showInfoLog(TAG, "loginFlag = " + loginFlag);
		if(loginFlag == LoginActivity.LoginFlag.SUCCESS) {
			Boolean isTeacher = YiKaoApplication.isTeacher();
			if(isTeacher){
			}
			refreshState();
		}else if(loginFlag == LoginActivity.LoginFlag.FAILED) {
		}
	}

	/**
	 * Hides the old fragments before rebuilding so they are not left on screen, then selects the
	 * last tab. With three fragments that is index 2, the "mine" tab.
	 */
	private void refreshState() {
		hideAllFragment();
		rebuildView();
		setTabSelection(fragmentList.size()-1);
	}

	/**
	 * Ends the ordered ack broadcast here. It then finds the message by sender and id and sets
	 * isAcked, unless ChatActivity is open on a one-to-one chat with that sender. Example:
	 * ChatActivity open with A; a Chat ack from A is left unchanged, while an ack from B is
	 * marked.
	 */
	private BroadcastReceiver ackMessageReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			abortBroadcast();

			String msgid = intent.getStringExtra("msgid");
			String from = intent.getStringExtra("from");

			EMConversation conversation = EMChatManager.getInstance().getConversation(from);
			if (conversation != null) {
				// 把message设为已读
				EMMessage msg = conversation.getMessage(msgid);

				if (msg != null) {
					if (ChatActivity.activityInstance == null) {
						msg.isAcked = true;
					} else {
						if (msg.getChatType() != EMMessage.ChatType.Chat || !from.equals(ChatActivity.activityInstance.getToChatUsername())) {
							msg.isAcked = true;
						}
					}
				}

			}

		}
	};

	/**
	 * 透传消息的处理：群邀请和同意群邀请
	 */
	private BroadcastReceiver cmdMessageReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Stops the ordered broadcast here, so lower-priority receivers of this action do not
			// get it.
			abortBroadcast();
			EMLog.d(TAG, "收到透传消息");
			intent.getStringExtra("msgid");
			EMMessage message = intent.getParcelableExtra("message");
			CmdMessageBody cmdMsgBody = (CmdMessageBody) message.getBody();
			String action = cmdMsgBody.action;
			Log.d(TAG, String.format("透传消息：action:%s,message:%s", action, message.toString()));
			String st9 = String.format("透传消息：action:%s,message:%s", action, message.toString());
			Toast.makeText(HomeActivity.this, st9 + action, Toast.LENGTH_LONG).show();

			if (!TextUtils.isEmpty(action) && action.equals("group_invitation")) {
				// 收到别人的加群邀请，保存为群通知
				String groupId = message.getStringAttribute("groupId", "");
				String inviter = message.getStringAttribute("mid", "");
				final String nickName = message.getStringAttribute("nickname", "");
				final String groupName = message.getStringAttribute("groupName", "");
				Log.d(TAG, "groupId=" + groupId + ",inviter=" + inviter + ", nickname=" + nickName + ", groupName=" + groupName);
				GroupNotification notification = new GroupNotification(groupId, inviter, nickName,
						"邀请你加入 " + groupName + " 群", GroupNotification.TYPE_INVITATION);
				// The system notification is posted before the save, so it still appears if the
				// database write fails.
				EMNotifier.getInstance(getApplicationContext()).notifyOnNewMsg();
				runOnUiThread(new Runnable() {
					public void run() {
						Intent mIntent = IncludeFragmentActivity.getIntent(mContext, "com.garleria.student.ui.group.GroupNotificationFragment", UrlConstants.GROUP_NOTIFICATION + "&mid=" + YiKaoApplication.getUserId_2(), "群通知");
						EaseMobUtils.newMessageNotification(mIntent, "艺考就过", "群通知:" + nickName + "邀请你加入 " + groupName + " 群", nickName + "邀请你加入 " + groupName + " 群", null);
					}
				});
				try {
					YiKaoApplication.getInstance().getDbUtils().save(notification);
					YiKaoApplication.groupNotificationMsgCountIncrease();
				} catch (DbException e) {
					e.printStackTrace();
				}
			} else if (!TextUtils.isEmpty(action) && action.equals("agree_group_invitation")) {
				// 对方同意了加群邀请，把对方加入群
				final String groupId = message.getStringAttribute("groupId", "");
				final String mid = message.getStringAttribute("mid", "");
				Log.d(TAG, "groupId=" + groupId + ", mid=" + mid);
				// addUsersToGroup runs on a new thread; a failure there is printed and the inviter
				// gets no error.
				new Thread() {
					@Override
					public void run() {
						try {
							EMGroupManager.getInstance().addUsersToGroup(groupId, new String[] { mid });
						} catch (EaseMobException e) {
							e.printStackTrace();
						}
					}
				}.start();
			}
		}
	};
	/**
	 * Only one of these two role receivers is created, in registerJPushReceiver; the other stays
	 * null.
	 */
	private NewTeacherMessageBroadcastReciver newTeacherMessageBroadcastReciver;
	private NewMessageBroadcastReciver newMessageBroadcastReciver;
	private DisTipBroadcastReceiver disTipBroadcastReceiver;
	private NewMessageBroadcastReceiver msgReceiver;
	private class NewMessageTipBroadcastReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
		}
	}

	private NewMessageUserCenterBroadcastReciver newMessageUserCenterBroadcastReciver;

    /**
     * Shows the recently-apply count on the "mine" tab's dot when it is above zero and hides the
     * dot at zero.
     */
    private class NewMessageUserCenterBroadcastReciver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
           int count = YiKaoApplication.getRecentlyApplyCount();
            if (count > 0) {
                message_dot_layout_myfragment_fl.setVisibility(View.VISIBLE);
                msgCounTextView.setText(count + "");
            } else {
                message_dot_layout_myfragment_fl.setVisibility(View.GONE);
            }

        }
    }

	/**
	 * Relays the chat SDK's new-message broadcast as both home badge broadcasts. Only the receiver
	 * for the current role is registered, so one badge is recomputed.
	 */
	private class NewMessageBroadcastReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			HomeActivity.this.sendBroadcast(new Intent(StringConstants.NewMessageBroadcastReciver_STUDENT_HOME));
			HomeActivity.this.sendBroadcast(new Intent(StringConstants.NewMessageBroadcastReciver_TEACHER_HOME));
		}
	}

	private class DisTipBroadcastReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
		}
	}


	private class NewTeacherMessageBroadcastReciver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The teacher badge is the sum of five counters; for example 2 + 1 + 0 + 1 + 3 shows
			// "7", and a total of 0 hides the badge.
			int count = YiKaoApplication.getTeacherAltToMeCount() +
					YiKaoApplication.getTeacherZhuiWenToMeCount() +
					YiKaoApplication.getStudentZanToMeCount() +
					YiKaoApplication.getGroupNotificationMsgCount() +
					EMChatManager.getInstance().getUnreadMsgsCount();
			if (count > 0) {
				unread_msg_number.setVisibility(View.VISIBLE);
				unread_msg_number.setText(count + "");
			} else {
				unread_msg_number.setVisibility(View.GONE);
			}

		}
	}

	private class NewMessageBroadcastReciver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The student badge sums answer, comment, like and group-notification counts with
			// unread chat messages; a total of 0 hides the badge.
			int count = YiKaoApplication.getStudentAnswerToMeCount() +
					YiKaoApplication.getStudentCommentToMeCount() +
					YiKaoApplication.getStudentZanToMeCount() +
					YiKaoApplication.getGroupNotificationMsgCount() + EMChatManager.getInstance().getUnreadMsgsCount();
			if (count > 0) {
				unread_msg_number.setVisibility(View.VISIBLE);
				unread_msg_number.setText(count + "");
			} else {
				unread_msg_number.setVisibility(View.GONE);
			}

		}
	}

	private class MyConnectionListener implements EMConnectionListener {
		@Override
		public void onConnected() {
			LogUtils.showDebugLog("em connected!");
			// When both groups and contacts are synced, readiness is signalled on a new thread.
			// Otherwise only the groups are fetched, and asyncFetchGroupsFromServer signals
			// readiness itself if contacts are synced by then.
			boolean groupSynced = MyHXSDKHelper.getInstance().isGroupsSyncedWithServer();
			boolean contactSynced = MyHXSDKHelper.getInstance().isContactsSyncedWithServer();

			// in case group and contact were already synced, we supposed to notify sdk we are ready to receive the events
			if (groupSynced && contactSynced) {
				new Thread() {
					@Override
					public void run() {
						MyHXSDKHelper.getInstance().notifyForRecevingEvents();
					}
				}.start();
			} else {
				if (!groupSynced) {
					asyncFetchGroupsFromServer();
				}
			}
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
				}
			});
		}

		@Override
		public void onDisconnected(final int error) {
			// Runs on the UI thread because showConflictDialog builds a dialog.
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// -1014：账号在其他设备登录
					if (error == -1014) {
						showConflictDialog();
					}
				}
			});
		}
	}

	/**
	 * MyGroupChangeListener
	 */
	public class MyGroupChangeListener implements GroupChangeListener {

		@Override
		public void onInvitationReceived(String groupId, String groupName, String inviter, String reason) {


		}

		@Override
		public void onInvitationAccpted(final String groupId, final String inviter, String reason) {
			//这里收到别人同意加入群 只需要增量添加此通知 直接在群通知中注明

			newGroupNotification(groupId, inviter, "已接受加入群的邀请");
		}

		@Override
		public void onInvitationDeclined(String groupId, String inviter, String reason) {

			// Also stored through newGroupNotification with the inviter's fetched name.
			newGroupNotification(groupId, inviter, "拒绝加入群聊");

		}

		/**
		 * Saves a notification that uses groupName in both user slots and clears the group's
		 * conversation. It then closes ChatActivity if it is on top and posts a system
		 * notification. Clearing runs even if the save fails; the counter does not.
		 */
		@Override
		public void onUserRemoved(final String groupId, final String groupName) {

			//此处的普通用户直接从群对话中被移除，通知里面加此通知
			GroupNotification notification = new GroupNotification(groupId
					, groupName, groupName, "群主已将你移出本群");
			try {
				YiKaoApplication.getInstance().getDbUtils().save(notification);
				YiKaoApplication.groupNotificationMsgCountIncrease();
			} catch (DbException e) {
				e.printStackTrace();
			}
			//清空群对话
			EMChatManager.getInstance().clearConversation(groupId);
			runOnUiThread(new Runnable() {
				public void run() {
					try {
						// Any exception from the top-activity check or the finish is logged, not
						// thrown.
						if(CommonUtils.getTopActivity(HomeActivity.this).equals(ChatActivity.class.getName())) {
							//当前显示的是聊天页面，则关闭ChatActivity
							ChatActivity.instance.finish();}
					}catch (Exception e){
						EMLog.e(TAG, "refresh exception " + e.getMessage());
					}
				}
			});
			//显示最新的群通知
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Intent mIntent = IncludeFragmentActivity.getIntent(mContext, "com.garleria.student.ui.group.GroupNotificationFragment", UrlConstants.GROUP_NOTIFICATION + "&mid=" + YiKaoApplication.getUserId_2(), "群通知");
					EaseMobUtils. newMessageNotification(mIntent, "艺考就过", "群通知:群主已将你移出群\"" + groupName + "\"", "群主已将你移出群\"" + groupName + "\"", null);
				}
			});

		}

		/**
		 * Unlike onUserRemoved, clearing the conversation and closing ChatActivity sit inside the
		 * try, so a failed save skips them. No system notification is posted.
		 */
		@Override
		public void onGroupDestroy(String groupId, String groupName) {
			// 群被创建者解散
			GroupNotification notification = new GroupNotification(groupId, groupName, groupName, "已遭创建者解散");

			try {
				YiKaoApplication.getInstance().getDbUtils().save(notification);
				YiKaoApplication.groupNotificationMsgCountIncrease();
				EMChatManager.getInstance().clearConversation(groupId);
				runOnUiThread(new Runnable() {
					public void run() {
						try {
							if(CommonUtils.getTopActivity(HomeActivity.this).equals(ChatActivity.class.getName())) {
								ChatActivity.instance.finish();
							}
						}catch (Exception e){
							EMLog.e(TAG, "refresh exception " + e.getMessage());
						}
					}
				});
			} catch (DbException e) {
				e.printStackTrace();
			}

		}

		/**
		 * Fetches the applicant's profile first so the notification shows their name. It is stored
		 * as TYPE_APPLICATION with the reason. The system notification is posted even if the save
		 * fails.
		 */
		@Override
		public void onApplicationReceived(final String groupId, final String groupName, final String applyer, final String reason) {

			ObjectRequest<User> request = new ObjectRequest(
					UrlConstants.MY_INFO + "&mid=" + applyer,
					new Response.Listener<User>() {
						@Override
						public void onResponse(final User user) {
							GroupNotification notification = new GroupNotification(groupId, applyer, user.userName,
									"申请加入 " + groupName + " 群\n加群理由:" + reason
									, GroupNotification.TYPE_APPLICATION);
							try {
								YiKaoApplication.getInstance().getDbUtils().save(notification);
								YiKaoApplication.groupNotificationMsgCountIncrease();
							} catch (DbException e) {
								e.printStackTrace();
							}
							runOnUiThread(new Runnable() {
								public void run() {
									Intent mIntent = IncludeFragmentActivity.getIntent(mContext, "com.garleria.student.ui.group.GroupNotificationFragment", UrlConstants.GROUP_NOTIFICATION + "&mid=" + YiKaoApplication.getUserId_2(), "群通知");
									EaseMobUtils.newMessageNotification(mIntent, "艺考就过", "群通知:" + user.userName + "申请加入 " + groupName + " 群\n加群理由:" + reason, user.userName+"申请加入 " + groupName + " 群\n加群理由:" + reason, null);

								}
							});
						}
					},
					new TypeToken<User>(){}
					.getType());

			queue.add(request);
			queue.start();
		}

		/**
		 * After fetching the accepter's profile, it saves a notification, inserts a local group
		 * message from the accepter and sends a greeting from this user. It then posts a system
		 * notification and refreshes GroupsActivity if that is on top.
		 */
		@Override
		public void onApplicationAccept(final String groupId, final String groupName, final String accepter) {

			ObjectRequest<User> request = new ObjectRequest(
					UrlConstants.MY_INFO + "&mid=" + accepter,
					new Response.Listener<User>() {
						@Override
						public void onResponse(final User user) {

							//这里是加群成功 先保存 个人通知
							GroupNotification notification = new GroupNotification(groupId, accepter, user.userName,
									"已同意你加入 " + groupName + " 群");
							try {
								YiKaoApplication.getInstance().getDbUtils().save(notification);
								YiKaoApplication.groupNotificationMsgCountIncrease();
							} catch (DbException e) {
								e.printStackTrace();
							}
							//在群对话中显示一条消息
							EMMessage msg = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
							msg.setChatType(EMMessage.ChatType.GroupChat);
							msg.setFrom(accepter);
							msg.setTo(groupId);
							// A random UUID gives each inserted message its own id.
							msg.setMsgId(UUID.randomUUID().toString());
							msg.addBody(new TextMessageBody("已通过你的申请，快去和群里的小伙伴打个招呼吧"));
							EMChatManager.getInstance().saveMessage(msg);

							//发送加群了入群成功的增量消息，可以直接在群对话对话框显示
							//这里打招呼的人为自己
							msg = EMMessage.createSendMessage(EMMessage.Type.TXT);
							msg.setChatType(EMMessage.ChatType.GroupChat);
							// Addresses the greeting to the group.
							msg.setReceipt(groupId);

							TextMessageBody textMessageBody = new TextMessageBody("新人加入群组，向大家打招呼啦~");
							msg.addBody(textMessageBody);
							// send message
							final EMMessage sendMsg = msg;
							// sendMessage runs on a separate thread, and a failure is only
							// printed.
							new Thread() {
								@Override
								public void run() {
									try {
										EMChatManager.getInstance().sendMessage(sendMsg);
									} catch (EaseMobException e) {
										e.printStackTrace();
									}
								}
							}.start();


							//此处显示新的通知
							//刷新ui
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Intent mIntent = IncludeFragmentActivity.getIntent(mContext, "com.garleria.student.ui.group.GroupNotificationFragment", UrlConstants.GROUP_NOTIFICATION + "&mid=" + YiKaoApplication.getUserId_2(), "群通知");
									EaseMobUtils. newMessageNotification(mIntent, "艺考就过", "群通知:" + user.userName + "已同意你加入 " + groupName + " 群", user.userName + "已同意你加入 " + groupName + " 群", null);

									// GroupsActivity.onResume is called directly so its group list
									// reloads with the new group.
									if(CommonUtils.getTopActivity(HomeActivity.this).equals(GroupsActivity.class.getName())) {
										GroupsActivity.instance.onResume();
									}
								}
							});
						}
					},
					new TypeToken<User>(){}
					.getType());

			queue.add(request);
			queue.start();


		}

		@Override
		public void onApplicationDeclined(String groupId, String groupName, String decliner, String reason) {

			// The decliner's name is filled in by newGroupNotification's profile lookup.
			newGroupNotification(groupId, decliner, "拒绝你加入 " + groupName + " 群");
		}

	}

}
