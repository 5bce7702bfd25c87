/*
 * Holds the sku and developer payload of one payment. The constructor takes further order and role
 * details, but it stores only these two values, which the getters return as given.
 */
package com.meldelia.googlePay;

/**
 * 一次支付的商品(sku)和透传数据(developerPayload)
 */
public class PayBean {
	private final String mSku;
	private final String mDeveloperPayload;

	public PayBean(String userId, String roleId, double amount, String orderId, String serverId, String roleName,
			String goodsName, String goodsDesc, String currency, String sku, String developerPayload) {
		mSku = sku;
		mDeveloperPayload = developerPayload;
	}

	public String getSku() {
		return mSku;
	}

	public String getDeveloperPayload() {
		return mDeveloperPayload;
	}
}
