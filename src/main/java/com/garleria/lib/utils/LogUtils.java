/*
 * Sends app log messages to the Android log under the fixed TAG, or a caller-given tag, and every
 * method writes only while the static DEBUG flag is true.
 */
package com.garleria.lib.utils;

import android.util.Log;

public class LogUtils {
  private static final String TAG = "GarleRia";
  private static boolean DEBUG = true;
  
  public static void showDebugLog(String content) {
    if (DEBUG) {
      // Logs at error level with dashes around the text, so showDebugLog("x") prints "---x---".
      Log.e(TAG, "---"+content+"---");
    }
  }
  
  public static void showInfoLog(String content) {
    if (DEBUG) {
      Log.i(TAG, content);
    }
  }
  
  public static void showErrorLog(String content) {
    if (DEBUG) {
      Log.e(TAG, content);
    }
  }
  
  public static void showInfoLog(String tag, String content) {
    if (DEBUG) {
      Log.i(tag, content);
    }
  }

  public static void showErrorLog(String tag, String content) {
    if (DEBUG) {
      Log.e(tag, content);
    }
  }
  
}
