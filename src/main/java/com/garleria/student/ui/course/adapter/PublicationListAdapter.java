/*
 * Shows a paged list of books. Callers replace the rows with addFirstPageData or append to them
 * with addOtherPageData, and getView binds each Book into a recycled row whose views are cached in
 * a ViewHolder tag. Each row loads the cover through the shared ImageLoader and fills labelled
 * text fields. The collection count is then passed to Util.as with R.color.orange and the
 * character range it occupies. Neither add method calls notifyDataSetChanged, so the list only
 * redraws when the caller notifies the adapter.
 */
package com.garleria.student.ui.course.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garleria.student.R;
import com.garleria.student.app.YiKaoApplication;
import com.garleria.student.bean.Book;
import com.garleria.student.support.utils.Util;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 出版物/列表
 */
public class PublicationListAdapter extends BaseAdapter {
    private static final String TAG ="PublicationListAdapter";
    private ViewHolder holder;
    private Context context;
    private List<Book> list = new ArrayList<Book>();
    private ImageLoader imageLoader;


    public PublicationListAdapter(Context context){
        this.context = context;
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
        // Every row reports id 0, so ids can't tell books apart.
        return 0;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    /**
     * 加载第一页数据
     * @param books
     */
    public void addFirstPageData(List<Book> books){
        // Clearing first makes a new first page replace every page loaded before it, not add to
        // them.
        list.clear();
        // If the first page is empty, the list stays empty after the clear.
        if(!books.isEmpty()){
            list.addAll(books);
        }
    }


    /**
     * 加载更多数据
     * @param books
     */
    public void addOtherPageData(List<Book> books){
        // An empty page changes nothing. Other pages are appended after the rows already held, so
        // the row order follows the order of the calls.
        if(!books.isEmpty()){
            list.addAll(books);
        }
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The book is read before the recycle branch, so a new row and a reused row are filled the
        // same way.
        Book book = list.get(position);
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.item_fragment_publication_list, parent, false);
            holder = new ViewHolder();
            holder.cover_iv = (ImageView) convertView.findViewById(R.id.cover_item_publication_list_iv);
            holder.bookName_tv = (TextView) convertView.findViewById(R.id.category_item_publication_list_tv);
            holder.author_tv = (TextView) convertView.findViewById(R.id.author_item_publication_list_tv);
            holder.date_tv = (TextView) convertView.findViewById(R.id.date_item_publication_list_tv);
            holder.company_tv = (TextView) convertView.findViewById(R.id.company_item_publication_list_tv);
            holder.price_tv = (TextView) convertView.findViewById(R.id.price_item_publication_list_tv);
            holder.count_collect_tv = (TextView) convertView.findViewById(R.id.count_collect_item_publication_list_tv);
            holder.num_page_tv = (TextView) convertView.findViewById(R.id.num_page_item_publication_list_tv);
            convertView.setTag(holder);
        }else {
            // A reused row brings back the views cached when it was first inflated.
            holder = (ViewHolder) convertView.getTag();
        }

        //显示图片
        Log.i(TAG,"book url = "+book.converUrl);
        // The cover loads asynchronously into the holder's ImageView, so a recycled row gets the
        // new book's cover.
        imageLoader.displayImage(book.converUrl,holder.cover_iv);
        holder.bookName_tv.setText(book.bookName);
        holder.author_tv.setText("编著: "+book.author);
        holder.date_tv.setText("出版时间: "+book.date);
        holder.company_tv.setText("出版社: "+book.company);
        holder.price_tv.setText("价格: ￥"+book.price);
        // The prefix "收藏: " is 4 characters, so the count starts at index 4. With countCollection
        // "12" the range is 4 to 6, which covers "12" and leaves "人" outside. If the prefix
        // changes, the 4s must change with it.
        String collectTextString = "收藏: "+book.countCollection+"人";
        holder.count_collect_tv.setText(Util.as(context,collectTextString,4,book.countCollection.length()+4, R.color.orange));
        // Appending "" makes a String, so setText shows the page count as text.
        holder.num_page_tv.setText(book.numPage+"");

        return convertView;
    }


    /**
     * Stored as the row's tag, so the eight findViewById lookups run only once per inflated row.
     */
    class ViewHolder{
        ImageView cover_iv; //封面
        TextView bookName_tv; //书名
        TextView author_tv; //作者
        TextView date_tv; //出版日期
        TextView company_tv; //出版社
        TextView price_tv; //价格
        TextView count_collect_tv; //收藏人数
        TextView num_page_tv; //页数
    }
}
