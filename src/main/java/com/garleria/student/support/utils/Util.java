/*
 * Static helpers used across the app: login checks based on the user id and secret key held by
 * YiKaoApplication, package and process queries, dp conversion and input-method control, date and
 * constellation formatting, input validation, file and bitmap helpers, mention links built on
 * ClickableSpan, and share platform setup. Most methods stand alone. All mention methods end in
 * linkText, which rebuilds the TextView text as a SpannableString, and initUMShare fills the share
 * contents before calling initUMController. getPackageInfo, getProcessName and the notification
 * helpers use YiKaoApplication.getInstance() rather than a passed Context.
 */
package com.garleria.student.support.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.garleria.lib.utils.LogUtils;
import com.garleria.student.R;
import com.garleria.student.app.YiKaoApplication;
import com.garleria.student.support.ImageCrop;
import com.garleria.student.ui.global.WebviewActivity;
import com.garleria.student.ui.usercenter.LoginActivity;
import com.garleria.student.ui.usercenter.StudentDetailActivityV2;
import com.garleria.student.ui.usercenter.TeacherDetailActivityV3;
import com.garleria.student.bean.AskDetailsCommentStudnetList;
import com.garleria.student.bean.Member;
import com.garleria.student.bean.Teacher;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * 通用的静态工具方法：登录状态、尺寸换算、输入法、屏幕尺寸、日期、版本、图片裁剪、@提及链接、友盟分享初始化等。
 */
public final class Util {

	private static final String TAG = "Util";

	/** 分享平台的应用密钥 */
	private static final String WX_APP_SECRET = "YOUR_WECHAT_APP_SECRET";
	private static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
	private static final String QQ_APP_KEY = "YOUR_QQ_APP_KEY";

	/** 版本更新通知的 id */
	private static final int NOTIFI_UPDATE = 14;

	/**
	 * Eleven digits, starting with 1 followed by a digit from 3 to 9; for example, 13800000000
	 * matches and 12800000000 does not.
	 */
	private static final Pattern CELLPHONE = Pattern.compile("^1[3-9]\\d{9}$");
	private static final Pattern NAME = Pattern.compile("^[a-zA-Z0-9_\\-\u4e00-\u9fa5]+$");

	/**
	 * Thirteen entries, with 摩羯座 at both ends, so that month 11 on or after its edge day can read
	 * index month + 1 = 12.
	 */
	private static final String[] CONSTELLATIONS = { "摩羯座", "水瓶座", "双鱼座", "白羊座",
			"金牛座", "双子座", "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座" };
	/** 每月中换星座的日子，month 从 0 开始 */
	private static final int[] CONSTELLATION_EDGE_DAYS = { 20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22 };

	private Util() {
	}

	// ---------------------------------------------------------------- 登录状态

	/** 已保存用户 id 和密钥即为已登录 */
	public static boolean isLogin() {
		// Needs both the stored user id and a non-empty secret key; isLoginBase checks only the
		// id.
		return isLoginBase() && !TextUtils.isEmpty(YiKaoApplication.getSecretkey());
	}

	/** 同 isLogin()，未登录时提示并打开登录界面 */
	public static boolean isLogin(Context context) {
		if (isLogin()) {
			return true;
		}
		if (context != null) {
			ToastUtil.showToast(context, "请先登录再执行后续操作");
			Intent intent = LoginActivity.newIntent(null);
			// startActivity from outside an Activity, such as an application or service context,
			// needs FLAG_ACTIVITY_NEW_TASK.
			if (!(context instanceof Activity)) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			context.startActivity(intent);
		}
		return false;
	}

	/** 只看是否保存了用户 id，不打开登录界面 */
	public static boolean isLoginBase() {
		return !TextUtils.isEmpty(YiKaoApplication.getUserId_2());
	}

	// ---------------------------------------------------------------- 标识、版本、进程

	public static String getAndroidId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static String getUUID() {
		// Gives 32 hex characters: a random UUID with its four hyphens removed.
		return UUID.randomUUID().toString().replace("-", "");
	}

	private static PackageInfo getPackageInfo() {
		Context context = YiKaoApplication.getInstance();
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			LogUtils.showErrorLog(TAG, "getPackageInfo " + e);
			return null;
		}
	}

	public static int getVersionCode() {
		PackageInfo info = getPackageInfo();
		// Falls back to 0 here, and to an empty name below, when the package info cannot be read.
		return info == null ? 0 : info.versionCode;
	}

	public static String getVersionName() {
		PackageInfo info = getPackageInfo();
		return info == null || info.versionName == null ? "" : info.versionName;
	}

	/** 进程名，取不到时为 null */
	public static String getProcessName(int pid) {
		ActivityManager am = (ActivityManager) YiKaoApplication.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
		// Searches the running app processes first; when that list is unavailable or has no match,
		// it falls back to reading /proc/<pid>/cmdline.
		List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo info : processes) {
				if (info.pid == pid) {
					return info.processName;
				}
			}
		}
		try {
			FileInputStream in = new FileInputStream("/proc/" + pid + "/cmdline");
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			int b;
			// cmdline separates arguments with NUL bytes, so reading stops at the first 0 byte or
			// at end of file (-1), keeping only the process name.
			while ((b = in.read()) > 0) {
				out.write(b);
			}
			in.close();
			return out.size() > 0 ? out.toString() : null;
		} catch (IOException e) {
			return null;
		}
	}

	/** 当前显示在最前面的界面，取不到时包名和类名都为空串 */
	@SuppressWarnings("deprecation")
	public static ComponentName getCurrentShowActivity(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Asks for only the top task; any missing piece gives the empty ComponentName.
		List<ActivityManager.RunningTaskInfo> tasks = am == null ? null : am.getRunningTasks(1);
		if (tasks != null && !tasks.isEmpty() && tasks.get(0).topActivity != null) {
			return tasks.get(0).topActivity;
		}
		return new ComponentName("", "");
	}

	// ---------------------------------------------------------------- 网络、通知

	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** ConnectivityManager.TYPE_*，没有网络时为 -1 */
	public static int getNetworkType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		// -1 sets no active network apart from the TYPE_* values, which are zero or greater.
		return info == null ? -1 : info.getType();
	}

	public static Notification.Builder getNotificationBuilder(String title, String content) {
		// Auto-cancel removes the notification when tapped, and the ticker repeats the title.
		return new Notification.Builder(YiKaoApplication.getInstance())
				.setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle(title)
				.setContentText(content)
				.setTicker(title)
				.setWhen(System.currentTimeMillis())
				.setAutoCancel(true);
	}

	public static void sendNotification(Notification notification) {
		NotificationManager nm = (NotificationManager) YiKaoApplication.getInstance()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.notify(NOTIFI_UPDATE, notification);
	}

	// ---------------------------------------------------------------- 尺寸、屏幕、输入法

	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel; for example, 3 dp at density
		// 1.5 gives (int)(4.5 + 0.5) = 5, not 4.
		return (int) (dpValue * scale + 0.5f);
	}

	public static int Dp2Px(Context context, float dp) {
		// Delegates to dip2px, so both names always give the same result.
		return dip2px(context, dp);
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeigh(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/** 收起输入法 */
	public static void closeInputMethod(Context context) {
		if (!(context instanceof Activity)) {
			return;
		}
		Activity activity = (Activity) context;
		View focus = activity.getCurrentFocus();
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			// When nothing has focus, the decor view's window token is used, so the keyboard is
			// still hidden for that window.
			imm.hideSoftInputFromWindow(focus != null ? focus.getWindowToken()
					: activity.getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/** 让输入框获得焦点并弹出输入法 */
	public static void openInputMethod(Context context, EditText editText) {
		// The view must be focusable and actually focused before showSoftInput, which acts only on
		// the view that holds focus.
		editText.setFocusable(true);
		editText.setFocusableInTouchMode(true);
		editText.requestFocus();
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
		}
	}

	public static void copyToClipboard(Context context, String text) {
		ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		// Replaces the current primary clip with a plain-text clip labelled "text".
		cm.setPrimaryClip(ClipData.newPlainText("text", text));
	}

	// ---------------------------------------------------------------- 日期、时间

	/** 列表“最后更新”显示的当前时间 */
	public static String getCurrentDate() {
		// A new SimpleDateFormat is made on every call rather than shared, because the class is
		// not thread-safe; hours are shown in 24-hour form.
		return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date());
	}

	/** 毫秒转为 分:秒 */
	public static String formatTime(long millis) {
		return new SimpleDateFormat("mm:ss", Locale.CHINA).format(new Date(millis));
	}

	/** "yyyy-MM-dd" 转为日期 */
	public static Date converToDate(String date) throws ParseException {
		// Throws ParseException when the string does not begin with a date in this form; the
		// default lenient parsing rolls over out-of-range fields such as month 13.
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(date);
	}

	/**
	 * @param month 月份，从 0 开始
	 * @param day 日
	 */
	public static String getConstellationByDate(int month, int day) {
		if (month < 0 || month > 11) {
			return null;
		}
		// Before the edge day the month's own sign applies, and from the edge day on the next one;
		// for example, month 2, day 21 gives CONSTELLATIONS[3].
		return day < CONSTELLATION_EDGE_DAYS[month] ? CONSTELLATIONS[month] : CONSTELLATIONS[month + 1];
	}

	// ---------------------------------------------------------------- 校验

	public static boolean isCellphone(CharSequence phone) {
		return phone != null && CELLPHONE.matcher(phone).matches();
	}

	/** 名字只能包含字母、汉字、数字、下划线和连接符 */
	public static boolean isCorrectName(String name) {
		return name != null && NAME.matcher(name).matches();
	}

	// ---------------------------------------------------------------- 文件、图片

	/** url 最后一个 "/" 之后的部分 */
	public static String getFileNameByUrl(String url) {
		if (url == null) {
			return "";
		}
		// lastIndexOf gives -1 when there is no slash, so the whole url is returned; a url ending
		// in a slash gives an empty string.
		return url.substring(url.lastIndexOf("/") + 1);
	}

	public static void writeToFile(InputStream in, String path) throws IOException {
		File file = new File(path);
		// Missing parent directories are created first; if that fails, the error shows up as the
		// FileOutputStream IOException.
		if (file.getParentFile() != null && !file.getParentFile().exists()) {
			file.getParentFile().mkdirs();
		}
		OutputStream out = new FileOutputStream(file);
		try {
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
		} finally {
			// Both streams are closed even when a read or write fails; the caller's input stream
			// is used up and closed here, so it cannot be reused.
			out.close();
			in.close();
		}
	}

	/** 按屏幕宽度缩小采样读取图片，避免内存溢出 */
	public static Bitmap getCompressedBitmap(Context context, String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass decodes only the bounds, which fills outWidth without allocating any
		// pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		// Kept at least 1, so a zero screen width cannot make the doubling loop run on forever.
		int reqWidth = Math.max(getScreenWidth(context), 1);
		int inSampleSize = 1;
		// Doubles the sample size while the halved width still reaches the screen width, so the
		// decoded width stays at least the screen width when the source is wider. For example, a
		// 4000 px image on a 1080 px screen stops at 2, because 4000/4 = 1000 < 1080, and decodes
		// about 2000 px wide.
		while (options.outWidth / (inSampleSize * 2) >= reqWidth) {
			inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = inSampleSize;
		return BitmapFactory.decodeFile(path, options);
	}

	/** 裁剪拍照得到的图片（YiKaoApplication.GLOBAL_IMAGE_PATH），形状不限，结果以 1003 返回 */
	public static void doCropCameraImage(ImageCrop imageCrop) {
		imageCrop.cropImage(Uri.fromFile(new File(YiKaoApplication.GLOBAL_IMAGE_PATH)), 0, 0);
	}

	/** 裁剪相册选取的图片，形状不限，结果以 1003 返回 */
	public static void doCropPhotoImage(Activity activity, Uri uri, ImageCrop imageCrop) {
		imageCrop.cropImage(uri, 0, 0);
	}

	/** 按 aspectX:aspectY 裁剪拍照得到的图片 */
	public static void doFixedCropCameraImage(ImageCrop imageCrop, int aspectX, int aspectY) {
		imageCrop.cropImage(Uri.fromFile(new File(YiKaoApplication.GLOBAL_IMAGE_PATH)), aspectX, aspectY);
	}

	/** 按 aspectX:aspectY 裁剪相册选取的图片 */
	public static void doFixedCropPhotoImage(Activity activity, Uri uri, ImageCrop imageCrop, int aspectX, int aspectY) {
		imageCrop.cropImage(uri, aspectX, aspectY);
	}

	public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		// PNG is lossless, so the encoder ignores the quality value of 100.
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		// Recycling comes after compressing, because the bytes are already in the output buffer by
		// then.
		if (needRecycle) {
			bmp.recycle();
		}
		return output.toByteArray();
	}

	// ---------------------------------------------------------------- 文字样式、@提及

	/** text 中 start 到 end 的文字用 colorId 的颜色显示 */
	public static CharSequence as(Context context, String text, int start, int end, int colorId) {
		SpannableString span = new SpannableString(text);
		// colorId is a resource id resolved here; start and end must lie within the text, or
		// setSpan throws.
		span.setSpan(new ForegroundColorSpan(context.getResources().getColor(colorId)), start, end,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return span;
	}

	public static void extractMention2Link(Context context, TextView textView, List<Teacher> teachers) {
		// Every teacher's links end up on the same text, because each linkText call keeps the
		// spans already present.
		for (Teacher teacher : teachers) {
			extractMention2Link(context, textView, teacher);
		}
	}

	/** 把文字中的 "@老师名" 变成打开该老师主页的链接 */
	public static void extractMention2Link(Context context, TextView textView, Teacher teacher) {
		linkText(textView, "@" + teacher.userName, detailIntent(teacher.teacherId, true));
	}

	/** 把文字中的 "@用户名" 变成打开该用户主页（老师或学生）的链接 */
	public static void extractMention2Link(Context context, TextView textView, Member member, boolean isTeacher) {
		if (member == null) {
			return;
		}
		linkText(textView, "@" + member.userName, detailIntent(member.studentId, isTeacher));
	}

	/** 把文字中的 "@学生名" 变成打开该学生主页的链接 */
	public static void extractMention2LinkStudent(Context context, TextView textView,
			AskDetailsCommentStudnetList student) {
		linkText(textView, "@" + student.username, detailIntent(student.id, false));
	}

	/** 把文字中的用户名（不带@）变成打开该用户主页的链接 */
	public static void extractMention2LinkWithoutAltWithSpace(TextView textView, Member member) {
		if (member == null) {
			return;
		}
		linkText(textView, member.userName, detailIntent(member.studentId, member.isTeacher));
	}

	/** 把文字中的 name 变成用网页打开 url 的链接 */
	public static void extractMention2LinkWithoutAltWithSpace(TextView textView, String name, String url) {
		linkText(textView, name, WebviewActivity.newIntent(url, name));
	}

	private static Intent detailIntent(String id, boolean isTeacher) {
		// Teachers open TeacherDetailActivityV3, everyone else the communication view of
		// StudentDetailActivityV2, both keyed by the same id string.
		return isTeacher ? TeacherDetailActivityV3.newIntent(id) : StudentDetailActivityV2.newCommunicationIntent(id);
	}

	/** 文字中每处 target 都加上点击打开 intent 的链接，保留已有的样式 */
	private static void linkText(TextView textView, String target, final Intent intent) {
		CharSequence text = textView.getText();
		if (TextUtils.isEmpty(text) || TextUtils.isEmpty(target)) {
			return;
		}
		// Copying the current CharSequence into a SpannableString keeps its existing spans, so
		// repeated calls add links rather than replace them.
		SpannableString span = new SpannableString(text);
		String plain = text.toString();
		// The color is read once and captured by every span for updateDrawState.
		final int color = textView.getResources().getColor(R.color.orange);
		// Matches never overlap, because each search resumes after the previous match's end; for
		// example, target @ab in @ab@ab links offsets 0 to 3 and 3 to 6.
		int start = plain.indexOf(target);
		while (start >= 0) {
			span.setSpan(new ClickableSpan() {
				@Override
				public void onClick(View widget) {
					Context context = widget.getContext();
					// Every span from one call shares the same Intent object, so once the NEW_TASK
					// flag is added it stays on that intent.
					if (!(context instanceof Activity)) {
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					}
					context.startActivity(intent);
				}

				@Override
				public void updateDrawState(TextPaint ds) {
					// Replaces the default link look with the fixed color and no underline.
					ds.setColor(color);
					ds.setUnderlineText(false);
				}
			}, start, start + target.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			start = plain.indexOf(target, start + target.length());
		}
		// setText replaces the text; with no movement method set, the links need a touch listener
		// such as MyOnTouchForTextView to receive clicks.
		textView.setText(span);
	}

	// ---------------------------------------------------------------- 友盟分享

	/** 添加分享面板的平台：微信、微信朋友圈、QQ、QQ空间（需要 Activity）和新浪微博 */
	public static void initUMController(Context context, UMSocialService controller) {
		// Two WeChat handlers are registered: the first for chats, and the second, with
		// setToCircle(true), for Moments.
		new UMWXHandler(context, YiKaoApplication.APP_ID, WX_APP_SECRET).addToSocialSDK();
		UMWXHandler wxCircleHandler = new UMWXHandler(context, YiKaoApplication.APP_ID, WX_APP_SECRET);
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();
		// The QQ and QZone handlers need an Activity, so with any other context those two
		// platforms are not added.
		if (context instanceof Activity) {
			Activity activity = (Activity) context;
			new UMQQSsoHandler(activity, QQ_APP_ID, QQ_APP_KEY).addToSocialSDK();
			new QZoneSsoHandler(activity, QQ_APP_ID, QQ_APP_KEY).addToSocialSDK();
		}
		// Sina Weibo is set up as an SSO handler on the controller's config, not added to the SDK
		// like the other handlers.
		controller.getConfig().setSsoHandler(new SinaSsoHandler());
	}

	/** 为各平台设置推荐本应用的分享内容，返回分享控制器（也存入 YiKaoApplication.mController） */
	public static UMSocialService initUMShare(Activity activity) {
		UMSocialService controller = UMServiceFactory.getUMSocialService("com.umeng.share");
		BaseShareContent[] contents = { new WeiXinShareContent(), new CircleShareContent(),
				new QQShareContent(), new QZoneShareContent(), new SinaShareContent() };
		// Every platform gets the same text, title, target url and launcher icon from
		// StringConstants.
		for (BaseShareContent content : contents) {
			content.setShareContent(StringConstants.ShareContent);
			content.setTitle(StringConstants.ShareTitle);
			content.setTargetUrl(StringConstants.ShareUrl);
			content.setShareMedia(new UMImage(activity, R.drawable.ic_launcher));
			controller.setShareMedia(content);
		}
		initUMController(activity, controller);
		YiKaoApplication.mController = controller;
		return controller;
	}
}
