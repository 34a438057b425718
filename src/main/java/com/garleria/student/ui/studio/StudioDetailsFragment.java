/*
 * Shows the details of one training organisation from a StudioDetailsBean passed in through the
 * fragment arguments: header info, up to three course types, comments and other organisations,
 * each in a non-scrolling list inside a pull-to-refresh scroll view. onCreateView inflates and
 * injects the views once, then eventManager binds the click listeners and fills every view from
 * the bean. Taps open other screens with ids and text taken from the bean, and tapping another
 * organisation row asks the host StudioDetailsActivity to load that organisation. A pull to
 * refresh is handed on to an OnRefreshForPageListener instead of reloading data here.
 */
package com.garleria.student.ui.studio;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.garleria.lib.ptr.PullToRefreshBase;
import com.garleria.lib.ptr.PullToRefreshScrollView;
import com.garleria.lib.utils.LogUtils;
import com.garleria.lib.volley.Response;
import com.garleria.lib.volley.VolleyError;
import com.garleria.lib.volley.toolbox.JsonObjectRequest;
import com.garleria.student.R;
import com.garleria.student.app.YiKaoApplication;
import com.garleria.student.bean.CommentList;
import com.garleria.student.bean.Org;
import com.garleria.student.bean.StudioDetailsBean;
import com.garleria.student.support.utils.UrlConstants;
import com.garleria.student.ui.adapter.AbstBaseAdapter;
import com.garleria.student.ui.base.BaseFragment;
import com.garleria.student.ui.course.adapter.TrainCourseAdapter;
import com.garleria.student.ui.course.train.MyTrainCourseListActivity;
import com.garleria.student.ui.global.WebviewActivity;
import com.garleria.student.ui.view.LeftTextViewRightImageView;
import com.garleria.student.ui.view.NoScrollListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.json.JSONObject;

/**
 * 培训班详情页面
 */
@SuppressLint("ValidFragment")
public class StudioDetailsFragment extends BaseFragment implements View.OnClickListener, StudioDetailsEvaluateCreator.StudioDetailsEvaluateClickCallback, StudioDetailsOtherStudioCreator.StudioDetailsOtherStudioClickCallback, PullToRefreshBase.OnRefreshListener<ScrollView> {

	private static final String TAG = "StudioDetailsFragment";

	@ViewInject(R.id.parent_activity_training_class_details)
	private PullToRefreshScrollView parent_activity_training_class_details;// 滚动布局
	@ViewInject(R.id.location_activity_training_class_details_ll)
	private LinearLayout location_activity_training_class_details_ll;// 地理位置布局
	/**
	 * Section wrapping the course-type list and its header; it is hidden entirely when the bean
	 * has no courses.
	 */
	@ViewInject(R.id.class_list_activity_training_class_details)
	private LinearLayout class_list_activity_training_class_details;
	@ViewInject(R.id.class_list_training_class_details_list)
	private NoScrollListView class_list_training_class_details_list;// 班型列表
	@ViewInject(R.id.evaluate_training_class_details_list)
	private NoScrollListView evaluate_training_class_details_list;// 评价列表
	@ViewInject(R.id.studio_training_class_details_list)
	private NoScrollListView studio_training_class_details_list;// 其它机构列表
	@ViewInject(R.id.num_evaluate_training_class_details_tv)
	private TextView num_evaluate_training_class_details_tv;// 评论TextView
	@ViewInject(R.id.num_class_activity_training_class_details)
	private TextView num_class_activity_training_class_details;// 班型数量TextView
	@ViewInject(R.id.location_activity_training_class_details_tv)
	private TextView location_activity_training_class_details_tv;// 地理位置
	@ViewInject(R.id.home_activity_training_class_details_iv)
	private ImageView home_activity_training_class_details_iv;// 首页
	@ViewInject(R.id.title_activity_training_class_details_iv)
	private ImageView title_activity_training_class_details_iv;// 标题栏照片
	@ViewInject(R.id.name_activity_training_class_details_tv)
	private TextView name_activity_training_class_details_tv;// 工作室名称
	@ViewInject(R.id.num_activity_training_class_details_rb)
	private RatingBar num_activity_training_class_details_rb;// 星级
	@ViewInject(R.id.evaluate_activity_training_class_details_tv)
	private TextView evaluate_activity_training_class_details_tv;// 评分
	@ViewInject(R.id.num_activity_training_class_details_tv)
	private TextView num_activity_training_class_details_tv;// 想报
	@ViewInject(R.id.num_consult_activity_training_class_details_tv)
	private TextView num_consult_activity_training_class_details_tv;// 咨询
	@ViewInject(R.id.image_activity_training_class_details_iv)
	private ImageView image_activity_training_class_details_iv;// 图片缺省页
	@ViewInject(R.id.image_activity_training_class_details_fl)
	private FrameLayout image_activity_training_class_details_fl;// 图片更多
	@ViewInject(R.id.num_image_activity_training_class_details_tv)
	private TextView num_image_activity_training_class_details_tv;// 图片数量
	@ViewInject(R.id.other_class_activity_training_class_details_tv)
	private LeftTextViewRightImageView other_class_activity_training_class_details_tv;// 查看全部带班
	@ViewInject(R.id.add_comment_studio_details_tv)
	private TextView add_comment_studio_details_tv;// 添加评论
	@ViewInject(R.id.look_all_evaluate_evaluate_training_class_details_list_ll)
	private LinearLayout look_all_evaluate_evaluate_training_class_details_list_ll;// 查看全部评论
	@ViewInject(R.id.look_all_evaluate_evaluate_training_class_details_list_tv)
	private TextView look_all_evaluate_evaluate_training_class_details_list_tv;// 查看全部评论

	@ViewInject(R.id.location)
	private ImageView locationImageView;

	/**
	 * Holds at most the first three courses of the bean; the full list is only shown on the course
	 * list screen.
	 */
	private TrainCourseAdapter trainCourseAdapter;
	private StudioDetailsEvaluateAdapter evaluateAdapter;
	private StudioDetailsOtherStudioAdapter otherStudioAdapter;

	private View rootView;
	/**
	 * Read from the arguments on each onCreateView; every handler below reads it, so it must be
	 * set before eventManager runs.
	 */
	private StudioDetailsBean studioDetailsBean;

	private ImageLoader imageLoader = YiKaoApplication.getImageLoaderInstance();

	/**
	 * Static, so it is shared by every instance; each getInstance call replaces it. onRefresh
	 * uses the per-instance pageListener instead.
	 */
	private static OnRefreshForPageListener listener;

	/**
	 * The listener supplied to getInstance for this instance. It is null after the system
	 * recreates the fragment, and then onRefresh looks for a parent fragment or host activity.
	 */
	private OnRefreshForPageListener pageListener;

	/**
	 * The bean goes into the arguments under "bean", which the system keeps when it recreates the
	 * fragment, while the listener is held only in fields and is lost then.
	 */
	public static StudioDetailsFragment getInstance(StudioDetailsBean bean, OnRefreshForPageListener l) {
		StudioDetailsFragment fragment = new StudioDetailsFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("bean", bean);
		fragment.setArguments(bundle);
		fragment.pageListener = l;
		listener = l;
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated and injected view is cached, so a later onCreateView on the same instance
		// reuses it instead of inflating again.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.activity_training_class_details, container, false);
			ViewUtils.inject(this, rootView);
		}
		// A reused rootView may still be attached to the container from the previous creation, and
		// Android refuses to add a view that already has a parent, so it is detached first.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		studioDetailsBean = (StudioDetailsBean) getArguments().getSerializable("bean");
		// Runs on every view creation, so listeners, texts and adapters are rebuilt from the bean
		// each time the fragment gets a view.
		eventManager();
		LogUtils.showInfoLog(TAG, "savedInstanceState = " + savedInstanceState);
		return rootView;
	}

	private void eventManager() {
		location_activity_training_class_details_ll.setOnClickListener(this);
		home_activity_training_class_details_iv.setOnClickListener(this);
		look_all_evaluate_evaluate_training_class_details_list_ll.setOnClickListener(this);
		num_activity_training_class_details_tv.setOnClickListener(this);
		add_comment_studio_details_tv.setOnClickListener(this);
		num_consult_activity_training_class_details_tv.setOnClickListener(this);
		other_class_activity_training_class_details_tv.setOnClickListener(this);
		image_activity_training_class_details_fl.setOnClickListener(this);

		parent_activity_training_class_details.setOnRefreshListener(this);

		LogUtils.showInfoLog(TAG, "studioDetailsBean = " + studioDetailsBean);
		// The same star value fills the rating bar and, with 分 appended, the score text.
		num_activity_training_class_details_rb.setRating(studioDetailsBean.star); // 星级
		evaluate_activity_training_class_details_tv.setText(studioDetailsBean.star + "分");// 评分
		name_activity_training_class_details_tv.setText(studioDetailsBean.title);// 工作室名称
		imageLoader.displayImage(studioDetailsBean.thumbPic, image_activity_training_class_details_iv);// 图片缺省页
		num_image_activity_training_class_details_tv.setText(studioDetailsBean.imageCount);// 图片数量
		// Verified organisations get a badge drawable to the right of the name, 5 pixels from the
		// text; unverified ones keep the layout default.
		if (studioDetailsBean.auth) {
			int drawableRes = R.drawable.auth_01;
			name_activity_training_class_details_tv.setCompoundDrawablePadding(5);
			name_activity_training_class_details_tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawableRes, 0);
		}
		// For focus 12 this reads "12人想报"; the register click later passes this exact text as the
		// next screen's title.
		num_activity_training_class_details_tv.setText(studioDetailsBean.focus + "人想报");
		num_consult_activity_training_class_details_tv.setText(studioDetailsBean.consultcount + "人咨询");
		location_activity_training_class_details_tv.setText(studioDetailsBean.address);// 地址
		imageLoader.displayImage(studioDetailsBean.litpic, title_activity_training_class_details_iv);// 标题背景图片

		// New adapters are made on every call, replacing any from an earlier view of this
		// fragment.
		trainCourseAdapter = new TrainCourseAdapter(mContext, false);
		otherStudioAdapter = new StudioDetailsOtherStudioAdapter(mContext, studioDetailsBean.orgLists);
		evaluateAdapter = new StudioDetailsEvaluateAdapter(mContext, studioDetailsBean.commentLists);
		class_list_training_class_details_list.setAdapter(trainCourseAdapter);
		evaluate_training_class_details_list.setAdapter(evaluateAdapter);
		studio_training_class_details_list.setAdapter(otherStudioAdapter);
		// The same comment count is shown in the "view all" link and in the section header.
		look_all_evaluate_evaluate_training_class_details_list_tv.setText("查看全部" + studioDetailsBean.commentcount + "条评价");
		num_evaluate_training_class_details_tv.setText("评价(" + studioDetailsBean.commentcount + ")");
		num_class_activity_training_class_details.setText("（" + studioDetailsBean.courseList.size() + "）");
		// With 0 courses the whole section is hidden; with 1 to 3 only the "view all" link is
		// hidden; with 5 the link reads "查看全部5个班型" and the list below gets subList(0, 3).
		if (studioDetailsBean.courseList.size() == 0) {
			class_list_activity_training_class_details.setVisibility(View.GONE);
		} else if (studioDetailsBean.courseList.size() <= 3) {
			other_class_activity_training_class_details_tv.setVisibility(View.GONE);
		}
		other_class_activity_training_class_details_tv.setText("查看全部" + studioDetailsBean.courseList.size() + "个班型");
		// 最多只显示前三个班型
		trainCourseAdapter.addFirstPageData(studioDetailsBean.courseList.size() > 3 ? studioDetailsBean.courseList.subList(0, 3) : studioDetailsBean.courseList);

		// The list holds the first entries of courseList in order, so the clicked position indexes
		// courseList directly.
		class_list_training_class_details_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				Intent intent = TrainingClassDetailActivity.getInstance(mContext, String.valueOf(studioDetailsBean.courseList.get(position).id));
				startActivity(intent);
			}

		});
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	// 报名 评论
	@Override
	public void onClick(View v) {
		// Each case builds an intent from fields of the bean; the register and consult cases open
		// the same activity with different list URLs.
		switch (v.getId()) {
		case R.id.num_activity_training_class_details_tv:// 报名
			LogUtils.showInfoLog(TAG, num_evaluate_training_class_details_tv.getText().toString());
			// The view's current text, such as "12人想报", becomes the title of the opened list, and
			// the organisation id selects its entries.
			Intent intent = StudioRegisterActivity.getIntent(mContext, num_activity_training_class_details_tv.getText().toString(), studioDetailsBean.id, UrlConstants.TRAIN_CLASS_KAO_LIST);
			startActivity(intent);
			break;
		case R.id.num_consult_activity_training_class_details_tv:// 咨询
			Intent consultIntent = StudioRegisterActivity.getIntent(mContext, num_consult_activity_training_class_details_tv.getText().toString(), studioDetailsBean.id, UrlConstants.CONSULT_LIST);
			startActivity(consultIntent);
			break;
		case R.id.image_activity_training_class_details_fl:// 查看全部图片
			// The organisation id is passed as a string to the album screen.
			Intent imageIntent = TrainAlbumlActivity.getInstance(mContext, String.valueOf(studioDetailsBean.id));
			startActivity(imageIntent);
			break;
		case R.id.home_activity_training_class_details_iv:// 首页
			// 0 = GET
			JsonObjectRequest jobRequest = new JsonObjectRequest(0, UrlConstants.OFFICIAL_WEBVIEW + "&id=" + studioDetailsBean.id, null, new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject jsonObject) {
					// Only a non-null body with success true counts; errors are ignored.
					if (jsonObject != null) {
						if (jsonObject.optBoolean("success")) {
							// Raises only the in-memory click count on the bean; no view shown
							// here displays it.
							studioDetailsBean.click++;
						}
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {

				}
			});
			queue.add(jobRequest);
			queue.start();
			Intent intentWeb = WebviewActivity.newIntent(studioDetailsBean.url, studioDetailsBean.title);
			startActivity(intentWeb);
			break;
		case R.id.other_class_activity_training_class_details_tv:// 查看全部带班
			Intent otherClassIntent = new Intent(mContext, MyTrainCourseListActivity.class);
			otherClassIntent.putExtra("name", studioDetailsBean.title);
			// Passes the full course list, not just the three shown, along with the organisation
			// title as the screen name.
			otherClassIntent.putExtra("list", studioDetailsBean.courseList);
			startActivity(otherClassIntent);
			break;
		case R.id.add_comment_studio_details_tv:// 增加机构评论
			// Teachers get a toast and the method returns before any intent is built.
			if (YiKaoApplication.isTeacher()) {
				Toast.makeText(mContext, "亲爱的老师!暂不支持你发表评论奥...", Toast.LENGTH_SHORT).show();
				return;
			}
			Intent addCommentIntent = NewEvaluateActivity.newIntent(studioDetailsBean.id);
			startActivity(addCommentIntent);
			break;
		case R.id.look_all_evaluate_evaluate_training_class_details_list_ll:// 查看全部评论
			// The fragment class to show is passed by name, with the evaluation URL for this id;
			// member is dereferenced here, so the bean must carry a member.
			Intent look_all_evaluate_intent = AllStudioEvaluateActivity
					.getIntent(mContext, "com.garleria.student.ui.studio.AllStudioEvaluateFragment", UrlConstants.ORG_DETAILS_EVALUATE + "&id=" + studioDetailsBean.id, studioDetailsBean.tel,
							studioDetailsBean.id, studioDetailsBean.member.userName, studioDetailsBean.member.avatar, studioDetailsBean.member.teacherid, studioDetailsBean.auth);
			startActivity(look_all_evaluate_intent);
			break;
		}
	}

	/**
	 * 评论点击事件
	 */
	@Override
	public void itemClick(CommentList commentList) {

	}

	@Override
	public void itemClick(Org org) {
		// The cast requires the fragment to be hosted by StudioDetailsActivity; setting orgId and
		// calling getData makes that activity load the tapped organisation.
		StudioDetailsActivity activity = (StudioDetailsActivity) mContext;
		activity.orgId = org.id + "";
		activity.getData();
	}

	/**
	 * 其它领域适配器
	 */
	public class StudioDetailsOtherStudioAdapter extends AbstBaseAdapter<Org> {
		/**
		 * Builds each other-organisation row and routes row taps back to this fragment's
		 * itemClick(Org).
		 */
		private StudioDetailsOtherStudioCreator creator;
		/**
		 * Keeps its own reference to the list passed in, which getView reads rows from.
		 */
		private List<Org> list;

		public StudioDetailsOtherStudioAdapter(Context context, List<Org> datas) {
			super(context, datas);
			creator = new StudioDetailsOtherStudioCreator(context);
			list = datas;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Passing the enclosing fragment as the callback is what links a row tap to
			// itemClick(Org).
			return creator.createSociViewItem(list.get(position), convertView, StudioDetailsFragment.this);
		}

	}

	/**
	 * 评价的适配器
	 */
	public class StudioDetailsEvaluateAdapter extends AbstBaseAdapter<CommentList> {
		private StudioDetailsEvaluateCreator creator;

		/**
		 * Rows are read from the base adapter's datas, filled from the bean's comment list.
		 */
		public StudioDetailsEvaluateAdapter(Context context, List<CommentList> datas) {
			super(context, datas);
			creator = new StudioDetailsEvaluateCreator(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return creator.createSociViewItem(datas.get(position), convertView, StudioDetailsFragment.this);
		}

	}

	/**
	 * 刷新页面时
	 */
	public interface OnRefreshForPageListener {
		/**
		 * Called when the user pulls the scroll view to refresh; the implementer is expected to
		 * reload the page data.
		 */
		public void onRefreshForPage();
	}

	@Override
	public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// Uses the listener given to getInstance for this instance. After recreation it falls back
		// to a parent fragment or host activity implementing OnRefreshForPageListener.
		OnRefreshForPageListener l = pageListener;
		if (l == null && getParentFragment() instanceof OnRefreshForPageListener) {
			l = (OnRefreshForPageListener) getParentFragment();
		}
		if (l == null && getActivity() instanceof OnRefreshForPageListener) {
			l = (OnRefreshForPageListener) getActivity();
		}
		// When no listener is found, the pull does nothing further here.
		if (l != null) {
			l.onRefreshForPage();
		}
	}
}
