/*
 * Exposes the app's custom permission name as a string constant.
 */
package com.garleria.student;

public final class Manifest {
	
	public static final class permission {
		public static final java.lang.String JPUSH_MESSAGE="com.garleria.student.permission.JPUSH_MESSAGE";
	}
}
