/*
 * Formats times with Chinese-locale patterns, both for display and for photo file names.
 */
package com.selvalia.taskmobile.common.util.tools;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间文本与按时间命名的文件名
 */
public class DateTime {

	private static long lastGalleryName;

	/**
	 * 当前时间，yyyy-MM-dd HH:mm:ss
	 */
	public String getDate() {
		return format("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis());
	}

	/**
	 * 照片水印上的时间
	 */
	public static String getPicDate(long time) {
		return format("yyyy-MM-dd HH:mm:ss", time);
	}

	/**
	 * 拍照文件名
	 */
	public static String getPhotoFileName(long time) {
		return "IMG_" + format("yyyyMMdd_HHmmss", time) + ".jpg";
	}

	/**
	 * 不重复的相册图片文件名
	 */
	public static synchronized String getGalleryPictureDate() {
		// Takes the later of now and the last value plus one, so two calls in the same millisecond
		// still get distinct names. The suffix is the millisecond part without padding, so 5 ms
		// gives "_5".
		long now = Math.max(System.currentTimeMillis(), lastGalleryName + 1);
		lastGalleryName = now;
		return "IMG_" + format("yyyyMMdd_HHmmss", now) + "_" + (now % 1000) + ".jpg";
	}

	private static String format(String pattern, long time) {
		// Creates a new SimpleDateFormat for each call because that class is not thread-safe.
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
	}
}
