/*
 * Part of the stand-in for the app's API server (see ApiServer): the lessons, their orders, comments, refunds, the wallet and the teacher's resume.
 */
package com.garleria.server;

import java.util.Map;

public class LessonApi {

	static void register(Map<String, ApiServer.Handler> t) {
	}
}
