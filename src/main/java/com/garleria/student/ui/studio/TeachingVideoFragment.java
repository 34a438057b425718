/*
 * Shows a grid of videos for a URL passed in through the fragment arguments. onActivityCreated
 * attaches the adapter to the inherited grid. Each response that reports success is decoded with
 * Gson into MovieListBean objects and handed to the adapter according to the inherited page
 * counter.
 */
package com.garleria.student.ui.studio;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garleria.student.bean.MovieListBean;
import com.garleria.student.ui.course.adapter.MovieLibraryAdapter;
import com.garleria.student.ui.social.AbstGridFragment;

import java.util.List;

import org.json.JSONObject;

public class TeachingVideoFragment extends AbstGridFragment {
	private MovieLibraryAdapter adapter;
	private List<MovieListBean> list;
	
	/**
	 * Stores the request URL under the "url" argument key, because fragment arguments survive
	 * recreation and constructor parameters do not.
	 */
	public static TeachingVideoFragment getInstance(String url){
		TeachingVideoFragment fragment= new TeachingVideoFragment();
		Bundle bundle =new Bundle();
		bundle.putString("url", url);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		adapter = new MovieLibraryAdapter(mContext);
		grid_gv.setAdapter(adapter);
	}
	
	private void initAdapter(List<MovieListBean> list){
		// Page 0 goes through addFirstPageData, and any later page goes through addOtherPageData.
		if(page==0){
			adapter.addFirstPageData(list);
		}else{
			adapter.addOtherPageData(list);
		}
	}

	@Override
	public void onResponse(JSONObject jsonObject) {
		super.onResponse(jsonObject);
		if(jsonObject!=null){
			if(jsonObject.optBoolean("success")){
				Gson gson = new Gson();
				list = gson.fromJson(jsonObject.optJSONArray("data").toString(), new TypeToken<List<MovieListBean>>(){}.getType());
				initAdapter(list);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
	}

}
