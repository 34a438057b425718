/*
 * Drives one image list screen by sitting between an IView, a data source (AbstIData) and a
 * RecyclerView adapter. requestData puts the view into its loading state, then asks the subclass's
 * abstIData for data. The data source reports back by building a Message (what 0 for success, 1
 * for failure) and calling this presenter's handleMessage directly. handleMessage sends it on to
 * onSuccess or onFailed, which unwrap server JSON and call the view. BaseRecyclerAdapter builds
 * each row by reflection from the holder class and layout a subclass names, and addData either
 * replaces or extends its list.
 */
package com.garleria.student.support.bitmap.select.mvp.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.garleria.student.app.YiKaoApplication;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * MVP模式的Presenter层
 */
public abstract class Presenter implements Handler.Callback {

    /**
     * Receives all three loading callbacks; the constructor sets it once.
     */
    protected IView iView;

    /**
     * This class never assigns it, so each subclass constructor must set it before requestData is
     * called, or requestData throws a NullPointerException.
     */
    protected AbstIData abstIData;

    /**
     * Gson target for the "data" array; onSuccess reads it only when a JSONObject has "success"
     * true.
     */
    public abstract Type getInstanceType();

    public Presenter(IView iView){
        this.iView = iView;
    }
    //加载数据，并通知界面进入加载状态
    public final void requestData(Context context, int startIndex){
        // The view enters loading first, since local data answers within requestData
        iView.onDataLoading();
        //这里可以请求数据，也可以加载本地数据
        abstIData.requestData(context,startIndex);
    }

    //计算列表内容的view是否需要重新加载
    public boolean isNeedLoadMore(RecyclerView.LayoutManager layoutManager){
        // GridLayoutManager is a subclass of LinearLayoutManager, so the grid branch must be
        // tested first. Grid: with 20 items, true once the last fully visible position is 17 or
        // more. Linear: true once the last visible position is 18 or more.
        int totalItemCount = layoutManager.getItemCount();
        //判断最后一个完全显示的数据角标与总数据的值，当只显示最后的两个时，返回true
        boolean isShouldLoad = false;
        if (layoutManager instanceof GridLayoutManager) {
            int lastVisibleItem = ((GridLayoutManager) layoutManager).findLastCompletelyVisibleItemPosition();
            isShouldLoad = lastVisibleItem + 3 >= totalItemCount;
        } else if (layoutManager instanceof LinearLayoutManager) {
            int lastVisibleItem = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
            isShouldLoad = (lastVisibleItem >= totalItemCount - 2);
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            int spanCount = ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
        }

        return isShouldLoad;
    }

    //各自子类必须有自己的TAG
    public abstract String getTag();

    /**
     * AbstIData calls this directly rather than posting it through a Handler, so it runs on
     * whatever thread reported the result. It returns true only for what 0, and AbstIData ignores
     * the return value.
     */
    @Override
    public boolean handleMessage(Message msg) {
        Object data = msg.obj;
        boolean isDone = false;
        switch (msg.what){
            case 0:
                onSuccess(data);
                isDone = true;
                break;
            case 1:
                onFailed(data);
                break;
            default:
                break;
        }
        return isDone;
    }


    /**
     * Only a JSONObject whose "success" is true is unwrapped. Its "data" array is parsed with Gson
     * into getInstanceType(). Any other JSONObject reaches the view as a failure, and any other
     * object, including a local list, reaches the view unchanged.
     */
    protected void onSuccess(Object data){
        // Example: {"success":true,"data":[...]} in ShowNetPresenter becomes a List<Image>;
        // {"success":false} goes to onFailed with the whole JSONObject.
        if(data instanceof JSONObject){
            JSONObject jsonObject = (JSONObject) data;
            // optBoolean yields false when "success" is missing or not a boolean, so such replies
            // count as failures.
            if(jsonObject!=null && jsonObject.optBoolean("success")){
                Gson gson = new Gson();
                Type type = getInstanceType();
                JSONArray jsonArray = jsonObject.optJSONArray("data");
                iView.onSuccess(gson.fromJson(jsonArray.toString(),type));
                return;
            }
            onFailed(data);
            return;
        }
        iView.onSuccess(data);
    }


    /**
     * For the JSON path the view receives the whole response object, not just an error message.
     */
    protected void onFailed(Object data){
        iView.onFailed(data);
    }

    public abstract RecyclerView.LayoutManager getLayoutManager(Context context);

    public abstract BaseRecyclerAdapter getAdapter(Context context);

    //回调界面
    public interface IView {
        //控制界面的加载进度条
        void onDataLoading();
        //控制成功数据的刷新，通常是recyclerView的刷新
        void onSuccess(Object data);
        //控制失败的刷新，回调界面的错误视图
        void onFailed(Object data);
    }


    //数据加载
    public static abstract class AbstIData {
        /**
         * Every presenter shown here passes itself, so results loop back to
         * Presenter.handleMessage.
         */
        protected Handler.Callback callback;

        public AbstIData(Handler.Callback callback){
            this.callback = callback;
        }

        public abstract void requestData(Context context,int startIndex);

        /**
         * what 0 matches the success case in Presenter.handleMessage; the two values must stay in
         * step.
         */
        protected void onSuccess(Object data){
            Message m = new Message();
            m.what = 0;
            m.obj = data;
            callback.handleMessage(m);
        }

        /**
         * what 1 routes to the failure case in Presenter.handleMessage.
         */
        protected void onFail(Object data){
            Message m = new Message();
            m.what = 1;
            m.obj = data;
            callback.handleMessage(m);
        }

    }



    /**
     * Common base that lets the adapter require a holder constructor taking a View. getConstructor
     * finds only public constructors, so subclasses need a public (View) one.
     */
    public static class BaseRecyclerViewHolder extends RecyclerView.ViewHolder{
        public BaseRecyclerViewHolder(View itemView) {
            super(itemView);
        }
    }


    public static abstract class BaseRecyclerAdapter<T extends BaseRecyclerViewHolder> extends RecyclerView.Adapter<T>{
        /**
         * Raw List of items; its elements are turned into strings by the binding subclasses.
         */
        protected List lists = new ArrayList();
        private LayoutInflater inflate;
        protected ImageLoader imageLoader;

        /**
         * The context is used only to get the inflater; the image loader comes from the
         * application.
         */
        public BaseRecyclerAdapter(Context context){
            inflate = LayoutInflater.from(context);
            imageLoader = YiKaoApplication.getImageLoaderInstance();
        }

        /**
         * 绑定数据到指定位置
         */
        @Override
        public abstract void onBindViewHolder(T viewHolder, int position);

        // 一般在此初始化更多子View的信息，供onBindViewHolder使用
        protected View onCreateView(View view){
            return view;
        }

        protected abstract Class<? extends BaseRecyclerViewHolder> getViewHolderClass();

        protected abstract int getInstanceLayoutRes();


        /**
         * startIndex 0 takes the caller's list itself, and later pages are appended into that same
         * object. Example: 20 items at index 0, then 20 more at index 20, gives 40.
         * notifyDataSetChanged then redraws every row.
         */
        public void addData(int startIndex,List lists){
            if(startIndex==0){
                this.lists = lists;
            }else{
                this.lists.addAll(lists);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return lists.size();
        }

        /**
         * viewType is not used, so every row uses the same layout. The layout is inflated with no
         * parent, so the root's XML layout params are not resolved against viewGroup.
         */
        @Override
        public T onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            T holder = null;
            Class<? extends BaseRecyclerViewHolder> clz = getViewHolderClass();
            try {
                Constructor<? extends BaseRecyclerViewHolder> constructor = clz.getConstructor(View.class);
                //通过反射，用子类的布局创建ViewHolder
                View view = inflate.inflate(getInstanceLayoutRes(),null);
                // onCreateView runs before the holder is built, so a wrapper it returns becomes
                // the holder's itemView.
                holder = (T) constructor.newInstance(onCreateView(view));
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            return holder;
        }

    }


}
