// Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: the error handed to RequestCallBack.onFailure.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
	private static final long serialVersionUID = 1L;

	/** A failed answer: the HTTP status code and its reason. */
	public HttpException(int statusCode, String detailMessage) {
		super(statusCode + " " + detailMessage);
	}

	public HttpException(Throwable cause) {
		super(cause);
	}
}
