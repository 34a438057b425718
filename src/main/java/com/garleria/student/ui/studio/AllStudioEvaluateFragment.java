/*
 * Shows one page of studio reviews at a time in the inherited list. getInstance stores the request
 * URL in the arguments. onActivityCreated installs the adapter. onResponse parses each JSON reply
 * into CommentList objects and passes them to that adapter. The inherited page counter decides
 * whether the data goes to addFirstPageData or addOtherPageData. initAdapter relies on adapter
 * already having been set in onActivityCreated.
 */
package com.garleria.student.ui.studio;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garleria.student.bean.CommentList;
import com.garleria.student.ui.adapter.AbstBaseAdapter;
import com.garleria.student.ui.social.AbstListFragment;

import java.util.List;

import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class AllStudioEvaluateFragment extends AbstListFragment implements
        StudioDetailsEvaluateCreator.StudioDetailsEvaluateClickCallback{
    private List<CommentList> list;
    protected AbstBaseAdapter<CommentList> adapter;
    /**
     * The URL goes into the arguments bundle under "url", and fragment arguments survive when the
     * fragment is recreated.
     */
    public static AllStudioEvaluateFragment getInstance(String url) {
        AllStudioEvaluateFragment fragment = new AllStudioEvaluateFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }
    @Override
    public void onResponse(JSONObject response) {
        super.onResponse(response);
        // A null response, or one whose "success" is false or missing, leaves the list unchanged.
        if(response != null && response.optBoolean("success")){
            Gson gson = new Gson();
            // The TypeToken keeps the generic List<CommentList> type, so Gson builds CommentList
            // objects and not plain maps.
            list = gson.fromJson(response.optJSONArray("data").toString(),
                    new TypeToken<List<CommentList>>() {}.getType());
            initAdapter(list);
        }
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //页面初始化数据内容
        list_xlv.getRefreshableView().setDividerHeight(1);
        adapter = new StudioDetailsEvaluateAdapter(mContext);
        list_xlv.setAdapter(adapter);
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
    /**
     * 显示列表数据
     * @param list
     */
    private void initAdapter(List<CommentList> list) {
        // page is inherited. Page 0 goes to addFirstPageData, and any other page goes to
        // addOtherPageData.
        if (page == 0) {//第一页数据刷新
            adapter.addFirstPageData(list);
        } else {
            adapter.addOtherPageData(list);
        }
    }
    @Override
    public void itemClick(CommentList entity) {

    }
    /**
     * Adapter for the list of comments
     */
    private class StudioDetailsEvaluateAdapter extends AbstBaseAdapter<CommentList> {
        /**
         * Builds each row view. It is created once per adapter and reused for every position.
         */
        StudioDetailsEvaluateCreator creator;
        public StudioDetailsEvaluateAdapter(Context context) {
            super(context);
            creator = new StudioDetailsEvaluateCreator(context);
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Passes convertView so the creator can reuse recycled rows. It passes this fragment
            // as the click callback, so row clicks land in itemClick, which does nothing.
            return creator.createSociViewItem(datas.get(position), convertView, AllStudioEvaluateFragment.this);
        }
    }
}
