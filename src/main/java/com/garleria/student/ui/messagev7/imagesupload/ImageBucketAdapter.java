/*
 * Builds the album grid cells in code; each cell is a vertical layout holding a square image above
 * a single-line label. getView reuses a recycled cell when given one and only refills its
 * contents. The later child lookups therefore depend on the child order set up when the cell is
 * created.
 */
package com.garleria.student.ui.messagev7.imagesupload;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garleria.student.ui.view.SquareLayout;

import java.util.List;

/**
 * The photo albums grid: each cell shows the album's first picture, its name and picture count.
 */
public class ImageBucketAdapter extends BaseAdapter {

	private Activity act;
	public List<ImageBucket> dataList;

	public ImageBucketAdapter(Activity act, List<ImageBucket> list) {
		this.act = act;
		this.dataList = list;
	}

	@Override
	public int getCount() {
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Any recycled view must be a cell made by this adapter, since it is cast straight to
		// LinearLayout.
		LinearLayout cell = (LinearLayout) convertView;
		if (cell == null) {
			cell = new LinearLayout(act);
			cell.setOrientation(LinearLayout.VERTICAL);
			SquareLayout square = new SquareLayout(act);
			ImageView image = new ImageView(act);
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			image.setBackgroundColor(Color.LTGRAY);
			square.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			cell.addView(square);
			TextView name = new TextView(act);
			name.setTextColor(Color.BLACK);
			name.setSingleLine();
			cell.addView(name);
		}
		ImageBucket bucket = dataList.get(position);
		// Index 0 is the square holding the picture and index 1 is the label, matching the
		// creation order above.
		ImageView image = (ImageView) ((SquareLayout) cell.getChildAt(0)).getChildAt(0);
		TextView name = (TextView) cell.getChildAt(1);
		// An album named Camera with 12 images reads "Camera(12)".
		name.setText(bucket.bucketName + "(" + bucket.count + ")");
		String path = null;
		if (bucket.imageList != null && !bucket.imageList.isEmpty()) {
			ImageItem item = bucket.imageList.get(0);
			// The album's first image is shown, using its thumbnail when MediaStore has one and
			// the full picture otherwise.
			path = item.thumbnailPath != null ? item.thumbnailPath : item.imagePath;
		}
		if (path != null) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// Decodes at a quarter of each side, which is a sixteenth of the pixels.
			options.inSampleSize = 4;
			image.setImageBitmap(BitmapFactory.decodeFile(path, options));
		} else {
			// Clearing the picture stops a recycled cell from showing another album's image.
			image.setImageBitmap(null);
		}
		return cell;
	}
}
