// Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: what RequestCallBack.onSuccess gets.
// result is the body as a String for send(), and the target File for download().
package com.lidroid.xutils.http;

public final class ResponseInfo<T> {

	public final T result;
	public final int statusCode;

	public ResponseInfo(int statusCode, T result) {
		this.statusCode = statusCode;
		this.result = result;
	}
}
