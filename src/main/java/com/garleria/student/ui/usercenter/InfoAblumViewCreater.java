/*
 * Builds a list row showing a student's album thumbnails, each opening a full image view, plus a
 * "more" area that opens the student's whole album screen. The caller supplies the context and
 * whether the viewer is the student, then passes images and identity through setBean. It then
 * calls getView with a recycled row or null. getView reuses the ViewHolder, clears the old
 * thumbnails, and setData rebuilds one ImageView per image from the stored fields.
 */
package com.garleria.student.ui.usercenter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.garleria.student.R;
import com.garleria.student.bean.AskImage;
import com.garleria.student.support.utils.Util;
import com.garleria.student.ui.global.GesImage;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 控制某个学生的相册样式
 */

public class InfoAblumViewCreater {
    /**
     * Starts as an empty list, so a getView before setBean shows the hidden, empty state.
     */
    private List<AskImage> images = new ArrayList<AskImage>();
    private Context mContext;
    private BitmapUtils bitmapUtils;
    private boolean isSelf;
    private String userName;
    private String studentId;

    public InfoAblumViewCreater(Context context, boolean isSelf) {
        mContext = context;
        this.isSelf = isSelf;
        bitmapUtils = new BitmapUtils(context);
    }

    public void setBean(List<AskImage> images, String userName, String studentID) {
        this.images = images;
        this.userName = userName;
        this.studentId = studentID;
    }


    public View getView(View convertView) {
        ViewHolder holder = null;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.item_student_info_ablum, null);
            holder.rl_more = (RelativeLayout) convertView.findViewById(R.id.rl_more);
            holder.ll_container = (LinearLayout) convertView.findViewById(R.id.ll_container);
            holder.v_divider = convertView.findViewById(R.id.v_divider);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Recycled rows still hold thumbnails from their previous bind; without clearing, images
        // from both binds would pile up in the container.
        holder.ll_container.removeAllViews();
        setData(holder);

        return convertView;
    }

    private void setData(ViewHolder holder) {
        // mContext is cast to Activity here, so this creator must be built with an Activity.
        int screenWidth = Util.getScreenWidth((Activity) mContext);
        int dip2px = Util.dip2px(mContext, 40);
        // Three equal squares share the width left after 40dp. For example, a 1080px screen at
        // density 3 gives (1080 - 120) / 3 = 320px per side.
        int width = (screenWidth - dip2px) / 3;
        int count = images.size();
        if (count == 0) {
            holder.v_divider.setVisibility(View.GONE);
            holder.ll_container.setVisibility(View.GONE);
        } else {
            holder.ll_container.setVisibility(View.VISIBLE);
            holder.v_divider.setVisibility(View.VISIBLE);
            for (int i = 0; i < count; i++) {
                ImageView imageView = new ImageView(mContext);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                holder.ll_container.addView(imageView);
                // Layout params are read after addView because the LinearLayout assigns default
                // params to the child when it is added; before that there are none to edit.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
                layoutParams.width = width;
                layoutParams.height = width;
                layoutParams.leftMargin = Util.dip2px(mContext, 10);
                imageView.setLayoutParams(layoutParams);
                bitmapUtils.display(imageView, images.get(i).thumbPic);
                // Copied to a final local so each listener opens its own image rather than
                // depending on the loop variable.
                final int position = i;
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mContext.startActivity(GesImage.newIntent(images.get(position), userName));
                    }
                });
            }

        }
        // Set on every bind so a recycled row opens the album for the current studentId and
        // userName.
        holder.rl_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转到学生的所有相册界面
                mContext.startActivity(StudentAblumActivity.newIntent(isSelf, studentId, userName));
            }
        });

    }

    static class ViewHolder {

        private LinearLayout ll_container;
        private RelativeLayout rl_more;
        private View v_divider;
    }
}
