/*
 * Searches training-class courses by a keyword typed in the search field, within filters passed
 * from the previous screen. onCreate builds a base URL from those filter extras. Enter starts a
 * search at page 0, and load-more advances the page and requests again. ArrayRequest decodes each
 * response into Course objects for the adapter, and tapping a Course row opens its training class
 * detail screen.
 */
package com.garleria.student.ui.studio;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.garleria.lib.volley.Response;
import com.garleria.student.R;
import com.garleria.student.app.YiKaoApplication;
import com.garleria.student.bean.Course;
import com.garleria.student.support.network.ArrayRequest;
import com.garleria.student.support.utils.UrlConstants;
import com.garleria.student.support.utils.Util;
import com.garleria.student.ui.course.adapter.TrainCourseAdapter;
import com.garleria.student.ui.messagev7.CustomActionBarActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import me.maxwin.view.IXListViewLoadMore;
import me.maxwin.view.XListView;

/*
*培训班课程搜索
* */
public class TrainCourseSearchActivity extends CustomActionBarActivity
        implements IXListViewLoadMore, AdapterView.OnItemClickListener {
    private static final String TAG = "SearchTrainClassActivity";
    private EditText content_et;
    private TextView hint_tv;
    private XListView list_xlv;
    private ImageView empty_iv;

    /**
     * Zero-based page number sent as "p"; Enter resets it to 0, and each load-more adds one before
     * requesting.
     */
    private int page = 0;
    private TrainCourseAdapter adapter;//培训班课程adapter
    private String url;
    /**
     * Holds the text submitted with the last Enter press; every later page request reuses it
     * rather than the live field contents.
     */
    private String searchContent;

    public static Intent newIntent(Bundle bundle) {
        Intent intent = new Intent(YiKaoApplication.getInstance(), TrainCourseSearchActivity.class);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_search);
        setFirstTitleVisible();
        setFirstTitle("培训课程搜索");
        content_et = (EditText) findViewById(R.id.content_search_et);
        hint_tv = (TextView) findViewById(R.id.hint_search_tv);
        list_xlv = (XListView) findViewById(R.id.list_search_xlv);
        empty_iv = (ImageView) findViewById(R.id.empty_kao_iv);
        adapter = new TrainCourseAdapter(this, true);
        list_xlv.setAdapter(adapter);

        //获取上个页面选择的类别参数
        Bundle bundle = getIntent().getExtras();
        int authId = bundle.getInt("auth_id");
        int typeId = bundle.getInt("type_id");
        int cityId = bundle.getInt("city_id");
        String sortId = bundle.getString("sort_id");
        //动态拼接url
        url = UrlConstants.TRAIN_CLASS_COURSE_LIST
                + "&auth=" + authId
                + "&type=" + typeId
                + "&province=" + cityId
                + "&sort=" + sortId;

        list_xlv.setPullLoadEnable(this);
        list_xlv.setOnItemClickListener(this);
    }

    //==================1.网络请求=========================================================================
    private void getData(String url) {
        // The loading dialog is shown before the request is queued and dismissed inside the
        // response listener.
        showLoadingDialog();
        ArrayRequest<List<Course>> request = new ArrayRequest<List<Course>>(url, new Response.Listener<List<Course>>() {
            @Override
            public void onResponse(List<Course> response) {
                dismissLoadingDialog();
                list_xlv.stopLoadMore(Util.getCurrentDate());

                if (response != null) {
                    if (response.isEmpty()) {
                        // An empty page installs empty_iv as the empty view, and the empty list
                        // still reaches initAdapter.
                        list_xlv.setEmptyView(empty_iv);
                    }
                    initAdapter(response);
                }
            }
        },
                new TypeToken<List<Course>>() {
                }.getType());
        queue.add(request);
        queue.start();
    }

    private void initAdapter(List<Course> list) {
        // Page 0 is given to addFirstPageData and later pages to addOtherPageData;
        // notifyDataSetChanged then redraws the list.
        if (page == 0) {
            adapter.addFirstPageData(list);
        } else {
            adapter.addOtherPageData(list);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // 监听回车键，执行搜索
        boolean toReturn = false;
        // Any event carrying the Enter key code is handled here and consumed, so none reaches
        // super.dispatchKeyEvent; other keys pass through unchanged.
        if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            Util.closeInputMethod(this);
            searchContent = content_et.getText().toString();
            if (!TextUtils.isEmpty(searchContent)) {
                hint_tv.setVisibility(View.GONE);
                //让当前页指针置于0，获取第一页的数据
                page = 0;
                getList();
            } else {
                toast("请先输入搜索内容!");
            }
            toReturn = true;
        } else {
            toReturn = super.dispatchKeyEvent(event);
        }
        return toReturn;
    }

    private void getList() {
        String urlStr = null;
        try {
            // Unlike the base filters, the keyword is URL-encoded as UTF-8, so "piano class"
            // becomes "piano+class", and with page 3 the URL ends in "&p=3". The category from
            // YiKaoApplication is read at request time.
            urlStr = url + "&keyword=" + URLEncoder.encode(searchContent, "utf-8") + "&eid=" + YiKaoApplication.getMajorCategory() + "&p=" + page;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // urlStr is null only when encoding throws, and in that case no request is sent.
        if (urlStr != null) {
            getData(urlStr);
        }
    }

    //========================3.事件监听方法============================================================================
    @Override
    public void onLoadMore() {
        // Advances to the next page of the last submitted search before building its URL.
        page++;
        getList();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        Object o = parent.getItemAtPosition(position);
        // Only Course rows open a detail screen, keyed by the course id.
        if (o != null && o instanceof Course) {
            Course course = (Course) o;
            startActivity(TrainingClassDetailActivity.getInstance(this, course.id));
        }
    }
}
