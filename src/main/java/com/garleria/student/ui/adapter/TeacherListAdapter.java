/*
 * Builds a teacher picker list in which tapping a row checks or unchecks that teacher. Row 0 is
 * always a search box that opens TeacherSearchActivity. When commonCount is above 0, a "常用"
 * divider follows, then the first commonCount teachers, then a "更多" divider and the rest.
 * getCount, getItemViewType and getView share this layout, and getView subtracts 1, 2 or 3 from
 * the row to reach the list index. Checked teachers live in the base class's three parallel id,
 * avatar and name lists, capped at five.
 */
package com.garleria.student.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.garleria.student.R;
import com.garleria.student.bean.Teacher;
import com.garleria.student.support.utils.ToastUtil;
import com.garleria.student.ui.ask.TeacherSearchActivity;
import com.garleria.student.ui.customui.RoundAngleAvatarImageView;
import com.garleria.student.ui.usercenter.StudentDetailActivityV2;
import com.garleria.student.ui.usercenter.TeacherDetailActivityV3;

import java.util.ArrayList;

public class TeacherListAdapter extends TeacherListBaseAdapter {

    private static final int ADAPTER_VIEW_TYPE_SEARCH = 0;
    private static final int ADAPTER_VIEW_TYPE_NORMAL = 1;
    private static final int ADAPTER_VIEW_TYPE_NORMAL_COMMON = 2;
    private static final int ADAPTER_VIEW_TYPE_NORMAL_MORE = 3;
    private static final int ADAPTER_VIEW_TYPE_COMMON = 4;
    private static final int ADAPTER_VIEW_TYPE_MORE = 5;

    /**
     * This is reassigned each time a divider row is built.
     */
    private TextView tv_divider;

    private int majorId;

    /**
     * This is the number of teachers at the head of the list shown under "常用". A value of 0 drops
     * both dividers.
     */
    private int commonCount;

    public TeacherListAdapter(Context context,
            Activity activity) {
        super(context, activity);
    }

    /**
     * 
     * @param context
     * @param activity
     * @param chooseTeacherId
     *            当前已选中老师的id
     * @param chooseTeacherFace
     *            当前已选中老师的头像
     * @param chooseTeacherName
     *            当前已选中老师的名字
     * @param majorId
     *            专业id
     * @param commonCount
     *            焦点老师数量
     */
    public TeacherListAdapter(Context context,
            Activity activity, ArrayList<String> chooseTeacherId,
            ArrayList<String> chooseTeacherFace,
            ArrayList<String> chooseTeacherName, int majorId, int commonCount) {
        super(context, activity);

        if (chooseTeacherId != null) {
            // The caller's lists are assigned by reference, so toggling rows here changes them
            // too. count keeps the selection size at construction. With a null id list, the base
            // class's empty lists stay in use.
            this.teachersId = chooseTeacherId;
            this.teachersFace = chooseTeacherFace;
            this.teachersName = chooseTeacherName;
            this.count = chooseTeacherId.size();
        }
        this.commonCount = commonCount;
        this.majorId = majorId;
    }

    @Override
    public int getCount() {

        // The search row adds 1. With dividers, 3 are added, so 10 teachers and commonCount 3 give
        // 13 rows.
        return commonCount == 0 ? (list.size() + 1) : (list.size() + 3);
    }

    @Override
    public int getViewTypeCount() {
        System.out.println("commonCount = " + commonCount);
        // Without dividers, only types 0 and 1 occur. With dividers, types 0 and 2 to 5 occur, so
        // 6 covers the highest id.
        return commonCount == 0 ? 2 : 6;
    }

    @Override
    public int getItemViewType(int position) {
        int pos = 0;
        if (commonCount == 0) {
            switch (position) {
            case 0:
                pos = ADAPTER_VIEW_TYPE_SEARCH;
                break;
            default:
                pos = ADAPTER_VIEW_TYPE_NORMAL;
                break;
            }
        } else {

            // With commonCount 3, the mapping is: 0 is search, 1 is "常用", 2 to 4 are common
            // teachers, 5 is "更多", and 6 onward are the rest.
            if (position == 0) {
                pos = ADAPTER_VIEW_TYPE_SEARCH;
            } else if (position == 1) {
                pos = ADAPTER_VIEW_TYPE_COMMON;
            } else if (position > 1 && position <= 1 + commonCount) {
                pos = ADAPTER_VIEW_TYPE_NORMAL_COMMON;
            } else if (position == 2 + commonCount) {
                pos = ADAPTER_VIEW_TYPE_MORE;
            } else if (position > 2 + commonCount) {
                pos = ADAPTER_VIEW_TYPE_NORMAL_MORE;
            }

        }
        return pos;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = null;

        // Search and divider rows are inflated fresh on each call and never reuse convertView.
        if (getItemViewType(position) == ADAPTER_VIEW_TYPE_SEARCH) {
            rowView = LayoutInflater.from(context).inflate(
                    R.layout.item_activity_select_teacher_search, parent,
                    false);
            EditText content_et = (EditText) rowView
                    .findViewById(R.id.content_item_teacher_list_top_et);
            // Tapping the search box starts TeacherSearchActivity for result with request code 0.
            // It passes isFromAt, 1, majorId and the current selection lists.
            content_et.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {

                    Intent intent = TeacherSearchActivity.newIntent(isFromAt, 1,
                            majorId, teachersId, teachersFace, teachersName);
                    activity.startActivityForResult(intent, 0);

                }
            });
        } else if (getItemViewType(position) == ADAPTER_VIEW_TYPE_NORMAL) {
            // Only the search row precedes the teachers, so row 1 reads list.get(0).
            rowView = getNormalView(position - 1, convertView, parent);

        } else if (getItemViewType(position) == ADAPTER_VIEW_TYPE_COMMON) {
            rowView = View.inflate(context, R.layout.item_ask_to_at_normal,
                    null);
            tv_divider = (TextView) rowView.findViewById(R.id.tv_divider);
            tv_divider.setText("常用");
        } else if (getItemViewType(position) == ADAPTER_VIEW_TYPE_NORMAL_COMMON) {
            // The search row and "常用" divider come first, so row 2 reads list.get(0).
            rowView = getNormalView(position - 2, convertView, parent);
        } else if (getItemViewType(position) == ADAPTER_VIEW_TYPE_MORE) {
            rowView = View.inflate(context, R.layout.item_ask_to_at_normal,
                    null);
            tv_divider = (TextView) rowView.findViewById(R.id.tv_divider);
            tv_divider.setText("更多");
        } else if (getItemViewType(position) == ADAPTER_VIEW_TYPE_NORMAL_MORE) {
            // This skips the search row and both dividers. With commonCount 3, row 6 reads
            // list.get(3).
            rowView = getNormalView(position - 3, convertView, parent);
        }
        return rowView;

    }

    private View getNormalView(final int position, View convertView,
            ViewGroup parent) {

        // Here position is already an index into list, not a row number.
        final Teacher teacher = list.get(position);
        View rowView = convertView;

        if (rowView == null) {
            // holder is the base class's shared field, repointed for every row bound.
            holder = new ViewHolder();
            rowView = LayoutInflater.from(this.context).inflate(
                    R.layout.item_teacher_list, parent, false);
            holder.avatar_iv = (RoundAngleAvatarImageView) rowView
                    .findViewById(R.id.avatar_item_teacher_list_iv);
            holder.userName_tv = (TextView) rowView
                    .findViewById(R.id.name_item_teacher_list_tv);
            holder.auth_iv = (ImageView) rowView
                    .findViewById(R.id.auth_item_teacher_list_iv);
            holder.cb = (CheckBox) rowView.findViewById(R.id.cb);
            rowView.setTag(holder);
        } else {
            holder = (ViewHolder) rowView.getTag();
        }

        holder.avatar_iv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // For a teacher, the detail screen opens with COUNT set to the selection size from
                // construction. Anyone else opens the student communication screen.
                if (teacher.isTeacher) {
                    Intent intent =
                            TeacherDetailActivityV3
                                    .newIntent(teacher.teacherId);
                    intent.putExtra("COUNT", count);
                    context.startActivity(intent);
                } else {
                    context.startActivity(StudentDetailActivityV2
                            .newCommunicationIntent(teacher.teacherId));
                }
            }
        });

        rowView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View rootView) {

                CheckBox cb = (CheckBox) rootView.findViewById(R.id.cb);
                // An unchecked row cannot be added once five ids are held. Unchecking is always
                // allowed.
                if (!cb.isChecked() && teachersId.size() >= 5) {
                    ToastUtil
                            .showToast(context, "最多只能提醒五位老师");
                } else {

                    cb.setChecked(!cb.isChecked());
                    if (cb.isChecked()) {
                        // All three lists are appended together, so index i refers to the same
                        // teacher in each.
                        teachersId.add(teacher.teacherId);
                        teachersFace.add(teacher.avatar);
                        teachersName.add(teacher.userName);
                    } else {
                        // The loop drops every copy of the id. Each pass removes the first
                        // matching avatar and name by value.
                        while (teachersId.contains(teacher.teacherId)) {
                            teachersId.remove(teacher.teacherId);
                            teachersFace.remove(teacher.avatar);
                            teachersName.remove(teacher.userName);
                        }
                    }
                }

            }
        });

        // The checkbox is set from teachersId on every bind, because a recycled row may still show
        // another teacher's state.
        if (teachersId.contains(teacher.teacherId)) {
            CheckBox cb = (CheckBox) rowView.findViewById(R.id.cb);
            cb.setChecked(true);
        } else {
            CheckBox cb = (CheckBox) rowView.findViewById(R.id.cb);
            cb.setChecked(false);
        }

        holder.auth_iv.setVisibility(View.VISIBLE);

        imageLoader.displayImage(teacher.avatar, holder.avatar_iv);

        holder.userName_tv.setText(teacher.userName);

        // 认证标志
        if (teacher.auth) {
            holder.auth_iv.setVisibility(View.VISIBLE);
            holder.auth_iv.setImageResource(R.drawable.teacher_list_authentication_icon);
        } else if (teacher.isTeacher) {
            holder.auth_iv.setVisibility(View.VISIBLE);
            holder.auth_iv.setImageResource(R.drawable.is_teacher_icon);
        } else {
            holder.auth_iv.setVisibility(View.INVISIBLE);
        }

        if (isSearch) {
            holder.commentCount_tv.setVisibility(View.GONE);
            holder.interact_tv.setVisibility(View.GONE);
        }

        return rowView;
    }
}
