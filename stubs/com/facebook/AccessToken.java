/*
 * Stand-in for the Facebook Login SDK, a sign-in service that is not rebuilt here:
 * just what ZalriLinSDKHelper uses.
 */
package com.facebook;

public class AccessToken {
	private final String token;
	private final String userId;

	public AccessToken(String token, String userId) {
		this.token = token;
		this.userId = userId;
	}

	public String getToken() {
		return token;
	}

	public String getUserId() {
		return userId;
	}
}
