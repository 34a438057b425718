/*
 * Part of the stand-in for the app's API server (see ApiServer): the asks, their answers, replies, likes, accepts and reports.
 */
package com.garleria.server;

import java.util.Map;

public class AskApi {

	static void register(Map<String, ApiServer.Handler> t) {
	}
}
