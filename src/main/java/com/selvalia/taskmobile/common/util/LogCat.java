/*
 * Writes debug messages to logcat under one fixed tag.
 */
package com.selvalia.taskmobile.common.util;

import android.util.Log;

/**
 * 调试日志
 */
public class LogCat {

	private static final String TAG = "taskmobile";

	/**
	 * String.valueOf turns a null message into the text "null".
	 */
	public static void g(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}
}
