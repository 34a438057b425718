/*
 * Shows the device's photos in a two-column staggered grid. LocalPhotoData fetches them and
 * reports back through this presenter, and ShowNetPresenter's adapter binds them.
 */
package com.garleria.student.support.bitmap.select.mvp.presenter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

import com.garleria.student.support.bitmap.select.mvp.model.LocalPhotoData;

import java.lang.reflect.Type;

public class ShowLocalPhotoPresenter extends Presenter{


    public ShowLocalPhotoPresenter(IView iView) {
        super(iView);
        abstIData = new LocalPhotoData(this);
    }

    @Override
    public Type getInstanceType() {
        // Only read by onSuccess when the result is a JSONObject.
        return null;
    }

    @Override
    public String getTag() {
        return "本机相册照片";
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager(Context context) {
        // Two spans; 1 is StaggeredGridLayoutManager.VERTICAL, so columns scroll vertically.
        return new StaggeredGridLayoutManager(2,1);
    }

    @Override
    public BaseRecyclerAdapter getAdapter(Context context) {
        return new ShowNetPresenter.RViewAdapter(context);
    }

}
