/*
 * Shows one lesson's detail screen in one of three modes, chosen by the "code" extra that the
 * static start methods put into the intent: 1 for a telephone lesson, 2 for a multi-lesson private
 * course, 3 for a single private lesson. onCreate reads the extras, sets the help link for the
 * mode, wires the click listeners and calls getData. getData fetches the lesson JSON, rewrites
 * isBuy into derived states and hands the bean to boundData, which fills the views and sets the
 * buy or refund button. onClick routes a purchase to the order screen and a refund to a refund
 * screen or dialog, and the dialog's confirm button comes back to the same handler to send the
 * refund request. A successful refund posts a type-5 MessageEvent through refresh(), and onEvent
 * reloads the data when it gets that type.
 */
package com.garleria.student.ui.lesson;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.garleria.lib.volley.Response;
import com.garleria.lib.volley.VolleyError;
import com.garleria.student.R;
import com.garleria.student.app.YiKaoApplication;
import com.garleria.student.bean.BuyCourse;
import com.garleria.student.bean.Course;
import com.garleria.student.bean.LessonCommentBeanV2;
import com.garleria.student.bean.MessageEvent;
import com.garleria.student.bean.TelephoneLessonBean;
import com.garleria.student.easemob.activity.ChatActivity;
import com.garleria.student.support.network.RequestUtils;
import com.garleria.student.support.utils.SelectorUtils;
import com.garleria.student.support.utils.ToastUtil;
import com.garleria.student.support.utils.UrlConstants;
import com.garleria.student.support.utils.Util;
import com.garleria.student.ui.course.SpocPlayerActivity;
import com.garleria.student.ui.global.UserCenterUtil;
import com.garleria.student.ui.global.WebviewActivity;
import com.garleria.student.ui.lesson.dialog.DialogHelper;
import com.garleria.student.ui.messagev7.CustomActionBarActivity;
import com.garleria.student.ui.social.IncludeFragmentActivity;
import com.garleria.student.ui.studio.StudioDetailsEvaluateCreator;
import com.garleria.student.ui.view.ImageTextView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Keeps the last loaded bean in mBean and the last built dialog in dialogPionter; onClick reads
 * both, so the buy, chat and refund actions work from whatever data was bound most recently.
 */
public class TelephoneLessonDetailActivity extends CustomActionBarActivity {
    @ViewInject(R.id.rootView)
    private LinearLayout rootView;
    @ViewInject(R.id.theme_drawable)
    private ImageView theme_drawable;
    @ViewInject(R.id.playVideo)
    private ImageView playVideo;
    @ViewInject(R.id.title)
    private TextView title;
    @ViewInject(R.id.username)
    private TextView username;
    @ViewInject(R.id.star)
    private RatingBar star;
    @ViewInject(R.id.price)
    private TextView price;
    @ViewInject(R.id.price_intro)
    private TextView price_intro;
    @ViewInject(R.id.lesson_intro)
    private TextView lesson_intro;
    private StudioDetailsEvaluateCreator commentCreator;
    private LessonListItemCreator lessonListItemCreator;
    @ViewInject(R.id.commentParent)
    private LinearLayout commentParent;
    @ViewInject(R.id.commentList)
    private TextView commentList;
    @ViewInject(R.id.lessonParent)
    private LinearLayout lessonParent;
    @ViewInject(R.id.lessonContainer)
    private LinearLayout lessonContainer;
    @ViewInject(R.id.lessonList)
    private TextView lessonList;
    @ViewInject(R.id.parentName)
    private TextView parentName;
    @ViewInject(R.id.focus)
    private ImageTextView focus;
    @ViewInject(R.id.oneToOneTeach)
    private ImageTextView oneToOneTeach;


    /**
     * 0 =都不是  不能购买
     * 1 =电话课        可以购买
     * 2 =多节私播课    可以购买
     * 3 =一节私播课    可以购买
     */
    private int mFlag = 0;
    /**
     * Lesson id from the "id" extra; it is sent as id in the detail request.
     */
    private String mLessonId;
    /**
     * Parent course id from the "askId" extra, which only the single-lesson starters set; onCreate
     * turns a missing value into "" so the URLs carry an empty parentid instead of the text null.
     */
    private String mParentCourseId = "";

    @ViewInject(R.id.commentTip)
    private LinearLayout commentTip;
    @ViewInject(R.id.close)
    private ImageView close;
    /**
     * Set from the "is_focus" extra, which only startSpocWithPlayInstance puts in; boundData reads
     * it on every bind and nothing clears it, so each reload repeats the auto-play or buy prompt.
     */
    boolean isNeedPlayVideo;

    private void boundData(final TelephoneLessonBean bean) {
        // Keeps the first two children of each container and drops the rest, so a reload after
        // refresh replaces the comment and lesson rows instead of appending a second copy.
        commentParent.removeViews(2, commentParent.getChildCount() - 2);
        lessonContainer.removeViews(2, lessonContainer.getChildCount() - 2);

        mBean = bean;
        imageLoader.displayImage(bean.lesson.litpic, theme_drawable);
        // The play handler reads the bean back from this tag; before the first load the tag is
        // missing, so a click does nothing.
        theme_drawable.setTag(bean);
        title.setText(bean.lesson.title);
        username.setText(bean.lesson.member.userName);
        username.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                UserCenterUtil.startUserCenter(mContext,bean.lesson.member);
            }
        });
        star.setRating(Float.valueOf(bean.lesson.star));
        // For example, price "99" with numbers 3 reads 99元/3节.
        price.setText(bean.lesson.price + "元/" + bean.lesson.numbers + "节");
        price_intro.setText("(每节" + bean.lesson.eachtime + "分钟)");
        lesson_intro.setText(bean.lesson.describe);

        if (bean.commentList != null) {
            // The tag carries the lesson id, so the comment-list click can build its URL from the
            // view alone.
            commentList.setTag(bean.lesson.id);
            for (LessonCommentBeanV2 struct : bean.commentList) {
                commentParent.addView(commentCreator.createLessonCommentItemView(struct, null));
            }
        }
        //开始判断状态

        if (mFlag == 2) {
            //多节私播件
            lessonContainer.setVisibility(View.VISIBLE);
            // Only mode 2 lists child lessons; the tag gives the lesson-list click its id.
            lessonList.setTag(bean.lesson.id);
            for (Course struct : bean.courseList) {
                lessonContainer.addView(lessonListItemCreator.createLessonListView(struct, null));
            }
        } else if (mFlag == 3) {
            //一节私播课
            lessonParent.setVisibility(View.VISIBLE);
            // Only mode 3 shows the parent course row; its tag holds the parent id, which the
            // lessonParent click opens as a multi-lesson page.
            parentName.setText(bean.parentCourse.courseName);
            lessonParent.setTag(bean.parentCourse.id);
        }
        // isBuy 0 leaves the default buy look in every mode; other values come from the server or
        // from getData, which derives 8 when every lesson is viewed and 2 when bought with
        // looktimes 0.
        if (mFlag == 1) {
            // Telephone lessons have no video, so the play overlay is hidden.
            playVideo.setVisibility(View.GONE);
            //电话课
            if (bean.isBuy == 0) {
                //都不是 
            } else if (bean.isBuy == 1) {
                //已经购买  
            } else if (bean.isBuy == 3) {
                // Mode 1 changes only the label, and only for isBuy 3; colours and enabled state
                // stay as they were.
                oneToOneTeach.setText("申请退款");
                //选一次退款 但是没退款  
            }
        } else if (mFlag == 2) {
            //多节私播件
            if (bean.isBuy == 0) {
                //都不是
            } else if (bean.isBuy == 8) {
                //所有课次已看完
                oneToOneTeach.setText("已经购买");
                // Grey for both drawable states plus setEnabled(false) makes the button look
                // finished and ignore taps.
                SelectorUtils.changeViewColor((StateListDrawable) oneToOneTeach.getBackground(),
                        new int[]{Color.rgb(169, 176, 182), Color.rgb(169, 176, 182)});
                oneToOneTeach.setEnabled(false);
            } else {
                //都不是 退款成功 还有未退款的课次
                oneToOneTeach.setText("申请退款");
                // Any nonzero state other than 8 lands here, including 1 and 2, and recolours the
                // button blue for the refund action.
                SelectorUtils.changeViewColor((StateListDrawable) oneToOneTeach.getBackground(),
                        new int[]{Color.rgb(94, 194, 254), Color.rgb(124, 206, 255)});
            }
        } else if (mFlag == 3) {
            //一节私播课
            if (bean.isBuy == 0) {
                //都不是
            } else if (bean.isBuy == 2) {
                //已经购买  退款过都但是没退款完
                oneToOneTeach.setText("已经购买");
                // In mode 3 only isBuy 2 disables the button; 1, 8 or any other nonzero value
                // falls into the refund branch below.
                SelectorUtils.changeViewColor((StateListDrawable) oneToOneTeach.getBackground(),
                        new int[]{Color.rgb(169, 176, 182), Color.rgb(169, 176, 182)});
                oneToOneTeach.setEnabled(false);
            } else {
                //都不是 退款成功 还有未退款的课次
                oneToOneTeach.setText("申请退款");
                SelectorUtils.changeViewColor((StateListDrawable) oneToOneTeach.getBackground(),
                        new int[]{Color.rgb(94, 194, 254), Color.rgb(124, 206, 255)});
            }
        }

        // Runs after the per-mode branches, so a teacher account always ends with a disabled
        // button, whatever isBuy says.
        if (YiKaoApplication.isTeacher()) {
            oneToOneTeach.setText("不支持购买");
            SelectorUtils.changeViewColor((StateListDrawable) oneToOneTeach.getBackground(),
                    new int[]{Color.rgb(169, 176, 182), Color.rgb(169, 176, 182)});
            oneToOneTeach.setEnabled(false);
        }

        // With a purchase, clicking playVideo reuses the play checks in onClick; without one, a
        // buy-once dialog is built with this activity as its listener, so its confirm reaches the
        // tv_comfirm case.
        if (isNeedPlayVideo) {
            //是否必须进行播放
            if (0 != bean.isBuy) {
                playVideo.performClick();
            } else {
                dialogPionter = new DialogHelper().getSpocBuyOnceTipDialog(mContext, mBean.lesson.price, this);
                dialogPionter.show();
            }
        }

        // The feedback prompt appears only for bought private lessons the user has not yet rated;
        // mode 1 never shows it.
        if (!bean.isComment && 0 != bean.isBuy && mFlag != 1) {
            commentTip.setVisibility(View.VISIBLE);
        }
    }

    //电话课
    public static void startTelephoneInstance(Context context, String lessonId) {
        // Code 1 selects telephone mode; no askId is passed, so parentid stays empty.
        Intent intent = new Intent(context, TelephoneLessonDetailActivity.class);
        intent.putExtra("id", lessonId);
        intent.putExtra("code", 1);
        context.startActivity(intent);
    }

    //多节私播课
    public static void startSpocsInstance(Context context, String lessonId) {
        // Code 2 selects multi-lesson mode; the lessonParent click also lands here, with the
        // parent course id passed as the lesson id.
        Intent intent = new Intent(context, TelephoneLessonDetailActivity.class);
        intent.putExtra("id", lessonId);
        intent.putExtra("code", 2);
        context.startActivity(intent);
    }

    //一节私播课
    public static void startSpocInstance(Context context, String lessonId, String parentCourseId) {
        // Code 3 carries the parent course id as askId, which getData sends as parentid.
        Intent intent = new Intent(context, TelephoneLessonDetailActivity.class);
        intent.putExtra("id", lessonId);
        intent.putExtra("askId", parentCourseId);
        intent.putExtra("code", 3);
        context.startActivity(intent);
    }

    /**
     * Same as startSpocInstance plus is_focus=true, which makes boundData start playback or show
     * the buy prompt as soon as data arrives.
     */
    public static void startSpocWithPlayInstance(Context context, String lessonId, String parentCourseId) {
        Intent intent = new Intent(context, TelephoneLessonDetailActivity.class);
        intent.putExtra("id", lessonId);
        intent.putExtra("askId", parentCourseId);
        intent.putExtra("code", 3);
        intent.putExtra("is_focus", true);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spoc_lesson_layout);
        // Injection must come before any use of the @ViewInject fields below.
        ViewUtils.inject(this);
        mLessonId = getIntent().getStringExtra("id");
        mParentCourseId = getIntent().getStringExtra("askId");
        isNeedPlayVideo = getIntent().getBooleanExtra("is_focus", false);
        if (TextUtils.isEmpty(mParentCourseId)) {
            mParentCourseId = "";
        }
        // A missing code gives 0, which matches no mode: no help link, no list rows and no
        // purchase branch.
        mFlag = getIntent().getIntExtra("code", 0);
        String showText = "";
        String TipUrl = "";
        // Chooses the help text and page for the mode; an unknown code leaves both empty.
        if (mFlag == 1) {
            showText = "电话课是啥";
            TipUrl = UrlConstants.TELEPHONE_DETAIL_ADD;
        } else if (mFlag == 2 || mFlag == 3) {
            showText = "私播课是啥";
            TipUrl = UrlConstants.SPOC_DETAIL_ADD;
        }
        if (mFlag == 3) {
            setFirstTitle("课次详情");
        }
        operationTextView.setText(showText);
        // Copied into finals so the click listener can capture them.
        final String title = showText;
        final String requestUrl = TipUrl;
        operationTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                TelephoneLessonDetailActivity.this.startActivity(WebviewActivity.newIntent(requestUrl,title));
            }
        });
        commentCreator = new StudioDetailsEvaluateCreator(mContext);
        lessonListItemCreator = new LessonListItemCreator(mContext);
        // Listeners go on before getData; the play click guards against a missing bean through the
        // tag, but the buy and chat clicks read mBean directly.
        regListener();
        getData();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * Posts type 5 on the default bus; onEvent reloads on that type, and the refund success path
     * calls this before finishing.
     */
    public static void refresh() {
        EventBus.getDefault().post(new MessageEvent("", 5));
    }

    @Override
    public void onEvent(MessageEvent event) {
        // Other message types are ignored.
        if (event.messageType == 5) {
            getData();
        }
    }

    /**
     * Every listener is this activity, so onClick dispatches by view id; tv_comfirm is not in this
     * list and reaches onClick through the dialogs built with this as their listener.
     */
    private void regListener() {
        playVideo.setOnClickListener(this);
        theme_drawable.setOnClickListener(this);
        commentList.setOnClickListener(this);
        lessonList.setOnClickListener(this);
        lessonParent.setOnClickListener(this);
        oneToOneTeach.setOnClickListener(this);
        focus.setOnClickListener(this);
        close.setOnClickListener(this);
        commentTip.setOnClickListener(this);
    }

    protected void getData() {
        showLoadingDialog();
        // Example: lesson id 12, no parent and user 7 give ...&id=12&parentid=&mid=7.
        String requestUrl = UrlConstants.TELEPHONE_LESSON_DETAIL + "&id=" + mLessonId + "&parentid=" + mParentCourseId + "&mid=" + YiKaoApplication.getUserId_2();
        RequestUtils.requesGet(requestUrl, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                dismissLoadingDialog();
                // A response without success=true only closes the loading dialog and leaves the
                // current views as they were.
                if (response.optBoolean("success")) {
                    // This local shadows the field; boundData stores it into the field.
                    TelephoneLessonBean mBean = new Gson().fromJson(response.optString("data").toString(),
                            TelephoneLessonBean.class);

                    if (null != mBean) {
                        // Order matters: a bean with every lesson viewed becomes 8 first, so the
                        // next check, which needs isBuy 1, cannot turn it into 2. Example: numbers
                        // 5 and isLookCount 5 give 8; numbers 5, isLookCount 0 and looktimes 0
                        // give 2.
                        if (mBean.isBuy == 1 && mBean.lesson.numbers == mBean.isLookCount) {
                            mBean.isBuy = 8;
                        }
                        if (mBean.isBuy == 1 && mBean.looktimes == 0) {
                            //退款过后没有进行课次 相关操作
                            mBean.isBuy = 2;
                        }
                    }

                    boundData(mBean);

                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                dismissLoadingDialog();
                toast("数据请求失败,请重试");
            }
        }, mTagString);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (mFlag == 3) {
        }
    }

    /**
     * Last bean passed to boundData; onClick reads it for ids, prices and isBuy, so it is null
     * until the first successful load.
     */
    TelephoneLessonBean mBean;

    /**
     * Most recent dialog built for buying or refunding; dismissing it does not reset the field.
     */
    AlertDialog dialogPionter;

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.commentTip:
                // Opens feedback for the bound lesson; only boundData makes the tip visible, so
                // mBean is set by then.
                startActivity(SpocFeedBackActivity.newIntent(mBean));
                break;
            case R.id.close:
                commentTip.setVisibility(View.GONE);
                break;
            case R.id.theme_drawable:
            case R.id.playVideo:
                // Reads the bean from the tag set in boundData; before the first load the tag is
                // null and the click does nothing.
                TelephoneLessonBean bean = (TelephoneLessonBean) theme_drawable.getTag();
                if (bean == null) {
                    break;
                }
                int playTimes = Integer.parseInt(bean.lesson.playtimes);
                // Only vtype "2" lessons can play, and only if isLook is true or looktimes has
                // reached playtimes; for example, playtimes "3" with looktimes 2 and isLook false
                // does nothing.
                if (bean.lesson.vtype.equals("2")) {
                    // 视频课，判断是否可以播放
                    if (bean.isLook) {
                        startActivity(SpocPlayerActivity.newIntent(bean));
                    } else if (bean.looktimes >= playTimes) {
                        startActivity(SpocPlayerActivity.newIntent(bean));
                    }
                }
                break;
            case R.id.lessonParent:
                // The tag is the parent course id from boundData, opened as a multi-lesson page.
                startSpocsInstance(mContext, (String) v.getTag());
                break;
            case R.id.lessonList:
                //多节课件 课程列表
                startActivity(IncludeFragmentActivity.getIntent(mContext,
                        SpocLessonFragment.class.getName(), UrlConstants.SPOC_LESSON_LIST + "&" + "id=" + v.getTag() + "&mid=" + YiKaoApplication.getUserId_2(), "课程列表"));
                break;
            // Both list pages take the lesson id from the view tag; the comment list also passes
            // the current parentid.
            case R.id.commentList:
                //全部评论
                mContext.startActivity(IncludeFragmentActivity.getIntent(mContext,
                        "com.garleria.student.ui.usercenter.TeacherCommentFragment", UrlConstants.LESSON_COMMENT_LIST + "&" + "id=" + v.getTag() + "&parentid=" + mParentCourseId, "全部评论"));
                break;
            case R.id.focus:
                if (isLogin()) {
                    // Compares the teacher id with the current user id so the user cannot open a
                    // chat with themselves.
                    if (mBean.lesson.member.teacherid.equals(YiKaoApplication.getUserId_2())) {
                        toast("亲,不可以与自己聊天哦");
                        break;
                    }
                    startActivity(ChatActivity.getInstance(mContext, mBean.lesson.member.teacherid, mBean.lesson.member.userName, mBean.lesson.member.avatar));
                }

                break;
            case R.id.oneToOneTeach:
                // Both login checks must pass; otherwise the click ends here and no dialog is
                // shown.
                if (!isLogin() || !Util.isLogin(this)) {
                    break;
                } else {
                    if (mFlag == 1) {
                        if (mBean.isBuy == 0) {
                            // Not bought: order at the listed price.
                            startActivity(LessonOrderActivity.newIntent(mBean.lesson.id,
                                    mBean.lesson.parentid, mBean.lesson.price, mFlag));
                        } else {
                            //退款检测  二次确认
                            BuyCourse courseV2 = new BuyCourse();
                            // Bought: the refund screen gets a BuyCourse holding only the title,
                            // the teacher and the order id.
                            courseV2.title = mBean.lesson.title;
                            courseV2.member = mBean.lesson.member;
                            courseV2.ordid = mBean.ordid;
                            LessonRefundActivity.startInstance(mContext, courseV2);
                        }
                    } else if (mFlag == 2) {
                        if (mBean.isBuy == 0) {
                            //表示需要重新去拿价格  之前是课件中最后一节课中的原生价格
                            float price = 0.00f;
                            // When isbuycourses reports a nonzero count, the charge is the course
                            // price minus ordfee, rounded to cents; for example, 100 minus 33.333
                            // is 66.667, times 100 is 6666.7, which rounds to 6667, giving 66.67.
                            if (mBean.isbuycourses != null && !TextUtils.isEmpty(mBean.isbuycourses.count) && !mBean.isbuycourses.count.equals("0")) {
                                price = Float.valueOf(mBean.lesson.price).floatValue() - Float.valueOf(mBean.isbuycourses.ordfee).floatValue();
                                price = Math.round(price * 100) / 100f;
                                Log.i("PRICE", "price = " + price);
                                startActivity(LessonOrderActivity.newIntent(mBean.lesson.id,
                                        mBean.lesson.parentid, price + "", mFlag));
                            } else {
                                startActivity(LessonOrderActivity.newIntent(mBean.lesson.id,
                                        mBean.lesson.parentid, mBean.lesson.price, mFlag));
                            }
                        } else if (mBean.isBuy == 8) {
                            //已经购买  
                        } else {
                            ///退款 部分课次已经看完了 锁库存
                            String refundRateMoney = "";
                            // The refund offered is the price minus ramount rounded to cents, or
                            // the full price when ramount is empty; for example, price 90 and
                            // ramount 30 give "60.0".
                            if (TextUtils.isEmpty(mBean.ramount)) {
                                refundRateMoney = mBean.lesson.price;
                            } else {
                                refundRateMoney = Math.round((Float.valueOf(mBean.lesson.price).floatValue() - Float.valueOf(mBean.ramount).floatValue()) * 100) / 100f + "";
                            }

                            // Builds the refund dialog with total lessons, viewed lessons and the
                            // amount; it is shown below, and its confirm comes back as tv_comfirm.
                            dialogPionter = new DialogHelper().getSpocReturnTipDialog(mContext,
                                    mBean.lesson.numbers + "", mBean.isLookCount + "", refundRateMoney, this);
                        }
                    } else if (mFlag == 3) {
                        // Mode 3: not bought orders at the lesson price; any purchase state builds
                        // the single-lesson refund dialog.
                        if (mBean.isBuy == 0) {
                            //都不是 
                            startActivity(LessonOrderActivity.newIntent(mBean.lesson.id,
                                    mBean.lesson.parentid, mBean.lesson.price, mFlag));
                        } else {
                            //弹出对话框需要退款
                            dialogPionter = new DialogHelper().getSpocOnceReturnTipDialog(mContext, mBean.lesson.price, this);
                        }
                    }
                }

                // Shows whatever dialog the field holds, which can be one built here or one built
                // earlier by another click or by the auto-play prompt.
                if (dialogPionter != null) {
                    dialogPionter.show();
                }
                break;
            // Confirm button of the dialogs built above; this activity is their click listener, so
            // the case runs here.
            case R.id.tv_comfirm:
                if (dialogPionter != null) {
                    dialogPionter.dismiss();
                }
                String requestUrl = "";
                String refundPrice = "";
                try {
                    // The user name is URL-encoded as UTF-8, a charset every Java platform must
                    // support, so the catch is not expected to run; reason is sent empty.
                    requestUrl = UrlConstants.REFUND_APPLY + "&mid=" + YiKaoApplication.getUserId_2() + "&reason=&username="
                            + URLEncoder.encode(YiKaoApplication.getUserName(), "utf-8")
                            + "&teacherid=" + mBean.lesson.member.teacherid + "&ordid=" + mBean.ordid;
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // With isBuy 0, modes 1 and 3 set refundPrice to the lesson price and mode 2 takes
                // it from the confirm view's tag; bought states in modes 2 and 3 add refundprice
                // from that tag to the request instead.
                if (mFlag == 1) {
                    if (mBean.isBuy == 0) {
                        //都不是 
                        refundPrice = mBean.lesson.price;
                    } else if (mBean.isBuy == 3) {
                        //选一次退款 但是没退款  
                    }
                } else if (mFlag == 2) {
                    if (mBean.isBuy == 0) {
                        refundPrice = (String) v.getTag();
                    } else if (mBean.isBuy == 8) {
                        //已经购买  
                    } else {
                        ///退款 部分课次已经看了，金额已经拿出来了  
                        requestUrl += "&refundprice=" + v.getTag() + "&id=" + mBean.lesson.id;
                    }
                } else if (mFlag == 3) {
                    if (mBean.isBuy == 0) {
                        refundPrice = mBean.lesson.price;
                    } else {
                        //退款
                        requestUrl += "&refundprice=" + v.getTag();
                    }
                }

                // With isBuy 0 the confirm opens the order screen with parentid "0" and the price
                // chosen above; every other state sends the refund request.
                if (mBean.isBuy == 0) {
                    startActivity(LessonOrderActivity.newIntent(
                            mBean.lesson.id, "0", refundPrice, mFlag));
                } else {

                    showLoadingDialog("正在申请退款");
                    // On success, refresh() makes listeners reload before this screen finishes; a
                    // response without success only closes the loading dialog.
                    RequestUtils.requesGet(requestUrl, new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            dismissLoadingDialog();
                            if (response != null && response.optBoolean("success")) {
                                refresh();
                                ToastUtil.showToast(getApplicationContext(), "申请成功");
                                finish();
                            }
                        }
                    }, new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            dismissLoadingDialog();
                            toast("申请退款失败，请稍后重试");
                        }
                    }, mTagString);
                }
                break;
        }
    }
}
