/*
 * Shows a paged grid of videos fetched for the teacher id and movie id passed in the launching
 * intent, and opens a video's detail screen when a cell is tapped. onCreate reads the extras,
 * wires the grid and loads page 0. Pulling down resets page to 0 and pulling up increments it, and
 * both then call getData, which builds the URL from the current page. The shared page field
 * decides in initAdapter whether a response replaces the grid's data or is appended, and a failed
 * request steps page back.
 */
package com.garleria.student.ui.course.movie;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.google.gson.reflect.TypeToken;
import com.garleria.lib.ptr.PullToRefreshBase;
import com.garleria.lib.ptr.PullToRefreshGridView;
import com.garleria.lib.volley.Response;
import com.garleria.lib.volley.VolleyError;
import com.garleria.student.R;
import com.garleria.student.bean.MovieListBean;
import com.garleria.student.support.network.ArrayRequest;
import com.garleria.student.support.utils.UrlConstants;
import com.garleria.student.ui.course.adapter.TeacherMovieAdapter;
import com.garleria.student.ui.messagev7.CustomActionBarActivity;

import java.util.List;

/**
 * 老师的更多热门视频
 * 
 */
public class TeacherMovieActivity extends CustomActionBarActivity implements PullToRefreshBase.OnRefreshListener2<GridView> {

	private static final String TAG = "MyFansActivity";

	// index
	public static final int MY_FANS_INDEX = 0;
	public static final int MY_FOCUS_INDEX = 1;

	// 列表
	public PullToRefreshGridView grid_gv;
	/**
	 * Set as the grid's empty view only after the first non-null response, so no empty image shows
	 * while the first request is pending.
	 */
	private ImageView empty_iv;

	private TeacherMovieAdapter adapter;
	/**
	 * Zero-based page index sent as p; 0 makes a response replace the adapter's data, any higher
	 * value appends.
	 */
	private int page = 0;
	/**
	 * Overwritten in onCreate by the intent extra; if that extra is absent it becomes null and the
	 * URL carries the text null.
	 */
	private String teacherid="";
	private String teacherName;
	/**
	 * Falls back to 0 when the intent has no movie id extra.
	 */
	private int movieID=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_focus_list);
		setFirstTitleVisible();
		empty_iv = (ImageView) findViewById(R.id.empty_kao_iv);
		grid_gv = (PullToRefreshGridView) findViewById(R.id.grid_my_focus_list_gv);
		Intent intent=getIntent();
		teacherid=intent.getStringExtra("movie_details_teacher_id");
		teacherName=intent.getStringExtra("movie_details_teacher_name");
		movieID=intent.getIntExtra("movie_details_movie_id", 0);
		setFirstTitle("更多热门视频");
		grid_gv.setOnRefreshListener(this);
		grid_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Each grid item is a MovieListBean; its id and title go to the detail screen,
				// with playNum fixed at 1.
				MovieListBean movieListBean=(MovieListBean) parent.getItemAtPosition(position);
				Intent intent2=new Intent(TeacherMovieActivity.this, CourseMovieDetailsActivity.class);
				intent2.putExtra("id", movieListBean.id);//视频id
				intent2.putExtra("course_movie_title",movieListBean.title);//视频标题
				intent2.putExtra("playNum", 1);
				startActivity(intent2);	
			}
		});
		adapter = new TeacherMovieAdapter(this);
		grid_gv.setAdapter(adapter);
		getData();//老师其它视频
	}
    
	private String initUrl(){
		// Example: teacherid "12", movieID 5 and page 2 append &teacherid=12&id=5&p=2 to the list
		// URL.
		String url = UrlConstants.MOVIE_LIST+"&teacherid="+teacherid+"&id="+movieID+"&p="+page;
		return url;
	}
	private void getData(){
		String url = initUrl();
		if(url!=null){
			ArrayRequest<List<MovieListBean>> request = new ArrayRequest<List<MovieListBean>>(url, new Response.Listener<List<MovieListBean>>(){
				@Override
				public void onResponse(List<MovieListBean> users) {
					// Stops the pull spinner before anything else, so it also ends when the body
					// is null.
					grid_gv.onRefreshComplete();
					// A null list leaves the grid as it is.
					if(users != null){
						grid_gv.setEmptyView(empty_iv);
						initAdapter(users);
					}
				}
			},new TypeToken<List<MovieListBean>>(){}.getType()){
				@Override
				public void deliverError(VolleyError error) {
					super.deliverError(error);
					grid_gv.onRefreshComplete();
					// Undoes the increment from onPullUpToRefresh so the failed page is requested
					// again on the next pull-up; after a failed refresh page stays 0.
					if (page > 0) {
						page--;
					}
				}
			};
			queue.add(request);
			queue.start();
		}
	}
	
	/**
	 * 初始化适配器
	 * 
	 * @param users
	 */
	private void initAdapter(List<MovieListBean> users) {
		// page is read when the response arrives, not when the request was built.
		if (page == 0) {// 第一页
			adapter.addFirstPageData(users);
		} else {
			adapter.addOtherPageData(users);
		}
	}

	/**
	 * 下拉刷新，直接请求第一页
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
		Log.i(TAG, "refresh");
		// Going back to page 0 makes the next response replace every loaded page.
		page = 0;
		getData();
	}

	/**
	 * 上拉加载
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
		Log.i(TAG, "load more");
		// Incremented before the request so initUrl and initAdapter both see the new page.
		page++;
		getData();
	}

}
