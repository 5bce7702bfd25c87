/*
 * Owned purchases keyed by sku. Adding a second purchase with the same sku replaces the first, and
 * an unknown sku gives null.
 */
package com.meldelia.googlePay;

import java.util.HashMap;
import java.util.Map;

/**
 * 已拥有（未消耗）的购买，按sku
 */
public class Inventory {
	private final Map<String, Purchase> mPurchaseMap = new HashMap<String, Purchase>();

	public Purchase getPurchase(String sku) {
		return mPurchaseMap.get(sku);
	}

	void addPurchase(Purchase purchase) {
		mPurchaseMap.put(purchase.getSku(), purchase);
	}
}
