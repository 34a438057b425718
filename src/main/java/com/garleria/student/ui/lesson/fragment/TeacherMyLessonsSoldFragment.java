/*
 * Shows a paginated list of the teacher's lessons fetched from a URL passed in the fragment
 * arguments. onResponse receives the JSON reply, parses its "data" array with Gson and passes the
 * list to the adapter. The adapter either starts fresh or appends, depending on the inherited page
 * counter. The inner adapter renders each row through LessonViewCreator.
 */
package com.garleria.student.ui.lesson.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garleria.lib.volley.VolleyError;
import com.garleria.student.bean.MyLesson;
import com.garleria.student.ui.adapter.AbstBaseAdapter;
import com.garleria.student.ui.lesson.AddLessonActivity;
import com.garleria.student.ui.lesson.LessonViewCreator;
import com.garleria.student.ui.social.AbstListFragment;

import java.util.List;

import org.json.JSONObject;

public class TeacherMyLessonsSoldFragment extends AbstListFragment {

    private MyLessonAdapter adapter;

    /**
     * Stores requestUrl under the "url" argument key; the returned fragment is typed as the base
     * class.
     */
    public static AbstListFragment getInstance(String requestUrl) {
        AbstListFragment fragment = new TeacherMyLessonsSoldFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url", requestUrl);
        fragment.setArguments(bundle);
        return fragment;
    }


    /**
     * Left empty, so tapping a row does nothing through the list's item-click path.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Uses the inherited mContext and list_xlv, which is why it follows
        // super.onActivityCreated.
        adapter = new MyLessonAdapter(mContext);
        list_xlv.setAdapter(adapter);
    }


    @Override
    public void onResponse(JSONObject response) {
        super.onResponse(response);
        // A reply is used only when its "success" flag is true; anything else leaves the list
        // unchanged.
        if (response != null && response.optBoolean("success")) {
            Gson gson = new Gson();
            // The anonymous TypeToken subclass keeps the generic List<MyLesson> type at runtime,
            // so Gson builds MyLesson objects rather than maps.
            List<MyLesson> list = gson.fromJson(response.optJSONArray("data").toString(), new TypeToken<List<MyLesson>>() {}.getType());
            initAdapter(list);
        }
    }


    @Override
    public void onErrorResponse(VolleyError error) {
        super.onErrorResponse(error);
    }


    private void initAdapter(List<MyLesson> list) {
        // Page 0 goes to addFirstPageData and every later page to addOtherPageData.
        if (page == 0) {
            adapter.addFirstPageData(list);
        } else {
            adapter.addOtherPageData(list);
        }
    }

    /******************* Adapter **********************/
    class MyLessonAdapter extends AbstBaseAdapter<MyLesson> {

        LessonViewCreator creator = new LessonViewCreator(mContext);

        public MyLessonAdapter(Context context) {
            super(context);
        }


        @Override
        public int getCount() {
            return super.getCount();
        }


        @Override
        public int getViewTypeCount() {
            // One more than the parent's count, so the type value 1 returned below stays under the
            // count, as ListView requires of view types.
            return super.getViewTypeCount() + 1;
        }


        @Override
        public int getItemViewType(int position) {
            // Every position reports type 1, so getView builds each row through the
            // LessonViewCreator.
            return 1;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            if (getItemViewType(position) == 0) {
                if (convertView == null) {
                    // A full-width (-1, MATCH_PARENT), wrap-height (-2, WRAP_CONTENT) centered
                    // label whose click opens AddLessonActivity; a recycled view is reused as it
                    // is.
                    TextView addTextView = new TextView(mContext);
                    view = addTextView;
                    addTextView.setText("添加课程");
                    addTextView.setGravity(Gravity.CENTER);
                    addTextView.setLayoutParams(new AbsListView.LayoutParams(-1, -2));
                    addTextView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mContext.startActivity(AddLessonActivity.getInstance(mContext));
                        }
                    });
                } else {
                    view = convertView;
                }
            } else {
                // The creator receives convertView so it can recycle it for the lesson at this
                // position.
                view = creator.createMyLessonView(datas.get(position), convertView);
            }
            return view;
        }
    }

}
