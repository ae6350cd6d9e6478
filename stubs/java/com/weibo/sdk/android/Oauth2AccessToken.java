// Stand-in for the Weibo SDK's access token.
package com.weibo.sdk.android;

public class Oauth2AccessToken {

	private final String token;

	public Oauth2AccessToken(String token, String expiresIn) {
		this.token = token;
	}

	public String getToken() {
		return token;
	}
}
