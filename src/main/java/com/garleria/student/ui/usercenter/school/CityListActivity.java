/*
 * Lists the cities under the Conditions entry passed in the "conditions" extra, with its ename as
 * the title. onCreate hides the list and builds the adapter before getData runs. On response the
 * list is shown, the progress bar is hidden and the adapter is filled. Tapping a city opens
 * DistrictListActivity for it, and a result with code 3 that comes back is passed up unchanged
 * before this screen closes.
 */
package com.garleria.student.ui.usercenter.school;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.google.gson.reflect.TypeToken;
import com.garleria.lib.volley.Response;
import com.garleria.student.R;
import com.garleria.student.bean.Conditions;
import com.garleria.student.support.network.ArrayRequest;
import com.garleria.student.support.utils.UrlConstants;
import com.garleria.student.ui.messagev7.CustomActionBarActivity;
import com.garleria.student.ui.usercenter.adapter.ProvinceListAdapter;

import java.util.List;

/**
 * 目前所在地
 */
public class CityListActivity extends CustomActionBarActivity implements AdapterView.OnItemClickListener {


	private ListView list_lv = null;
	private ProgressBar progress_pb = null;
	private Conditions conditions;
	private ProvinceListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_regulations);
		list_lv = (ListView) findViewById(R.id.list_prospectus_list_lv);
		progress_pb = (ProgressBar) findViewById(R.id.progress_prospectus_list_pb);
		// The extra must be present, because conditions.ename and conditions.id are read without a
		// null check.
		conditions = (Conditions) getIntent().getSerializableExtra("conditions");
		
		setFirstTitle(conditions.ename);
		// 4 is View.INVISIBLE, and the response later sets the list to 0 (VISIBLE) and the
		// progress bar to 8 (GONE).
		list_lv.setVisibility(4);
		//新建适配器
		adapter = new ProvinceListAdapter(this);
		list_lv.setAdapter(adapter);
		list_lv.setOnItemClickListener(this);
		getData();
	}


	private void getData() {
		ArrayRequest<List<Conditions>> request = new ArrayRequest<List<Conditions>>( UrlConstants.GET_CITY + "&id="+conditions.id, new Response.Listener<List<Conditions>>() {
			@Override
			public void onResponse(List<Conditions> listCity) {
				list_lv.setVisibility(0);
				progress_pb.setVisibility(8);
				// A null list still reveals the list and hides the progress bar, leaving an empty
				// list.
				if (listCity != null) {
					adapter.addFirstPageData(listCity);
				}
			}
		}, new TypeToken<List<Conditions>>() {}.getType());
		queue.add(request);
		queue.start();
	}

	@Override
	public void onItemClick(AdapterView<?> parant, View view, int position, long id) {
		Object object = parant.getItemAtPosition(position);
		// Only Conditions items open the next level, and any other item is ignored.
		if (object!=null&&object instanceof Conditions) {
			Conditions conditions = (Conditions) object;
			Intent intent = new Intent( this, DistrictListActivity.class);
			intent.putExtra("conditions", conditions);
			startActivityForResult(intent, 0);
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Code 3 carries the final selection up from a deeper list, while any other code, such as
		// a cancelled child, keeps this list open.
		if (resultCode==3) {
			setResult(3, data);
			finish();
		}
	}

}
