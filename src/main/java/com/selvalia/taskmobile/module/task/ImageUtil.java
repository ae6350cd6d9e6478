package com.selvalia.taskmobile.module.task;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.net.Uri;

/**
 * 照片的缩略图、旋转和水印
 */
public class ImageUtil {

	public static Bitmap getImageThumbnail(String imagePath, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(imagePath, options);
		int be = Math.min(options.outWidth / Math.max(width, 1), options.outHeight / Math.max(height, 1));
		options.inSampleSize = Math.max(be, 1);
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
		if (bitmap == null) {
			return null;
		}
		return ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
	}

	/**
	 * 照片记录的旋转角度
	 */
	public static int readPictureDegree(String path) {
		try {
			int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (IOException e) {
			return 0;
		}
	}

	public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
		if (angle == 0) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/**
	 * 在照片上写时间和地点，按给定质量存为JPEG
	 */
	public static Bitmap createWaterBitmap(Bitmap src, String path, String title, String location,
			String time, int quality) {
		return drawAndSave(src, path, title, time, location, quality);
	}

	/**
	 * 在照片上写时间，按给定质量存为JPEG
	 */
	public static Bitmap createWaterBitmap1(Bitmap src, String path, String title, String time, int quality) {
		return drawAndSave(src, path, title, time, null, quality);
	}

	private static Bitmap drawAndSave(Bitmap src, String path, String title, String time, String location,
			int quality) {
		Bitmap bitmap = src.copy(Bitmap.Config.ARGB_8888, true);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.YELLOW);
		paint.setTextSize(Math.max(12, bitmap.getWidth() / 30));
		float y = bitmap.getHeight() - paint.getTextSize();
		canvas.drawText(title + time, 10, y, paint);
		if (location != null) {
			canvas.drawText(location, 10, y - paint.getTextSize() * 1.2f, paint);
		}
		try {
			FileOutputStream out = new FileOutputStream(path);
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * 通知图库有新照片
	 */
	public static void galleryAddPic(Context context, String path) {
		Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		intent.setData(Uri.fromFile(new File(path)));
		context.sendBroadcast(intent);
	}
}
