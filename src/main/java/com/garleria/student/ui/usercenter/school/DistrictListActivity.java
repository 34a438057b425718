/*
 * Lists the entries below the Conditions passed in the "conditions" extra, loading them the same
 * way as the city list: hidden list, request by the entry's id, then reveal and fill on response.
 * A tapped entry is either returned at once or opened in SchoolListActivity. Either way the screen
 * ends with result code 3 and an Intent holding the chosen Conditions, so the selection travels
 * back through CityListActivity to the screen that started the chain.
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
import com.garleria.student.ui.usercenter.StudentBaseInfoActivity;
import com.garleria.student.ui.usercenter.adapter.ProvinceListAdapter;

import java.util.List;

/**
 * 目前所在地
 */
public class DistrictListActivity extends CustomActionBarActivity implements AdapterView.OnItemClickListener {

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
		conditions = (Conditions) getIntent().getSerializableExtra("conditions");
		// conditions must be non-null here, since its ename and id are used directly.
		setFirstTitle(conditions.ename);
		
		// The list stays invisible (4) until the response makes it visible and hides the progress
		// bar.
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
		if (object!=null&&object instanceof Conditions) {
			final Conditions conditions1 = (Conditions) object;
			// An entry whose evalue is 1 is returned at once with code 3, and any other value
			// opens a school list for it.
			if (conditions1.evalue==1) {
				// The Intent only carries the result data, because setResult starts no activity.
				Intent intentBase = new Intent(this,StudentBaseInfoActivity.class);
				intentBase.putExtra("conditions",conditions1);
				setResult(3, intentBase);
				finish();
			}else {
				Intent intent = new Intent();
				intent.setClass(this, SchoolListActivity.class);
				intent.putExtra("conditions",conditions1);
				startActivityForResult(intent, 0);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A school picked in SchoolListActivity arrives with code 3 and is forwarded unchanged,
		// while other codes leave this list open.
		if (resultCode==3) {
			setResult(3, data);
			finish();
		}
	}

}
