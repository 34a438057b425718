/*
 * Shows a book's images as a swipeable full-screen pager, built from a Book passed in the launch
 * Intent. newIntent packs the Book, the starting position and a focus flag. onCreate unpacks them,
 * builds share content for the starting image on seven platforms, then attaches the adapter and
 * jumps to that page. Each page selection updates the shared position field and rebuilds the share
 * content for the new image. The two inner click listeners send collect and follow requests and,
 * on success, update flags on the Image or Book objects that the adapter's list also holds.
 */
package com.garleria.student.ui.course;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.ToggleButton;

import com.garleria.lib.view.gestureimageview.GestureImageView;
import com.garleria.lib.volley.Response;
import com.garleria.lib.volley.VolleyError;
import com.garleria.lib.volley.toolbox.JsonObjectRequest;
import com.garleria.student.R;
import com.garleria.student.app.YiKaoApplication;
import com.garleria.student.bean.Book;
import com.garleria.student.bean.Image;
import com.garleria.student.bean.Teacher;
import com.garleria.student.support.utils.UrlConstants;
import com.garleria.student.support.utils.Util;
import com.garleria.student.ui.messagev7.CustomActionBarActivity;
import com.garleria.student.ui.setting.LoginUtil;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.RenrenShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.TencentWbShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.util.List;

import org.json.JSONObject;

public class ContinuousImageLargeActivity extends CustomActionBarActivity implements ViewPager.OnPageChangeListener {

	private static final String TAG = "BookImageLargeActivity";

	/**
	 * Taken from book.imageList: the adapter's page count and initContent's lookup both index into
	 * it, so position must stay within its range.
	 */
	private List<Image> imageList;
	private ViewPager content_vp;
	private Book book;
	/**
	 * Index of the image on screen: it starts from the intent extra, onPageSelected overwrites it,
	 * and initContent reads it.
	 */
	private int position;
	/**
	 * The focus callback reads this list by the same index as imageList, pairing image i with
	 * teacher i; when it is null the focus flag is kept on the book instead.
	 */
	private List<Teacher> teacherList;
	private Teacher teacher;
	private int index;// 1关注过了 0 没有关注过
	private UMSocialService mController;
	public static final int DRAW_PHOTO = 1;
	public static final int WORK_LIBRARY = 0;
	public static final int PUBLICATION = 3;
	public static final int KNOWLEDGE_POINT = 2;
	private String shareSubTitle, shareTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_continue_image_large);
		Intent intent = getIntent();
		book = (Book) intent.getSerializableExtra("book");
		position = intent.getIntExtra("position", 0);
		// Defaults to -1 when the extra is absent.
		index = intent.getIntExtra("index", -1);
		// The intent must carry a "book" extra; without one this dereference throws a
		// NullPointerException.
		imageList = book.imageList;
		teacher = book.teacher;
		teacherList = book.teacherList;
		mController = UMServiceFactory.getUMSocialService("com.umeng.share");
		// 初始化友盟分享
		Util.initUMController(this, mController);
		// Must run after imageList and position are assigned, because initContent reads
		// imageList.get(position). The share content is built from the starting image and rebuilt
		// in onPageSelected when another page is selected.
		initAllPlatforms();
		initView();
		content_vp.setAdapter(new ImageAdapter());
		// The listener is attached only after this jump, so reaching the start page does not call
		// onPageSelected; the share content built above already matches that page.
		content_vp.setCurrentItem(position);
		content_vp.setOnPageChangeListener(this);// 适配完数据后加监听
	}

	/**
	 * The application instance is used only to name the target component. The extra keys must
	 * match the ones onCreate reads.
	 */
	public static Intent newIntent(Book book, int position, int index) {
		Intent intent = new Intent(YiKaoApplication.getInstance(),
				ContinuousImageLargeActivity.class);
		intent.putExtra("book", book);// 传递book对象
		intent.putExtra("position", position);// 当前图片的位置
		intent.putExtra("index", index);// foucs 是否关注过
		return intent;
	}

	private void initView() {
		content_vp = (ViewPager) findViewById(R.id.content_book_large_image_vp);
	}

	/**
	 * Each call builds one platform's content from the image at position and also registers a
	 * separate Sina content object, so every rebuild makes fourteen setShareMedia calls.
	 */
	private void initAllPlatforms() {
		initContent(new QQShareContent());
		initContent(new WeiXinShareContent());
		initContent(new CircleShareContent());
		initContent(new RenrenShareContent());
		initContent(new QZoneShareContent());
		initContent(new TencentWbShareContent());
		initContent(new SinaShareContent());
	}

	/**
	 * 初始化分享内容
	 */
	private void initContent(BaseShareContent uMediaObject) {
		// Throws IndexOutOfBoundsException if position falls outside imageList.
		Image image = imageList.get(position);
		// For an image with id 42 this gives PUBLICATION_IMAGE_SHARE + "&id=42&isshow=1".
		String shareUrl = UrlConstants.PUBLICATION_IMAGE_SHARE + "&id="
				+ image.id + "&isshow=1";
		uMediaObject.setShareContent(shareSubTitle);
		uMediaObject.setTitle(shareTitle);
		// The image is given by URL, so nothing is loaded on the thread running onCreate.
		uMediaObject.setShareMedia(new UMImage(this, image.pic));
		uMediaObject.setTargetUrl(shareUrl);
		mController.setShareMedia(uMediaObject);
		// Here the subtitle and the link travel together as a single text, joined by one space.
		SinaShareContent content = new SinaShareContent(shareSubTitle + " "
				+ shareUrl);
		content.setTitle(shareTitle);
		content.setShareMedia(new UMImage(this, image.pic));
		content.setTargetUrl(shareUrl);
		mController.setShareMedia(content);
	}

	/**
	 * The toggle button's checked state stands for "collected". By the time onClick runs, the
	 * button has already flipped its own state.
	 */
	class CollectOnClickListener implements View.OnClickListener {

		private Image image;
		private ToggleButton collect_tb;

		public CollectOnClickListener(Image image, ToggleButton collect_tb) {
			super();
			this.image = image;
			this.collect_tb = collect_tb;
		}

		@Override
		public void onClick(View v) {
			// When not logged in, toggling again undoes the flip the click made.
			if (!isLogin())
				collect_tb.toggle();
			else {
				Log.i("CollectOnClickListener", "is checked = "
						+ collect_tb.isChecked());
				// Checked after the click means the user wants to collect, so mode 1 goes with the
				// collect URL and mode 0 with the cancel URL.
				if (collect_tb.isChecked())
					collect(1, UrlConstants.WORKS_COLLECT + "&mid="
							+ YiKaoApplication.getUserId_2() + "&id="
							+ image.id, collect_tb, image);
				else
					collect(0, UrlConstants.WORKS_CANCEL_COLLECT + "&mid="
							+ YiKaoApplication.getUserId_2() + "&id="
							+ image.id, collect_tb, image);
			}
		}

		/**
		 * Sends a GET (method 0) and, on a successful response, changes isCollection and
		 * collectCount on the shared Image object, so any later use of that image sees the new
		 * values.
		 */
		private void collect(final int index, String url,
				final ToggleButton collect_tb, final Image image) {
			if (isLogin()) {
				showLoadingDialog();
				JsonObjectRequest request = new JsonObjectRequest(0,
						url, null,
						new com.garleria.lib.volley.Response.Listener<JSONObject>() {

							@Override
							public void onResponse(JSONObject response) {
								dismissLoadingDialog();
								if (response != null) {
									// An ecode of -5 goes to LoginUtil.initLoginState instead of
									// updating the image.
									if (response.optInt("ecode") == -5) {
										LoginUtil.initLoginState(mContext);
									} else if (response.optBoolean("success")) {
										if (index == 0) {
											image.isCollection = false;
											image.collectCount--;
											toast("取消收藏");
										} else if (index == 1) {
											image.isCollection = true;
											image.collectCount++;
											toast("收藏成功");
										}
									}
								}
							}
						}, new Response.ErrorListener() {

							@Override
							public void onErrorResponse(VolleyError error) {
								dismissLoadingDialog();
								// A network error puts the button back into its state from before
								// the click.
								collect_tb.toggle();
							}
						});
				// The request runs on the inherited queue, and the callbacks above run only after
				// it finishes.
				queue.add(request);
				queue.start();
			}
		}

	}

	/**
	 * Same pattern as collecting, applied to following the book's teacher; a checked button means
	 * follow.
	 */
	class FocusOnClickListener implements View.OnClickListener {

		private ToggleButton focus_tb;

		public FocusOnClickListener(ToggleButton focus_tb) {
			this.focus_tb = focus_tb;
		}

		@Override
		public void onClick(View v) {
			if (!isLogin())
				focus_tb.toggle();
			else if (focus_tb.isChecked()) {
				// Here the user id goes in id and the teacher id in mid, the reverse of the
				// collect URLs.
				String url = UrlConstants.ADD_FOCUS + "&id="
						+ YiKaoApplication.getUserId_2() + "&mid="
						+ teacher.teacherId;
				focus(url, focus_tb, 1);
			} else {
				String url = UrlConstants.DEL_FOCUS + "&id="
						+ YiKaoApplication.getUserId_2() + "&mid="
						+ teacher.teacherId;
				focus(url, focus_tb, 0);
			}
		}

	}

	/**
	 * Mode 1 follows and mode 0 unfollows; on success the result is written as an isFocus value
	 * instead of being kept on the button.
	 */
	private void focus(String url, final ToggleButton focus_tb,
			final int index) {
		if (isLogin()) {
			showLoadingDialog();
			JsonObjectRequest request = new JsonObjectRequest(0, url,
					null,
					new com.garleria.lib.volley.Response.Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject response) {
							dismissLoadingDialog();
							if (response != null) {
								if (response.optInt("ecode") == -5)
									LoginUtil.initLoginState(mContext);
								else {
									if (response.optBoolean("success")) {

										// The stored focus value is 2 after unfollowing and 1
										// after following: with index 0 it stays 2 and a toast is
										// shown, with index 1 it becomes 1.
										int index_2 = 2;
										if (index == 0) {
											toast("取消关注");
										} else
											index_2 = 1;

										// With a teacher list, every image whose paired teacher
										// has the same teacherId gets the new value, so all of
										// that teacher's images change together.
										if (teacherList != null)
											for (int i = 0; i < imageList
													.size(); i++) {
												Teacher teacher_temp = teacherList
														.get(i);
												Image image = imageList.get(i);
												if (teacher_temp.teacherId == teacher.teacherId)
													image.isFocus = index_2;

											}
										else
											book.isFocus = index_2;

									} else {
										// When the server reports failure, the button is reverted
										// to match the unchanged state.
										focus_tb.toggle();
									}
								}
							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							dismissLoadingDialog();
							toast("网络请求错误！请重新关注");
						}
					});
			queue.add(request);
			queue.start();
		}
	}

	/**
	 * Creates one page per image, inflating a fresh layout for each and filling it asynchronously
	 * through imageLoader.
	 */
	private class ImageAdapter extends PagerAdapter {

		private LayoutInflater inflater;

		public ImageAdapter() {
			inflater = LayoutInflater.from(ContinuousImageLargeActivity.this);
		}

		@Override
		public int getCount() {
			return imageList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Pages are keyed by their own root view, which instantiateItem returns.
			return view.equals(object);
		}

		@Override
		public Object instantiateItem(ViewGroup view, final int position) {
			final Image image = imageList.get(position);
			View imageLayout = inflater.inflate(
					R.layout.item_activity_book_large_image, view, false);
			assert imageLayout != null;
			final GestureImageView image_iv = (GestureImageView) imageLayout
					.findViewById(R.id.image_item_book_large_image_iv);
			final ProgressBar progress_pb = (ProgressBar) imageLayout
					.findViewById(R.id.progress_item_large_images_pb);
			// The tag records the page index on the page's root view.
			imageLayout.setTag(position);

			// The callbacks switch the page's visibility: spinner while loading, then the bitmap,
			// or the default drawable after a failure.
			imageLoader.loadImage(image.pic, new ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					image_iv.setVisibility(View.GONE);
					progress_pb.setVisibility(View.VISIBLE);
				}

				@Override
				public void onLoadingFailed(String imageUri, View view,
						FailReason failReason) {
					String message = null;
					switch (failReason.getType()) {
					case IO_ERROR:
						message = "图片加载失败";
						break;
					case DECODING_ERROR:
						message = "图片加载失败";
						break;
					case NETWORK_DENIED:
						message = "图片加载失败";
						break;
					case OUT_OF_MEMORY:
						message = "图片加载失败";
						break;
					case UNKNOWN:
						message = "图片加载失败";
						break;
					}
					toast(message);
					progress_pb.setVisibility(View.GONE);
					image_iv.setVisibility(View.VISIBLE);
					image_iv.setImageDrawable(getResources().getDrawable(
							R.drawable.default_top));
				}

				@Override
				public void onLoadingComplete(String imageUri, View view,
						Bitmap loadedImage) {
					progress_pb.setVisibility(View.GONE);
					image_iv.setVisibility(View.VISIBLE);
					image_iv.setImageBitmap(loadedImage);
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					toast("图片加载取消");
				}
			});
			// Inserted at child index 0 of the pager.
			view.addView(imageLayout, 0);
			return imageLayout;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// After removal, the cast requires the item layout's root to be a FrameLayout, or it
			// throws ClassCastException.
			container.removeView((View) object);
			// 销毁
			FrameLayout imageLayout = (FrameLayout) object;
			int childCount = imageLayout.getChildCount();
			View child;
			for (int i = 0; i < childCount; i++) {
				child = imageLayout.getChildAt(i);
				if (child instanceof GestureImageView) {
					GestureImageView imageView = (GestureImageView) child;
					// getDrawingCache can return null, for example when caching is off; only a
					// non-null bitmap is recycled.
					Bitmap bitmap = imageView.getDrawingCache();
					if (bitmap != null)
						bitmap.recycle();
				}
			}
		}
	}

	/**
	 * Selecting a page makes it the current position and rebuilds the share content.
	 */
	@Override
	public void onPageScrollStateChanged(int state) {

	}

	/**
	 * Scroll progress is not used; only the final selection matters.
	 */
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	/**
	 * Rebuilding on each selection keeps the share link and image tied to the page the user is
	 * viewing.
	 */
	@Override
	public void onPageSelected(int position) {
		this.position = position;
		initAllPlatforms();
	}

}
