/*
 * The first screen of the place picker. Provinces are read synchronously from the local database
 * into the list, and a tap starts CityListActivity for a result with the chosen Conditions. When
 * result code 3 comes back, the selection goes back to this screen's own caller, or, if the screen
 * was started without expecting a result, it is sent to OtherUserCenterActivity as a new intent.
 * In both cases this screen then finishes.
 */
package com.garleria.student.ui.usercenter.school;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.garleria.student.R;
import com.garleria.student.app.YiKaoApplication;
import com.garleria.student.bean.Conditions;
import com.garleria.student.support.database.ProvinceDBTask;
import com.garleria.student.ui.messagev7.CustomActionBarActivity;
import com.garleria.student.ui.usercenter.OtherUserCenterActivity;
import com.garleria.student.ui.usercenter.adapter.ProvinceListAdapter;

/**
 * 选择学校第一步：省份（本地数据库），之后依次是 城市 -> 区县 -> 学校；
 * 选中的学校以 resultCode 3 和 "conditions" 逐级返回。
 */
public class ProvinceListActivity extends CustomActionBarActivity implements AdapterView.OnItemClickListener {

	private ListView list_lv = null;
	private ProgressBar progress_pb = null;
	private ProvinceListAdapter adapter;

	public static Intent newIntent() {
		// Built on the application context. The caller chooses startActivity or
		// startActivityForResult, and that choice decides which branch onActivityResult takes.
		return new Intent(YiKaoApplication.getInstance(), ProvinceListActivity.class);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_regulations);
		list_lv = (ListView) findViewById(R.id.list_prospectus_list_lv);
		progress_pb = (ProgressBar) findViewById(R.id.progress_prospectus_list_pb);
		setFirstTitle("选择省份");
		// Nothing is loaded over the network here, so the spinner is hidden at once.
		progress_pb.setVisibility(View.GONE);
		adapter = new ProvinceListAdapter(this);
		list_lv.setAdapter(adapter);
		list_lv.setOnItemClickListener(this);
		// The database read runs on the main thread during onCreate, and its result becomes the
		// adapter's first page.
		adapter.addFirstPageData(new ProvinceDBTask().readDatabase());
	}

	@Override
	public void onItemClick(AdapterView<?> parant, View view, int position, long id) {
		Object object = parant.getItemAtPosition(position);
		// Only a Conditions item moves on to the city level; on return only the result code is
		// checked, not request code 0.
		if (object != null && object instanceof Conditions) {
			Intent intent = new Intent(this, CityListActivity.class);
			intent.putExtra("conditions", (Conditions) object);
			startActivityForResult(intent, 0);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other result code, including RESULT_CANCELED (0) from a back press, leaves this
		// screen open on the province list.
		if (resultCode == 3) {
			// getCallingActivity() is null when this screen was started with startActivity rather
			// than for a result.
			if (getCallingActivity() == null) {
				// 个人中心（OtherUserCenterActivity）不等待结果，选中的学校以新的 Intent 交给它（onNewIntent）
				Intent intent = new Intent(this, OtherUserCenterActivity.class);
				intent.putExtra("conditions", data.getSerializableExtra("conditions"));
				// CLEAR_TOP with SINGLE_TOP reuses an existing OtherUserCenterActivity in the
				// task, removing the screens above it, and delivers this intent through
				// onNewIntent.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
			} else {
				// Passes the same data up unchanged, so the Conditions travels back level by level
				// under code 3.
				setResult(3, data);
			}
			// Finishing in both branches removes this level; in the caller branch the result set
			// above then reaches the caller.
			finish();
		}
	}
}
