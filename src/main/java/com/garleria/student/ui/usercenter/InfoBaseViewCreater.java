/*
 * Builds the row with a classmate's basic profile and remark, and routes taps either to the remark
 * editor or to the full profile screen. The caller passes a StudentMember to setBean and then
 * calls getView, which inflates or reuses a row, caches its views in a ViewHolder kept in the
 * holder field, and fills it in setData. onClick reads that same field and member, so it acts on
 * the most recent bind. Tapping the remark area starts InputMarkActivity for a result with request
 * code 0 on the context, which must therefore be an Activity.
 */
package com.garleria.student.ui.usercenter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garleria.student.R;
import com.garleria.student.bean.StudentMember;

/**
 * 同学的基本信息界面的创建者
 */
public class InfoBaseViewCreater implements View.OnClickListener {
    private StudentMember member;
    private Context mContext;
    private boolean isSelf;
    private ViewHolder holder;

    public InfoBaseViewCreater(Context context, boolean isSelf) {
        mContext = context;
        this.isSelf = isSelf;
    }

    public void setBean(StudentMember bean) {
        member = bean;
    }

    public View getView(View convertView) {
        // The field, not a local, is written because onClick later reads tv_mark through it.
        holder = null;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.item_student_detail_base_info, null);
            holder.rl_base = (RelativeLayout) convertView.findViewById(R.id.rl_base);
            holder.tv_mark = (TextView) convertView.findViewById(R.id.tv_mark);
            holder.tv_first = (TextView) convertView.findViewById(R.id.tv_first);
            holder.tv_second = (TextView) convertView.findViewById(R.id.tv_second);
            holder.tv_city_name = (TextView) convertView.findViewById(R.id.tv_city_name);
            holder.tv_area = (TextView) convertView.findViewById(R.id.tv_area);
            holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            holder.rl_mark = (RelativeLayout) convertView.findViewById(R.id.rl_mark);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        setData(holder);

        return convertView;
    }

    private void setData(ViewHolder holder) {
        // 根据是否是查看自己的隐藏掉备注
        if (isSelf) {
            holder.rl_mark.setVisibility(View.GONE);
        } else {
            holder.rl_mark.setVisibility(View.VISIBLE);
        }

        holder.rl_base.setOnClickListener(this);
        System.out.println("member = " + member);
        holder.tv_first.setText(member.ename);
        holder.tv_second.setText(member.dname);
        holder.tv_city_name.setText(member.provincename);
        holder.tv_area.setText(member.cityname);
        holder.tv_content.setText(member.content);
        // With no remark, tv_mark shows the 设置备注 label so that onClick opens ADD mode.
        if (!TextUtils.isEmpty(member.rname)) {
            // 已经有备注
            holder.tv_mark.setText(member.rname);
        } else {
            // This exact literal is compared in onClick to choose ADD mode, so changing the label
            // here requires the same change there.
            holder.tv_mark.setText("设置备注");
        }
        holder.rl_base.setOnClickListener(this);
        // rl_mark gets the listener even when it is hidden for the viewer's own profile, but a
        // GONE view receives no taps.
        holder.rl_mark.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_mark:
                // 设置或修改备注
                int type = InputMarkActivity.EDIT;
                // A row whose remark still shows the placeholder label opens in ADD mode; any real
                // remark opens in EDIT mode.
                if ("设置备注".equals(holder.tv_mark.getText().toString())) {
                    type = InputMarkActivity.ADD;
                }
                ((Activity) mContext).startActivityForResult(InputMarkActivity.newIntent(member.id, type), 0);
                break;
            case R.id.rl_base:
                // 查看基本信息
                mContext.startActivity(StudentBaseInfoActivity.newIntent(member, isSelf));
                break;
        }
    }

    static class ViewHolder {

        private RelativeLayout rl_base;

        private RelativeLayout rl_mark;
        private TextView tv_mark;
        private TextView tv_first;
        private TextView tv_second;
        private TextView tv_city_name;
        private TextView tv_area;
        private TextView tv_content;
    }
}
