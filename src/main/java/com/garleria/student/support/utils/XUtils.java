/*
 * Static helpers shared across the app's screens, in four groups. One group uploads and downloads
 * files through an HttpUtils_2 client, with each upload carrying the current user id as "mid".
 * Another reads, creates and deletes local files. A third styles TextViews and sends broadcasts
 * that make other screens refresh their unread-message counts. The last sends follow/unfollow and
 * fire-and-forget JSON requests through the application's shared Volley queue, and parses and
 * formats dates.
 */
package com.garleria.student.support.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.garleria.lib.volley.RequestQueue;
import com.garleria.lib.volley.Response;
import com.garleria.lib.volley.VolleyError;
import com.garleria.lib.volley.toolbox.JsonObjectRequest;
import com.garleria.student.R;
import com.garleria.student.app.YiKaoApplication;
import com.garleria.student.bean.StudioRegister;
import com.garleria.student.ui.setting.LoginUtil;
import com.lidroid.xutils.HttpUtils_2;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class XUtils {

	/**
	 * Reader from the most recent readTextFile call. It is shared static state, so concurrent
	 * reads would overwrite each other's reader.
	 */
	public static BufferedReader bufread;
	/**
	 * Text built up by readTextFile. It is reset to "" at the start of each call and returned at
	 * the end, so callers see the same static string.
	 */
	public static String readStr = "";
	/**
	 * Fetched once, when the class loads, from YiKaoApplication. Every Volley request in this
	 * class goes into this one queue.
	 */
	public static RequestQueue queue = YiKaoApplication.getQueueInstance();

	/**
	 * 上传录音
	 * @param context
	 * @param url
	 * @param filePath
	 * @param requestCallBack
	 * @param duration
	 * @param id
	 */
	public static void HttpUtilsPostFile(Context context, String url,
			String filePath, RequestCallBack<File> requestCallBack,
			String duration, String id) {
		// Multipart POST with the user id as "mid", plus duration, id and the file. The result
		// reaches the caller only through requestCallBack.
		RequestParams params = new RequestParams();
		params.addBodyParameter("mid", YiKaoApplication.getUserId_2());
		params.addBodyParameter("duration", duration);
		params.addBodyParameter("id", id);
		params.addBodyParameter("file", new File(filePath));
		HttpUtils_2 httpUtils = new HttpUtils_2();
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params, requestCallBack);
	}

	/**
	 * 上传知识点
	 * @param requestCallBack
	 * @param url
	 * @param checkedListData
	 * @param id
	 */
	public static void HttpUtilsPostKnowledge(RequestCallBack<String> requestCallBack, String url,
			List<Integer> checkedListData, String id) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("mid", YiKaoApplication.getUserId_2());
		params.addBodyParameter("id", id);
		// Joins the ids with commas, for example [3, 7, 9] gives "3,7,9". The loop leaves a
		// trailing comma, which the next step removes.
		StringBuffer bf = new StringBuffer();
		for (Integer i : checkedListData) {
			bf.append(i + ",");
		}
		// The list must not be empty. With no ids the buffer has length 0, so deleteCharAt(-1)
		// throws.
		bf.deleteCharAt(bf.length()-1);
		params.addBodyParameter("content", bf.toString());
		HttpUtils_2 httpUtils = new HttpUtils_2();
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params, requestCallBack);
	}

	/**
	 * 上传图片
	 * @param context
	 * @param url
	 * @param filePath
	 * @param requestCallBack
	 * @param id
	 */
	public static void HttpUtilsPostPhotoFile(Context context, String url,
			String filePath, RequestCallBack<File> requestCallBack, String id) {
		// Same as the recording upload, but without the duration field.
		RequestParams params = new RequestParams();
		params.addBodyParameter("mid", YiKaoApplication.getUserId_2());
		params.addBodyParameter("id", id);
		params.addBodyParameter("file", new File(filePath));
		HttpUtils_2 httpUtils = new HttpUtils_2();
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params, requestCallBack);
	}

	/**
	 * 下载录音
	 * @param url
	 * @param filepath
	 * @param requestCallBack
	 */
	public static void downloadRecordFile(String url, String filepath,
			RequestCallBack<File> requestCallBack) {

		// This creates only the global cache directory. The parent folder of filepath is created
		// here only if it is that directory.
		File dir = new File(YiKaoApplication.GLOBAL_CACHE_DIR);
		if (!dir.exists()) {
			dir.mkdirs();
		}

		HttpUtils_2 http = new HttpUtils_2();
		http.download(url, filepath, true, false, requestCallBack);
	}

	// ---------------------------文件流----------------------------

	// 删除文件
	public static void deleteFile(File file) {
		// Deletes depth-first: the contents of a directory are removed before the directory
		// itself, because a non-empty directory cannot be deleted.
		if (file.exists()) {
			// 判断是否是文件
			if (file.isFile()) {
				// 删除
				file.delete();
				// 否则如果它是一个目录
			} else if (file.isDirectory()) {
				// 声明目录下所有的文件 files[];
				File files[] = file.listFiles();
				for (int i = 0; i < files.length; i++) {
					// 把每个文件用这个方法进行迭代
					deleteFile(files[i]);
				}
			}
			// Deletes the directory once its children are gone. For a plain file, which was
			// already deleted above, this call is a second attempt.
			file.delete();
		} else {
			Log.i("XUtils", "文件不存在！");
		}
	}

	// 创建文本
	public static void createTextFile(File file) {
		// Does nothing if the file already exists. An IOException is only printed, so the caller
		// cannot tell whether creation worked.
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	// 读取文本
	public static String readTextFile(File file) {
		String str = "";
		readStr = "";
		try {
			FileReader fileread = new FileReader(file);
			bufread = new BufferedReader(fileread);
			// Each line is appended with "\r\n", whatever line ending the file used. On any
			// exception the text read so far is returned, or "" if the file could not be opened.
			while ((str = bufread.readLine()) != null) {
				readStr = readStr + str + "\r\n";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return readStr;
	}

	/**
	 * 
	 * @param textview
	 *            需要设置的TextView
	 * @param r
	 *            字体颜色的R值
	 * @param g
	 *            字体颜色的G值
	 * @param b
	 *            字体颜色的B值
	 * @param drawable
	 *            drawable left right top bottom
	 * @param position
	 *            对drawable的位置进行设置
	 */
	public static void setTextColorAndDrawable(TextView textview, int r, int g,
			int b, Drawable drawable, String position) {
		// The bounds are set to the drawable's minimum size because setCompoundDrawables draws
		// only drawables that already have bounds.
		textview.setTextColor(Color.rgb(r, g, b));
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		// Matching ignores case. "" removes all compound drawables. Any other string, including
		// null, changes the text colour but leaves the existing drawables in place.
		if ("right".equalsIgnoreCase(position)) {
			textview.setCompoundDrawables(null, null, drawable, null);
		} else if ("left".equalsIgnoreCase(position)) {
			textview.setCompoundDrawables(drawable, null, null, null);
		} else if ("top".equalsIgnoreCase(position)) {
			textview.setCompoundDrawables(null, drawable, null, null);
		} else if ("bottom".equalsIgnoreCase(position)) {
			textview.setCompoundDrawables(null, null, null, drawable);
		} else if ("".equalsIgnoreCase(position)) {
			textview.setCompoundDrawables(null, null, null, null);
		}
	}

	/**
	 * 
	 * @param textview
	 *            需要设定的TextView
	 * @param textColor
	 *            textColor的Int值为0的时候表示默认的textColor不进行设定
	 * @param drawable
	 *            drawable
	 * @param position
	 *            0:left 1:top 2:right 3:bottom
	 */
	public static void setTextColorDrawable(TextView textview, int textColor,
			Drawable drawable, int position) {
		// A colour of 0 means "keep the current colour", so fully transparent black cannot be set
		// this way.
		if (textColor != 0) {
			textview.setTextColor(textColor);
		}
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		// Any position outside 0–3 clears all four compound drawables.
		switch (position) {
		case 0:
			textview.setCompoundDrawables(drawable, null, null, null);
			break;
		case 1:
			textview.setCompoundDrawables(null, drawable, null, null);
			break;
		case 2:
			textview.setCompoundDrawables(null, null, drawable, null);
			break;
		case 3:
			textview.setCompoundDrawables(null, null, null, drawable);
			break;
		default:
			textview.setCompoundDrawables(null, null, null, null);
			break;
		}
	}

	// ------------------发送广播，更新未读消息数目-----------------------------

	/**
	 * 刷新首页老师未读消息数目
	 */
	public static void refreshTeacherMessageCount() {
		// Two separate broadcasts go out: one for the teacher message list and one for the home
		// screen.
		YiKaoApplication
				.getInstance()
				.sendBroadcast(
						new Intent(
								StringConstants.NewMessageBroadcastReciver_TEACHER));
		YiKaoApplication
				.getInstance()
				.sendBroadcast(
						new Intent(
								StringConstants.NewMessageBroadcastReciver_TEACHER_HOME));
	}

	/**
	 * 刷新首页学生未读消息数目
	 */
	public static void refreshStudentMessageCount() {
		YiKaoApplication
				.getInstance()
				.sendBroadcast(
						new Intent(
								StringConstants.NewMessageBroadcastReciver_STUDENT));
		YiKaoApplication
				.getInstance()
				.sendBroadcast(
						new Intent(
								StringConstants.NewMessageBroadcastReciver_STUDENT_HOME));
	}

	/**
	 * 学生通讯录未读消息数目更新
	 */
	public static void refreshFriendLetterCount() {
		Intent intent = new Intent(
				StringConstants.StudentUsercenterFragmentMsgBroadcastReceiver);
		// The receiver tells its messages apart by the int extra. This sender uses 4, while
		// refreshRecentlyApplyCount uses 5 under a different key.
		intent.putExtra("StudentUsercenterFragmentMsg", 4);
		YiKaoApplication.getInstance().sendBroadcast(intent);
	}

	/**
	 * 学生我的消息数目更新
	 */
	public static void refreshMyFragmentMsgCount() {
		Intent intent = new Intent(
				StringConstants.NewMessageBroadcastReciver_STUDENT);
		YiKaoApplication.getInstance().sendBroadcast(intent);
	}
	
	/**
	 * 老师个人中心“近期应约”未读消息数目更新
	 */
	public static void refreshRecentlyApplyCount() {
		Intent intent = new Intent(
				StringConstants.TeacherCenterFragmentMsgBroadcastReceiver);
		// Two broadcasts are sent to the same action. The first carries extra 5; the second, sent
		// right after it, carries no extra.
		intent.putExtra("TeacherCenterFragmentMsg", 5);
		YiKaoApplication.getInstance().sendBroadcast(intent);
		YiKaoApplication.getInstance().sendBroadcast(
				new Intent(
						StringConstants.TeacherCenterFragmentMsgBroadcastReceiver));

	}

	// ---------------------------------我的消息-----------------------------
	/**
	 * 点赞消息
	 */
	public static void refreshStudentZanMsgCount() {
		// First fires the chat SDK's new-message action, then the student unread-count action. The
		// two other "my messages" methods below do exactly the same.
		Intent intent = new Intent(EMChatManager.getInstance()
				.getNewMessageBroadcastAction());
		YiKaoApplication.getInstance().sendBroadcast(intent);
		YiKaoApplication
				.getInstance()
				.sendBroadcast(
						new Intent(
								StringConstants.NewMessageBroadcastReciver_STUDENT));
	}

	/**
	 * 回答我的问题消息
	 */
	public static void refreshStudentAnswerToMeMsgCount() {
		Intent intent = new Intent(EMChatManager.getInstance()
				.getNewMessageBroadcastAction());
		YiKaoApplication.getInstance().sendBroadcast(intent);
		YiKaoApplication
				.getInstance()
				.sendBroadcast(
						new Intent(
								StringConstants.NewMessageBroadcastReciver_STUDENT));
	}

	/**
	 * 点评我的答案消息
	 */
	public static void refreshStudentCommentToMeMsgCount() {
		Intent intent = new Intent(EMChatManager.getInstance()
				.getNewMessageBroadcastAction());
		YiKaoApplication.getInstance().sendBroadcast(intent);
		YiKaoApplication
				.getInstance()
				.sendBroadcast(
						new Intent(
								StringConstants.NewMessageBroadcastReciver_STUDENT));
	}

	/**
	 * 老师和学生账号的切换
	 */
	public static void switchTeacherAndStudentAccount() {
		Intent intent = new Intent();
		// The action string is inline here rather than taken from StringConstants, so receivers
		// must register this exact literal.
		intent.setAction("com.garleria.student.action.refreshStastus");
		YiKaoApplication.getInstance().sendBroadcast(intent);
	}

	/**
	 * 关注请求发起
	 * 
	 * @param url
	 * @param index
	 *            0:需要关注 1:需要者取消关注
	 * @param textView
	 */
	public static void focus(String url, final int index,
			final TextView textView, final Context context, final StudioRegister studioRegister) {
		// Volley request with method code 0 and no body, so any parameters must already be in the
		// url.
		JsonObjectRequest request = new JsonObjectRequest(0, url,
				null, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						if (response != null) {
							// An ecode of -5 sends the flow to LoginUtil.initLoginState. On that
							// path, and when the response is null, the text view's clickable state
							// is not changed.
							if (response.optInt("ecode") == -5) {
								LoginUtil.initLoginState(context);
							} else {
								if (response.optBoolean("success")) {
									textView.setClickable(true);
									// On success, index 0 shows the followed style and sets
									// isFocus to 1. Any other index shows the unfollowed style,
									// shows a toast and sets isFocus to 2.
									if (index == 0) {
										XUtils.setFocus(textView, context);
										studioRegister.isFocus = 1;
									} else {
										Toast.makeText(context, "取消关注", 0).show();
										XUtils.setCancelFocus(textView, context);
										studioRegister.isFocus = 2;
									}
								} else {
									textView.setClickable(true);
								}
							}
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// The view is made clickable again here so the user can retry.
						Toast.makeText(context, "网络请求错误!请重新请求", 0).show();
						textView.setClickable(true);
					}
				});
		queue.add(request);
		queue.start();
	}

	/**
	 * 设置关注
	 * 
	 * @param textView
	 */
	public static void setFocus(TextView textView, Context context) {
		textView.setText("已关注");
		// Grey text (140,140,140), and "" clears all compound drawables, so the followed icon
		// passed in is sized but never shown.
		XUtils.setTextColorAndDrawable(textView, 140, 140, 140, context
				.getResources().getDrawable(R.drawable.private_force_alrealy),
				"");
		textView.setBackgroundResource(R.drawable.cancel_attention_bg);
	}

	/**
	 * 设置取消关注
	 * 
	 * @param textView
	 */
	public static void setCancelFocus(TextView textView, Context context) {
		textView.setText("关注");
		// Blue text (59,179,255), with the follow icon placed to the left of the label.
		XUtils.setTextColorAndDrawable(textView, 59, 179, 255, context
				.getResources().getDrawable(R.drawable.private_force), "left");
		textView.setBackgroundResource(R.drawable.add_attention_bg);
	}

	/**
	 * 发起GET请求，不处理返回结果
	 * 
	 * @param url
	 */
	public static void RTS(String url) {
		// The reply and any error are ignored. The caller learns nothing about the outcome.
		JsonObjectRequest request = new JsonObjectRequest(0, url,
				null, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						if (response != null) {
							if (response.optBoolean("success")) {

							}
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
					}
				});
		queue.add(request);
		queue.start();
	}

	/**
	 * 将日历中的字符串转为date类型
	 */
	public static Date transferStringToDate(String dateStr) {
		// Parses the pattern year 年 month 月 day 日 using the default locale and time zone. It
		// returns null if the text does not match, so callers must check for null.
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy年MM月dd日");
		Date date = null;
		try {
			date = sDateFormat.parse(dateStr);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}

	/**
	 * 将Date转为静态日历中的字符串
	 * 
	 * @param date
	 */
	public static String transferDateToString(Date date) {
		// Output uses the ISO-like yyyy-MM-dd pattern, which is a different pattern from the one
		// transferStringToDate accepts. A null date throws.
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		return sDateFormat.format(date);
	}

}
