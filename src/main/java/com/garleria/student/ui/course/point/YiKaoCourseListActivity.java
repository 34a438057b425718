/*
 * Lists the knowledge points under one parent point in a paged XListView and opens the detail
 * screen for a tapped row. The parent arrives either as a serialized KnowledgePoint or as a title
 * and id that onCreate assembles into one. Pull-to-refresh sets page to 0 and load-more increments
 * it, and both call getData with the activity itself as JSON and error listener. onResponse parses
 * the data array with Gson and replaces or appends the adapter's list based on page. Both
 * callbacks close the loading dialog and stop the list's indicators.
 */
package com.garleria.student.ui.course.point;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garleria.lib.volley.Response;
import com.garleria.lib.volley.VolleyError;
import com.garleria.student.R;
import com.garleria.student.app.YiKaoApplication;
import com.garleria.student.bean.KnowledgeDetailPoint;
import com.garleria.student.bean.KnowledgePoint;
import com.garleria.student.support.network.RequestUtils;
import com.garleria.student.support.utils.UrlConstants;
import com.garleria.student.ui.adapter.AbstBaseAdapter;
import com.garleria.student.ui.messagev7.CustomActionBarActivity;

import java.util.List;

import me.maxwin.view.IXListViewLoadMore;
import me.maxwin.view.IXListViewRefreshListener;
import me.maxwin.view.XListView;

import org.json.JSONObject;

/**
 * 知识点列表
 *
 */
public class YiKaoCourseListActivity extends CustomActionBarActivity implements
IXListViewRefreshListener, IXListViewLoadMore,
AdapterView.OnItemClickListener, Response.ErrorListener, Response.Listener<JSONObject> {

	// 视图
	private XListView list_xlv;
	private ImageView empty_iv;
	// 适配器
	private CustomAdapter adapter;
	private int page = 0;// 页码
	private KnowledgePoint point;
	/**
	 * Key for the serialized point; the title/id form uses the separate keys title and id.
	 */
	private static final String KNOWLEDGEPOINT = "KnowledgePoint";

	public static Intent newIntent(KnowledgePoint point){
		Intent intent = new Intent(YiKaoApplication.getInstance(),
				YiKaoCourseListActivity.class);
		intent.putExtra(KNOWLEDGEPOINT, point);
		return intent;
	}

	/**
	 * Entry for callers that only have a title and id; onCreate detects this form by the missing
	 * point extra.
	 */
	public static Intent newIntent(String title,int id){
		Intent intent = new Intent(YiKaoApplication.getInstance(),
				YiKaoCourseListActivity.class);
		intent.putExtra("id", id);
		intent.putExtra("title", title);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_my_collection_college_ask);
		setFirstTitleVisible();
		Intent intent = getIntent();
		point = (KnowledgePoint) intent.getSerializableExtra(KNOWLEDGEPOINT);
		// The fallback builds a point from the title and id extras; a missing id becomes 0.
		if (point == null) {
			String title = intent.getStringExtra("title");
			int id = intent.getIntExtra("id", 0);
			point=new KnowledgePoint();
			point.title=title;
			point.id=id;
		}
		setFirstTitle(point.title);
		list_xlv = (XListView) findViewById(R.id.list_my_collection_sub_xlv);
		empty_iv = (ImageView) findViewById(R.id.empty_kao_iv);
		// The empty image shows whenever the adapter has no rows.
		list_xlv.setEmptyView(empty_iv);
		list_xlv.setPullRefreshEnable(this);
		list_xlv.setPullLoadEnable(this);
		list_xlv.setOnItemClickListener(this);
		adapter = new CustomAdapter(this);
		list_xlv.setAdapter(adapter);
		// No other call in onCreate requests data, so the first page depends on starting this
		// refresh.
		list_xlv.startRefresh();
	}

	/**
	 * 上拉加载
	 */
	@Override
	public void onLoadMore() {
		page++;
		getData(point.id);
	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh() {
		page = 0;
		getData(point.id);
	}

	/**
	 * 获取数据，请求当前页码的知识点列表
	 * 
	 * @param id
	 *            知识点id
	 */
	private void getData(int id) {
		showLoadingDialog();
		// Example: id 9 on page 0 adds &id=9&p=0 to the list URL.
		String url = UrlConstants.KNOWLEDGE_LIST+"&id="+id+"&p="+page;
		// The activity is passed as both the success and the error listener, so onResponse or
		// onErrorResponse ends each request.
		RequestUtils.requesGet(url, this,this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Object obj=parent.getItemAtPosition(position);
		// Rows hold KnowledgeDetailPoint and are converted because the detail screen's newIntent
		// takes a KnowledgePoint.
		KnowledgePoint point=KnowledgePoint.convert((KnowledgeDetailPoint) obj);
		startActivity(YiKaoCourseDetailActivity.newIntent(point));//跳转到知识点详情
	}

	private class CustomAdapter extends AbstBaseAdapter<KnowledgeDetailPoint> {
		public CustomAdapter(Context context) {
			super(context);
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			KnowledgeDetailPoint point=datas.get(position);
			ViewHolder viewHolder = null;
			// A row is inflated only when no recycled view is given; its holder is stored as the
			// tag so recycled rows skip the findViewById lookups.
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.knowledge_point_list_item, null, false);
				viewHolder = new ViewHolder();
				viewHolder.litpic = (ImageView) convertView.findViewById(R.id.cover_item_point_iv);
				viewHolder.title = (TextView) convertView.findViewById(R.id.title_item_point_tv);
				viewHolder.shortTitle = (TextView) convertView.findViewById(R.id.shorttitle_item_point_tv);
				convertView.setTag(viewHolder);
			}
			viewHolder = (ViewHolder) convertView.getTag();
			imageLoader.displayImage(point.litpic, viewHolder.litpic);
			viewHolder.title.setText(point.title);
			// Concatenating with an empty string turns a null shortTitle into the text null.
			viewHolder.shortTitle.setText(""+point.shortTitle);
			// Colors are set on every bind, so a recycled row always gets the same black title and
			// grey subtitle.
			viewHolder.title.setTextColor(Color.rgb(0, 0, 0));
			viewHolder.shortTitle.setTextColor(Color.rgb(139, 140, 141));

			return convertView;
		}

		private class ViewHolder {
			ImageView litpic;
			TextView title, shortTitle;
		}
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		// Closes every progress indicator; page is not changed here.
		dismissLoadingDialog();
		list_xlv.stopRefresh();
		list_xlv.stopLoadMore();
	}

	@Override
	public void onResponse(JSONObject response) {
		dismissLoadingDialog();
		list_xlv.stopRefresh();
		list_xlv.stopLoadMore();
		// A response without success set to true leaves the list unchanged.
		if(response.optBoolean("success")){
			// When success is true the response is expected to carry a data array, which Gson
			// turns into rows.
			List<KnowledgeDetailPoint> users = new Gson().fromJson(response.optJSONArray("data").toString(),
					new TypeToken<List<KnowledgeDetailPoint>>(){}.getType());
			
			// Page 0 replaces the list; any other page appends to it.
			if(page==0)
				adapter.addFirstPageData(users);
			else{
				adapter.addOtherPageData(users);
			}
		}
	}
}
