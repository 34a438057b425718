package com.garleria.student.easemob.photoview;

import android.annotation.TargetApi;
import android.view.View;

@TargetApi(16)
public class SDK16 {
	// support class to reference SDK > 16 code.
	// This prevents "Class SDK16 will not be verified" errors on SDK < 16.

	public static void postOnAnimation(View view, Runnable r) {
		// Callers must check the API level first, because this call exists only from API 16.
		view.postOnAnimation(r);
	}

}
