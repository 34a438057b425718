// Stand-in for the project's HttpUtils_2 on xUtils 2 (com.lidroid.xutils), which no registry serves: sends
// GET/POST requests (url-encoded, or multipart when a File parameter is present) and downloads to a file,
// on background threads, delivering RequestCallBack calls on the main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpUtils_2 {

	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);
	private static final Handler MAIN = new Handler(Looper.getMainLooper());
	private static final int TIMEOUT = 15000;

	public HttpUtils_2() {
	}

	public <T> HttpHandler<T> send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
			final RequestCallBack<T> callBack) {
		final HttpHandler<T> handler = new HttpHandler<T>();
		start(handler, callBack);
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection conn = null;
				try {
					boolean multipart = params != null && !params.getFileParams().isEmpty();
					String target = url;
					if (method == HttpRequest.HttpMethod.GET && params != null && !params.getStringParams().isEmpty()) {
						target += (url.contains("?") ? "&" : "?") + encode(params.getStringParams());
					}
					// Each GET goes to the network here, while xUtils may answer a repeated GET
					// from its in-memory HttpCache.
					conn = (HttpURLConnection) new URL(target).openConnection();
					handler.setConnection(conn);
					conn.setConnectTimeout(TIMEOUT);
					conn.setReadTimeout(TIMEOUT);
					conn.setRequestMethod(method.name());
					// Only POST carries the parameters as a body here, while xUtils also sends
					// them as the body of PUT and other entity-enclosing methods.
					if (method == HttpRequest.HttpMethod.POST) {
						conn.setDoOutput(true);
						if (multipart) {
							String boundary = "----" + UUID.randomUUID().toString().replace("-", "");
							conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
							writeMultipart(conn.getOutputStream(), boundary, params);
						} else {
							byte[] body = params == null ? new byte[0] : encode(params.getStringParams()).getBytes("UTF-8");
							conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
							conn.setFixedLengthStreamingMode(body.length);
							OutputStream out = conn.getOutputStream();
							out.write(body);
							out.close();
						}
					}
					int code = conn.getResponseCode();
					InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
					ByteArrayOutputStream bytes = new ByteArrayOutputStream();
					if (in != null) {
						// No progress is reported for send, because copy gets a null callback and
						// so onLoading never fires; xUtils reports both upload and response
						// progress.
						copy(in, bytes, handler, null, 0, 0);
						in.close();
					}
					String body = new String(bytes.toByteArray(), "UTF-8");
					if (code >= 300) {
						fail(handler, callBack, new HttpException(code, conn.getResponseMessage()), body);
					} else {
						// As in xUtils, the body is handed over as a String whatever the callback's type.
						@SuppressWarnings("unchecked")
						T result = (T) body;
						succeed(handler, callBack, new ResponseInfo<T>(code, result));
					}
				} catch (IOException e) {
					// An IOException fails the request at once, while xUtils first retries it,
					// three times by default.
					fail(handler, callBack, new HttpException(e), String.valueOf(e.getMessage()));
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		});
		return handler;
	}

	public HttpHandler<File> download(String url, String target, RequestCallBack<File> callBack) {
		return download(url, target, false, false, callBack);
	}

	public HttpHandler<File> download(String url, String target, boolean autoResume, RequestCallBack<File> callBack) {
		return download(url, target, autoResume, false, callBack);
	}

	/**
	 * Streams url into target (parent folders are made). With autoResume an existing partial file is
	 * continued through a Range request; with autoRename the file takes the name the server gives in
	 * Content-Disposition.
	 */
	public HttpHandler<File> download(final String url, final String target, final boolean autoResume,
			final boolean autoRename, final RequestCallBack<File> callBack) {
		final HttpHandler<File> handler = new HttpHandler<File>();
		start(handler, callBack);
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection conn = null;
				try {
					File file = new File(target);
					File dir = file.getAbsoluteFile().getParentFile();
					if (dir != null && !dir.exists()) {
						dir.mkdirs();
					}
					long existing = autoResume && file.isFile() ? file.length() : 0;
					conn = (HttpURLConnection) new URL(url).openConnection();
					handler.setConnection(conn);
					conn.setConnectTimeout(TIMEOUT);
					conn.setReadTimeout(TIMEOUT);
					if (existing > 0) {
						conn.setRequestProperty("Range", "bytes=" + existing + "-");
					}
					int code = conn.getResponseCode();
					if (code == 416 && existing > 0) {
						// The file is already complete.
						succeed(handler, callBack, new ResponseInfo<File>(code, file));
						return;
					}
					if (code >= 300) {
						fail(handler, callBack, new HttpException(code, conn.getResponseMessage()), conn.getResponseMessage());
						return;
					}
					boolean append = code == 206 && existing > 0;
					long offset = append ? existing : 0;
					long length = conn.getContentLength();
					long total = length < 0 ? -1 : length + offset;
					InputStream in = conn.getInputStream();
					OutputStream out = new FileOutputStream(file, append);
					try {
						copy(in, out, handler, callBack, total, offset);
					} finally {
						out.close();
						in.close();
					}
					if (autoRename) {
						String name = fileNameOf(conn.getHeaderField("Content-Disposition"));
						if (name != null) {
							File renamed = new File(dir, name);
							if (file.renameTo(renamed)) {
								file = renamed;
							}
						}
					}
					succeed(handler, callBack, new ResponseInfo<File>(code, file));
				} catch (IOException e) {
					fail(handler, callBack, new HttpException(e), String.valueOf(e.getMessage()));
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		});
		return handler;
	}

	private static String fileNameOf(String disposition) {
		if (disposition == null) {
			return null;
		}
		int i = disposition.indexOf("filename=");
		if (i < 0) {
			return null;
		}
		String name = disposition.substring(i + 9).trim();
		int end = name.indexOf(';');
		if (end >= 0) {
			name = name.substring(0, end);
		}
		name = name.replace("\"", "").trim();
		name = new File(name).getName();
		return name.length() == 0 ? null : name;
	}

	private static String encode(List<String[]> pairs) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (String[] pair : pairs) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(URLEncoder.encode(pair[0], "UTF-8")).append('=')
					.append(pair[1] == null ? "" : URLEncoder.encode(pair[1], "UTF-8"));
		}
		return sb.toString();
	}

	private static void writeMultipart(OutputStream out, String boundary, RequestParams params) throws IOException {
		for (String[] pair : params.getStringParams()) {
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + pair[0]
					+ "\"\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n").getBytes("UTF-8"));
			out.write((pair[1] == null ? "" : pair[1]).getBytes("UTF-8"));
			out.write("\r\n".getBytes("UTF-8"));
		}
		for (Object[] pair : params.getFileParams()) {
			File file = (File) pair[1];
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + pair[0] + "\"; filename=\""
					+ file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
			InputStream in = new FileInputStream(file);
			try {
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
				}
			} finally {
				in.close();
			}
			out.write("\r\n".getBytes("UTF-8"));
		}
		out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
		out.close();
	}

	/** Copies in to out; reports download progress to callBack (if any) at most every 200 ms and at the end. */
	private static <T> void copy(InputStream in, OutputStream out, HttpHandler<?> handler,
			final RequestCallBack<T> callBack, final long total, long current) throws IOException {
		byte[] buf = new byte[8192];
		long last = 0;
		int n;
		while ((n = in.read(buf)) != -1) {
			// A cancelled request just stops and each posted callback is skipped, so onCancelled,
			// which xUtils calls on cancel, never runs.
			if (handler.isCancelled()) {
				throw new IOException("cancelled");
			}
			out.write(buf, 0, n);
			current += n;
			long now = System.currentTimeMillis();
			if (callBack != null && now - last >= 200) {
				last = now;
				loading(handler, callBack, total, current);
			}
		}
		if (callBack != null) {
			loading(handler, callBack, total, current);
		}
	}

	private static <T> void loading(final HttpHandler<?> handler, final RequestCallBack<T> callBack,
			final long total, final long current) {
		MAIN.post(new Runnable() {
			@Override
			public void run() {
				if (!handler.isCancelled()) {
					callBack.onLoading(total, current, false);
				}
			}
		});
	}

	private static <T> void start(final HttpHandler<T> handler, final RequestCallBack<T> callBack) {
		if (callBack == null) {
			return;
		}
		MAIN.post(new Runnable() {
			@Override
			public void run() {
				if (!handler.isCancelled()) {
					callBack.onStart();
				}
			}
		});
	}

	private static <T> void succeed(final HttpHandler<T> handler, final RequestCallBack<T> callBack,
			final ResponseInfo<T> info) {
		if (callBack == null) {
			return;
		}
		MAIN.post(new Runnable() {
			@Override
			public void run() {
				if (!handler.isCancelled()) {
					callBack.onSuccess(info);
				}
			}
		});
	}

	private static <T> void fail(final HttpHandler<T> handler, final RequestCallBack<T> callBack,
			final HttpException error, final String msg) {
		if (callBack == null) {
			return;
		}
		MAIN.post(new Runnable() {
			@Override
			public void run() {
				if (!handler.isCancelled()) {
					callBack.onFailure(error, msg);
				}
			}
		});
	}
}
