/*
 * getInstance casts the shared HXSDKHelper instance, which therefore must be a MyHXSDKHelper.
 */
package com.garleria.student.easemob;

import com.garleria.student.easemob.controller.HXSDKHelper;

/**
 * 本应用的环信帮助类，由 YiKaoApplication 创建并初始化
 */
public class MyHXSDKHelper extends HXSDKHelper {

	public MyHXSDKHelper() {
		super();
	}

	public static MyHXSDKHelper getInstance() {
		return (MyHXSDKHelper) HXSDKHelper.getInstance();
	}
}
