/*
 * Part of the stand-in for the app's API server (see ApiServer): the app's version for the update check.
 * The newest version and the path of its package are fixed data (data.json "version"). The stand-in has no
 * signed build of the app to hand out: the package it serves at that path is a placeholder, which the app's
 * signature check refuses.
 */
package com.garleria.server;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class SystemApi {

	/** The newest version of the app (a test may set it to the app's own version). */
	public static String version = Store.DATA.getAsJsonObject("version").get("version").getAsString();

	static void register(Map<String, ApiServer.Handler> t) {
		t.put("get_version", SystemApi::getVersion);
	}

	/** GET_VERSION: the newest version and the address of its package, which /files/ then serves. */
	static Map<String, Object> getVersion(ApiServer.Req r) {
		String path = Store.DATA.getAsJsonObject("version").get("pathname").getAsString();
		String key = path.substring("/files/".length());
		Uploads.StoredFile f = Uploads.FILES.get(key);
		if (f == null) {
			f = new Uploads.StoredFile();
			f.key = key;
			f.type = "application/vnd.android.package-archive";
			f.bytes = ("YiKaoJiuGuo " + version + " (unsigned placeholder)\n").getBytes(StandardCharsets.UTF_8);
			f.url = r.url(path);
			Uploads.FILES.put(key, f);
		}
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("version", version);
		data.put("pathname", f.url);
		return ApiServer.ok(data);
	}
}
