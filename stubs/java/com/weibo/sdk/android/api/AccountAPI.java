// Stand-in for the Weibo account API: answers the uid of the account that the Weibo stand-in signs in.
package com.weibo.sdk.android.api;

import org.json.JSONException;
import org.json.JSONObject;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.net.RequestListener;

public class AccountAPI {

	public AccountAPI(Oauth2AccessToken accessToken) {
	}

	public void getUid(RequestListener listener) {
		try {
			listener.onComplete(new JSONObject().put("uid", Long.parseLong(System.getProperty("taskmobile.weibo.uid"))).toString());
		} catch (JSONException e) {
			listener.onError(new WeiboException(e.getMessage()));
		}
	}
}
