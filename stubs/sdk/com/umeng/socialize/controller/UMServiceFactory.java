// Stand-in for the Umeng share SDK's UMServiceFactory: one local UMSocialService per descriptor.
package com.umeng.socialize.controller;

import java.util.HashMap;
import java.util.Map;

public class UMServiceFactory {
	private static final Map<String, UMSocialService> services = new HashMap<String, UMSocialService>();

	public static synchronized UMSocialService getUMSocialService(String descriptor) {
		UMSocialService service = services.get(descriptor);
		if (service == null) {
			service = new LocalSocialService(descriptor);
			services.put(descriptor, service);
		}
		return service;
	}
}
