// Stand-in for the Weibo sign-in SDK. It authorises the one local account named by the system properties
// taskmobile.weibo.uid (a number), taskmobile.weibo.screenName and taskmobile.weibo.picture; with no uid set
// the user is taken to have cancelled. Like the sign-in dialog, it answers on the main thread after authorize
// returns. No Weibo server is reached.
package com.weibo.sdk.android;

import java.util.UUID;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class Weibo {

	public static Weibo getInstance(String appKey, String redirectUrl) {
		return new Weibo();
	}

	public void authorize(Context context, final WeiboAuthListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				String uid = System.getProperty("taskmobile.weibo.uid");
				if (uid == null || uid.isEmpty()) {
					listener.onCancel();
					return;
				}
				Bundle values = new Bundle();
				values.putString("access_token", UUID.randomUUID().toString());
				values.putString("expires_in", "157679999");
				values.putString("uid", uid);
				listener.onComplete(values);
			}
		});
	}
}
