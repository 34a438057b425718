/*
 * Shows the images of one Book as square thumbnails. The constructor takes the book's imageList as
 * the row data and sizes each thumbnail from the screen width. getView recycles rows through a
 * ViewHolder tag, loads each thumbnail through the shared ImageLoader, shows its collect count and
 * attaches a BookLargeImageOnClickListener for that position.
 */
package com.garleria.student.ui.course.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.garleria.student.R;
import com.garleria.student.app.YiKaoApplication;
import com.garleria.student.bean.Book;
import com.garleria.student.bean.Image;
import com.garleria.student.support.utils.Util;
import com.garleria.student.ui.global.listener.BookLargeImageOnClickListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 出版物/详细
 */
public class PublicationDetailAdapter extends BaseAdapter{
    private static final String TAG ="PublicationDetailAdapter";
    /**
     * Scratch field that each getView call overwrites; between calls it only holds the holder of
     * the last row bound.
     */
    private ViewHolder holder;
    private Context context;
    /**
     * The constructor replaces this empty list with book.imageList itself, not a copy, so the rows
     * follow that list.
     */
    private List<Image> list = new ArrayList<Image>();
    private Activity activity;
    private Book book;
    private Resources resources;
    private ImageLoader imageLoader;
    private int height; //屏幕的高度
    private int width; //屏幕的宽度
    private int imageWidth;

    public PublicationDetailAdapter(Context context,Activity activity,Book book){
        this.context = context;
        this.activity = activity;
        this.book = book;
        list = book.imageList;
        resources = context.getResources();
        height = Util.getScreenHeigh(activity);
        width = Util.getScreenWidth(activity);
        // Thumbnail side in pixels, truncated toward zero: a 1080 px wide screen gives 1080 * 0.33
        // = 356.4, stored as 356.
        imageWidth = (int) (width*0.33f);
        imageLoader = YiKaoApplication.getImageLoaderInstance();
    }

    @Override
    public Object getItem(int position) {
        // An empty list gives null instead of throwing, but an out-of-range position on a
        // non-empty list still throws from List.get.
        return list != null && !list.isEmpty() ? list.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids can't tell rows apart.
        return 0;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Image image = list.get(position);
        if(convertView == null){
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_activity_publication_detail,parent,false);
            holder.image_iv = (ImageView) convertView.findViewById(R.id.image_item_publication_detail_iv);
            holder.collect_tv = (TextView) convertView.findViewById(R.id.collect_item_publication_detail_tv);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The square params are set again on every bind, so a recycled row gets the same size as a
        // newly inflated one.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(imageWidth,imageWidth);
        holder.image_iv.setLayoutParams(layoutParams);
        //显示图片
        imageLoader.displayImage(image.thumbPic,holder.image_iv);
        // Appending "" turns the count into a String, so setText shows it as text.
        holder.collect_tv.setText(image.collectCount+"");
        // A new listener is made on each bind with the current position, so a recycled view never
        // keeps the position of the row it showed before.
        holder.image_iv.setOnClickListener(new BookLargeImageOnClickListener(activity,book,position,3));

        return convertView;
    }

    /**
     * Stored as the row's tag, so findViewById runs only when a row is first inflated.
     */
    class ViewHolder{
        ImageView image_iv; //图片
        TextView collect_tv; //收藏个数
    }
}
