// Stand-in for the Weibo SDK's API request listener.
package com.weibo.sdk.android.net;

import java.io.IOException;

import com.weibo.sdk.android.WeiboException;

public interface RequestListener {

	void onComplete(String response);

	void onIOException(IOException e);

	void onError(WeiboException e);
}
