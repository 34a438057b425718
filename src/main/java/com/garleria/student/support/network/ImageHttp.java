/*
 * Uploads one file synchronously as a multipart/form-data POST with a single part named file, then
 * reads the whole reply and parses it as a JSON object. Any exception from connecting through
 * parsing is logged and gives null, and the finally block disconnects any opened connection.
 */
package com.garleria.student.support.network;

import com.garleria.lib.utils.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * 同步上传文件：以 multipart/form-data 把文件（字段名 file）POST 到给定地址，返回服务器回复的 JSON。
 * 在后台线程调用（UploadFileAsync.doInBackground）。
 */
public class ImageHttp {
	private static final String TAG = "ImageHttp";
	private static final String BOUNDARY = "----YiKaoFormBoundary7MA4YWxkTrZu0gW";
	private static final int TIMEOUT = 30000;

	/**
	 * @return 服务器回复的 JSON，上传失败或回复无法解析时为 null
	 */
	public JSONObject uploadFile(File file, String urlString) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(urlString).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Charset", "UTF-8");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);

			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			// The part opens with two dashes and the boundary declared in the Content-Type header.
			out.writeBytes("--" + BOUNDARY + "\r\n");
			// The header line is encoded as UTF-8 rather than through writeBytes, which keeps only
			// the low byte of each char and would garble non-ASCII file names.
			out.write(("Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getName() + "\"\r\n").getBytes("UTF-8"));
			out.writeBytes("Content-Type: application/octet-stream\r\n\r\n");
			FileInputStream in = new FileInputStream(file);
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			in.close();
			// The CRLF ends the file bytes, and the boundary followed by two dashes closes the
			// body.
			out.writeBytes("\r\n--" + BOUNDARY + "--\r\n");
			out.flush();
			out.close();

			int code = conn.getResponseCode();
			// For status 400 and above the body is read from the error stream, so a JSON error
			// reply is still parsed instead of getInputStream throwing.
			InputStream is = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
			if (is == null) {
				return null;
			}
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			// The upload buffer is reused for reading the reply.
			while ((len = is.read(buffer)) != -1) {
				bytes.write(buffer, 0, len);
			}
			is.close();
			return new JSONObject(bytes.toString("UTF-8"));
		} catch (Exception e) {
			LogUtils.showErrorLog(TAG, "uploadFile " + e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
