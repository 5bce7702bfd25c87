/*
 * Stand-in for the Facebook Login SDK, a sign-in service that is not rebuilt here:
 * just what ZalriLinSDKHelper uses.
 */
package com.facebook;

public class FacebookException extends RuntimeException {
	public FacebookException(String message) {
		super(message);
	}
}
