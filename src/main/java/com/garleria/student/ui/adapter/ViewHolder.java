/*
 * Wraps one inflated list-row layout so an adapter can reuse it: get either inflates a new row and
 * stores the holder in the row's tag, or takes the holder back out of a recycled row's tag. Child
 * views are found by id and cached in a SparseArray, and every chainable setter goes through
 * getView, so a view that has been found costs one findViewById per row. Network images load
 * either through the process-wide Universal Image Loader instance, which each new holder
 * configures, or through an xUtils BitmapUtils created per holder.
 */
package com.garleria.student.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.garleria.student.app.YiKaoApplication;
import com.lidroid.xutils.BitmapUtils;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;

public class ViewHolder {
    private int mPosition;

    /**
     * Cache from view id to child view, filled lazily by getView; it belongs to the holder, so its
     * entries stay valid as long as the same row view is reused.
     */
    private SparseArray<View> mView;
    private View mConvertView;
    private BitmapUtils bitmapUtils;
    private Context mContext;

    private ImageLoader imageLoader;

    /**
     * Absolute path under external storage, built once when the class loads; initImageLoader hands
     * it to StorageUtils as the disk cache directory.
     */
    private static String FILE_CACHE = Environment
            .getExternalStorageDirectory().getPath() + "/yikaojiuguo/cache";

    public ViewHolder(Context context, ViewGroup parent, int layoutId,
                      int position) {
        this.mPosition = position;
        this.mView = new SparseArray<View>();
        mContext = context;
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent,
                false);
        // Storing the holder in the row's tag is what lets get recognise a recycled convertView
        // and return this holder instead of inflating again.
        mConvertView.setTag(this);
        bitmapUtils = new BitmapUtils(mContext);

        imageLoader = ImageLoader.getInstance();
        // Runs for every newly created holder, so init is called on the process-wide ImageLoader
        // each time a row is inflated; reused rows skip it.
        initImageLoader();
    }

    private void initImageLoader() {
        File cacheDir = StorageUtils.getOwnCacheDirectory(
                YiKaoApplication.getInstance(), FILE_CACHE);

        // Default options for display(): images are kept in memory and on disk and scaled exactly
        // to the target view.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .cacheOnDisc(true)
                .build();

        // Three loader threads at priority NORM_PRIORITY - 2, which is 5 - 2 = 3; LIFO order loads
        // the most recently requested image first, favouring rows just scrolled into view. Limits
        // work out to 2 * 1024 * 1024 = 2,097,152 bytes in memory and 50 * 1024 * 1024 =
        // 52,428,800 bytes or 100 files on disk.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                mContext)
                .threadPoolSize(3)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new WeakMemoryCache())
                .memoryCacheSize(2 * 1024 * 1024)
                .memoryCacheSizePercentage(13)
                .discCache(new UnlimitedDiscCache(cacheDir))
                .discCacheSize(50 * 1024 * 1024).discCacheFileCount(100)
                .discCacheFileNameGenerator(new HashCodeFileNameGenerator())
                .defaultDisplayImageOptions(options).writeDebugLogs()
                .build();

        // 全局初始化此配置
        imageLoader.init(config);
    }

    /**
     * 用于实例化 ViewHolder
     *
     * @param context
     * @param convertView
     * @param parent
     * @param layoutId
     * @param position
     * @return
     */
    public static ViewHolder get(Context context, View convertView,
                                 ViewGroup parent, int layoutId, int position) {
        // A missing view or one without a tag gives nothing to recycle, so a fresh row is
        // inflated; otherwise the tag is taken to be the ViewHolder stored by the constructor.
        if (convertView == null || convertView.getTag() == null) {
            return new ViewHolder(context, parent, layoutId, position);
        } else {
            ViewHolder holder = (ViewHolder) convertView.getTag();
            // Only the position changes on reuse; the cached child views still belong to the same
            // row view and remain valid.
            holder.mPosition = position;
            return holder;
        }
    }

    /**
     * @param viewId
     * @return
     */
    public <T extends View> T getView(int viewId) {
        View view = mView.get(viewId);
        // A null result from findViewById is stored too, and since get then returns null again the
        // search repeats on the next call for that id.
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mView.put(viewId, view);
        }
        // Unchecked cast: the caller's target type decides T, so asking for a TextView on an id
        // holding an ImageView fails with ClassCastException at the caller's assignment.
        return (T) view;
    }

    public View getConvertView() {
        return mConvertView;
    }

    /**
     * 给一个 TextView 设置一个字符串
     *
     * @param viewId
     * @param text
     * @return
     */
    public ViewHolder setText(int viewId, String text) {
        TextView textView = getView(viewId);
        textView.setText(text);
        // Null, empty and whitespace-only text all hide the view: for "  " trim gives "", so the
        // view becomes GONE; isEmpty is checked first, so trim is never called on null.
        if (!TextUtils.isEmpty(text) && !TextUtils.isEmpty(text.trim())) {
            textView.setVisibility(View.VISIBLE);
        } else {
            textView.setVisibility(View.GONE);
        }
        return this;
    }

    public ViewHolder setTag(int viewId, String text){
    	getView(viewId).setTag(text);
    	return this;
    }
    
    /**
     * 使用 ImageLoader 显示网络图片
     *
     * @param viewId
     * @param url
     * @return
     */
    public ViewHolder display(int viewId, String url) {
        ImageView imageView = getView(viewId);
        // Uses the shared ImageLoader with the default options set in initImageLoader, whereas
        // displayBitmapUtils goes through this holder's own BitmapUtils.
        imageLoader.displayImage(url, imageView);
        return this;
    }

    public ViewHolder displayBitmapUtils(int viewId, String url) {
        ImageView imageView = getView(viewId);
        bitmapUtils.display(imageView, url);
        return this;
    }

    public ImageView getImageView(int viewId) {
        ImageView imageView = getView(viewId);
        return imageView;
    }


    public ViewHolder setImage(int viewId, int resId) {
        ImageView imageView = getView(viewId);
        imageView.setImageResource(resId);
        return this;
    }

    public ViewHolder setBackgroundDrawable(int viewId, Bitmap bitmap) {
        View view = getView(viewId);
        // Building the drawable with the context's Resources gives it the screen density, so the
        // bitmap is scaled for the display rather than at default density.
        view.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(), bitmap));
        return this;
    }

    public ViewHolder setBackgroundResource(int viewId, int resource) {
        View view = getView(viewId);
        view.setBackgroundResource(resource);
        return this;
    }


    public ViewHolder setBitmap(int viewId, Bitmap bitmap) {
        ImageView imageView = getView(viewId);
        imageView.setImageDrawable(new BitmapDrawable(mContext.getResources(), bitmap));
        return this;
    }

    public ViewHolder setImageUri(int viewId, Uri uri) {
        ImageView imageView = getView(viewId);
        imageView.setImageURI(uri);
        return this;
    }


    /**
     * 设置评星
     *
     * @param viewId
     * @param star
     * @return
     */
    public ViewHolder setStar(int viewId, float star) {
        RatingBar ratingBar = getView(viewId);
        ratingBar.setRating(star);
        return this;
    }

    /**
     * 设置可见
     *
     * @param viewId
     * @param visibility
     * @return
     */
    public ViewHolder setVisibility(int viewId, int visibility) {
        View view = getView(viewId);
        view.setVisibility(visibility);
        return this;
    }

    /**
     * 设置点击事件
     *
     * @param viewId
     * @param onClickListener
     * @return
     */
    public ViewHolder setOnClickListener(int viewId, View.OnClickListener onClickListener) {
        View view = getView(viewId);
        view.setOnClickListener(onClickListener);
        return this;
    }

    /**
     * 获取一个View 的高度
     *
     * @param viewId
     * @return
     */
    public int getHeight(int viewId) {
        // A zero-size UNSPECIFIED spec lets the view report the height it wants with no limit from
        // its parent; this natural height can differ from the height it gets in layout, and the
        // call overwrites the view's previous measured size.
        int spec = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        View view = getView(viewId);
        view.measure(spec, spec);
        int measuredHeight = view.getMeasuredHeight();
        return measuredHeight;
    }

    /**
     * 获取一个View 的宽度
     *
     * @param viewId
     * @return
     */
    public int getWidth(int viewId) {
        // Same unconstrained measure as getHeight, reading the width instead; both measure the
        // view again on every call.
        int spec = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        View view = getView(viewId);
        view.measure(spec, spec);
        int measuredWidth = view.getMeasuredWidth();
        return measuredWidth;
    }
}
