// Stand-in for the Weibo statuses API: a status update answers with the posted text and keeps it as the last post.
package com.weibo.sdk.android.api;

import org.json.JSONException;
import org.json.JSONObject;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.net.RequestListener;

public class StatusesAPI {

	/** The text of the last status posted. */
	public static String lastStatus;

	public StatusesAPI(Oauth2AccessToken accessToken) {
	}

	public void update(String content, String lat, String lon, RequestListener listener) {
		try {
			lastStatus = content;
			listener.onComplete(new JSONObject().put("text", content).toString());
		} catch (JSONException e) {
			listener.onError(new WeiboException(e.getMessage()));
		}
	}
}
