/*
 * Shows applicants as list rows with avatar, name, phone, signup time and class, and opens the
 * dialer when a row is tapped. The factory stores the request URL under "url" in the fragment
 * arguments. onActivityCreated attaches a CampusAdapter. Each successful JSON response is then
 * parsed with Gson into ApplyBean items and handed to that adapter according to the current page.
 */
package com.garleria.student.ui.usercenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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
import com.garleria.student.bean.ApplyBean;
import com.garleria.student.ui.adapter.AbstBaseAdapter;
import com.garleria.student.ui.social.AbstListFragment;

import java.util.List;

import org.json.JSONObject;

public class RecentlyApplyFragment extends AbstListFragment{

	public static RecentlyApplyFragment getInstance(String requestUrl){
		RecentlyApplyFragment fragment=new RecentlyApplyFragment();
		Bundle bundle=new Bundle();
		bundle.putString("url", requestUrl);
		fragment.setArguments(bundle);
		return fragment;
	}
	
	private List<ApplyBean> list;
	private AbstBaseAdapter<ApplyBean> adapter;
	class ViewHolder{
		ImageView apply_image;
		TextView apply_name,apply_phone,apply_time,apply_class;
	}
	
	// Opens the dialer with the applicant's phone number
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Reads the item through the list's own adapter, so whatever it holds at this position
		// must be an ApplyBean for the cast to succeed.
		Adapter adapter=parent.getAdapter();
		try {
			Intent intent2 = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+((ApplyBean)adapter.getItem(position)).phone));
			startActivity(intent2);
		} catch (Exception e) {
			toast("你的设备不支持打电话");
		}
		
	}
	
	@Override
	public void onResponse(JSONObject response) {
		super.onResponse(response);
		// Responses without a true "success" flag are ignored and leave the shown rows unchanged.
		if(response!=null && response.optBoolean("success")){
			Gson gson=new Gson();
			// The anonymous TypeToken subclass keeps the generic type List<ApplyBean> so Gson
			// builds typed beans rather than plain maps.
			list=gson.fromJson(response.optJSONArray("data").toString(), new TypeToken<List<ApplyBean>>(){}.getType());
			initAdapter(list);
		}
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The adapter is created here, so a response arriving before this call would reach
		// initAdapter with a null adapter.
		adapter=new CampusAdapter(mContext);
		list_xlv.setAdapter(adapter);
	}
	
	private void initAdapter(List<ApplyBean> list){
		// page is 0 for the first page, which goes to addFirstPageData; every other page goes to
		// addOtherPageData.
		if(page==0){
			adapter.addFirstPageData(list);
		}else{
			adapter.addOtherPageData(list);
		}
	}
	
	private class CampusAdapter extends AbstBaseAdapter<ApplyBean>{

		public CampusAdapter(Context context) {
			super(context);
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ApplyBean bean=datas.get(position);
			// A recycled row already carries its ViewHolder tag, so inflation and the findViewById
			// lookups happen only for new rows.
			if(convertView==null){
				convertView=inflater.inflate(R.layout.fragment_recently_apply_layout, null);
				ViewHolder viewHolder=new ViewHolder();
				viewHolder.apply_image=(ImageView)convertView.findViewById(R.id.apply_image);
				viewHolder.apply_name=(TextView)convertView.findViewById(R.id.apply_name);
				viewHolder.apply_phone=(TextView)convertView.findViewById(R.id.apply_phone);
				viewHolder.apply_time=(TextView)convertView.findViewById(R.id.apply_time);
				viewHolder.apply_class=(TextView)convertView.findViewById(R.id.apply_class);
				convertView.setTag(viewHolder);
			}
			ViewHolder viewHolder=(ViewHolder)convertView.getTag();
			// bean.member must not be null, or this line throws.
			imageLoader.displayImage(bean.member.avatar, viewHolder.apply_image);
			viewHolder.apply_name.setText("姓名："+bean.username);
			viewHolder.apply_phone.setText("电话："+bean.phone);
			viewHolder.apply_time.setText("报名时间："+bean.pubdate);
			viewHolder.apply_class.setText("报名班级："+bean.classes);
			// Stores the raw number on the phone view, apart from its labelled text.
			viewHolder.apply_phone.setTag(bean.phone);
			return convertView;
		}
	}
}
