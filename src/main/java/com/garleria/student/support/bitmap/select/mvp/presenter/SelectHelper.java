/*
 * Tracks which image strings the user has selected and drives each row's select icon. onCreateView
 * puts a click listener on a row view and wraps the view in a FrameLayout container if it has no
 * parent. onBindViewHolder sets the icon's visibility from the current selection and stores the
 * row's string as the icon's tag. The listener needs two tags set by binding: the holder on the
 * clicked view, and the string on the icon. Binding must therefore happen before any click.
 */
package com.garleria.student.support.bitmap.select.mvp.presenter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.garleria.student.R;

import java.util.ArrayList;
import java.util.List;

public class SelectHelper {
    /**
     * Stores selections in click order; the contains check keeps out duplicates. getSelectResult
     * hands out this live list, not a copy.
     */
    private List<String> selecedData = new ArrayList<>();

    public static SelectHelper createInstance(){
        return new SelectHelper();
    }

    private SelectHelper(){}
    public List<String> getSelectResult(){
        return selecedData;
    }

    //主要目的是对View进行包装
    public View onCreateView(View view) {

        if (view != null) {
            //点击切换选中状态
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // v is the view the listener was set on, not the FrameLayout wrapper. The
                    // adapters here store the holder on the image view's parent for this reason.
                    TextSelectViewHolder viewHolder = (TextSelectViewHolder) v.getTag();
                    String address = (String) viewHolder.select_icon.getTag();
                    if (selecedData.contains(address)) {
                        selecedData.remove(address);
                        viewHolder.select_icon.setVisibility(View.INVISIBLE);
                    } else {
                        selecedData.add(address);
                        viewHolder.select_icon.setVisibility(View.VISIBLE);
                    }

                }
            });
            //没有父布局时，包装到一个FrameLayout内
            ViewGroup parent=(ViewGroup) view.getParent();
            // A view that already has a parent is returned as it is, without a wrapper.
            if(parent==null){
                FrameLayout frameLayout=(FrameLayout) LayoutInflater.from(view.getContext()).inflate(R.layout.item_select_image_container_layout,null);
                frameLayout.addView(view,0);
                view=frameLayout;
            }
        }
        return view;
    }


    /**
     * text is the row's image string, or "" when the adapter's list is empty.
     */
    public void onBindViewHolder(TextSelectViewHolder viewHolder, String text) {
        //重新绑定时，判断View的选中状态
        if (selecedData.contains(text)) {
            viewHolder.select_icon.setVisibility(View.VISIBLE);
        } else {
            viewHolder.select_icon.setVisibility(View.GONE);
        }
        viewHolder.select_icon.setTag(text);
    }


    //获取选择结果的接口
    public interface ISelectHelper {
        public SelectHelper getSelectHelper();

        public List<String> getSelectResult();
    }


    /**
     * The lookups run on itemView, which may be the FrameLayout wrapper; findViewById still finds
     * ids inside the wrapped layout.
     */
    public static class TextSelectViewHolder extends Presenter.BaseRecyclerViewHolder{
        public TextView textView;
        public ImageView imageView;
        public ImageView select_icon;

        public TextSelectViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.text);
            imageView = (ImageView) itemView.findViewById(R.id.image);
            select_icon = (ImageView) itemView.findViewById(R.id.select_icon);
        }
    }
}
