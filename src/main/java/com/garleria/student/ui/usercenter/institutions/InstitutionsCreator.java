/*
 * Builds a list row for an institution through the shared ViewHolder, showing its title, province,
 * class type and picture. Tapping the row posts a MessageEvent whose text is the id and title
 * joined by a comma, then closes the host screen if it is an Activity. The main list and the
 * search results both use it.
 */
package com.garleria.student.ui.usercenter.institutions;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.garleria.student.R;
import com.garleria.student.bean.Institutions;
import com.garleria.student.bean.MessageEvent;
import com.garleria.student.ui.adapter.ViewHolder;

import org.greenrobot.eventbus.EventBus;

public class InstitutionsCreator {
    private Context mContext;

    public InstitutionsCreator(Context context) {
        mContext = context;
    }

    public View createView(Institutions institutions, View itemView) {
        ViewHolder viewHolder = ViewHolder.get(mContext, itemView, null, R.layout.item_institution_layout, 0);
        viewHolder.setText(R.id.name_ask_detail_list_item_tv, institutions.title)
                .setText(R.id.time_ask_detail_list_item_tv, institutions.province)
                .setText(R.id.class_ask_detail_list_item_tv, institutions.classtype)
                .display(R.id.avatar_ask_detail_list_item_riv, institutions.litpic);
        viewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id and title share one string, so id 12 with title "ABC" is posted as
                // "12,ABC".
                EventBus.getDefault().post(new MessageEvent(institutions.id + "," + institutions.title, MessageEvent.MessageType.MY_RESUME_ACTIVITY));
                if (mContext instanceof Activity) {
                    ((Activity) mContext).finish();
                }
            }
        });
        return viewHolder.getConvertView();
    }
}
