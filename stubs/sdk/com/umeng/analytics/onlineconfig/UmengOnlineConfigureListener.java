// Stand-in for the Umeng analytics SDK's UmengOnlineConfigureListener (never called: there is no online config).
package com.umeng.analytics.onlineconfig;

import org.json.JSONObject;

public interface UmengOnlineConfigureListener {
	void onDataReceived(JSONObject data);
}
