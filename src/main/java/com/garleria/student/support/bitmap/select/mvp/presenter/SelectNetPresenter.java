/*
 * Network image list with selection. ShowNetPresenter supplies the data source, layout and Gson
 * type. This class replaces the adapter with one whose holder carries the select icon, and routes
 * rows through SelectHelper. getSelectResult returns the image strings toggled on.
 */
package com.garleria.student.support.bitmap.select.mvp.presenter;

import android.content.Context;
import android.view.View;

import com.garleria.student.R;

import java.util.List;

public class SelectNetPresenter extends ShowNetPresenter implements SelectHelper.ISelectHelper {
    /**
     * One helper per presenter, shared by every adapter it creates, so selections outlive a new
     * adapter.
     */
    private SelectHelper selectHelper = SelectHelper.createInstance();

    public SelectNetPresenter(IView iView) {
        super(iView);
    }

    @Override
    public BaseRecyclerAdapter getAdapter(Context context) {
        return new RSelectViewAdapter(context);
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
     * Declared as an inner class so it can use the presenter's selectHelper.
     */
    public class RSelectViewAdapter extends BaseRecyclerAdapter<SelectHelper.TextSelectViewHolder>{

        public RSelectViewAdapter(Context context) {
            super(context);
        }

        @Override
        protected Class<? extends BaseRecyclerViewHolder> getViewHolderClass() {
            return SelectHelper.TextSelectViewHolder.class;
        }

        @Override
        protected int getInstanceLayoutRes() {
            return R.layout.item_select_image_layout;
        }

        @Override
        protected View onCreateView(View view) {
            super.onCreateView(view);
            view = selectHelper.onCreateView(view);
            return view;
        }

        @Override
        public void onBindViewHolder(SelectHelper.TextSelectViewHolder viewHolder, int position) {
            String imgunl = "";
            if(!lists.isEmpty()){
                imgunl = lists.get(position).toString();
            }
            // The string goes to the image loader as it is, without RViewAdapter's conversion of a
            // file path to a URI.
            imageLoader.displayImage(imgunl,viewHolder.imageView);
            // The label is the zero-based position, e.g. "3. " for the fourth row.
            viewHolder.textView.setText(position + ". ");
            // The click listener reads the holder from the image view's parent, so that tag must
            // be set before the helper binds.
            viewHolder.itemView.setTag(viewHolder);
            ((View) viewHolder.imageView.getParent()).setTag(viewHolder);

            selectHelper.onBindViewHolder(viewHolder,imgunl);
        }
    }
}
