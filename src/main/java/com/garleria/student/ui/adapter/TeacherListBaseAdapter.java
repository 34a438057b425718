/*
 * Holds the Teacher list, image loader and selection state shared by teacher-list adapters,
 * leaving getView to subclasses. The addFirstPage methods replace the list, and the addOtherPage
 * methods append to it. Each pair comes with and without notifyDataSetChanged. Unless isSearch is
 * set, the default count and types reserve an extra row 0 ahead of the teachers.
 */
package com.garleria.student.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.garleria.student.app.YiKaoApplication;
import com.garleria.student.bean.Teacher;
import com.garleria.student.ui.customui.RoundAngleAvatarImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public abstract class TeacherListBaseAdapter extends BaseAdapter {
    public Context context;
    protected Activity activity;
    public Resources resources;

    public ImageLoader imageLoader;

    /**
     * This single holder is shared across rows and points at the holder of the row bound most
     * recently.
     */
    public ViewHolder holder;

    public List<Teacher> list;

    /**
     * TeacherListAdapter sets this to the number of teachers already selected when it is built.
     */
    public int count;

    /**
     * These three lists are kept in step, index by index, for the selected teachers.
     */
    public ArrayList<String> teachersId = new ArrayList<String>();
    public ArrayList<String> teachersName = new ArrayList<String>();
    public ArrayList<String> teachersFace = new ArrayList<String>();

    /**
     * isFromAt is passed to the search screen by TeacherListAdapter. isSearch true removes the
     * extra row 0.
     */
    public boolean isFromAt = false;
    public boolean isSearch = false;

    /**
     * 构造方法
     * 
     * @param context
     *            上下文对象
     */
    public TeacherListBaseAdapter(Context context,
            Activity activity) {
        this.list = new ArrayList<Teacher>();
        this.context = context;
        this.activity = activity;
        this.resources = context.getResources();

        this.imageLoader = YiKaoApplication.getImageLoaderInstance();
    }

    public void setIsFromAt(boolean isFromAt) {
        this.isFromAt = isFromAt;
    }

    public void setNotSeachBarShow(boolean isSearch) {
        this.isSearch = isSearch;
    }

    /**
     * 首次加载头部数据
     * 
     * @param list
     *            数据集合
     */
    public void addFirstPageData(List<Teacher> list) {
        // The list is cleared even when the input is null. A refresh always follows the clear.
        this.list.clear();
        if (list != null) {
            this.list.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * 首次加载头部数据，不触发更新
     * 
     * @param list
     *            数据集合
     */
    public void addFirstPageDataWithNotNotify(List<Teacher> list) {
        // Without a notify, the caller must call notifyDataSetChanged before the attached list
        // next reads the adapter.
        this.list.clear();
        if (list != null) {
            this.list.addAll(list);
        }
    }

    @Override
    public int getViewTypeCount() {
        // With row 0 present there are two types; without it, every row is type 0.
        return isSearch == false ? 2 : 1;
    }

    @Override
    public int getItemViewType(int position) {
        int pos = 0;
        // Type 0 is row 0, and type 1 is each teacher row after it. When isSearch is true, every
        // row stays type 0.
        if (isSearch == false) {
            switch (position) {
            case 0:
                pos = 0;
                break;
            default:
                pos = 1;
                break;
            }

        }
        return pos;

    }

    /**
     * 增量加载数据
     * 
     * @param list
     *            数据集合
     */
    public void addOtherPageData(List<Teacher> list) {
        // A null or empty page is ignored and causes no refresh.
        if (list != null && !list.isEmpty()) {
            this.list.addAll(list);
            notifyDataSetChanged();
        }
    }

    /**
     * 加载数据,不触发更新
     * 
     * @param list
     *            数据集合
     */
    public void addOtherPageDataWithNotNotify(List<Teacher> list) {
        if (list != null && !list.isEmpty()) {
            this.list.addAll(list);
        }
    }

    @Override
    public int getCount() {
        // The extra row makes 5 teachers give 6 rows unless isSearch is true.
        int length = isSearch == false ? (list.size() + 1) : list.size();
        return length;
    }

    @Override
    public Object getItem(int position) {
        // The position indexes list directly, without the row-0 offset, and gives null past the
        // end.
        return (list.isEmpty() || position >= list.size()) ? null : this.list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row has id 0.
        return 0;
    }

    @Override
    public abstract View getView(int position, View convertView, ViewGroup parent);

    /**
     * 优化ListView
     * 
     */
    public class ViewHolder {
        public RoundAngleAvatarImageView avatar_iv;
        public TextView userName_tv;
        public TextView school_tv;
        public TextView major_tv;
        public TextView commentCount_tv;
        public TextView interact_tv;
        public ImageView auth_iv;
        public CheckBox cb;

        Teacher teacher;
    }

}
