/*
 * Builds a theme row for one user and makes a tap on it open MyThemeActivity for that user's id.
 * getView inflates item_student_info_theme only when no convertView is given, caches the looked-up
 * views in a ViewHolder stored as the view's tag, and on later calls takes them back from that tag
 * instead of searching again.
 */
package com.garleria.student.ui.usercenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.garleria.student.R;
import com.garleria.student.support.utils.UrlConstants;
import com.garleria.student.ui.messagev7.MyThemeActivity;

public class ThemeViewCreater {

    private Context mContext;

    public ThemeViewCreater(Context mContext) {
        super();
        this.mContext = mContext;
    }


    static class ViewHolder {// view容器
        private LinearLayout ll_theme;
        private View v_divider;
    }

    @SuppressLint("InflateParams")
    public View getView(View convertView, final String id, final String userName) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext,
                    R.layout.item_student_info_theme, null);
            holder.ll_theme = (LinearLayout) convertView.findViewById(R.id.ll_theme);
            holder.v_divider = convertView.findViewById(R.id.v_divider);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A new listener is set on every call because a reused row may now stand for another id
        // and userName; the tap passes MyThemeFragment's class name and OTHER_THEME with uid
        // appended.
        holder.ll_theme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = MyThemeActivity.getIntent(mContext,
                        "com.garleria.student.ui.messagev7.MyThemeFragment",
                        UrlConstants.OTHER_THEME+"&uid="+ id, true, userName);
                mContext.startActivity(intent);
            }
        });

        return convertView;
    }


}
