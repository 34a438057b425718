/*
 * Feeds a list view with StudioRegister rows. Callers replace the data with addFirstPageData or
 * append a page with addOtherPageData, and getView binds each entry into a recycled row whose
 * child views are cached in a ViewHolder. Each row shows an avatar, the username, an optional mode
 * label, a relative time and a focus button. Tapping the avatar opens one of two user pages
 * depending on isTeacher. Tapping the focus button, when logged in, passes an add or delete focus
 * URL, the button and the register to XUtils.focus.
 */
package com.garleria.student.ui.studio.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.garleria.student.R;
import com.garleria.student.app.YiKaoApplication;
import com.garleria.student.bean.StudioRegister;
import com.garleria.student.support.utils.UrlConstants;
import com.garleria.student.support.utils.Util;
import com.garleria.student.support.utils.XUtils;
import com.garleria.student.ui.customui.RoundAngleAvatarImageView;
import com.garleria.student.ui.global.VeDate;
import com.garleria.student.ui.usercenter.OtherUserCenterActivity;
import com.garleria.student.ui.usercenter.TeacherDetailActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class StudioRegisterAdapter extends BaseAdapter {
    /**
     * Backing list owned by the adapter; callers' lists are copied in with addAll, so later
     * changes to those lists don't change the rows.
     */
    private List<StudioRegister> list = new ArrayList<StudioRegister>();
    private ImageLoader loader;
    private Context context;

    public StudioRegisterAdapter(Context context) {
        this.context = context;
        loader = YiKaoApplication.getImageLoaderInstance();
    }

    /**
     * 
     * @Description: 添加第一页数据（可用于刷新数据，将原有清空）
     */
    public void addFirstPageData(List<StudioRegister> list) {
        // Clearing first makes this a full replace; a null list leaves the adapter empty and still
        // notifies, so the view shows no rows.
        this.list.clear();
        if (list != null) {
            this.list.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * 
     * @Description: 加载下一页数据
     */
    public void addOtherPageData(List<StudioRegister> list) {
        // Null or empty pages are ignored without a notify, so the current rows stay as they were.
        if (list != null && !list.isEmpty()) {
            this.list.addAll(list);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null only for an empty list; a position past the end of a non-empty list throws
        // from List.get.
        return list.size() > 0 ? list.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids can't tell rows apart.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final StudioRegister register = list.get(position);
        ViewHolder holder = null;
        // A row is inflated only when no recycled view is given; its child views are looked up
        // once and stored as the tag, and later binds read them back from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_studio_register, null);
            holder = new ViewHolder();
            holder.avatar = (RoundAngleAvatarImageView) convertView.findViewById(R.id.avatar_item_studio_register_iv);
            holder.name = (TextView) convertView.findViewById(R.id.name_item_studio_register_tv);
            holder.mode = (TextView) convertView.findViewById(R.id.mode_studio_register_tv);
            holder.time = (TextView) convertView.findViewById(R.id.time_studio_register_tv);
            holder.focus = (TextView) convertView.findViewById(R.id.focus_studio_register_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        loader.displayImage(register.face, holder.avatar);
        // The listener is set again on every bind so a recycled row opens the page for the
        // register at this position, not the one it showed before.
        holder.avatar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = null;
                if (!register.isTeacher) {
                    intent = OtherUserCenterActivity.newIntent(register.id);
                    context.startActivity(intent);
                } else {
                    intent = TeacherDetailActivity.newIntent(register.id);
                    context.startActivity(intent);
                }
            }
        });
        holder.name.setText(register.username);
        // types 2 and 3 each show their own fixed label and type 1 hides the label.
        if (register.types == 2) {
            holder.mode.setVisibility(View.VISIBLE);
            holder.mode.setText("拨打电话咨询了");
        } else if (register.types == 3) {
            holder.mode.setVisibility(View.VISIBLE);
            holder.mode.setText("在线咨询了");
        } else if(register.types==1){
            holder.mode.setVisibility(View.GONE);
        }
        holder.time.setText(VeDate.formatTimeDuration(VeDate.formatpubdate(register.pubdate)));
        // isFocus 1 and 2 choose the focus button's look through XUtils; value 3 is handled only
        // on click, with a toast.
        if (register.isFocus == 1) {
            XUtils.setFocus(holder.focus, context);
        } else if (register.isFocus == 2) {
            XUtils.setCancelFocus(holder.focus, context);
        }
        final ViewHolder focusHolder = holder;
        holder.focus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When not logged in the click does nothing; otherwise the button is made
                // unclickable before the request, so further taps are ignored until something
                // makes it clickable again.
                if (Util.isLogin(context)) {
                    focusHolder.focus.setClickable(false);
                    if (register != null) {
                        if (register.isFocus == 3) {
                            Toast.makeText(context, "亲，你自己不能关注自己奥！", Toast.LENGTH_SHORT).show();
                        } else if (register.isFocus == 1) {
                            // isFocus 1 sends DEL_FOCUS with flag 1, and any value other than 1 or
                            // 3 sends ADD_FOCUS with flag 0; both URLs carry the current user id
                            // as id and the row's id as mid.
                            XUtils.focus(UrlConstants.DEL_FOCUS + "&id=" + YiKaoApplication.getUserId_2() + "&mid="
                                    + register.id, 1, focusHolder.focus, context, register);
                        } else {
                            XUtils.focus(UrlConstants.ADD_FOCUS + "&id=" + YiKaoApplication.getUserId_2() + "&mid="
                                    + register.id, 0, focusHolder.focus, context, register);
                        }
                    }
                }
            }
        });
        return convertView;
    }

    public static class ViewHolder {
        private RoundAngleAvatarImageView avatar;
        private TextView name;
        private TextView mode;
        private TextView time;
        private TextView focus;
    }
}
