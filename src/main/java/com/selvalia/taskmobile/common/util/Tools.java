/*
 * Groups small stateless helpers: toast and progress dialog factories, a connectivity check, phone
 * and email format checks, a file copy, a count of saved answer files, free external storage space
 * and random UUIDs.
 */
package com.selvalia.taskmobile.common.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;
import java.util.regex.Pattern;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.StatFs;
import android.widget.Toast;

/**
 * 常用工具方法
 */
public class Tools {

	public static Toast getToast(Context context, String text, int duration) {
		return Toast.makeText(context, text, duration);
	}

	/**
	 * 返回一个未显示的进度框
	 */
	public static ProgressDialog getProgressDialog(Context context, String message) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage(message);
		return dialog;
	}

	/**
	 * Returns false when either the connectivity service or the active network is missing.
	 */
	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * 11位大陆手机号，以1开头
	 */
	public static boolean isMobileNO(String mobile) {
		// Matches only a whole string of exactly eleven digits starting with 1, so ten digits, a
		// space or a plus sign all fail.
		return mobile != null && Pattern.matches("1\\d{10}", mobile);
	}

	public static boolean isEmail(String email) {
		return email != null
				&& Pattern.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)*\\.[A-Za-z]{2,}", email);
	}

	public static boolean isEqual(String a, String b) {
		// A null first argument gives false even when the second is also null.
		return a != null && a.equals(b);
	}

	/**
	 * 复制文件
	 */
	public static void copy(String from, String to) throws IOException {
		// Creates any missing parent directories first, and overwrites an existing target.
		File target = new File(to);
		if (target.getParentFile() != null) {
			target.getParentFile().mkdirs();
		}
		InputStream in = new FileInputStream(from);
		OutputStream out = new FileOutputStream(target);
		try {
			byte[] buffer = new byte[8192];
			int n;
			// read returns -1 at end of stream, which ends the loop.
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
		} finally {
			in.close();
			out.close();
		}
	}

	/**
	 * 该任务点下"稍后提交"保存的答案份数
	 */
	public static int fileNO(String subTaskId) {
		// Counts only regular files in this id's answer folder. A missing folder makes listFiles
		// return null, which gives 0.
		File dir = new File(Environment.getExternalStorageDirectory().getPath()
				+ SysCons.LATER_ANSWERS + "/" + subTaskId);
		File[] files = dir.listFiles();
		int count = 0;
		if (files != null) {
			for (File f : files) {
				if (f.isFile()) {
					count++;
				}
			}
		}
		return count;
	}

	/**
	 * SD卡剩余空间（MB）
	 */
	public static long getAvailaleSize() {
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		// Integer division rounds down, so 1,572,864 free bytes reports 1.
		return stat.getAvailableBytes() / (1024 * 1024);
	}

	public static String getUUID() {
		return UUID.randomUUID().toString();
	}
}
