// Stand-in for the Weibo friendships API: the friend list is read from weibo_friends.json in the stubs data
// folder (system property taskmobile.data, default stubs/data).
package com.weibo.sdk.android.api;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.net.RequestListener;

public class FriendshipsAPI {

	public FriendshipsAPI(Oauth2AccessToken accessToken) {
	}

	/**
	 * Ignores uid, count and cursor, unlike the SDK.
	 */
	public void friends(long uid, int count, int cursor, boolean trimStatus, RequestListener listener) {
		try {
			listener.onComplete(new String(Files.readAllBytes(Paths.get(System.getProperty("taskmobile.data", "stubs/data"),
					"weibo_friends.json")), StandardCharsets.UTF_8));
		} catch (IOException e) {
			listener.onIOException(e);
		}
	}
}
