/*
 * Shows one publication's detail in a pull-to-refresh grid and lets the user open its purchase
 * address. newIntent packs the book name and id as extras, and onCreate reads them back, sets the
 * title and calls getData. Each response to getData builds a fresh adapter and stores bookAddress.
 * Both the action-bar operation image and the buy_book menu action view call buyBook, which does
 * nothing until a response has supplied that address; pull-to-refresh and an OK activity result
 * both call getData again.
 */
package com.garleria.student.ui.course.publication;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.google.gson.reflect.TypeToken;
import com.garleria.lib.ptr.PullToRefreshBase;
import com.garleria.lib.ptr.PullToRefreshGridView;
import com.garleria.lib.volley.Response;
import com.garleria.student.R;
import com.garleria.student.app.YiKaoApplication;
import com.garleria.student.bean.Book;
import com.garleria.student.support.network.ObjectRequest;
import com.garleria.student.support.utils.UrlConstants;
import com.garleria.student.ui.course.adapter.PublicationDetailAdapter;
import com.garleria.student.ui.messagev7.CustomActionBarActivity;

public class PublicationDetailActivity extends CustomActionBarActivity implements
		PullToRefreshBase.OnRefreshListener<GridView> {

	// 获取数据
	private int id;
	private String bookName;

	// UI
	private PullToRefreshGridView grid_gv;
	private PublicationDetailAdapter adapter;
	private ImageView empty_iv;
	private String bookAddress;

	/**
	 * Uses the application context, so the caller only needs the returned Intent; the extra keys
	 * must match the ones read in onCreate.
	 */
	public static Intent newIntent(String bookName, int id) {
		Intent it = new Intent(YiKaoApplication.getInstance(),
				PublicationDetailActivity.class);
		it.putExtra("book_name", bookName);
		it.putExtra("book_id", id);
		return it;
	}

	/******************
	 * Override METHOD
	 ******************/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publication_detail);
		setFirstTitleVisible();
		setOperationResource(R.drawable.activity_publication_detail_buy);
		operationImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				buyBook();
			}
		});
		Intent it = getIntent();
		// A missing extra yields id 0, which is still sent to the server as "&id=0".
		id = it.getIntExtra("book_id", 0);
		bookName = it.getStringExtra("book_name");
		setFirstTitle(bookName);
		empty_iv = (ImageView) findViewById(R.id.empty_kao_iv);
		grid_gv = (PullToRefreshGridView) findViewById(R.id.grid_knowledge_point_gv);
		grid_gv.setOnRefreshListener(this);
		// Runs last because the response callback uses grid_gv and empty_iv, which are looked up
		// just above.
		getData();

	}

	private void getData() {
		showLoadingDialog();
		ObjectRequest<Book> request = new ObjectRequest<Book>(
				UrlConstants.PUBLICATION_DETAIL + "&id=" + id + "&mid="
						+ YiKaoApplication.getUserId_2(),
				new Response.Listener<Book>() {
					@Override
					public void onResponse(Book response) {
						grid_gv.onRefreshComplete();
						dismissLoadingDialog();
						// A null response leaves the grid and bookAddress from any earlier load
						// unchanged.
						if (response != null) {
							if (response.imageList.isEmpty()) {
								grid_gv.setEmptyView(empty_iv);
							}
							bookAddress = response.bookAddress;
							// A new adapter replaces the old one on every load, so a refresh shows
							// only the latest response rather than appending to it.
							adapter = new PublicationDetailAdapter(
									PublicationDetailActivity.this,
									PublicationDetailActivity.this, response);
							grid_gv.setAdapter(adapter);
						}
					}
				}, new TypeToken<Book>() {
				}.getType());
		queue.add(request);
		queue.start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any request code counts; only the result code decides whether the detail is reloaded.
		if (resultCode == RESULT_OK) {
			getData();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.publication_detail, menu);
		// 找到并设置购买按钮的监听器
		for (int i = 0; i < menu.size(); i++) {
			MenuItem item = menu.getItem(i);
			// Stops at the first buy_book item; its click is wired only when that item has an
			// action view.
			if (item.getItemId() == R.id.buy_book) {
				View actionView = item.getActionView();
				if (actionView != null) {
					actionView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							buyBook();
						}
					});
				}
				break;
			}
		}
		return true;
	}

	private void buyBook() {
		// Before the first successful response bookAddress is null and a tap is ignored.
		if (bookAddress != null) {
			Intent intent = new Intent();
			// ACTION_VIEW with the parsed URI lets the system choose an app that can display it.
			intent.setAction("android.intent.action.VIEW");
			Uri content_url = Uri.parse(bookAddress);
			intent.setData(content_url);
			startActivity(intent);
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<GridView> refreshView) {
		getData();
	}
}
