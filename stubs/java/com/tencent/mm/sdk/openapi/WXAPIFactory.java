// Stand-in for the WeChat SDK: the handle accepts the app's registration and each share request, and keeps
// the last request in lastReq; WeChat itself is not reached.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {

	/** The last request handed to sendReq. */
	public static SendMessageToWX.Req lastReq;

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String id) {
				return true;
			}

			@Override
			public boolean sendReq(SendMessageToWX.Req req) {
				lastReq = req;
				return true;
			}
		};
	}
}
