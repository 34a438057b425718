/*
 * Shows another user's profile. The user id comes from a link's "id" query parameter or the "mid"
 * extra. With an id, the screen wires its views and fetches the profile and the first page of
 * questions. The profile callback fills the header, sets the follow button from isFocus and only
 * then installs the list's item-click listener. onLoadMore advances page to append further
 * questions. onClick starts only once user is set, and follow and unfollow requests update
 * user.isFocus and the button together.
 */
package com.garleria.student.ui.usercenter;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.garleria.lib.volley.Response;
import com.garleria.lib.volley.toolbox.JsonObjectRequest;
import com.garleria.student.R;
import com.garleria.student.app.YiKaoApplication;
import com.garleria.student.bean.Ask;
import com.garleria.student.bean.User;
import com.garleria.student.easemob.activity.ChatActivity;
import com.garleria.student.easemob.db.UserDao;
import com.garleria.student.support.network.ArrayRequest;
import com.garleria.student.support.network.ObjectRequest;
import com.garleria.student.support.utils.UrlConstants;
import com.garleria.student.support.utils.Util;
import com.garleria.student.ui.base.BaseActivity;
import com.garleria.student.ui.global.GesImage;
import com.garleria.student.ui.global.listener.AskListOnItemClickListener;
import com.garleria.student.ui.message.adapter.MsgDaiResponseListAdapter;
import com.garleria.student.ui.messagev7.MyThemeActivity;
import com.garleria.student.ui.setting.LoginUtil;

import java.util.List;

import me.maxwin.view.IXListViewLoadMore;
import me.maxwin.view.XListView;

import org.json.JSONObject;

/**
 * 他人的个人中心
 */
public class OtherOldUserCenterActivity extends BaseActivity implements
        View.OnClickListener, IXListViewLoadMore {
    private final static String TAG = "OtherUserCenterActivity";
    private User user;
    private View add_focus_rl;
    private TextView add_focus_tv, private_message_tv;
    private ImageButton back_ib;
    private ImageView avatar_iv;
    private TextView name_tv;
    private TextView ask_tv;
    private TextView collect_tv;
    private TextView focus_tv;
    private TextView fans_tv;
    private LinearLayout ask_ll;
    private LinearLayout collect_ll;
    private LinearLayout focus_ll;
    private LinearLayout fans_ll;
    private XListView list_xlv;
    private View private_message_rl;

    private Resources resources;

    private MsgDaiResponseListAdapter adapter;

    private String userId;
    /**
     * Zero-based page counter. It is sent as "p" and decides in initAdapter whether results
     * replace or extend the list.
     */
    private int page = 0;
    private Drawable leftImg = null;

    /**
     * @param id
     *            用户id
     */
    public static Intent newIntent(String id) {
        // The id travels under the "mid" key, which onCreate reads when the launching intent has
        // no data URI id.
        Intent intent = new Intent(YiKaoApplication.getInstance(),
                OtherOldUserCenterActivity.class);
        intent.putExtra("mid", id);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_user_center);
        // A link id wins over the extra. For example, data ...?id=42 sets userId to "42" even if
        // "mid" is present.
        if (!extractUidFromUri()) {
            userId = getIntent().getStringExtra("mid");
        }
        Log.i(TAG, "userId = " + userId);

        // With an empty id nothing is wired or requested, so the screen shows only its static
        // layout.
        if (!TextUtils.isEmpty(userId)) {
            // initView runs before both requests because their callbacks write into the views it
            // looks up.
            initView();
            getUserInfoData();// 获取用户信息
            getMyAskData();// 获取用户提问数据
        }


    }

    /**
     * Returns true only when the intent carries a data URI with a non-empty "id" parameter, and in
     * that case it has set userId.
     */
    private boolean extractUidFromUri() {
        boolean success = false;
        final Uri mUri = getIntent().getData();
        if (mUri != null) {
            // 得到uri后面的参数
            String uid = mUri.getQueryParameter("id");
            if (!TextUtils.isEmpty(uid)) {
                try {
                    userId = uid;
                    success = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return success;
    }

    /**
     * 初始化视图组件
     */
    private void initView() {
        back_ib = (ImageButton) findViewById(R.id.back_other_user_center_ib);
        avatar_iv = (ImageView) findViewById(R.id.avatar_other_user_center_iv);
        name_tv = (TextView) findViewById(R.id.name_other_user_center_tv);
        ask_tv = (TextView) findViewById(R.id.num_ask_other_user_center_tv);
        collect_tv = (TextView) findViewById(R.id.num_collect_other_user_center_ll);
        focus_tv = (TextView) findViewById(R.id.num_focus_other_user_center_tv);
        fans_tv = (TextView) findViewById(R.id.num_fans_other_user_center_tv);
        ask_ll = (LinearLayout) findViewById(R.id.ask_other_user_center_ll);
        collect_ll = (LinearLayout) findViewById(R.id.collect_other_user_center_ll);
        focus_ll = (LinearLayout) findViewById(R.id.focus_other_user_center_ll);
        fans_ll = (LinearLayout) findViewById(R.id.fans_other_user_center_ll);
        list_xlv = (XListView) findViewById(R.id.list_other_user_center_xlv);
        add_focus_rl = findViewById(R.id.add_focus_other_user_center_rl);
        add_focus_tv = (TextView) findViewById(R.id.add_focus_other_user_center_tv);
        private_message_rl = findViewById(R.id.private_message_rl);
        private_message_tv = (TextView) findViewById(R.id.private_message_tv);
        resources = getResources();
        adapter = new MsgDaiResponseListAdapter(this);
        list_xlv.setAdapter(adapter);
        // Passing this activity registers onLoadMore as the handler that fetches the next page.
        list_xlv.setPullLoadEnable(this);

        back_ib.setOnClickListener(this);
        ask_ll.setOnClickListener(this);
        collect_ll.setOnClickListener(this);
        focus_ll.setOnClickListener(this);
        fans_ll.setOnClickListener(this);
        avatar_iv.setOnClickListener(this);
        add_focus_rl.setOnClickListener(this);
        add_focus_tv.setOnClickListener(this);
        private_message_rl.setOnClickListener(this);
        private_message_tv.setOnClickListener(this);
        // Teachers never see the private-message row, whoever's profile this is.
        if(YiKaoApplication.isTeacher()) {
            private_message_rl.setVisibility(View.GONE);
        }
        // When the viewed id is the signed-in user's own, the exchangeWithOther section is hidden.
        if (userId.equals(YiKaoApplication.getUserId_2())) {
            findViewById(R.id.exchangeWithOther).setVisibility(View.GONE);
        }
    }

    /**
     * 获取用户信息
     */
    private void getUserInfoData() {
        // The dialog shown here is dismissed in the question-list callback, not in this profile
        // callback.
        showLoadingDialog();
        // mid is the viewed user and id is the signed-in user, so the server can report the follow
        // relation in isFocus.
        ObjectRequest<User> getUserInfo = new ObjectRequest<User>(
                UrlConstants.OTHER_USER_INFO + "&mid=" + userId + "&id="
                        + YiKaoApplication.getUserId_2(),
                new Response.Listener<User>() {

                    @Override
                    public void onResponse(User response) {
                        // A null response leaves user null, and onClick then ignores every click,
                        // including back.
                        if (response != null) {
                            user = response;
                            if(TextUtils.isEmpty(user.avatarUrl)) {
                                avatar_iv.setImageDrawable(getResources().getDrawable(R.drawable.user_center_default_icon));
                            } else {
                                imageLoader.displayImage(user.avatarUrl, avatar_iv);
                            }
                            name_tv.setText(user.userName);
                            ask_tv.setText(String.valueOf(user.askCount));
                            collect_tv.setText(String.valueOf(user.collectCount));
                            fans_tv.setText(String.valueOf(user.fansCount));
                            focus_tv.setText(String.valueOf(user.focusCount));
                            if (user.id != null
                                    && user.id.equals(YiKaoApplication
                                    .getUserId_2())) {
                                private_message_rl.setVisibility(View.GONE);
                            }
                            // Only values 1 and 2 change the button. Any other value leaves it as
                            // the layout defines it.
                            switch (user.isFocus) {
                                case 1:
                                    changeToAlreadyFocusBtn();
                                    break;
                                case 2:
                                    changeToUnfocusBtn();
                                    break;
                                case 3:
                                    break;
                                default:
                                    break;
                            }
                            Log.i(TAG, "user = " + user);
                            // The click listener is installed only here, once the profile exists,
                            // because it is built with the loaded user.
                            list_xlv.setOnItemClickListener(new AskListOnItemClickListener(
                                    OtherOldUserCenterActivity.this, user, 0));
                        }
                    }
                }, new TypeToken<User>() {
        }.getType());
        queue.add(getUserInfo);
        queue.start();
    }

    /**
     * 获取我的提问数据
     */
    private void getMyAskData() {
        ArrayRequest<List<Ask>> getList = new ArrayRequest<List<Ask>>(
                UrlConstants.OTHER_USER_ASK + "&p=" + page + "&mid=" + userId,
                new Response.Listener<List<Ask>>() {

                    @Override
                    public void onResponse(List<Ask> response) {
                        dismissLoadingDialog();
                        // The footer is stopped whether or not a list came back. A null response
                        // leaves the list unchanged.
                        list_xlv.stopLoadMore(Util.getCurrentDate());
                        if (response != null) {
                            initAdapter(response);
                        }
                    }
                }, new TypeToken<List<Ask>>() {
        }.getType());
        queue.add(getList);
        queue.start();
    }

    /**
     * 初始化适配器
     */
    private void initAdapter(List<Ask> list) {
        // Page 0 goes through addFirstPageData and later pages through addOtherPageData. After two
        // onLoadMore calls, page is 2 and the results take the second path.
        if (page == 0) {
            adapter.addFirstPageData(list);
        } else {
            adapter.addOtherPageData(list);
        }
    }

    /**
     * 改变按钮为已关注状态
     */
    private void changeToAlreadyFocusBtn() {
        add_focus_tv.setText("已关注");
        leftImg = resources.getDrawable(R.drawable.activity_focus_icon);
        // setCompoundDrawables draws with the drawable's own bounds, so they must be set first or
        // nothing shows. Minimum width and height give the drawable's natural size.
        leftImg.setBounds(0, 0, leftImg.getMinimumWidth(),
                leftImg.getMinimumHeight());
        add_focus_tv.setCompoundDrawables(leftImg, null, null, null);
    }

    /**
     * 改变按钮为未关注状态
     */
    private void changeToUnfocusBtn() {
        add_focus_tv.setText("加关注");
        leftImg = resources.getDrawable(R.drawable.activity_unfocus_icon);
        leftImg.setBounds(0, 0, leftImg.getMinimumWidth(),
                leftImg.getMinimumHeight());
        add_focus_tv.setCompoundDrawables(leftImg, null, null, null);
    }

    /**
     * 添加或取消关注
     *
     * @param url
     * @param index 0 为添加关注，其他为取消关注
     */
    private void focus(String url, final int index) {
        // 发请求
        if (isLogin() && user != null) {
            // 0: GET
            JsonObjectRequest request = new JsonObjectRequest(0, url,
                    null, new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {
                    list_xlv.stopLoadMore();
                    if (response != null) {
                        int ecode = response.optInt("ecode");
                        // An ecode of -5 sends the app through LoginUtil.initLoginState instead of
                        // changing the follow state.
                        if (ecode == -5) {
                            LoginUtil.initLoginState(mContext);
                        } else if (response.optBoolean("success")) {
                            // 更新数据库
                            UserDao.saveUser(user);
                            if (index == 0) {
                                user.isFocus = 1;
                                changeToAlreadyFocusBtn();
                            } else {
                                user.isFocus = 2;
                                Toast.makeText(OtherOldUserCenterActivity.this, "取消关注",
                                        Toast.LENGTH_SHORT).show();
                                changeToUnfocusBtn();
                            }
                        }
                    }
                }
            }, null);
            queue.add(request);
            queue.start();
        }
    }

    /**
     * @see android.view.View.OnClickListener#onClick
     */
    @Override
    public void onClick(View v) {
        Intent intent = null;
        if (user != null) {
            switch (v.getId()) {
                case R.id.back_other_user_center_ib:// 返回
                    finish();
                    break;
                case R.id.avatar_other_user_center_iv:// 头像
                    intent = GesImage.newIntent(user.avatarUrl);
                    break;

                // Opens the user's themes by passing MyThemeActivity a fragment class name and the
                // OTHER_THEME URL filtered by uid.
                case R.id.collect_other_user_center_ll: {// 收藏
                    Intent intent2 = MyThemeActivity.getIntent(
                            OtherOldUserCenterActivity.this,
                            "com.garleria.student.ui.messagev7.MyThemeFragment",
                            UrlConstants.OTHER_THEME + "&uid=" + user.id, true,
                            user.userName);
                    startActivity(intent2);
                }
                break;
                case R.id.focus_other_user_center_ll:// 点击关注的人
                    // Both lists open MyFansActivity for the viewed user. The last argument is 1
                    // for followed users and 0 for fans.
                    intent = MyFansActivity.newIntent(
                            YiKaoApplication.getUserId_2(), user.id, 1);
                    break;
                case R.id.fans_other_user_center_ll:// 点击粉丝
                    intent = MyFansActivity.newIntent(
                            YiKaoApplication.getUserId_2(), user.id, 0);
                    break;
                // Only the text view reaches this case. A click on add_focus_rl has no matching
                // case and falls to default.
                case R.id.add_focus_other_user_center_tv:// 添加关注
                    // Followed (1) requests DEL_FOCUS with index 1, and not followed (2) requests
                    // ADD_FOCUS with index 0. Value 3 hides focus_ll instead of sending anything.
                    switch (user.isFocus) {
                        case 1: // 已关注状态
                            focus(UrlConstants.DEL_FOCUS + "&id="
                                            + YiKaoApplication.getUserId_2() + "&mid="
                                            + user.id, 1); // 请求取消关注接口
                            break;
                        case 2: // 未关注状态
                            focus(UrlConstants.ADD_FOCUS + "&id="
                                            + YiKaoApplication.getUserId_2() + "&mid="
                                            + user.id, 0); // 请求添加关注接口
                            break;
                        case 3:
                            focus_ll.setVisibility(View.GONE);
                            break;
                        default:
                            break;
                    }
                    break;
                case R.id.private_message_rl:
                case R.id.private_message_tv:
                    if (user == null) {
                        user = new User();
                    }
                    // On one's own profile the row is hidden. When logged out, the method returns
                    // without starting anything. Otherwise a chat intent is built.
                    if (user.id != null
                            && user.id.equals(YiKaoApplication.getUserId_2())) {
                        private_message_rl.setVisibility(View.GONE);
                    } else if (isLogin()) {
                        intent = new Intent(
                                OtherOldUserCenterActivity.this,
                                ChatActivity.class);
                        intent.putExtra("chatType", 1);
                        // The chat partner is userId, the id this screen was opened with, while
                        // the name and avatar come from the loaded profile.
                        intent.putExtra("extra_to_em_username", userId);
                        intent.putExtra("extra_to_nickname",
                                user.userName);
                        intent.putExtra("extra_to_avatar",
                                user.avatarUrl);
                    } else { // 没有登录
                        return;
                    }
                    break;
                default:
                    break;
            }
            // One launch point for the intents built above. Cases that start an activity
            // themselves or call finish leave intent null.
            if (intent != null) {
                startActivity(intent);
            }
        }
    }

    /**
     * @see me.maxwin.view.IXListViewLoadMore#onLoadMore()
     */
    @Override
    public void onLoadMore() {
        // The counter is raised before the request, so getMyAskData asks for the following page
        // and initAdapter appends it.
        page++;
        getMyAskData();
    }

}
