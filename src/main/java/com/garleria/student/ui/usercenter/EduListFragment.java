/*
 * Shows the user's education history, parsed with Gson from a successful response's "data" array,
 * plus one extra trailing row that opens the add-education screen. The adapter reports one more
 * row than its data and gives that last position its own view type, while ordinary rows go through
 * the fragment's convert. A long press asks for confirmation, then sends a delete request with the
 * item id and user id. On success the item is removed from both the fragment's list and the
 * adapter at the same index.
 */
package com.garleria.student.ui.usercenter;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garleria.lib.volley.Response;
import com.garleria.student.R;
import com.garleria.student.app.YiKaoApplication;
import com.garleria.student.bean.Education;
import com.garleria.student.support.network.RequestUtils;
import com.garleria.student.support.utils.DialogTools;
import com.garleria.student.support.utils.UrlConstants;
import com.garleria.student.ui.adapter.AbstBaseAdapter;
import com.garleria.student.ui.adapter.AbstSuperListFragment;
import com.garleria.student.ui.adapter.ViewHolder;
import com.garleria.student.ui.base.BaseActivity;

import java.util.List;

import org.json.JSONObject;

public class EduListFragment extends AbstSuperListFragment<Education> {

    public static EduListFragment getInstance(String url) {
        EduListFragment f = new EduListFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        f.setArguments(args);
        return f;
    }
    @Override
    public void onResume() {
        super.onResume();
        // Clears any refresh indicator each time the fragment resumes.
        list_xlv.setRefreshing(false);
    }
    @Override
    public void onResponse(JSONObject response) {
        super.onResponse(response);
        // A null or unsuccessful response leaves the current list untouched.
        if (response != null && response.optBoolean("success")) {
            Gson gson = new Gson();
            // Replaces the whole list with the parsed records before handing it to initAdapter.
            list = gson.fromJson(response.optJSONArray("data").toString(), new TypeToken<List<Education>>() {
            }.getType());
            initAdapter(list);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // EduAdapter replaces any default adapter so the add row appears after the records.
        adapter = new EduAdapter(mContext);
        list_xlv.setAdapter(adapter);
    }

    /**
     * 教育经历
     */
    @Override
    public void convert(com.garleria.student.ui.adapter.ViewHolder model, Education item) {
        // Start and end dates are joined with "~" in the startTime view, and the school name goes
        // into the endTime view.
        model.setText(R.id.startTime, item.stime + "~" + item.etime)
                .setText(R.id.endTime, item.school);
    }

    private class EduAdapter extends AbstBaseAdapter<Education> {
        
        public EduAdapter(Context context) {
            super(context, R.layout.fragment_education_item);
        }
        
        @Override
        public int getCount() {
            // One extra row for the add button, e.g. 3 records give a count of 4, with position 3
            // as the add row.
            return datas.size() + 1;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }
        
        /**
         * 返回类型
         */
        @Override
        public int getItemViewType(int position) {
            // The last position is type 0 and every other position is type 1, so recycled views of
            // the two layouts are not mixed.
            return position == getCount() - 1 ? 0 : 1;
        }
        
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View rtn = null;
            if (getItemViewType(position) == 0) {
                // Builds the add row from listview_button_item, reusing convertView when the list
                // supplies one.
                com.garleria.student.ui.adapter.ViewHolder viewHolder = com.garleria.student.ui.adapter.ViewHolder.get(mContext, convertView, null, R.layout.listview_button_item, 0);
                viewHolder.setText(R.id.text, "添加教育经历").setOnClickListener(R.id.text, new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        startActivity(BaseActivity.getInstance(mContext,
                                AddEducationExperienceActivity.class));
                    }
                });
                rtn =viewHolder.getConvertView();
            } else {
                rtn = super.getView(position, convertView, parent);
            }
            return rtn;
        }
        
        

        @Override
        public void convert(com.garleria.student.ui.adapter.ViewHolder model, Education item) {
            EduListFragment.this.convert(model, item);
        }
    }
    
    
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
        boolean rtn = false;
        // Position 0 never triggers deletion, and each other position p maps to list index p-1,
        // e.g. long-pressing position 2 targets item 1.
        if (position != 0) {
            DialogTools.getAlertDialog(mContext, "提示", "您将要删除一条教育经历", new DialogInterface.OnClickListener() {
                
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The loading dialog stays up until the delete response arrives.
                    showLoadingDialog();
                    RequestUtils.requesGet(UrlConstants.EDU_DELETE + "&id="+list.get(position-1).id+"&mid="+YiKaoApplication.getUserId_2(), new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            dismissLoadingDialog();
                            if(response.optBoolean("success")){
                                // The same index is removed from the fragment's list and the
                                // adapter, keeping the later position-1 lookups aligned.
                                list.remove(position-1);
                                adapter.remove(position-1);
                            }
                            
                        }
                    }, null);
                    
                }
            }, "取消", null).show();
            // Returns true only when the dialog was shown, consuming the long press; position 0
            // falls through as unhandled.
            rtn = true;
        }
        return rtn;
    }

}
