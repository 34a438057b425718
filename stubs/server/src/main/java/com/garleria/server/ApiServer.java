/*
 * Stand-in for the app's own HTTP API server (the "m3.5.php?m=Api&a=<action>" back end) and for
 * Qiniu's upload host, which cannot be had. It keeps everything in memory and computes every
 * answer from what earlier requests stored. Routing is on the query parameter "a" (the
 * UrlConstants name in lower case); each *Api class puts its handlers into HANDLERS.
 *
 *   GET  /m3.5.php?...&a=<action>   the API, answered in the envelope success/data/message/ecode/count
 *   POST /                          Qiniu's form upload (token, key, file, x:...), answered with the
 *                                   callback body the app reads
 *   GET  /files/<key>               an uploaded file, or one of the bundled placeholder images
 *   A handler's answer with "bytes" (a web page, an image) is sent as those bytes of its "type" instead of JSON.
 *
 * Start: main (port 8000 or args[0]) or ApiServer.start(0) inside tests (returns the port).
 */
package com.garleria.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class ApiServer {

	/** One API action: reads the request, returns the envelope to send. */
	public interface Handler {
		Map<String, Object> handle(Req r) throws Exception;
	}

	/** Action name (lower-case UrlConstants name) -> handler. */
	public static final Map<String, Handler> HANDLERS = new HashMap<String, Handler>();

	public static final int PAGE_SIZE = 10;

	static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

	private static HttpServer server;

	static {
		HomeApi.register(HANDLERS);
		AccountApi.register(HANDLERS);
		MessageApi.register(HANDLERS);
		KaoApi.register(HANDLERS);
		MovieApi.register(HANDLERS);
		AskApi.register(HANDLERS);
		TrainingApi.register(HANDLERS);
		ProfileApi.register(HANDLERS);
		GroupApi.register(HANDLERS);
		LessonApi.register(HANDLERS);
		SystemApi.register(HANDLERS);
	}

	public static void main(String[] args) throws IOException {
		int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 8000);
		System.out.println("API server stand-in listening on http://127.0.0.1:" + port + "/");
	}

	/** Starts the server once (0 = a free port) and returns the bound port; later calls return the same port. */
	public static synchronized int start(int port) throws IOException {
		if (server == null) {
			HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
			s.createContext("/", ApiServer::serve);
			s.setExecutor(Executors.newCachedThreadPool());
			s.start();
			server = s;
		}
		return server.getAddress().getPort();
	}

	private static void serve(HttpExchange ex) throws IOException {
		try {
			Req r = new Req(ex);
			String path = ex.getRequestURI().getPath();
			if ("POST".equals(ex.getRequestMethod()) && ("/".equals(path) || path.isEmpty())) {
				Map<String, Object> body;
				synchronized (Store.class) {
					body = Uploads.upload(r);
				}
				// Qiniu's client looks for a request id header on its host's answers.
				ex.getResponseHeaders().add("X-Reqid", Long.toString(System.nanoTime()));
				sendJson(ex, body.containsKey("error") ? 401 : 200, body);
			} else if (path.startsWith("/files/")) {
				Uploads.serveFile(ex, path.substring("/files/".length()));
			} else {
				String a = r.p("a").toLowerCase();
				Handler h = HANDLERS.get(a);
				Map<String, Object> body;
				if (h == null) {
					body = fail("unknown");
				} else {
					synchronized (Store.class) {
						body = h.handle(r);
					}
				}
				// an answer that is a page or an image rather than the envelope: its type and bytes
				if (body.get("bytes") instanceof byte[]) {
					send(ex, 200, (String) body.get("type"), (byte[]) body.get("bytes"));
				} else {
					sendJson(ex, 200, body);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			sendJson(ex, 500, fail(String.valueOf(e)));
		} finally {
			ex.close();
		}
	}

	static void sendJson(HttpExchange ex, int status, Object body) throws IOException {
		send(ex, status, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
	}

	static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		if (bytes.length > 0) {
			OutputStream out = ex.getResponseBody();
			out.write(bytes);
			out.close();
		}
	}

	// ---- envelope ----

	static Map<String, Object> ok(Object data) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("success", true);
		m.put("data", data);
		m.put("message", "");
		m.put("ecode", 0);
		return m;
	}

	static Map<String, Object> fail(String message) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("success", false);
		m.put("message", message);
		m.put("ecode", 0);
		return m;
	}

	/** A plain web page of the site, as the app's WebView shows it: a title over the body's HTML. */
	static Map<String, Object> html(String title, String body) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("type", "text/html; charset=utf-8");
		m.put("bytes", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h1>"
				+ esc(title) + "</h1>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8));
		return m;
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/** The answer for a token the server does not know: the app then logs the user out. */
	static Map<String, Object> failSession() {
		Map<String, Object> m = fail("登录已失效,请重新登录");
		m.put("ecode", -5);
		return m;
	}

	/** Page p (from 0, ten rows a page) of the rows, with the total in count. */
	static Map<String, Object> page(List<?> rows, Req r) {
		int p = Math.max(0, r.i("p", 0));
		int from = Math.min(rows.size(), p * PAGE_SIZE);
		int to = Math.min(rows.size(), from + PAGE_SIZE);
		Map<String, Object> m = ok(new ArrayList<Object>(rows.subList(from, to)));
		m.put("count", rows.size());
		return m;
	}

	/** One request: its query (and form) parameters, the caller's session and the address it used. */
	public static class Req {
		public final HttpExchange ex;
		public final Map<String, String> params = new HashMap<String, String>();
		public byte[] body = new byte[0];

		Req(HttpExchange ex) throws IOException {
			this.ex = ex;
			parse(ex.getRequestURI().getRawQuery());
			InputStream in = ex.getRequestBody();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[8192];
			int n;
			while ((n = in.read(b)) > 0) {
				buf.write(b, 0, n);
			}
			body = buf.toByteArray();
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
				parse(new String(body, StandardCharsets.UTF_8));
			}
		}

		private void parse(String query) {
			if (query == null) {
				return;
			}
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				String k = decode(eq < 0 ? pair : pair.substring(0, eq));
				String v = eq < 0 ? "" : decode(pair.substring(eq + 1));
				// the first value wins: callers put theirs before the token/vid the client appends
				if (!k.isEmpty() && !params.containsKey(k)) {
					params.put(k, v);
				}
			}
		}

		private static String decode(String s) {
			try {
				return URLDecoder.decode(s, "UTF-8");
			} catch (Exception e) {
				return s;
			}
		}

		/** The parameter, "" when absent. */
		public String p(String k) {
			String v = params.get(k);
			return v == null ? "" : v.trim();
		}

		public int i(String k, int def) {
			try {
				return Integer.parseInt(p(k));
			} catch (NumberFormatException e) {
				return def;
			}
		}

		/** The logged-in user whose secret key came as token= (or secretkey=), or null. */
		public Store.User me() {
			Store.User u = Store.session(p("token"));
			return u != null ? u : Store.session(p("secretkey"));
		}

		/** An absolute URL on this server, as the client reached it. */
		public String url(String path) {
			String host = ex.getRequestHeaders().getFirst("Host");
			if (host == null || host.isEmpty()) {
				host = "127.0.0.1";
			}
			// Qiniu's client sends the host name without the port
			if (!host.contains(":")) {
				host += ":" + ex.getLocalAddress().getPort();
			}
			return "http://" + host + path;
		}
	}
}
