/*
 * Shows one user's profile page, in one of two modes: editable for the signed-in user, or
 * read-only with follow and private-message actions for anyone else. onCreate reads the "mid"
 * extra, and initView picks the info URL and wires the controls. Each onResume resets imageLoc and
 * fetches the User; fillUserCenterData then fills the labels, the follow button and the album
 * grid. Own-profile edits go through requestNetwork, while album uploads run from ImageCrop
 * through onActivityResult, getToken and onSucess into addImageView. imageUrlList, imageIdList,
 * imageMapOnFL and imageLoc are shared state that every image operation must keep in step.
 */
package com.garleria.student.ui.usercenter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.garleria.lib.utils.LogUtils;
import com.garleria.lib.view.FlowLayout;
import com.garleria.lib.volley.Response;
import com.garleria.student.R;
import com.garleria.student.app.YiKaoApplication;
import com.garleria.student.bean.Conditions;
import com.garleria.student.bean.Image;
import com.garleria.student.bean.User;
import com.garleria.student.easemob.activity.ChatActivity;
import com.garleria.student.support.ImageCrop;
import com.garleria.student.support.network.ArrayRequest;
import com.garleria.student.support.network.ObjectRequest;
import com.garleria.student.support.network.RequestUtils;
import com.garleria.student.support.utils.DatePickDialogUtil;
import com.garleria.student.support.utils.DialogTools;
import com.garleria.student.support.utils.QiNiuUploadUtils;
import com.garleria.student.support.utils.UrlConstants;
import com.garleria.student.support.utils.Util;
import com.garleria.student.ui.base.BaseActivity;
import com.garleria.student.ui.customui.RoundAngleAvatarImageView;
import com.garleria.student.ui.global.GesImage;
import com.garleria.student.ui.global.LargeImagesActivity;
import com.garleria.student.ui.group.MyGroupActivity;
import com.garleria.student.ui.lesson.BindNumberActivity;
import com.garleria.student.ui.messagev7.MyThemeActivity;
import com.garleria.student.ui.usercenter.school.ProvinceListActivity;
import com.garleria.student.ui.view.ImageTextView;
import com.garleria.student.ui.view.YiKaoScrollView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * 他人用户个人中心页面
 */
public class OtherUserCenterActivity extends BaseActivity implements View.OnClickListener, 
                                                                        QiNiuUploadUtils.QiniuUploadUitlsListener, YiKaoScrollView.ScrollViewListener {
	private static final String TAG = "OtherUserCenterActivity";
	private ImageView back_iv;
	private ImageView back2_iv;
	private ImageView avatar_iv;
	private TextView name_tv;
	private TextView birthday;
	private TextView area_other_new_user_center_tv;
	private RelativeLayout actionBar_rl;
	private RelativeLayout top_rl;
	private FlowLayout image_fl;
	private ImageView add_iv;
	private LinearLayout ask_ll;
	private TextView ask_tv;
	private LinearLayout chat_ll;
	private TextView chat_tv;
	private LinearLayout group_ll;
	private TextView group_tv;
	private TextView name_edit_tv;
	private TextView gender_tv;
	private TextView birth_tv;
	private TextView school_tv;
	private TextView grade_tv;
	private TextView major_tv;
	private TextView sign_tv;
	private ImageTextView focus_itv;
	private ImageTextView letter_itv;
	/**
	 * Hold the first-level major chosen in the major dialog so the nested second-level listener
	 * can send it and store it after the outer dialog closes.
	 */
	private int alreadyMajorId;
	private String alreadyMajorName;
	/**
	 * The profile owner's id from the "mid" extra. It is compared with
	 * YiKaoApplication.getUserId_2() throughout to decide between own-profile and other-user
	 * behaviour.
	 */
	private String userId;
	/**
	 * These three lists are filled together by initImageList, so index i in each refers to the
	 * same inflated frame and its two child views; each holds eight entries.
	 */
	private List<RoundAngleAvatarImageView> imageList = new ArrayList<RoundAngleAvatarImageView>();
	private List<ImageView> avatarImageList = new ArrayList<ImageView>();
	private List<FrameLayout> layoutList = new ArrayList<FrameLayout>();
	/**
	 * Maps each frame to its current index in imageUrlList and imageIdList. The click handler
	 * reads it to know which image was tapped, and removeImageView shifts the values above a
	 * removed index down by one.
	 */
	private Map<FrameLayout, Integer> imageMapOnFL = new HashMap<FrameLayout, Integer>();
	/**
	 * URLs and ids of the album images, kept in parallel in display order. Index 0 is the avatar
	 * position: deletion is refused there, and set-as-avatar moves an entry to it.
	 */
	private List<String> imageUrlList = new ArrayList<String>();
	private List<Integer> imageIdList = new ArrayList<Integer>();
	private Resources resources;
	private QiNiuUploadUtils qiNiuUploadUtils;
	/**
	 * Side length in pixels of each square album thumbnail and of the add button, sized so four
	 * fit in a row.
	 */
	private int imageWidth;
	private ImageCrop imageCrop;
	/**
	 * Next free frame and flow-layout position, which equals the number of images placed so far.
	 * addImageView relies on it matching imageUrlList.size() before each call.
	 */
	private int imageLoc;
	/**
	 * Last loaded profile. It stays null until the first successful info response, so handlers
	 * that read it depend on that load having finished.
	 */
	private User user;
	/**
	 * Scroll offset in pixels past which the compact action bar replaces the floating back button.
	 */
	private int topHeight;
	private String constellation;
	private String birthDate;
	/**
	 * Built once in initView from either the own-profile or the other-user endpoint, then reused
	 * by every reload.
	 */
	private String userInfoUrl;
	@ViewInject(R.id.phone_other_new_user_center_tv)
	private TextView phone_other_new_user_center_tv;
	@ViewInject(R.id.phone_layout)
	private View phone_layout;
	private YiKaoScrollView parent_sv;

	/**
	 * Delegates entirely to StudentDetailActivityV2.newCommunicationIntent, passing the id through
	 * unchanged.
	 */
	public static Intent newIntent(String id) {
		Intent intent = StudentDetailActivityV2.newCommunicationIntent(id);
		return intent;
	}

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_other_new_user_center);
		
		resources = getResources();
		imageCrop = new ImageCrop(this);
		qiNiuUploadUtils = QiNiuUploadUtils.getInstance(this);
		// Takes 25dp off the screen width and divides by four, since each thumbnail carries a 5dp
		// left margin. Example: a 1080px screen at density 3 gives (1080 - 75) / 4 = 251px per
		// thumbnail.
		imageWidth = (Util.getScreenWidth(this) - Util.dip2px(this, 25)) / 4;
		userId = getIntent().getStringExtra("mid");
		// With an empty id, view injection and initView are both skipped.
		if(!TextUtils.isEmpty(userId)) {

			// Fills the @ViewInject fields (the phone row and phone label). It must run before
			// initView, which hides phone_layout, and before registerListenerEvent, which uses the
			// phone label.
			ViewUtils.inject(this);
			initView();
		}

	}

	/**
	 * 初始化view
	 */
	private void initView() {
		parent_sv = (YiKaoScrollView) findViewById(R.id.parent_other_new_user_center_sv);
		parent_sv.setScrollViewListener(this);
		back_iv = (ImageView) findViewById(R.id.back_other_new_user_center_iv);
		back2_iv = (ImageView) findViewById(R.id.back2_other_new_user_center_iv);
		avatar_iv = (ImageView) findViewById(R.id.avatar_other_new_user_center_iv);
		name_tv = (TextView) findViewById(R.id.name_other_new_user_center_tv);
		birthday = (TextView) findViewById(R.id.birthday);
		area_other_new_user_center_tv = (TextView) findViewById(R.id.area_other_new_user_center_tv);
		actionBar_rl = (RelativeLayout) findViewById(R.id.action_bar_other_new_user_center_ib);
		top_rl = (RelativeLayout) findViewById(R.id.top_other_new_user_center_rl);
		// A view keeps only one click listener, so the finish listener set further down replaces
		// this one for back_iv.
		back_iv.setOnClickListener(this);
		avatar_iv.setOnClickListener(this);
		image_fl= (FlowLayout) findViewById(R.id.image_other_new_user_info_fl);
		add_iv = (ImageView) findViewById(R.id.add_image_other_new_user_info_iv);
		add_iv.setOnClickListener(this);
		ask_ll= (LinearLayout) findViewById(R.id.ask_other_new_user_info_ll);
		ask_tv = (TextView) findViewById(R.id.num_ask_other_new_user_info_tv);
		chat_ll= (LinearLayout) findViewById(R.id.chat_other_new_user_info_ll);
		chat_tv = (TextView) findViewById(R.id.num_chat_other_new_user_info_tv);
		group_ll = (LinearLayout) findViewById(R.id.group_other_new_user_info_ll);
		group_tv = (TextView) findViewById(R.id.group_chat_other_new_user_info_tv);
		ask_ll.setOnClickListener(this);
		chat_ll.setOnClickListener(this);
		group_ll.setOnClickListener(this);
		name_edit_tv = (TextView) findViewById(R.id.name2_other_new_user_center_tv);
		gender_tv = (TextView) findViewById(R.id.gender_other_new_user_center_tv);
		birth_tv = (TextView) findViewById(R.id.birth_other_new_user_center_tv);
		school_tv = (TextView) findViewById(R.id.school_other_new_user_center_tv);
		grade_tv = (TextView) findViewById(R.id.grade_other_new_user_center_tv);
		major_tv = (TextView) findViewById(R.id.major_other_new_user_center_tv);
		sign_tv = (TextView) findViewById(R.id.sign_other_new_user_center_tv);
		focus_itv = (ImageTextView) findViewById(R.id.focus_other_new_user_center_itv);
		letter_itv = (ImageTextView) findViewById(R.id.letter_other_new_user_center_itv);
		focus_itv.setOnClickListener(this);
		letter_itv.setOnClickListener(this);

		back_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		back2_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Uses the layout-param heights in pixels. Example: a 600px header and a 150px bar give
		// 450, so the bar appears once the scroll offset passes 450.
		topHeight = top_rl.getLayoutParams().height - actionBar_rl.getLayoutParams().height;
		LogUtils.showInfoLog(TAG, "top height = " + topHeight);
		// Teachers get no private-message button.
		if(YiKaoApplication.isTeacher()) {
			letter_itv.setVisibility(View.GONE);
		}
		// On the own profile, the editable labels get listeners and the exchange and note sections
		// are hidden. Otherwise the add button and phone row are hidden and the birthday caption
		// reads 年龄, because fillUserCenterData shows age to other users.
		if(userId.equals(YiKaoApplication.getUserId_2())){
			registerListenerEvent();
			((View)findViewById(R.id.exchangeWithOther)).setVisibility(View.GONE);
			((View)findViewById(R.id.note_other_new_user_info_ll)).setVisibility(View.GONE);
			userInfoUrl = UrlConstants.GET_USER_INFO_V9 + "&id=" + YiKaoApplication.getUserId_2() + "&mid=" + userId;
		} else {
			add_iv.setVisibility(View.GONE);
			userInfoUrl = UrlConstants.OTHER_USER_INFO_V9 + "&id=" + YiKaoApplication.getUserId_2() + "&mid=" + userId;
			phone_layout.setVisibility(View.GONE);
			birthday.setText("年龄");
		}
		// Gives the add button the thumbnail size, then builds the reusable image frames.
		setAddImageSize(add_iv);
		initImageList();
	}

	/**
	 * 注册事件监听器
	 */
	private void registerListenerEvent() {
		// Only the own profile calls this, so on other users' pages these labels stay inert and
		// never reach the edit cases in onClick.
		name_edit_tv.setOnClickListener(this);
		gender_tv.setOnClickListener(this);
		birth_tv.setOnClickListener(this);
		school_tv.setOnClickListener(this);
		grade_tv.setOnClickListener(this);
		major_tv.setOnClickListener(this);
		sign_tv.setOnClickListener(this);
		phone_other_new_user_center_tv.setOnClickListener(this);
		area_other_new_user_center_tv.setOnClickListener(this);
	}

	/**
	 * 初始化添加的头像控件列表,最多8个
	 */
	private void initImageList() {
		// Eight frames are created once and reused across reloads. None is attached here;
		// addImageView and addRecycleImageView insert them into image_fl.
		for(int i = 0; i < 8; i++) {
			final FrameLayout view = createImageLayout();
			RoundAngleAvatarImageView imageView = (RoundAngleAvatarImageView) view.findViewById(R.id.image_item_other_user_center_iv);
			ImageView avatarView = (ImageView) view.findViewById(R.id.icon_item_other_user_center_iv);
			imageList.add(imageView);
			avatarImageList.add(avatarView);
			layoutList.add(view);
			// Only frame 0 shows the icon, marking whichever image sits in the avatar position.
			if(i == 0) {
				avatarView.setVisibility(View.VISIBLE);
			} else {
				avatarView.setVisibility(View.INVISIBLE);
			}
			setImageSize(imageView);
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Looks up the frame's current list index rather than its place in layoutList,
					// so a tap still hits the right image after deletions shift indices. The own
					// profile opens the action dialog; other users open the viewer at that index.
					int imageTag = imageMapOnFL.get(view);
					if(userId.equals(YiKaoApplication.getUserId_2())) {
						//点击图片以后进行操作

						showImageChioceDialog(imageTag);
					} else {
						//点击图片以后进入大图浏览
						Intent intent = LargeImagesActivity.newIntent(user.imageList, imageTag);
						startActivity(intent);
					}

				}
			});
		}
	}
	
	private void setImageSize(ImageView imageView) {
		// The image sits inside a FrameLayout, so it gets FrameLayout params; the add button
		// further down is a direct child of the flow layout and needs FlowLayout params with the
		// same size and margins to line up.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(imageWidth, imageWidth);
		params.setMargins(Util.dip2px(this, 5), Util.dip2px(this, 10), 0, 0);
		imageView.setLayoutParams(params);
	}

	private void setAddImageSize(ImageView imageView) {
		FlowLayout.LayoutParams params = new FlowLayout.LayoutParams(imageWidth, imageWidth);
		params.setMargins(Util.dip2px(this, 5), Util.dip2px(this, 10), 0, 0);
		imageView.setLayoutParams(params);
	}
	
	/**
	 * 创建显示图片FrameLayout
	 * @return 返回FrameLayout
	 */
	private FrameLayout createImageLayout() {
		// Inflated against parent_sv only to obtain layout params and not attached (false).
		// Attachment happens when the frame is added to image_fl.
		FrameLayout view = ((FrameLayout) LayoutInflater.from(this).inflate(R.layout.item_activity_other_user_center, parent_sv, false));
		return view;
	}

	/**
	 * 添加图片控件
	 * @param imageUrl 图片的url
	 */
	private void addImageView(String imageUrl, int imageId) {
		// Detaches the frame first so that one still attached from an earlier load is not added
		// twice, since adding a view that already has a parent throws. The new URL is appended
		// before get(imageLoc) reads it, which works only while imageLoc equals the old list size
		// and stays below eight.
		FrameLayout view = layoutList.get(imageLoc);
		view.setTag(imageLoc);
		image_fl.removeView(view);
		image_fl.addView(view, imageLoc);
		imageMapOnFL.put(view, imageLoc);
		imageUrlList.add(imageUrl);
		imageIdList.add(imageId);
		imageLoader.displayImage(imageUrlList.get(imageLoc), imageList.get(imageLoc));
		imageLoc++;

		showAddImageView();
	}
	
	/**
	 * 按imageUrlList中已有的url重新添加图片控件
	 * @param imageUrl 图片的url
	 * @param imageId 图片id
	 */
	private void addRecycleImageView(String imageUrl, int imageId) {
		// Unlike addImageView, this appends nothing to the lists and reads the URL already stored
		// at imageLoc; its parameters are only logged. It does not detach first, relying on
		// resetImageView having cleared image_fl.
		LogUtils.showInfoLog(TAG, "url=" + imageUrl + ", imageId=" + imageId + ",imageLoc=" + imageLoc);
		FrameLayout view = layoutList.get(imageLoc);
		view.setTag(imageLoc);
		image_fl.addView(view, imageLoc);
		imageMapOnFL.put(view, imageLoc);
		imageLoader.displayImage(imageUrlList.get(imageLoc), imageList.get(imageLoc));
		imageLoc++;
	}
	
	/**
	 * 移除图片控件
	 * @param index 要移除的图片位置
	 */
	private void removeImageView(int index) {
		// index is a list index and also a child position, because images occupy image_fl
		// positions 0..n-1 ahead of add_iv. Example: with images at 0, 1 and 2, removing 1
		// detaches that child and remaps the frame holding 2 to 1.
		LogUtils.showInfoLog(TAG, "image loc = " + imageLoc);
		//移除指定位置的view
		image_fl.removeViewAt(index);
		//移除指定位置之后image的url,并更新其它图片在流布局中的位置
		imageUrlList.remove(index);
		imageIdList.remove(index);
		imageLoc--;
		Set<FrameLayout> keySet = imageMapOnFL.keySet();
		// The loop iterates over an array snapshot of the keys while put rewrites values for
		// existing keys.
		Object[] frameLayouts = keySet.toArray();
		int value;
		for(int i = 0; i < frameLayouts.length; i++) {
			value = imageMapOnFL.get(frameLayouts[i]);
			if(value > index) {
				imageMapOnFL.put((FrameLayout)frameLayouts[i], value - 1);
			}
		}

		LogUtils.showInfoLog(TAG, "image url size = " + imageUrlList.size());
		showAddImageView();
	}

	/**
	 * 从新布局图片控件，将imageUrlList按顺序添加
	 */
	private void resetImageView() {
		// Clears image_fl and puts add_iv back first; each frame is then inserted at imageLoc,
		// which places the images ahead of the add button. It runs after set-as-avatar reorders
		// the lists.
		image_fl.removeAllViewsInLayout();
		image_fl.addView(add_iv);
		imageLoc = 0;
		for(int i = 0; i < imageUrlList.size(); i++) {
			LogUtils.showInfoLog(TAG, "addImageView index=" + i);
			addRecycleImageView(imageUrlList.get(i), imageIdList.get(i));
		}
		showAddImageView();
	}

	/**
	 * 判断是否显示图片添加icon。
	 */
	private void showAddImageView() {
		// Applies only to the own profile. Eight images fill every frame, so the add button hides
		// once the list holds more than seven.
		if(userId.equals(YiKaoApplication.getUserId_2())) {
			//当大于7的时候就不显示图标
			if(imageUrlList.size() > 7) {
				add_iv.setVisibility(View.GONE);
			} else {
				add_iv.setVisibility(View.VISIBLE);
			}
		}

	}
	
	/**
	 * 注意图片点击事件之后需要做的操作
	 * @param imageTag
	 */
	private void showImageChioceDialog(final int imageTag) {
		// Item order must match imageOperation: 0 views the image, 1 sets it as avatar, 2 deletes
		// it.
		String[] avatarImageChioce = resources.getStringArray(R.array.image_choose_avatar_user_center);
		resources.getStringArray(R.array.image_choose_user_center);
		AlertDialog.Builder builder = DialogTools.getAlertDialog(this, avatarImageChioce, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				imageOperation(which, imageTag);
			}
		});
		builder.create().show();
	}
	
	/**
	 * 图片操作
	 * @param which 点击选择的item位置
	 * @param imageTag 点击的图片标记符
	 */
	private void imageOperation(int which, int imageTag) {
		// imageTag is the list index of the tapped image. The second argument to
		// requestNetworkAboutAvatar selects the follow-up step: 0 reorders, 1 removes. Case 2
		// refuses index 0 because that slot is the avatar.
		switch(which) {
			case 0:
				Intent intent = LargeImagesActivity.newIntent(LargeImagesActivity.imageUrlConvertArrayList(imageUrlList), imageTag);
				startActivity(intent);
				break;
			case 1:
				requestNetworkAboutAvatar(UrlConstants.SETTING_AVATAR + "&id=" + imageIdList.get(imageTag) + "&pic=" + imageUrlList.get(imageTag), 0, imageTag);
				break;
			case 2:
				if(imageTag == 0) {
					//头像不能删除
					toast("不能删除头像");
				} else {
					requestNetworkAboutAvatar(UrlConstants.DEL_AVATAR + "&id=" + imageIdList.get(imageTag), 1, imageTag);
				}
				break;
		}
	}
	
	/**
	 * 获取用户基本资料
	 */
	private void getUserInfoData() {
		// A null response only dismisses the dialog and leaves the previous user and views in
		// place.
		showLoadingDialog();
		ObjectRequest<User> request = new ObjectRequest<User>(userInfoUrl, new Response.Listener<User>() {
			@Override
			public void onResponse(User response) {
				dismissLoadingDialog();
				if(response != null) {
					user = response;
					fillUserCenterData();
				}
			}
		}, new TypeToken<User>(){}.getType());
		queue.add(request);
		queue.start();
	}
	
	/**
	 * 填装用户资料
	 */
	private void fillUserCenterData() {
		// Labels come first, then gender, grade and birth. Birth parsing is wrapped in try/catch
		// so that a failure there still lets the follow state and images be filled.
		phone_other_new_user_center_tv.setText(user.phone);
		imageLoader.displayImage(user.avatarUrl, avatar_iv);
		name_tv.setText(user.userName);
		ask_tv.setText(String.valueOf(user.askCount));
		chat_tv.setText(String.valueOf(user.chatCount));
		group_tv.setText("" + user.groupNum);
		name_edit_tv.setText(user.userName);
		school_tv.setText(user.schoolName);
		major_tv.setText(user.ename + " " + user.dname);
		sign_tv.setText(user.sign);
		area_other_new_user_center_tv.setText(user.provincename + " " +  user.cityname);
		//性别处理
		switch(user.gender) {
			//女
			case 0:
				gender_tv.setText("女");
				break;
			//男
			case 1:
				gender_tv.setText("男");
				break;
			//保密
			case 2:
				gender_tv.setText("保密");
				break;
		}
		//年级
		String[] gradeName = resources.getStringArray(R.array.classes);
		// The grade is 1-based: grade 3 shows gradeName[2]. A value out of range leaves the label
		// unchanged.
		for(int i = 0; i < gradeName.length; i++) {
			if(user.grade - 1== i) {
				grade_tv.setText(gradeName[i]);
			}
		}
		
		//生日处理
		try {
			// A parse failure or a null birth string lands in the catch, which leaves birth_tv as
			// it was.
			Date birthDate = Util.converToDate(user.birth);
			String constellation = Util.getConstellationByDate(birthDate.getMonth(), birthDate.getDate());

			if (user.birth != null && constellation != null) {
				// Other users see the age field; the owner sees the date followed by the
				// constellation, the format showBirthChioceDialog parses back.
				if(!userId.equals(YiKaoApplication.getUserId_2())){
					birth_tv.setText(user.age);
				} else {
					birth_tv.setText(user.birth + " " + constellation);
				}
				
			} else {
				birth_tv.setText("");
			}
		} catch (Exception e) { 
			e.printStackTrace(); 
		} 
		
		settingFocusStatus();
		showImageList();
	}
	
	/**
	 * 显示图片
	 */
	private void showImageList() {
		// Every image goes through addImageView, which places it at imageLoc, so imageLoc and the
		// lists are reset together before each load.
		imageLoc = 0;
		// Clearing the lists together with imageLoc keeps addImageView's rule that imageLoc equals
		// the list size.
		imageUrlList.clear();
		imageIdList.clear();
		for(Image image : user.imageList) {
			addImageView(image.thumbPic, image.id);
		}
		// Hides the add button once eight or more images are loaded; on other users' pages it is
		// already hidden.
		if(user.imageList.size() >= 8) {
			add_iv.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置关注图标样式状态
	 */
	private void settingFocusStatus() {
		//是否关注(1：已关注 2：未关注)
		switch(user.isFocus) {
			case 1:
				changeToAlreadyFocusBtn();
				break;
			case 2:
				changeToUnfocusBtn();
				break;
		}
	}
	
	/**
	 * 切换到已关注的按钮
	 */
	private void changeToAlreadyFocusBtn() {
		focus_itv.setText("已关注");
		focus_itv.setImageResource(R.drawable.activity_focus_icon);
	}
	
	/**
	 * 切换到未关注的按钮
	 */
	private void changeToUnfocusBtn() {
		focus_itv.setText("加关注");
		focus_itv.setImageResource(R.drawable.activity_unfocus_icon);
	}
	
	/**
	 * 关注网络请求
	 * @param url 请求地址
	 * @param index 0：加关注 1：取消关注
	 */
	private void focus(String url, final int index) {
		// index 0 follows and index 1 unfollows. On success, both the button and user.isFocus are
		// updated so the next tap sends the opposite request; a failed response changes nothing.
		showLoadingDialog();
		RequestUtils.requesGet(url, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				dismissLoadingDialog();
				if(response != null && response.optBoolean("success")) {
					if(index == 0) {
						toast("关注成功");
						changeToAlreadyFocusBtn();
						user.isFocus = 1;
					} else if(index == 1) {
						toast("取消关注");
						changeToUnfocusBtn();
						user.isFocus = 2;
					}
				} 
			}
		}, null);
	}

	
	/**
	 * 选择专业
	 */
	private void showMajorChioceDialog() {
		// The name and id arrays are parallel by position. Picking a category queries its
		// sub-directions (level 3) from the local database and opens a second dialog; picking one
		// sends both ids with index 3 and stores the names and ids in YiKaoApplication without
		// waiting for the reply.
		final String[] majorName = this.resources.getStringArray(R.array.major_name);
		final int[] majorId = this.resources.getIntArray(R.array.major_id);
		AlertDialog.Builder builder = DialogTools.getAlertDialog(this, majorName, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				alreadyMajorName = majorName[which];
				major_tv.setText(alreadyMajorName);
				alreadyMajorId = majorId[which];
				final List<Conditions> lists = courseCategoryDBTask.query(alreadyMajorId, 3);
				String[] majorChildName = new String[lists.size()];
				for (int i = 0; i < majorChildName.length; i++) {
					majorChildName[i] = lists.get(i).ename;
				}
				DialogTools.getAlertDialog(mContext, majorChildName, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						requestNetwork("&category=" + alreadyMajorId + "&direction=" + lists.get(which).id, 3);
						major_tv.append(" " + lists.get(which).ename);
						YiKaoApplication.putMajorInfo(alreadyMajorName, alreadyMajorId);
						YiKaoApplication.putSecondMajorName(lists.get(which).ename);
						YiKaoApplication.putSecondMajorId(lists.get(which).id);
					}
				}).create().show();
			}
		});
		builder.create().show();
	}

	/**
	 * 性别选择
	 */
	private void showGenderChioceDialog() {
		// Sends the position plus one as the sex value; for example 保密 at position 2 sends 3.
		// Index 0 has no follow-up in saveAfterRequestNetwork.
		final String[] items = {"女", "男", "保密"};
		AlertDialog.Builder builder = DialogTools.getAlertDialog(this, items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				gender_tv.setText(items[which]);
				dialog.dismiss();
				requestNetwork("&sex=" + (which + 1), 0);
			}
		});
		builder.create().show();
	}
	
	/**
	 * 年级选择
	 */
	private void showGradeChioceDialog() {
		// Sends position plus one, matching the 1-based grade that fillUserCenterData reads back.
		final String[] gradeName = resources.getStringArray(R.array.classes);
		BaseAdapter adapter = new GradeAdapter(this, R.layout.item_dialog_grade, gradeName);
		Dialog dialog = DialogTools.getGridDialog(this, "请选择年级", adapter, new DialogTools.DialogOnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				grade_tv.setText(gradeName[position]);
				requestNetwork("&grade=" + (position + 1), 2);
			}
		});
		dialog.show();
	}
	
	/**
	 * super is given no items, so getCount is overridden to report the array length. getView
	 * inflates a fresh row each time instead of reusing convertView.
	 */
	private class GradeAdapter extends ArrayAdapter<String> {
		Context context;
		String[] gradeName;
		int resource;
		
		public GradeAdapter(Context context, int resource, String[] gradeName) {
			super(context, resource);
			this.resource = resource;
			this.context = context;
			this.gradeName = gradeName;
		}
		
		@Override
		public int getCount() {
			return gradeName.length;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = LayoutInflater.from(context).inflate(resource, parent, false);
			TextView item_tv = (TextView) view.findViewById(R.id.name_item_dialog_grade_tv);
			item_tv.setText(gradeName[position]);
			return view;
		}
	}
	
	/**
	 * 生日选择
	 */
	private void showBirthChioceDialog() {
		// An empty label yields today's year, the 1-based month (Calendar.MONTH counts from zero),
		// and the day minus one. Otherwise it parses "yyyy-MM-dd " up to the first space:
		// "2000-05-17 金牛座" gives 2000, 5 and 17. On a parse error, the values read before it are
		// kept and the rest stay 0.
		String dateTime = birth_tv.getText().toString();
		int year = 0;
		int month = 0;
		int day = 0;
		if(TextUtils.isEmpty(dateTime)) {
			Calendar calendar = new GregorianCalendar();
			if(year == 0) {
				year = calendar.get(Calendar.YEAR);
				month = calendar.get(Calendar.MONTH) + 1;
				day = calendar.get(Calendar.DAY_OF_MONTH) - 1;
			}
		} else {
			try {
				year = Integer.parseInt(dateTime.substring(0, 4));
				month = Integer.parseInt(dateTime.substring(dateTime.indexOf("-") + 1, dateTime.lastIndexOf("-")));
				day = Integer.parseInt(dateTime.substring(dateTime.lastIndexOf("-") + 1, dateTime.indexOf(" ")));
			} catch(Exception e) {}
		}

		DatePickDialogUtil datePickDialogUtil = new DatePickDialogUtil(this, year + "年" + month + "月" + day + "日");
		// The picker writes into birth_tv and sends the "&birthday=" parameter with operation
		// index 4.
		datePickDialogUtil.dateTimePicKDialog(birth_tv, "&birthday=", 4);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A Conditions extra arriving here is treated as the chosen school: its name is shown and
		// its id is sent with index 1.
		Conditions conditions = (Conditions) intent.getSerializableExtra("conditions");
		if(conditions != null) {
			school_tv.setText(conditions.ename);
			requestNetwork("&school=" + conditions.id, 1);
		}
	}
	
	/**
	 * 网络请求
	 * @param param 用来区分一个地址拼接不同的参数
	 * @param index 用来区分要完成的操作
	 */
	public void requestNetwork(String param, final int index) {
		// Always edits the signed-in user (mid from getUserId_2). Callers update the label before
		// sending, and a failed reply leaves that label as is. Success shows a toast and runs the
		// index-specific follow-up.
		showLoadingDialog();
		RequestUtils.requesGet(UrlConstants.EDID_USER_INFO + "&mid=" + YiKaoApplication.getUserId_2() + param, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				dismissLoadingDialog();
				if(response != null && response.optBoolean("success") ) {
					toast("操作成功");
					saveAfterRequestNetwork(index);
				} 
			}
		}, null);
	}
	
	/**
	 * 缓存操作
	 * @param index 调用
	 */
	private void saveAfterRequestNetwork(int index) {
		// Only the major change (3) has a follow-up: it broadcasts a refresh action and reloads
		// the training-type categories.
		switch(index) {
			case 3:
				Intent intent = new Intent();
				intent.setAction("com.garleria.student.action.refreshCenterAsk");
				sendBroadcast(intent);
				getTrainingTypeCategoryData();
				break;
		}
	}
	
	/**
	 * 专业类别更换时需要更新题目类型资料
	 */
	private void getTrainingTypeCategoryData() {
		// Keyed by the category stored in YiKaoApplication. On a non-null reply, the table is
		// cleaned and then refilled, so it holds only the latest list; a null reply keeps the old
		// rows.
		ArrayRequest<ArrayList<Conditions>> request = new ArrayRequest<ArrayList<Conditions>>(UrlConstants.TRAINING_TYPE_CATEGORY + "&eid=" + YiKaoApplication.getMajorCategory(), new Response.Listener<ArrayList<Conditions>>() {
			@Override
			public void onResponse(ArrayList<Conditions> response) {
				if(response != null) {
					courseCategoryDBTask.clean("training_type_category");
					courseCategoryDBTask.insert("training_type_category", response);
				} 
			}
		}, new TypeToken<ArrayList<Conditions>>(){}.getType());
		queue.add(request);
		queue.start();
	}
	
	/**
	 * 网络请求
	 * @param param 用来区分一个地址拼接不同的参数
	 * @param index 用来区分要完成的操作
	 */
	private void requestNetworkAboutAvatar(String param, final int index, final int imageLoc) {
		// The imageLoc parameter shadows the field and names the tapped list index. For
		// set-avatar, the entry is moved to the front and the grid is rebuilt: [a, b, c] with c
		// chosen becomes [c, a, b]. For delete, only that entry is removed.
		showLoadingDialog();
		RequestUtils.requesGet(param + "&mid=" + YiKaoApplication.getUserId_2(), new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				dismissLoadingDialog();
				if(response != null && response.optBoolean("success") ) {
					if(index == 0) {
						YiKaoApplication.setAvatarUrl(imageUrlList.get(imageLoc));
						imageLoader.displayImage(imageUrlList.get(imageLoc), avatar_iv);
						//将设置为头像的图片位置移到list的第一个
						Integer id = imageIdList.remove(imageLoc);
						imageIdList.add(0, id);
						String urlString = imageUrlList.remove(imageLoc);
						imageUrlList.add(0, urlString);
						LogUtils.showInfoLog(TAG, "imageUrlList.size=" + imageUrlList.size());
								
						resetImageView();
					} else if(index == 1) {
						//移除图片
						removeImageView(imageLoc);
					}
				} 
			}
		}, null);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 1001 (camera) and 1002 (gallery) hand the image to the cropper, 1003 with data requests
		// an upload token, and 4 and 5 apply text returned by InputUserInfoActivity to user and
		// the labels without sending a request here.
		super.onActivityResult(requestCode, resultCode, data);
		String result;
		switch(requestCode) {
			//拍照
			case 1001:
				if(resultCode == RESULT_OK) {
					Util.doCropCameraImage(imageCrop);
				}
				break;
			//从图库获取图片返回结果
			case 1002:
				if (resultCode == RESULT_OK &&  data != null) {
					Util.doCropPhotoImage(this, data.getData(), imageCrop);
				}
				break;
			case 1003:
				if(data != null) {
					qiNiuUploadUtils.getToken(QiNiuUploadUtils.GET_TOKEN_URL);
				}
				break;
				//输入姓名
			case 4:
				if(resultCode == RESULT_OK) {
					result = data.getStringExtra("input_name");
					user.userName = result;
					name_edit_tv.setText(result);
					name_tv.setText(result);
				}
				break;
				//输入签名
			case 5:
				if(resultCode == RESULT_OK) {
					result = data.getStringExtra("input_sign");
					user.sign = result;
					sign_tv.setText(result);
				}
				break;
		}
	}
	
	@Override
	public void onClick(View v) {
		// Several cases read user, which is filled only by the info response.
		Intent intent = null;
		switch(v.getId()) {
			//头像
			case R.id.avatar_other_new_user_center_iv:
				intent = GesImage.newIntent(user.avatarUrl);
				startActivity(intent);
				break;
			//添加相册图片
			case R.id.add_image_other_new_user_info_iv:
				imageCrop.showDialog("选择图片来源");
				break;
			//我的提问
			case R.id.ask_other_new_user_info_ll:
				intent = StudentQuizActivity.newIntent(userId);
				startActivity(intent);
				break;
			//我的聊吧
			case R.id.chat_other_new_user_info_ll:
				intent = MyThemeActivity.getIntent(this, "com.garleria.student.ui.messagev7.MyThemeFragment",
						UrlConstants.OTHER_THEME + "&uid=" + user.id, true, user.userName);
				startActivity(intent);
				break;
			//我的圈子
			case R.id.group_other_new_user_info_ll:
				startActivity(MyGroupActivity.getInstance(mContext, userId, user.userName));
				break;
			//名字
			case R.id.name2_other_new_user_center_tv:
				// Request code 4 is the one onActivityResult matches for the name result.
				intent = InputUserInfoActivity.newIntent(0);
				intent.putExtra("name", user.userName);
				startActivityForResult(intent, 4);
				break;
			//性别
			case R.id.gender_other_new_user_center_tv:
				showGenderChioceDialog();
				break;
			//生日
			case R.id.birth_other_new_user_center_tv:
				showBirthChioceDialog();
				break;
			//电话
			case R.id.phone_other_new_user_center_tv:
				startActivity(new Intent(mContext, BindNumberActivity.class));
				break;
			//学校
			case R.id.school_other_new_user_center_tv:
				intent = ProvinceListActivity.newIntent();
				startActivity(intent);
				break;
			//地区
			case R.id.area_other_new_user_center_tv:
				startActivity(ProvinceChooseActivity.getInstance(mContext));
				break;
			//年级
			case R.id.grade_other_new_user_center_tv:
				showGradeChioceDialog();
				break;
            //专业
			case R.id.major_other_new_user_center_tv:
				showMajorChioceDialog();
				break;
			//签名
			case R.id.sign_other_new_user_center_tv:
				// Uses request code 5 for the signature result, passing the current signature
				// under the "name" key.
				intent = InputUserInfoActivity.newIntent(1);
				intent.putExtra("name", user.sign);
				startActivityForResult(intent, 5);
				break;
			//关注
			case R.id.focus_other_new_user_center_itv:
				//判断用户登录状态
				if(user != null && Util.isLogin(this)) {
					LogUtils.showInfoLog(TAG, "is focus = " + user.isFocus);
					//是否关注(1：已关注 2：未关注)
					switch(user.isFocus) {
						case 1:
							focus(UrlConstants.DEL_FOCUS + "&id=" + YiKaoApplication.getUserId_2() + "&mid=" + user.id, 1);
							break;
						case 2:
							focus(UrlConstants.ADD_FOCUS + "&id=" + YiKaoApplication.getUserId_2() + "&mid=" + user.id, 0);
							break;
					}
				}
				
				break;
			//私信
			case R.id.letter_other_new_user_center_itv:
				// Opens a one-to-one chat, passing the profile id as the peer's username with the
				// loaded nickname and avatar.
				Intent intent1 = new Intent(this, ChatActivity.class);
                intent1.putExtra("chatType", 1);
                intent1.putExtra("extra_to_em_username", userId);
				intent1.putExtra("extra_to_nickname", user.userName);
				intent1.putExtra("extra_to_avatar", user.avatarUrl);
                startActivity(intent1);
				break;
		}
	}
	
	////////////上传图片七牛//////////

	@Override
	public void onSucess(String fileUrl, JSONObject jsonObject) {
		dismissLoadingDialog();
		LogUtils.showInfoLog(TAG, "upload success = " + jsonObject);
		// On success, imageLoc is set to the list size so addImageView appends the uploaded file
		// after the existing images.
		if (jsonObject.optBoolean("success")) {
			String imageUrl = jsonObject.optString("filename");
			int imageId = jsonObject.optInt("fileID");
			imageLoc = imageUrlList.size();
			addImageView(imageUrl, imageId);
		}
	}

	@Override
	public void onError(int errorCode, String msg) {
		dismissLoadingDialog();
	}

	@Override
	public void onProgress(int progress) {

	}

	@Override
	public void onCancel() {
		dismissLoadingDialog();
	}

	@Override
	public void getToken(JSONObject jsonObject) {
		// Starts the upload with the token from "data" and shows the loading dialog, which
		// onSucess, onError and onCancel dismiss.
		if (jsonObject != null && jsonObject.optBoolean("success")) {
			showLoadingDialog();
			qiNiuUploadUtils.uploadFile(8, jsonObject.optString("data"));
		}
	}

	@Override
	public void onScrollChanged(ScrollView scrollView, int x, int y,
			int oldX, int oldY) {
		// Swaps the floating back button for the action bar once the scroll passes topHeight, and
		// swaps back below it.
		if(y > topHeight) {
			actionBar_rl.setVisibility(View.VISIBLE);
			back_iv.setVisibility(View.INVISIBLE);
		} else {
			actionBar_rl.setVisibility(View.INVISIBLE);
			back_iv.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
        // Resets the slot counter and reloads the profile on every resume, so changes made on
        // other screens show up when returning here.
        imageLoc = 0;
        getUserInfoData();
	}
}
