/*
 * Loads bitmaps off the main thread. loadImage first checks the optional memory cache. Otherwise
 * it runs processBitmap on a shared pool, stores the result in the cache and posts it back to the
 * main thread. Subclasses change only where the image comes from, by overriding processBitmap.
 */
package com.selvalia.taskmobile.common.util.bitmap;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

/**
 * 在后台线程中按目标尺寸缩小并加载本地图片
 */
public class ImageResizer {

	/**
	 * Static, so every instance shares these two worker threads.
	 */
	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2);

	protected int mImageSize;
	private ImageCache mImageCache;
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public ImageResizer(Context context, int imageSize) {
		mImageSize = imageSize;
	}

	public void setImageCache(ImageCache imageCache) {
		mImageCache = imageCache;
	}

	public void loadImage(final Object data, final ImageView imageView) {
		if (data == null || imageView == null) {
			return;
		}
		final String key = String.valueOf(data);
		Bitmap cached = mImageCache == null ? null : mImageCache.getBitmapFromMemCache(key);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		// Tagging the view with the key lets a later request on the same view win, because an
		// older result whose key no longer matches the tag is dropped.
		imageView.setTag(key);
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = processBitmap(data);
				if (bitmap == null) {
					return;
				}
				if (mImageCache != null) {
					mImageCache.addBitmapToCache(key, bitmap);
				}
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// Runs on the main looper, so the view is only touched on the UI thread.
						if (key.equals(imageView.getTag())) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	/**
	 * 取得缩小后的图片，子类可从其他来源取得
	 */
	protected Bitmap processBitmap(Object data) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(String.valueOf(data), options);
		options.inSampleSize = calculateInSampleSize(options, mImageSize);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(String.valueOf(data), options);
	}

	/**
	 * Doubles the sample size while half the image is still at least size in width or height. For
	 * 2000x1500 and size 400 this gives 2, then 4, then stops because 250 and 187 are both below
	 * 400. A size of 0 or less returns 1.
	 */
	protected static int calculateInSampleSize(BitmapFactory.Options options, int size) {
		int inSampleSize = 1;
		while (size > 0 && (options.outWidth / (inSampleSize * 2) >= size
				|| options.outHeight / (inSampleSize * 2) >= size)) {
			inSampleSize *= 2;
		}
		return inSampleSize;
	}
}
