/*
 * Holds request codes that pages pass when loading data, with only the refresh code 0 so far.
 */
package com.garleria.student.support.utils;

public class RequestCodeConstants {
	//不同的页面加载数据有不同的请求码

    //刷新页面
    public static final int REFRESH_PAGE = 0;

}
