/*
 * Shows a teacher's introduction text and certificate grid, loaded once by the id given to
 * getInstance. onViewCreated binds the views, then onActivityCreated sends the request, so the
 * views exist when the response arrives. Any response hides the progress bar. A non-null one fills
 * the text, hides the diploma heading when there are no diplomas, and gives the diplomas to a new
 * grid adapter.
 */
package com.garleria.student.ui.ask;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.garleria.lib.volley.Response;
import com.garleria.student.R;
import com.garleria.student.bean.Teacher;
import com.garleria.student.support.network.ObjectRequest;
import com.garleria.student.support.utils.UrlConstants;
import com.garleria.student.ui.adapter.TeacherDetailsPersonResumeCertifiteAdapter;
import com.garleria.student.ui.base.BaseFragment;
import com.garleria.student.ui.customui.ScrollViewToGridView;

public class IntroductionFragment extends BaseFragment {
	private final static String TAG = "IntroductionFragment";

	private IntroductionFragment fragment = null;
	private Teacher teacher = null;
	private static Bundle bundle = null;

	private ProgressBar progress_pb;
	/** 内容 */
	private TextView content_tv;
	/** 教师证与身份证 */
	private TextView text_diploma_tv;
	/** 证书列表 */
	private ScrollViewToGridView certificate_grid;

	private TeacherDetailsPersonResumeCertifiteAdapter adapter;

	/**
	 * teacher_id is added to the bundle after setArguments; getData reads it back through
	 * getArguments().
	 */
	public static IntroductionFragment getInstance(String id) {
		IntroductionFragment fragment = new IntroductionFragment();
		bundle = new Bundle();
		fragment.setArguments(bundle);
		bundle.putString("teacher_id", id);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.i(TAG, "onCreateView");
		return inflater.inflate(R.layout.fragment_teacher_introduction, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		Log.i(TAG, "onViewCreated");
		content_tv = (TextView) view.findViewById(R.id.content_teacher_introduction_tv);
		text_diploma_tv = (TextView) view.findViewById(R.id.text_diploma_teacher_introduction_tv);
		certificate_grid = (ScrollViewToGridView) view.findViewById(R.id.certificate_teacher_introduction_scrgri);
		progress_pb = (ProgressBar) view.findViewById(R.id.loading_pb);
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.i(TAG, "onResume");
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.i(TAG, "onActivityCreated");
		// Runs after onViewCreated, so the views that the response fills are already bound.
		getData();
	}

	private void getData() {
		// The id is appended as &id=, and the TypeToken tells the request to parse the reply as a
		// Teacher.
		ObjectRequest<Teacher> request = new ObjectRequest<Teacher>(UrlConstants.TEACHER_INTRODUCE + "&id="
				+ getArguments().getString("teacher_id"), new Response.Listener<Teacher>() {

					@Override
					public void onResponse(Teacher response) {
						// Hidden on every response, null included, so a null reply leaves the
						// views empty without a spinner.
						progress_pb.setVisibility(View.GONE);
						if (response != null) {
							teacher = response;
							content_tv.setText(response.introduction);
							// diplomas must be non-null here. An empty list hides the heading but
							// still gets an empty adapter below.
							if (response.diplomas.size() == 0) {
								text_diploma_tv.setVisibility(View.GONE);
							}
							adapter = new TeacherDetailsPersonResumeCertifiteAdapter(response.diplomas, getActivity());
							certificate_grid.setAdapter(adapter);
						}
					}
		}, new TypeToken<Teacher>() {
		}.getType());
		queue.add(request);
		queue.start();
	}

}
