// Stand-in for the Weibo users API: shows the account that the Weibo stand-in signs in.
package com.weibo.sdk.android.api;

import org.json.JSONException;
import org.json.JSONObject;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.net.RequestListener;

public class UsersAPI {

	public UsersAPI(Oauth2AccessToken accessToken) {
	}

	/**
	 * Answers at once on the calling thread, unlike the Weibo SDK's network request.
	 */
	public void show(long uid, RequestListener listener) {
		try {
			JSONObject user = new JSONObject();
			user.put("id", uid);
			user.put("screen_name", System.getProperty("taskmobile.weibo.screenName", ""));
			user.put("profile_image_url", System.getProperty("taskmobile.weibo.picture", ""));
			listener.onComplete(user.toString());
		} catch (JSONException e) {
			listener.onError(new WeiboException(e.getMessage()));
		}
	}
}
