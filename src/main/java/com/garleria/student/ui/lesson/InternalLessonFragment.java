/*
 * Shows a paged list of lessons built from a course-list request whose URL combines a category id
 * with the current user id. onCreateView sets the first URL from the stored major category, and
 * onItemClickedListener later swaps in another category and starts a pull-to-refresh from page 0.
 * onResponse parses the "data" array into Lesson objects. initAdapter hands them to the adapter's
 * first-page or later-page method according to the shared page counter. LessonAdapter delegates
 * row building to a LessonViewCreator.
 */
package com.garleria.student.ui.lesson;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garleria.student.app.YiKaoApplication;
import com.garleria.student.bean.Lesson;
import com.garleria.student.support.utils.UrlConstants;
import com.garleria.student.ui.adapter.AbstBaseAdapter;
import com.garleria.student.ui.social.AbstListFragment;

import java.util.List;

import org.json.JSONObject;

public class InternalLessonFragment extends AbstListFragment

{
	private LessonAdapter adapter;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id){
		
	}

	public void onItemClickedListener(int firstCategoryId, int secondCategoryId, int askStatusId){
		// Resetting page to 0 before refreshing makes the coming response take the
		// addFirstPageData branch in initAdapter.
		page = 0;
		requestUrl = UrlConstants.COURSE_LIST + "&eid=" + firstCategoryId + "&mid=" + YiKaoApplication.getUserId_2();
		// list_xlv only exists once the base fragment has built its view, so before that just the
		// URL and page are updated.
		if(list_xlv != null){
			list_xlv.startPullToRefreshing();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		// Set before delegating, so requestUrl already holds the major category when the base
		// fragment builds its list.
		requestUrl = UrlConstants.COURSE_LIST + "&eid=" + YiKaoApplication.getMajorCategory() + "&mid=" + YiKaoApplication.getUserId_2();
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState){
		super.onActivityCreated(savedInstanceState);		
		adapter = new LessonAdapter(mContext);
		
		list_xlv.setAdapter(adapter);
	}



	/**
	 * 解析 返回的JSONObject
	 * 
	 * @param response
	 */
	@Override
	public void onResponse(JSONObject response){
		super.onResponse(response);
		if(response != null && response.optBoolean("success")){

			Gson gson = new Gson();
			List<Lesson> list = gson.fromJson(response.optJSONArray("data").toString(), new TypeToken<List<Lesson>>(){}.getType());
			initAdapter(list);

		}
	}

	private void initAdapter(List<Lesson> list){

		// Page 0 goes to addFirstPageData; any later page goes to addOtherPageData.
		if(page == 0)
			adapter.addFirstPageData(list);
		else adapter.addOtherPageData(list);

	}

	public static class LessonAdapter extends AbstBaseAdapter<Lesson>

	{
		private LessonViewCreator creator;

		public LessonAdapter(Context context){
			super(context);
			creator = new LessonViewCreator(mContext);
		}

		@Override
		public String getItemKeyWord(int position){
			return datas.get(position).id;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent){
			return creator.createLessonView(datas.get(position), convertView);
		}
	}
}
