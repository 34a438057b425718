/*
 * Searches training classes by a typed keyword within filters chosen on the previous screen.
 * onCreate builds a base URL from the filter extras. Pressing Enter resets the page to 0 and sends
 * a request, and pull-up load-more increments the page and requests again. Each response list is
 * handed to the adapter as either a first page or a further page, and tapping a row opens the
 * studio details screen.
 */
package com.garleria.student.ui.studio;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.garleria.lib.volley.Response;
import com.garleria.student.R;
import com.garleria.student.app.YiKaoApplication;
import com.garleria.student.bean.TrainClass;
import com.garleria.student.support.network.ArrayRequest;
import com.garleria.student.support.utils.UrlConstants;
import com.garleria.student.support.utils.Util;
import com.garleria.student.ui.course.adapter.TrainClassAdapter;
import com.garleria.student.ui.messagev7.CustomActionBarActivity;
import com.garleria.student.ui.training.TrainingFragment.TrainingBeanInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import me.maxwin.view.IXListViewLoadMore;
import me.maxwin.view.XListView;

public class TrainClassSearchActivity extends CustomActionBarActivity 
implements IXListViewLoadMore,AdapterView.OnItemClickListener{
	private static final String TAG = "SearchTrainClassActivity";
	private EditText content_et;
	private TextView hint_tv;
	private XListView list_xlv;
	private ImageView empty_iv;

	/**
	 * Zero-based page index sent as the "p" parameter; it is reset to 0 for each new search and
	 * advanced by load-more.
	 */
	private int page = 0;
	private TrainClassAdapter adapter;
	private String url;
	/**
	 * Holds the last text submitted with Enter; load-more reuses it, so later pages keep the
	 * original query even if the field is edited.
	 */
	private String searchContent;
	
	public static Intent newIntent(Bundle bundle){
		Intent intent = new Intent(YiKaoApplication.getInstance(),TrainClassSearchActivity.class);
		intent.putExtras(bundle);
		return intent;
	}
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_search);
		setFirstTitleVisible();
		setFirstTitle("培训班搜索");
		content_et = (EditText)findViewById(R.id.content_search_et);
		hint_tv = (TextView)findViewById(R.id.hint_search_tv);
		list_xlv = (XListView)findViewById(R.id.list_search_xlv);
		empty_iv = (ImageView)findViewById(R.id.empty_kao_iv);
		adapter = new TrainClassAdapter(this, false);
		list_xlv.setAdapter(adapter);
		
		//获取上个页面选择的类别参数
		Bundle bundle = getIntent().getExtras();
		int authId = bundle.getInt("auth_id");
		int typeId = bundle.getInt("type_id");
		int cityId = bundle.getInt("city_id");
		String sortId = bundle.getString("sort_id");
		
		// Missing int extras read as 0, and a missing sort_id is appended as the text null. For
		// example, auth 3, type 0, city 12 and sort "hot" give
		// "&auth=3&type=0&province=12&sort=hot".
		url = UrlConstants.TRAINING_LIST 
				+"&auth="+authId
				+"&type="+typeId
				+"&province="+cityId
				+"&sort="+sortId;
		
		list_xlv.setPullLoadEnable(this);
		list_xlv.setOnItemClickListener(this);
	}
	
	//==================1.网络请求=========================================================================
	
	private void getData(String url){
		showLoadingDialog();
		ArrayRequest<List<TrainingBeanInfo>> request = new ArrayRequest<List<TrainingBeanInfo>>(url, new Response.Listener<List<TrainingBeanInfo>>() {
			@Override
			public void onResponse(List<TrainingBeanInfo> response) {
				dismissLoadingDialog();
				// Ends the load-more footer's loading state, passing Util.getCurrentDate(), before
				// the result is inspected.
				list_xlv.stopLoadMore(Util.getCurrentDate());
				
			if(response!=null){
				if(response.isEmpty()){
					// An empty result installs empty_iv as the list's empty view, and the empty
					// list is still passed on to initAdapter.
					list_xlv.setEmptyView(empty_iv);
				}
				initAdapter(response);
			}
		}},
		new TypeToken<List<TrainingBeanInfo>>(){}.getType());
		queue.add(request);
		queue.start();
	}
	
	private void initAdapter(List<TrainingBeanInfo> list){
		// Page 0 goes through addFirstPageData and later pages through addOtherPageData, after
		// which the list is told to redraw.
		if(page==0){
			adapter.addFirstPageData(list);
		}else{
			adapter.addOtherPageData(list);
		}
		adapter.notifyDataSetChanged();
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// 监听回车键，执行搜索
		boolean toReturn = false;
		if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
			Util.closeInputMethod(this);
			searchContent = content_et.getText().toString();
			if(!TextUtils.isEmpty(searchContent)){
				hint_tv.setVisibility(View.GONE);
				//让当前页指针置于0，获取第一页的数据
				page =0;
				getList();
			}else{
				toast("请先输入搜索内容!");
			}
			// Enter is consumed whether or not a search ran, so it never reaches
			// super.dispatchKeyEvent.
			toReturn = true;
		} else {
			toReturn = super.dispatchKeyEvent(event);
		}
		return toReturn;
	}
	
	private void getList(){
		String urlStr = null;
		try {
			// The keyword is URL-encoded as UTF-8, so "oil paint" is sent as "oil+paint", and on
			// the second page the tail reads "&p=1". If encoding fails, urlStr stays null and no
			// request is made.
			urlStr = url + "&title="+URLEncoder.encode(searchContent,"utf-8") +"&eid="+YiKaoApplication.getMajorCategory()+"&p="+page;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		if (!TextUtils.isEmpty(urlStr)) {
			getData(urlStr);
		}
	}
	
	
	
	//========================3.事件监听方法============================================================================
	@Override
	public void onLoadMore() {
		// With no submitted search there is nothing to page, so the footer is stopped and the page
		// count is left unchanged.
		if(TextUtils.isEmpty(searchContent)){
			list_xlv.stopLoadMore(Util.getCurrentDate());
			return;
		}
		page++;
		getList();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Object o = parent.getItemAtPosition(position);
		// Only TrainClass rows open the details screen, using that row's id.
		if(o!=null && o instanceof TrainClass){
			TrainClass teacher = (TrainClass)o;
			Intent intent = StudioDetailsActivity.newIntent(this, teacher.id);
			startActivity(intent);
		}
	}

}
