/*
 * Shows a grid of images and lets the user pick up to a limit. The images come either from a local
 * album list passed in the intent or from a paged network album fetched by URL. ImageGridAdapter
 * records picks in a TreeMap keyed by list index and checks the count against the size of the
 * shared Bimp.drr list plus its own selectTotal. When the operation button is tapped, the picked
 * paths are sorted by index, broadcast under MultiPicSelectActivity.SELECT_ACTION and appended to
 * Bimp.drr. Upload broadcasts are then sent and the activity finishes with RESULT_OK. In network
 * mode, pulling down resets page to 0 and pulling up increments it, and both call getData.
 */
package com.garleria.student.ui.messagev7.imagesupload;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garleria.lib.ptr.PullToRefreshBase;
import com.garleria.lib.ptr.PullToRefreshGridView;
import com.garleria.lib.volley.Response;
import com.garleria.student.R;
import com.garleria.student.support.network.RequestUtils;
import com.garleria.student.support.utils.StringConstants;
import com.garleria.student.ui.messagev7.CustomActionBarActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * 选择相册
 */
public class ImageGridActivity extends CustomActionBarActivity implements PullToRefreshBase.OnRefreshListener2<GridView> {

	/**
	 * Intent key for the serialized local ImageItem list; it holds the same string as
	 * MultiPicSelectActivity.EXTRA_IMAGE_LIST.
	 */
	public static final String EXTRA_IMAGE_LIST = "imagelist";

	public static final int FINISH = 10;
	/**
	 * Network album address from the "url" extra. When it is empty the activity runs in local
	 * mode; otherwise getData appends "&p=" and the page to it.
	 */
	private String requestUrl;

	/**
	 * Maximum number of selectable images, read from the intent with a default of 9 and handed to
	 * the adapter.
	 */
	private int mLimitSize = 0;
	
	private ProgressDialog progressDialog;

	List<ImageItem> dataList;
	ImageGridAdapter adapter;// 自定义的适配器
	AlbumHelper helper;
	PullToRefreshGridView gridView;
	/**
	 * Receives what=0 messages from the adapter and shows msg.obj as a toast; other what values
	 * are ignored.
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					Toast.makeText(ImageGridActivity.this, msg.obj.toString(), 400)
							.show();
					break;

			}
		}
	};
	
	/**
	 * Guards the two upload broadcasts: they go out only when the post-increment reads 0, and each
	 * check increments it, so later checks in this instance skip them until onDestroy resets it.
	 */
	private int tage = 0;
	/**
	 * Zero-based page index for network requests; page 0 means refresh, so getData clears the
	 * adapter before adding.
	 */
	int page = 0;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_grid);
		// A null or empty "title" extra falls back to the default album title.
		String titleStr = getIntent().getStringExtra("title");
		if (TextUtils.isEmpty(titleStr)) {
			setFirstTitle("相册");
		} else {
			setFirstTitle(titleStr);
		}
		// The button starts as 取消; the adapter switches it to 完成 once its selection map is
		// non-empty.
		setOperationLayoutText("取消");
		
		operationTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Copies the selected indexes and sorts them so the paths keep grid order; for
				// example, picks at indexes 5 and then 2 yield the paths for 2 and then 5.
				ArrayList<String> arrayList = new ArrayList<>();
				List<Integer> list = new ArrayList<>();
				Set<Integer> set = adapter.getSelectedPic().keySet();
				Iterator<Integer> iterator = set.iterator();
				while (iterator.hasNext()) {
					list.add(iterator.next());
				}
				Collections.sort(list);
				for (Integer integer : list) {
					arrayList.add(adapter.getSelectedPic().get(integer));
				}
				// Broadcasts the chosen paths, in index order, to receivers of SELECT_ACTION.
				Intent intent = new Intent(MultiPicSelectActivity.SELECT_ACTION);
				intent.putExtra("list", arrayList);
				sendBroadcast(intent);
				// When Bimp.act_bool is set, the upload broadcasts are sent before the paths are
				// added to Bimp.drr, and the flag is cleared.
				if (Bimp.act_bool) {
					if (tage++ == 0) {
						Intent intent2 = new Intent(StringConstants.UPLOAD_QINIU_MORE_PIC);
						sendBroadcast(intent2);//发送图片
						Intent intent3 = new Intent(StringConstants.UPLOAD_QINIU_MORE_PIC_NEWGRA);
						sendBroadcast(intent3);//刷新创建话题界面
					}
					Bimp.act_bool = false;
				}
				// Appends each path to Bimp.drr, skipping paths already in it, while it holds
				// fewer than 9; after that, each remaining path shows a toast instead. Example:
				// with 8 stored and 2 picked, the first is added and the second toasts.
				for (int i = 0; i < arrayList.size(); i++) {
					if (Bimp.drr.size() < 9) {
						if (!Bimp.drr.contains(arrayList.get(i))){
							Bimp.drr.add(arrayList.get(i));
							System.out.println("bimp.drr.add = " + arrayList.get(i));
						}
					} else {
						toast("最多上传9张图片");
					}
				}

				// Sends the upload broadcasts here only if the act_bool branch above did not
				// already send them, since tage is then still 0.
				if (tage++ == 0) {
					Intent intent2 = new Intent(StringConstants.UPLOAD_QINIU_MORE_PIC);
					sendBroadcast(intent2);//发送图片
					Intent intent3 = new Intent(StringConstants.UPLOAD_QINIU_MORE_PIC_NEWGRA);
					sendBroadcast(intent3);//刷新创建话题界面
				}

				// RESULT_OK also makes MultiPicSelectActivity finish when this activity closes.
				setResult(RESULT_OK);
				finish();

			}
		});
		helper = AlbumHelper.getHelper();
		helper.init(getApplicationContext());
		mLimitSize = getIntent().getIntExtra(MultiPicSelectActivity.EXTRA_LIMIT_SIZE, 9);
		requestUrl = getIntent().getStringExtra("url");
		// Must run after requestUrl and mLimitSize are read, because the adapter takes them, and
		// before the branch below, because both paths use gridView and adapter.
		initView();
		// Network mode registers this activity for pull callbacks, enables only pull-from-start
		// and sets the grid refreshing.
		if (!TextUtils.isEmpty(requestUrl)) {
			gridView.setOnRefreshListener(this);
			gridView.setCurrentMode(PullToRefreshBase.Mode.PULL_FROM_START);
			gridView.setRefreshing(false);
		} else {
			// Local mode takes the list from the intent; adapter.add ignores a null or empty list.
			dataList = (List<ImageItem>) getIntent().getSerializableExtra(
					EXTRA_IMAGE_LIST);
			progressDialog = ProgressDialog.show(this, "", "正在加载图片...");
			adapter.add(dataList);
			progressDialog.dismiss();
		}
	}

	/**
	 * Builds the adapter from mLimitSize and requestUrl, so both must be set before this runs.
	 */
	private void initView() {
		gridView = (PullToRefreshGridView) findViewById(R.id.gridview);
		adapter = new ImageGridAdapter(ImageGridActivity.this, mLimitSize, requestUrl, mHandler);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Selection is toggled by each image's own click listener; this only redraws the
				// grid.
				adapter.notifyDataSetChanged();
			}

		});

	}

	// 回调接口
	public interface TextCallback {
		/**
		 * Receives the adapter's selectTotal after each toggle made while under the limit.
		 */
		public void onListen(int count);
	}

	/**
	 * Binds ImageItems to grid cells and tracks the selection. selectTotal and map change together
	 * on every toggle, and a new pick is allowed only while Bimp.drr.size() + selectTotal is below
	 * mLimitSize.
	 */
	public static class ImageGridAdapter extends BaseAdapter {
		private TextCallback textcallback = null;
		final String TAG = getClass().getSimpleName();

		/**
		 * Items shown in the grid; an item's index in this list is its key in map.
		 */
		private List<ImageItem> mDataList = new ArrayList<ImageItem>();
		/**
		 * Maps item index to image path; a TreeMap keeps the keys in ascending order.
		 */
		private Map<Integer, String> map = new TreeMap<>();
		private int selectTotal = 0;

		private Activity act;
		/**
		 * Replaced by the constructor's limitSize.
		 */
		private int mLimitSize = 3;
		private Handler mHandler;
		private String requestUrl;

		/**
		 * 
		 * @param act
		 *            activity
		 * @param limitSize
		 *            最多可选图片数
		 * @param requestUrl
		 *            网络相册地址，为空时显示本地图片
		 * @param mHandler
		 *            用于提示信息的handler
		 */
		public ImageGridAdapter(Activity act, int limitSize, String requestUrl, Handler mHandler) {
			this.act = act;
			this.mHandler = mHandler;
			mLimitSize = limitSize;
			this.requestUrl = requestUrl;
		}

				public void setTextCallback(TextCallback listener) {
					textcallback = listener;
				}

		/**
		 * 要展示的已过滤过的数据
		 * @param dataLis
		 */
		public void add(List<ImageItem> dataLis){
			// A null or empty list leaves the data unchanged and triggers no redraw.
			if (dataLis!=null&&dataLis.size()>0){
				mDataList.addAll(dataLis);
				notifyDataSetChanged();
			}
		}

		/**
		 * Does not call notifyDataSetChanged itself.
		 */
		public void clear(){
			mDataList.clear();
		}

		@Override
		public int getCount() {
			int count = 0;
			if (mDataList != null) {
				count = mDataList.size();
			}
			return count;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Returns the live map, so the caller sees later changes.
		 */
		public Map<Integer, String> getSelectedPic() {
			return map;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The click listener is attached once, when a cell is created. It reads the item from
			// the image view's tag, which every bind resets, so a recycled cell toggles its
			// current item.
			Holder holder = null;
			if (convertView == null) {
				holder = new Holder();
				convertView = View.inflate(act, R.layout.item_image_grid, null);

				holder.iv = (ImageView) convertView.findViewById(R.id.image);
				holder.selected = (ImageView) convertView
						.findViewById(R.id.isselected);
				holder.text = (TextView) convertView
						.findViewById(R.id.item_image_grid_text);
				final Holder clickHolder = holder;
				holder.iv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ImageItem item = (ImageItem) v.getTag();
						// ImageItem does not override equals, so indexOf finds this exact
						// instance.
						int index = mDataList.indexOf(item);
						// Below the limit, the click toggles the item. Example: with a limit of 9,
						// 7 in drr and 1 selected, 8 < 9 allows a pick and selectTotal becomes 2;
						// the next click sees 9 >= 9 and takes the other branch.
						if (Bimp.drr.size()+selectTotal < mLimitSize) {
							item.isSelected = item.isSelected ? false : true;
							if (item.isSelected) {
								clickHolder.selected
										.setImageResource(R.drawable.icon_data_select);
								selectTotal++;
								if (textcallback != null)
									textcallback.onListen(selectTotal);
								map.put(index, item.imagePath);
							} else if (!item.isSelected) {
								clickHolder.selected.setImageResource(-1);
								selectTotal--;
								if (textcallback != null)
									textcallback.onListen(selectTotal);
								map.remove(index);
							}
						}else if(Bimp.drr.size()+selectTotal >= mLimitSize){
							if (item.isSelected) {
								item.isSelected = item.isSelected ? false : true;
								clickHolder.selected.setImageResource(-1);
								selectTotal--;
								map.remove(index);
							} else {
								Message message = Message.obtain(mHandler, 0);
								message.obj = "最多只能选择" + mLimitSize + "张图片";
								message.sendToTarget();
							}
						}
						// The button reads 取消 while nothing is selected and 完成 otherwise.
						if (act instanceof CustomActionBarActivity) {
							if (map.size() == 0) {
								((CustomActionBarActivity)act).setOperationLayoutText("取消");
							}else {
								((CustomActionBarActivity)act).setOperationLayoutText("完成");
							}
						}
					}
				});
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}

			final ImageItem item = mDataList.get(position);
			holder.iv.setTag(item);
			// Decodes with RGB_565, sampled scaling and a 300 ms fade-in, with placeholder
			// drawables for loading, empty URIs and failures; used only for local files.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.bitmapConfig(Bitmap.Config.RGB_565)
					.considerExifParams(false)
					.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
					.displayer(new FadeInBitmapDisplayer(300)).resetViewBeforeLoading(true)
					.showImageOnLoading(R.drawable.default_top).showImageForEmptyUri(R.drawable.default_face)
					.showImageOnFail(R.drawable.default_top).build();
			if (!TextUtils.isEmpty(item.imagePath)){
				if (!TextUtils.isEmpty(requestUrl)){
					ImageLoader.getInstance().displayImage(item.imagePath,
							holder.iv);
				}else {
					ImageLoader.getInstance().displayImage("file://" + item.imagePath,
							holder.iv,options);
				}
			}

			// Rebinding restores the check mark and the text background from item.isSelected,
			// because a recycled cell still shows its previous item.
			if (item.isSelected) {
				holder.selected.setImageResource(R.drawable.icon_data_select);
				holder.text.setBackgroundResource(R.drawable.bgd_relatly_line);
			} else {
				holder.selected.setImageResource(-1);
				holder.text.setBackgroundColor(0x00000000);
			}
			return convertView;
		}

		/**
		 * 存放列表项控件句柄
		 */
		class Holder {
			private ImageView iv;
			private ImageView selected;
			private TextView text;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		tage = 0;
	}

	/**
	 * Builds an intent with no url extra, so the activity opens in local mode.
	 */
	public static Intent getInstance(Context context, Serializable dataList,int limitSize) {
		Intent intent = new Intent(context, ImageGridActivity.class);
		intent.putExtra(EXTRA_IMAGE_LIST, dataList);
		intent.putExtra(MultiPicSelectActivity.EXTRA_LIMIT_SIZE, limitSize);
		return intent;
	}

	/**
	 * Builds an intent for network mode; no image list is passed.
	 */
	public static Intent getInstance(Context context, String title, String url, int limitSize) {
		Intent intent = new Intent(context, ImageGridActivity.class);
		intent.putExtra("url", url);
		intent.putExtra(MultiPicSelectActivity.EXTRA_LIMIT_SIZE, limitSize);
		intent.putExtra("title", title);
		return intent;
	}

	/**
	 * Shows a progress dialog and sends a GET to requestUrl + "&p=" + page, for example "…&p=2".
	 * On response it ends the refresh and dismisses the dialog. If "success" is true, Gson parses
	 * the "data" array into ImageItems through their SerializedName keys. No error listener is
	 * passed.
	 */
	public void getData() {
		progressDialog = ProgressDialog.show(this, "", "正在加载图片...");
		RequestUtils.requesGet(requestUrl + "&p=" + page, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				gridView.onRefreshComplete();
				progressDialog.dismiss();
				if (response.optBoolean("success")) {
					Gson gson = new Gson();
					List<ImageItem> list = gson.fromJson(response.optJSONArray("data").toString(), new TypeToken<List<ImageItem>>(){}.getType());

					// 如果是刷新时，清除以前的数据
					if (page == 0) {
						adapter.clear();
					}
					adapter.add(list);
				}
			}
		}, null);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
		page = 0;
		getData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
		page++;
		getData();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
}
