/*
 * Builds or recycles one list row that shows a group's avatar, name, intro text and master's name,
 * for use by a list adapter. A new row is inflated and its child views are cached in a holder
 * stored as the view's tag, and a recycled row reuses that holder. Tapping the row opens the group
 * introduction screen for the group the row currently shows.
 */
package com.garleria.student.ui.group;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garleria.student.R;
import com.garleria.student.app.YiKaoApplication;
import com.garleria.student.bean.GroupBean;
import com.nostra13.universalimageloader.core.ImageLoader;

@SuppressLint("InflateParams")
public class GroupIntroViewCreator {

    private Context mContext;
    private LayoutInflater inflater;
    private ImageLoader imageLoader;

    public GroupIntroViewCreator(Context mContext) {
        this.mContext = mContext;
        inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = YiKaoApplication.getImageLoaderInstance();
    }

    public View createItem(final GroupBean groupBean, View convertView) {

        ViewHolder holder;
        // The row is inflated without a parent, which is what the class-level lint suppression
        // covers.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_item_group, null);
            holder = new ViewHolder();
            holder.avatar_iv = (ImageView) convertView.findViewById(R.id.iv_avatar);
            holder.name_tv = (TextView) convertView.findViewById(R.id.tv_name);
            holder.intro_tv = (TextView) convertView.findViewById(R.id.tv_content);
            holder.master_tv = (TextView) convertView.findViewById(R.id.tv_manager);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The listener is set again on every call so that a recycled row opens the group it now
        // shows, not the one it showed before.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mContext.startActivity(GroupIntroduceActivity.getInstance(mContext,groupBean.groupId));
            }
        });

        // The image loader is called only when the group has a picture; without one the avatar
        // view is not touched.
        if (groupBean.litpic != null)
            imageLoader.displayImage(groupBean.litpic.thumbPic, holder.avatar_iv);

        holder.name_tv.setText(groupBean.groupName);
        holder.intro_tv.setText(groupBean.content);
        holder.master_tv.setText(groupBean.groupMaster.userName);


        return convertView;
    }

    /**
     * Holds the row's child views so a recycled row needs no further lookups.
     */
    class ViewHolder {
        public ImageView avatar_iv;
        public TextView name_tv;
        public TextView intro_tv;
        public TextView master_tv;
    }

}
