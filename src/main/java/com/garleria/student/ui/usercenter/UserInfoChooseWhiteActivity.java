/*
 * Shows a caller-supplied list of Conditions and returns the one the user taps. startInstance
 * packs the title and the options into the intent. onCreate rebuilds the array and binds it to the
 * list, and onItemClick puts the chosen item on that same intent under "re_pro" and finishes.
 */
package com.garleria.student.ui.usercenter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.garleria.student.R;
import com.garleria.student.bean.Conditions;
import com.garleria.student.ui.messagev7.CustomActionBarActivity;

import java.util.List;

/**
 * 通用条件选择界面
 * 只用于简单条件选项
 */
public class UserInfoChooseWhiteActivity extends CustomActionBarActivity implements OnItemClickListener{
	private String title;
	private ListView listview;
	private Conditions[] conditions;
	/**
	 * Returned instead of RESULT_OK, so callers must compare the result code against this value.
	 */
	public static final int USER_INFO_CHOOSE_RESULT_CODE = 101;
	public static void startInstance(Activity context,String title,List<Conditions> list,int requestCode,boolean... code){
		Intent intent = new Intent(context,UserInfoChooseWhiteActivity.class);
		intent.putExtra("list", list.toArray());
		intent.putExtra("title", title);
		// The flag is true whenever at least one boolean is passed, whatever its value; calling
		// with no trailing argument gives an empty array and false.
		boolean requestFlag = code != null && code.length >0;
		intent.putExtra("code", requestFlag);
		context.startActivityForResult(intent,requestCode);
	}
	private boolean requestFlag;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestFlag = getIntent().getBooleanExtra("code", false);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_info_choose_layout);
		listview = (ListView) findViewById(R.id.listview);
		listview.setDividerHeight(1);
		listview.setPadding(0, 0, 0, 0);
		listview.setDivider(new ColorDrawable(getResources()
				.getColor(R.color.light5_grey)));
		if(requestFlag){
			setActionBarVisibility(View.GONE);
			contentLayout.setBackgroundColor(getResources().getColor(android.R.color.white));
		}
		title = getIntent().getStringExtra("title");
		Object[] list = (Object[]) getIntent().getSerializableExtra("list");
		conditions = new Conditions[list.length];
		// Each element is cast on its own because the extra comes back as the Object[] produced by
		// toArray(), which cannot be cast to Conditions[] as a whole.
		for(int i=0;i<list.length;i++){
			conditions[i] = (Conditions) list[i];
		}
		
		setFirstTitle(title);
		// ArrayAdapter shows each option through its toString() in the text1 view of the row
		// layout.
		listview.setAdapter(new ArrayAdapter<Conditions>(mContext, R.layout.view_text_view_white, android.R.id.text1,conditions));
		listview.setOnItemClickListener(this);
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Object o = parent.getAdapter().getItem(position);
		if(o instanceof Conditions){
			Conditions c = (Conditions) o;
			Intent intent = getIntent();
			intent.putExtra("re_pro", c);
			setResult(USER_INFO_CHOOSE_RESULT_CODE, intent);
			finish();
		}
	}
}
