/*
 * Shows a book's images full-screen in a swipeable pager, with a collect toggle per image, a
 * follow toggle for the teacher shown, and sharing through Umeng. onCreate reads the Book, the
 * start position and the index type from the launching intent, fills the share content, binds the
 * views and sets the pager to the clicked image. The mutable position field tracks the page on
 * screen and is read by the share builder, the avatar click and the teacher display. When the book
 * carries a teacherList, the code indexes it with the same position as imageList, swaps the
 * teacher per page and keeps follow state on each Image; otherwise follow state lives in
 * book.isFocus. The back button returns the book, with any changed collect or follow state, as the
 * activity result.
 */
package com.garleria.student.ui.course;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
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
import com.garleria.student.support.utils.StringConstants;
import com.garleria.student.support.utils.UrlConstants;
import com.garleria.student.support.utils.Util;
import com.garleria.student.ui.base.BaseActivity;
import com.garleria.student.ui.setting.LoginUtil;
import com.garleria.student.ui.usercenter.TeacherDetailActivity;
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

/**
 * Implements OnPageChangeListener so that onPageSelected can rebind the collect toggle, tag text
 * and teacher info whenever the visible page changes.
 */
public class BookImageLargeActivity extends BaseActivity implements
		ViewPager.OnPageChangeListener{

	private static final String TAG = "BookImageLargeActivity";
	private ImageView back_ib,avatar_iv;
	private TextView bookName_tv,name_tv,tag_tv;
	private ToggleButton collect_tb,focus_tb;
	private ImageView share_iv;
	//存储图片的列表
	private List<Image> imageList;
	//存储老师的列表（进入详情页，里面存储所有页面的老师）
	private List<Teacher> teacherList;
	private ViewPager content_vp;
	private RelativeLayout actionBar_rl;
	private LinearLayout user_info_ll;
	/**
	 * Umeng share service, configured once in onCreate and given fresh content by initAllPlatforms
	 * before each share.
	 */
	private UMSocialService mController;
	/**
	 * Both stay null until getShareTitle runs, so the content set during onCreate carries no
	 * title.
	 */
	private String shareTitle, shareSubTitle;
	//当前点击图片的位置
	private int position;
	/**
	 * Values of the index extra; onCreate uses them to choose the header text and getShareTitle
	 * uses them to choose the share wording, while any other value leaves both unchanged.
	 */
	public static final int WORK_LIBRARY = 0;
	public static final int DRAW_PHOTO = 1;
	public static final int KNOWLEDGE_POINT = 2; //没用
	public static final int PUBLICATION = 3;
	//存储老师
	private Teacher teacher;
	//存储book（进入当前页面的作品）
	private Book book;
	//判断进入详情页的类型
	private int index;
	//存储的老师，如果是从别的页面进来，只存储一个老师；如果是从图片大图查看进来，可能是一组老师

	public static Intent newIntent(Book book, int position, int index) {
		Intent intent = new Intent(YiKaoApplication.getInstance(),BookImageLargeActivity.class);
		// The Book is read back with getSerializableExtra, so it and its image and teacher lists
		// travel as a serialized copy of the caller's object.
		intent.putExtra("book", book);
		intent.putExtra("position", position);
		intent.putExtra("index", index);
		return intent;

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_book_image_large);
		Intent intent = getIntent();
		//获取传递进来的book对象（图片实体类Image是它的一个属性）
		book = (Book) intent.getSerializableExtra("book");
		//获取点击的当前图片的位置
		position = intent.getIntExtra("position", 0);
		// A missing index becomes -1, which matches no case in either switch.
		index = intent.getIntExtra("index", -1);
		//获取图片列表
		imageList = book.imageList;
		//获取老师对象（有可能为空）
		teacher = book.teacher;
		//获取老师列表（可能为空）
		teacherList = book.teacherList;

		//初始化分享
		mController = UMServiceFactory.getUMSocialService("com.umeng.share");
		// initAllPlatforms must run after imageList and position are set, because initContent
		// reads imageList.get(position).
		Util.initUMController(this, mController);
		initAllPlatforms();
		initView();
		// The adapter must be attached before setCurrentItem, otherwise there are no pages to move
		// to; position must lie within imageList or the get calls below throw.
		content_vp.setAdapter(new ImageAdapter());
		//ViewPager滑动到点击的当前图片的位置
		content_vp.setCurrentItem(position);
		//设置标签的数据
		tag_tv.setText("标签: " + imageList.get(position).tag);
		//设置收藏按钮的初始化状态
		collect_tb.setChecked(imageList.get(position).isCollection);
		//收藏按钮的事件监听器
		collect_tb.setOnClickListener(new CollectOnClickListener(imageList
				.get(position), collect_tb));
		//ViewPager的滑动事件监听
		content_vp.setOnPageChangeListener(this);

		//设置老师信息
		//判断老师列表是否为空
		if(teacherList != null){
			// A teacherList replaces book.teacher with the teacher of the clicked page, so the
			// follow and avatar logic work with that page's teacher.
			teacher = teacherList.get(position);
			//设置老师的信息
			setTeacherData(teacher, position);
		}
		//书籍表头设置
		if (teacher != null){
			// The book name shown here stays only for index values other than 0, 1 and 3, because
			// the switch below sets its own header for those.
			bookName_tv.setText(book.bookName);
			//设置老师的信息
			setTeacherData(teacher, position);
		}

		//判断老师是否存在
		if(teacher == null || TextUtils.isEmpty(teacher.teacherId)){
			//老师不存在隐藏老师信息
			user_info_ll.setVisibility(View.GONE);
		}
		//设置表头的名称
		switch (index) {
		// Cases 0 and 1 show the same header text.
		case WORK_LIBRARY:
			bookName_tv.setText("超级图库");
			break;
		case DRAW_PHOTO:
			bookName_tv.setText("超级图库");
			break;

		case PUBLICATION:
			bookName_tv.setText("出版物");
			break;

		default:
			break;
		}

	}
	private void initView(){
		back_ib = (ImageView) findViewById(R.id.back_book_large_image_ib);
		bookName_tv = (TextView) findViewById(R.id.book_name_book_large_image_tv);
		collect_tb = (ToggleButton) findViewById(R.id.collect_book_large_image_tb);
		share_iv = (ImageView) findViewById(R.id.share_book_large_image_iv);
		actionBar_rl = (RelativeLayout) findViewById(R.id.bar_book_image_large_rl);
		content_vp = (ViewPager) findViewById(R.id.content_book_large_image_vp);
		focus_tb = (ToggleButton) findViewById(R.id.focus_book_large_image_tb);
		user_info_ll = (LinearLayout) findViewById(R.id.user_info_book_large_image_ll);
		tag_tv = (TextView) findViewById(R.id.tag_book_large_image_tv);
		avatar_iv = (ImageView) findViewById(R.id.avatar_book_large_image_iv);
		name_tv = (TextView) findViewById(R.id.name_book_large_image_tv);
		//关注数据初始化
		//关注按钮的事件监听
		focus_tb.setOnClickListener(new FocusOnClickListener(focus_tb));

		//头像的事件监听
		avatar_iv.setOnClickListener(new View.OnClickListener() {	

			@Override
			public void onClick(View v) {
				// Uses the teacher field, which onPageSelected keeps in step with teacherList, and
				// falls back to the list entry at the current page when the field is null.
				String teacherId;
				//判断老师是否为空~
				if(teacher == null){
					teacherId = teacherList.get(position).teacherId;
				}else{
					teacherId = teacher.teacherId;
				}
				//判断teacherId是否存在
				if(!TextUtils.isEmpty(teacherId)){
					Intent intent = TeacherDetailActivity.newIntent(teacherId);	
					startActivity(intent);
				}
			}
		});
		back_ib.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The returned book shares its imageList with this activity, so collect counts and
				// isCollection or isFocus values changed by the callbacks reach the caller here.
				Intent intent = new Intent(BookImageLargeActivity.this,
						getIntent().getClass());
				intent.putExtra("book", book);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		share_iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The order matters: the title is computed first, then every platform's content is
				// rebuilt with it and the current page's image, and only then is the share panel
				// opened.
				getShareTitle();
				initAllPlatforms();
				mController.openShare(BookImageLargeActivity.this, false);
			}
		});
	}
	/**
	 * 分享标题
	 */
	private void getShareTitle(){
		switch (index) {
		case WORK_LIBRARY:
			// Cases 0 and 1 read teacher.userName, so they need a non-null teacher; the
			// publication case uses only the book name.
			shareTitle = "分享" + teacher.userName + "的一幅好画";
			shareSubTitle = StringConstants.sharePictureContent;
			break;

		case DRAW_PHOTO:
			shareTitle = "分享" + teacher.userName + "的画照片素材";
			shareSubTitle = StringConstants.sharePictureContent;
			break;
		case PUBLICATION:
			shareTitle = "分享《" + book.bookName + "》书上的一幅好画";
			shareSubTitle = StringConstants.shareArtBooksContent;
			break;
		default:
			break;
		}
	}
	/**
	 * 友盟分享所有平台
	 */
	private void initAllPlatforms() {
		// 添加QQ平台
		initContent(new QQShareContent());

		// 添加WX平台
		initContent(new WeiXinShareContent());

		// 添加微信朋友圈平台
		initContent(new CircleShareContent());

		// 添加Renren平台
		initContent(new RenrenShareContent());

		// 添加QQ空间平台
		initContent(new QZoneShareContent());

		// 添加 腾讯微博平台
		initContent(new TencentWbShareContent());

		// 添加sina平台
		initContent(new SinaShareContent());
	}
	/**
	 * Builds one platform's content for the current page; for example, an image with id 42 gives
	 * the link PUBLICATION_IMAGE_SHARE + "&id=42&isshow=1".
	 */
	private void initContent(BaseShareContent uMediaObject) {
		//对应的图片的对象
		Image image = imageList.get(position);
		// 分享链接
		String shareUrl = UrlConstants.PUBLICATION_IMAGE_SHARE + "&id="
				+ image.id + "&isshow=" + 1;
		// 设置分享的文字内容
		uMediaObject.setShareContent(shareSubTitle);
		// 设置分享的标题
		uMediaObject.setTitle(shareTitle);
		// 设置分享大图
		// The image is passed by URL, so nothing is loaded on the calling thread here.
		uMediaObject.setShareMedia(new UMImage(this, image.pic));
		// 设置URL
		uMediaObject.setTargetUrl(shareUrl);
		mController.setShareMedia(uMediaObject);

		// 单独设置微博分享的内容
		SinaShareContent sinaShareContent = new SinaShareContent(
				shareSubTitle + " " + shareUrl);
		// 设置分享的标题
		sinaShareContent.setTitle(shareTitle);
		// 设置分享大图
		sinaShareContent.setShareMedia(new UMImage(this, image.pic));
		// 设置微博Url
		sinaShareContent.setTargetUrl(shareUrl);
		// A separate Sina content that puts the link inside the text is registered on every call,
		// after the platform-specific content.
		mController.setShareMedia(sinaShareContent);
	}

	/**
	 * 关注
	 * 
	 * @param url
	 * @param toggleButton
	 * @param index
	 */
	private void focus(String url, final ToggleButton toggleButton,
			final int index) {
		// The caller passes 1 to follow and 0 to unfollow. On success the matching isFocus code is
		// stored (1 followed, 2 not followed), as setTeacherData expects. An ecode of -5 resets
		// the login state. A failed or rejected request toggles the button back, because the click
		// has already flipped it.
		if (isLogin()) {
			showLoadingDialog();
			JsonObjectRequest request = new JsonObjectRequest(0, url,
					null, new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							dismissLoadingDialog();
							if (response != null) {
								if (response.optInt("ecode") == -5) {
									LoginUtil.initLoginState(mContext);
								} else if (response.optBoolean("success")) {
									int isFocus = 2;
									if (index == 0) {
										isFocus = 2;
										toast("取消关注");
									} else {
										isFocus = 1;
									}
									//老师队列不为空，设置关注的状态时，应该加上判断逻辑
									//相当于循环所有的老师，看那一个老师的状态发生了变化
									if(teacherList != null){
										// The loop walks imageList indexes but reads teacherList,
										// so teacherList needs at least as many entries as
										// imageList. Each page by the same teacher gets the new
										// state: following a teacher shown on pages 0 and 2 sets
										// imageList[0] and imageList[2].isFocus to 1.
										for (int i = 0; i < imageList.size(); i++) {
											if(TextUtils.equals(teacherList.get(i).teacherId, teacher.teacherId)){
												imageList.get(i).isFocus = isFocus;
											}
										}
									}else{
										book.isFocus = isFocus;
									}
								} else {
									toggleButton.toggle();
								}
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							dismissLoadingDialog();
							toast("网络请求错误！请重新关注");
							toggleButton.toggle();
						}
					});
			// The request is queued and the shared queue is then started.
			queue.add(request);
			queue.start();
		}
	}

	/**
	 * By the time onClick runs the toggle has already flipped, so isChecked gives the state the
	 * user asked for, and a logged-out click is undone with toggle().
	 */
	class FocusOnClickListener implements View.OnClickListener {
		private ToggleButton focus_tb;

		public FocusOnClickListener(ToggleButton toggleButton) {
			this.focus_tb = toggleButton;
		}

		@Override
		public void onClick(View v) {
			//判断登录状态
			if (!isLogin()) {
				//未登录弹出对话框 
				focus_tb.toggle();
			} else {
				//已登录进行关注操作
				if (focus_tb.isChecked()) {
					// The follow URL passes the user as id and the teacher as mid, the reverse of
					// the collect URLs.
					focus(UrlConstants.ADD_FOCUS + "&id="
							+ YiKaoApplication.getUserId_2() + "&mid="
							+ teacher.teacherId, focus_tb, 1);
				} else {
					focus(UrlConstants.DEL_FOCUS + "&id="
							+ YiKaoApplication.getUserId_2() + "&mid="
							+ teacher.teacherId, focus_tb, 0);
				}
			}
		}
	}

	//收藏事件
	class CollectOnClickListener implements View.OnClickListener {
		private ToggleButton collect_tb;
		private Image image;

		//存储适配器中当前的图片对象
		public CollectOnClickListener(Image image, ToggleButton toggleButton) {
			this.image = image;
			this.collect_tb = toggleButton;
		}

		@Override
		public void onClick(View v) {
			//判断用户是否登录
			if (!isLogin()) {
				//没有登录
				collect_tb.toggle();
			} else {
				Log.i("CollectOnClickListener", "is checked = "
						+ collect_tb.isChecked());
				if (collect_tb.isChecked()) {
					collect(1, UrlConstants.WORKS_COLLECT + "&mid="
							+ YiKaoApplication.getUserId_2() + "&id="
							+ image.id, collect_tb, image);

				} else {
					collect(0, UrlConstants.WORKS_CANCEL_COLLECT + "&mid="
							+ YiKaoApplication.getUserId_2() + "&id="
							+ image.id, collect_tb, image);
				}
			}
		}

		/**
		 * On success the Image is changed in place; for example, collecting an image with
		 * collectCount 5 makes it 6 and sets isCollection to true. An ecode of -5 resets the login
		 * state, and any other failure or a network error flips the toggle back.
		 */
		private void collect(final int index, String url, final ToggleButton collect_tb,final Image image) {
			if (isLogin()) {
				showLoadingDialog();
				JsonObjectRequest request = new JsonObjectRequest(0,url,null,new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						dismissLoadingDialog();
						if (response != null) {
							if (response.optInt("ecode") == -5) {
								LoginUtil.initLoginState(mContext);
							} else if (response.optBoolean("success")) {
								if (index == 0) {
									image.isCollection = false;
									image.collectCount--;
									toast("取消收藏");
								} else if(index ==1){
									image.isCollection = true;
									image.collectCount++;
									toast("收藏成功");
								}
							} else {
								collect_tb.toggle();
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						dismissLoadingDialog();
						collect_tb.toggle();
					}
				});
				queue.add(request);
				queue.start();
			}
		}
	}

	/**
	 * ImageAdapter继承自PagerAdapter
	 */
	private class ImageAdapter extends PagerAdapter {

		/**
		 * Each page is inflated fresh in instantiateItem and removed in destroyItem, with no reuse
		 * of views.
		 */
		private LayoutInflater inflater;

		public ImageAdapter() {
			inflater = LayoutInflater.from(BookImageLargeActivity.this);
		}

		@Override
		public int getCount() {
			return imageList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as the key, so identity between view
			// and key decides ownership.
			return view.equals(object);
		}

		@Override
		public Object instantiateItem(ViewGroup view, int position) {
			Image image = imageList.get(position);
			View imageLayout = inflater.inflate(
					R.layout.item_activity_book_large_image, view, false);
			assert imageLayout != null;
			final GestureImageView image_iv = (GestureImageView) imageLayout
					.findViewById(R.id.image_item_book_large_image_iv);
			final ProgressBar progress_pb = (ProgressBar) imageLayout
					.findViewById(R.id.progress_item_large_images_pb);
			// The page index is stored as the view tag so that onPageSelected can find this page
			// with findViewWithTag.
			imageLayout.setTag(position);

			// 图片点击事件
			image_iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//点击后图片隐藏显示
					if (actionBar_rl.isShown()) {
						//bar正在显示，点击后隐藏
						image_iv.setBackgroundColor(getResources().getColor(
								R.color.black));
						// Tapping the image hides the bar, the teacher info and the collect toggle
						// together; the next tap shows them again, and the teacher info returns
						// only if a teacher with an id exists.
						actionBar_rl.setVisibility(View.GONE);
						user_info_ll.setVisibility(View.GONE);
						collect_tb.setVisibility(View.GONE);
					} else {
						image_iv.setBackgroundColor(getResources().getColor(
								R.color.white));
						actionBar_rl.setVisibility(View.VISIBLE);
						collect_tb.setVisibility(View.VISIBLE);
						//要区分是否有老师
						if (teacher != null && !TextUtils.isEmpty(teacher.teacherId)) {
							user_info_ll.setVisibility(View.VISIBLE);
						}
					}
				}
			});
			//图片加载（动态）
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
					// Every listed failure type gives the same toast text.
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
					// A failed load shows the default_top drawable in place of the image.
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
			// The page view is added to the container and then returned as its own key.
			view.addView(imageLayout, 0);
			return imageLayout;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}

	//判断标志
	@Override
	public void onPageScrollStateChanged(int state) {

	}	

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	//选中事件
	public void onPageSelected(int pos) {
		// Relies on the selected page already being attached with its Integer tag; the autoboxed
		// pos matches it through equals.
		View view = content_vp.findViewWithTag(pos);
		//当前图片的位置
		position = pos;
		final GestureImageView image_iv = (GestureImageView) view.findViewById(R.id.image_item_book_large_image_iv);
		//确定当前页面的状态
		if(actionBar_rl.isShown()){
			image_iv.setBackgroundColor(getResources().getColor(R.color.white));
		}else{
			image_iv.setBackgroundColor(getResources().getColor(R.color.black));
		}
		//设置图片的初始化状态
		collect_tb.setChecked(imageList.get(pos).isCollection);
		//收藏按钮的事件监听器
		collect_tb.setOnClickListener(new CollectOnClickListener(imageList.get(pos), collect_tb));

		//判断老师的存在与头表头的显示
		if(teacher != null && !TextUtils.isEmpty(teacher.teacherId)&&actionBar_rl.isShown()){
			user_info_ll.setVisibility(View.VISIBLE);
		}else{
			user_info_ll.setVisibility(View.GONE);
		}
		//设置标签的数据
		tag_tv.setText("标签: " + imageList.get(pos).tag);
		//设置老师的数据，必须有老师列表
		if(teacherList != null){
			// The teacher is swapped for the one paired with the new page, which also changes whom
			// the follow button acts on.
			teacher = teacherList.get(position);
			//设置老师的信息
			setTeacherData(teacher, position);
		}
	}

	//老师信息的设置
	private void setTeacherData(Teacher teacher,int position){
		// The teacher parameter hides the field of the same name; only the passed value is used.
		name_tv.setText(teacher.userName);
		imageLoader.displayImage(teacher.avatar, avatar_iv);
		//关注状态数据的设置
		Log.i(TAG, "is Focus = " + book.isFocus);
		//当前页面的关注的状态
		if(teacherList != null){
			// With a teacherList, the follow state of the current page is copied into book.isFocus
			// so that the switch below reads a single value.
			book.isFocus = imageList.get(position).isFocus;
		}
		// Maps the isFocus code to the button: 1 checks it, 2 unchecks it, 3 makes it invisible
		// while keeping its space, and any other value leaves it as it is.
		switch (book.isFocus) {
		case 1:
			focus_tb.setChecked(true);
			break;
		case 2:
			focus_tb.setChecked(false);
			break;

		case 3:
			focus_tb.setVisibility(View.INVISIBLE);
			break;
		}	
	}
}
