/*
 * Drives sign-in and sign-out. Phone/password and third-party (Sina, WeChat, QQ) login build a GET
 * URL and add an ObjectRequest to the shared Volley queue. On a non-null response, the user fields
 * are written to YiKaoApplication's stored state, the chat SDK login starts, a status-refresh
 * broadcast goes out, and the calling Activity is finished or redirected. Logout signs out of the
 * social service and calls the logout endpoint; only a response whose "success" is true runs
 * initLoginState, which clears the stored state and starts a background loop that keeps logging
 * out of the chat SDK until it reports logged out.
 */
package com.garleria.student.ui.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.easemob.EMCallBack;
import com.google.gson.reflect.TypeToken;
import com.garleria.lib.utils.LogUtils;
import com.garleria.lib.volley.RequestQueue;
import com.garleria.lib.volley.Response;
import com.garleria.lib.volley.VolleyError;
import com.garleria.student.app.HomeActivity;
import com.garleria.student.app.YiKaoApplication;
import com.garleria.student.bean.GroupNotification;
import com.garleria.student.bean.LoginUser;
import com.garleria.student.bean.QQ_login;
import com.garleria.student.bean.Sina_Login;
import com.garleria.student.bean.ThridPartLoginUser;
import com.garleria.student.bean.WeiXin_Login;
import com.garleria.student.easemob.MyHXSDKHelper;
import com.garleria.student.easemob.utils.EaseMobUtils;
import com.garleria.student.support.MD5;
import com.garleria.student.support.network.ObjectRequest;
import com.garleria.student.support.network.RequestUtils;
import com.garleria.student.support.utils.DevicesSupport;
import com.garleria.student.support.utils.StringConstants;
import com.garleria.student.support.utils.ToastUtil;
import com.garleria.student.support.utils.UrlConstants;
import com.garleria.student.support.utils.Util;
import com.garleria.student.ui.usercenter.LoginActivity;
import com.garleria.student.ui.view.LoadingDialog;
import com.lidroid.xutils.exception.DbException;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONObject;

public class LoginUtil {

	/**
	 * Public, mutable and static; filled once by the static block with seven category names mapped
	 * to the string codes "1" through "7".
	 */
	public static HashMap<String, String> category = new HashMap<String, String>();

	static {

		category.put("摄影类", "7");
		category.put("播音主持类", "6");
		category.put("编导类", "5");
		category.put("表演类", "4");
		category.put("舞蹈类", "3");
		category.put("音乐类", "2");
		category.put("美术类", "1");

	}

	/**
	 * Only phone, password and OS release are URL-encoded; the version code, registration id,
	 * device id and category are appended as they are. The dialog is shown before the request and
	 * dismissed in both the success and error listeners.
	 */
	public static void loginIn(final Activity context, final String phone,
			final String password, final Intent... intents) {
		final LoadingDialog dialog = LoadingDialog.getInstance(context);
		dialog.setMessage("正在登录...");
		dialog.show();
		try {
			String requestUrl = UrlConstants.LOGIN + "&phone="
					+ URLEncoder.encode(phone, "utf-8") + "&ecode="
					+ URLEncoder.encode(password, "utf-8") + "&device=android"
					+ "&systemversion="
					+ URLEncoder.encode(Build.VERSION.RELEASE,
							"utf-8") + "&softwareversion="
					+ Util.getVersionCode() + "&registrationid="
					+ YiKaoApplication.getRegistrationId() + "&mobilemodel="
					+ DevicesSupport.getDevicesMIEI(context) + "&eid="
					+ YiKaoApplication.getMajorCategory();
			RequestQueue queue = YiKaoApplication.getQueueInstance();
			ObjectRequest<LoginUser> request = new ObjectRequest<LoginUser>(
					requestUrl, new Response.Listener<LoginUser>() {

						@Override
						public void onResponse(final LoginUser user) {
							// Hands off to the overload below, which stores the session and may
							// finish the activity; the intents varargs are passed through
							// unchanged.
							loginIn(context, user, phone, password, intents);
							dialog.dismiss();
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							ToastUtil.showToast(context,
									error.getLocalizedMessage());
							dialog.dismiss();
						}
					}, new TypeToken<LoginUser>() {
					}.getType());
			queue.add(request);
			queue.start();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Writes the secret key, id, user name, teacher flag and major name/id straight into
	 * YiKaoApplication's stored values.
	 */
	public static void saveLoginInfo(String secretkey, String id,
			String studentid, String username, boolean isTeacher, int eid,
			String ename) {

		YiKaoApplication.putSecretKey(secretkey);
		YiKaoApplication.putId(id);
		YiKaoApplication.setUserName(username);
		YiKaoApplication.putIdentityInfo(isTeacher);
		YiKaoApplication.putMajorInfo(ename, eid);

	}

	/**
	 * Does nothing when user is null; the caller still dismisses its dialog.
	 */
	public static void loginIn(final Activity context, final LoginUser user,
			final String phone, final String password, final Intent... intents) {

		if (user != null) {
			YiKaoApplication.setUserName(user.userName);
			YiKaoApplication.setAvatarUrl(user.avatarUrl);
			YiKaoApplication.setIsOrg(user.isOrg);
			YiKaoApplication.putStudentId(user.id, phone, user.secretkey,
					user.isTeacher);
			YiKaoApplication.putAvatarId(user.avatarUrl);
			// Stores the lowercase MD5 hex of the plain password. easemobLoginIn gets the plain
			// password and hashes it the same way, so the stored value and the chat password are
			// equal.
			YiKaoApplication.putPassword(new MD5()
					.getMD5ofStr(password).toLowerCase());
			YiKaoApplication.putOID(user.oid);
			YiKaoApplication.bindNumber(phone);
			YiKaoApplication.putProvinceId(user.originId);
			YiKaoApplication.putGrade(user.grade);
			YiKaoApplication.putMajorInfo(user.ename, user.majorId);
			YiKaoApplication.putSecondMajorId(user.secondMajorId);
			YiKaoApplication.putSecondMajorName(user.secondMajorName);

			easemobLoginIn(context, user.userName, user.id, password);

			Intent intent = new Intent();
			intent.setAction("com.garleria.student.action.refreshStastus");
			context.sendBroadcast(intent);

			Intent loginIntent = new Intent("com.garleria.student.user.login");
			context.sendBroadcast(loginIntent);

			if (context instanceof Activity) {

				// The given intent is started only when exactly one is passed; with none or
				// several, nothing is started, but the input method is still closed and the
				// activity finished.
				if (intents != null && intents.length == 1) {
					context.startActivity(intents[0]);
				}
				Util.closeInputMethod(context);
				context.finish();
			}

		}
	}

	/**
	 * Callers pass userName already URL-encoded; thridPartId and appendUrl are appended verbatim,
	 * with appendUrl last in the query.
	 */
	private static void thridPartLogin(final Activity context,
			String thridPartId, String userName, String appendUrl) {

		final LoadingDialog dialog = LoadingDialog.getInstance(context);
		if (dialog != null) {
			dialog.show();
		}

		String request_url = UrlConstants.THIRD_LOGIN + "&uid=" + thridPartId
				+ "&username=" + userName + "&systemversion="
				+ Build.VERSION.RELEASE + "&softwareversion="
				+ Util.getVersionCode() + "&device=android&mobilemodel="
				+ DevicesSupport.getDevicesMIEI(context) + "&registrationid="
				+ YiKaoApplication.getRegistrationId() + "&category="
				+ YiKaoApplication.getMajorCategory() + appendUrl;

		RequestQueue queue = YiKaoApplication.getQueueInstance();

		ObjectRequest<ThridPartLoginUser> request = new ObjectRequest<ThridPartLoginUser>(
				request_url, new Response.Listener<ThridPartLoginUser>() {

					@Override
					public void onResponse(final ThridPartLoginUser user) {
						if (user != null) {
							YiKaoApplication.setUserName(user.username);
							YiKaoApplication.setAvatarUrl(user.face);
							YiKaoApplication.setIsOrg(user.isOrg);
							YiKaoApplication.putStudentId(user.id, null,
									user.secretkey, user.isTeacher);
							LogUtils.showDebugLog("in login, avatarUrl="
									+ user.face);
							YiKaoApplication.putAvatarId(user.id);
							// 保存Eid
							YiKaoApplication.putEid(user.eid);
							// 保存oid
							YiKaoApplication.putOID(user.oid);

							// With no password on this path, the user id stands in: the stored
							// password is MD5(id), and the chat login below gets id, which
							// checkEaseMobIsLoginMD5 hashes to the same MD5(id).
							YiKaoApplication.putPassword(new MD5().getMD5ofStr(
									user.id).toLowerCase());

							easemobLoginIn(context, user.username, user.id,
									user.id);

							Intent intent = new Intent();
							intent.setAction("com.garleria.student.action.refreshStastus");
							context.sendBroadcast(intent);

							if (context instanceof Activity) {

								Util.closeInputMethod(context);
								Intent intentMain = new Intent(context,
										HomeActivity.class);
								// FLAG_ACTIVITY_CLEAR_TASK only takes effect together with
								// FLAG_ACTIVITY_NEW_TASK; together they empty the current task so
								// HomeActivity becomes its root.
								intentMain
										.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
								intentMain
										.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								context.startActivity(intentMain);
								context.finish();
							}
						}

						// Reached whether or not user was null, so the dialog is dismissed in both
						// cases.
						if (dialog != null)
							dialog.dismiss();

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.showToast(context,
								error.getLocalizedMessage());
						if (dialog != null)
							dialog.dismiss();
					}
				}, new TypeToken<ThridPartLoginUser>() {
				}.getType());
		queue.add(request);
		queue.start();

	}

	// 新浪微博登录
	public static void sina_login(Activity context, Sina_Login sina_login,
			String appendUrl) {
		try {
			// Only the display name is encoded; uid goes into the URL as is.
			String userName = URLEncoder.encode(sina_login.username, "UTF-8");
			thridPartLogin(context, sina_login.uid, userName, appendUrl);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	// 微信登录
	public static void WeiXin_login(Activity context, WeiXin_Login wxlogin,
			String appendUrl) {
		try {
			String userName = URLEncoder.encode(wxlogin.username, "UTF-8");
			// WeChat login uses unionid as the third-party id.
			thridPartLogin(context, wxlogin.unionid, userName, appendUrl);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	// QQ登录
	public static void qq_login(Activity context, QQ_login qq_login,
			String appendUrl) {
		try {
			// QQ login takes the name from screen_name rather than username.
			String userName = URLEncoder.encode(qq_login.screen_name, "UTF-8");
			thridPartLogin(context, qq_login.uid, userName, appendUrl);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Synchronized on the class so that concurrent calls run one at a time; it returns at once
	 * when no user is logged in. The dialog is only shown for Activity contexts.
	 */
	public synchronized static void logout(final Context context) {

		if (!Util.isLogin()) {
			return;
		}

		final LoadingDialog dialog = LoadingDialog.getInstance(context);
		if (context instanceof Activity) {
			dialog.setMessage("正在退出...");
			dialog.show();
		}

		// Fire-and-forget: the listener is empty and the server logout below does not wait for it.
		UMServiceFactory.getUMSocialService("com.umeng.login").loginout(
				context, new SocializeListeners.SocializeClientListener() {

					@Override
					public void onStart() {
					}

					@Override
					public void onComplete(int arg0, SocializeEntity arg1) {
					}
				});

		// The secret key and user id are appended without URL encoding.
		String request_url = UrlConstants.LOGOUT + "&secretkey="
				+ YiKaoApplication.getSecretkey() + "&mid="
				+ YiKaoApplication.getUserId_2();

		RequestUtils.requesGet(request_url, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				if (context instanceof Activity && dialog != null) {
					dialog.dismiss();
				}

				// Local state is cleared only on an explicit success flag; a false flag, a null
				// body or a network error leaves the stored login in place.
				if (response != null && response.optBoolean("success")) {
					initLoginState(context);
				}

			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				if (context instanceof Activity && dialog != null) {
					dialog.dismiss();
					ToastUtil.showToast(context,
							error.getLocalizedMessage());
				}
			}
		});
	}

	/**
	 * Also usable on its own to reset the session locally without calling the server. Order: the
	 * chat logout thread starts, the group notification table is emptied (a DbException is only
	 * printed), the stored ids, verification, key, identity and oid are reset, the counters and
	 * push alias are cleared, and both broadcasts are sent. Only then does an Activity context
	 * open LoginActivity and finish.
	 */
	public static void initLoginState(Context context) {
		// 退出时，在线程中调用，环信注销
		easemobLoginOut();

		// 注销用户时，将群组通知表清空
		try {
			YiKaoApplication.getInstance().getDbUtils()
					.deleteAll(GroupNotification.class);
		} catch (DbException e) {
			e.printStackTrace();
		}


		// 注销要清除原有的id
		YiKaoApplication.putStudentId("", "");

		// 清除验证信息
		YiKaoApplication.putVerifyInfo(false);

		// 清除密钥
		YiKaoApplication.putSecretKey("");
		// 清除身份信息
		YiKaoApplication.putIdentityInfo(false);
		// 清除oid
		YiKaoApplication.putOID("");

		// Each of these resets one stored to-me counter or the unread message count, so that
		// badges start fresh for the next user.
		YiKaoApplication.initStudentAnswerToMeCount();
		YiKaoApplication.initStudentCommentToMeCount();
		YiKaoApplication.initStudentZanToMeCount();
		YiKaoApplication.initTeacherAltToMeCount();
		YiKaoApplication.initTeahcerZhuiWenToMeCount();
		YiKaoApplication.initUnreadMsgCout();

		// 退出时解绑别名
		YiKaoApplication.setJPushAlias("", "0");

		Intent intent = new Intent();
		intent.setAction("com.garleria.student.action.refreshStastus");
		context.sendBroadcast(intent);
		
		Intent refreshUnreadMsg = new Intent(
				StringConstants.NewMessageBroadcastReciver_STUDENT);
		context.sendBroadcast(refreshUnreadMsg);

		if (context instanceof Activity) {
			Activity activity = (Activity) context;
			Intent intent1 = new Intent(context, LoginActivity.class);
			context.startActivity(intent1);
			activity.finish();
		}
	}

	/**
	 * Chain: easemobLoginIn → checkEaseMobIsLoginMD5 (hashes to lowercase MD5) →
	 * checkEasemobIsLogin → EaseMobUtils.loginEaseMob.
	 */
	public static void easemobLoginIn(final Activity context,
			final String userName, final String userId, final String password) {

		// 密码加密后处理
		checkEaseMobIsLoginMD5(context, userName, userId, password);

	}

	public static void checkEaseMobIsLoginMD5(final Activity context,
			final String userName, final String userId, final String password) {

		// 将密码加密处理
		String MD5passwrod = new MD5().getMD5ofStr(password).toLowerCase();
		checkEasemobIsLogin(context, userName, userId, MD5passwrod);
	}

	public static void checkEasemobIsLogin(final Activity context,
			final String userName, final String userId, final String MD5passwrod) {
		// loginEaseMob takes (context, userId, hash, userName), an order that differs from this
		// method's own parameters.
		EaseMobUtils.loginEaseMob(context, userId, MD5passwrod, userName);
	}

	/**
	 * Runs on a new thread that loops while the chat SDK reports logged in. Each pass sleeps one
	 * second and then calls logout, so the first attempt is delayed by a second. There is no cap
	 * on attempts, and the callbacks only log.
	 */
	public static void easemobLoginOut() {

		// 退出一次没有成功，再次退出
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Used only to number the attempts in the log, starting at 1.
				int count = 1;
				while (MyHXSDKHelper.getInstance().isLogined()) {
					try {
						Thread.sleep(1000);
						LogUtils.showInfoLog("环信第" + count + "次尝试退出登录");
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					YiKaoApplication.getInstance().logout(new EMCallBack() {

						@Override
						public void onSuccess() {
							LogUtils.showInfoLog("环信退出登录成功");
						}

						@Override
						public void onProgress(int arg0, String arg1) {

						}

						@Override
						public void onError(int arg0, String arg1) {
						}
					});
					count++;
				}
			}
		}).start();

	}

}
