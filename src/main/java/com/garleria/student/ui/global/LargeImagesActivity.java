/*
 * Shows a list of Image objects full screen in a ViewPager, one page per image, opened at a given
 * index. The title shows "n/total" and follows page changes. Tapping an image or the back view
 * closes the screen. The reply-capable newIntent puts its listener and MediaPlayer in static
 * fields. The reply button reads those fields and the current page index, then opens GesImage for
 * that page's picture. onDestroy clears the static fields only when the activity is really
 * finishing.
 */
package com.garleria.student.ui.global;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garleria.lib.view.gestureimageview.GestureImageView;
import com.garleria.student.R;
import com.garleria.student.app.YiKaoApplication;
import com.garleria.student.bean.AskImage;
import com.garleria.student.bean.Image;
import com.garleria.student.ui.ask.utils.InputControlCompleteListener;
import com.garleria.student.ui.base.BaseActivity;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>描述：全屏查看一组图片（左右滑动），点击图片退出</p>
 * 与 BookImageLargeActivity 同样的 ViewPager + GestureImageView，但直接接收图片列表。
 * 老师从提问详情进入时（askId 不为0且可回复），"回复"打开 GesImage 的回复模式回复当前图片。
 */
public class LargeImagesActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

	/**
	 * 监听器和播放器不能放进 Intent，与 GesImage 一样由 newIntent 存在静态字段里，关闭时清空。
	 */
	private static InputControlCompleteListener currentlistener;
	/**
	 * Handed unchanged to GesImage when reply is tapped; this activity does not play it.
	 */
	private static MediaPlayer mediaPlayer;

	private List<Image> imageList;
	/**
	 * Index of the page on screen: set from the intent, then kept current by onPageSelected, so
	 * the reply button always targets the visible image.
	 */
	private int position;
	/**
	 * 0, the default when the intent has no "ask_id", keeps the reply button hidden.
	 */
	private int askId;
	private String userName;
	private ViewPager content_vp;
	private TextView title_tv;

	public static Intent newIntent(ArrayList<Image> images, int position) {
		// The application context only names the target component; the caller starts the intent
		// from its own context.
		Intent intent = new Intent(YiKaoApplication.getInstance(), LargeImagesActivity.class);
		intent.putExtra("images", images);
		intent.putExtra("position", position);
		return intent;
	}

	/**
	 * 可回复的大图：type 和 currentPosition 是调用方列表的标记，这里只显示图片
	 */
	public static Intent newIntent(ArrayList<Image> images, int position, int askId, boolean canComment,
			InputControlCompleteListener listener, MediaPlayer mediaPlayer, int type, String userName,
			String currentPosition) {
		// Set before the intent is built, and overwritten by any later call, so GesImage only ever
		// gets the most recent caller's listener and player.
		LargeImagesActivity.currentlistener = listener;
		LargeImagesActivity.mediaPlayer = mediaPlayer;
		Intent intent = newIntent(images, position);
		intent.putExtra("ask_id", askId);
		intent.putExtra("can_comment", canComment);
		intent.putExtra("user_name", userName);
		return intent;
	}

	/**
	 * Wraps one AskImage in a one-item list opened at index 0. No reply extras are set, so no
	 * reply button appears.
	 */
	public static Intent newInstance(AskImage image) {
		ArrayList<Image> images = new ArrayList<Image>();
		images.add(image);
		return newIntent(images, 0);
	}

	/**
	 * 图片地址列表转换为图片列表
	 */
	public static ArrayList<Image> imageUrlConvertArrayList(List<String> urls) {
		// Keeps the order of the urls; each Image has only pic set, and an empty list gives an
		// empty list.
		ArrayList<Image> images = new ArrayList<Image>();
		for (String url : urls) {
			Image image = new Image();
			image.pic = url;
			images.add(image);
		}
		return images;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_large_images);
		Intent intent = getIntent();
		imageList = (List<Image>) intent.getSerializableExtra("images");
		// Missing extra becomes an empty list, so getCount returns 0 and the title reads "1/0"
		// instead of failing.
		if (imageList == null) {
			imageList = new ArrayList<Image>();
		}
		position = intent.getIntExtra("position", 0);
		askId = intent.getIntExtra("ask_id", 0);
		userName = intent.getStringExtra("user_name");

		content_vp = (ViewPager) findViewById(R.id.content_large_images_vp);
		title_tv = (TextView) findViewById(R.id.title_large_images_tv);
		findViewById(R.id.back_large_images_tv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 当前角色为老师，并且可以回复，显示回复按钮
		if (intent.getBooleanExtra("can_comment", false) && askId != 0 && YiKaoApplication.isTeacher()) {
			TextView reply_tv = (TextView) findViewById(R.id.reply_large_images_tv);
			reply_tv.setVisibility(View.VISIBLE);
			reply_tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(GesImage.newIntent(imageList.get(position).pic, askId, mediaPlayer, currentlistener));
				}
			});
		}
		content_vp.setAdapter(new ImageAdapter());
		content_vp.setOnPageChangeListener(this);
		content_vp.setCurrentItem(position);
		// Called directly so the title is right at once, without waiting for a page-change
		// callback.
		showIndex(position);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 转屏后重建的页面还要用它们
		if (isFinishing()) {
			mediaPlayer = null;
			currentlistener = null;
		}
	}

	/** 标题：作者名和"第几张/共几张" */
	private void showIndex(int pos) {
		// Example: pos 2 of 5 images gives "3/5"; with a user name "A" the title becomes "A  3/5".
		String index = (pos + 1) + "/" + imageList.size();
		title_tv.setText(TextUtils.isEmpty(userName) ? index : userName + "  " + index);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int pos) {
		// Assigns the field, which the reply click handler reads later.
		position = pos;
		showIndex(pos);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	private class ImageAdapter extends PagerAdapter {

		/**
		 * Created once per adapter and reused for every page.
		 */
		private LayoutInflater inflater = LayoutInflater.from(LargeImagesActivity.this);

		@Override
		public int getCount() {
			return imageList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page object is the inflated layout that instantiateItem returns, so identity
			// comparison matches them.
			return view.equals(object);
		}

		@Override
		public Object instantiateItem(ViewGroup view, int position) {
			Image image = imageList.get(position);
			// Not attached during inflation; it is added to the pager below at index 0.
			View imageLayout = inflater.inflate(R.layout.item_activity_book_large_image, view, false);
			final GestureImageView image_iv = (GestureImageView) imageLayout
					.findViewById(R.id.image_item_book_large_image_iv);
			final ProgressBar progress_pb = (ProgressBar) imageLayout
					.findViewById(R.id.progress_item_large_images_pb);
			image_iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			// While loading, the image view is hidden and the progress bar shown; one of the
			// callbacks below swaps them back.
			imageLoader.loadImage(image.pic, new ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					image_iv.setVisibility(View.GONE);
					progress_pb.setVisibility(View.VISIBLE);
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					toast("图片加载失败");
					progress_pb.setVisibility(View.GONE);
					image_iv.setVisibility(View.VISIBLE);
					// On failure the page shows the default_top drawable after the toast, so it
					// never stays blank.
					image_iv.setImageDrawable(getResources().getDrawable(R.drawable.default_top));
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					progress_pb.setVisibility(View.GONE);
					image_iv.setVisibility(View.VISIBLE);
					image_iv.setImageBitmap(loadedImage);
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					progress_pb.setVisibility(View.GONE);
				}
			});
			view.addView(imageLayout, 0);
			return imageLayout;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes exactly the layout this page's instantiateItem added.
			container.removeView((View) object);
		}
	}
}
