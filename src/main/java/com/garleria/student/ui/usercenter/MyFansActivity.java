/*
 * Shows a paged grid of users: fans for index 0, followed users for index 1, or for index 2 the
 * list from TRAIN_CLASS_KAO_LIST. onCreate reads the intent extras, sets up the grid and loads
 * page 0. Each pull-down resets page to 0 and each pull-up increments it, after which getData
 * builds the URL through initUrl and queues a request. Replies go to initAdapter, which sends page
 * 0 to addFirstPageData and later pages to addOtherPageData.
 */
package com.garleria.student.ui.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.GridView;
import android.widget.ImageView;

import com.google.gson.reflect.TypeToken;
import com.garleria.lib.ptr.PullToRefreshBase;
import com.garleria.lib.ptr.PullToRefreshGridView;
import com.garleria.lib.volley.Response;
import com.garleria.student.R;
import com.garleria.student.app.YiKaoApplication;
import com.garleria.student.bean.User;
import com.garleria.student.support.network.ArrayRequest;
import com.garleria.student.support.utils.UrlConstants;
import com.garleria.student.ui.global.listener.AskListAvatarOnClickListener;
import com.garleria.student.ui.messagev7.CustomActionBarActivity;
import com.garleria.student.ui.usercenter.adapter.MyFansAdapter;

import java.util.List;

/**
 * 我的关注及粉丝列表
 */
public class MyFansActivity extends CustomActionBarActivity implements
		PullToRefreshBase.OnRefreshListener2<GridView> {

	private String studentId; // 学生id
	private PullToRefreshGridView grid_gv;
	private ImageView empty_iv;
	private MyFansAdapter adapter;
	/**
	 * Sent as p in the URL; it is 0 after a pull-down and goes up by one for each pull-up, e.g.
	 * p=2 after two pull-ups.
	 */
	private int page = 0; // 分页标示符
	private String otherId; // 对方id
	public static final int MY_FANS_INDEX = 0;
	public static final int MY_FOCUS_INDEX = 1;
	private int index;
	private String title;
	private final static String TAG = "MyFansActivity";

	public static Intent newIntent(String studentId, String otherId, int index) {
		Intent i = new Intent(YiKaoApplication.getInstance(),
				MyFansActivity.class);
		i.putExtra("mid", studentId);
		i.putExtra("other_id", otherId);
		i.putExtra("index", index);
		return i;
	}
	
	/**
	 * Variant taking an int other id; is_org makes onCreate read other_id as an int and turn it
	 * into a string.
	 */
	public static Intent newIntent(String studentId, int otherId, int index,boolean isOrg,String title) {
		Intent i = new Intent(YiKaoApplication.getInstance(),
				MyFansActivity.class);
		i.putExtra("mid", studentId);
		i.putExtra("other_id", otherId);
		i.putExtra("index", index);
		i.putExtra("is_org", isOrg);
		i.putExtra("title", title);
		return i;
	}

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_my_focus_list);
		setFirstTitleVisible();
		empty_iv = (ImageView) findViewById(R.id.empty_kao_iv);
		// 绑定页面上的控件
		grid_gv = (PullToRefreshGridView) findViewById(R.id.grid_my_focus_list_gv);
		Intent intent = getIntent();
		index = intent.getIntExtra("index", -1);
		studentId = intent.getStringExtra("mid");
		title=intent.getStringExtra("title");
		// For index 0 and 1 the passed title is replaced below, so it only shows for other indexes
		// such as 2.
		if(title!=null&&!TextUtils.isEmpty(title)){
		    setFirstTitle(title);
		}
		if(intent.getBooleanExtra("is_org", false)){
			otherId=String.valueOf(intent.getIntExtra("other_id", 0));
		}else{
			otherId = intent.getStringExtra("other_id");
		}
		// Keeps the text "null" out of the URLs and the click listener when no other_id was
		// passed.
		if (otherId == null) {
			otherId = "";
		}
		if (index == MY_FANS_INDEX) {
			setFirstTitle("粉丝");
		} else if (index == MY_FOCUS_INDEX) {
			setFirstTitle("关注");
		}
		grid_gv.setOnRefreshListener(this);
		grid_gv.setOnItemClickListener(new AskListAvatarOnClickListener(this,
				otherId));
		adapter = new MyFansAdapter(MyFansActivity.this);
		grid_gv.setAdapter(adapter);
		getData();
	}

	private String initUrl() {
		String url = null;
		switch (index) {
		case MY_FANS_INDEX:
			url = UrlConstants.MY_FANS + "&id=" + studentId + "&mid=" + otherId
					+ "&p=" + page;
			break;
		case MY_FOCUS_INDEX:
			url = UrlConstants.MY_FOCUS + "&id=" + studentId + "&mid=" + otherId
					+ "&p=" + page;
			break;
		// Here otherId goes in as id and studentId as mid, the reverse of the two cases above.
		case 2:
			url = UrlConstants.TRAIN_CLASS_KAO_LIST+"&id="+otherId+"&mid="+ studentId+"&p="+page;
			break;
		// Any other index yields null, and getData then sends no request.
		default:
			break;
		}
		return url;
	}

	private void getData() {
		String url = initUrl();
		if (url != null) {
			ArrayRequest<List<User>> request = new ArrayRequest<List<User>>(url,
					new Response.Listener<List<User>>() {
						@Override
						public void onResponse(List<User> datas) {
							// 关闭刷新效果
							grid_gv.onRefreshComplete();
							// The empty view is attached only once a non-null list arrives, so the
							// empty image does not show while the first load is running; a null
							// list leaves the grid as it was.
							if (datas != null) {
								grid_gv.setEmptyView(empty_iv);
								initAdapter(datas);
							}

						}
					}, new TypeToken<List<User>>() {
					}.getType());
			// queue comes from the base activity; the reply is delivered to the listener above.
			queue.add(request);
			queue.start();
		}
	}

	/**
	 * 列表数据适配
	 */
	private void initAdapter(List<User> datas) {
		if (page == 0) {
			adapter.addFirstPageData(datas);
		} else {
			adapter.addOtherPageData(datas);
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
		Log.i(TAG, "refresh");
		page = 0;
		getData();

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
		Log.i(TAG, "load more");
		page++;
		getData();
	}

}
