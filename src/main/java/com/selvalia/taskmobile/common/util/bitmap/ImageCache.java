/*
 * Keeps decoded bitmaps in an in-memory LRU cache keyed by the image's source string, and evicts
 * the least recently used ones once the byte budget is exceeded.
 */
package com.selvalia.taskmobile.common.util.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * 图片内存缓存
 */
public class ImageCache {

	private final LruCache<String, Bitmap> mMemoryCache;

	public ImageCache(Context context, ImageCacheParams cacheParams) {
		// Because sizeOf returns bytes, memCacheSize is a byte limit, 5,242,880 by default.
		mMemoryCache = new LruCache<String, Bitmap>(cacheParams.memCacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				return bitmap.getByteCount();
			}
		};
	}

	public void addBitmapToCache(String data, Bitmap bitmap) {
		// Null keys or bitmaps are skipped, since LruCache rejects nulls.
		if (data != null && bitmap != null) {
			mMemoryCache.put(data, bitmap);
		}
	}

	public Bitmap getBitmapFromMemCache(String data) {
		return data == null ? null : mMemoryCache.get(data);
	}

	/**
	 * 缓存参数
	 */
	public static class ImageCacheParams {
		public int memCacheSize = 1024 * 1024 * 5;

		public ImageCacheParams(String uniqueName) {
		}
	}
}
