/*
 * Part of the stand-in for the app's API server (see ApiServer): the institutions, their classes, albums, reviews, sign-ups, collections and consults.
 */
package com.garleria.server;

import java.util.Map;

public class TrainingApi {

	static void register(Map<String, ApiServer.Handler> t) {
	}
}
