/*
 * Loads one training class by id from the server and shows it in a pull-to-refresh scroll view,
 * with actions to share, dial, chat, read evaluations, open related organisations and sign up.
 * getInstance packs the id into the launch intent, and onCreate reads it back and wires the share
 * button. onResume puts the view into refreshing, which leads to onRefresh; that request parses
 * the response data, stores it in trainingClassDetail and passes it to boundDataToView. The stored
 * detail is the shared state read by the share menu, homePage and every listener boundDataToView
 * sets, so these do nothing useful until a successful response has arrived. Because onResume runs
 * on every return to the screen, the data is reloaded each time, and the dynamic containers are
 * cleared before rows are added so reloading does not duplicate them.
 */
package com.garleria.student.ui.studio;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garleria.lib.ptr.PullToRefreshBase;
import com.garleria.lib.ptr.PullToRefreshScrollView;
import com.garleria.lib.volley.Response;
import com.garleria.lib.volley.VolleyError;
import com.garleria.student.R;
import com.garleria.student.app.YiKaoApplication;
import com.garleria.student.bean.Org;
import com.garleria.student.bean.TrainingClassDetail;
import com.garleria.student.easemob.activity.ChatActivity;
import com.garleria.student.support.network.RequestUtils;
import com.garleria.student.support.utils.ToastUtil;
import com.garleria.student.support.utils.UrlConstants;
import com.garleria.student.support.utils.XUtils;
import com.garleria.student.ui.ask.ShareAbstActivity;
import com.garleria.student.ui.global.WebviewActivity;
import com.garleria.student.ui.view.ImageTextView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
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
 * 描述：培训班详情
 *
 */
public class TrainingClassDetailActivity extends ShareAbstActivity implements PullToRefreshBase.OnRefreshListener<ScrollView> {

    @ViewInject(R.id.scrollView)
    private PullToRefreshScrollView  scrollView;
    @ViewInject(R.id.introduceIV)
    private ImageView                introduceIV;
    @ViewInject(R.id.trainingClassTitleTV)
    private TextView                 trainingClassTitleTV;
    @ViewInject(R.id.trainingClassChildTitleTV)
    private TextView                 trainingClassChildTitleTV;
    @ViewInject(R.id.trainingClassFavorablePriceTV)
    private TextView                 trainingClassFavorablePriceTV;
    @ViewInject(R.id.trainingClassPriceTV)
    private TextView                 trainingClassPriceTV;
    @ViewInject(R.id.alreadyApply)
    private ImageTextView            alreadyApply;
    @ViewInject(R.id.gradeRatinBar)
    private RatingBar                gradeRatinBar;
    @ViewInject(R.id.gradeTV)
    private TextView                 gradeTV;
    @ViewInject(R.id.gradeNOTV)
    private TextView                 gradeNOTV;
    @ViewInject(R.id.trainingAgencyTV)
    private TextView                 trainingAgencyTV;
    @ViewInject(R.id.trainingAgencyIntroduceTV)
    private TextView                 trainingAgencyIntroduceTV;
    @ViewInject(R.id.alsoView)
    private LinearLayout             alsoView;
    @ViewInject(R.id.classIntroduceLL)
    private LinearLayout             classIntroduceLL;
    @ViewInject(R.id.phoneRefer)
    private ImageTextView            phoneRefer;
    @ViewInject(R.id.onlineRefer)
    private ImageTextView            onlineRefer;
    @ViewInject(R.id.apply)
    private TextView                 apply;
    @ViewInject(R.id.position)
    private LinearLayout             position;
    @ViewInject(R.id.star)
    private LinearLayout             star;
    @ViewInject(R.id.flag1)
    private ImageTextView            flag1;
    @ViewInject(R.id.flag2)
    private ImageTextView            flag2;
    @ViewInject(R.id.flag3)
    private ImageTextView            flag3;

    /**
     * Class id taken from the launch intent's "id" extra and appended to the detail request URL in
     * onRefresh.
     */
    private String             id;
    /**
     * Stays null until the first response with success true; the share button and homePage check
     * it before use.
     */
    private TrainingClassDetail trainingClassDetail;

    /**
     * The "id" extra key must match the one onCreate reads, otherwise id is null and the request
     * URL ends in "&id=null".
     */
    public static Intent getInstance(Context context, String id) {
        Intent mIntent = new Intent(context, TrainingClassDetailActivity.class);
        mIntent.putExtra("id", id);
        return mIntent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_training_class_detail_layout);
        ViewUtils.inject(this);
        // Strikes through the original price so it reads as crossed out beside the discounted
        // price.
        trainingClassPriceTV.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        id = getIntent().getStringExtra("id");
        scrollView.setOnRefreshListener(this);
        setOperationResource(R.drawable.action_menu_more);
        // The share panel is built on each tap, so it always reflects the most recently loaded
        // detail.
        operationImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // nothing to share until the detail has been loaded
                if (trainingClassDetail == null) {
                    return;
                }
                // Every platform's content is filled from the same detail and registered with
                // mController before openShare, so the panel opens with all platforms ready.
                initContent(new QQShareContent());
                initContent(new WeiXinShareContent());
                initContent(new CircleShareContent());
                initContent(new RenrenShareContent());
                initContent(new QZoneShareContent());
                initContent(new TencentWbShareContent());
                initContent(new SinaShareContent());
                mController.openShare(TrainingClassDetailActivity.this, false);
            }
        });
    }

    /**
     * The title joins the class title and organisation title, so "A" and "B" become "A(B)"; a
     * missing or empty litpic falls back to the launcher icon, and the target URL is the share
     * base plus the class id. Relies on orgInfo being non-null.
     */
    private void initContent(BaseShareContent baseShareContent) {//获取预览学庄的信息，没有就默认其它的
        baseShareContent.setShareContent(trainingClassDetail.description);
        baseShareContent.setTitle(trainingClassDetail.title + "(" + trainingClassDetail.orgInfo.title + ")");
        if (trainingClassDetail.litpic != null && !trainingClassDetail.litpic.equals("")) {
            baseShareContent.setShareMedia(new UMImage(this, trainingClassDetail.litpic));
        } else {
            baseShareContent.setShareMedia(new UMImage(this, R.drawable.ic_launcher));
        }
        baseShareContent.setTargetUrl(UrlConstants.TRAIN_CLASS_COURSE_SHARE + trainingClassDetail.id);
        mController.setShareMedia(baseShareContent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Enters the refreshing state without scrolling; the code relies on this to start
        // onRefresh, so the detail loads on first show and reloads on every resume.
        scrollView.setRefreshing(false);
    }

    /**
     * 描述：机构首页
     *
     */
    public void homePage(View views) {
        // Checks both the detail and its organisation, since this handler can run before any data
        // has loaded.
        if (trainingClassDetail != null && trainingClassDetail.orgInfo != null) {
            startActivity(WebviewActivity.newIntent(trainingClassDetail.orgInfo.url, trainingClassDetail.orgInfo.title));
        }
    }

    /**
     * The parameter shadows the field; onRefresh assigns the field first, so the listeners below
     * capture the same object the field holds.
     */
    private void boundDataToView(final TrainingClassDetail trainingClassDetail) {
        setFirstTitle(trainingClassDetail.orgInfo.title);
        imageLoader.displayImage(trainingClassDetail.litpic, introduceIV);
        trainingClassTitleTV.setText(trainingClassDetail.title);
        trainingClassChildTitleTV.setText(trainingClassDetail.description);
        trainingClassFavorablePriceTV.setText(trainingClassDetail.discount);
        trainingClassPriceTV.setText(trainingClassDetail.price + "元");
        alreadyApply.setText("已报" + trainingClassDetail.registered + "人");
        // 4.5 is the fallback rating: if star is null or not a number, Float.valueOf throws, the
        // exception is swallowed and 4.5 stays. For "3.5" the bar shows 3.5. gradeTV still shows
        // the raw star text either way.
        gradeRatinBar.setRating(4.5f);
        try {
            float ratingValue = Float.valueOf(trainingClassDetail.star);
            gradeRatinBar.setRating(ratingValue);
        } catch (Exception e) {
        }
        gradeTV.setText(trainingClassDetail.star + "分");
        gradeNOTV.setText(trainingClassDetail.comment + "人评价");
        trainingAgencyTV.setText(trainingClassDetail.orgInfo.title);
        trainingAgencyIntroduceTV.setText(trainingClassDetail.orgInfo.address);
        StudioDetailsOtherStudioCreator studioOtherCreator = new StudioDetailsOtherStudioCreator(mContext);
        List<Org> trainClasses = trainingClassDetail.orgList;
        // Cleared first so a reload replaces the old organisation rows instead of appending to
        // them.
        alsoView.removeAllViews();
        // Each organisation gets a full-width row that opens its own detail screen, followed by a
        // 1-pixel divider; an empty list leaves the section blank.
        for (Org trainClass : trainClasses) {
            alsoView.addView(studioOtherCreator.createSociViewItem(trainClass, null, new StudioDetailsOtherStudioCreator.StudioDetailsOtherStudioClickCallback() {
                @Override
                public void itemClick(Org showOrg) {
                    startActivity(StudioDetailsActivity.newIntent(mContext, showOrg.id));
                }
            }), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            View line = new View(mContext);
            line.setBackgroundColor(getResources().getColor(R.color.line_color));
            alsoView.addView(line, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
        }
        // Cleared for the same reason; addClassInfo then adds only the entries that have text. The
        // enrolment entry always has the "人" suffix appended, so it is never empty and is always
        // added.
        classIntroduceLL.removeAllViews();
        addClassInfo("开设时间", trainingClassDetail.opentime);
        addClassInfo("招生人数", trainingClassDetail.numbers + "人");
        addClassInfo("课程内容", (trainingClassDetail.content));
        addClassInfo("授课老师", (trainingClassDetail.teachers));
        addClassInfo("温馨提示", (trainingClassDetail.prompt));
        //点击显示机构详情
        position.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(StudioDetailsActivity.newIntent(mContext, trainingClassDetail.orgInfo.id));
            }
        });
        //点击获取评论信息
        star.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The member and class id are copied into orgInfo because orgInfo is the object
                // handed to the evaluation screen; the request URL carries the organisation id as
                // id and the class id as cid.
                trainingClassDetail.orgInfo.member = trainingClassDetail.member;
                trainingClassDetail.orgInfo.classId = trainingClassDetail.id + "";
                startActivity(AllStudioEvaluateActivity.getIntent(mContext, "com.garleria.student.ui.studio.AllStudioEvaluateFragment",
                        UrlConstants.ORG_DETAILS_EVALUATE + "&id=" + trainingClassDetail.oid + "&cid=" + trainingClassDetail.id, trainingClassDetail.orgInfo));
            }
        });
        //点击后拨打电话咨询
        phoneRefer.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Records the consultation with types=2 before dialling. ACTION_DIAL only opens
                // the dialer with the number filled in, and the catch shows a toast if starting it
                // throws, such as on a device with no dialer.
                XUtils.RTS(UrlConstants.CONSULT + "&id=" + trainingClassDetail.orgInfo.id + "&mid=" + YiKaoApplication.getUserId_2() + "&types=2");
                try {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + trainingClassDetail.orgInfo.tel));
                    startActivity(intent);
                } catch (Exception e) {
                    toast("你的设备不支持打电话");
                }
            }
        });
        //点击后在线咨询
        onlineRefer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing unless isLogin() returns true. Only organisations with auth set can
                // be chatted with, and those get a types=3 consultation record before the chat
                // opens with the organisation member's id, name and avatar.
                if (isLogin()) {
                    if (trainingClassDetail.orgInfo.auth) {
                        XUtils.RTS(UrlConstants.CONSULT + "&id=" + trainingClassDetail.orgInfo.id + "&mid=" + YiKaoApplication.getUserId_2() + "&types=3");
                        Intent intent = new Intent(mContext, ChatActivity.class);
                        intent.putExtra("chatType", 1);
                        intent.putExtra("extra_to_em_username", trainingClassDetail.orgInfo.member.studentId);
                        intent.putExtra("extra_to_nickname", trainingClassDetail.orgInfo.member.userName);
                        intent.putExtra("extra_to_avatar", trainingClassDetail.orgInfo.member.avatar);
                        startActivity(intent);
                    } else {
                        ToastUtil.showToast(mContext, "该机构暂未开通在线咨询功能！");
                    }
                }

            }
        });
        // Unauthorised organisations get a greyed icon and text; the listener stays attached and
        // shows a toast when tapped.
        if (!trainingClassDetail.orgInfo.auth) {
            onlineRefer.setImageResource(R.drawable.online_consult_studio_details_false);
            onlineRefer.setTextColor(getResources().getColor(R.color.light2_grey));
        }

        apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(ExamStudioActivity.getInstance(mContext, trainingClassDetail));
            }
        });
        // The flag string is searched for each digit, so "13" hides flag2 and leaves flag1 and
        // flag3 shown.
        String flags = trainingClassDetail.flag;
        dealFlag(flag1, "1", flags);
        dealFlag(flag2, "2", flags);
        dealFlag(flag3, "3", flags);
    }

    /**
     * Only ever hides the view and never makes it visible again; it needs a non-null totalFlag.
     */
    private void dealFlag(View view, String flag, String totalFlag) {
        if (!totalFlag.contains(flag)) {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Adds an orange heading (RGB 255,157,9) and a body text with 10 pixels of padding above and
     * below; null or empty content adds nothing, so the heading is skipped too.
     */
    private void addClassInfo(String title, String chilld) {
        if (!TextUtils.isEmpty(chilld)) {
            TextView tv = new TextView(mContext);
            tv.setTextColor(Color.rgb(255, 157, 9));
            tv.setText(title);
            classIntroduceLL.addView(tv);
            tv = new TextView(mContext);
            tv.setText(chilld);
            tv.setPadding(0, 10, 0, 10);
            classIntroduceLL.addView(tv);
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // Both callbacks dismiss the dialog and complete the refresh, so the spinner and pull
        // indicator stop whether the request succeeds or fails.
        showLoadingDialog();
        String url = UrlConstants.TRAINING_CLASS_DETAIL + "&id=" + id;
        RequestUtils.requesGet(url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                dismissLoadingDialog();
                scrollView.onRefreshComplete();
                // A response without success true is ignored silently: the dialog closes, but no
                // data or toast is shown.
                if (null != response && response.optBoolean("success")) {
                    Gson gson = new Gson();
                    String json = response.optJSONObject("data").toString();
                    TrainingClassDetail bean = gson.fromJson(json, new TypeToken<TrainingClassDetail>() {
                    }.getType());
                    // The field is assigned before binding so the share menu and homePage see the
                    // new data.
                    trainingClassDetail = bean;
                    boundDataToView(bean);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissLoadingDialog();
                scrollView.onRefreshComplete();
                // Network and server errors leave any previously bound data on screen and only
                // show a retry toast.
                ToastUtil.showToast(mContext, "数据加载失败,请稍后重试");
            }
        });
    }
}
