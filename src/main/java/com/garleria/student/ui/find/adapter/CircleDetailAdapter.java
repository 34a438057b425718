/*
 * Backs the topic detail list. Row 0 shows the topic itself (themeTop), built by ViewCreator and
 * followed by a 5dp divider. Each later row shows one comment from datas at index position minus
 * one. With no comments the list still has two rows, the second being an empty-state image.
 * getView stores the current row's Theme and holder in the shared fields theme and holderComment
 * before binding, and the click listeners keep their own reference to that Theme. As the header's
 * SocialViewClickCallback it opens the Umeng share panel, focuses the comment box, shows a report
 * dialog and sends like requests, updating the tapped view when the response arrives.
 */
package com.garleria.student.ui.find.adapter;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garleria.lib.volley.Response;
import com.garleria.lib.volley.VolleyError;
import com.garleria.student.R;
import com.garleria.student.app.YiKaoApplication;
import com.garleria.student.bean.Member;
import com.garleria.student.bean.Theme;
import com.garleria.student.support.network.RequestUtils;
import com.garleria.student.support.utils.DialogTools;
import com.garleria.student.support.utils.MyOnTouchForTextView;
import com.garleria.student.support.utils.StringConstants;
import com.garleria.student.support.utils.ToastUtil;
import com.garleria.student.support.utils.UrlConstants;
import com.garleria.student.support.utils.Util;
import com.garleria.student.support.utils.ViewCreator;
import com.garleria.student.ui.adapter.AbstBaseAdapter;
import com.garleria.student.ui.ask.AskDetailActivity;
import com.garleria.student.ui.find.CircleDetailActivity;
import com.garleria.student.ui.global.VeDate;
import com.garleria.student.ui.usercenter.StudentDetailActivityV2;
import com.garleria.student.ui.usercenter.TeacherDetailActivity;
import com.garleria.student.ui.view.ImageTextView;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.RenrenShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.TencentWbShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import org.json.JSONObject;

/**
 * 话题详情的适配器
 *
 *
 */
public class CircleDetailAdapter extends AbstBaseAdapter<Theme> implements ViewCreator.SocialViewClickCallback {
    private static final String TAG = "CircleDetailAdapter";
    private static final int TITLE_TYPE = 0;
    private static final int COMMENT_TYPE = 1;
    private static final int TYPE_COUNT = 2;
    /**
     * Read only by getView for row 0, which hands it straight to ViewCreator, so setTopMessage
     * must be called before the header is drawn.
     */
    private Theme themeTop;//上面话题信息
    /**
     * Reassigned by getView for every row other than 0, so it holds only the most recently bound
     * comment; listeners take their own reference rather than reading this field later.
     */
    private Theme theme = null;//下面评论信息
    private HolderComment holderComment = null;
    private CircleDetailActivity activity;
    /**
     * Only the three-argument constructor sets this; comment() depends on it.
     */
    private EditText commentEditText;

    /**
     * 友盟分享对象
     */
    UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");

    /**
     * Leaves activity and commentEditText null, so the comment button and comment() need the other
     * constructor.
     */
    public CircleDetailAdapter(Context context) {
        super(context);
    }

    public CircleDetailAdapter(Context context, CircleDetailActivity activity, EditText commentEditText) {
        super(context);
        this.activity = activity;
        this.commentEditText = commentEditText;
    }

    /**
     * Does not call notifyDataSetChanged, so the header changes only on the next redraw.
     */
    public void setTopMessage(Theme theme) {
        this.themeTop = theme;
    }

    /**
     * Replaces the whole comment list rather than appending; a null or empty list falls back to
     * the empty-state row.
     */
    public void setFirstPageData(List<Theme> theme) {
        Log.i(TAG, "setFirstpage data");
        datas = theme;
        notifyDataSetChanged();
    }

    /**
     * 下面布局（评论）
     */
    class HolderComment {
        ImageView avatar_iv;
        TextView name_tv;
        TextView category_tv;
        TextView date_tv;
        TextView location_tv;
        ImageButton comment_ib;
        TextView content_tv;//评论内容
        TextView forward_tv;//显示 回复了@XX: XXXXX
        View bottomView;//间隔线
    }

    @Override
    public int getCount() {
        // One extra row is kept for the header; with no comments the count is 2 so the empty-state
        // row appears. Example: 3 comments give 4 rows.
        return (null == datas || datas.isEmpty()) ? 2 : datas.size() + 1;
    }

    @Override
    public Theme getItem(int position) {
        Theme theme = null;
        switch (position) {
            case TITLE_TYPE:
                theme = themeTop;
                break;

            default:
                // Comments start at row 1, so row 3 maps to datas.get(2); with no data the
                // empty-state row gets null.
                theme = (null == datas || datas.isEmpty()) ? null : datas
                        .get(position - 1);
                break;
        }
        return theme;
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        // -1 marks the empty-state row, which getView handles before any view recycling; row 0 is
        // always the header.
        int type = -1;
        switch (position) {
            case 0:
                type = TITLE_TYPE;
                break;

            default:
                type = (null == datas || datas.isEmpty()) ? type : COMMENT_TYPE;
                break;
        }
        return type;
    }

    @Override
    public View getView(final int position, View convertView,
                        final ViewGroup parent) {
        int type = getItemViewType(position);
        // Row 0 leaves theme unchanged because the header binds from themeTop instead.
        if (position != 0) {
            //不是第一行
            theme = getItem(position);
        }
        View view = null;
        if (type == TITLE_TYPE) {//上部
            // The header is rebuilt on every call and convertView is ignored, so it always
            // reflects the current themeTop; this adapter is passed as the callback for share,
            // comment, report and like.
            ViewCreator viewCreator = new ViewCreator(mContext);
            View view0 = viewCreator.createSocialViewItem(themeTop, null, this);
            LinearLayout linearLayout = new LinearLayout(mContext);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, Util.dip2px(mContext, 5));
            LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            View line = new View(mContext);
            view0.setLayoutParams(params2);
            line.setLayoutParams(params);
            line.setBackgroundColor(mContext.getResources().getColor(R.color.app_theme_default_bg_color));
            linearLayout.addView(view0);
            linearLayout.addView(line);
            return linearLayout;
        } else if (type == -1) {
            view = inflater.inflate(R.layout.empty_imageview, null);
            view.setVisibility(View.VISIBLE);
            view.setPadding(0, 30, 0, 0);
            return view;
        } else {//下部
            if (type == COMMENT_TYPE) {
                // Holder pattern: views are inflated and looked up once, then found again through
                // the view's tag when a row is recycled.
                if (convertView == null) {
                    view = LayoutInflater.from(mContext).inflate(
                            R.layout.item_activity_circle_detail, parent, false);
                    holderComment = new HolderComment();
                    holderComment.avatar_iv = (ImageView) view
                            .findViewById(R.id.avatar_item_teacher_ask_v5_iv);
                    holderComment.name_tv = (TextView) view
                            .findViewById(R.id.name_item_teacher_ask_v5_tv);
                    holderComment.category_tv = (TextView) view
                            .findViewById(R.id.category_item_teacher_ask_v5_tv);
                    holderComment.date_tv = (TextView) view
                            .findViewById(R.id.time_item_teacher_ask_v5_tv);
                    holderComment.location_tv = (TextView) view
                            .findViewById(R.id.province_item_teacher_ask_v5_tv);
                    holderComment.comment_ib = (ImageButton) view
                            .findViewById(R.id.comment_circle_detail_ib);
                    holderComment.content_tv = (TextView) view
                            .findViewById(R.id.content_circle_detail_tv);
                    holderComment.forward_tv = (TextView) view
                            .findViewById(R.id.forward_circle_detail_tv);
                    holderComment.bottomView = (View) view
                            .findViewById(R.id.bottom_circle_detail_v);
                    view.setTag(holderComment);
                } else {
                    view = convertView;
                    holderComment = (HolderComment) view.getTag();
                }
                // Listeners are set again on each bind because a recycled row may still carry
                // listeners for another comment.
                if (position != 0) {
                    if (type == COMMENT_TYPE) {
                        holderComment.avatar_iv
                                .setOnClickListener(new AvatarOnClickListener(
                                        theme.userInfo.studentId, theme.userInfo.isTeacher));
                        holderComment.comment_ib.setOnClickListener(new OptOnClickListener(theme, position));
                    }
                }
                // Only a comment that replies to another comment has comment.content; its forward
                // line reads 回复了@ plus the original author's name and that text, mentions become
                // links, and the divider gets a 5dp top margin.
                if (theme != null && theme.comment.content != null) {
                    holderComment.forward_tv.setText("回复了@" + theme.originUserInfo.userName + ": " + theme.comment.content);
                    LinearLayout.LayoutParams bottomParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
                    //解析评论中@的老师或学生
                    Util.extractMention2Link(mContext, holderComment.forward_tv, theme.originUserInfo, theme.originUserInfo.isTeacher);
                    holderComment.forward_tv.setMovementMethod(null);
                    holderComment.forward_tv.setOnTouchListener(new MyOnTouchForTextView(holderComment.forward_tv));
                    bottomParam.setMargins(0, Util.dip2px(mContext, 5), 0, 0);
                    holderComment.bottomView.setLayoutParams(bottomParam);
                }
                if (theme != null) {
                    //显示数据
                    Member member  = theme.userInfo;
                    imageLoader.displayImage(member.avatar,
                            holderComment.avatar_iv);
                    holderComment.name_tv.setText(member.userName);
                    holderComment.category_tv.setText(theme.category);
                    holderComment.date_tv.setText(VeDate
                            .formatTimeDuration(VeDate
                                    .formatpubdate(theme.date)));
                    holderComment.location_tv.setText(theme.province
                            + theme.city);
                    holderComment.content_tv.setText(theme.content);


                    // Visibility is reset on each bind because a recycled row may have been hidden
                    // for an earlier comment without a reply.
                    holderComment.forward_tv.setVisibility(View.VISIBLE);
                    holderComment.bottomView.setVisibility(View.VISIBLE);
                    LinearLayout.LayoutParams bottomParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
                    // Without a reply the forward line is hidden and the divider's top margin
                    // drops to 0; with a reply the 5dp margin set above stays.
                    if (theme.comment.content == null) {
                        //没有回复内容时隐藏回复行
                        holderComment.forward_tv.setVisibility(View.GONE);
                        bottomParam.setMargins(0, 0, 0, 0);
                        holderComment.bottomView.setLayoutParams(bottomParam);
                    }
                }
                return view;
            }
            return convertView;
        }
    }
    @Override
    public void itemClick(Theme theme) {

    }
    /**
     * Opens the author's profile: the teacher detail screen when isTeacher is true, otherwise the
     * student communication screen, both keyed by the author's studentId.
     */
    private class AvatarOnClickListener implements View.OnClickListener {
        private boolean isTeacher;
        private String userId;

        public AvatarOnClickListener(String userId, boolean isTeacher) {
            super();
            this.userId = userId;
            this.isTeacher = isTeacher;
        }

        @Override
        public void onClick(View view) {
            Intent intent;
            if (isTeacher) {
                intent = TeacherDetailActivity.newIntent(userId);
            } else {
                intent = StudentDetailActivityV2.newCommunicationIntent(userId);
            }
            mContext.startActivity(intent);
        }
    }
    /**
     * Passes the tapped comment's Theme to the activity's onResponse; it needs activity, which
     * only the three-argument constructor sets.
     */
    private class OptOnClickListener implements View.OnClickListener {
        private Theme theme;
        private int position;

        public OptOnClickListener(Theme theme, int position) {
            super();
            this.theme = theme;
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            activity.onResponse(theme);
        }

    }
    /**
     * Callback shape matching the onResponse(Theme) call that OptOnClickListener makes on the
     * activity.
     */
    public interface responseComment{
        void onResponse(Theme theme);
    }
    /**
     * 设置话题的分享内容
     * @param theme
     */
    private void initContent(Theme theme, BaseShareContent uMediaObject) {
        // Text and title are the same for every platform; only the content object type differs
        // between calls.
        uMediaObject.setShareContent(StringConstants.ShareTopicContent);
        uMediaObject.setTitle("分享话题");
        // The topic's first image is used as the share picture; with a null or empty image list
        // the launcher icon is used instead.
        if (theme.images != null && theme.images.size() > 0) {
            uMediaObject.setShareMedia(new UMImage(mContext,theme.images.get(0).pic));
        } else {
            uMediaObject.setShareMedia(new UMImage(mContext,R.drawable.ic_launcher));
        }
        uMediaObject.setTargetUrl(UrlConstants.TOPIC_SHARE + theme.id);
        // Each call registers one platform's content on the shared controller, so share() calls
        // this once per platform before opening the panel.
        mController.setShareMedia(uMediaObject);

    }
    @Override
    public void share(Theme theme) {
        // Seven platform content objects are filled with the same topic data, then the controller
        // is set up and the panel opened; mContext must be an Activity here or the casts throw
        // ClassCastException.
        initContent(theme, new QQShareContent());
        initContent(theme, new WeiXinShareContent());
        initContent(theme, new CircleShareContent());
        initContent(theme, new RenrenShareContent());
        initContent(theme, new QZoneShareContent());
        initContent(theme, new TencentWbShareContent());
        initContent(theme, new SinaShareContent());
        Util.initUMController((Activity) mContext, mController);
        mController.openShare((Activity) mContext, false);
    }

    @Override
    public void comment(Theme theme) {
        // Readies the shared input box: sets the hint, makes it focusable, focuses it and opens
        // the soft keyboard.
        commentEditText.setHint("请输入内容 :");
        commentEditText.setFocusable(true);
        commentEditText.setFocusableInTouchMode(true);
        commentEditText.requestFocus();
        Util.openInputMethod(mContext, commentEditText);
    }

    @Override
    public void report(Theme theme) {
        // Passes 1 as the report type, which reportTheme sends as etype.
        reportTheme(theme.id, 1);
    }

    /**
     * Shows the reasons from R.array.circle_report; choosing one sends a GET with the user id, the
     * type, the target id and rid set to the chosen index plus one, so the first reason sends
     * rid=1. A toast appears only when the response has success true; null is passed as the error
     * listener.
     */
    private void reportTheme(final int id, final int type) {
        String[] itemString = mContext.getResources().getStringArray(R.array.circle_report);
        DialogTools.getAlertDialog(mContext, "举报", itemString, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, final int i) {
                // The dialog is closed before the request is sent.
                dialogInterface.dismiss();
                String reportUrl = UrlConstants.CIRCLE_DETAIL_REPORT + "&mid=" + YiKaoApplication.getUserId_2()
                        + "&etype=" + type + "&id=" + id + "&rid=" + (i + 1);
                RequestUtils.requesGet(reportUrl, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        if (null != jsonObject && jsonObject.optBoolean("success")) {
                            ToastUtil.showToast(mContext, "举报成功");
                        }
                    }
                }, null);
            }
        }).create().show();
    }

    @Override
    public void like(final Theme theme, final View v) {
        // User name, province and city are URL-encoded as UTF-8; the ids and major category are
        // appended as they are, and uid is the topic author's id.
        String likeUrl = null;
        try {
            likeUrl = UrlConstants.LIKE_V7 + "&mid=" + YiKaoApplication.getUserId_2() + "&username="
                    + URLEncoder.encode(YiKaoApplication.getUserName(), "UTF-8") + "&id=" + theme.id + "&eid=" + YiKaoApplication.getMajorCategory()
                    + "&provice=" + URLEncoder.encode(YiKaoApplication.getProvince(), "UTF-8")
                    + "&city=" + URLEncoder.encode(YiKaoApplication.getCity(), "UTF-8") + "&uid=" + theme.userInfo.studentId;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Both listeners enable v again and end the ObjectAnimator kept in v's tag, so v must be
        // an ImageTextView that carries one there.
        RequestUtils.requesGet(likeUrl, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        v.setEnabled(true);
                        ObjectAnimator animor = (ObjectAnimator) v.getTag();
                        animor.end();
                        ImageTextView likeTv = (ImageTextView) v;
                        // The liked state changes only on success: zan drops by one if it was
                        // already liked and rises by one otherwise; for example, a liked count of
                        // 5 becomes 4 and unliked.
                        if (theme.isZan) {
                            theme.zan--;
                        } else {
                            theme.zan++;
                        }
                        theme.isZan = !theme.isZan;
                        // Liked shows the pressed color with the private_like icon; unliked shows
                        // the dark color with the dislike icon.
                        if (theme.isZan) {
                            ((ImageTextView) v).setTextColor(mContext.getResources().getColor(R.color.answer_text_pressed_color));
                            ((ImageTextView) v).setImageResource(R.drawable.private_like);
                        } else {
                            ((ImageTextView) v).setTextColor(AskDetailActivity.getDarkColor(mContext));
                            ((ImageTextView) v).setImageResource(R.drawable.private_dislike_v2);
                        }
                        likeTv.setText("" + theme.zan);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // On error the count and the liked flag stay as they were.
                        v.setEnabled(true);
                        ObjectAnimator animor = (ObjectAnimator) v.getTag();
                        animor.end();
                    }
                }
        );
    }
}
