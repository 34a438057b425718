/*
 * Shows a pull-to-refresh, paged list of teachers the user can pick to be reminded to review
 * ("提醒谁点评"), and returns the picks to the caller. onCreate reads the launch type and major id,
 * wires the confirm and back buttons and starts a refresh. onRefresh and onLoadMore set page and
 * call getData. On its first success getData builds the TeacherListAdapter, seeded with the
 * caller's selection lists; each page then goes through initAdapter. The selection lives in the
 * adapter's teachersId, teachersFace and teachersName lists. The confirm button packs them into
 * the result, and onActivityResult replaces them.
 */
package com.garleria.student.ui.ask;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garleria.lib.volley.Response;
import com.garleria.lib.volley.VolleyError;
import com.garleria.student.R;
import com.garleria.student.app.YiKaoApplication;
import com.garleria.student.bean.Teacher;
import com.garleria.student.support.network.RequestUtils;
import com.garleria.student.support.utils.UrlConstants;
import com.garleria.student.support.utils.Util;
import com.garleria.student.ui.adapter.TeacherListAdapter;
import com.garleria.student.ui.messagev7.CustomActionBarActivity;

import java.util.Iterator;
import java.util.List;

import me.maxwin.view.IXListViewLoadMore;
import me.maxwin.view.IXListViewRefreshListener;
import me.maxwin.view.XListView;

import org.json.JSONObject;

public class TeacherListSelectedActivity extends CustomActionBarActivity implements
IXListViewLoadMore, IXListViewRefreshListener{

	private final static String TAG = "TeacherListSelectedActivity";

	private XListView list_xlv;

	private TeacherListAdapter adapter;
	private List<Teacher> teachersList;
	private List<Teacher> newTeacherList;

	private ImageView empty_iv;

	private int type ;
	private String id;
	private int page = 0;
	private int majorId;
	public final static int SELECTED_CODE = 10;
	public static final int CHOOSE_TEACHER = 1;
	private Intent data;
	public static Intent newIntent() {
		Intent intent = new Intent(YiKaoApplication.getInstance(), TeacherListSelectedActivity.class);
		return intent;
	}

	public static Intent newIntent(int type,int marjorId){
		Intent intent = new Intent(YiKaoApplication.getInstance(), TeacherListSelectedActivity.class);
		intent.putExtra("lanuch_type", type);
		intent.putExtra("major_id", marjorId);
		return intent;
	}
	public TeacherListSelectedActivity(){
		// Gives majorId a value at construction, but onCreate reads it again from the launching
		// intent.
		majorId = YiKaoApplication.getMajorCategory();
	}

	private int i = 0;
	private boolean isFirst = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teacher_list_selected);
		data = getIntent(); 
		System.out.println("teacherListSelectedActivity!!!!!!!!!");
		type = data.getIntExtra("lanuch_type", -1);
		majorId = data.getIntExtra("major_id", YiKaoApplication.getMajorCategory());
		// An explicit -1 in the extra, not only a missing extra, falls back to the app-wide major
		// category.
		if(majorId == -1){
			majorId = YiKaoApplication.getMajorCategory(); 
		}
		setFirstTitleVisible();
		setFirstTitle("提醒谁点评");
		operationTextView.setText("确定");
		empty_iv =  (ImageView)findViewById(R.id.empty_kao_iv);
		list_xlv = (XListView) findViewById(R.id.list_teacher_selected_xlv);
		list_xlv.setPullLoadEnable(this);
		list_xlv.setPullRefreshEnable(this);

		operationTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Nothing can be returned until the first successful load has created the adapter.
				if (adapter == null) {
					return;
				}
				// Ids becomes a plain comma list: ["12","34"] gives "[12,34]" and then "12,34"; an
				// empty selection gives "".
				String Ids = ListToString(adapter.teachersId).replace("[","").replace("]", "");	
				StringBuffer sb = new StringBuffer();
				// Names are joined as mentions separated by single spaces, e.g. ["A","B"] gives
				// "@A @B" with no trailing space.
				for(int i=0;i<adapter.teachersName.size();i++){
					if(i!=adapter.teachersName.size()-1){
						sb.append("@"+adapter.teachersName.get(i)+" ");
					}else{
						sb.append("@"+adapter.teachersName.get(i));
					}
				}
				String names = sb.toString();
				Intent intent = new Intent();
				intent.putExtra("teacher_id", Ids);  
				intent.putExtra("teacher_name", names);
				intent.putStringArrayListExtra("teacher_id_list", adapter.teachersId);
				intent.putStringArrayListExtra("teacher_face_list",adapter.teachersFace);
				intent.putStringArrayListExtra("teacher_name_list",adapter. teachersName);
				setResult(RESULT_OK,intent);
				finish();
				overridePendingTransition(0, R.anim.activity_out_from_top);
			}
		});
		backImageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(0, R.anim.activity_out_from_top);
			}
		});
		// onCreate itself never calls getData, so the first page relies on this refresh start.
		list_xlv.startRefresh();
	}


	/**
	 * Builds the bracketed form of a string list with no space after the commas, so the caller can
	 * strip the brackets and send the ids as one field; an empty list gives "[]".
	 */
	private String ListToString(List<String> list){  
		String returnstr;   
		if (list.isEmpty())    {   
			returnstr ="[]";   
		}else {   
			StringBuilder buffer = new StringBuilder();   
			buffer.append('[');   
			for (Iterator<?> it = list.iterator(); it.hasNext();) {   
				Object next = it.next();   
				if (next != this ) {   
					buffer.append((next == null) ? null:next);   
				}else{   
					buffer.append("(this Collection)");   
				}   
				if (it.hasNext())    {   
					buffer.append(",");   
				}   
			}   
			buffer.append(']');   
			returnstr = buffer.toString();   
		}   
		return returnstr;   
	}



	/**
	 * Requests one page for the current major, page number and user id. The loading dialog appears
	 * only for the very first load. The adapter is created only on that first success, so later
	 * refreshes reuse it and keep the selection it holds.
	 */
	private void getData() {
		String urlString = UrlConstants.TO_ASK_AT + "&eid=" + majorId
				+ "&p=" + page+ "&mid=" + YiKaoApplication.getUserId_2();
		if(page == 0 && isFirst){
			showLoadingDialog();
		}
		RequestUtils.requesGet(urlString, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				dismissLoadingDialog();
				if (response != null && response.optBoolean("success")) {
					if(page == 0 && isFirst){
						isFirst = false;
						adapter = new TeacherListAdapter(TeacherListSelectedActivity.this,
								TeacherListSelectedActivity.this,data.getStringArrayListExtra("teacher_id_list"),
								data.getStringArrayListExtra("teacher_face_list"),data.getStringArrayListExtra("teacher_name_list"),majorId,
								response.optInt("count"));
						adapter.setNotSeachBarShow(false);
						adapter.setIsFromAt(true);
						list_xlv.setAdapter(adapter);
					}

					Gson gson = new Gson();
					if(!TextUtils.isEmpty(response.optJSONArray("data").toString())){
						teachersList =  gson.fromJson(
								response.optJSONArray("data").toString(),
								new TypeToken<List<Teacher>>(){}.getType());
						newTeacherList  =  gson.fromJson(
								response.optJSONArray("data").toString(),
								new TypeToken<List<Teacher>>(){}.getType());
						list_xlv.stopLoadMore(Util.getCurrentDate());
						list_xlv.stopRefresh(Util.getCurrentDate());
						if (null != teachersList) {
							// An empty page shows the empty image and leaves the adapter's data as
							// it was.
							if(teachersList.isEmpty()){
								list_xlv.setEmptyView(empty_iv);
							}else{
								initAdapter(teachersList);
							}
						}
					}

				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				System.out.println("error = " + error.getMessage());
				list_xlv.stopLoadMore(Util.getCurrentDate());
				list_xlv.stopRefresh(Util.getCurrentDate());
				// Undoes onLoadMore's increment so the next load-more asks for the same page
				// again; page 0 stays put.
				if (page > 0) {
					page = page - 1;
				}
				dismissLoadingDialog();	
			}
		}, true);
	}

	/**
	 * Page 0 goes to the adapter's first-page method and later pages to its other-page method;
	 * neither notifies, so the list redraws once here.
	 */
	private void initAdapter(List<Teacher> response) {
		if (page == 0) {
			adapter.addFirstPageDataWithNotNotify(response);
		} else {
			adapter.addOtherPageDataWithNotNotify(response);
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onRefresh() {
		Log.i(TAG, "OnRefresh");
		page = 0;
		getData();
	}

	@Override
	public void onLoadMore() {
		page = page + 1;
		getData();
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == RESULT_OK && data != null){
			// Reads the selection under teacher_id, teacher_face and name, the same keys
			// TeacherSearchActivity's confirm button sets, and replaces the adapter's lists
			// wholesale.
			adapter.teachersId = data.getStringArrayListExtra("teacher_id");
			adapter.teachersFace = data.getStringArrayListExtra("teacher_face");
			adapter.teachersName = data.getStringArrayListExtra("name");
			adapter.notifyDataSetChanged();
		}
	}
	
}
