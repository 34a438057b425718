/*
 * Part of the stand-in for the app's API server (see ApiServer): the groups, their members, invitations, applications, notices and reports.
 */
package com.garleria.server;

import java.util.Map;

public class GroupApi {

	static void register(Map<String, ApiServer.Handler> t) {
	}
}
