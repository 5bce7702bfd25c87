/*
 * Stand-in for Google Play's billing service, which is not on these machines. A run or a test
 * binds it through Robolectric (ShadowApplication.setComponentNameAndServiceForBindService).
 * It answers unpaid: a buy is cancelled and nothing is owned, unless a test's own call to
 * setPaying(true) sets it to pay. Then a buy makes an owned purchase, and its buy intent carries
 * RESPONSE_CODE, INAPP_PURCHASE_DATA and INAPP_DATA_SIGNATURE as the purchase screen's result;
 * consumePurchase removes an owned purchase by its token.
 */
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class FakeBillingService extends IInAppBillingService.Stub {
	private static final int RESULT_OK = 0;
	private static final int RESULT_USER_CANCELED = 1;
	private static final int RESULT_ITEM_NOT_OWNED = 8;
	private final Context context;
	/** owned purchases: purchase JSON by sku */
	private final Map<String, String> owned = new LinkedHashMap<String, String>();
	private final Map<String, String> skusByToken = new HashMap<String, String>();
	private boolean paying = false;
	private int orders = 0;

	public FakeBillingService(Context context) {
		this.context = context;
	}

	public void setPaying(boolean paying) {
		this.paying = paying;
	}

	@Override
	public int isBillingSupported(int apiVersion, String packageName, String type) {
		return apiVersion >= 3 && "inapp".equals(type) ? RESULT_OK : RESULT_USER_CANCELED;
	}

	@Override
	public synchronized Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
		Bundle answer = new Bundle();
		if (!paying) {
			answer.putInt("RESPONSE_CODE", RESULT_USER_CANCELED);
			return answer;
		}
		try {
			orders++;
			String token = sku + "." + orders + "." + System.nanoTime();
			String purchase = new JSONObject().put("orderId", "GPA.0000-" + orders).put("packageName", packageName)
					.put("productId", sku).put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
					.put("developerPayload", developerPayload).put("purchaseToken", token).toString();
			// Buying an owned sku again replaces it here; Google Play answers ITEM_ALREADY_OWNED
			// (7) instead.
			owned.put(sku, purchase);
			skusByToken.put(token, sku);
			Intent result = new Intent("com.android.vending.billing.PURCHASE");
			result.putExtra("RESPONSE_CODE", RESULT_OK);
			result.putExtra("INAPP_PURCHASE_DATA", purchase);
			result.putExtra("INAPP_DATA_SIGNATURE", sign(purchase));
			answer.putInt("RESPONSE_CODE", RESULT_OK);
			answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, orders, result, PendingIntent.FLAG_IMMUTABLE));
			return answer;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
		ArrayList<String> skus = new ArrayList<String>(owned.keySet());
		ArrayList<String> data = new ArrayList<String>(owned.values());
		ArrayList<String> signatures = new ArrayList<String>();
		for (String purchase : data) {
			signatures.add(sign(purchase));
		}
		Bundle answer = new Bundle();
		answer.putInt("RESPONSE_CODE", RESULT_OK);
		answer.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
		answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
		answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
		return answer;
	}

	@Override
	public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
		String sku = skusByToken.remove(purchaseToken);
		return sku != null && owned.remove(sku) != null ? RESULT_OK : RESULT_ITEM_NOT_OWNED;
	}

	/**
	 * Unlike Google Play, which signs with the app's RSA key, this gives a Base64 SHA-256 digest,
	 * so a public-key check fails.
	 */
	private static String sign(String purchase) {
		try {
			return Base64.encodeToString(MessageDigest.getInstance("SHA-256").digest(purchase.getBytes("UTF-8")), Base64.NO_WRAP);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
