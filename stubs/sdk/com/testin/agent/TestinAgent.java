// Stand-in for the Testin crash-report SDK's TestinAgent: reports nothing.
package com.testin.agent;

import android.content.Context;

public class TestinAgent {
	public static void init(Context context, String appKey) {
	}

	public static void setLocalDebug(boolean localDebug) {
	}
}
