/*
 * Shows network images. NetDataAbst fetches them and reports back through this presenter.
 * onSuccess parses the reply's "data" array with Gson into a List<Image>, and RViewAdapter binds
 * each item into a two-column staggered grid. RViewAdapter is static and public, so the local
 * photo presenters reuse it. Implementing ISearch supplies a search icon.
 */
package com.garleria.student.support.bitmap.select.mvp.presenter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.garleria.student.R;
import com.garleria.student.bean.Image;
import com.garleria.student.support.bitmap.select.mvp.model.NetDataAbst;
import com.garleria.student.support.bitmap.select.search.ISearch;

import java.io.File;
import java.lang.reflect.Type;
import java.util.List;

public class ShowNetPresenter extends Presenter implements ISearch {

    public ShowNetPresenter(IView iView) {
        super(iView);
        abstIData = new NetDataAbst(this);
    }

    @Override
    public String getTag() {
        return "展示网络数据";
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager(Context context) {
        RecyclerView.LayoutManager layoutManager = new RecyclerView.LayoutManager() {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return null;
            }
        };
        // Two spans in vertical orientation; this is the manager actually returned.
        layoutManager = new StaggeredGridLayoutManager(2,1);
        return layoutManager;
    }

    @Override
    public BaseRecyclerAdapter getAdapter(Context context) {
        return new RViewAdapter(context);
    }

    @Override
    public Type getInstanceType() {
        // The anonymous TypeToken subclass keeps the generic argument, so Gson builds Image
        // objects rather than maps.
        Type type = new TypeToken<List<Image>>(){ }.getType();
        return type;
    }

    @Override
    public int getSearchIconRes() {
        return R.drawable.fragment_course_search_icon;
    }

    @Override
    public void onActionClick(View view) {

    }

    /**
     * Loads each item's string form as an http URL or as a local file path.
     */
    public static class RViewAdapter extends BaseRecyclerAdapter<TextViewHolder> {

        public RViewAdapter(Context context) {
            super(context);
        }

        @Override
        protected Class<? extends BaseRecyclerViewHolder> getViewHolderClass() {
            return TextViewHolder.class;
        }

        @Override
        protected int getInstanceLayoutRes() {
            return R.layout.item_show_image_layout;
        }

        @Override
        public void onBindViewHolder(TextViewHolder viewHolder, int position) {
            // The string form of each element decides what is loaded, so list elements must turn
            // into a URL or a file path.
            String imgunl = lists.get(position).toString();

            if(URLUtil.isHttpUrl(imgunl)){
                imageLoader.displayImage(imgunl,viewHolder.imageView);
            }else if(!TextUtils.isEmpty(imgunl)){
                File file = new File(imgunl);
                Uri uri = Uri.fromFile(file);
                imgunl = uri.toString();
                imageLoader.displayImage(imgunl,viewHolder.imageView);
            }

        }

        @Override
        protected View onCreateView(View view) {
            return super.onCreateView(view);
        }
    }


    /**
     * Needs a public constructor taking a View, because BaseRecyclerAdapter creates holders by
     * reflection.
     */
    public static class TextViewHolder extends BaseRecyclerViewHolder{
        public TextView textView;
        public ImageView imageView;

        public TextViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.text);
            imageView = (ImageView) itemView.findViewById(R.id.image);
        }
    }


}
