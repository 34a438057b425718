/*
 * Supplies the system-notice list to SuperAbstListFragment, which owns paging, the adapter and the
 * date format. This class provides the request URL for the current page, the Gson list type used
 * for parsing, the row view, and a click handler that opens the notice's detail page in
 * WebviewActivity.
 */
package com.garleria.student.ui.message;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.google.gson.reflect.TypeToken;
import com.garleria.student.R;
import com.garleria.student.app.YiKaoApplication;
import com.garleria.student.bean.HistoryNotifi;
import com.garleria.student.support.utils.UrlConstants;
import com.garleria.student.ui.adapter.ViewHolder;
import com.garleria.student.ui.global.VeDate;
import com.garleria.student.ui.global.WebviewActivity;
import com.garleria.student.ui.social.SuperAbstListFragment;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.util.List;

/**
 * 消息：系统（系统公告列表）
 */
public class SystemFragment extends SuperAbstListFragment<HistoryNotifi> {

	@Override
	protected String getUrl() {
		// The URL carries the user's major category, the user id and the current page held by the
		// superclass.
		return UrlConstants.HISTORY_RECORER + "&eid=" + YiKaoApplication.getMajorCategory()
				+ "&etype=2&mid=" + YiKaoApplication.getUserId_2() + "&p=" + page;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object item = parent.getItemAtPosition(position);
		// The instanceof check skips any position whose item is not a notice, including a null
		// item.
		if (item instanceof HistoryNotifi) {
			HistoryNotifi notifi = (HistoryNotifi) item;
			mContext.startActivity(WebviewActivity.newIntent(
					UrlConstants.HISTORY_RECORER_DETAIL + notifi.id, notifi.title, notifi.description));
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = ViewHolder.get(mContext, convertView, parent,
				R.layout.fragment_history_notifi_item, position);
		HistoryNotifi notifi = adapter.getData().get(position);
		long time = System.currentTimeMillis();
		// If pubdate cannot be parsed, time stays at the current moment, so the row shows an
		// elapsed time of zero.
		try {
			time = format.parse(notifi.pubdate).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// The elapsed milliseconds are passed to VeDate; a notice published two hours ago gives
		// 7200000.
		viewHolder.setText(R.id.title, notifi.title)
				.setText(R.id.desc, notifi.description)
				.setText(R.id.time, VeDate.formatTimeDuration(System.currentTimeMillis() - time))
				.display(R.id.image, notifi.litpic);
		return viewHolder.getConvertView();
	}

	@Override
	public Type getInstanceType() {
		return new TypeToken<List<HistoryNotifi>>() {
		}.getType();
	}
}
