/*
 * Searches friends by keyword and by four filters (region, grade, sex, field). Matches show in an
 * embedded FriendListFragment, with a match count above it. Filters are picked in a drop-down
 * popup. Each filter view opens a chooser activity with its own request code, and onActivityResult
 * writes the chosen name as the view's text and the chosen id as its tag. getData joins the
 * keyword and the four tags into one query address, hands it to the list fragment and separately
 * requests the count. The value -2 marks a filter as unrestricted, both in the chooser lists and
 * in the tags.
 */
package com.garleria.student.ui.friend;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garleria.lib.volley.Response;
import com.garleria.student.R;
import com.garleria.student.bean.Conditions;
import com.garleria.student.support.network.RequestUtils;
import com.garleria.student.support.utils.UrlConstants;
import com.garleria.student.ui.base.BaseActivity;
import com.garleria.student.ui.usercenter.UserInfoChooseWhiteActivity;
import com.garleria.student.ui.view.EditTextWithDel;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class FriendSearchActivity extends BaseActivity {

    public static void startInstance(Context context) {
	context.startActivity(new Intent(context, FriendSearchActivity.class));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
	// The title feature must be requested before content is set, or the window rejects it.
	requestWindowFeature(Window.FEATURE_NO_TITLE);
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_friend_search_layout);
	// Injection fills the annotated fields. initView and initListener dereference those fields, so
	// injection must come first.
	ViewUtils.inject(this);
	mListFragment = (FriendCircleActivity.FriendListFragment) FriendCircleActivity.FriendListFragment.getInstance(UrlConstants.FRIEND_LIST);
	getSupportFragmentManager().beginTransaction().add(R.id.friendFragmentContainer, mListFragment).commit();
	initView();
	initListener();
	// initPopwindow creates getView, which getData reads. The listeners set above only run on
	// later user input, so they cannot fire before getView exists.
	initPopwindow();
    }

    private void getData() {
	String requestUrl;
	try {
	    // Tags are joined by string conversion. An untouched filter sends its String "-2", and a
	    // cleared one sends its Integer -2; both appear as -2. The region tag may carry a city
	    // too: a tag "5&city=12" yields "&province=5&city=12".
	    requestUrl = UrlConstants.FRIEND_LIST + "&keyword=" + URLEncoder.encode(keyword_et.getText().toString(), "utf-8") + "&province=" + getView.city_tv.getTag() + "&grade=" + getView.classes_tv.getTag() + "&sex="
		    + getView.sex_tv.getTag() + "&eid=" + getView.preferssional_tv.getTag();
	    // setUrl makes the list reload with this address. The request below is separate and only
	    // reads the "count" field for the result line.
	    mListFragment.setUrl(requestUrl);
	    RequestUtils.requesGet(requestUrl, new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response) {
		    // optString returns an empty string when count is missing, so the line then shows no
		    // number.
		    result_tv.setText(Html.fromHtml("共找到<font color=#24a2fe>" + response.optString("count") + "</font>个符合条件的结果"));
		}
	    }, null, mTagString);
	} catch (UnsupportedEncodingException e) {
	    e.printStackTrace();
	}
    }

    private void initView() {
	keyword_et.setDeleteRes(R.drawable.delete_0);
    }

    private FriendCircleActivity.FriendListFragment mListFragment;

    @ViewInject(R.id.cancel_tv)
    private TextView cancel_tv;
    @ViewInject(R.id.screen_tip)
    private TextView screen_tip;
    @ViewInject(R.id.result_tv)
    private TextView result_tv;
    @ViewInject(R.id.keyword_et)
    private EditTextWithDel keyword_et;

    private void initListener() {
	screen_iv.setOnClickListener(this);
	cancel_tv.setOnClickListener(this);
	// Returning true consumes every editor action, so any IME action key runs the search.
	keyword_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
	    @Override
	    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		getData();
		return true;
	    }
	});
	keyword_et.addTextChangedListener(new TextWatcher() {

	    @Override
	    public void onTextChanged(CharSequence s, int start, int before, int count) {
		// count is the length of the text just inserted, so deleting characters shows the cancel
		// label even if text remains. The cancel_tv click checks the real length before choosing
		// between search and finish.
		if (count == 0) {
		    cancel_tv.setText("取消");
		} else {
		    cancel_tv.setText("搜索");
		}
	    }

	    @Override
	    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	    }

	    @Override
	    public void afterTextChanged(Editable s) {
	    }
	});
	screen_tip.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	super.onActivityResult(requestCode, resultCode, data);
	// Every returned result, including a cancelled one, closes the popup and toggles the filter
	// icon's selected state.
	popupWindow.dismiss();
	screen_iv.setSelected(!screen_iv.isSelected());
	// Only result code 101 carries a chosen Conditions under "re_pro"; the request code tells
	// which filter it belongs to.
	if (resultCode == 101) {
	    Conditions con = (Conditions) data.getSerializableExtra("re_pro");
	    if (requestCode == 100) { // 性别
		getView.sex_tv.setText(con.ename);
		getView.sex_tv.setTag(con.id);
	    } else if (requestCode == 99) { // 专业
		getView.preferssional_tv.setText(con.ename);
		getView.preferssional_tv.setTag(con.id);
	    } else if (requestCode == 98) { // 省
		getView.city_tv.setText(con.ename);
		getView.city_tv.setTag(con.id);
		List<Conditions> lists = null;
		// Picking a province sets the region and at once opens a second chooser (code 97) for its
		// cities, with -2 prepended for no city. Until that answer arrives, the search below runs
		// on the province alone.
		lists = courseCategoryDBTask.queryThirdData(con.id);
		lists.add(0, new Conditions(-2, "不限"));
		UserInfoChooseWhiteActivity.startInstance(this, con.ename, lists, 97);
	    } else if (requestCode == 96) { // 年级
		getView.classes_tv.setText(con.ename);
		// The grade chooser numbers entries from 1, so the tag stores the zero-based array index:
		// the first grade gives id 1 and tag 0. -2 is kept as is.
		getView.classes_tv.setTag(con.id == -2 ? -2 : con.id-1);
	    } else if (requestCode == 97) {
		// A city of -2 leaves the province-only text and tag. Otherwise the city name is appended
		// and the tag becomes, for example, "5&city=12".
		if (con.id != -2) {
		    getView.city_tv.append("," + con.ename);
		    getView.city_tv.setTag(getView.city_tv.getTag() + "&city=" + con.id);
		}
	    }
	    // The tip becomes visible when the newest choice is a real value. It is hidden again only
	    // by tapping it, which clears every filter.
	    if(con.id != -2){
		screen_tip.setVisibility(View.VISIBLE);
	    }
	    // The tip lists only the filters that getText counts as set, each followed by a semicolon.
	    screen_tip.setText("筛选：" + (getText(getView.city_tv) + getText(getView.classes_tv) + getText(getView.preferssional_tv) + getText(getView.sex_tv)));
	    getData();
	}
    }

    /**
     * Integer tags come from results or from clearScreen; String tags come from initPopwindow or
     * the region city append. A filter counts as set unless its tag is -2, contains "-2", or is
     * empty.
     */
    private String getText(TextView textView) {
	String text = "";
	if (textView != null) {
	    if (textView.getTag() != null) {
		if (textView.getTag() instanceof Integer) {
		    if (((Integer) textView.getTag()) != -2) {
			text += textView.getText().toString() + ";";
		    }
		} else {
		    if (!((String) textView.getTag()).contains("-2")) {
			if(!TextUtils.isEmpty((String) textView.getTag())){
			    text += textView.getText().toString() + ";";
			}
		    }
		}
	    }
	}
	return text;
    }

    /**
     * Resets a filter to the unrestricted label with an Integer -2 tag, which getData sends as -2
     * and getText skips.
     */
    private void clearScreen(TextView textView) {
	textView.setText("不限");
	textView.setTag(-2);
    }

    // 筛选
    PopupWindow popupWindow = null;

    @ViewInject(R.id.screen_iv)
    private ImageView screen_iv;
    GetView getView = null;

    class GetView {
	@ViewInject(R.id.classes_tv)
	private TextView classes_tv; // 班级

	@ViewInject(R.id.sex_tv)
	private TextView sex_tv; // 性别

	@ViewInject(R.id.preferssional_tv)
	private TextView preferssional_tv; // 专业

	@ViewInject(R.id.city_tv)
	private TextView city_tv; // 地区
    }

    @Override
    public void onClick(View v) {
	super.onClick(v);
	switch (v.getId()) {
	case R.id.screen_iv:
	    // The icon is toggled here and again in onActivityResult when a chooser returns;
	    // showPopwindow opens or closes the popup.
	    v.setSelected(!v.isSelected());
	    showPopwindow();
	    break;
	case R.id.cancel_tv:
	    // With text entered this button searches; with an empty box it leaves the screen.
	    if (keyword_et.getText().toString().length() > 0) {
		getData();
	    } else {
		finish();
	    }
	    break;
	case R.id.screen_tip:
	    clearScreen(getView.sex_tv);
	    clearScreen(getView.preferssional_tv);
	    clearScreen(getView.city_tv);
	    clearScreen(getView.classes_tv);
	    screen_tip.setText("筛选：");
	    screen_tip.setVisibility(View.GONE);
	    getData();
	    break;
	case R.id.outEnage:
	    popupWindow.dismiss();
	    v.setSelected(!v.isSelected());
	    break;
	case R.id.city_tv: // 地区
	    List<Conditions> lists2 = null;
	    // The province list comes from the database query for 30, headed by the -2 entry.
	    lists2 = courseCategoryDBTask.queryThirdData(30);
	    lists2.add(0, new Conditions(-2, "不限"));
	    UserInfoChooseWhiteActivity.startInstance(this, "省份", lists2, 98);
	    break;
	case R.id.classes_tv: // 班级
	    String[] strs = getResources().getStringArray(R.array.classes);
	    List<Conditions> lists1 = new ArrayList<Conditions>();
	    lists1.add(new Conditions(-2, "不限"));
	    for (int i = 0; i < strs.length; i++) {
		lists1.add(new Conditions(i+1, strs[i]));
	    }
	    UserInfoChooseWhiteActivity.startInstance(this, "年级", lists1, 96);
	    break;
	case R.id.sex_tv: // 性别
	    List<Conditions> lists = new ArrayList<Conditions>();
	    lists.add(new Conditions(-2, "不限"));
	    lists.add(new Conditions(0, "女"));
	    lists.add(new Conditions(1, "男"));
	    UserInfoChooseWhiteActivity.startInstance(this, "性别", lists, 100);
	    break;
	case R.id.preferssional_tv: // 专业领域
	    List<Conditions> lists3 = new ArrayList<Conditions>();
	    lists3.add(new Conditions(-2, "不限"));
	    lists3.add(new Conditions(669, "美术类"));
	    lists3.add(new Conditions(670, "音乐与舞蹈类"));
	    lists3.add(new Conditions(671, "影视与传播类"));
	    UserInfoChooseWhiteActivity.startInstance(this, "专业", lists3, 99);
	    break;
	default:
	    break;
	}
    }

    private void initPopwindow() {
	// The null check means the popup and its filter views are built once. The filter views live in
	// the popup layout, not the activity, so they are injected into a separate GetView holder.
	if (popupWindow == null) {
	    popupWindow = new PopupWindow(mContext);
	    View view = LayoutInflater.from(mContext).inflate(R.layout.pop_window_friend_layout, null);
	    view.findViewById(R.id.outEnage).setOnClickListener(this);
	    popupWindow.setContentView(view);

	    popupWindow.setSplitTouchEnabled(true);
	    popupWindow.setBackgroundDrawable(new BitmapDrawable());
	    popupWindow.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

	    getView = new GetView();
	    ViewUtils.inject(getView, view);

	    // 地区
	    getView.city_tv.setOnClickListener(this);
	    // 班级
	    getView.classes_tv.setOnClickListener(this);
	    // 性别
	    getView.sex_tv.setOnClickListener(this);
	    // 专业领域
	    getView.preferssional_tv.setOnClickListener(this);

	    // String "-2" tags mark every filter unrestricted from the start, so the first query sends
	    // -2 for each and getText lists none.
	    getView.city_tv.setTag("-2");
	    getView.classes_tv.setTag("-2");
	    getView.sex_tv.setTag("-2");
	    getView.preferssional_tv.setTag("-2");
	}
    }

    private void showPopwindow() {
	// showAsDropDown anchors the popup below the filter icon; a second tap dismisses it.
	if (popupWindow.isShowing()) {
	    popupWindow.dismiss();
	} else {
	    popupWindow.showAsDropDown(screen_iv);
	}
    }

}
