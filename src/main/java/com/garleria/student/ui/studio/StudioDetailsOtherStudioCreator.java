/*
 * Builds and binds rows for the list of other organisations. A row is inflated only when no
 * recycled view is given; its child views are cached in a ViewHolder stored as the view's tag and
 * reused on later binds. Each bind fills the row from one Org and sets the click handlers: a row
 * tap goes to the caller's callback, and an image tap opens the organisation picture through
 * LargeImageOnClickListener.
 */
package com.garleria.student.ui.studio;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garleria.student.R;
import com.garleria.student.app.YiKaoApplication;
import com.garleria.student.bean.Org;
import com.garleria.student.ui.global.listener.LargeImageOnClickListener;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 详情页面其它领域机构列表适配器
 */
public class StudioDetailsOtherStudioCreator {

	private Context context;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;

	/**
	 * The inflater comes from the context's system service, and the image loader is the
	 * application's shared instance.
	 */
	public StudioDetailsOtherStudioCreator(Context mContext) {
		context = mContext;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = YiKaoApplication.getImageLoaderInstance();
	}

	/**
	 * 其它机构列表项创建
	 */
	public View createSociViewItem(final Org org, View convertView, final StudioDetailsOtherStudioClickCallback callback) {

		// Only a fresh row is inflated and given a holder, so every row reaching the bind step
		// carries a ViewHolder tag.
		if (convertView == null) {
			// 获取itemLayout资源
			convertView = inflater.inflate(R.layout.studio_item, null);
			// 创建ViewHolder对象
			final ViewHolder holder = new ViewHolder();
			// 设置ViewHolder对象的属性
			holder.studio_item_rl = (RelativeLayout) convertView.findViewById(R.id.studio_item_rl);
			holder.studio_item_iv = (ImageView) convertView.findViewById(R.id.studio_item_iv);
			holder.name_studio_item_tv = (TextView) convertView.findViewById(R.id.name_studio_item_tv);
			holder.num_studio_item_rb = (RatingBar) convertView.findViewById(R.id.num_studio_item_rb);
			holder.num_evaluate_studio_item_tv = (TextView) convertView.findViewById(R.id.num_evaluate_studio_item_tv);
			holder.province_studio_item_tv = (TextView) convertView.findViewById(R.id.province_studio_item_tv);
			holder.category_studio_item_tv = (TextView) convertView.findViewById(R.id.category_studio_item_tv);
			// 为convertView添加一个ViewHolder对象
			convertView.setTag(holder);
		}

		// 显示加载
		final ViewHolder holder = (ViewHolder) convertView.getTag();
		// Handlers are set on every bind, since a recycled row may still hold handlers capturing
		// the organisation it showed before.
		holder.studio_item_rl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				callback.itemClick(org);
			}
		});
		holder.studio_item_iv.setOnClickListener(new LargeImageOnClickListener(context, org.litpic));
		imageLoader.displayImage(org.litpic, holder.studio_item_iv);
		holder.name_studio_item_tv.setText(org.title);
		holder.num_studio_item_rb.setRating(org.star);
		// A commentcount of 8 gives "8人评价".
		holder.num_evaluate_studio_item_tv.setText(org.commentcount + "人评价");
		holder.province_studio_item_tv.setText(org.province);
		holder.category_studio_item_tv.setText(org.category);

		return convertView;
	}

	// 回调函数接口
	public interface StudioDetailsOtherStudioClickCallback {
		/**
		 * Receives the organisation of the tapped row.
		 */
		public void itemClick(Org org);
	}

	/**
	 * Caches the child views of one row so that binding avoids repeated findViewById lookups.
	 */
	class ViewHolder {
		private RelativeLayout studio_item_rl;
		private ImageView studio_item_iv;
		private TextView name_studio_item_tv;
		private RatingBar num_studio_item_rb;
		private TextView num_evaluate_studio_item_tv;
		private TextView province_studio_item_tv;
		private TextView category_studio_item_tv;
	}

}
