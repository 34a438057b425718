/*
 * Shows the playground channels in a pull-to-refresh list with an ad banner as the first adapter
 * row. getInstance packs the request URL into the arguments. onActivityCreated builds
 * PlaygroundAdapter and attaches it. onResponse turns the JSON "data" array into Playground
 * objects: page 0 replaces the list and later pages append. Each row's countdown writes its
 * remaining time back into its Playground, so a recycled row resumes from the current value.
 * Tapping a row either opens the channel or shows a toast with its opening hours.
 */
package com.garleria.student.ui.social;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garleria.student.R;
import com.garleria.student.bean.Playground;
import com.garleria.student.support.utils.ToastUtil;
import com.garleria.student.support.utils.UrlConstants;
import com.garleria.student.support.utils.Util;
import com.garleria.student.ui.adapter.AbstBaseAdapter;
import com.garleria.student.ui.view.AdShowView;
import com.garleria.student.ui.view.TimeTextView;

import java.util.List;

import org.json.JSONObject;

/**
 * 游乐场
 */
public class PlaygroundFragment extends AbstListFragment {
	
	private AbstBaseAdapter<Playground> adapter;
	private MessageTipControl control;
	
	/**
	 * The URL goes into the arguments bundle under the key "url", which the fragment framework
	 * keeps when it recreates the fragment.
	 */
	public static PlaygroundFragment getInstance(String requestUrl){
		PlaygroundFragment fragment = new PlaygroundFragment();
		Bundle bundle = new Bundle();
		bundle.putString("url", requestUrl);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The list's pull header is row 0 and the adapter's ad header row 1, so data rows start
		// at list position 2.
		if (position <= 1) {
			return;
		}
		// With the row layout above, list position 2 resolves to the first Playground in the
		// adapter's data.
		Playground playground = (Playground) parent.getAdapter().getItem(position);
		startDetail(playground);
	}

	private void startDetail(Playground data){
		// A limited channel only shows its opening window, from stime to etime hours; once a row's
		// countdown ends, islimit is cleared and the channel opens instead.
		if(data.islimit){
			ToastUtil.showToast(mContext, "本频道限时开放，开放时间为：" + data.stime + "点~" + data.etime + "点");
		}else{
			startActivity(PlaygroundActivity.getIntent(mContext, "com.garleria.student.ui.ask.fragment.PlaygroundV2Fragment", String.valueOf(data.id), "下课聊", data));
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		
		return view;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// This divider setting is temporary, because onActivityCreated runs later and sets the
		// divider to 1dp.
		list_xlv.getRefreshableView().setDividerHeight(0);
		// onResume and onDestroy use this control, so it has to be created before either of them
		// runs.
		control = new MessageTipControl(getActivity()) {

			@Override
			public boolean isNeedShowTip() {
				return true;
			}
		};
	}
	
	@Override
	public void onResume() {
		super.onResume();
		control.onResume();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		control.onDestroy();
	}
	
	@Override
	protected void getData(String requestUrl) {
		super.getData(requestUrl);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// The adapter is assigned before the superclass setup runs, so initAdapter finds it
		// non-null even if that setup already delivers a response.
		adapter = new PlaygroundAdapter(mContext);
		super.onActivityCreated(savedInstanceState);
		list_xlv.getRefreshableView().setDividerHeight(Util.dip2px(mContext, 1));
		list_xlv.setAdapter(adapter);
	}
	
	@Override
	public void onResponse(JSONObject response) {
		super.onResponse(response);
		list_xlv.clearRefreshListener();
		// A response that is null or has no true "success" flag leaves the current list unchanged.
		if(response != null && response.optBoolean("success")){
			Gson gson = new Gson();
			// The anonymous TypeToken keeps the generic type List<Playground>, so Gson builds
			// Playground objects rather than maps.
			List<Playground> list = gson.fromJson(response.optJSONArray("data").toString(), new TypeToken<List<Playground>>(){}.getType());
			initAdapter(list);
		}		
	}
	
	private void initAdapter(List<Playground> list){
		// Page 0 means a fresh load or refresh, which replaces the data; any other page appends to
		// it.
		if(page == 0){
			adapter.addFirstPageData(list);
		}else{
			adapter.addOtherPageData(list);
		}
	}
	
	/**
	 * Position 0 is the ad banner and position n shows datas[n-1], so getCount is size+1 and an
	 * empty result still shows the banner.
	 */
	private class PlaygroundAdapter extends AbstBaseAdapter<Playground>{

		public PlaygroundAdapter(Context context) {
			super(context);
		}
		
		@Override
		public int getCount() {
			return datas.size() + 1;
		}
		
		@Override
		public int getViewTypeCount() {
			return 2;
		}
		
		@Override
		public Playground getItem(int position) {
			return datas.get(position - 1);
		}
		
		@Override
		public int getItemViewType(int position) {
			// Two view types let the ListView hand a recycled banner only to position 0 and a
			// recycled data row only to a data row.
			return position == 0 ? 0 : 1;
		}
		
		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int itemType = getItemViewType(position);
			if( itemType == 0){
				// The banner is built and its ad is requested only on first creation; a recycled
				// banner is returned as it is. Its height is 2/5 of the screen width, so 1080px
				// wide gives 432px.
				if (convertView == null) {
					AdShowView adShowView = new AdShowView(mContext);
					adShowView.setId("ADVP".hashCode());
					convertView = adShowView;
					adShowView.init(getChildFragmentManager());
					adShowView.requestAD(UrlConstants.PLAY_GROUND_AD);
					int width = Util.getScreenWidth(getActivity());
					int height = width * 2 / 5;
					adShowView.setLayoutParams(new AbsListView.LayoutParams(width, height));
				}
			}else if(itemType == 1){
				final Playground data = getItem(position);
				// The holder passed in is always null, so every bind makes a new ViewHolder and
				// looks the views up again; the row is inflated only when there is nothing to
				// recycle.
				convertView = createViewHolder(convertView, null);
				ViewHolder holder = (ViewHolder) convertView.getTag();
				holder.title.setText(data.title);
				holder.subTitle.setText(data.subtitle);
				imageLoader.displayImage(data.litpic, holder.icon);
				// A recycled row may still be counting down for another item, so its timer is
				// stopped before rebinding.
				holder.topicLabel.stop();
				int count_down = data.starttime;
				if (data.starttime != 0) {
					// starttime is in seconds and whole days are dropped: 90061 becomes
					// 90061%86400=3661, which is 1 h, 1 m and 1 s.
					holder.topicLabel.start(count_down % (3600 * 24) / 3600, count_down%3600/60, count_down % 60);
					holder.topicLabel.setTimeCallback(new TimeTextView.TimeProgressCallback() {
						
						@Override
						public void onProgress(int hour, int minute, int second) {
							data.starttime = hour * 3600 + minute * 60 + second;
						}
						
						@Override
						public void onEnd() {
							data.islimit = false;
							data.starttime = 0;
						}
					});
				}else{
					// With no countdown left, the label shows the click field instead.
					holder.topicLabel.setText(data.click);
				}
			}
			return convertView;
		}
		
		private View createViewHolder(View convertView, ViewHolder holder) {
			if (convertView == null || holder == null) {
				if (holder == null) {
					holder = new ViewHolder();
				}
				if (convertView == null) {
					convertView = inflater.inflate(
							R.layout.playground_list_item, null);
				}
				holder.icon = (ImageView) convertView.findViewById(R.id.avatar_ask_detail_list_item_riv);
				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.subTitle = (TextView) convertView.findViewById(R.id.subTitle);
				holder.topicLabel = (TimeTextView) convertView.findViewById(R.id.topicLabel);
				convertView.setTag(holder);
			}
			return convertView;
		}
		
		class ViewHolder{
			ImageView icon;
			TextView title;
			TextView subTitle;
			TimeTextView topicLabel;
		}
	}

	/**
	 * Returning true consumes every long press, so nothing else reacts to it.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		return true;
	}
}
