/*
 * Shows a teacher's profile: header fields loaded by one request, three tabs switching between
 * comment, product and introduction fragments, an ask-a-question button and a follow toggle. The
 * teacher id comes from a non-empty "teachername" query parameter on the launch URI, or else from
 * the "id" extra. getData uses that id to load a Teacher, which fills the header and is kept in
 * tea. tea drives the follow logic: its isFocus value picks the add or delete request in onClick,
 * and focus updates it on success. When the user leaves through the home button or the back key,
 * isFocus is returned to the caller with result code 2.
 */
package com.garleria.student.ui.usercenter;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.garleria.lib.volley.Response;
import com.garleria.lib.volley.VolleyError;
import com.garleria.lib.volley.toolbox.JsonObjectRequest;
import com.garleria.student.R;
import com.garleria.student.app.YiKaoApplication;
import com.garleria.student.bean.Member;
import com.garleria.student.bean.Teacher;
import com.garleria.student.support.network.ObjectRequest;
import com.garleria.student.support.utils.UrlConstants;
import com.garleria.student.support.utils.XUtils;
import com.garleria.student.ui.ask.CommentRecordFragment;
import com.garleria.student.ui.ask.IntroductionFragment;
import com.garleria.student.ui.ask.ProductFragment;
import com.garleria.student.ui.ask.UploadWorkActivity;
import com.garleria.student.ui.customui.RoundAngleAvatarImageView;
import com.garleria.student.ui.messagev7.CustomActionBarActivity;
import com.garleria.student.ui.setting.LoginUtil;

import java.io.Serializable;

import org.json.JSONObject;

public class TeacherDetailActivity extends CustomActionBarActivity implements
		View.OnClickListener {
	private static final String TAG = "TeacherDetailActivity";

	private static final Uri MID_URI = Uri
			.parse("com.garleria.student.teacherdetailactivity");
	private CommentRecordFragment commentRecordFragment;
	private ProductFragment productFragment;
	private IntroductionFragment introductionFragment;
	private RoundAngleAvatarImageView avatar_iv;
	private TextView userName_tv;
	private ImageView auth_iv;
	private TextView school_tv;
	private TextView commentCount_tv;
	private TextView comment_tv;
	private TextView introduction_tv;
	private TextView proTextView;
	private RelativeLayout quizLayout;
	private RelativeLayout attentionLayout;
	private TextView quizTextView;
	private TextView attentionTextView;
	/**
	 * The loaded Teacher. It stays null until getData's response arrives, and every follow action
	 * checks it first.
	 */
	private Teacher tea;
	private String teacherId;
	private Resources resources;

	/**
	 * Delegates to TeacherDetailActivityV3.newIntent, so callers get the intent that class builds
	 * rather than one built here.
	 */
	public static Intent newIntent(String id) {

		Intent intent = TeacherDetailActivityV3.newIntent(id);

		return intent;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teacher_detail);
		setFirstTitleVisible();
		setFirstTitle("名师详情");
		resources = getResources();
		avatar_iv = (RoundAngleAvatarImageView) findViewById(R.id.avatar_teacher_detail_iv);

		userName_tv = (TextView) findViewById(R.id.name_teacher_detail_tv);
		auth_iv = (ImageView) findViewById(R.id.auth_teacher_detail_iv);
		school_tv = (TextView) findViewById(R.id.school_teacher_detail_tv);
		commentCount_tv = (TextView) findViewById(R.id.count_teacher_detail_tv);
		comment_tv = (TextView) findViewById(R.id.comment_teacher_detail_tv);
		introduction_tv = (TextView) findViewById(R.id.introduction_teacher_detail_tv);
		proTextView = (TextView) findViewById(R.id.pro_teacher_detail_tv);
		quizLayout = (RelativeLayout) findViewById(R.id.quiz_teacher_detail_fl);
		attentionLayout = (RelativeLayout) findViewById(R.id.attention_teacher_detail_fl);
		quizTextView = (TextView) findViewById(R.id.quiz_teacher_detail_tv);
		attentionTextView = (TextView) findViewById(R.id.attention_teacher_detail_tv);
		// The "id" extra is read first as a default. extractUidFromUri replaces it when the URI
		// supplies a value.
		Intent intent = getIntent();
		teacherId = intent.getStringExtra("id");

		if (!extractUidFromUri()) {
			if (intent != null) {

				teacherId = intent.getStringExtra("id");
			}
		}
		// Runs before the listeners and the first tab are set up. With an empty id it finishes the
		// activity instead of loading.
		getData();

		quizLayout.setOnClickListener(this);
		attentionLayout.setOnClickListener(this);
		comment_tv.setOnClickListener(this);
		introduction_tv.setOnClickListener(this);
		proTextView.setOnClickListener(this);
		setTabSelection(0);
	}

	/**
	 * Returns true only when the launch URI carries a non-empty "teachername" query parameter, and
	 * then that value becomes teacherId. With no URI or an empty parameter it returns false and
	 * leaves teacherId unchanged.
	 */
	private boolean extractUidFromUri() {
		Boolean isSuccess = false;
		Uri uri = getIntent().getData();
		if (uri != null) {
			String teacherId = uri.getQueryParameter("teachername");
			if (!TextUtils.isEmpty(teacherId)) {
				try {
					this.teacherId = teacherId;
					isSuccess = true;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return isSuccess;
	}

	/**
	 * Each tab switch is one transaction. All tab labels are reset and every existing fragment is
	 * hidden. Then the chosen label is highlighted and its fragment is shown, or, the first time,
	 * created with teacherId and added to the content frame. Index 0 is comments, 1 products and 2
	 * introduction; any other index only resets and hides. Created fragments are kept in fields,
	 * so switching back reuses them instead of rebuilding them.
	 */
	private void setTabSelection(int index) {
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		clearTextState();
		hideFragments(transaction);
		switch (index) {
		case 0:
			comment_tv.setTextColor(resources.getColor(R.color.white));
			comment_tv.setBackgroundColor(resources
					.getColor(R.color.app_theme_blue_bg_color));
			if (commentRecordFragment == null) {
				commentRecordFragment = CommentRecordFragment
						.getInstance(teacherId);
				transaction.add(R.id.content_teacher_detail_fl,
						commentRecordFragment);
			} else {
				transaction.show(commentRecordFragment);
			}
			break;
		case 1:
			proTextView.setTextColor(resources.getColor(R.color.white));
			proTextView.setBackgroundColor(getResources().getColor(
					R.color.app_theme_blue_bg_color));
			if (productFragment == null) {
				productFragment = ProductFragment.getInstance(teacherId);
				transaction.add(R.id.content_teacher_detail_fl,
						productFragment);
			} else {
				transaction.show(productFragment);
			}
			break;
		case 2:
			introduction_tv.setTextColor(resources.getColor(R.color.white));
			introduction_tv.setBackgroundColor(resources
					.getColor(R.color.app_theme_blue_bg_color));
			if (introductionFragment == null) {
				Log.i(TAG, "teacher id = " + teacherId);
				introductionFragment = IntroductionFragment
						.getInstance(teacherId);
				transaction.add(R.id.content_teacher_detail_fl,
						introductionFragment);
			} else {
				transaction.show(introductionFragment);
			}
			break;

		default:
			break;
		}
		// A single commit applies the hides and the show or add together.
		transaction.commit();
	}

	/**
	 * Fragments not yet created are skipped, because only added fragments can be hidden.
	 */
	private void hideFragments(FragmentTransaction transaction) {
		if (introductionFragment != null) {
			transaction.hide(introductionFragment);
		}
		if (commentRecordFragment != null) {
			transaction.hide(commentRecordFragment);
		}
		if (productFragment != null) {
			transaction.hide(productFragment);
		}

	}

	/**
	 * Puts all three tab labels into the unselected colors; setTabSelection then recolors only the
	 * chosen one.
	 */
	private void clearTextState() {
		proTextView.setTextColor(resources.getColor(R.color.black));
		proTextView.setBackgroundColor(resources
				.getColor(R.color.light_grey));
		comment_tv.setTextColor(resources.getColor(R.color.black));
		comment_tv.setBackgroundColor(resources
				.getColor(R.color.light_grey));
		introduction_tv.setTextColor(resources.getColor(R.color.black));
		introduction_tv.setBackgroundColor(resources
				.getColor(R.color.light_grey));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.comment_teacher_detail_tv:
			setTabSelection(0);
			break;
		case R.id.pro_teacher_detail_tv:
			setTabSelection(1);
			break;
		case R.id.introduction_teacher_detail_tv:
			setTabSelection(2);
			break;
		// The quiz layout's tag is the Member set in getData's response, and it is forwarded to
		// UploadWorkActivity as "teacherInfo". A user who is a teacher gets a toast instead.
		case R.id.quiz_teacher_detail_fl:
			if (!YiKaoApplication.isTeacher()) {
				Intent intent = new Intent(TeacherDetailActivity.this,
						UploadWorkActivity.class);
				Member teaInfo = (Member) v.getTag();
				intent.putExtra("teacherInfo", (Serializable) teaInfo);
				startActivity(intent);
			} else {
				Log.d(TAG,
						TAG
								+ " is 向他提问 is Teahcer can not to skip亲,你是老师,暂不支持老师间相互提问奥！");
				toast("亲,你是老师,暂不支持老师间相互提问奥！");
			}
			break;
		case R.id.attention_teacher_detail_fl:
			Log.d(TAG, "focus is run!");
			if (isLogin()) {

				if (tea != null) {
					// An isFocus of 3 is refused with a toast before any request is sent. A value
					// of 1 sends DEL_FOCUS with index 1, and any other value sends ADD_FOCUS with
					// index 0. The current user goes in as id and the teacher as mid.
					if (tea.isFocus == 3) {
						Toast.makeText(TeacherDetailActivity.this,
								"亲，你自己不能关注自己奥！", Toast.LENGTH_SHORT).show();
						return;
					}
					// The follow button is disabled while the request is in flight, which blocks
					// duplicate taps. focus re-enables it in its success, failure and error
					// branches.
					attentionLayout.setClickable(false);
					if (tea.isFocus == 1) {
						focus(UrlConstants.DEL_FOCUS + "&id="
								+ YiKaoApplication.getUserId_2() + "&mid="
								+ tea.teacherId, 1, attentionTextView);
					} else {
						focus(UrlConstants.ADD_FOCUS + "&id="
								+ YiKaoApplication.getUserId_2() + "&mid="
								+ tea.teacherId, 0, attentionTextView);
					}
				} else {
					Toast.makeText(TeacherDetailActivity.this,
							"亲！内容暂未加载出来，此内容不能点击。你有什么好的建议，程序员哥哥会改进的",
							Toast.LENGTH_SHORT).show();
				}
			}
			break;

		default:
			break;
		}

	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// The latest follow state is returned with result code 2 only when the teacher has
			// loaded. Otherwise the caller gets the default cancelled result.
			if (tea != null) {
				Intent intent = new Intent();
				intent.putExtra("teacher_is_focus", tea.isFocus);
				setResult(2, intent);
			}
			this.finish();
			break;
		default:
			break;
		}
		return true;
	}

	/**
	 * Sends a GET to the given follow URL. An index of 0 means the request adds a follow, and any
	 * other value removes one; item is the label updated on success. Callers invoke this only when
	 * tea is non-null, and the success branch relies on that when it writes tea.isFocus.
	 */
	private void focus(String url, final int index, final TextView item) {
		showLoadingDialog();
		// method 0 is a GET request
		JsonObjectRequest request = new JsonObjectRequest(0, url,
				null, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						dismissLoadingDialog();
						if (response != null) {
							// An ecode of -5 calls LoginUtil.initLoginState instead of updating
							// the button.
							if (response.optInt("ecode") == -5) {
								LoginUtil.initLoginState(mContext);
							} else if (response.optBoolean("success")) {
								attentionLayout.setClickable(true);
								// A successful add sets isFocus to 1 and shows the followed label
								// and icon. A successful remove sets it to 2. These are the values
								// getData reads and onClick tests.
								if (index == 0) {
									item.setText("已关注");
									Drawable right = getResources().getDrawable(
											R.drawable.selected);
									XUtils.setTextColorAndDrawable(item, 58,
											158, 231, right, "left");
									tea.isFocus = 1;
								} else {
									Toast.makeText(TeacherDetailActivity.this,
											"取消关注", Toast.LENGTH_SHORT).show();
									item.setText("关注");
									Drawable right = getResources()
											.getDrawable(R.drawable.guanzhu);
									XUtils.setTextColorAndDrawable(item, 58,
											158, 231, right, "left");
									tea.isFocus = 2;
								}
							} else {
								attentionLayout.setClickable(true);
							}
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						dismissLoadingDialog();
						Toast.makeText(TeacherDetailActivity.this,
								"网络请求错误！请重新关注", Toast.LENGTH_SHORT).show();
						attentionLayout.setClickable(true);
					}
				});
		queue.add(request);
		queue.start();
	}

	private void getData() {
		// TextUtils.isEmpty covers both null and empty, so either one closes the activity without
		// a request.
		if (!TextUtils.isEmpty(teacherId)) {
			showLoadingDialog();
			Log.i(TAG, UrlConstants.TEACHER_INTRODUCE + "&id=" + teacherId
					+ "&mid=" + YiKaoApplication.getUserId_2());
			ObjectRequest<Teacher> request = new ObjectRequest<Teacher>(
					UrlConstants.TEACHER_INTRODUCE + "&id=" + teacherId
							+ "&mid=" + YiKaoApplication.getUserId_2(),
					new Response.Listener<Teacher>() {

						@Override
						public void onResponse(Teacher teacher) {
							dismissLoadingDialog();
							if (teacher != null) {
								// The Member tagged on quizLayout carries only the user name and
								// teacher id, and it is what the quiz click forwards.
								Member teaInfo = new Member();
								teaInfo.setUserName(teacher.userName);
								teaInfo.setTeacherId(teacher.teacherId);
								quizLayout.setTag(teaInfo);
								tea = teacher;
								imageLoader.displayImage(teacher.avatar,
										avatar_iv);
								userName_tv.setText(teacher.userName);
								school_tv.setText(teacher.school + "  "
										+ teacher.major);
								commentCount_tv.setText(""
										+ teacher.replyCount);
								// An isFocus of 1 shows the followed state. A value of 2, and any
								// other value including the 3 that onClick refuses, shows the
								// unfollowed label and icon.
								if (teacher.isFocus == 1) {
									attentionTextView.setText("已关注");
									Drawable right = getResources().getDrawable(
											R.drawable.selected);
									XUtils.setTextColorAndDrawable(
											attentionTextView, 58, 158, 231,
											right, "left");
								} else if (teacher.isFocus == 2) {
									attentionTextView.setText("关注");
									Drawable right = getResources().getDrawable(
											R.drawable.guanzhu);
									XUtils.setTextColorAndDrawable(
											attentionTextView, 58, 158, 231,
											right, "left");
								} else {
									attentionTextView.setText("关注");
									Drawable right = getResources().getDrawable(
											R.drawable.guanzhu);
									XUtils.setTextColorAndDrawable(
											attentionTextView, 58, 158, 231,
											right, "left");
								}
								if (teacher.auth) {
									auth_iv.setVisibility(View.VISIBLE);
								} else {
									// INVISIBLE keeps the badge's space, so the header layout does
									// not shift.
									auth_iv.setVisibility(View.INVISIBLE);
								}
							}
						}
					}, new TypeToken<Teacher>() {
					}.getType());
			queue.add(request);
			queue.start();
		} else {
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back returns the follow state the same way the home button does, then finishes.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (tea != null) {
				Intent intent = new Intent();
				intent.putExtra("teacher_is_focus", tea.isFocus);
				setResult(2, intent);
			}
			finish();
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
