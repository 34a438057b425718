/*
 * Shows albums in a grid and opens an album's photos when one is tapped. getInstance stores the
 * list URL under the "url" argument key. onActivityCreated installs the adapter, which must exist
 * before onResponse parses the "data" array into Album objects and hands them to initAdapter. A
 * tap builds a detail URL from the album id and opens PhotoDetailFragment inside
 * IncludeFragmentActivity, titled with the album label.
 */
package com.garleria.student.ui.studio;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garleria.student.R;
import com.garleria.student.bean.Album;
import com.garleria.student.support.utils.UrlConstants;
import com.garleria.student.ui.adapter.AbstBaseAdapter;
import com.garleria.student.ui.social.AbstGridFragment;
import com.garleria.student.ui.social.IncludeFragmentActivity;

import java.util.List;

import org.json.JSONObject;

public class PhotoAlbumFragment  extends AbstGridFragment{

	private List<Album> list;
	private AbstBaseAdapter<Album> adapter; 
	
	public static PhotoAlbumFragment getInstance(String url) {
		PhotoAlbumFragment photoAlbumFragment = new PhotoAlbumFragment();
		Bundle bundle = new Bundle();
		bundle.putString("url", url);
		photoAlbumFragment.setArguments(bundle);
		return photoAlbumFragment;
    }
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		Adapter adapter = parent.getAdapter();
		// Only a click whose grid adapter is this CampusAdapter opens anything; with any other
		// adapter the tap is ignored.
		if (adapter instanceof CampusAdapter) {
			
			CampusAdapter campusAdapter = (CampusAdapter) adapter;
			// The album id is read at the tapped position in the adapter's data and appended as
			// albumid to the detail list URL.
			String url = UrlConstants.TRAIN_ALBUM_DETAIL_LIST + "&albumid=" + ((Album)(campusAdapter.getData().get(position))).id;
			mContext.startActivity(IncludeFragmentActivity.getIntent(mContext, "com.garleria.student.ui.studio.PhotoDetailFragment", url, "相册"));
			
		}
	}
	
	class ViewHolder {
		ImageView image;
		TextView viewNum;
		TextView title;
	}
	
	@Override
	public void onResponse(JSONObject response) {
		super.onResponse(response);
		// A reply without a true success flag leaves the grid as it was.
		if (response != null && response.optBoolean("success")){
			Gson gson = new Gson(); 
			list = gson.fromJson(response.optJSONArray("data").toString(), new TypeToken<List<Album>>() {}.getType());
			initAdapter(list);
		} 
		
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Created here, and onResponse fills it through initAdapter, so this must run before any
		// reply is handled.
		adapter = new CampusAdapter(mContext);
		grid_gv.setAdapter(adapter);
	}

	private void initAdapter(List<Album> datas){
		// Page 0 hands the list to addFirstPageData, and later pages go through addOtherPageData.
		if (page == 0) {
			adapter.addFirstPageData(datas);
		} else {
			adapter.addOtherPageData(datas);
		}
	}

	private class CampusAdapter extends AbstBaseAdapter<Album> {

		public CampusAdapter(Context context) {
			super(context);
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Album campus = datas.get(position);
			// Holders are made only for new rows; recycled rows reuse the holder stored in their
			// tag and only get their contents rebound.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.fragment_photo_album_layout, null);
				ViewHolder holder = new ViewHolder();
				holder.image = (ImageView) convertView.findViewById(R.id.image);
				holder.viewNum = (TextView) convertView.findViewById(R.id.viewNum);
				holder.title = (TextView) convertView.findViewById(R.id.title);
				convertView.setTag(holder);
			} 
			ViewHolder holder = (ViewHolder) convertView.getTag();
			PhotoAlbumFragment.this.imageLoader.displayImage(campus.litpic, holder.image);
			holder.viewNum.setText(campus.number);
			holder.title.setText(campus.title);
			return convertView;
		}

	
	}

}
