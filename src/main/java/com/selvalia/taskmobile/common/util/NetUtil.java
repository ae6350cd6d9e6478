/*
 * Sends one form POST per call, using the shared timeout, and reports the outcome through a
 * Handler.
 */
package com.selvalia.taskmobile.common.util;

import android.os.Handler;
import android.os.Message;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.selvalia.taskmobile.entity.MyHandler;

/**
 * 发送POST请求，结果以Message交给handler：what为请求号，obj为返回的文本；失败时what为MyHandler.ERROR
 */
public class NetUtil {

	/**
	 * A new client is made for each call. On success the message carries what and the response
	 * text. On failure only MyHandler.ERROR is sent, with no request number or body, so the
	 * handler cannot tell which request failed.
	 */
	public static void getData(String url, final int what, RequestParams params, final Handler handler) {
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(SysCons.TIME_OUT);
		client.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				Message msg = handler.obtainMessage(what, content);
				handler.sendMessage(msg);
			}

			@Override
			public void onFailure(Throwable error, String content) {
				handler.sendEmptyMessage(MyHandler.ERROR);
			}
		});
	}
}
