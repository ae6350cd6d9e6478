/*
 * Reads the per-app memory class, in megabytes, from the system ActivityManager.
 */
package com.selvalia.taskmobile.common.util.bitmap;

import android.app.ActivityManager;
import android.content.Context;

/**
 * 图片工具
 */
public class Utils {

	/**
	 * 应用可用内存等级（MB）
	 */
	public static int getMemoryClass(Context context) {
		return ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
	}
}
