/*
 * Shows one student's works in an XListView with refresh and load-more paging, and keeps the rows
 * in step with deletions made on other screens. onRefresh and onLoadMore set page and call
 * getDate; its response replaces the adapter's rows for page 0 and appends them for any later
 * page. Deletions arrive in two ways. A broadcast handled by DelPicWorkReceiver removes either a
 * whole work or one of its pictures, and a result for request code 3 carries the position of a
 * work to drop. The receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.garleria.student.ui.usercenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.google.gson.reflect.TypeToken;
import com.garleria.lib.volley.Response;
import com.garleria.student.R;
import com.garleria.student.app.YiKaoApplication;
import com.garleria.student.bean.Production;
import com.garleria.student.support.network.ArrayRequest;
import com.garleria.student.support.utils.UrlConstants;
import com.garleria.student.support.utils.Util;
import com.garleria.student.ui.messagev7.CustomActionBarActivity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import me.maxwin.view.IXListViewLoadMore;
import me.maxwin.view.IXListViewRefreshListener;
import me.maxwin.view.XListView;

public class StudentProductionActivity extends CustomActionBarActivity
implements IXListViewLoadMore,IXListViewRefreshListener, AdapterView.OnItemLongClickListener {

	private ProductionListAdapter adapter;
	private XListView contentListView;
	private List<Production> list;
	private int page = 0;
	private ImageView empty_iv;
	private String studentId;
	private DelPicWorkReceiver delPicWorkReceiver;

	/**
	 * Only the student id is passed, under the "mid" key that onCreate reads back.
	 */
	public static Intent newIntent(String studentId) {
		Intent intent = new Intent(YiKaoApplication.getInstance(), StudentProductionActivity.class);
		intent.putExtra("mid", studentId);
		return intent;
	}

	@SuppressWarnings({ "unchecked" })
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_msg_undeterminedresponse);
		setFirstTitleVisible();

		delPicWorkReceiver = new DelPicWorkReceiver();
		// Listens for this broadcast action until onDestroy unregisters the receiver.
		IntentFilter filter = new IntentFilter("com.garleria.yikaojiuguo.work");
		registerReceiver(delPicWorkReceiver, filter);

		contentListView = (XListView) findViewById(R.id.fragment_undeterminedresponse_lv);
		empty_iv = (ImageView) findViewById(R.id.empty_kao_iv);
		adapter = new ProductionListAdapter(StudentProductionActivity.this);
		studentId = getIntent().getStringExtra("mid");

		setFirstTitle("作品");

		contentListView.setAdapter(adapter);
		// Passing this activity as the listener makes onLoadMore run when the list's footer asks
		// for more rows.
		contentListView.setPullLoadEnable(this);
		// The first fill goes through onRefresh, which loads page 0.
		onRefresh();
	}

	/**
	 * Fetches page p for studentId; the TypeToken lets ArrayRequest deliver a List<Production>
	 * directly. Each response stops both the refresh and the load-more indicators, since either
	 * one may have started the request. A null response leaves the rows unchanged.
	 */
	private void getDate(int p){
		Type type = new TypeToken<List<Production>>() {}.getType();
		ArrayRequest<List<Production>> request = new ArrayRequest<List<Production>>(
				UrlConstants.MY_WORK+"&id="+studentId+"&p="+p,new Response.Listener<List<Production>>() {
					@Override
					public void onResponse(List<Production> response) {
						contentListView.stopRefresh(Util.getCurrentDate());
						contentListView.stopLoadMore(Util.getCurrentDate());
						if (response != null) {
							// The empty view is attached only after the first non-null response,
							// so the empty image cannot show before any data arrives.
							contentListView.setEmptyView(empty_iv);
							initAdapter(response);
							if(list!=null){
								list.addAll(response);
							}else {
								list = response;
							}
						}
					}
				}, type);
		queue.add(request);
		queue.start();
	}

	/**
	 * Chooses by the activity's page field when the response arrives: page 0 replaces the rows and
	 * any other page appends them.
	 */
	private void initAdapter(List<Production> list) {
		if (page == 0) {
			adapter.addFirstPageData(list);
		} else {
			adapter.addOtherPageData(list);
		}
	}


	/** 刷新数据及UI */
	@Override
	public void onRefresh() {
		// Resetting page makes the response replace the rows instead of appending to them.
		page = 0;
		getDate(page);
	}

	/** 加载更多Action */
	@Override
	public void onLoadMore() {
		// For example, after pages 0 and 1 this requests p=2 and appends its rows.
		page=page+1;
		getDate(page);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {

		return true;
	}

	private class ProductionListAdapter extends BaseAdapter{
		private static final String TAG = "ProductionListAdapter"; 
		private List<Production> list  = new ArrayList<Production>();
		private Context context;
		private ProductionViewCreater productionViewCreater;
		public ProductionListAdapter(Context context){
			this.context = context;
			productionViewCreater = new ProductionViewCreater(StudentProductionActivity.this, true, YiKaoApplication.getUserName());
		}

		public List<Production> getList() {
			return list;
		}

		/**
		 * Clears the rows even when given null or an empty page, so a refresh that returns nothing
		 * leaves the screen empty.
		 */
		public void addFirstPageData(final List<Production> Asklist) {
			list.clear();
			if (Asklist != null) {
				list.addAll(Asklist);
			}
			notifyDataSetChanged();
		}

		/**
		 * A null or empty page changes nothing and skips the redraw.
		 */
		public void addOtherPageData(final List<Production> Asklist) {
			if (Asklist != null && !Asklist.isEmpty()) {
				list.addAll(Asklist);
				notifyDataSetChanged();
			}
		}


		@Override
		public boolean isEmpty(){
			return list.isEmpty();
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.size()>0?(Production)list.get(position):null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {			
			// ProductionViewCreater builds each row and is given the recycled convertView and the
			// position.
			return productionViewCreater.getView(list.get(position), convertView, position);
		}
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The null check and reset mean a repeated call does not unregister the receiver twice.
		if(delPicWorkReceiver != null) {
			unregisterReceiver(delPicWorkReceiver);
			delPicWorkReceiver = null;
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 3 returns the position of a work to remove. For example, position 2 removes
		// the third row, while -1 (the default when the extra is absent) removes nothing.
		if(resultCode == RESULT_OK) {
			switch(requestCode) {
			case 3:

				int currentPosition = data.getIntExtra("position", -1);
				if(currentPosition != -1) {
					System.out.println("receive position = " + currentPosition);
					adapter.getList().remove(currentPosition);
					adapter.notifyDataSetChanged();
				}
				break;
			}
		}
	}


	private class DelPicWorkReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String id = intent.getStringExtra("id");
			// Only broadcasts whose id matches the student being shown are applied.
			if(studentId.equals(id)) {
				String currentPosition = intent.getStringExtra("current_position");
				int itemPosition = intent.getIntExtra("item_position", -1);
				List<Production> items = adapter.getList();
				// current_position arrives as a string and is parsed and range-checked; for
				// example "4" with 3 rows gives -1, and the broadcast is ignored.
				int position = parsePosition(currentPosition, items.size());
				if(position == -1) {
					return;
				}
				Production production = items.get(position);

				if(production.picture.size() == 1) { //如果该条作品只有这一个图片
					System.out.println("receive position = " + currentPosition);
					items.remove(position);
					adapter.notifyDataSetChanged();
				} else if(itemPosition >= 0 && itemPosition < production.picture.size()) {
					production.picture.remove(itemPosition);
					adapter.notifyDataSetChanged();
				}

			}
		}

		/**
		 * Returns -1 both for text that is not a number, including null, which parseInt rejects
		 * with NumberFormatException, and for numbers outside 0 to size-1.
		 */
		private int parsePosition(String value, int size) {
			try {
				int position = Integer.parseInt(value);
				return position >= 0 && position < size ? position : -1;
			} catch (NumberFormatException e) {
				return -1;
			}
		}

	}

}
