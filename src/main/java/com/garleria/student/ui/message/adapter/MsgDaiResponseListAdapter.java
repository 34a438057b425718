/*
 * Holds Ask items for a list and hands each row's view to an AskItemViewCreator, which the
 * constructor builds once from the context and the optional student id. Callers load the first
 * page with addFirstPageData, which replaces the contents, and append later pages with
 * addOtherPageData. Both methods redraw the list through notifyDataSetChanged.
 */
package com.garleria.student.ui.message.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garleria.student.app.YiKaoApplication;
import com.garleria.student.bean.Ask;
import com.garleria.student.ui.ask.AskItemViewCreator;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter over Ask rows. Each row view comes from creator, which both constructors build.
 */
public class MsgDaiResponseListAdapter extends BaseAdapter {

	private static final String TAG = "MsgDaiResponseListAdapter";
	private List<Ask> list = new ArrayList<Ask>();
	private Context context;
	private Viewholder holder;
	private ImageLoader imageLoader = YiKaoApplication
			.getImageLoaderInstance();
	private String studentId;
	private AskItemViewCreator creator;
	
	/**
	 * Passes a null student id to the two-argument constructor, so the creator is built with null
	 * as well.
	 */
	public MsgDaiResponseListAdapter(Context context) {
		this(context, null);
	}
	public MsgDaiResponseListAdapter(Context context,String studentId) {
		this.context = context;
		this.studentId = studentId;
		
		this.creator = new AskItemViewCreator(context,studentId);
	}
	
	public List<Ask> getList() {
		return list;
	}

	/**
	 * Clears before adding, so a null page leaves the adapter empty and still tells the list to
	 * redraw.
	 */
	public void addFirstPageData(List<Ask> Asklist) {
		list.clear();
		if (Asklist != null) {
			list.addAll(Asklist);
		}
		notifyDataSetChanged();
	}

	/**
	 * A null or empty page changes nothing and skips the notify, so repeated empty load-more
	 * results cause no redraw.
	 */
	public void addOtherPageData(List<Ask> Asklist) {
		if (Asklist != null && !Asklist.isEmpty()) {
			list.addAll(Asklist);
			notifyDataSetChanged();
		}
	}

	@Override
	public boolean isEmpty() {
		return list.isEmpty();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null only while the list is empty; once it has rows, position must be within
		// range.
		return list.size() > 0 ? list.get(position) :  null ;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so rows can only be told apart by position.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		Ask ask = list.get(position);
		return creator.getView(ask, convertView);
	}
	
	@SuppressWarnings("unused")
	class Viewholder {
		TextView category_tv;
		TextView content_tv;
		TextView asnwer_tv;
		TextView date_tv;
		ImageView img_iv;
	}

}
