// Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: the callbacks of an HttpUtils_2
// request, all called on the main thread.
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

public abstract class RequestCallBack<T> {

	public RequestCallBack() {
	}

	/** Called before the request is sent. */
	public void onStart() {
	}

	/** Progress of a download (isUploading false) in bytes. */
	public void onLoading(long total, long current, boolean isUploading) {
	}

	public abstract void onSuccess(ResponseInfo<T> responseInfo);

	public abstract void onFailure(HttpException error, String msg);
}
