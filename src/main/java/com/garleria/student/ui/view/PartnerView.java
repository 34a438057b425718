/*
 * Renders one list row for either a person (fan or followed user) or a student group, filling the
 * avatar, name and description, plus either a follow toggle or the group manager's name, from a
 * bean. A fan's follow state is mirrored into a content provider row keyed by the current user id
 * joined to the partner id. That row is created when the row is first shown, rewritten after a
 * successful follow or unfollow request, and re-read by a ContentObserver so rows showing the same
 * partner can refresh. Every constructor and bean setter ends in initData, which picks the layout
 * by type and then fills it from whichever bean is set.
 */
package com.garleria.student.ui.view;

import android.content.ContentValues;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garleria.lib.volley.Response;
import com.garleria.lib.volley.VolleyError;
import com.garleria.student.R;
import com.garleria.student.app.YiKaoApplication;
import com.garleria.student.bean.FanAndFollow;
import com.garleria.student.bean.GroupBean;
import com.garleria.student.support.network.RequestUtils;
import com.garleria.student.support.utils.DialogTools;
import com.garleria.student.support.utils.UrlConstants;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 + 小伙伴界面抽出的一个类，用以显示小伙伴或者班级中的每个item
 */
public class PartnerView extends LinearLayout {
	private ImageView iv_avatar;// 头像
	private ImageView iv_sex;// 性别
	private TextView tv_name;// 名字
	private TextView tv_content;// 情况描述
	private TextView tv_manager;// 学生小伙伴的群管理
	private ImageView iv_focus;// 关注状态的icon
	private TextView tv_focus;// 关注状态的文字描述
	private LinearLayout ll_focus;// 关注状态
	
	/**
	 * Created only by the FanAndFollow constructor; it stays null for the other constructors, so
	 * attach and detach skip observer registration for those rows.
	 */
	private MyObserver myObserver;

	public static final int FAN = 1;
	public static final int FOLLOW = 2;
	/**
	 * Private, so outside code reaches group mode through the GroupBean constructor or by passing
	 * the plain int 3 to setType.
	 */
	private static final int GROUP = 3;
	private int type = FAN;// 1 粉丝 2 关注 3 学生小伙伴的群

	private FanAndFollow fanAndFollow;
	private GroupBean groupBean;
	private LoadingDialog loadingDialog;

	/**
	 * Three endpoints on one authority: query reads a row's isFocus, add inserts a missing row,
	 * and update both rewrites a row and is the URI the observer listens on.
	 */
	private Uri queryUri = Uri.parse("content://com.yikaojiuguo.student.focus/query");
	private Uri updateUri = Uri.parse("content://com.yikaojiuguo.student.focus/update");
	private Uri insertuUri = Uri.parse("content://com.yikaojiuguo.student.focus/add");
	
	/**
	 * Set by every constructor; only the bean constructor registers the observer.
	 */
	private Context context;

	private ImageLoader imageLoader;

	public PartnerView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PartnerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		loadingDialog = LoadingDialog.getInstance(context);
		imageLoader = YiKaoApplication.getImageLoaderInstance();
		initView();
	}

	/**
	 * Registers the observer first. For FAN rows it then inserts a provider row holding the bean's
	 * current isFocus, but only when a query for the identity finds none, so a state already
	 * stored is kept. Example: user id "7" and partner id 15 give the identity "715".
	 */
	public PartnerView(Context context, FanAndFollow fanAndFollow, int type) {
		super(context);
		this.type = type;
		
		// Handler() binds to the calling thread's looper, normally the UI thread, so onChange can
		// update views.
		myObserver = new MyObserver(new Handler());
		context.getContentResolver().registerContentObserver(updateUri, true, myObserver);
		
		if (type  == FAN) {
			Cursor cursor = context.getContentResolver().query(queryUri, new String[]{"isFocus"}, "identity=?", new String[]{YiKaoApplication.getUserId_2() + fanAndFollow.id}, null);
			if (!cursor.moveToFirst()) {
				ContentValues values = new ContentValues();
				values.put("identity", YiKaoApplication.getUserId_2() + fanAndFollow.id);
				values.put("isFocus", fanAndFollow.isFocus);
				context.getContentResolver().insert(insertuUri, values);
			}
			cursor.close();
		}
		
		this.fanAndFollow = fanAndFollow;
		this.context = context;
		loadingDialog = LoadingDialog.getInstance(context);
		imageLoader = YiKaoApplication.getImageLoaderInstance();
		initView();
	}

	public PartnerView(Context context, GroupBean groupBean) {
		super(context);
		type = GROUP;
		this.groupBean = groupBean;
		this.context = context;
		loadingDialog = LoadingDialog.getInstance(context);
		imageLoader = YiKaoApplication.getImageLoaderInstance();
		initView();
	}

	private void initView() {
		inflate(getContext(), R.layout.view_partner, this);
		iv_avatar = (ImageView) findViewById(R.id.iv_avatar);
		tv_name = (TextView) findViewById(R.id.tv_name);
		iv_sex = (ImageView) findViewById(R.id.iv_sex);
		tv_content = (TextView) findViewById(R.id.tv_content);
		tv_manager = (TextView) findViewById(R.id.tv_manager);
		iv_focus = (ImageView) findViewById(R.id.iv_focus);
		tv_focus = (TextView) findViewById(R.id.tv_focus);
		ll_focus = (LinearLayout) findViewById(R.id.ll_focus);

		initData();
	}

	/**
	 * Same seeding as the FanAndFollow constructor: a FAN row gets a provider entry only if none
	 * exists, and then the row is redrawn. For other types the bean is stored without touching the
	 * provider.
	 */
	public void setBean(FanAndFollow fanAndFollow) {
		this.fanAndFollow = fanAndFollow;
		if (type == FAN) {
			Cursor cursor = context.getContentResolver().query(queryUri, new String[]{"isFocus"}, "identity=?", new String[]{YiKaoApplication.getUserId_2() + fanAndFollow.id}, null);
			if (!cursor.moveToFirst()) {
				ContentValues values = new ContentValues();
				values.put("identity", YiKaoApplication.getUserId_2() + fanAndFollow.id);
				values.put("isFocus", fanAndFollow.isFocus);
				context.getContentResolver().insert(insertuUri, values);
			}
			cursor.close();
		}
		initData();
	}

	public void setBean(GroupBean groupBean) {
		this.groupBean = groupBean;
		initData();
	}

	/**
	 * Visibility is set before filling, so a reused row that switches type drops the other mode's
	 * widgets. FAN shows the follow toggle, FOLLOW hides it, and GROUP shows the manager name and
	 * hides both the sex icon and the toggle.
	 */
	private void initData() {
		if (type != GROUP) {
			tv_manager.setVisibility(View.INVISIBLE);
			if (type == FAN) {
				ll_focus.setVisibility(View.VISIBLE);
			} else if (type == FOLLOW) {
				ll_focus.setVisibility(View.GONE);
			}
			// Made visible here first; setSex may then hide it for value 2, and it stays visible
			// for unknown values.
			iv_sex.setVisibility(View.VISIBLE);
			initPartner();
		} else if (type == GROUP) {
			tv_manager.setVisibility(View.VISIBLE);
			ll_focus.setVisibility(View.GONE);
			iv_sex.setVisibility(View.GONE);
			initGroup();
		}
	}

	/**
	 * A null bean leaves the previous contents in place. The real name is preferred, and username
	 * is used when rname is null or empty.
	 */
	private void initPartner() {
		if (fanAndFollow != null) {
			initFocusState();
			imageLoader.displayImage(fanAndFollow.face, iv_avatar);
			if (TextUtils.isEmpty(fanAndFollow.rname)) {
				setName(fanAndFollow.username);
			} else {
				setName(fanAndFollow.rname);
			}
			setContent(fanAndFollow.content);
			setSex(fanAndFollow.sex);
		}
	}
	
	/**
	 * Any exception from showing the dialog is printed and swallowed, so the follow request is
	 * still sent.
	 */
	private void showLoadingDialogDisCancle(String msg) {
		try {
			loadingDialog.setCanceledOnTouchOutside(false);
			loadingDialog.setMessage(msg);
			loadingDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void dismissLoadingDialog() {
		try {
			loadingDialog.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * isFocus 1 means followed: the toggle shows the followed style, and a tap asks for
	 * confirmation before calling delFocus. 2 shows the add-follow style, and a tap calls addFocus
	 * directly. Any other value hides the toggle, overriding the VISIBLE set in initData. The
	 * listener is replaced on every call, so it matches the current state.
	 */
	private void initFocusState() {
		if (fanAndFollow.isFocus == 1) {
			iv_focus.setImageResource(R.drawable.item_yiguanzhu);
			tv_focus.setText("已关注");
			tv_focus.setTextColor(0xffbfbfbf);
			ll_focus.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					String[] buttonText = { "确定" };
					List<OnClickListener> listeners = new ArrayList<OnClickListener>();
					listeners.add(new OnClickListener() {
						@Override
						public void onClick(View v) {
							delFocus();
						}
					});
					DialogTools.showCustomerPopupWindow(context, "确定不再关注此人？", buttonText, listeners);
				}
			});
		} else if (fanAndFollow.isFocus == 2) {
			iv_focus.setImageResource(R.drawable.item_guanzhu);
			tv_focus.setText("加关注");
			tv_focus.setTextColor(0xfffe7701);
			ll_focus.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					addFocus();
				}
			});
		} else {
			ll_focus.setVisibility(View.GONE);
		}
	}

	/**
	 * Appends the current user id, the UTF-8 encoded username and the partner id (as mid) to the
	 * ADD_FOCUS base, then leaves the reply to getData.
	 */
	private void addFocus() {
		showLoadingDialogDisCancle("正在处理...");
		try {
			String userName = YiKaoApplication.getUserName();
			String url = UrlConstants.ADD_FOCUS + "&id=" + YiKaoApplication.getUserId_2() + "&username=" + URLEncoder.encode(userName, "UTF-8") + "&mid=" + fanAndFollow.id;
			getData(url);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same URL shape on DEL_FOCUS. The shared getData callback does not know which action was
	 * sent; it simply flips the state.
	 */
	private void delFocus() {
		showLoadingDialogDisCancle("正在处理...");
		try {
			String userName = YiKaoApplication.getUserName();
			String url = UrlConstants.DEL_FOCUS + "&id=" + YiKaoApplication.getUserId_2() + "&username=" + URLEncoder.encode(userName, "UTF-8") + "&mid=" + fanAndFollow.id;
			getData(url);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The dialog is dismissed on both success and error. Only a non-null reply with success true
	 * changes anything: isFocus flips between 1 and 2, the toggle is redrawn, and the new value is
	 * written to the provider row so observers on updateUri can pick it up. Example: a followed
	 * partner (1) becomes 2 after a successful delete and shows the add-follow style. On an error
	 * or a false flag, the displayed state stays as it was.
	 */
	private void getData(String url) {
		RequestUtils.requesGet(
				url,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						dismissLoadingDialog();
						if (response != null) {
							if (response.optBoolean("success")) {
								if (fanAndFollow.isFocus == 1) {
									fanAndFollow.isFocus = 2;
								} else if (fanAndFollow.isFocus == 2) {
									fanAndFollow.isFocus = 1;
								}
								initFocusState();
								ContentValues contentValues = new ContentValues();
								contentValues.put("isFocus", fanAndFollow.isFocus);
								int count = context.getContentResolver().update(updateUri, contentValues, "identity=?", new String[]{YiKaoApplication.getUserId_2() + fanAndFollow.id});
								
								System.out.println("更新行数 = " + count);
							}
						}
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						dismissLoadingDialog();
						System.out.println("add focus error = " + error.getMessage());
					}
				});
	}

	/**
	 * Dereferences litpic and groupMaster directly whenever groupBean is set.
	 */
	private void initGroup() {
		if (groupBean != null) {
			imageLoader.displayImage(groupBean.litpic.thumbPic, iv_avatar);
			setName(groupBean.groupName);
			setContent(groupBean.content);
			setGroupManagerName(groupBean.groupMaster.userName);
		}
	}

	/**
	 + 设置群管理的名字
	 * @param name
	 */
	public void setGroupManagerName(String name) {
		tv_manager.setText(name);
	}
	
	/**
	 + 设置名字
	 * @param name
	 */
	public void setName(String name) {
		tv_name.setText(name);
	}
	
	/**
	 * Reads back whatever the name view holds, so it reflects the last setName or bean fill, not
	 * the bean field.
	 */
	public String getName() {
		return tv_name.getText().toString();
	}
	
	/**
	 + 设置内容
	 * @param content
	 */
	public void setContent(String content) {
		tv_content.setText(content);
	}
	
	public String getContent() {
		return tv_content.getText().toString();
	}
	
	/**
	 + 设置界面的类型
	 * @param type
	 */
	public void setType(int type) {
		// Re-runs initData for the new mode, so the bean for that mode must already be set or the
		// row keeps its old text.
		this.type = type;
		initData();
	}

	/**
	 + 设置性别图片
	 * @param sex
	 */
	public void setSex(int sex) {
		// 0 shows the female icon and 1 the male icon; 2 hides the icon but keeps its space. Other
		// values leave the icon as initData or a previous call left it.
		switch (sex) {
		case 0:
			iv_sex.setVisibility(View.VISIBLE);
			iv_sex.setImageResource(R.drawable.student_detail_female);
			break;
		case 1:
			iv_sex.setVisibility(View.VISIBLE);
			iv_sex.setImageResource(R.drawable.student_detail_male);
			break;
		case 2:
			iv_sex.setVisibility(View.INVISIBLE);
			break;

		default:
			break;
		}
	}
	
	public int getType() {
		return type;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (myObserver != null) {
			getContext().getContentResolver().unregisterContentObserver(myObserver);
			getContext().getContentResolver().registerContentObserver(updateUri, true, myObserver);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Unregistered on detach so a row removed from the window stops reacting to provider
		// changes.
		if (myObserver != null) {
			getContext().getContentResolver().unregisterContentObserver(myObserver);
		}
		super.onDetachedFromWindow();
	}
	
	private class MyObserver extends ContentObserver {

		public MyObserver(Handler handler) {
			super(handler);
		}
		
		@Override
		public void onChange(boolean selfChange) {
			System.out.println("partnerview onchange");
			System.out.println("before is focus = " + fanAndFollow.isFocus);
			Cursor cursor = context.getContentResolver().query(queryUri, new String[]{"isFocus"}, "identity=?", new String[]{YiKaoApplication.getUserId_2() + fanAndFollow.id}, null);
			if (cursor.moveToFirst()) {
				cursor.moveToFirst();
				System.out.println(fanAndFollow.username + " = " + cursor.getInt(cursor.getColumnIndex("isFocus")));
				fanAndFollow.isFocus = cursor.getInt(cursor.getColumnIndex("isFocus"));
				initFocusState();
			}
			cursor.close();
			super.onChange(selfChange);
		}
	}

}
