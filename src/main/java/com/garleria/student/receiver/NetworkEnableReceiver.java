package com.garleria.student.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.garleria.student.app.YiKaoApplication;

public class NetworkEnableReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		YiKaoApplication.getInstance().initNetworkState();
    }
}
