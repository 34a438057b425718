/*
 * Part of the stand-in for the app's API server (see ApiServer): the app's version for the update check.
 */
package com.garleria.server;

import java.util.Map;

public class SystemApi {

	static void register(Map<String, ApiServer.Handler> t) {
	}
}
