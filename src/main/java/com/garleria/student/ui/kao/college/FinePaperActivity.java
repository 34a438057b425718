/*
 * Lists a college's papers under pinned section headers. newIntent stores the college id, and
 * onCreate reads it, sets up the list and calls getData. getData shows the loading dialog and
 * queues a request whose response is typed, through a Gson TypeToken, into a List of Paper. A
 * FinePaperAdapter built from that list is then installed. The list stays empty unless a non-null
 * response arrives.
 */
package com.garleria.student.ui.kao.college;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.reflect.TypeToken;
import com.garleria.lib.volley.Response;
import com.garleria.student.R;
import com.garleria.student.app.YiKaoApplication;
import com.garleria.student.bean.Paper;
import com.garleria.student.support.network.ArrayRequest;
import com.garleria.student.support.utils.UrlConstants;
import com.garleria.student.ui.adapter.FinePaperAdapter;
import com.garleria.student.ui.messagev7.CustomActionBarActivity;

import java.util.List;

import za.co.immedia.pinnedheaderlistview.PinnedHeaderListView;

public class FinePaperActivity extends CustomActionBarActivity
{

	public static Intent newIntent(String id){
		Intent intent = new Intent(YiKaoApplication.getInstance(), FinePaperActivity.class);
		intent.putExtra("college_id", id);
		return intent;
	}
	private PinnedHeaderListView list_phlv;
	private String collegeId;
	private List<Paper> paperList;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fine_paper);
		setFirstTitleVisible();
		setFirstTitle("优秀试卷");
		list_phlv = (PinnedHeaderListView) findViewById(R.id.list_fine_paper_phlv);
		// This must be read before getData runs, because the request URL is built from it.
		collegeId = getIntent().getStringExtra("college_id");
		list_phlv.setOnItemClickListener(new PinnedHeaderListView.OnItemClickListener()
		{
			
			@Override
			public void onSectionClick(AdapterView<?> adapterView, View view, int section, long id)
			{
				
			}
			
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int section, int position, long id)
			{
				
			}
		});
		getData();
	}
	private void getData()
	{
		showLoadingDialog();
		// The query is the paper endpoint plus id, which is the college id, and mid, which comes
		// from getUserId_2. A null value is written into the URL as "null".
		final ArrayRequest<List<Paper>> request = new ArrayRequest<List<Paper>>(UrlConstants.FINE_PAPER + "&id="+collegeId + "&mid=" +YiKaoApplication.getUserId_2(),
		new Response.Listener<List<Paper>>()
		{

			@Override
			public void onResponse(List<Paper> response)
			{
				// The dialog is dismissed before the null check, so it closes even when no list
				// comes back.
				dismissLoadingDialog();
				if (response != null) {
					paperList = response;
					FinePaperAdapter adapter = new FinePaperAdapter(FinePaperActivity.this, FinePaperActivity.this, paperList);
					list_phlv.setAdapter(adapter);
				}
			}
		}, new TypeToken<List<Paper>>()
		{
		}.getType());

		// The request is added to the inherited queue, which is then started so the request gets
		// dispatched.
		queue.add(request);
		queue.start();

	}
	
}
