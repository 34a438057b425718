/*
 * Base fragment that takes shared app singletons in its constructor and the Activity-bound helpers
 * in onAttach, so subclasses can use the context, inflater and dialog only once attached. TAG is
 * built from the class name and this instance's hash code and is the tag onDestroy passes to
 * RequestUtils.cancelRequest. onDestroy also dismisses the loading dialog.
 */
package com.garleria.student.ui.base;

import java.util.Calendar;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.Toast;

import com.garleria.lib.volley.RequestQueue;
import com.garleria.student.app.YiKaoApplication;
import com.garleria.student.support.database.CourseCategoryDBTask;
import com.garleria.student.support.network.RequestUtils;
import com.garleria.student.support.utils.Util;
import com.garleria.student.ui.view.LoadingDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * The fragments' counterpart of BaseActivity: the same helpers (request queue, image loader,
 * login check, toast, loading dialog) for fragments.
 */
public class BaseFragment extends Fragment {

	/**
	 * Set by the pager or the home screen when the fragment must reload the next time it shows.
	 */
	public boolean shouldRefresh = true;

	protected String TAG;
	protected Activity mContext;
	protected LayoutInflater inflater;
	protected CourseCategoryDBTask courseCategoryDBTask;
	protected RequestQueue queue;
	protected ImageLoader imageLoader;
	protected LoadingDialog loadingDialog;
	protected ImageView empty_iv;
	protected Calendar c = Calendar.getInstance();

	public BaseFragment() {
		// Adding the hash code makes two instances of the same fragment class get different tags,
		// so onDestroy cancels under this instance's tag only.
		TAG = getClass().getName() + "@" + hashCode();
		courseCategoryDBTask = CourseCategoryDBTask.getInstance();
		queue = YiKaoApplication.getQueueInstance();
		imageLoader = YiKaoApplication.getImageLoaderInstance();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// mContext stays null until attach, so isLogin, toast and the dialog helpers depend on the
		// fragment being attached.
		mContext = activity;
		inflater = LayoutInflater.from(activity);
		loadingDialog = LoadingDialog.getInstance(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Called by the home screen on the tab it shows. Subclasses reload their data here.
	 */
	public void onRefresh() {

	}

	protected Boolean isLogin() {
		return Util.isLogin(mContext);
	}

	protected void toast(String info) {
		Toast.makeText(mContext, info, Toast.LENGTH_SHORT).show();
	}

	protected void showLoadingDialog() {
		try {
			// The dialog is created here if onAttach did not set it; any exception from getting or
			// showing it is printed and ignored.
			if (loadingDialog == null) {
				loadingDialog = LoadingDialog.getInstance(mContext);
			}
			loadingDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void showLoadingDialog(String msg) {
		try {
			if (loadingDialog == null) {
				loadingDialog = LoadingDialog.getInstance(mContext);
			}
			loadingDialog.setMessage(msg);
			loadingDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void dismissLoadingDialog() {
		try {
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Dismissing first keeps the dialog from staying on screen after the fragment is gone;
		// then requests under this fragment's TAG are cancelled.
		dismissLoadingDialog();
		RequestUtils.cancelRequest(TAG);
	}
}
