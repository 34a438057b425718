/*
 * Shows a list of lesson comments in a list inherited from AbstListFragment. getInstance stores a
 * request URL under the "url" argument. Each JSON response whose success flag is true has its
 * "data" array parsed with Gson into LessonCommentBeanV2 objects, which are handed to the adapter.
 * The inherited page counter decides whether a batch replaces the list or is appended. Rows are
 * built by StudioDetailsEvaluateCreator, so the adapter holds no layout code of its own.
 */
package com.garleria.student.ui.usercenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garleria.student.R;
import com.garleria.student.bean.LessonCommentBeanV2;
import com.garleria.student.ui.adapter.AbstBaseAdapter;
import com.garleria.student.ui.social.AbstListFragment;
import com.garleria.student.ui.studio.StudioDetailsEvaluateCreator;

import java.util.List;

import org.json.JSONObject;

public class TeacherCommentFragment extends AbstListFragment {

	private AbstBaseAdapter<LessonCommentBeanV2> adapter;
	private List<LessonCommentBeanV2> list;

	/**
	 * Passes the URL through the fragment arguments under the key "url", which the system keeps
	 * when it re-creates the fragment.
	 */
	public static TeacherCommentFragment getInstance(String requestUrl) {
		TeacherCommentFragment fragment = new TeacherCommentFragment();
		Bundle bundle = new Bundle();
		bundle.putString("url", requestUrl);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	@Override
	public void onResponse(JSONObject response) {
		super.onResponse(response);
		// A null response or a false success flag leaves the current list untouched.
		if (response != null && response.optBoolean("success")) {
			Gson gson = new Gson();
			list = gson.fromJson(response.optJSONArray("data").toString(),
					new TypeToken<List<LessonCommentBeanV2>>() {
					}.getType());
			initAdapter(list);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The adapter is only created here, so initAdapter depends on this having run before any
		// response is delivered.
		adapter = new CampusAdapter(mContext);
		list_xlv.setAdapter(adapter);
		list_xlv.getRefreshableView().setDividerHeight(0);
		list_xlv.setBackgroundColor(mContext.getResources()
				.getColor(R.color.white));
	}

	private void initAdapter(List<LessonCommentBeanV2> list) {
		// Page 0 goes to addFirstPageData and any later page, for example page 2, goes to
		// addOtherPageData.
		if (page == 0) {
			adapter.addFirstPageData(list);
		} else {
			adapter.addOtherPageData(list);
		}
	}

	private class CampusAdapter extends
			AbstBaseAdapter<LessonCommentBeanV2> {
		private StudioDetailsEvaluateCreator commentCreator;

		public CampusAdapter(Context context) {
			super(context);
			commentCreator = new StudioDetailsEvaluateCreator(mContext);
		}

		@Override
		@SuppressLint("InflateParams")
		public View getView(int position, View convertView, ViewGroup parent) {
			// The recycled convertView is handed to the creator together with the bean for this
			// position.
			LessonCommentBeanV2 bean = (LessonCommentBeanV2) this.getItem(position);
			return commentCreator.createLessonCommentItemView(
					bean, convertView);
		}
	}
}
