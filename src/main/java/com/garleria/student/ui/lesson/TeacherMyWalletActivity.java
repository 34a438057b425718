/*
 * Shows a teacher's wallet balance and a paged history of wallet entries, and opens the withdrawal
 * screen with the loaded balance. Each onResume resets the page to 0, clears the list, drops the
 * adapter and calls getData. getData fetches one page; its success callback stores the balance and
 * the parsed page in fields and posts GET_DATA_SUCCESS. The handler then shows the balance, hides
 * the withdraw action when the balance is "0", appends the page to list and creates or refreshes
 * the adapter. The find-more button advances pager and appends the next page to the same list.
 */
package com.garleria.student.ui.lesson;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garleria.lib.ptr.PullToRefreshBase;
import com.garleria.lib.ptr.PullToRefreshListView;
import com.garleria.lib.volley.Response;
import com.garleria.lib.volley.VolleyError;
import com.garleria.student.R;
import com.garleria.student.app.YiKaoApplication;
import com.garleria.student.bean.Wallet;
import com.garleria.student.support.network.RequestUtils;
import com.garleria.student.support.utils.ToastUtil;
import com.garleria.student.support.utils.UrlConstants;
import com.garleria.student.support.utils.Util;
import com.garleria.student.ui.messagev7.CustomActionBarActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class TeacherMyWalletActivity extends CustomActionBarActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {

	private TextView tv_money;
	private TextView tv_account;
	private PullToRefreshListView listView;

	private List<Wallet> list;
	private BaseAdapter adapter;
	private Button btn_find_more;
	/**
	 * Page parsed by the last successful response, handed from the network callback to the
	 * handler.
	 */
	private List<Wallet> newList;

	private static final int GET_DATA_SUCCESS = 1;
	/**
	 * Balance from the last successful response, set to "0" when empty; passed to the withdraw
	 * screen as the "count" extra.
	 */
	private String money;
	/**
	 * Zero-based page index sent as the p parameter; onResume sets it to 0 and each find-more
	 * click increments it before fetching.
	 */
	private int pager = 0;
	/**
	 * True once more pages were asked for since the last resume; only then does an empty page show
	 * the no-more-data toast.
	 */
	private boolean flag = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teacher_mywallet);
		setOperationLayoutText("提现");
		operationTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The withdraw screen opens only for a logged-in user and gets the balance last
				// loaded, which is null before any successful load.
				if (Util.isLogin(mContext)) {
					Intent intent = new Intent(TeacherMyWalletActivity.this,
							TeacherWithdrawActivity.class);
					intent.putExtra("count", money);
					startActivity(intent);
				}
			}
		});
		tv_money = (TextView) findViewById(R.id.tv_money);
		tv_account = (TextView) findViewById(R.id.tv_account);

		tv_account.setText(YiKaoApplication.getAccount()
				+ YiKaoApplication.getAcountUserName());

		listView = (PullToRefreshListView) findViewById(R.id.list_history_prlv);
		// Pull gestures are off, so the two refresh callbacks below are never needed; paging goes
		// through the find-more button instead.
		listView.setMode(PullToRefreshBase.Mode.DISABLED);
		listView.setOnRefreshListener(this);
		listView.getRefreshableView().setClickable(false);

		listView.getLoadingLayoutProxy(false, true)
				.setLastUpdatedLabel("上拉加载");
		listView.getLoadingLayoutProxy(false, true).setPullLabel("");
		listView.getLoadingLayoutProxy(false, true).setRefreshingLabel(
				"正在加载...");
		listView.getLoadingLayoutProxy(false, true).setReleaseLabel("放开以加载");

		TextView tv_empty = (TextView) findViewById(R.id.tv_empty);
		listView.setEmptyView(tv_empty);

		// The list exists before onResume runs its first getData, which appends into it.
		list = new ArrayList<Wallet>();
		btn_find_more = (Button) findViewById(R.id.btn_find_more);
		btn_find_more.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				flag = true;
				pager++;
				getData();
			}
		});
	}

	private void getData() {
		String requestUrl = UrlConstants.LESSON_MYWALLET + "&mid="
				+ YiKaoApplication.getUserId_2() + "&p=" + pager;
		// Each request opens its own dialog. A response or an error closes it.
		final ProgressDialog progressDialog = new ProgressDialog(this);
		progressDialog.show();
		RequestUtils.requesGet(requestUrl,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						progressDialog.dismiss();
						if (response != null) {
							// A response without a true success flag only closes the dialog: no
							// message is posted and the screen keeps its old rows.
							boolean success = response.optBoolean("success");
							if (success) {
								money = response.optString("count");
								if (TextUtils.isEmpty(money)) {
									money = "0";
								}
								Gson gson = new Gson();
								// newList must be set before the message is sent, because the
								// handler reads it when it runs.
								newList = gson
										.fromJson(
												response.optJSONArray("data")
														.toString(),
												new TypeToken<List<Wallet>>() {
												}.getType());
								handler.sendEmptyMessage(GET_DATA_SUCCESS);
							}
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						progressDialog.dismiss();
						ToastUtil.showToast(getApplicationContext(), "加载失败，请稍后重试");
					}
				});
	}

	/**
	 * Created without a Looper, so it runs on the thread that builds the activity, which is where
	 * the views may be touched.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == GET_DATA_SUCCESS) {
				tv_money.setText("￥  " + money);
				if ("0".equals(money)) {
					operationTextView.setVisibility(View.GONE);
				} else {
					operationTextView.setVisibility(View.VISIBLE);
				}
				list.addAll(newList);
				// An empty page hides find-more and a non-empty one shows it, so paging ends only
				// after one fetch returns nothing.
				if (newList.size() == 0) {
					btn_find_more.setVisibility(View.GONE);
				} else {
					btn_find_more.setVisibility(View.VISIBLE);
				}
				// onResume nulls the adapter, so the first page after a resume builds and sets a
				// new adapter. Example: resume, page 0 returns 10 rows, new adapter with 10;
				// click, pager 1 returns 5, list holds 15 and notify redraws.
				if (adapter == null) {
					adapter = new WalletAdapter();
					listView.setAdapter(adapter);
				} else {
					if (newList.size() == 0 && flag) {
						ToastUtil.showToast(getApplicationContext(), "没有更多数据了！");
					}
					adapter.notifyDataSetChanged();
				}
			}
		};
	};

	private class WalletAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Wallet getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = View.inflate(getApplicationContext(),
						R.layout.item_wallet, null);
				holder = new ViewHolder();
				
				holder.tv_content = (TextView) convertView
						.findViewById(R.id.tv_content);
				holder.tv_time = (TextView) convertView
						.findViewById(R.id.tv_time);
				holder.tv_income = (TextView) convertView
						.findViewById(R.id.tv_income);
				convertView.setTag(holder);
			}
			holder = (ViewHolder) convertView.getTag();
			// Status 0 is shown as income and 1 as a withdrawal; any other value leaves whatever
			// text a recycled row already had.
			if (this.getItem(position).status == 0) {
				holder.tv_income.setText("收入" + this.getItem(position).money);
			} else if (this.getItem(position).status == 1) {
				holder.tv_income.setText("取现" + this.getItem(position).money);
			}
			holder.tv_time.setText("下单：" + this.getItem(position).pubdate1);
			// With a member name, the row shows the name followed by the quoted title; otherwise
			// only the title.
			if (this.getItem(position).member.username == null) {
				holder.tv_content
						.setText(this.getItem(position).title);
			} else {
				holder.tv_content.setText(this.getItem(position).member.username + "“"
						+ this.getItem(position).title + "”");
			}
			return convertView;
		}

		
	}

	static class ViewHolder {
		public TextView tv_content;
		public TextView tv_income;
		public TextView tv_time;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

	}

	@Override
	protected void onResume() {
		// Runs on first show and on each return from the withdraw screen, so the balance and
		// history are refetched from page 0 and the account label is refreshed.
		flag = false;
		pager = 0;
		list.clear();
		tv_account.setText(YiKaoApplication.getAccount()
				+ YiKaoApplication.getAcountUserName());
		adapter = null;
		getData();
		super.onResume();
	}

}
