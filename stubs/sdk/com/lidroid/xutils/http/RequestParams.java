// Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: the body fields of an HttpUtils_2
// request; adding a File makes the request multipart.
package com.lidroid.xutils.http;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {

	private final List<String[]> stringParams = new ArrayList<String[]>();
	private final List<Object[]> fileParams = new ArrayList<Object[]>();

	public RequestParams() {
	}

	public void addBodyParameter(String name, String value) {
		stringParams.add(new String[]{name, value});
	}

	public void addBodyParameter(String name, File file) {
		fileParams.add(new Object[]{name, file});
	}

	/** name/value pairs, in the order added. */
	public List<String[]> getStringParams() {
		return stringParams;
	}

	/** name/File pairs, in the order added. */
	public List<Object[]> getFileParams() {
		return fileParams;
	}
}
