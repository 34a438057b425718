/*
 * Gives subclasses a shared title bar. It replaces the window's content frame with a vertical
 * LinearLayout whose first child is the inflated bar, and it reroutes setContentView so each
 * subclass layout is added beneath that bar. The bar shows either a single title or a main title
 * with an assistant title. Its right-hand slot holds an image, a text label or a custom view, and
 * each setter hides the other kinds. The activity stays registered with the default EventBus from
 * onCreate until onDestroy.
 */
package com.garleria.student.ui.messagev7;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garleria.student.R;
import com.garleria.student.bean.MessageEvent;
import com.garleria.student.ui.base.BaseActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 描述：自定义的actionbarActivity
 *       1) 支持传统样式和新版样式（带有下划线的子标题）
 *       1) 支持添加一个普通的操作imageView
 *       2) 支持添加一个纯文字的操作imageView
 *       3) 支持添加一个自定义的操作Layout
 */
public class CustomActionBarActivity extends BaseActivity {

	/**
	 * The window's android.R.id.content frame, which is emptied and given contentLayout as its
	 * only child.
	 */
	protected FrameLayout rootView;

	/**
	 * Holds the title bar first and every layout passed to setContentView after it, stacked
	 * vertically.
	 */
	protected LinearLayout contentLayout;

	protected RelativeLayout actionBarParentView;

	protected ImageView backImageButton;
	protected TextView back_myactionbar_v7_tv;

	public TextView titleTextView;

	protected ImageView operationImageView;

	public TextView operationTextView;

	public TextView mainTitleTextView;

	public TextView assistantTextView;

	public LinearLayout otherTitleLayout;

	public View line;

	/**
	 * Slot for views added through addCustomOperationView, shown in place of the image and text
	 * operations.
	 */
	private ViewGroup custom_operation_layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A window feature has to be requested before any content is added to the window, so this
		// comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 取消原有的标题栏
		super.onCreate(savedInstanceState);
		// Order matters: initTitleBar looks up views inside the bar that initContentView inflates,
		// so swapping these would leave every bar field null.
		initContentView();
		initTitleBar();// 视图先于数据加载
		// 默认使用Activity的标题
		setFirstTitle(getTitle());
		// Balanced by the unregister in onDestroy; without that, the bus would keep referencing
		// the destroyed activity.
		EventBus.getDefault().register(this);// 注册
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Subscribe
	public void onEvent(MessageEvent event) {

	}

	/**
	 * Description: 初始化标题栏
	 */
	private void initTitleBar() {
		actionBarParentView = (RelativeLayout) findViewById(R.id.actionBarParentView);
		backImageButton = (ImageView) findViewById(R.id.back_myactionbar_v7_ibtn);
		titleTextView = (TextView) findViewById(R.id.title_myactionbar_v7_tv);
		operationTextView = (TextView) findViewById(R.id.operation_myactionbar_v7_tv);
		operationImageView = (ImageView) findViewById(R.id.operation_myactionbar_v7_iv);
		back_myactionbar_v7_tv = (TextView) findViewById(R.id.back_myactionbar_v7_tv);

		mainTitleTextView = (TextView) findViewById(R.id.main_title_myactionbar_v7_tv);
		assistantTextView = (TextView) findViewById(R.id.assistant_title_myactionbar_v7_tv);
		otherTitleLayout = (LinearLayout) findViewById(R.id.title_myactionbar_v7_rl);
		custom_operation_layout = (ViewGroup) findViewById(R.id.custom_operation_layout);
		line = findViewById(R.id.line);

		// One listener is shared by the back icon and the back text, so tapping either closes the
		// activity.
		View.OnClickListener back = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		};

		backImageButton.setOnClickListener(back);
		back_myactionbar_v7_tv.setOnClickListener(back);
	}

	public void setActionBarVisibility(int visibility) {
		actionBarParentView.setVisibility(visibility);
	}

	/**
	 * Description: 初始化内容试图
	 */
	@SuppressWarnings("deprecation")
	private void initContentView() {
		rootView = (FrameLayout) findViewById(android.R.id.content);
		// Removes anything already in the content frame, leaving contentLayout as its only child.
		rootView.removeAllViews();
		contentLayout = new LinearLayout(this);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		contentLayout.setFitsSystemWindows(true);
		contentLayout.setClipToPadding(true);
		rootView.addView(contentLayout);
		// 填充标题
		LayoutInflater.from(this).inflate(R.layout.myactionbar_v7, contentLayout, true);
	}

	@Override
	public void setContentView(int layoutResID) {
		// Inflates into contentLayout with attachToRoot true, so the layout lands below the bar
		// instead of replacing it.
		LayoutInflater.from(this).inflate(layoutResID, contentLayout, true);
	}

	@Override
	public void setContentView(View view) {
		// -1 is MATCH_PARENT for both width and height.
		contentLayout.addView(view, new LinearLayout.LayoutParams(-1, -1));
	}

	/**
	 * Description: 设置第一种样式的标题
	 */
	public void setFirstTitle(CharSequence title) {
		// Also switches the bar to the single-title mode and hides the main and assistant pair.
		titleTextView.setText(title);
		setFirstTitleVisible();
	}

	public String getFirstTitle() {
		// Returns the shown text trimmed, so a title of "  Notes " reads back as "Notes".
		return titleTextView.getText().toString().trim();
	}

	/**
	 * Description: 设置第二种样式的标题
	 */
	public void setSecondTitle(CharSequence mainTitle, CharSequence assistantTitle) {
		// The single title is hidden, not cleared, so setFirstTitleVisible brings its earlier text
		// back.
		mainTitleTextView.setText(mainTitle);
		assistantTextView.setText(assistantTitle);
		setSecondTitleVisible();
	}

	protected void setFirstTitleVisible() {
		titleTextView.setVisibility(View.VISIBLE);
		otherTitleLayout.setVisibility(View.GONE);
	}

	protected void setSecondTitleVisible() {
		titleTextView.setVisibility(View.GONE);
		otherTitleLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * 设置操作纯文字操作项
	 * 
	 * @param text
	 */
	public void setOperationLayoutText(CharSequence text) {
		// The text view is shown even for empty text, but the image and custom slots are hidden
		// only when the text is non-empty; an empty string leaves them as they were.
		operationTextView.setText(text);
		operationTextView.setVisibility(View.VISIBLE);
		if (!TextUtils.isEmpty(text)) {
			operationImageView.setVisibility(View.GONE);
			custom_operation_layout.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置图片操作项的点击监听
	 * 
	 * @param l
	 */
	public void setOperationOnClickListener(View.OnClickListener l) {
		// Only the image operation gets this listener; the text label and the custom slot are not
		// wired here.
		operationImageView.setOnClickListener(l);
	}

	/**
	 * 设置操作项
	 * 
	 * @param resId
	 */
	public void setOperationResource(int resId) {
		// Showing the image hides the text label and the custom slot, so the last setter called
		// decides which operation appears.
		operationImageView.setImageResource(resId);
		operationImageView.setVisibility(View.VISIBLE);
		operationTextView.setVisibility(View.GONE);
		custom_operation_layout.setVisibility(View.GONE);
	}

	public void changeBackImageButton(int id) {
		backImageButton.setImageResource(id);
		backImageButton.setVisibility(View.VISIBLE);
	}

	/**
	 * Description: 在operation_layout布局中加入一个自定义的view
	 */
	protected void addCustomOperationView(View customLayout) {
		// A null view is ignored. Each call appends to the slot, so two calls leave both views in
		// it.
		if (customLayout != null) {
			custom_operation_layout.addView(customLayout);
			custom_operation_layout.setVisibility(View.VISIBLE);
			operationImageView.setVisibility(View.GONE);
			operationTextView.setVisibility(View.GONE);
		}
	}

}
