// Stand-in for the QQ sign-in SDK. It signs in the one local account named by the system properties
// taskmobile.qq.openid, taskmobile.qq.nickname and taskmobile.qq.figureurl; with no open id set the user is
// taken to have cancelled. No QQ server is reached.
package com.tencent.tauth;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class Tencent {

	private String openId;

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public boolean isSessionValid() {
		return openId != null;
	}

	public void login(Activity activity, String scope, IUiListener listener) {
		String id = System.getProperty("taskmobile.qq.openid");
		if (id == null || id.isEmpty()) {
			listener.onCancel();
			return;
		}
		try {
			JSONObject response = new JSONObject();
			response.put("openid", id);
			response.put("access_token", UUID.randomUUID().toString());
			response.put("expires_in", "7776000");
			openId = id;
			listener.onComplete(response);
		} catch (JSONException e) {
			listener.onError(new UiError(-1, e.getMessage(), null));
		}
	}

	public void logout(Context context) {
		openId = null;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	/**
	 * Answers user/get_simple_userinfo from the signed-in account.
	 */
	public void requestAsync(String graphPath, Bundle params, String httpMethod, IRequestListener listener, Object state) {
		// graphPath, params and httpMethod are ignored, unlike the SDK; every call answers as
		// user/get_simple_userinfo would.
		if (openId == null) {
			listener.onUnknowException(new IllegalStateException("not signed in"), state);
			return;
		}
		try {
			JSONObject response = new JSONObject();
			response.put("ret", 0);
			response.put("nickname", System.getProperty("taskmobile.qq.nickname", ""));
			response.put("figureurl_2", System.getProperty("taskmobile.qq.figureurl", ""));
			listener.onComplete(response, state);
		} catch (JSONException e) {
			listener.onJSONException(e, state);
		}
	}
}
