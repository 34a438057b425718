/*
 * Local photo grid with selection. It takes its data source and staggered layout from
 * ShowLocalPhotoPresenter, and image binding from ShowNetPresenter.RViewAdapter. SelectHelper adds
 * the click toggle, and getSelectResult reports the chosen strings.
 */
package com.garleria.student.support.bitmap.select.mvp.presenter;

import android.content.Context;
import android.view.View;

import com.garleria.student.R;

import java.util.List;

public class SelectLocalPhotoPresenter extends ShowLocalPhotoPresenter implements SelectHelper.ISelectHelper {

    /**
     * One helper per presenter, shared by every adapter it creates, so selections outlive a new
     * adapter.
     */
    private SelectHelper selectHelper = SelectHelper.createInstance();

    public SelectLocalPhotoPresenter(IView iView){
        super(iView);
    }

    @Override
    public BaseRecyclerAdapter getAdapter(Context context) {
        return new SelectLPAdapter(context);
    }

    @Override
    public SelectHelper getSelectHelper() {
        return selectHelper;
    }

    @Override
    public List<String> getSelectResult() {
        return selectHelper.getSelectResult();
    }

    /**
     * Declared as an inner class so it can reach the presenter's selectHelper.
     */
    public class SelectLPAdapter extends ShowNetPresenter.RViewAdapter{

        public SelectLPAdapter(Context context) {
            super(context);
        }

        @Override
        protected int getInstanceLayoutRes() {
            // The layout with the select icon, as SelectNetPresenter uses
            return R.layout.item_select_image_layout;
        }

        @Override
        protected View onCreateView(View view) {
            // The base onCreateView returns the view unchanged, so only the helper's wrapped view
            // is returned.
            super.onCreateView(view);
            view = selectHelper.onCreateView(view);
            return view;
        }

        @Override
        public void onBindViewHolder(ShowNetPresenter.TextViewHolder viewHolder, int position) {
            super.onBindViewHolder(viewHolder, position);
            // As in SelectNetPresenter, the click handler reads the select holder from the item view
            SelectHelper.TextSelectViewHolder selectHolder = new SelectHelper.TextSelectViewHolder(viewHolder.itemView);
            ((View) viewHolder.imageView.getParent()).setTag(selectHolder);

            String imgunl = "";
            if(!lists.isEmpty()){
                imgunl = lists.get(position).toString();
            }
            // Sets the icon's visibility and stores imgunl on the icon, where the click toggle
            // reads it.
            selectHelper.onBindViewHolder(selectHolder,imgunl);

        }
    }
}
