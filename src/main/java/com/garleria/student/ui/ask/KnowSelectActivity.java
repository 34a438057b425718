/*
 * Lets the user drill through three tiers of knowledge points and pick up to five from the last
 * tier, then broadcasts the picks and closes. Each tier is fetched over the network into its own
 * ListView. A check in the first list requests the second tier for that item's id, and a check in
 * the second requests the third. Checks in the third add to or remove from selectedKnowledges. The
 * field previous records which tier the next check belongs to, and onCheckedChanged moves it on as
 * each request goes out. Every newly built tier list toggles its first row on first bind, so
 * loading one tier can go on to load the first branch below it.
 */
package com.garleria.student.ui.ask;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.garleria.lib.volley.Response;
import com.garleria.lib.volley.VolleyError;
import com.garleria.student.R;
import com.garleria.student.bean.Knowledge;
import com.garleria.student.support.network.RequestUtils;
import com.garleria.student.support.utils.ToastUtil;
import com.garleria.student.support.utils.UrlConstants;
import com.garleria.student.ui.messagev7.CustomActionBarActivity;
import com.garleria.student.ui.view.TwoStateTextView;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

/**
 * 选择知识点界面
 *
 */
public class KnowSelectActivity extends CustomActionBarActivity implements
		AdapterView.OnItemClickListener, Response.ErrorListener,
		CompoundButton.OnCheckedChangeListener {

	private ListView mainSelection;// 第一个选择List
	private ListView secondSelection;// 第二个选择List
	private ListView thirdSelection;// 第三个选择List
	private int checkedTextColor, checkedBackgroudColor, uncheckedTextColor,
			uncheckedBackgroudColor;// 一些选择控件的颜色

	/**
	 * Set by onItemClick to the clicked list's tier and moved one tier on by onCheckedChanged when
	 * it requests the next list; only while it is 2 are checks recorded and capped at five.
	 */
	private int previous = 0;// 0:第一层;1:第二层;2:第三层;用来记录当前的分层

	/**
	 * Third-tier picks in the order they were checked; the confirm handlers copy them to an array
	 * in that order, and ExpandArrayAdapter reads it on every bind to redraw check marks.
	 */
	private List<Knowledge> selectedKnowledges;// 选中的知识点

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_kown_select);

		setFirstTitleVisible();
		setFirstTitle("知识点");
		setOperationLayoutText("确定");

		// With nothing picked, confirm just closes. Otherwise the picks are copied into a
		// Knowledge array and sent as the "ks" extra of a broadcast with action
		// "KnowledgeBroadcastReceiver", so any receiver registered for that action gets them.
		operationTextView.setOnClickListener(new View.OnClickListener() {
			int size;

			@Override
			public void onClick(View v) {
				size = selectedKnowledges.size();
				if (size == 0)
					finish();
				else {
					Knowledge[] ks = new Knowledge[size];
					for (int i = 0; i < size; i++)
						ks[i] = selectedKnowledges.get(i);
					Intent it = new Intent("KnowledgeBroadcastReceiver");
					it.putExtra("ks", ks);
					sendBroadcast(it);
					finish();
				}

			}
		});

		mainSelection = (ListView) findViewById(R.id.mainSelection);
		secondSelection = (ListView) findViewById(R.id.secondSelection);
		thirdSelection = (ListView) findViewById(R.id.thirdSelection);

		mainSelection.setOnItemClickListener(this);
		secondSelection.setOnItemClickListener(this);
		thirdSelection.setOnItemClickListener(this);

		checkedTextColor = this.getResources().getColor(
				R.color.checked_text_color);
		checkedBackgroudColor = this.getResources().getColor(
				R.color.checked_backgroud_color);
		uncheckedTextColor = this.getResources().getColor(
				R.color.unchecked_text_color);
		uncheckedBackgroudColor = this.getResources().getColor(
				R.color.unchecked_backgroud_color);

		selectedKnowledges = new LinkedList<Knowledge>();// 初始化选中的知识点集合

		getFirstData(UrlConstants.KNOWLEDGE_FIRST_URL);
	}

	/**
	 * Caches one third-tier row's CheckBox and label so a recycled row needs no findViewById.
	 */
	private class ViewHolder {
		CheckBox ck;
		TextView textView;
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * 获取一个要跳转到这里来的Intent
	 *
	 * @param context
	 *            Context对象
	 * @return Intent
	 */
	public static Intent getIntent(Context context) {
		Intent intent = new Intent(context, KnowSelectActivity.class);
		return intent;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// 创建自定义菜单项
		getMenuInflater().inflate(R.menu.know_select, menu);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		switch (id) {
		// Menu version of the action-bar confirm: the same empty check, copy and broadcast; it
		// returns false after closing with no picks and true otherwise.
		case R.id.ok:
			int size = selectedKnowledges.size();
			if (size == 0) {
				finish();
				return false;
			} else {
				Knowledge[] ks = new Knowledge[size];
				for (int i = 0; i < size; i++)
					ks[i] = selectedKnowledges.get(i);
				Intent it = new Intent("KnowledgeBroadcastReceiver");
				it.putExtra("ks", ks);
				sendBroadcast(it);
				finish();
			}
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * 通过请求获取第一层的数据
	 *
	 * @param requestUrl 请求的url
	 */
	private void getFirstData(String requestUrl) {
		// A successful response with a parseable data array replaces mainSelection's adapter.
		// Without success the list stays as it was, and a JSON mismatch only prints the stack
		// trace. Network failures go to onErrorResponse, which closes the dialog and shows a
		// toast.
		RequestUtils.requesGet(requestUrl,new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				dismissLoadingDialog();
				if (response.optBoolean("success")) {
					Gson gson = new Gson();
					try {
						List<Knowledge> knowledges = gson.fromJson(
								response.optJSONArray("data").toString(),
								new TypeToken<List<Knowledge>>() {
								}.getType());
						mainSelection
								.setAdapter(new NormalAdapter(knowledges,
										checkedBackgroudColor,
										uncheckedBackgroudColor, checkedTextColor,
										uncheckedTextColor));
					} catch (JsonSyntaxException e) {
						e.printStackTrace();
					}
				}
			}

		}, this);
	}

	/**
	 * 通过请求获知之前选择的知识点的其它层次的知识点
	 *
	 * @param id
	 *            之前选择的知识点的主键ID
	 */
	private void getSecondData(int id) {
		RequestUtils.requesGet(UrlConstants.KNOWLEDGE_OTHRE_URL
				+ id,new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						dismissLoadingDialog();
						if (response.optBoolean("success")) {
							Gson gson = new Gson();
							try {
								List<Knowledge> knowledges = gson.fromJson(
										response.optJSONArray("data")
												.toString(),
										new TypeToken<List<Knowledge>>() {
										}.getType());
								// The second tier gets another colour set: -1 as the checked
								// background, the first list's checked background as its unchecked
								// one, and the usual text colours.
								secondSelection
										.setAdapter(new NormalAdapter(
												knowledges,
												-1,
												checkedBackgroudColor,
												checkedTextColor,
												uncheckedTextColor));
							} catch (JsonSyntaxException e) {
								e.printStackTrace();
							}
						}
					}
				}, this);
	}

	/**
	 * 通过请求获取第三层知识点
	 *
	 * @param id
	 *            之前选择的知识点的主键ID
	 */
	private void getThirdData(int id) {
		RequestUtils.requesGet(UrlConstants.KNOWLEDGE_THIRD_URL
				+ id,new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						dismissLoadingDialog();
						if (response.optBoolean("success")) {
							Gson gson = new Gson();
							try {
								List<Knowledge> knowledges = gson.fromJson(
										response.optJSONArray("data")
												.toString(),
										new TypeToken<List<Knowledge>>() {
										}.getType());
								// The third tier uses checkbox rows, so its checks are
								// multi-select and fill selectedKnowledges instead of loading
								// another tier.
								thirdSelection
										.setAdapter(new ExpandArrayAdapter(
												KnowSelectActivity.this,
												knowledges));
							} catch (JsonSyntaxException e) {
								e.printStackTrace();
							}
						}
					}
				}, this);
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		dismissLoadingDialog();
		ToastUtil.showToast(this, "网络请求失败");
	}

	/**
	 * Matches by id rather than by reference, so an item checked earlier is still found after the
	 * tier is reloaded with new Knowledge objects; returns the stored instance, or null.
	 */
	private Knowledge findSelected(Knowledge k) {
		for (Knowledge s : selectedKnowledges)
			if (s.id == k.id)
				return s;
		return null;
	}

	/**
	 * 切换选择状态并记录当前的分层
	 */
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long id) {
		switch (adapterView.getId()) {
		case R.id.mainSelection:
			// 加载第二层的知识点
			showLoadingDialog();
			previous = 0;
			// previous is set first because onCheckedChanged reads it. The remembered row is
			// untoggled and the clicked row is remembered and toggled; that check then fetches the
			// next tier. Clicking the row already selected untoggles and retoggles it, so the next
			// tier is fetched again.
			NormalAdapter orga = (NormalAdapter) adapterView.getAdapter();
			orga.getSelectedView().toggle();
			TwoStateTextView tstv = (TwoStateTextView) view;
			orga.setSelectView(tstv);
			tstv.toggle();
			break;
		case R.id.secondSelection:
			// 加载第三层的知识点
			showLoadingDialog();
			previous = 1;
			NormalAdapter orgs = (NormalAdapter) adapterView.getAdapter();
			orgs.getSelectedView().toggle();
			TwoStateTextView tstvs = (TwoStateTextView) view;
			orgs.setSelectView(tstvs);
			tstvs.toggle();

			break;
		case R.id.thirdSelection:
			previous = 2;
			break;
		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// 当选中一个知识点时加载下一层的数据
		Knowledge knowledge = (Knowledge) buttonView.getTag();
		// An uncheck from any tier goes to remove(); first- and second-tier items are never added,
		// so for them it changes nothing.
		if (isChecked) {
			// The limit is tested before the switch for third-tier checks only. At five selections
			// such a check is undone and not recorded, and only the toast appears.
			if (previous == 2 && selectedKnowledges.size() == 5) {
				ToastUtil.showToast(this, "最多只能选择5个哦,亲");
				// setChecked(false) re-enters this method with isChecked false, and remove finds
				// nothing because the item was never added.
				buttonView.setChecked(false);
			} else {
				// Example: with previous at 1, checking a second-tier item sets previous to 2 and
				// requests KNOWLEDGE_THIRD_URL plus that item's id; only at 2 is the item itself
				// recorded.
				switch (previous) {
				case 0:
					previous = 1;
					getSecondData(knowledge.id);
					break;
				case 1:
					previous = 2;
					getThirdData(knowledge.id);
					break;
				default:
					selectedKnowledges.add(knowledge);
					break;
				}
			}
		} else
			selectedKnowledges.remove(knowledge);
	}

	/**
	 * Single-choice list for the first two tiers: each row is a TwoStateTextView tagged with its
	 * Knowledge, and tstvFirstTemp is the row shown as selected, which onItemClick untoggles. A
	 * new adapter is built for each response, so this starts null for every fresh list.
	 */
	private class NormalAdapter extends BaseAdapter {

		private int checkedTextColor, checkedBackgroudColor, uncheckedTextColor,
				uncheckedBackgroudColor;
		private List<Knowledge> data;
		private TwoStateTextView tstvFirstTemp;

		public NormalAdapter(List<Knowledge> data, int checkedBackgroudColor,
				int uncheckedBackgroudColor, int checkedTextColor,
				int uncheckedTextColor) {
			this.data = data;
			this.checkedBackgroudColor = checkedBackgroudColor;
			this.uncheckedBackgroudColor = uncheckedBackgroudColor;
			this.checkedTextColor = checkedTextColor;
			this.uncheckedTextColor = uncheckedTextColor;
		}

		public TwoStateTextView getSelectedView() {
			return tstvFirstTemp;
		}

		public void setSelectView(TwoStateTextView tstv) {
			tstvFirstTemp = tstv;
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Knowledge knowledge = data.get(position);
			if (convertView == null) {
				convertView = new TwoStateTextView(KnowSelectActivity.this,
						checkedTextColor, checkedBackgroudColor,
						uncheckedTextColor, uncheckedBackgroudColor);
			}
			TwoStateTextView tstv = (TwoStateTextView) convertView;
			// Set on every bind and before the first-row toggle below, so that toggle reaches
			// onCheckedChanged just as a click would.
			tstv.setOnCheckedChangeListener(KnowSelectActivity.this);
			tstv.setText(knowledge.ename);
			convertView.setTag(knowledge);

			// The first bind of position 0 toggles that row and makes it the remembered selection,
			// so a freshly shown list starts with its first row toggled.
			if (position == 0 && tstvFirstTemp == null) {
				tstv.toggle();
				tstvFirstTemp = tstv;
			}
			return convertView;
		}

	}

	/**
	 * Multi-select list for the third tier: each row's checked state comes from selectedKnowledges
	 * on every bind, not from the recycled view.
	 */
	private class ExpandArrayAdapter extends BaseAdapter {

		private List<Knowledge> lists;
		private LayoutInflater inflater;

		public ExpandArrayAdapter(Context context, List<Knowledge> list) {
			lists = list;
			this.inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return lists.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			Knowledge t = lists.get(position);
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.knowledge_select_item,
						parent, false);
				ViewHolder vh = new ViewHolder();
				vh.textView = (TextView) convertView.findViewById(R.id.show);
				vh.ck = (CheckBox) convertView.findViewById(R.id.select);
				convertView.setTag(vh);
				// The row listener is attached once, when the row is inflated. It looks up its
				// CheckBox at click time, so it still works after the view is recycled.
				vh.ck.setOnCheckedChangeListener(KnowSelectActivity.this);
				convertView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						CheckBox cb = (CheckBox) v.findViewById(R.id.select);
						cb.toggle();

					}
				});
			}
			ViewHolder vh = (ViewHolder) convertView.getTag();
			Knowledge s = findSelected(t);
			// The listener is detached while the recycled CheckBox takes this row's state, so
			// setChecked does not run onCheckedChanged and add, remove or hit the five-item limit.
			vh.ck.setOnCheckedChangeListener(null);
			// Tagging the stored instance when selected lets remove() in onCheckedChanged find it
			// even if this row's Knowledge is another object with the same id.
			vh.ck.setTag(s != null ? s : t);
			vh.ck.setChecked(s != null);
			vh.ck.setOnCheckedChangeListener(KnowSelectActivity.this);

			vh.textView.setText(t.ename);
			return convertView;
		}
	}
}
