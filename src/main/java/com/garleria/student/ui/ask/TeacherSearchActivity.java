/*
 * Searches teachers by keyword, one page at a time, in one of two modes chosen by the launch-type
 * extra. With CHOOSE_TEACHER it queries TO_ASK_AT and shows check-box rows through the inner
 * SearchTeacherListAdapter; confirm returns the picked ids, names and avatars. Otherwise it
 * queries TEACHER_LIST_SEARCH with a FamousTeacherListAdapter, and item clicks open a teacher.
 * Enter starts a search at page 0 and load-more bumps page; both go through getList to build the
 * URL and getData to send it and hand the result to initAdapter. teacherIds, teacherFaces and
 * teacherNames are parallel lists shared by the row handlers and the confirm button.
 */
package com.garleria.student.ui.ask;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.garleria.lib.volley.Response;
import com.garleria.student.R;
import com.garleria.student.app.YiKaoApplication;
import com.garleria.student.bean.Teacher;
import com.garleria.student.support.network.ArrayRequest;
import com.garleria.student.support.utils.ToastUtil;
import com.garleria.student.support.utils.UrlConstants;
import com.garleria.student.support.utils.Util;
import com.garleria.student.ui.adapter.FamousTeacherListAdapter;
import com.garleria.student.ui.adapter.TeacherListBaseAdapter;
import com.garleria.student.ui.customui.RoundAngleAvatarImageView;
import com.garleria.student.ui.messagev7.CustomActionBarActivity;
import com.garleria.student.ui.usercenter.StudentDetailActivityV2;
import com.garleria.student.ui.usercenter.TeacherDetailActivity;
import com.garleria.student.ui.usercenter.TeacherDetailActivityV3;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import me.maxwin.view.IXListViewLoadMore;
import me.maxwin.view.XListView;

public class TeacherSearchActivity extends CustomActionBarActivity implements
		android.widget.AdapterView.OnItemClickListener,
		IXListViewLoadMore{
	private static final String TAG = "SearchActivity";

	private EditText content_et;

	private TextView hint_tv;

	private XListView list_xlv;

	private ImageView empty_iv;

	private TeacherListBaseAdapter adapter;

	private List<Teacher> teacherList;

	private int page = 0;


	private String urlString;

	private String searchContent;

	private int majorId;

	private int count;

	private ArrayList<String> teacherIds;

	private ArrayList<String> teacherNames;

	private Boolean isFromAt;

	private ArrayList<String> teacherFaces;

	private int type;

	public static final int CHOOSE_TEACHER = 1;

	/**
	 * Puts no launch type, so onCreate reads -1 and uses the famous-teacher search mode.
	 */
	public static Intent newIntent(boolean isFromAt) {
		Intent intent = new Intent(YiKaoApplication.getInstance(),
				TeacherSearchActivity.class);
		intent.putExtra("index", isFromAt);
		return intent;
	}

	public static Intent newIntent(boolean isFromAt,int type) {
		Intent intent = new Intent(YiKaoApplication.getInstance(),
				TeacherSearchActivity.class);
		intent.putExtra("index", isFromAt);
		intent.putExtra("lanuch_type", CHOOSE_TEACHER);
		return intent;
	}

	/**
	 * Seeds the selection with the caller's current picks, so those rows show as checked and count
	 * toward the limit of five.
	 */
	public static Intent newIntent(boolean isFromAt,int type,int majorId,
			ArrayList<String> teachersId, ArrayList<String> teacherFaces,
			ArrayList<String> teacherNames) {
		Intent intent = new Intent(YiKaoApplication.getInstance(),
				TeacherSearchActivity.class);
		intent.putExtra("index", isFromAt);
		intent.putExtra("lanuch_type", CHOOSE_TEACHER);
		intent.putExtra("major_id", majorId);
		intent.putStringArrayListExtra("id", teachersId);
		intent.putStringArrayListExtra("name", teacherNames);
		intent.putStringArrayListExtra("teacher_face", teacherFaces);
		return intent;
	}
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);

		setContentView(R.layout.activity_search);
		
		setFirstTitleVisible();
		content_et = (EditText) findViewById(R.id.content_search_et);
		hint_tv = (TextView) findViewById(R.id.hint_search_tv);
		list_xlv = (XListView) findViewById(R.id.list_search_xlv);

		empty_iv = (ImageView) findViewById(R.id.empty_kao_iv);
		teacherList = new ArrayList<Teacher>();
		isFromAt = getIntent().getBooleanExtra("index", false);
		type = getIntent().getIntExtra("lanuch_type", -1);
		majorId = getIntent().getIntExtra("major_id",
				YiKaoApplication.getMajorCategory());
		count = getIntent().getIntExtra("COUNT", 0);
		teacherIds = getIntent().getStringArrayListExtra("id");
		teacherFaces = getIntent().getStringArrayListExtra("teacher_face");
		teacherNames = getIntent().getStringArrayListExtra("name");
		// Missing lists become empty ones, since the row handlers and confirm button call add,
		// remove and contains on them directly.
		if (teacherIds == null) teacherIds = new ArrayList<String>();
		if (teacherFaces == null) teacherFaces = new ArrayList<String>();
		if (teacherNames == null) teacherNames = new ArrayList<String>();
		
		System.out.println("teachersId = "+teacherIds);
		// CHOOSE_TEACHER mode registers no item-click listener; selection happens through the row
		// click handlers in SearchTeacherListAdapter and the confirm button.
		if(type ==CHOOSE_TEACHER){
			urlString = UrlConstants.TO_ASK_AT;
			setFirstTitle("提醒谁点评");
			adapter = new SearchTeacherListAdapter(this, this);
			operationTextView.setText("确定");
			operationTextView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Returns the whole current selection, including picks carried in through the
					// intent, under teacher_id, name and teacher_face.
					Intent data = new Intent();
					data.putStringArrayListExtra("teacher_id", teacherIds);
					data.putStringArrayListExtra("name", teacherNames);
					data.putStringArrayListExtra("teacher_face", teacherFaces);
					setResult(RESULT_OK,data);
					finish();
				}
			});
		}else{
			urlString = UrlConstants.TEACHER_LIST_SEARCH;
			setFirstTitle("名师搜索");
			adapter = new FamousTeacherListAdapter(this, this, 1);
			list_xlv.setOnItemClickListener(this);
		}
		adapter.setNotSeachBarShow(true);
		adapter.setIsFromAt(false);
		list_xlv.setAdapter(adapter);
		list_xlv.setPullLoadEnable(this);
	}

	/**
	 * Sends one page request through the inherited queue; the loading dialog is shown for every
	 * request and closed in the success callback.
	 */
	private void getData(String url) {
		showLoadingDialog();
		@SuppressWarnings({ "rawtypes", "unchecked" })
		ArrayRequest<List<Teacher>> request = new ArrayRequest(url,
				new Response.Listener<List<Teacher>>() {
					@Override
					public void onResponse(List<Teacher> response) {
						dismissLoadingDialog();

						list_xlv.stopLoadMore(Util.getCurrentDate());
						// A refused or failed search comes as null
						if (null != response) {
							System.out.println("resopnse.size = " + response.size());
							// teacherList keeps every row received, while initAdapter decides from
							// page whether the adapter's data starts over or grows.
							teacherList.addAll(response);
							System.out.println("teacherList.size = "+teacherList.size());
							// An empty page still reaches initAdapter after the empty image is
							// set, so a new search with no hits is passed to the adapter too.
							if(response.isEmpty()){
								list_xlv.setEmptyView(empty_iv);
							}
							initAdapter(response);
						}
					}
				}, new TypeToken<List<Teacher>>() {
		}.getType());
		queue.add(request);
		queue.start();
	}

	private void initAdapter(List<Teacher> list) {
		Log.i(TAG, "list size = " + list.size());

		if (page == 0) {
			adapter.addFirstPageData(list);
		} else {
			adapter.addOtherPageData(list);
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		// Enter is consumed here after closing the keyboard, so it never reaches the text field;
		// an empty keyword only shows a toast and sends nothing.
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_ENTER:
			Util.closeInputMethod(this);
			searchContent = content_et.getText().toString();

			if (!TextUtils.isEmpty(searchContent)) {
				hint_tv.setVisibility(View.GONE);
				page = 0;
				getList();
			} else {
				toast("请先输入搜索内容!");
			}
			return true;
		default:
			return super.dispatchKeyEvent(event);
		}
	}

	/**
	 * Builds the query from the mode's base URL with the keyword URL-encoded as UTF-8, so "a b"
	 * becomes "a+b". If encoding throws, url stays null and no request is sent.
	 */
	private void getList() {
		String url = null;
		try {
			url = urlString + "&keyword=" + URLEncoder.encode(searchContent, "utf-8")
					+ "&eid=" + majorId + "&p=" + page;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		if (url != null) {
			getData(url);
		}

	}

	@Override
	public void onLoadMore() {
		// Repeats the last keyword submitted with Enter against the next page.
		page += 1;
		getList();
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// In choose mode a tap is refused once five teachers are picked; otherwise only the tapped
		// teacher's id is returned and the screen closes.
		if(type == CHOOSE_TEACHER){
			//选择老师界面
			if(teacherIds.size()>=5){
				ToastUtil.showToast(mContext, "最多只能提醒五位老师");
			}else{
				System.out.println("position = "+position);
				Teacher teacher = adapter.list.get(position-1);
				System.out.println("teacherId = "+teacher.teacherId);
				System.out.println("teacherName = "+teacher.userName);
				Intent data = new Intent();
				data.putExtra("teacher_id", teacher.teacherId);

				setResult(RESULT_OK, data);
				finish();

			}

		}else{
			Log.i(TAG, "position = " + position);
			// The instanceof check skips any row whose item is not a Teacher.
			Object object = parent.getItemAtPosition(position);
			if (object != null && object instanceof Teacher) {
				Teacher teacher = (Teacher) object;
				Intent intent = new Intent();
				// From the at-flow the teacher goes back to UploadWorkActivity, with CLEAR_TOP
				// closing activities above an existing instance of it; otherwise the teacher's
				// detail page opens.
				if (isFromAt) {
					intent = new Intent(this, UploadWorkActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("teacher_id", teacher.teacherId);
					intent.putExtra("teacher", teacher.userName);
				} else {
					intent = TeacherDetailActivity
							.newIntent(teacher.teacherId);
				}
				startActivity(intent);
			}
		}

	}
	
	/**
	 * Row adapter for choose mode: each row binds a teacher with a check box whose state mirrors
	 * teacherIds, and tapping the row edits the activity's three selection lists in step.
	 */
	private class SearchTeacherListAdapter extends TeacherListBaseAdapter{

		public SearchTeacherListAdapter(Context context, Activity activity) {
			super(context, activity);
		}
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Views are inflated only when no recycled row is given, and cached in the inherited
			// holder through the view's tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_teacher_list, parent, false);
				holder.avatar_iv = (RoundAngleAvatarImageView) convertView
						.findViewById(R.id.avatar_item_teacher_list_iv);
				holder.userName_tv = (TextView) convertView
						.findViewById(R.id.name_item_teacher_list_tv);
				holder.auth_iv = (ImageView) convertView
						.findViewById(R.id.auth_item_teacher_list_iv);
				holder.school_tv = (TextView) convertView
						.findViewById(R.id.school_item_teacher_list_tv);
				holder.major_tv = (TextView) convertView
						.findViewById(R.id.major_item_teacher_list_tv);
				holder.interact_tv = (TextView) convertView
						.findViewById(R.id.interact_item_teacher_list_tv);
				holder.commentCount_tv = (TextView) convertView
						.findViewById(R.id.count_item_teacher_list_tv);
				holder.cb = (CheckBox) convertView.findViewById(R.id.cb);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final Teacher teacher = list.get(position);
			
			// The avatar opens a teacher or student detail page depending on isTeacher, apart from
			// the row tap that toggles selection.
			holder.avatar_iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(teacher.isTeacher){
						Intent intent = TeacherDetailActivityV3.newIntent(teacher.teacherId);
						context.startActivity(intent);
					}else{
						context.startActivity(StudentDetailActivityV2
								.newCommunicationIntent(teacher.teacherId));
					}
				}
			});
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CheckBox checkBox = (CheckBox) v.findViewById(R.id.cb);
					// The limit only blocks checking. With ids [a,b,c,d,e] picked, tapping an
					// unchecked f shows the toast, while tapping a checked a still unchecks it.
					if(teacherIds.size()>=5 && !checkBox.isChecked()){
						ToastUtil.showToast(TeacherSearchActivity.this.mContext, "最多只能提醒五位老师");
					}else{
						checkBox.setChecked(!checkBox.isChecked());
						if(checkBox.isChecked()){
							teacherIds.add(teacher.teacherId);
							teacherFaces.add(teacher.avatar);
							teacherNames.add(teacher.userName);
						}else{
							// Each pass removes the first matching id, avatar and name; looping
							// until the id is gone clears any repeated picks of the same teacher.
							while(teacherIds.contains(teacher.teacherId)){
								teacherIds.remove(teacher.teacherId);
								teacherFaces.remove(teacher.avatar);
								teacherNames.remove(teacher.userName);
							}
						}
					}
				}
			});
			// Rows are recycled, so the check state is reset from teacherIds on every bind instead
			// of keeping the previous teacher's state.
			if (teacherIds.contains(teacher.teacherId)) {
				System.out.println(teacher.teacherId+"contain");
				((CheckBox)convertView.findViewById(R.id.cb)).setChecked(true);
			} else {
				((CheckBox)convertView.findViewById(R.id.cb)).setChecked(false);
			}
			
			holder.auth_iv.setVisibility(View.VISIBLE);
			imageLoader.displayImage(teacher.avatar,holder.avatar_iv);
			holder.userName_tv.setText(teacher.userName);
			holder.school_tv.setText(teacher.school);
			// Verified teachers get the authentication icon ahead of the plain teacher icon;
			// anyone else gets INVISIBLE, which keeps the icon's space in the row.
			if (teacher.auth) {
				holder.auth_iv.setVisibility(View.VISIBLE);
				holder.auth_iv.setImageResource(R.drawable.teacher_list_authentication_icon);
			} else if (teacher.isTeacher) {
				holder.auth_iv.setVisibility(View.VISIBLE);
				holder.auth_iv.setImageResource(R.drawable.is_teacher_icon);
			} else {
				holder.auth_iv.setVisibility(View.INVISIBLE);
			}
			
			
			return convertView;
		}
	}
}
