/*
 * Downloads an image from the URL given as the data object and decodes it scaled down to the
 * requested size, for use by ImageResizer.loadImage.
 */
package com.selvalia.taskmobile.common.util.bitmap;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 从网络地址取得图片
 */
public class ImageFetcher extends ImageResizer {

	public ImageFetcher(Context context, int imageSize) {
		super(context, imageSize);
	}

	/**
	 * The whole response is buffered so it can be decoded twice: first for bounds only, then with
	 * the computed sample size. Any exception yields null, which makes loadImage leave the view
	 * unchanged.
	 */
	@Override
	protected Bitmap processBitmap(Object data) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(String.valueOf(data)).openConnection();
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			in.close();
			conn.disconnect();
			byte[] bytes = out.toByteArray();
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
			options.inSampleSize = calculateInSampleSize(options, mImageSize);
			options.inJustDecodeBounds = false;
			return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
		} catch (Exception e) {
			return null;
		}
	}
}
