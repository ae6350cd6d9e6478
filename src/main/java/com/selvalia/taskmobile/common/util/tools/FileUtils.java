/*
 * Deletes the file at a path if it exists, ignoring whether the delete succeeded.
 */
package com.selvalia.taskmobile.common.util.tools;

import java.io.File;

/**
 * 文件操作
 */
public class FileUtils {

	/**
	 * 删除临时文件
	 */
	public static void deleteTempFile(String path) {
		File file = new File(path);
		if (file.exists()) {
			file.delete();
		}
	}
}
