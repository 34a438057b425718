/*
 * Shows the production pictures of one teacher in a grid, using a teacher id passed through
 * fragment arguments. The data is loaded once the host activity is created. getData shows a
 * loading dialog, queues a typed ArrayRequest, and on a non-null response builds a new adapter
 * over the returned list.
 */
package com.garleria.student.ui.ask;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.google.gson.reflect.TypeToken;
import com.garleria.lib.volley.Response;
import com.garleria.student.R;
import com.garleria.student.bean.Ask;
import com.garleria.student.bean.ProPic;
import com.garleria.student.support.network.ArrayRequest;
import com.garleria.student.support.utils.UrlConstants;
import com.garleria.student.ui.adapter.TeacherDetailsProctionAdapter;
import com.garleria.student.ui.base.BaseFragment;
import com.garleria.student.ui.customui.ScrollViewToGridView;

import java.util.List;

public class ProductFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    private static final String TAG = "ProductFragment";
    private static Bundle bundle = null;
    private ScrollViewToGridView scrollViewToGridView;
    private TeacherDetailsProctionAdapter adapter;
    private ImageView empty_iv;

    public static ProductFragment getInstance(String teacher_id) {
        // The static field and the arguments refer to the same Bundle, so putString after
        // setArguments still reaches the fragment. Each getInstance call replaces the static
        // reference. The fragment itself reads only getArguments.
        bundle = new Bundle();
        ProductFragment fragment = new ProductFragment();
        fragment.setArguments(bundle);
        bundle.putString("teacher_id", teacher_id);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i(TAG, "onResume");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView");
        return inflater.inflate(R.layout.activity_teacher_fragment_production, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.i(TAG, "onViewCreated");
        empty_iv = (ImageView) view.findViewById(R.id.empty_kao_iv);
        scrollViewToGridView = (ScrollViewToGridView) view
                .findViewById(R.id.scrollViewtoGridView_teacher_fragment_production_sclgri);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.i(TAG, "onActivityCreated");
        // Loading starts here, after onViewCreated has looked up the grid and the empty view that
        // the response handler uses.
        getData();
    }

    private void getData() {
        showLoadingDialog();
        // The TypeToken supplies the generic type that ArrayRequest needs to parse a List<ProPic>.
        ArrayRequest<List<ProPic>> arrayRequest = new ArrayRequest<List<ProPic>>(UrlConstants.HONOR_PRODUCTION
                + "&mid=" + getArguments().getString("teacher_id"), new Response.Listener<List<ProPic>>() {
            @Override
            public void onResponse(List<ProPic> response) {
                dismissLoadingDialog();
                if (response != null) {
                    Log.i("response size=", "" + response.size());
                    // The empty view is attached only once data arrives, so the empty image does
                    // not show while loading.
                    scrollViewToGridView.setEmptyView(empty_iv);
                    adapter = new TeacherDetailsProctionAdapter(response, getActivity());
                    scrollViewToGridView.setAdapter(adapter);
                }
            }
        }, new TypeToken<List<ProPic>>() {
        }.getType());
        // The request is added to the inherited queue, and the queue is started.
        queue.add(arrayRequest);
        queue.start();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object obj = parent.getItemAtPosition(position);
        // Only Ask items open AskDetailActivity. Any other item, or a null item, is ignored.
        if (obj != null && obj instanceof Ask) {
            Ask ask = (Ask) obj;
            Intent it = AskDetailActivity.newIntent(ask.id, false);
            getActivity().startActivity(it);
        }
    }

}
