/*
 * Part of the stand-in for the app's API server (see ApiServer): the profiles, follows, topics, comments, likes, albums, works and collections.
 */
package com.garleria.server;

import java.util.Map;

public class ProfileApi {

	static void register(Map<String, ApiServer.Handler> t) {
	}
}
