// Stand-in for the afinal library's HTTP client (the library is not served here): download fetches a URL
// into a file on a background thread and reports on the main thread.
package net.tsz.afinal;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import android.os.Handler;
import android.os.Looper;

import net.tsz.afinal.http.AjaxCallBack;

public class FinalHttp {

	/**
	 * isResume is ignored and the file is always fetched whole and overwritten, unlike afinal,
	 * which resumes a partial download when it is true.
	 */
	public void download(final String url, final String target, final boolean isResume,
			final AjaxCallBack<File> callBack) {
		final Handler main = new Handler(Looper.getMainLooper());
		callBack.onStart();
		new Thread(new Runnable() {
			@Override
			public void run() {
				final File file = new File(target);
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					if (conn.getResponseCode() != 200) {
						throw new java.io.IOException("HTTP " + conn.getResponseCode());
					}
					final long count = conn.getContentLength();
					long current = 0;
					InputStream in = conn.getInputStream();
					OutputStream out = new FileOutputStream(file);
					byte[] buffer = new byte[8192];
					int n;
					while ((n = in.read(buffer)) > 0) {
						out.write(buffer, 0, n);
						current += n;
					}
					in.close();
					out.close();
					final long loaded = current;
					main.post(new Runnable() {
						@Override
						public void run() {
							callBack.onLoading(count, loaded);
							callBack.onSuccess(file);
						}
					});
				} catch (final Exception e) {
					file.delete();
					main.post(new Runnable() {
						@Override
						public void run() {
							callBack.onFailure(e, 0, String.valueOf(e.getMessage()));
						}
					});
				}
			}
		}).start();
	}
}
