/*
 * Stand-in for the Facebook Login SDK, a sign-in service that is not rebuilt here:
 * just what ZalriLinSDKHelper uses.
 */
package com.facebook.login;

public enum LoginBehavior {
	WEB_ONLY
}
