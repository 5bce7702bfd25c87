/*
 * Parses one purchase's JSON once, in the constructor. It keeps the raw text and the signature
 * next to the fields read from the JSON, so the original strings can still be sent on unchanged.
 */
package com.meldelia.googlePay;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一笔Google Play购买：由购买数据JSON及其签名生成
 */
public class Purchase {
	private final String mOriginalJson;
	private final String mSignature;
	private final String mPackageName;
	private final String mSku;
	private final String mDeveloperPayload;
	private final String mToken;

	public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
		JSONObject o = new JSONObject(jsonPurchaseInfo);
		mOriginalJson = jsonPurchaseInfo;
		mSignature = signature;
		mPackageName = o.optString("packageName");
		mSku = o.optString("productId");
		// An absent developerPayload gives null, while the other absent fields give an empty
		// string, optString's default. Invalid JSON throws JSONException before any field is set.
		mDeveloperPayload = o.optString("developerPayload", null);
		mToken = o.optString("purchaseToken");
	}

	public String getSku() {
		return mSku;
	}

	public String getDeveloperPayload() {
		return mDeveloperPayload;
	}

	public String getOriginalJson() {
		return mOriginalJson;
	}

	public String getSignature() {
		return mSignature;
	}

	public String getPackageName() {
		return mPackageName;
	}

	public String getToken() {
		return mToken;
	}
}
