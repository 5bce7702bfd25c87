/*
 * Wraps the Play billing service, which is bound over AIDL. startSetup binds the service and
 * stores its interface in mService, which every later call uses, so setup must report success
 * before any other call. launchPurchaseFlow gets a buy intent, saves its request code and
 * listener, and opens the purchase screen. The activity must then pass its result to
 * handleActivityResult, which parses the purchase and calls that listener. queryInventoryAsync and
 * consumeAsync make their service calls on a new thread, and all three operations share the
 * mAsyncInProgress flag.
 */
package com.meldelia.googlePay;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Google Play应用内购买(In-app Billing v3)服务的封装。
 * 同一时间只进行一个异步操作：开始前可用getInAsync()检查，flagEndAsync()结束。
 * 异步操作的结果在调用者的线程(Looper)上回调。
 */
public class IabHelper {
	/**
	 * Codes 0 and 3 are returned by the service itself. The negative codes are made only by this
	 * class, for remote exceptions, bad or unparsable answers, an intent that failed to send and a
	 * cancelled screen.
	 */
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
	public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
	public static final int IABHELPER_BAD_RESPONSE = -1002;
	public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
	public static final int IABHELPER_USER_CANCELLED = -1005;
	public static final String RESPONSE_CODE = "RESPONSE_CODE";
	public static final String RESPONSE_BUY_INTENT = "BUY_INTENT";
	public static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
	public static final String RESPONSE_INAPP_SIGNATURE = "INAPP_DATA_SIGNATURE";
	public static final String RESPONSE_INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
	public static final String RESPONSE_INAPP_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";
	public static final String INAPP_CONTINUATION_TOKEN = "INAPP_CONTINUATION_TOKEN";
	public static final String ITEM_TYPE_INAPP = "inapp";
	private static final int API_VERSION = 3;
	private static final String TAG = "IabHelper";

	private final Context mContext;
	private boolean mDebugLog = false;
	/**
	 * Worker threads clear this flag while other threads read it, so it is volatile to keep
	 * getInAsync's read current.
	 */
	private volatile boolean mAsyncInProgress = false;
	/**
	 * Null until onServiceConnected runs, and null again after a disconnect.
	 */
	private IInAppBillingService mService;
	/**
	 * launchPurchaseFlow writes these just before the screen opens, and handleActivityResult reads
	 * them to match the result and answer it, so only one purchase is tracked at a time.
	 */
	private int mRequestCode;
	private OnIabPurchaseFinishedListener mPurchaseListener;

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	/**
	 * base64PublicKey：应用的Google Play公钥；购买签名不在本地校验，而是随支付通知交给支付服务器
	 */
	public IabHelper(Context ctx, String base64PublicKey) {
		// Keeps the application context, so the service binding does not depend on the activity
		// that created this helper.
		mContext = ctx.getApplicationContext();
	}

	public void enableDebugLogging(boolean enable) {
		mDebugLog = enable;
	}

	/**
	 * The listener runs right away if binding is refused, and otherwise when the service connects.
	 * A later disconnect only clears mService and calls nothing.
	 */
	public void startSetup(final OnIabSetupFinishedListener listener) {
		ServiceConnection serviceConn = new ServiceConnection() {
			@Override
			public void onServiceDisconnected(ComponentName name) {
				mService = null;
			}

			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				mService = IInAppBillingService.Stub.asInterface(service);
				IabResult result;
				try {
					// Asks whether v3 in-app items are supported for this package. Any code other
					// than 0 becomes the result's code.
					int response = mService.isBillingSupported(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP);
					result = new IabResult(response, response == BILLING_RESPONSE_RESULT_OK ? "Setup successful." : "Error checking for billing v3 support.");
				} catch (RemoteException e) {
					result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "RemoteException while setting up in-app billing.");
				}
				logDebug("Setup finished: " + result);
				listener.onIabSetupFinished(result);
			}
		};
		Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		serviceIntent.setPackage("com.android.vending");
		// When bindService returns false no connection will follow, so the failure is reported
		// here with code 3.
		if (!mContext.bindService(serviceIntent, serviceConn, Context.BIND_AUTO_CREATE)) {
			listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device."));
		}
	}

	public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData) {
		// Throws IllegalStateException before touching the service if another operation holds the
		// flag.
		flagStartAsync();
		IabResult failure;
		try {
			logDebug("Constructing buy intent for " + sku);
			Bundle buyIntentBundle = mService.getBuyIntent(API_VERSION, mContext.getPackageName(), sku, ITEM_TYPE_INAPP, extraData);
			// A bundle without RESPONSE_CODE counts as success.
			int response = buyIntentBundle.getInt(RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK);
			if (response == BILLING_RESPONSE_RESULT_OK) {
				PendingIntent pendingIntent = buyIntentBundle.getParcelable(RESPONSE_BUY_INTENT);
				mRequestCode = requestCode;
				mPurchaseListener = listener;
				// Returns with the flag still set; handleActivityResult clears it when the
				// screen's result arrives.
				act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
				return;
			}
			failure = new IabResult(response, "Unable to buy item");
		} catch (IntentSender.SendIntentException e) {
			failure = new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent.");
		} catch (RemoteException e) {
			failure = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while starting purchase flow");
		}
		// Each failure path clears the flag before calling the listener, so the listener may start
		// a new operation.
		flagEndAsync();
		listener.onIabPurchaseFinished(failure, null);
	}

	/**
	 * 把购买界面的结果交给launchPurchaseFlow的回调；不是本次购买的请求码时返回false
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// mRequestCode is 0 until a purchase is launched. A result with request code 0 before then
		// passes this test, and because no listener is saved, it returns true with no callback.
		if (requestCode != mRequestCode) {
			return false;
		}
		// Cleared for every matching result, cancelled and failed ones included.
		flagEndAsync();
		IabResult result;
		Purchase purchase = null;
		// Null data is checked first, so a cancelled screen that returns no data is reported as
		// -1002, not -1005.
		if (data == null) {
			result = new IabResult(IABHELPER_BAD_RESPONSE, "Null data in IAB result");
		} else if (resultCode != Activity.RESULT_OK) {
			result = new IabResult(IABHELPER_USER_CANCELLED, "User canceled.");
		} else {
			// A missing code counts as success. Both purchase data and signature must then be
			// present before the Purchase is built.
			int response = data.getIntExtra(RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK);
			String purchaseData = data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA);
			String dataSignature = data.getStringExtra(RESPONSE_INAPP_SIGNATURE);
			if (response != BILLING_RESPONSE_RESULT_OK) {
				result = new IabResult(response, "Problem purchasing item.");
			} else if (purchaseData == null || dataSignature == null) {
				result = new IabResult(IABHELPER_BAD_RESPONSE, "IAB returned null purchaseData or dataSignature");
			} else {
				try {
					purchase = new Purchase(purchaseData, dataSignature);
					result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Success");
				} catch (JSONException e) {
					result = new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data.");
				}
			}
		}
		logDebug("Purchase finished: " + result);
		if (mPurchaseListener != null) {
			mPurchaseListener.onIabPurchaseFinished(result, purchase);
		}
		return true;
	}

	public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus, final QueryInventoryFinishedListener listener) {
		flagStartAsync();
		// Created on the calling thread, so the answer is posted back to that thread; new
		// Handler() throws if the thread has no Looper.
		final Handler handler = new Handler();
		new Thread(new Runnable() {
			public void run() {
				final Inventory inv = new Inventory();
				IabResult result;
				try {
					int response = queryPurchases(inv);
					result = new IabResult(response, response == BILLING_RESPONSE_RESULT_OK ? "Inventory refresh successful." : "Error refreshing inventory (querying owned items).");
				} catch (RemoteException e) {
					result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while refreshing inventory.");
				} catch (JSONException e) {
					result = new IabResult(IABHELPER_BAD_RESPONSE, "Error parsing JSON response while refreshing inventory.");
				}
				// The flag is cleared on the worker thread before posting, so another operation
				// may start before the listener runs.
				flagEndAsync();
				final IabResult finalResult = result;
				handler.post(new Runnable() {
					public void run() {
						// The listener gets the inventory only on success. After a failure it gets
						// null, even if some pages were read.
						listener.onQueryInventoryFinished(finalResult, finalResult.isSuccess() ? inv : null);
					}
				});
			}
		}).start();
	}

	/**
	 * Pages through owned items. The first call passes a null token, each answer may carry the
	 * next token, and the loop ends when the token is null or empty. A non-zero code on any page
	 * is returned at once, and purchases from earlier pages stay in inv. For example, if page one
	 * is OK with a token and page two answers 5, the method returns 5.
	 */
	private int queryPurchases(Inventory inv) throws RemoteException, JSONException {
		String continueToken = null;
		do {
			Bundle ownedItems = mService.getPurchases(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP, continueToken);
			int response = ownedItems.getInt(RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK);
			if (response != BILLING_RESPONSE_RESULT_OK) {
				return response;
			}
			ArrayList<String> purchaseDataList = ownedItems.getStringArrayList(RESPONSE_INAPP_PURCHASE_DATA_LIST);
			ArrayList<String> signatureList = ownedItems.getStringArrayList(RESPONSE_INAPP_SIGNATURE_LIST);
			for (int i = 0; i < purchaseDataList.size(); i++) {
				// The i-th signature belongs to the i-th purchase data. One bad JSON string aborts
				// the whole query with JSONException.
				inv.addPurchase(new Purchase(purchaseDataList.get(i), signatureList.get(i)));
			}
			continueToken = ownedItems.getString(INAPP_CONTINUATION_TOKEN);
		} while (!TextUtils.isEmpty(continueToken));
		return BILLING_RESPONSE_RESULT_OK;
	}

	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
		flagStartAsync();
		final Handler handler = new Handler();
		new Thread(new Runnable() {
			public void run() {
				IabResult result;
				try {
					// Consumes by purchase token; the listener gets the same Purchase back
					// together with the result.
					int response = mService.consumePurchase(API_VERSION, mContext.getPackageName(), purchase.getToken());
					result = new IabResult(response, (response == BILLING_RESPONSE_RESULT_OK ? "Successful consume of sku " : "Error consuming sku ") + purchase.getSku());
				} catch (RemoteException e) {
					result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while consuming sku " + purchase.getSku());
				}
				logDebug("Consume finished: " + result);
				flagEndAsync();
				final IabResult finalResult = result;
				handler.post(new Runnable() {
					public void run() {
						listener.onConsumeFinished(purchase, finalResult);
					}
				});
			}
		}).start();
	}

	public boolean getInAsync() {
		return mAsyncInProgress;
	}

	/**
	 * synchronized makes the check and the set a single step, so two threads cannot both pass the
	 * check.
	 */
	private synchronized void flagStartAsync() {
		if (mAsyncInProgress) {
			throw new IllegalStateException("Can't start an async operation while another one is in progress.");
		}
		mAsyncInProgress = true;
	}

	/**
	 * Public and unconditional: calling it while an operation runs lets a second operation start.
	 */
	public void flagEndAsync() {
		mAsyncInProgress = false;
	}

	private void logDebug(String msg) {
		if (mDebugLog) {
			Log.d(TAG, msg);
		}
	}
}
