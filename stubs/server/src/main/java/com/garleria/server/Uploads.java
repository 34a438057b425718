/*
 * Part of the stand-in for the app's API server (see ApiServer): stands in for Qiniu's storage.
 * It hands out upload tokens in Qiniu's "ak:sign:policy" form, takes the form upload (multipart
 * POST to "/" with token, key, file and x: fields), keeps the file in memory, answers with the
 * callback body the app's server would have returned, and serves the file at /files/<key>.
 */
package com.garleria.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class Uploads {

	/** A stored file. */
	public static class StoredFile {
		public int id;
		public String key;
		public String type;
		public byte[] bytes;
		public String url;
		/** the upload token it came with */
		public String token;
		public Map<String, String> vars = new HashMap<String, String>();
	}

	/** upload token -> user id it was issued to (0 before log-in, for registration). */
	public static final Map<String, Integer> TOKENS = new HashMap<String, Integer>();
	public static final Map<String, StoredFile> FILES = new HashMap<String, StoredFile>();
	private static int nextFileId = 5000;

	/** A new upload token for the user (null before log-in). */
	public static String newToken(Store.User u) {
		String policy = "{\"scope\":\"yikao\",\"deadline\":" + (System.currentTimeMillis() / 1000 + 3600) + "}";
		String token = "stub:" + UUID.randomUUID().toString().replace("-", "") + ":"
				+ Base64.getUrlEncoder().encodeToString(policy.getBytes(StandardCharsets.UTF_8));
		TOKENS.put(token, u == null ? 0 : u.id);
		return token;
	}

	/** Handles the form upload; the answer carries "error" when it is refused. */
	static Map<String, Object> upload(ApiServer.Req r) {
		Map<String, Object> out = new LinkedHashMap<String, Object>();
		String type = r.ex.getRequestHeaders().getFirst("Content-Type");
		int b = type == null ? -1 : type.indexOf("boundary=");
		if (b < 0) {
			out.put("error", "multipart form expected");
			return out;
		}
		String boundary = type.substring(b + "boundary=".length()).replace("\"", "").split(";")[0];
		Map<String, String> fields = new HashMap<String, String>();
		StoredFile f = new StoredFile();
		parseMultipart(r.body, boundary, fields, f);
		String token = fields.get("token");
		if (token == null || !TOKENS.containsKey(token)) {
			out.put("error", "bad token");
			return out;
		}
		if (f.bytes == null) {
			out.put("error", "file is empty");
			return out;
		}
		String key = fields.get("key");
		f.key = key == null || key.isEmpty() ? UUID.randomUUID().toString() : key;
		// the client sends a file again under the same key when it retries: keep its id
		StoredFile old = FILES.get(f.key);
		f.id = old != null ? old.id : ++nextFileId;
		for (Map.Entry<String, String> e : fields.entrySet()) {
			if (e.getKey().startsWith("x:")) {
				f.vars.put(e.getKey(), e.getValue());
			}
		}
		f.url = r.url("/files/" + f.key);
		f.token = token;
		FILES.put(f.key, f);
		ProfileApi.stored(f);
		if (old == null) {
			AskApi.uploaded(f);
		}

		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("id", f.id);
		data.put("fileID", String.valueOf(f.id));
		data.put("filename", f.url);
		out.put("success", true);
		out.put("message", "");
		out.put("fileID", String.valueOf(f.id));
		out.put("filename", f.url);
		out.put("data", data);
		return out;
	}

	private static void parseMultipart(byte[] body, String boundary, Map<String, String> fields, StoredFile file) {
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
				break;
			}
			start += 2; // CRLF after the boundary
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			int next = indexOf(body, delim, start);
			if (headEnd < 0 || next < 0) {
				break;
			}
			String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
			int dataEnd = next - 2; // CRLF before the next boundary
			byte[] value = new byte[Math.max(0, dataEnd - (headEnd + 4))];
			System.arraycopy(body, headEnd + 4, value, 0, value.length);
			String name = attr(head, "name");
			if (head.contains("filename=")) {
				file.bytes = value;
				file.type = "application/octet-stream";
				for (String line : head.split("\r\n")) {
					if (line.toLowerCase().startsWith("content-type:")) {
						file.type = line.substring("content-type:".length()).trim();
					}
				}
			} else if (name != null) {
				fields.put(name, new String(value, StandardCharsets.UTF_8));
			}
			pos = next;
		}
	}

	private static String attr(String head, String attr) {
		int i = head.indexOf(" " + attr + "=\"");
		if (i < 0) {
			i = head.indexOf(";" + attr + "=\"");
		}
		if (i < 0) {
			return null;
		}
		int s = i + attr.length() + 3;
		return head.substring(s, head.indexOf('"', s));
	}

	private static int indexOf(byte[] hay, byte[] needle, int from) {
		outer:
		for (int i = from; i <= hay.length - needle.length; i++) {
			for (int j = 0; j < needle.length; j++) {
				if (hay[i + j] != needle[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	/** GET /files/<key>: an uploaded file, else a bundled placeholder image, else 404. */
	static void serveFile(HttpExchange ex, String key) throws IOException {
		StoredFile f;
		synchronized (Store.class) {
			f = FILES.get(key);
		}
		if (f != null) {
			ApiServer.send(ex, 200, f.type, f.bytes);
			return;
		}
		InputStream in = key.contains("..") ? null : Uploads.class.getResourceAsStream("files/" + key);
		if (in == null) {
			ApiServer.send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			return;
		}
		byte[] bytes = in.readAllBytes();
		in.close();
		ApiServer.send(ex, 200, key.endsWith(".png") ? "image/png" : "application/octet-stream", bytes);
	}
}
