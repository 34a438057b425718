/*
 * Builds list rows for a user's works; each row shows a day, a month and a grid holding either the
 * work's pictures or a single voice icon. getView reuses row views through a ViewHolder that keeps
 * one MyAdapter per row, and setData rebinds that adapter to the new Production before giving it
 * back to the grid. When a row is reused, its grid cells are pushed onto recycleList, and
 * MyAdapter.getView takes cells from there before creating new ones, so cells move between rows.
 * Tapping a picture opens the large-image viewer, and tapping the voice icon starts
 * VoiceProductionPlayActivity for a result with request code DETAIL_VOICE.
 */
package com.garleria.student.ui.usercenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.garleria.student.R;
import com.garleria.student.bean.AskImage;
import com.garleria.student.bean.Production;
import com.garleria.student.ui.global.listener.BookLargeImageOnClickListener;
import com.garleria.student.ui.view.SquareLayout;
import com.lidroid.xutils.BitmapUtils;

import java.util.LinkedList;
import java.util.List;

public class ProductionViewCreater {

	/**
	 * Per-row cache of the looked-up views plus that row's own adapter.
	 */
	static class ViewHolder {
		private TextView tv_day;
		private TextView tv_month;
		private GridView gv;
		private MyAdapter adapter;
	}

	private Context context;
	private BitmapUtils bitmapUtils;
	private boolean isSelf;
	/**
	 * Holds the adapter created or bound most recently; each row draws from its own
	 * holder.adapter.
	 */
	private MyAdapter adapter;
	private String userName;
	
	/**
	 * 我看的是什么类型的数据
	 */
	private int lookType;
    public static final int DETAIL_IMG = 4;
	
	/**
	 * Pool of grid cells taken from reused rows. Every row's adapter shares it, taking cells in
	 * the order they were added.
	 */
	private LinkedList<SquareLayout> recycleList = new LinkedList<SquareLayout>();
	private static final int IMG = 1;
    public static final int DETAIL_VOICE = 3;
    private static final int VOICE = 2;

	public ProductionViewCreater(Context mContext, boolean isSelf, String userName) {
		this.context = mContext;
		this.isSelf = isSelf;
		System.out.println("isSelf = " + isSelf);
		this.userName = userName;
		// lookType is 1 for one's own works and 2 otherwise, and it is passed on to the
		// large-image listener.
		if (isSelf) {
		    lookType = 1;
		}else {
		    lookType = 2;
		}

		bitmapUtils = new BitmapUtils(context);
	}

	public View getView(final Production production, View convertview,
			final int currentPosition) {

		ViewHolder holder;

		if (convertview == null) {

			holder = new ViewHolder();

			convertview = View.inflate(context,
					R.layout.item_student_detail_production, null);

			holder.tv_day = (TextView) convertview.findViewById(R.id.tv_day);
			holder.tv_month = (TextView) convertview
					.findViewById(R.id.tv_month);

			holder.gv = (GridView) convertview.findViewById(R.id.gv);

			int type;
			// A non-empty voice marks a voice work; otherwise the pictures are shown, including
			// when voice is null.
			if (!TextUtils.isEmpty(production.voice)) {
				type = VOICE;
			} else {
				type = IMG;
			}
			adapter = new MyAdapter(production, type, currentPosition);
			holder.adapter = adapter;
			convertview.setTag(holder);
		} else {
			holder = (ViewHolder) convertview.getTag();
			
			// Before rebinding, every cell of the old grid goes into the pool so MyAdapter can
			// reuse it for the new data. For example, a row that showed 3 pictures leaves 3 cells
			// for later use.
			int childCount = holder.gv.getChildCount();
			for (int i = 0; i < childCount; i++) {
			    recycleList.add((SquareLayout)holder.gv.getChildAt(i));
            }
		}

		setData(production, holder, currentPosition);

		return convertview;
	}

	private void setData(final Production production, ViewHolder holder,
			int currentPosition) {
		holder.tv_day.setText(production.day);
		holder.tv_month.setText(production.month + "月");
		
		// Rebinds the row's own adapter and sets it on the grid again, so the grid rebuilds its
		// cells for the new work.
		adapter = holder.adapter;
		int type;
		if (!TextUtils.isEmpty(production.voice)) {
			type = VOICE;
		} else {
			type = IMG;
		}

		adapter.setData(production, type, currentPosition);
		holder.gv.setAdapter(adapter);

	}

	private class MyAdapter extends BaseAdapter {

		private int type;
		private Production production;
		private int currentPosition;
		public List<AskImage> images;

		public MyAdapter(Production production, int type, int currentPositon) {
			this.images = production.picture;
			this.type = type;
			this.production = production;
			this.currentPosition = currentPositon;

		}

		@Override
		public int getCount() {

			int count = 0;

			// Image works show one cell per picture and voice works exactly one cell. For example,
			// 4 pictures with an empty voice give 4 cells, and any non-empty voice gives 1
			// whatever the pictures.
			if (type == IMG) {
				count = images.size();
			} else if (type == VOICE) {
				count = 1;
			}
			return count;
		}

		public void setData(Production production, int type, int currentPosition) {

			this.images = production.picture;
			this.type = type;
			this.production = production;
			this.currentPosition = currentPosition;
		}

		@Override
		public Object getItem(int position) {
			Object obj;
			if (type == IMG) {
				obj = images.get(position);
			} else {
				// For voice works every position returns the voice value.
				obj = production.voice;
			}
			return obj;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			SquareLayout squareLayout = null;

			if (convertView == null) {
				

				ImageView imageView = null;

				// Takes the oldest pooled cell and its image view, which is child 0 because each
				// new cell is built with a single ImageView.
				if (recycleList.size() > 0) {
				    LinkedList<SquareLayout> recycleList2 = recycleList;
				    
				    squareLayout = (SquareLayout) recycleList2.remove(0);
                    imageView = (ImageView) squareLayout.getChildAt(0);
				    System.out.println("recyled imageview");
				    
				}else {
				    squareLayout = new SquareLayout(context);
					imageView = new ImageView(context);
                    System.out.println("new imageview");
					imageView.setBackgroundResource(R.drawable.default_top);

					// The cell's width fills its grid column and its height wraps the content.
					AbsListView.LayoutParams params2 = new AbsListView.LayoutParams(
							AbsListView.LayoutParams.MATCH_PARENT,
							AbsListView.LayoutParams.WRAP_CONTENT);
					
					squareLayout.setLayoutParams(params2);
					squareLayout.addView(imageView);
				}

				if (type == IMG) {
					imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
					AskImage askImage = (AskImage) getItem(position);

					bitmapUtils.display(imageView, askImage.thumbPic);
					
					// The listener gets the full picture list and this cell's index, so the viewer
					// can open at the tapped picture; the row position is passed as a string.
					BookLargeImageOnClickListener listener = new BookLargeImageOnClickListener(
							(Activity) context, production.picture, position,
							-1, lookType, userName, currentPosition + "", production.askId);
					imageView.setOnClickListener(listener);

					// 如果是声音
				} else {
					imageView.setScaleType(ImageView.ScaleType.FIT_XY);
					imageView.setImageResource(R.drawable.production_voice);

					// The listener is set again on every bind, so a pooled cell never keeps the
					// action of its previous row.
					imageView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent;
							intent = VoiceProductionPlayActivity.newIntent(production.voice, production.askId, isSelf,currentPosition,production.picid);
							((Activity) context).startActivityForResult(intent, DETAIL_VOICE);
						}
					});
				}

				
			} else {
                // A cell handed back by the grid is rebound the same way as a new one: scale type,
                // content and listener are all set again.
                squareLayout = (SquareLayout) convertView;
				ImageView imageView = (ImageView) squareLayout
						.getChildAt(0);
				if (type == IMG) {
					imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
					AskImage askImage = (AskImage) getItem(position);

					bitmapUtils.display(imageView, askImage.thumbPic);
					
					BookLargeImageOnClickListener listener = new BookLargeImageOnClickListener(
							(Activity) context, production.picture, position,
							-1, lookType, userName, currentPosition + "", production.askId);
					imageView.setOnClickListener(listener);
					
				} else {
					imageView.setScaleType(ImageView.ScaleType.FIT_XY);
					imageView.setImageResource(R.drawable.production_voice);
					
					imageView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							Intent intent;
							intent = VoiceProductionPlayActivity.newIntent(production.voice,production.askId,isSelf,currentPosition,production.picid);
							((Activity) context).startActivityForResult(intent, DETAIL_VOICE);
						}
					});
				}

			}

			return squareLayout;
		}

	}
}
