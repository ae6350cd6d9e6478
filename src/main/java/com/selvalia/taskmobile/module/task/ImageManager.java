package com.selvalia.taskmobile.module.task;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

/**
 * 手机中的图片文件夹及其图片
 */
public class ImageManager {

	/** 文件夹名与其中图片的路径，选图前加载 */
	public static Map<String, List<String>> bucketList = new LinkedHashMap<String, List<String>>();

	public static Map<String, List<String>> loadAllBucketList(Context context) {
		Map<String, List<String>> buckets = new LinkedHashMap<String, List<String>>();
		Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATA },
				null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				String bucket = cursor.getString(0);
				if (!buckets.containsKey(bucket)) {
					buckets.put(bucket, new ArrayList<String>());
				}
				buckets.get(bucket).add(cursor.getString(1));
			}
			cursor.close();
		}
		return buckets;
	}
}
