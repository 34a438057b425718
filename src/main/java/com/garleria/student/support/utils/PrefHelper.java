/*
 * Static wrappers over the default SharedPreferences of the application context. Each put writes
 * with commit, which is synchronous, so it blocks the calling thread until the value is stored.
 */
package com.garleria.student.support.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.HashSet;
import java.util.Set;

/**
 * 默认 SharedPreferences 的读写。键名见 PrefConstants。
 */
public class PrefHelper {

	private static SharedPreferences getPrefs(Context context) {
		// Going through the application context means any Activity or Service context reaches the
		// same preferences file.
		return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
	}

	public static int getInt(Context context, String key, int defValue) {
		return getPrefs(context).getInt(key, defValue);
	}

	public static void putInt(Context context, String key, int value) {
		getPrefs(context).edit().putInt(key, value).commit();
	}

	public static long getLong(Context context, String key, long defValue) {
		return getPrefs(context).getLong(key, defValue);
	}

	public static void putLong(Context context, String key, long value) {
		getPrefs(context).edit().putLong(key, value).commit();
	}

	public static String getString(Context context, String key, String defValue) {
		return getPrefs(context).getString(key, defValue);
	}

	public static void putString(Context context, String key, String value) {
		getPrefs(context).edit().putString(key, value).commit();
	}

	public static boolean getBoolean(Context context, String key, boolean defValue) {
		return getPrefs(context).getBoolean(key, defValue);
	}

	public static void putBoolean(Context context, String key, boolean value) {
		getPrefs(context).edit().putBoolean(key, value).commit();
	}

	/** 返回可修改的副本，没有保存过时为空集合 */
	public static Set<String> getStringSet(Context context, String key) {
		// The set returned by SharedPreferences must not be modified, so the read hands back a
		// fresh HashSet the caller can change freely.
		return new HashSet<String>(getPrefs(context).getStringSet(key, new HashSet<String>()));
	}

	public static void putStringSet(Context context, String key, Set<String> values) {
		// The caller's set is copied before storing, so later edits to it do not alter the saved
		// value.
		getPrefs(context).edit().putStringSet(key, new HashSet<String>(values)).commit();
	}
}
