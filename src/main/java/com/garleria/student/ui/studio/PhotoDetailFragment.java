/*
 * Shows the pictures of one album in a three-column grid and opens a full-screen viewer on tap.
 * The list URL is stored under the "url" argument key. onActivityCreated installs the adapter
 * before onResponse parses the "data" array into Image objects and passes them to initAdapter. A
 * tap passes the whole loaded list and the tapped position to LargeImagesActivity, so the viewer
 * starts at that picture.
 */
package com.garleria.student.ui.studio;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garleria.student.R;
import com.garleria.student.bean.Image;
import com.garleria.student.ui.adapter.AbstBaseAdapter;
import com.garleria.student.ui.global.LargeImagesActivity;
import com.garleria.student.ui.social.AbstGridFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PhotoDetailFragment  extends AbstGridFragment{

	private List<Image> list;
	private AbstBaseAdapter<Image> adapter; 
	
	@Override
	protected int getnumColumns() {
		return 3;
	}
	
	public static PhotoDetailFragment getInstance(String url) {
		PhotoDetailFragment photoDetailFragment = new PhotoDetailFragment();
		Bundle bundle = new Bundle();
		bundle.putString("url", url);
		photoDetailFragment.setArguments(bundle);
		return photoDetailFragment;
    }
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		// The cast to ArrayList below requires the adapter's getData to return an ArrayList; the
		// position is the tapped grid cell, so the viewer opens on that picture.
		AbstBaseAdapter<Image> adapt = (AbstBaseAdapter<Image>) parent.getAdapter();
		List<Image> listImages = adapt.getData();
		startActivity(LargeImagesActivity.newIntent((ArrayList<Image>)listImages, position));
		
	}
	
	class ViewHolder {
		ImageView image;
	}
	
	@Override
	public void onResponse(JSONObject response) {
		super.onResponse(response);
		// A reply without a true success flag leaves the grid as it was.
		if (response != null && response.optBoolean("success")){
			Gson gson = new Gson(); 
			list = gson.fromJson(response.optJSONArray("data").toString(), new TypeToken<List<Image>>() {}.getType());
			initAdapter(list);
		} 
		
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		adapter = new CampusAdapter(mContext);
		grid_gv.setAdapter(adapter);
	}

	private void initAdapter(List<Image> datas){
		// Page 0 hands the list to addFirstPageData, and later pages go through addOtherPageData.
		if (page == 0) {
			adapter.addFirstPageData(datas);
		} else {
			adapter.addOtherPageData(datas);
		}
	}

	private class CampusAdapter extends AbstBaseAdapter<Image> {

		public CampusAdapter(Context context) {
			super(context);
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Image campus = datas.get(position);
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.fragment_photo_detail_layout, null);
				ViewHolder holder = new ViewHolder();
				holder.image = (ImageView) convertView.findViewById(R.id.image);
				convertView.setTag(holder);
			} 
			ViewHolder holder = (ViewHolder) convertView.getTag();
			// Each cell shows the thumbnail when one is given and falls back to the full picture
			// when thumbPic is null.
			if (campus.thumbPic != null) 
				imageLoader.displayImage(campus.thumbPic, holder.image);
			else 
				imageLoader.displayImage(campus.pic, holder.image);
			return convertView;
		}
		
	}

}
