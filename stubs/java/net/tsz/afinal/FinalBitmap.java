// Stand-in for the afinal library's image loader (the library is not served here): display shows a local
// file, or a URL fetched on a background thread, in an ImageView, scaled down to the configured size, with
// the loading image meanwhile and the failure image when it can't be read.
package net.tsz.afinal;

import java.io.InputStream;
import java.net.URL;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

public class FinalBitmap {

	private int loadingImage;
	private int loadfailImage;
	private int maxWidth = 480;
	private int maxHeight = 800;

	public static FinalBitmap create(Context context) {
		return new FinalBitmap();
	}

	/**
	 * The path is ignored because this stub keeps no disk cache, unlike afinal, which caches
	 * loaded images on disk there.
	 */
	public FinalBitmap configDiskCachePath(String path) {
		return this;
	}

	/**
	 * Ignored, because no memory cache is kept here, whereas afinal sizes its memory cache by this
	 * share of memory.
	 */
	public FinalBitmap configMemoryCachePercent(float percent) {
		return this;
	}

	/**
	 * Ignored: each display call starts a thread of its own rather than using a loader pool of
	 * this size.
	 */
	public FinalBitmap configBitmapLoadThreadSize(int size) {
		return this;
	}

	public FinalBitmap configLoadingImage(int resId) {
		loadingImage = resId;
		return this;
	}

	public FinalBitmap configLoadfailImage(int resId) {
		loadfailImage = resId;
		return this;
	}

	public FinalBitmap configBitmapMaxHeight(int height) {
		maxHeight = height;
		return this;
	}

	public FinalBitmap configBitmapMaxWidth(int width) {
		maxWidth = width;
		return this;
	}

	public void display(View view, final String uri) {
		final ImageView imageView = (ImageView) view;
		if (loadingImage != 0) {
			imageView.setImageResource(loadingImage);
		}
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = decode(uri);
				main.post(new Runnable() {
					@Override
					public void run() {
						if (bitmap != null) {
							imageView.setImageBitmap(bitmap);
						} else if (loadfailImage != 0) {
							imageView.setImageResource(loadfailImage);
						}
					}
				});
			}
		}).start();
	}

	private Bitmap decode(String uri) {
		try {
			byte[] bytes;
			if (uri.startsWith("http://") || uri.startsWith("https://")) {
				InputStream in = new URL(uri).openStream();
				bytes = in.readAllBytes();
				in.close();
			} else {
				bytes = java.nio.file.Files.readAllBytes(new java.io.File(uri).toPath());
			}
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
			options.inSampleSize = 1;
			while (options.outWidth / (options.inSampleSize * 2) >= maxWidth
					|| options.outHeight / (options.inSampleSize * 2) >= maxHeight) {
				options.inSampleSize *= 2;
			}
			options.inJustDecodeBounds = false;
			return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
		} catch (Exception e) {
			return null;
		}
	}
}
