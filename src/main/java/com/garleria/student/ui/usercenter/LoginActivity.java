/*
 * Login screen. A phone number and password go to LoginUtil.loginIn. A QQ, WeChat or Weibo login
 * first authorizes through the Umeng social service, then fetches the user's profile and hands a
 * filled login bean to StuInfoSettingActivity. Visitor mode stores a preference and leaves without
 * logging in. Whatever closes the screen, finish posts a LoginFlag on the default EventBus, chosen
 * by whether a user is logged in at that moment.
 */
package com.garleria.student.ui.usercenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.garleria.student.R;
import com.garleria.student.app.HomeActivity;
import com.garleria.student.app.YiKaoApplication;
import com.garleria.student.bean.QQ_login;
import com.garleria.student.bean.Sina_Login;
import com.garleria.student.bean.WeiXin_Login;
import com.garleria.student.support.utils.PrefConstants;
import com.garleria.student.support.utils.PrefHelper;
import com.garleria.student.support.utils.Util;
import com.garleria.student.ui.messagev7.CustomActionBarActivity;
import com.garleria.student.ui.setting.LoginUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;

import org.greenrobot.eventbus.EventBus;

import java.util.Map;

/**
 * 登录界面：手机号密码登录、QQ/微信/微博登录、注册、忘记密码、访客模式
 */
public class LoginActivity extends CustomActionBarActivity {

	/**
	 * 登录界面关闭时通过EventBus发出的登录结果
	 */
	public enum LoginFlag {
		SUCCESS, FAILED
	}

	private static final String ACTION_FIND_PWD = "com.garleria.student.find_pwd";

	@ViewInject(R.id.phone_login_et)
	private EditText phone_et;
	@ViewInject(R.id.pwd_login_et)
	private EditText pwd_et;
	@ViewInject(R.id.submit_login_btn)
	private TextView submit_btn;
	@ViewInject(R.id.register_login_tv)
	private TextView register_tv;
	@ViewInject(R.id.forget_login_tv)
	private TextView forget_tv;
	@ViewInject(R.id.qq_login_tv)
	private TextView qq_tv;
	@ViewInject(R.id.weixin_login_tv)
	private TextView weixin_tv;
	@ViewInject(R.id.sina_login_tv)
	private TextView sina_tv;
	@ViewInject(R.id.visitor_login_tv)
	private TextView visitor_tv;

	/**
	 * This is obtained with the same descriptor that config_qqSdk passes to Util.initUMController.
	 */
	private UMSocialService mController;

	/**
	 * action为打开者要求的首页刷新；登录成功后LoginUtil发出的refreshStastus广播与LoginFlag事件已让首页刷新
	 */
	public static Intent newIntent(String action) {
		// The intent is built on the application context, so a caller needs no Activity to create
		// it.
		Intent intent = new Intent(YiKaoApplication.getInstance(), LoginActivity.class);
		intent.setAction(action);
		return intent;
	}

	/**
	 * 初始化QQ、微信、微博登录的SSO支持
	 */
	public static void config_qqSdk(Activity activity) {
		Util.initUMController(activity, UMServiceFactory.getUMSocialService("com.umeng.login"));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		ViewUtils.inject(this);
		setFirstTitle("登录");
		mController = UMServiceFactory.getUMSocialService("com.umeng.login");

		submit_btn.setOnClickListener(this);
		register_tv.setOnClickListener(this);
		forget_tv.setOnClickListener(this);
		qq_tv.setOnClickListener(this);
		weixin_tv.setOnClickListener(this);
		sina_tv.setOnClickListener(this);
		visitor_tv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.submit_login_btn:
			String phone = phone_et.getText().toString().trim();
			// The phone is trimmed but the password is not, so spaces count as part of the
			// password.
			String pwd = pwd_et.getText().toString();
			// Checks run in order, phone format first and then an empty password; the login is
			// sent only when both pass.
			if (!Util.isCellphone(phone)) {
				toast("手机号格式不对");
			} else if (TextUtils.isEmpty(pwd)) {
				toast("请输入密码");
			} else {
				LoginUtil.loginIn(this, phone, pwd);
			}
			break;
		case R.id.register_login_tv:
			startActivity(NewRegisterActivity.newIntent(NewRegisterActivity.ACTION_NEWREGISTER));
			break;
		case R.id.forget_login_tv:
			startActivity(CodeActivity.newIntent(ACTION_FIND_PWD));
			break;
		case R.id.qq_login_tv:
			thirdPartLogin(SHARE_MEDIA.QQ);
			break;
		case R.id.weixin_login_tv:
			thirdPartLogin(SHARE_MEDIA.WEIXIN);
			break;
		case R.id.sina_login_tv:
			thirdPartLogin(SHARE_MEDIA.SINA);
			break;
		case R.id.visitor_login_tv:
			// 进入访客模式，下次启动直接进入首页；已打开的首页在下面时回到它
			PrefHelper.putBoolean(this, PrefConstants.IS_VISITOR_MODE, true);
			// A new home screen is started only when the application holds none, so an existing
			// one is returned to rather than duplicated.
			if (YiKaoApplication.getInstance().getHomeActivity() == null) {
				startActivity(new Intent(this, HomeActivity.class));
			}
			// finish posts FAILED here unless a user was already logged in.
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 第三方授权后获取用户资料，完善资料后走LoginUtil的第三方登录
	 */
	private void thirdPartLogin(final SHARE_MEDIA platform) {
		// Login runs in two steps: authorization returns the uid in its bundle, and only then is
		// the profile requested. value is final so the inner listener can read the uid.
		mController.doOauthVerify(mContext, platform, new SocializeListeners.UMAuthListener() {

			@Override
			public void onStart(SHARE_MEDIA platform) {
			}

			@Override
			public void onComplete(final Bundle value, SHARE_MEDIA platform) {
				// Without a uid there is nothing to identify the account, so the profile is not
				// requested.
				if (value == null || TextUtils.isEmpty(value.getString("uid"))) {
					toast("授权失败");
					return;
				}
				mController.getPlatformInfo(mContext, platform, new SocializeListeners.UMDataListener() {

					@Override
					public void onStart() {
					}

					@Override
					public void onComplete(int status, Map<String, Object> info) {
						// Only a status of 200 with a profile map goes on to build the login bean.
						if (status != 200 || info == null) {
							toast("获取用户信息失败");
							return;
						}
						onPlatformInfo(platform, value.getString("uid"), info);
					}
				});
			}

			@Override
			public void onError(SocializeException e, SHARE_MEDIA platform) {
				toast("授权错误");
			}

			@Override
			public void onCancel(SHARE_MEDIA platform) {
				toast("授权取消");
			}
		});
	}

	private void onPlatformInfo(SHARE_MEDIA platform, String uid, Map<String, Object> info) {
		Gson gson = new Gson();
		// The profile map is written to JSON and read back into the platform's bean, so fields
		// whose names match the map's keys are filled automatically. The remaining fields are set
		// by hand below.
		String json = gson.toJson(info);
		if (platform == SHARE_MEDIA.QQ) {
			QQ_login bean = gson.fromJson(json, QQ_login.class);
			bean.uid = uid;
			StuInfoSettingActivity.startInstance(this, bean);
		} else if (platform == SHARE_MEDIA.WEIXIN) {
			WeiXin_Login bean = gson.fromJson(json, WeiXin_Login.class);
			// When the profile lacks a unionid, the authorization uid takes its place.
			if (TextUtils.isEmpty(bean.unionid)) {
				bean.unionid = uid;
			}
			// String.valueOf turns a missing key into the text "null".
			bean.username = String.valueOf(info.get("nickname"));
			bean.headimageurl = String.valueOf(info.get("headimgurl"));
			StuInfoSettingActivity.startInstance(this, bean);
		} else {
			// Every platform other than QQ and WeChat is read as a Sina_Login; from this screen
			// that means Weibo.
			Sina_Login bean = gson.fromJson(json, Sina_Login.class);
			bean.uid = uid;
			bean.username = String.valueOf(info.get("screen_name"));
			bean.profile_iamge_url = String.valueOf(info.get("profile_image_url"));
			StuInfoSettingActivity.startInstance(this, bean);
		}
	}

	@Override
	public void finish() {
		// 通知订阅者登录结果（首页据此刷新）
		if (Util.isLogin()) {
			EventBus.getDefault().post(LoginFlag.SUCCESS);
		} else {
			EventBus.getDefault().post(LoginFlag.FAILED);
		}
		super.finish();
	}
}
