package com.garleria.student.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garleria.student.support.utils.FileUtils;
import com.garleria.student.ui.messagev7.imagesupload.Bimp;
import com.garleria.student.ui.view.SquareLayout;

/**
 * Thumbnail grid of the pictures chosen for upload (Bimp.drr). update() decodes the paths not yet
 * decoded (saving a compressed copy under SDPATH for the upload) on a worker thread, adds them to
 * Bimp.bmp on the main thread, then refreshes the grid and calls the UploadQiNiuCallBack. The cell
 * after the last picture is the add button, shown while fewer than 9 pictures are chosen.
 */
public class UploadMorePicGridAdapter extends BaseAdapter {

	public interface UploadQiNiuCallBack {
		void listener();
	}

	private static final int MAX_PICS = 9;

	private Context mContext;
	private UploadQiNiuCallBack callBack;

	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0 && msg.obj instanceof Bitmap) {
				Bimp.bmp.add((Bitmap) msg.obj);
			}
			notifyDataSetChanged();
			if (msg.what == 1 && callBack != null) {
				callBack.listener();
			}
		}
	};

	public UploadMorePicGridAdapter(Context context) {
		this.mContext = context;
	}

	public void setUploadCallBack(UploadQiNiuCallBack callBack) {
		this.callBack = callBack;
	}

	/**
	 * Decodes every path of Bimp.drr past Bimp.max; message 0 refreshes after each picture and
	 * message 1 after the last.
	 */
	public void update() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// One decoder at a time: update() runs from onCreate and again from onStart.
				synchronized (Bimp.class) {
					while (Bimp.max < Bimp.drr.size()) {
						String path = Bimp.drr.get(Bimp.max);
						try {
							Bitmap bm = Bimp.revitionImageSize(path);
							String name = path.substring(path.lastIndexOf("/") + 1);
							if (name.lastIndexOf(".") > 0) {
								name = name.substring(0, name.lastIndexOf("."));
							}
							FileUtils.saveBitmap(bm, name);
							// Added on the main thread, where the grid reads the list.
							handler.obtainMessage(0, bm).sendToTarget();
						} catch (Exception e) {
							e.printStackTrace();
						}
						Bimp.max += 1;
					}
				}
				handler.sendEmptyMessage(1);
			}
		}).start();
	}

	@Override
	public int getCount() {
		return Bimp.bmp.size() >= MAX_PICS ? MAX_PICS : Bimp.bmp.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		return position < Bimp.bmp.size() ? Bimp.bmp.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SquareLayout cell = (SquareLayout) convertView;
		if (cell == null) {
			cell = new SquareLayout(mContext);
			ImageView image = new ImageView(mContext);
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			cell.addView(image, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			TextView add = new TextView(mContext);
			add.setText("+ 添加");
			add.setGravity(Gravity.CENTER);
			add.setTextColor(Color.DKGRAY);
			add.setBackgroundColor(Color.LTGRAY);
			cell.addView(add, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}
		ImageView image = (ImageView) cell.getChildAt(0);
		View add = cell.getChildAt(1);
		if (position < Bimp.bmp.size()) {
			image.setImageBitmap(Bimp.bmp.get(position));
			add.setVisibility(View.GONE);
		} else {
			image.setImageBitmap(null);
			add.setVisibility(View.VISIBLE);
		}
		return cell;
	}
}
