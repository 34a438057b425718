// Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: the handle of a running
// HttpUtils_2 request; cancel() stops it and no further callback is delivered.
package com.lidroid.xutils.http;

import java.net.HttpURLConnection;

public class HttpHandler<T> {

	private volatile boolean cancelled;
	private volatile HttpURLConnection connection;

	public void cancel() {
		cancelled = true;
		HttpURLConnection c = connection;
		if (c != null) {
			c.disconnect();
		}
	}

	public boolean isCancelled() {
		return cancelled;
	}

	/** Used by HttpUtils_2 so that cancel() can break off the transfer. */
	public void setConnection(HttpURLConnection connection) {
		this.connection = connection;
		if (cancelled) {
			connection.disconnect();
		}
	}
}
