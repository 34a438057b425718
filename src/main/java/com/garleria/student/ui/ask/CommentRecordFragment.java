/*
 * Shows a paged list of Ask items for the teacher whose id is in the fragment's arguments. getData
 * requests COMMENT_LIST with id and p parameters through an ArrayRequest on queue, and the
 * response is written into the adapter as a first page or as a further page, depending on page.
 * Pulling to load more raises page and requests again. The item click listener depends on whether
 * the signed-in user is a teacher.
 */
package com.garleria.student.ui.ask;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.gson.reflect.TypeToken;
import com.garleria.lib.volley.Response;
import com.garleria.student.R;
import com.garleria.student.app.YiKaoApplication;
import com.garleria.student.bean.Ask;
import com.garleria.student.support.network.ArrayRequest;
import com.garleria.student.support.utils.UrlConstants;
import com.garleria.student.support.utils.Util;
import com.garleria.student.ui.base.BaseFragment;
import com.garleria.student.ui.global.listener.AskListOnItemClickListener;
import com.garleria.student.ui.global.listener.TeacherAskListOnItemClickListener;
import com.garleria.student.ui.message.adapter.MsgDaiResponseListAdapter;

import java.util.List;

import me.maxwin.view.IXListViewLoadMore;
import me.maxwin.view.XListView;

/**
 * 此类描述的是: 老师 评论Fragment
 */
public class CommentRecordFragment extends BaseFragment implements IXListViewLoadMore {

	private static final String TAG = "CommentRecordFragment";

	private ImageView empty_iv;
    private XListView list_xlv;
    private MsgDaiResponseListAdapter adapter;
    private int page=0;
    
    /**
     * A static bundle shared by the class; each getInstance call replaces it with a new one.
     */
    private static Bundle bundle = null;
	
	/**
	 * sf is always null at the check, so each call builds a new fragment, attaches a new bundle as
	 * its arguments and writes the id under "teacher_id", which getData reads back.
	 */
	public static CommentRecordFragment getInstance(String id) {
		Log.i(TAG, "teacher id = "+id);
		CommentRecordFragment sf = null;
		if (sf == null) {
			sf = new CommentRecordFragment();
			bundle = new Bundle();
			sf.setArguments(bundle);
		}
		
		bundle.putString("teacher_id", id);
		
		return sf;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		Log.i(TAG, "onResume");
	}
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
		Log.i(TAG, "onCreateView");
		View view = inflater.inflate(R.layout.activity_teacher_fragment_comment, container, false);
		
		return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.i(TAG, "onViewCreated");
        empty_iv = (ImageView) view.findViewById(R.id.empty_kao_iv);
        list_xlv = (XListView) view.findViewById(R.id.list_teacher_fragment_comment_xlv);
        
    	//登录用户是老师时使用老师的点击监听
    	if(TextUtils.isEmpty(YiKaoApplication.getUserId_2())||YiKaoApplication.getUserId_2().equals("")||YiKaoApplication.getUserId_2().equals("0")||!YiKaoApplication.isTeacher()){
    		list_xlv.setOnItemClickListener(new AskListOnItemClickListener(getActivity(), 1));
    	}else{
    		list_xlv.setOnItemClickListener(new TeacherAskListOnItemClickListener(getActivity()));
    	}
    	// Registers this fragment as the load-more callback, which is how onLoadMore gets called.
    	list_xlv.setPullLoadEnable(this);
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.i(TAG, "onActivityCreated");
        adapter = new MsgDaiResponseListAdapter(getActivity());
        list_xlv.setAdapter(adapter); 
        // Reset to 0 so the first response goes through addFirstPageData.
        page=0;
        getData();
    }
    
    private void getData(){
        // For page 2 the URL ends in "&id=" + the teacher id + "&p=2".
        ArrayRequest<List<Ask>> request = new ArrayRequest<List<Ask>>(UrlConstants.COMMENT_LIST+"&id="+getArguments().getString("teacher_id")+"&p="+page,
                new Response.Listener<List<Ask>>(){
                    @Override
                    public void onResponse( List<Ask> response) {
                        // Stops both the refresh and the load-more indicator, whichever started
                        // the request; a null response leaves the list as it was.
                        list_xlv.stopRefresh(Util.getCurrentDate());
                        list_xlv.stopLoadMore(Util.getCurrentDate());
                        if(response != null){
                            list_xlv.setEmptyView(empty_iv);
                            initAdapter(response);
                        }
                    }
                }, new TypeToken<List<Ask>>() {}.getType());
        queue.add(request);
        queue.start();
    }
    
    /**
     * Page 0 goes to addFirstPageData and any later page to addOtherPageData.
     */
    protected void initAdapter(List<Ask> asks){
        if(page==0){
            adapter.addFirstPageData(asks);
        }else{
            adapter.addOtherPageData(asks);
        }
    }

    @Override
    public void onLoadMore() {
        // page is raised before the request, so after the first load (page 0) the first load-more
        // asks for p=1.
        page++;
        getData();
    }

}
