/*
 * Returns the device identifier that the system telephony service reports for the given context.
 */
package com.garleria.student.support.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

public class DevicesSupport {
	public static String getDevicesMIEI(Context context ){
		TelephonyManager telephonemanage = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		// getDeviceId needs the READ_PHONE_STATE permission and may return null on devices without
		// telephony.
		return telephonemanage.getDeviceId();
	}
}
