/*
 * Builds and binds the list rows for user posts. Each row shows the author name styled by sex, the
 * location, the category, a relative time, the comment and like counts, the text with teacher
 * mentions, and either one scaled image or a grid of thumbnails. createSocialViewItem inflates a
 * row only when no reusable view is passed, caches its child views in a SocialViewHolder tag, and
 * rebinds every field from the given Theme on each call. Grid thumbnails taken off a row go into
 * recycleView, which every row built by the same instance shares. Taps on the row, share, comment,
 * like and report controls go to a MyThemeViewClickCallback, while avatar and image taps are
 * handled by their own listeners.
 */
package com.garleria.student.ui.messagev7;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garleria.lib.view.FlowLayout;
import com.garleria.student.R;
import com.garleria.student.app.YiKaoApplication;
import com.garleria.student.bean.AskImage;
import com.garleria.student.bean.Theme;
import com.garleria.student.support.utils.MyOnTouchForTextView;
import com.garleria.student.support.utils.Util;
import com.garleria.student.ui.ask.AskDetailActivity;
import com.garleria.student.ui.ask.utils.ImageScaleUtils;
import com.garleria.student.ui.customui.RoundAngleAvatarImageView;
import com.garleria.student.ui.global.VeDate;
import com.garleria.student.ui.global.listener.BookLargeImageOnClickListener;
import com.garleria.student.ui.global.listener.LargeImageOnClickListener;
import com.garleria.student.ui.usercenter.OtherUserCenterActivity;
import com.garleria.student.ui.usercenter.TeacherDetailActivity;
import com.garleria.student.ui.view.ImageTextView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.LinkedList;
import java.util.List;

/**
 * 说说
 */
public class MyThemeViewCreator {

    private Context mContext;
    private LayoutInflater inflater;
    private ImageLoader imageLoader;
    /**
     * Sizes the single-image view and is also passed to displayImage when that image loads.
     */
    private ImageScaleUtils scaleUtils;

    /**
     * imageWidth is set only when the context is an Activity and otherwise stays 0. For example, a
     * 1080 px screen gives 1080 / 3 - 20 = 340 px, so three thumbnails plus their 5 px margins (3
     * * 350 = 1050) fit on one line.
     */
    public MyThemeViewCreator(Context context) {
        this.mContext = context;
        inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = YiKaoApplication.getImageLoaderInstance();
        scaleUtils = new ImageScaleUtils(mContext);
        if (mContext instanceof Activity) {
            imageWidth = Util.getScreenWidth((Activity) mContext) / 3 - 20;
        }
        recycleView = new LinkedList<>();
    }

    /**
     * Returns the row for theme, reusing convertView when the adapter passes one. theme.userInfo
     * and callback must be non-null because both are dereferenced during binding or on tap.
     */
    @SuppressLint("InflateParams")
    public View createSocialViewItem(final Theme theme, View convertView,
                                     final MyThemeViewClickCallback callback) {
        // Views are looked up, and the fixed share label and icons are set, only when a row is
        // first inflated. A recycled row keeps them through its tag. The null parent is what the
        // InflateParams suppression covers.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_fragment_social_list,
                    null);
            SocialViewHolder socialViewHolder = new SocialViewHolder();

            socialViewHolder.top_item_teacher_ask_v5_ll = (LinearLayout) convertView
                    .findViewById(R.id.top_item_teacher_ask_v5_ll);
            // The holder's category field is bound to the view with the time id and its time field
            // to the class id, so the category text and the formatted duration land in those views
            // respectively.
            socialViewHolder.avatar_item_teacher_ask_v5_iv = (RoundAngleAvatarImageView) convertView
                    .findViewById(R.id.avatar_ask_detail_list_item_riv);
            socialViewHolder.name_item_teacher_ask_v5_tv = (TextView) convertView
                    .findViewById(R.id.name_ask_detail_list_item_tv);
            socialViewHolder.category_item_teacher_ask_v5_tv = (TextView) convertView
                    .findViewById(R.id.time_ask_detail_list_item_tv);
            socialViewHolder.time_item_teacher_ask_v5_tv = (TextView) convertView
                    .findViewById(R.id.class_ask_detail_list_item_tv);
            socialViewHolder.position_ask_detail_list_item_tv = (TextView) convertView
                    .findViewById(R.id.position_ask_detail_list_item_tv);
            socialViewHolder.operation_item_teacher_ask_v5_ibn = (ImageButton) convertView
                    .findViewById(R.id.operation_item_teacher_ask_v5_ibn);

            socialViewHolder.content_item_teacher_ask_v5_tv = (TextView) convertView
                    .findViewById(R.id.content_item_teacher_ask_v5_tv);
            socialViewHolder.content_item_teacher_ask_v5_iv = (ImageView) convertView
                    .findViewById(R.id.content_item_teacher_ask_v5_iv);
            socialViewHolder.answer_count_item_teacher_ask_v5_rl = (ImageTextView) convertView
                    .findViewById(R.id.submit_content_ask_detail_list_item_tv);
            socialViewHolder.answer_count_item_teacher_ask_v5_rl.setText("转发");
            socialViewHolder.answer_count_item_teacher_ask_v5_rl.setImageResource(R.drawable.private_share_dark_v2);
            socialViewHolder.comment_item_teacher_ask_v5_rl = (ImageTextView) convertView
                    .findViewById(R.id.attention_content_ask_detail_list_item_tv);
            socialViewHolder.comment_item_teacher_ask_v5_rl.setImageResource(R.drawable.private_content_dark_v2);
            socialViewHolder.zan_item_teacher_ask_v5_rl = (ImageTextView) convertView
                    .findViewById(R.id.zan_content_ask_detail_list_item_tv);

            socialViewHolder.imageLayout = (ViewGroup) convertView.findViewById(R.id.ninePicLayout);
            convertView.setTag(socialViewHolder);
        }

        // Works for both new and recycled rows, but a passed convertView must be one built here,
        // or the tag is not a SocialViewHolder.
        final SocialViewHolder socialViewHolder = (SocialViewHolder) convertView.getTag();

        // Only sex 0 gets the orange-red color and the girl icon. Any other value gets the blue
        // color and the man icon.
        if (theme.userInfo.sex == 0) {
            socialViewHolder.name_item_teacher_ask_v5_tv.setTextColor(Color.rgb(241, 108, 81));
            socialViewHolder.name_item_teacher_ask_v5_tv.setCompoundDrawablesWithIntrinsicBounds(
                    0, 0, R.drawable.girl, 0);
        } else {
            socialViewHolder.name_item_teacher_ask_v5_tv.setTextColor(Color.rgb(59, 154, 240));
            socialViewHolder.name_item_teacher_ask_v5_tv.setCompoundDrawablesWithIntrinsicBounds(
                    0, 0, R.drawable.man_icon, 0);
        }
        socialViewHolder.name_item_teacher_ask_v5_tv.setText(theme.userInfo.userName);
        // Java string concatenation turns a null province or city into the text "null".
        socialViewHolder.position_ask_detail_list_item_tv.setText(theme.province + " " + theme.city);
        socialViewHolder.category_item_teacher_ask_v5_tv.setText(theme.category);

        // A zero count shows the placeholder word instead of a number. For example, commentcount 0
        // shows 评论 and commentcount 3 shows "3". The like count below follows the same rule.
        if (theme.commentcount == 0) {
            socialViewHolder.comment_item_teacher_ask_v5_rl.setText("评论");
        } else {
            socialViewHolder.comment_item_teacher_ask_v5_rl.setText(theme.commentcount + "");
        }

        if (theme.zan == 0) {
            socialViewHolder.zan_item_teacher_ask_v5_rl.setText("赞");
        } else {
            socialViewHolder.zan_item_teacher_ask_v5_rl.setText(theme.zan + "");
        }
        socialViewHolder.content_item_teacher_ask_v5_tv.setText(theme.content);
        // The stored date is parsed and then shown as a duration relative to now.
        socialViewHolder.time_item_teacher_ask_v5_tv.setText(VeDate
                .formatTimeDuration(VeDate.formatpubdate(theme.date)));

        //解析老师
        if (theme.teacherList != null && !theme.teacherList.isEmpty()) {
            // setText above has already replaced any text from a recycled row, so mention links
            // are added only for this theme's non-empty teacher list.
            Util.extractMention2Link(mContext,socialViewHolder.content_item_teacher_ask_v5_tv, theme.teacherList);
        }
        // Clearing the movement method leaves touch handling on the text, including link taps, to
        // MyOnTouchForTextView.
        socialViewHolder.content_item_teacher_ask_v5_tv.setMovementMethod(null);
        socialViewHolder.content_item_teacher_ask_v5_tv.setOnTouchListener(new MyOnTouchForTextView(socialViewHolder.content_item_teacher_ask_v5_tv));
        // content: 如果只有一张图像展示在这里
        if (theme.images != null && theme.images.size() == 1 && !TextUtils.isEmpty(theme.images.get(0).pic)) {
            // The grid is hidden here so a recycled row that last showed several images does not
            // show them beside the single image.
            socialViewHolder.content_item_teacher_ask_v5_iv.setVisibility(View.VISIBLE);
            socialViewHolder.imageLayout.setVisibility(View.GONE);

            // AdjustScale takes the height first, then the width. The view it returns is stored
            // back and used for loading and the click listener.
            socialViewHolder.content_item_teacher_ask_v5_iv = scaleUtils.AdjustScale(
                    theme.images.get(0).getHeight(), theme.images.get(0).getWidth(),
                    socialViewHolder.content_item_teacher_ask_v5_iv);
            imageLoader.displayImage(theme.images.get(0).pic,
                    socialViewHolder.content_item_teacher_ask_v5_iv, scaleUtils);
            socialViewHolder.content_item_teacher_ask_v5_iv
                    .setOnClickListener(new LargeImageOnClickListener(mContext,
                            theme.images.get(0).pic));
        } else if(theme.images != null && theme.images.size() > 0) {
            socialViewHolder.imageLayout.setVisibility(View.VISIBLE);
            socialViewHolder.content_item_teacher_ask_v5_iv.setVisibility(View.GONE);
            // Every current child is moved into the pool. Index 0 is removed each time because
            // each removal shifts the remaining children down. The cast holds because only this
            // method adds children, and it adds only ImageViews.
            if (socialViewHolder.imageLayout.getChildCount() > 0) {
                int childCount = socialViewHolder.imageLayout.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View view = socialViewHolder.imageLayout.getChildAt(0);
                    socialViewHolder.imageLayout.removeView(view);
                    recycleView.add((ImageView) view);
                }
            }
            // Zero-based position passed to the large-image viewer, so the third thumbnail opens
            // at index 2.
            int count = 0;
            for (final AskImage askImage : theme.images) {
                ImageView iv;
                // Pooled views already carry the layout params and scale type they got when
                // created, so only newly made views need that setup. Because the pool is shared,
                // thumbnails freed by one row can fill another.
                if (recycleView.size() > 0) {
                    iv = recycleView.get(0);
                    recycleView.remove(0);
                } else {
                    iv = new ImageView(mContext);
                    iv.setScaleType(ImageView.ScaleType.CENTER);
                    FlowLayout.LayoutParams lp = new FlowLayout.LayoutParams(imageWidth, imageWidth);
                    lp.setMargins(5, 5, 5, 5);
                    iv.setLayoutParams(lp);
                }
                imageLoader.displayImage(askImage.pic, iv);
                socialViewHolder.imageLayout.addView(iv);

                // Casts mContext to Activity on every thumbnail bind, so grid images need an
                // Activity context.
                iv.setOnClickListener(new BookLargeImageOnClickListener((Activity) mContext,theme.images,count,-1));
                count++;
            }
        } else {
            // Reached when images is null or empty, leaving neither image area visible.
            socialViewHolder.content_item_teacher_ask_v5_iv.setVisibility(View.GONE);
            socialViewHolder.imageLayout.setVisibility(View.GONE);
        }

        // The avatar is reloaded on every bind so a recycled row never shows the previous author.
        imageLoader.displayImage(theme.userInfo.avatar, socialViewHolder.avatar_item_teacher_ask_v5_iv);
        socialViewHolder.avatar_item_teacher_ask_v5_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Teachers open the teacher detail screen and everyone else opens the other-user
                // center. Both are keyed by studentId.
                if (theme.userInfo.isTeacher) {
                    Intent intent = TeacherDetailActivity.newIntent(theme.userInfo.studentId);
                    mContext.startActivity(intent);
                } else {
                    Intent intent = OtherUserCenterActivity.newIntent(theme.userInfo.studentId);
                    mContext.startActivity(intent);
                }
            }
        });
        // The liked state picks the pressed color and the filled icon. Otherwise the dark color
        // and the outline icon are restored, which matters for recycled rows.
        if (theme.isZan) {// 已赞
            socialViewHolder.zan_item_teacher_ask_v5_rl
                    .setTextColor(mContext.getResources().getColor(
                            R.color.answer_text_pressed_color));
            socialViewHolder.zan_item_teacher_ask_v5_rl.setImageResource(R.drawable.private_like_v2);
        } else {
            socialViewHolder.zan_item_teacher_ask_v5_rl.setTextColor(AskDetailActivity.getDarkColor(mContext));
            socialViewHolder.zan_item_teacher_ask_v5_rl.setImageResource(R.drawable.private_dislike_v2);
        }

        // One listener serves all five controls and dispatches on view id. It is rebuilt on each
        // bind so its closure holds the current theme instead of whichever theme a recycled row
        // last showed.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.top_item_teacher_ask_v5_ll:
                        callback.itemClick(theme);
                        break;
                    case R.id.submit_content_ask_detail_list_item_tv:
                        callback.share(theme);
                        break;
                    case R.id.attention_content_ask_detail_list_item_tv:
                        callback.comment(theme);
                        break;
                    case R.id.zan_content_ask_detail_list_item_tv:
                        // When the user is not logged in, the tap is ignored here. Otherwise the
                        // button is disabled to block repeat taps, and its first child spins every
                        // 500 ms with a repeat count of -1, meaning without end. The animator is
                        // stored in the view's tag before the callback receives the view.
                        if (Util.isLogin(mContext)) {
                            v.setEnabled(false);
                            ObjectAnimator animator = ObjectAnimator.ofFloat(((ImageTextView) v).getChildAt(0), "rotation", 0.0F, 360.0F);
                            animator.setDuration(500L);//设置动画时间
                            animator.setRepeatCount(-1);//动画的重复次数
                            animator.setRepeatMode(ValueAnimator.RESTART);//设置动画重复模式
                            animator.start();
                            v.setTag(animator);
                            callback.like(theme, v);
                        }
                        break;
                    case R.id.operation_item_teacher_ask_v5_ibn:
                        callback.report(theme);
                        break;
                }
            }
        };

        // Returning false leaves the long press unconsumed, so the row's click listener can also
        // fire when the finger lifts.
        socialViewHolder.top_item_teacher_ask_v5_ll.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                switch (v.getId()) {
                    case R.id.top_item_teacher_ask_v5_ll:
                        callback.itemLongClick(theme);
                        break;
                }
                return false;
            }
        });
        // All listeners are set on every bind, which replaces the ones a recycled row carried for
        // an earlier theme.
        socialViewHolder.top_item_teacher_ask_v5_ll.setOnClickListener(listener);
        socialViewHolder.answer_count_item_teacher_ask_v5_rl.setOnClickListener(listener);
        socialViewHolder.comment_item_teacher_ask_v5_rl.setOnClickListener(listener);
        socialViewHolder.zan_item_teacher_ask_v5_rl.setOnClickListener(listener);
        socialViewHolder.operation_item_teacher_ask_v5_ibn.setOnClickListener(listener);
        return convertView;
    }

    /**
     * Holds the looked-up child views in the row's tag so rebinding needs no findViewById calls.
     */
    class SocialViewHolder {
        ViewGroup top_item_teacher_ask_v5_ll;
        RoundAngleAvatarImageView avatar_item_teacher_ask_v5_iv;
        TextView name_item_teacher_ask_v5_tv;
        ImageButton operation_item_teacher_ask_v5_ibn;
        TextView category_item_teacher_ask_v5_tv;
        TextView time_item_teacher_ask_v5_tv;
        TextView content_item_teacher_ask_v5_tv;
        ImageView content_item_teacher_ask_v5_iv;
        ImageTextView answer_count_item_teacher_ask_v5_rl;
        ImageTextView zan_item_teacher_ask_v5_rl;
        ImageTextView comment_item_teacher_ask_v5_rl;
        TextView position_ask_detail_list_item_tv;
        ViewGroup imageLayout;
    }

    /**
     * Implemented by the caller to handle row actions. Each method receives the Theme bound to the
     * row that was tapped.
     */
    public interface MyThemeViewClickCallback {
        public void itemClick(Theme socialThemeModel);

        public void itemLongClick(Theme socialThemeModel);

        public void share(Theme socialThemeModel);

        public void comment(Theme socialThemeModel);

        /**
         * v is the like control, already disabled, with the running rotation animator stored in
         * its tag.
         */
        public void like(Theme socialThemeModel, View v);

        public void report(Theme socialThemeModel);
    }

    /**
     * Side length in pixels for new grid thumbnails. It is 0 when the creator was built with a
     * non-Activity context.
     */
    private int imageWidth;
    /**
     * Pool of unused thumbnail views, filled when grids are cleared and drained from the front
     * when new grids are built.
     */
    private List<ImageView> recycleView;
}
