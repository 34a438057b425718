/*
 * Two mutable global switches, debug mode and online mode, both starting true.
 */
package com.garleria.student.support.utils;

public class DebugConfig {

	public static boolean  isDebugMode =true ;
	
	public static boolean  isOnlineMode = true;
	
}
