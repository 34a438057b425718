/*
 * Lets a teacher publish a new lesson or, when started with a course id, edit an existing one. In
 * edit mode onCreate loads the course and fills the three text fields and two spinners; otherwise
 * the spinners start on fixed defaults. Pressing confirm runs a chain: fetch the teacher's resume
 * and offer verification if unverified, then fillMyInfo fetches it again and offers to complete
 * it, and only then lessonComfirmPush validates the form and posts it. courseId decides add versus
 * edit at each step.
 */
package com.garleria.student.ui.lesson;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garleria.lib.volley.Response;
import com.garleria.lib.volley.VolleyError;
import com.garleria.student.R;
import com.garleria.student.app.YiKaoApplication;
import com.garleria.student.bean.MyLesson;
import com.garleria.student.bean.Myresume;
import com.garleria.student.support.network.ObjectRequest;
import com.garleria.student.support.network.RequestUtils;
import com.garleria.student.support.utils.DialogTools;
import com.garleria.student.support.utils.StringConstants;
import com.garleria.student.support.utils.UrlConstants;
import com.garleria.student.ui.messagev7.CustomActionBarActivity;
import com.garleria.student.ui.usercenter.MyResumeActivity;
import com.garleria.student.ui.usercenter.TeacherDetailActivityV3;
import com.garleria.student.ui.usercenter.TeacherVerificationActivity;
import com.lidroid.xutils.HttpUtils_2;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.lang.reflect.Field;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布新课程
 */
public class AddLessonActivity extends CustomActionBarActivity implements
		Response.ErrorListener {

	/**
	 * These fields are assigned by ViewUtils.inject in onCreate, so they are null until that call
	 * has run.
	 */
	@ViewInject(R.id.lessonName)
	EditText lessonName;

	@ViewInject(R.id.lessonDescribe)
	EditText lessonDescribe;

	@ViewInject(R.id.lessonIntroduce)
	EditText lessonIntroduce;

	@ViewInject(R.id.lessonComfirmPush)
	TextView lessonComfirmPush;
	
	@ViewInject(R.id.createLessonWarning)
	View createLessonWarning;
	
	@ViewInject(R.id.lessonPrice)
	Spinner lessonPrice;
	@ViewInject(R.id.lessonMinute)
	Spinner lessonMinute;

	/**
	 * Launch intent for editing; the id extra is what onCreate reads to switch into edit mode and
	 * load the course.
	 */
	public static Intent getInstance(Context context, String courseId) {
		Intent intent = getInstance(context);
		intent.putExtra("id", courseId);
		return intent;
	}

	/**
	 * Launch intent for a new lesson; with no id extra the screen stays in add mode.
	 */
	public static Intent getInstance(Context context) {
		Intent intent = new Intent(context, AddLessonActivity.class);
		return intent;
	}

	/**
	 * Course being edited, read from the id extra; null or empty means a new lesson. It is also
	 * sent as the id body parameter when posting.
	 */
	private String courseId;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_add_lesson_layout);
		// Must run before the listeners below are attached, since it assigns the annotated view
		// fields.
		ViewUtils.inject(this);
		lessonComfirmPush.setOnClickListener(this);
		courseId = getIntent().getStringExtra("id");
		// Edit mode starts the asynchronous course load and relabels the screen title and the
		// confirm button.
		if (!TextUtils.isEmpty(courseId)) {
			getData();
			setFirstTitle("课程编辑");
			lessonComfirmPush.setText("确认修改");
		}
		
		
		// Tapping the warning view opens an explanatory dialog about lesson timing, with its text
		// taken from a string resource.
		createLessonWarning.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DialogTools.getAlertDialog(mContext, "关于授课时间的说明", getResources().getString(R.string.createLessonWarning), null).show();
			}
		});
		
		// 设置课程价格的spinner
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
				this, R.array.planets_array_price,
				android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		lessonPrice.setAdapter(adapter);
		lessonPrice.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		// The default price choice is index 3 of the price array; in edit mode getData later
		// selects the entry matching the stored price instead.
		lessonPrice.setSelection(3);
		
		// 设置单次上课时间的spinner
		ArrayAdapter<CharSequence> adapter2 = ArrayAdapter.createFromResource(this,
				R.array.planets_array_minute, android.R.layout.simple_spinner_item);
		adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		lessonMinute.setAdapter(adapter2);
		lessonMinute.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
			
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		// Same default index for the per-lesson duration spinner.
		lessonMinute.setSelection(3);
	}

	/**
	 * Second step of the confirm flow: fetches the resume as a typed Myresume and, if a field
	 * looks unfilled, asks whether to complete it before submitting. Declining, or a resume with
	 * nothing missing, ends in lessonComfirmPush; choosing to fill it in opens MyResumeActivity
	 * and submits nothing.
	 */
	private void fillMyInfo() {
		ObjectRequest<Myresume> objectRequest = new ObjectRequest<Myresume>(
				UrlConstants.MY_RESUME + "&mid="
						+ YiKaoApplication.getUserId_2(),
				new Response.Listener<Myresume>() {

					@Override
					public void onResponse(Myresume response) {
						// Hides the loading dialog opened in onClick before any prompt appears;
						// lessonComfirmPush shows its own again.
						dismissLoadingDialog();
						boolean isNeedFill = false;
						if (response != null) {
							// 检查简历中是否有未填写的字段
							Field[] fields = Myresume.class.getFields();
							for (Field field : fields) {
								field.setAccessible(true);
								Class classType = field.getType();
								if (classType == String.class) {
									try {
										String result = (String) field
												.get(response);
										// An empty or null String field marks the resume
										// incomplete and stops the scan at the first such field.
										if (TextUtils.isEmpty(result)) {
											isNeedFill = true;
											break;
										}
									} catch (IllegalAccessException e) {
										e.printStackTrace();
									} catch (IllegalArgumentException e) {
										e.printStackTrace();
									}
								} else if (classType == Integer.class) {
									try {
										int result = field
												.getInt(response);
										if (result == 0) {
											isNeedFill = true;
											break;
										}
									} catch (IllegalAccessException e) {
										e.printStackTrace();
									} catch (IllegalArgumentException e) {
										e.printStackTrace();
									}
								}
							}
						}
						if (isNeedFill) {
							DialogTools
									.getAlertDialog(
											mContext,
											"您的个人介绍信息不完整",
											"目前您的个人信息不完整。丰富的个人介绍有助于学生全面地了解您，使之更放心付费。\n去补充一点个人详情？",
											"去补充信息", new DialogInterface.OnClickListener() {

												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													startActivity(new Intent(
															mContext,
															MyResumeActivity.class));
												}
											}, "不了,谢谢",
											new DialogInterface.OnClickListener() {

												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													if (TextUtils
															.isEmpty(courseId)) {
														lessonComfirmPush(false);
													} else {
														lessonComfirmPush(true);
													}
												}
											}).show();
						} else {
							// An empty courseId posts to the add endpoint, otherwise to the edit
							// endpoint.
							if (TextUtils.isEmpty(courseId)) {
								lessonComfirmPush(false);
							} else {
								lessonComfirmPush(true);
							}

						}
					}
				}, new TypeToken<Myresume>() {
				}.getType());
		queue.add(objectRequest);
		queue.start();
	}

	/**
	 * Loads the course for editing, passing the user id and course id as query parameters, then
	 * copies its title, description and content into the text fields. No error listener is given,
	 * and a response whose success flag is false leaves the form unchanged.
	 */
	private void getData() {
		StringBuilder sb = new StringBuilder();
		sb.append(UrlConstants.GET_COURSE);
		sb.append("&mid=");
		sb.append(YiKaoApplication.getUserId_2());
		sb.append("&id=");
		sb.append(courseId);
		String url = sb.toString();
		RequestUtils.requesGet(url, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				boolean success = response.optBoolean("success");
				if (success) {
					Gson gson = new Gson();
					// Gson maps the data object onto MyLesson by field name.
					MyLesson myLesson = gson.fromJson(
							response.optJSONObject("data").toString(),
							new TypeToken<MyLesson>() {
							}.getType());
					lessonName.setText(myLesson.title);
					lessonDescribe.setText(myLesson.describe);
					lessonIntroduce.setText(myLesson.content);
					String[] priceArray = getResources()
					 .getStringArray(R.array.planets_array_price);
					String[] minuteArray = getResources()
					 .getStringArray(R.array.planets_array_minute);
					// Spinner entries are matched by exact string equality with the stored price;
					// if none matches, the spinner keeps its current selection. For example, a
					// stored price equal to the fourth array entry selects index 3.
					for (int i = 0; i < priceArray.length; i++) {
						String string = priceArray[i];
						if(myLesson.price.equals(string)) {
							lessonPrice.setSelection(i);
							break;
						}
					}
					// Same exact-text match of the stored per-lesson time against the minute
					// array.
					for (int i = 0; i < minuteArray.length; i++) {
						String string = minuteArray[i];
						if(myLesson.eachtime.equals(string)) {
							lessonMinute.setSelection(i);
							break;
						}
					}
				}
			}

		}, null);

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// First step of the confirm flow: shows the loading dialog and fetches the resume as raw
		// JSON to check verification. A network error reaches onErrorResponse because this
		// activity is passed as the error listener.
		case R.id.lessonComfirmPush:// 确认发布
			showLoadingDialog("正在提交,请稍候");

			RequestUtils.requesGet(UrlConstants.MY_RESUME + "&mid="
					+ YiKaoApplication.getUserId_2(),
					new Response.Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject response) {
							Gson gson = new Gson();
							Myresume myresume = gson.fromJson(response
									.optString("data"), Myresume.class);

							// isAuth of 0 means unverified. The dialog's "no thanks" button
							// continues to fillMyInfo, while the other button opens
							// TeacherVerificationActivity and leaves the lesson unsubmitted.
							if (myresume.isAuth == 0) {
								// 展示验证个人信息对话框
								dismissLoadingDialog();
								DialogTools
										.getAlertDialog(
												mContext,
												"您的身份尚未验证",
												"目前您的个人信息尚未验证。学生更愿意对认证过（只需简单一步）的教师付费。",
												"不了,谢谢",
												new DialogInterface.OnClickListener() {

													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														fillMyInfo();// 后续步骤
													}
												},
												"去补充验证",
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														startActivity(new Intent(
																mContext,
																TeacherVerificationActivity.class));
													}
												}).show();
							} else {
								fillMyInfo();// 后续步骤
							}
						}
					}, this);
			break;

		default:
			break;
		}
	}

	/**
	 * Final step: rejects the form with a toast if the name, description or introduction is empty.
	 * They are checked in that order, so only the first missing one is reported. Otherwise it
	 * posts every field as a form body through xUtils to the add or edit URL chosen by isEdit.
	 */
	void lessonComfirmPush(boolean isEdit) {
		String title = lessonName.getText().toString();
		if (TextUtils.isEmpty(title)) {
			toast("请输入课程名称");
			return;
		}

		String describe = lessonDescribe.getText().toString();
		if (TextUtils.isEmpty(describe)) {
			toast("请输入课程描述");
			return;
		}
		String content = lessonIntroduce.getText().toString();
		if (TextUtils.isEmpty(content)) {
			toast("请输入课程介绍");
			return;
		}
		String url = "";
		if (!isEdit) {
			url = UrlConstants.ADD_COURSE;
		} else {
			url = UrlConstants.EDIT_COURSE;
		}
		showLoadingDialog("正在提交,请稍候");
		RequestParams parame = new RequestParams();
		parame.addBodyParameter("id", courseId);
		parame.addBodyParameter("mid", YiKaoApplication.getUserId_2());
		parame.addBodyParameter("title", title);
		parame.addBodyParameter("describe", describe);
		parame.addBodyParameter("content", content);
		// Spinner values are sent as the text of the selected entry, converted by string
		// concatenation.
		parame.addBodyParameter("price", lessonPrice.getSelectedItem() + "");
		parame.addBodyParameter("eid", YiKaoApplication.getMajorCategory() + "");
		parame.addBodyParameter("eachtime", lessonMinute.getSelectedItem() + "");
		parame.addBodyParameter("token", YiKaoApplication.getSecretkey() + "");
		HttpUtils_2 httpUtils2 = new HttpUtils_2();
		httpUtils2.send(HttpRequest.HttpMethod.POST, url, parame,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dismissLoadingDialog();
						// Only HTTP 200 is parsed; any other status just closes the loading dialog
						// without a message.
						if (responseInfo.statusCode == 200) {
							String result = responseInfo.result;
							JSONObject jsonObject = null;
							try {
								jsonObject = new JSONObject(result);
							} catch (JSONException e) {
								e.printStackTrace();
								toast("提交失败,请重试");
								return;
							}
							boolean success = jsonObject
									.optBoolean("success");
							// On success the dialog offers two choices. The first opens the
							// teacher's lesson page, finishes this screen and broadcasts a refresh
							// request; "continue" only finishes this screen.
							if (success) {
								DialogTools
										.getAlertDialog(
												mContext,
												"发布成功！",
												"恭喜您已经完成一门课程的发布，现在就去看看您的课程页面吧！",
												"查看课程主页",
												new DialogInterface.OnClickListener() {

													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														startActivity(TeacherDetailActivityV3.getLessonInstance(YiKaoApplication
																.getUserId_2()));
														finish();
														mContext.sendBroadcast(new Intent(
																StringConstants.NEED_REFRESH_BROADCAST_RECEIVER));
													}

												}, "继续发布",
												new DialogInterface.OnClickListener() {

													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														finish();
													}
												}).show();

							} else {
								// A rejected submission shows the server's message text.
								toast(jsonObject
										.optString("message"));
							}
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						dismissLoadingDialog();
						toast("提交失败,请重试");
					}
				});

	}

	/**
	 * Error handler for the Volley resume request started from onClick; it clears the loading
	 * dialog so the screen does not stay blocked.
	 */
	@Override
	public void onErrorResponse(VolleyError error) {
		dismissLoadingDialog();
		toast("提交失败,请重试");
	}
}
