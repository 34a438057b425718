/*
 * Shows a list of Conditions passed in the launch intent and returns the tapped item to the
 * caller. startInstance packs the list as an array extra along with a title. onCreate unpacks the
 * array, casts each element and fills a ListView. onItemClick puts the chosen item under "re_pro"
 * and finishes with result code 101.
 */
package com.garleria.student.ui.usercenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.garleria.student.R;
import com.garleria.student.bean.Conditions;
import com.garleria.student.ui.messagev7.SydneyBackgroudActivity;

import java.util.List;

public class UserInfoChooseActivity extends SydneyBackgroudActivity implements AdapterView.OnItemClickListener{
	public static final int USER_INFO_CHOOSE_RESULT_CODE = 101;
	private ListView listview;
	private String title;
	private boolean requestFlag;
	private Conditions[] conditions;
	/**
	 * The requestFlag varargs are not written to the intent, so onCreate finds no "code" extra and
	 * uses its default of true.
	 */
	public static void startInstance(Activity activity, String title, List<Conditions> list, int requestCode, boolean... requestFlag){
		Intent intent = new Intent(activity, UserInfoChooseActivity.class);
		intent.putExtra("list", list.toArray());
		intent.putExtra("title", title);
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// When true, the action bar is hidden and the content background turns white.
		requestFlag = getIntent().getBooleanExtra("code", true);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_info_choose_layout);
		listview = (ListView) findViewById(R.id.listview);
		if(requestFlag){
			setActionBarVisibility(View.GONE);
			contentLayout.setBackgroundColor(getResources().getColor(android.R.color.white));
		}
		title = getIntent().getStringExtra("title");
		// list.toArray() yields an Object[], which cannot be cast to Conditions[], so each element
		// is cast one by one. An empty list gives an empty screen.
		Object[] objects = (Object[]) getIntent().getSerializableExtra("list");
		conditions = new Conditions[objects.length];
		for(int i = 0;i < objects.length;i ++)
			conditions[i] = (Conditions) objects[i];
		setFirstTitle(title);
		// ArrayAdapter shows each item's toString() in text1.
		listview.setAdapter(new ArrayAdapter<Conditions>(mContext, R.layout.classes_textview_item, android.R.id.text1, conditions));
		listview.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Object obj = parent.getAdapter().getItem(position);
		if(obj instanceof Conditions){
			Conditions condition = (Conditions) obj;
			// The launching intent is reused as the result, so the caller also gets back the list
			// and title extras.
			Intent intent = getIntent();
			intent.putExtra("re_pro", condition);
			setResult(USER_INFO_CHOOSE_RESULT_CODE, intent);
			finish();
		}
	}

}
