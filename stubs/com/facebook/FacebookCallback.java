/*
 * Stand-in for the Facebook Login SDK, a sign-in service that is not rebuilt here:
 * just what ZalriLinSDKHelper uses.
 */
package com.facebook;

public interface FacebookCallback<RESULT> {
	void onSuccess(RESULT result);

	void onCancel();

	void onError(FacebookException error);
}
