/*
 * Registers a broadcast receiver for a single action with the default category, either by creating
 * the receiver from its class or by using a given instance. The first form returns the receiver so
 * that the same module can unregister it later.
 */
package com.garleria.student.support.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class RegisterReceiverUtils {
	//注册广播接收器的工具类
	//广播接收器在那个模块注册，就在那个模块取消注册，避免不能销毁广播接收器导致的内存泄漏
	/**
	 * 注册自定义广播接收器
	 * @param broadcastReceiverClass 自定义广播接收器所对应的类
	 * @param action 自定义广播的行为
	 * @return 注册的广播接收器，用来取消注册；没能创建时为 null
	 */
    public static BroadcastReceiver RegisterBroadcastReceiver(Context context,Class broadcastReceiverClass,String action) {
    	//动态注册广播接收者
    	IntentFilter intentFilter = new IntentFilter(action);
    	intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
    	try {
			// Needs an accessible no-argument constructor; if creation fails, the stack trace is
			// printed, nothing is registered and null is returned.
			BroadcastReceiver broadcastReceiver = (BroadcastReceiver) broadcastReceiverClass.newInstance();
			context.registerReceiver(broadcastReceiver,intentFilter);
			return broadcastReceiver;
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return null;
	}
    /**
	 * 注册自定义广播接收器
	 * @param broadcastReceiver 自定义广播接收器的对象
	 * @param action 自定义广播的行为
	 */
    public static void RegisterBroadcastReceiver(Context context, BroadcastReceiver broadcastReceiver,String action) {
    	//动态注册广播接收者
    	IntentFilter intentFilter = new IntentFilter(action);
    	intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
    	context.registerReceiver(broadcastReceiver, intentFilter );
	}
   
}
