/*
 * Shows a list of Ask items, with an optional header row and a placeholder row when there is
 * nothing to show. When topMessageLayout is set, row 0 is that layout and each Ask moves down one
 * row. getCount, getItem, getItemViewType and getView all apply this same offset. Rows use one of
 * four types: header, empty placeholder, common and advert. Common rows are built by
 * AskItemViewCreator, and advert rows use AdvertViewHolder. The header only appears after
 * addTopMessageLayout is called, which also refreshes the list.
 */
package com.garleria.student.ui.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garleria.lib.volley.RequestQueue;
import com.garleria.student.R;
import com.garleria.student.app.YiKaoApplication;
import com.garleria.student.bean.Ask;
import com.garleria.student.support.utils.Util;
import com.garleria.student.ui.ask.AskItemViewCreator;
import com.garleria.student.ui.ask.utils.ImageScaleUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.LinkedList;
import java.util.List;

/**
 * 老师问答列表adapter
 */
@SuppressLint("ResourceAsColor")
public class TeacherAskListAdapter extends AbsListAdapter {
    private static final String TAG = "TeacherAskListAdapter";

    // 列表条目类型
    private static final int EMPTY_VIEW = -1;
    /**
     * Types 0 to 2 fit under getViewTypeCount's 3. EMPTY_VIEW is -1, the value ListView treats as
     * a type to ignore, so the placeholder is never put back for recycling.
     */
    private static final int TOP_MESSAGE = 0;
    private static final int COMMON = 1;
    private static final int ADVERT = 2;

    /**
     * Null means no header row; once set, it is returned as row 0 by getView.
     */
    private LinearLayout topMessageLayout;// 顶部消息条布局

    private Context context;
    private ImageLoader imageLoader;

    private RequestQueue queue;

    private ImageScaleUtils scaleUtils;

    private LayoutInflater inflater;

    private AskItemViewCreator creator;

    private int imageWidth;
    private int imageMargin;

    private List<ImageView> recycleView;

    /**
     * 构造方法
     * 
     * @param context
     */
    public TeacherAskListAdapter(Context context) {
        this.context = context;

        this.imageLoader = YiKaoApplication.getImageLoaderInstance();

        this.queue = YiKaoApplication.getQueueInstance();
        this.scaleUtils = new ImageScaleUtils(context);

        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.creator = new AskItemViewCreator(this.context);

        if (this.context instanceof Activity) {
            // Only an Activity context gives a screen width, so for other contexts this stays 0.
            // The value is a third of the width minus Util.dip2px of 10: for a 1080 width and a
            // dip2px result of 30, that is 360 - 30 = 330.
            this.imageWidth = (int) (Util.getScreenWidth((Activity) context) / 3 - Util
                    .dip2px(context, 10));
        }
        this.imageMargin = (int) Util.dip2px(context, 1);

        this.recycleView = new LinkedList<>();
    }

    @Override
    public int getCount() {
        // There are four cases. With items and no header, the count is list.size(). With no items
        // and no header, it is 1 (the placeholder). With no items and a header, it is 2 (header
        // and placeholder). With items and a header, it is list.size() + 1, so 3 items give 4
        // rows.
        return (list.size() > 0 && topMessageLayout == null) ? list.size()
                : ((list.size() == 0) && topMessageLayout == null) ? 1
                        : (list.size() == 0 && topMessageLayout != null) ? 2
                                : list.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // Without a header, positions index the list directly. An empty list gives null.
        if (topMessageLayout == null) {
            return (list != null && !list.isEmpty()) ? list.get(position)
                    : null;
        } else {
            // Position 0 is raised to 1, so the header row yields the first Ask. Rows 0 and 1 both
            // return list.get(0).
            if (position == 0) {
                position = 1;
            }
            return (list != null && !list.isEmpty()) ? list.get(position - 1)
                    : null;
        }
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The type is read first because the header, placeholder and Ask rows are each built
        // differently.
        int currentType = getItemViewType(position);
        if (currentType == TOP_MESSAGE) {
            // The stored header layout is returned itself, and convertView is ignored.
            convertView = this.topMessageLayout;
        } else if (currentType == EMPTY_VIEW) {
            // The placeholder is inflated anew on every call, with 30 pixels of top padding.
            convertView = this.inflater.inflate(R.layout.empty_imageview,
                    parent, false);
            convertView.setVisibility(View.VISIBLE);
            convertView.setPadding(0, 30, 0, 0);

        } else {
            // This removes the header offset. With a header, row 3 reads list.get(2).
            int askPosition = topMessageLayout != null ? position - 1
                    : position;

            final Ask item = this.list.get(askPosition);

            if (currentType == COMMON) {
                convertView = this.creator.getView(item, convertView);
            } else if (currentType == ADVERT) {
                AdvertViewHolder advertViewHolder;
                // ListView only passes back a view of the same type, so a non-null convertView
                // here carries the AdvertViewHolder tag set below.
                if (convertView == null) {
                    advertViewHolder = new AdvertViewHolder();
                    convertView = LayoutInflater.from(this.context).inflate(
                            R.layout.item_fragment_ask_list_advert, parent,
                            false);

                    advertViewHolder.image_iv = (ImageView) convertView
                            .findViewById(R.id.image_item_ask_list_advert_iv);
                    advertViewHolder.content_tv = (TextView) convertView
                            .findViewById(R.id.content_item_ask_list_advert_tv);

                    convertView.setTag(advertViewHolder);
                } else {
                    advertViewHolder = (AdvertViewHolder) convertView.getTag();
                }

                addAdvertItemData(advertViewHolder, item);
            }
        }
        return convertView;
    }

    private void addAdvertItemData(final AdvertViewHolder advertViewHolder,
            final Ask item) {
        advertViewHolder.content_tv.setText(item.content);

        // 显示图片
        if (item.images != null && item.images.size() != 0) {
            // The first image is stored into the bean's image field, and its pic is then loaded.
            // With no images, only the text is set.
            item.image = item.images.get(0);

            this.imageLoader.displayImage(item.image.pic,
                    advertViewHolder.image_iv);

        }
    }

    @Override
    public int getItemViewType(int position) {
        // Row 0 is the placeholder only when there are no items and no header; otherwise it is the
        // header if one is set, else a common row. Row 1 with no items and a header returns
        // EMPTY_VIEW, which matches getCount's 2. Every other row picks ADVERT or COMMON from the
        // item's isAdvert flag, after the header offset.
        switch (position) {
        case 0:
            if (list.isEmpty() && topMessageLayout == null) {// 无数据
                return EMPTY_VIEW;
            } else if (topMessageLayout != null) {
                return TOP_MESSAGE;
            } else {
                return COMMON;
            }
        case 1:
            if (!list.isEmpty() || topMessageLayout == null) {
                return topMessageLayout == null ? (!list.isEmpty()
                        && list.get(position).isAdvert
                                ? ADVERT
                                : COMMON)
                        : (!list.isEmpty()
                                && list.get(position - 1).isAdvert
                                        ? ADVERT
                                        : COMMON);
            }
            return EMPTY_VIEW;
        default:
            return topMessageLayout == null ? (!list.isEmpty()
                    && list.get(position).isAdvert
                            ? ADVERT
                            : COMMON)
                    : (!list.isEmpty()
                            && list.get(position - 1).isAdvert
                                    ? ADVERT
                                    : COMMON);
        }
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public void addTopMessageLayout(LinearLayout topMessageLayout) {
        this.topMessageLayout = topMessageLayout;
        // The header starts at zero height, full width. notifyDataSetChanged makes getCount add
        // its row.
        this.topMessageLayout.setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.FILL_PARENT, 0));
        notifyDataSetChanged();
    }

    /**
     * Holds the advert row's image and text views, and is kept in the row's tag for reuse.
     */
    class AdvertViewHolder {
        ImageView image_iv;
        TextView content_tv;
    }

}
