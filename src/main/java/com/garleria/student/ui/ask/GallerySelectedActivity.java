/*
 * Shows a three-column grid of remote images, loaded page by page from either a category listing
 * or a search URL, and lets the user pick images and send them on. getData builds the request URL
 * from page, categoryId and searchUrl. Its callback and getKeyData's both pass the parsed
 * ImageItem list to initAdapter, which replaces the grid on page 0 and appends on later pages.
 * Pull gestures, the category popup's submit and a returned search change page, categoryId or
 * searchUrl before a new request. The confirm button broadcasts the selected image strings in
 * ascending key order, then closes the screen.
 */
package com.garleria.student.ui.ask;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garleria.lib.ptr.PullToRefreshBase;
import com.garleria.lib.ptr.PullToRefreshGridView;
import com.garleria.lib.volley.Response;
import com.garleria.lib.volley.VolleyError;
import com.garleria.student.R;
import com.garleria.student.bean.Conditions;
import com.garleria.student.support.network.RequestUtils;
import com.garleria.student.support.utils.UrlConstants;
import com.garleria.student.ui.base.BaseActivity;
import com.garleria.student.ui.course.SearchWorkLibraryActivity;
import com.garleria.student.ui.global.CategoryPopupWindow;
import com.garleria.student.ui.interfaces.CategoryItemClickListener;
import com.garleria.student.ui.messagev7.imagesupload.ImageGridActivity;
import com.garleria.student.ui.messagev7.imagesupload.ImageItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

/**
    所有图片的画廊，可以跳转到二级分类
 */
public class GallerySelectedActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<GridView>,View.OnClickListener, CategoryItemClickListener {

	private ImageView back_iv,empty_iv;
	private TextView category_tv;
	private PullToRefreshGridView list_lv;
	private ImageButton  search_ib;
	private TextView comfirm;
	
	/**
	 * Given mHandler, whose what-0 messages show msg.obj as a toast; confirm reads the selected
	 * pictures from this adapter.
	 */
	private ImageGridActivity.ImageGridAdapter adapter;
	private CategoryPopupWindow popupWindow;// 分类选择弹出框
	
	/**
	 * Zero-based page number sent as p. On page 0 the result replaces the grid instead of
	 * extending it, and the loading dialog is shown.
	 */
	private int page=0;
	/**
	 * Sent as eid while no search is active; onSubmitClick sets it to the second-level id, or to
	 * the first-level id when none was chosen.
	 */
	private int  categoryId=669;
	/**
	 * The search shown, its URL without the page, so that more pages come from it; null while a
	 * category shows.
	 */
	private String searchUrl;

	/**
	 * Holds only the latest page's parsed items; each successful response reassigns it.
	 */
	private List<ImageItem> imageList=new ArrayList<ImageItem>();
	  public static void startInstance(Context context){//启动本Activity
	        context.startActivity(new Intent(context, GallerySelectedActivity.class));
	    }
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 setContentView(R.layout.activity_works_library);
		 back_iv=(ImageView) findViewById(R.id.back_works_library_iv);
		 search_ib=(ImageButton) findViewById(R.id.search_works_library_ib);
		 category_tv=(TextView) findViewById(R.id.category_works_library_tv);
		 comfirm = (TextView) findViewById(R.id.comfirmSelect);
		 empty_iv=(ImageView) findViewById(R.id.empty_kao_iv);
		 list_lv=(PullToRefreshGridView) findViewById(R.id.list_works_library_lv);
		 category_tv.setText("超级图库");
		 back_iv.setOnClickListener(this);
		 search_ib.setOnClickListener(this);
		 category_tv.setOnClickListener(this);
		 comfirm.setOnClickListener(this);
		 list_lv.setOnRefreshListener(this);
		 list_lv.getRefreshableView().setNumColumns(3);
		 popupWindow=new CategoryPopupWindow(GallerySelectedActivity.this,this,category_tv);
		 adapter = new ImageGridActivity.ImageGridAdapter(GallerySelectedActivity.this,3,"不是本地图片",mHandler);
		 list_lv.setAdapter(adapter);
		 // searchUrl is still null here, so this loads page 0 of the starting category.
		 getData();
	}
	 /**
	  * Starts a search listing from a full URL that carries &p=. Everything before the last &p= is
	  * kept in searchUrl, so later pulls go through getData with their own page; for example
	  * "S&p=0" keeps "S". The URL must contain &p=, or substring gets -1.
	  */
	 private void getKeyData(String urlString){
	        page=0;
	        searchUrl=urlString.substring(0, urlString.lastIndexOf("&p="));
	        if(page==0){
	            showLoadingDialog();
	        }
	        RequestUtils.requesGet(urlString, new Response.Listener<JSONObject>() {
	            @Override
	            public void onResponse(JSONObject response) {
	                list_lv.onRefreshComplete();
	                dismissLoadingDialog();
	                // The pull indicator and dialog are cleared first; a response without success
	                // true leaves the grid unchanged.
	                if(response!=null&&response.optBoolean("success")){
	                    Gson gson=new Gson();
	                    imageList=gson.fromJson(response.optJSONArray("data").toString(), new TypeToken<List<ImageItem>>() {}.getType());
	                    if(imageList.isEmpty()){
	                        list_lv.setEmptyView(empty_iv);
	                    }
	                    // page was set to 0 above, so initAdapter clears the grid before adding
	                    // the search results.
	                    initAdapter(imageList);
	                }
	            }
	        },new Response.ErrorListener() {
	            @Override
	            public void onErrorResponse(VolleyError error) {
	                list_lv.onRefreshComplete();
	                dismissLoadingDialog();
	                
	            }
	        },true);
	    }
	private void getData(){
		// For example page=2 and categoryId=670 give WORKS_LIBRARY + "&p=2&mid=669&eid=670". After a
		// search its pages come instead.
		String urlString= searchUrl!=null ? searchUrl+"&p="+page : UrlConstants.WORKS_LIBRARY+"&p="+page+"&mid=669"+"&eid="+categoryId;
		// Only a first page shows the blocking loading dialog; later pages rely on the pull
		// indicator.
		if(page==0){
			showLoadingDialog();
		}
		RequestUtils.requesGet(urlString, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				list_lv.onRefreshComplete();
				dismissLoadingDialog();
				if(response!=null&&response.optBoolean("success")){
					Gson gson=new Gson();
					 imageList=gson.fromJson(response.optJSONArray("data").toString(), new TypeToken<List<ImageItem>>() {}.getType());
					 if(imageList.isEmpty()){
						 list_lv.setEmptyView(empty_iv);
					 }
					 initAdapter(imageList);
				}
			}
		},new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				list_lv.onRefreshComplete();
				dismissLoadingDialog();
				// Undoes the increment from onPullUpToRefresh, so the next pull-up asks for the
				// same page again; page 0 stays as it is.
				if(page>0){
					page--;
				}
				
			}
		},true);
	}
	/**
	 * Page 0 replaces the adapter's items and any later page appends to them. After pages 0 and 1
	 * the grid holds both, until a refresh, search or new category resets page to 0.
	 */
	private void initAdapter(List<ImageItem> result){
	
		if(page==0){
			adapter.clear();
		}
		adapter.add(result);
	}
	
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode,
			final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// RESULT_OK reloads the current listing. Result code 100 carries a search URL in the
		// urlString extra and switches the grid to that search.
		if(resultCode==RESULT_OK){
			getData();
		}else if(resultCode==100){
		    getKeyData(data.getStringExtra("urlString"));
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent =null;
		switch (v.getId()) {
		case R.id.back_works_library_iv:
			finish();
			break;
		case R.id.category_works_library_tv:// 分类选择
			// The popup is filled from local category data under 669, the same number that getData
			// sends as mid.
			ArrayList<Conditions> courseCategoryList = courseCategoryDBTask.queryThirdDataWithGallery(669);
			popupWindow.setList(courseCategoryList);
			break;
		case R.id.search_works_library_ib:
		    // Request code 100; onActivityResult then acts on the result code.
		    intent =SearchWorkLibraryActivity.newIntentForResult(1);
            startActivityForResult(intent, 100);
			break;
        case R.id.comfirmSelect:
            ArrayList<String> uriList = new ArrayList<String>();
            ArrayList<Integer> list = new ArrayList<Integer>();
            // The selected map is keyed by integers, and the keys are sorted so the list follows
            // ascending key order: keys {5, 2} send the string at 2 first.
            Set<Integer> keys = adapter.getSelectedPic().keySet();
            Iterator<Integer> iterator = keys.iterator();
            while (iterator.hasNext()){
                Integer next = iterator.next();
                list.add(next);
            }
            Collections.sort(list);
            for (Integer i : list){
                uriList.add(adapter.getSelectedPic().get(i));
            }
            // Sent by action name, so any receiver registered for this action gets the ordered
            // strings under the extra "list".
            intent = new Intent("com.garleria.student.ui.messagev7.imagesupload.MultiPicSelectActivity");
            intent.putExtra("list",uriList);
            sendBroadcast(intent);
            finish();
            break;
		default:
			break;
		}
	}

	/**
	 * Always shows the chosen name. Id 0 stops there; any other id loads its subcategories from
	 * local data into the popup.
	 */
	@Override
	public void onFirstCategoryItemClick(String firstCategoryName, int firstCategoryId) {// 一级分类列表项点击事件
		category_tv.setText(firstCategoryName);
		// 查询二级分类
		if (firstCategoryId != 0) {
			ArrayList<Conditions> secondCategoryList = courseCategoryDBTask.queryThirdData(firstCategoryId);
			popupWindow.addSecondCategoryView(secondCategoryList);
		}
	}

	/**
	 * Switches back to category browsing by clearing searchUrl and resetting page, so the grid is
	 * replaced. secondId 0 falls back to firstId: firstId 670 with secondId 0 requests eid=670.
	 */
	@Override
	public void onSubmitClick(String firstCategoryName,
			String secondCategoryName, int firstId, int secondId) {
			page=0;
			searchUrl=null;
			categoryId=secondId;
			if(secondId==0){
			    categoryId=firstId;
			}
	        if (TextUtils.isEmpty(secondCategoryName)) {
	            category_tv.setText(firstCategoryName);
	        } else {
	        	category_tv.setText(secondCategoryName);
	        }
	        getData();
	}
	 /**
     * 页面刷新控制
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
        // Pull-down restarts at page 0, which replaces the grid and keeps any active search.
        page=0;
        getData();
    }
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
        // Pull-up asks for the next page; if it fails, getData's error callback steps page back.
        page++;
        getData();
    }
    
    /**
     * Built with the no-argument constructor on the activity's thread. A message with what 0 shows
     * msg.obj's text as a short toast; other codes are ignored.
     */
    Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Toast.makeText(GallerySelectedActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
				break;

			default:
				break;
			}
		};
	};
	

}
