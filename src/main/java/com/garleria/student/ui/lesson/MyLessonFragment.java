/*
 * Lists the lessons loaded from the URL given to getInstance and appends a final "add lesson"
 * button row. Parsed responses go to initAdapter, which hands page 0 to addFirstPageData and later
 * pages to addOtherPageData of MyLessonAdapter. The adapter reports one more row and one more view
 * type than its data and draws that extra row as the button. A successful first page with no
 * lessons sends the user to CreateLessonIntroduceActivity and finishes the host activity.
 */
package com.garleria.student.ui.lesson;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garleria.lib.volley.VolleyError;
import com.garleria.student.R;
import com.garleria.student.bean.MyLesson;
import com.garleria.student.ui.adapter.AbstBaseAdapter;
import com.garleria.student.ui.adapter.ViewHolder;
import com.garleria.student.ui.social.AbstListFragment;

import java.util.List;

import org.json.JSONObject;

public class MyLessonFragment extends AbstListFragment {
    /**
     * Passes the list URL as the "url" argument; fragment arguments survive recreation, unlike
     * constructor fields.
     */
    public static AbstListFragment getInstance(String url) {
        AbstListFragment f = new MyLessonFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        f.setArguments(bundle);
        return f;
    }

    
    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        Adapter myLessonAdapter = parent.getAdapter();
        // The list wraps the adapter in a HeaderViewListAdapter, so the item is fetched through
        // the wrapper, whose positions count header rows.
        HeaderViewListAdapter adapter = (HeaderViewListAdapter) myLessonAdapter;
        MyLesson myLesson = (MyLesson) adapter.getItem(position);
        mContext.startActivity(LessonDetailActivity.getInstance(mContext,myLesson));
    }
    
    private MyLessonAdapter adapter;
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        adapter = new MyLessonAdapter(mContext);
        list_xlv.setAdapter(adapter);
    }
    
    @Override
    public void onResume() {
        super.onResume();
        list_xlv.setRefreshing(false);
    }

    @Override
    public void onResponse(JSONObject response) {
        super.onResponse(response);
        // Only responses flagged success are parsed; the "data" array is turned into MyLesson
        // objects by Gson.
        if (response != null && response.optBoolean("success")) {
            Gson gson = new Gson();
            List<MyLesson> list = gson.fromJson(response.optJSONArray("data").toString(), new TypeToken<List<MyLesson>>() {}.getType());
            // An empty first page opens CreateLessonIntroduceActivity and finishes the host activity.
            if(page == 0 && list.isEmpty()){
                MyLessonFragment.this.startActivity(CreateLessonIntroduceActivity.getInstance(mContext));
                mContext.finish();
            }
            initAdapter(list);
        }
    }

    

    @Override
    public void onErrorResponse(VolleyError error) {
        super.onErrorResponse(error);
    }



    private void initAdapter(List<MyLesson> list) {
        if (page == 0) {
            adapter.addFirstPageData(list);
        } else {
            adapter.addOtherPageData(list);
        }
    }
    
    class MyLessonAdapter extends AbstBaseAdapter<MyLesson>{
        LessonViewCreator creator;
        public MyLessonAdapter(Context context) {
            super(context);
            creator = new LessonViewCreator(mContext);
        }
        
        @Override
        public int getCount() {
            // One extra row for the button: 3 lessons give a count of 4, with position 3 as the
            // button.
            return super.getCount() + 1;
        }
        
        @Override
        public int getViewTypeCount() {
            // A separate view type keeps the button row and lesson rows from being recycled into
            // each other.
            return super.getViewTypeCount() + 1;
        }
        
        // the extra last row is the "add lesson" button
        @Override
        public int getItemViewType(int position) {
            return position == super.getCount() ? 0 : 1;
        }
        
        
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view;
            if (getItemViewType(position) == 0) {
                ViewHolder holder = ViewHolder.get(mContext, convertView, null, R.layout.listview_button_item, 0);
                holder.setText(R.id.text, "添加课程").setOnClickListener(R.id.text, new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        mContext.startActivity(AddLessonActivity.getInstance(mContext));
                    }
                    
                });
                view = holder.getConvertView();
            } else {
                // Lesson rows have positions below the data size, so the position indexes datas
                // directly.
                MyLesson lesson = datas.get(position);
                // A mismatched convertView is acceptable here, since createMyLessonView
                // re-inflates whenever the tag is not a MyLessonViewHolder.
                view = creator.createMyLessonView(lesson, convertView, false);
            }
            return view;
        }
    }

    
    
}
