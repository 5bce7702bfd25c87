/*
 * The result of one billing call: a response code, where only 0 counts as success, and a message
 * that already ends with the code. For example, (-1005, "User canceled.") prints "IabResult: User
 * canceled. (response: -1005)".
 */
package com.meldelia.googlePay;

/**
 * 应用内购买操作的结果：应答码与说明
 */
public class IabResult {
	private final int mResponse;
	private final String mMessage;

	public IabResult(int response, String message) {
		mResponse = response;
		mMessage = message + " (response: " + response + ")";
	}

	public boolean isSuccess() {
		return mResponse == IabHelper.BILLING_RESPONSE_RESULT_OK;
	}

	@Override
	public String toString() {
		return "IabResult: " + mMessage;
	}
}
