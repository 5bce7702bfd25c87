/*
 * Drives sdkPay end to end against a local GameServer and a fake billing service bound in place of
 * Google Play's. It covers setup, the buy, the purchase screen's answer, the two server
 * notifications and the consume.
 */
package com.kingdoms.gameofthrones;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.util.Base64;

import com.android.vending.billing.FakeBillingService;
import com.meldelia.sdk.ZalriLinSDKHelper;
import com.meldelia.server.GameServer;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class PurchaseTest extends AppTest {
	/**
	 * Must equal the action that IabHelper.startSetup binds with.
	 */
	private static final String BIND_ACTION = "com.android.vending.billing.InAppBillingService.BIND";
	private GameServer server;
	private AppActivity activity;
	private FakeBillingService billing;

	@Before
	public void setUp() throws Exception {
		server = GameServer.start();
		activity = start();
		// The helper's state is static: each test begins before Google Play's setup, as a new process does.
		Field isIapSetup = ZalriLinSDKHelper.class.getDeclaredField("isIapSetup");
		isIapSetup.setAccessible(true);
		isIapSetup.set(null, false);
		billing = new FakeBillingService(activity.getApplicationContext());
		// Bindings to Google Play's billing action now reach the fake service, so startSetup
		// connects.
		shadowOf((Application) activity.getApplicationContext()).setComponentNameAndServiceForBindService(
				new ComponentName("com.android.vending", BIND_ACTION), billing);
		// The recharge list supplies the goodsName 60 Gold, which the notification carries in
		// place of the gold sent by sdkPay.
		ZalriLinSDKHelper.submitCustomEvent("{\"type\":\"rechargeList\",\"data\":{\"gold60\":{\"goodsName\":\"60 Gold\"}}}");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private void pay() {
		ZalriLinSDKHelper.sdkPay("{\"orderid\":\"order-1\",\"amount\":\"600\",\"custom\":\"c1\",\"goodsId\":\"gold60\","
				+ "\"goodsName\":\"gold\",\"roleid\":\"r1\",\"serverid\":\"s1\",\"payurl\":\"" + server.url() + "\"}");
	}

	@Test
	public void purchaseIsNotifiedConfirmedAndConsumed() throws Exception {
		// With paying on, the fake service returns a buy intent. Without it, as in
		// unpaidBuyReachesNoServer, no purchase screen opens.
		billing.setPaying(true);
		pay();
		waitFor("the purchase screen", new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(activity).getLastIntentSenderRequest() != null;
			}
		});
		// The purchase screen answers with what the billing service put in its buy intent.
		ShadowActivity.IntentSenderRequest screen = shadowOf(activity).getLastIntentSenderRequest();
		// send starts the activity, which getNextStartedActivity then returns.
		screen.send();
		Intent bought = shadowOf(activity).getNextStartedActivity();
		// The request code must be the one launchPurchaseFlow stored, or handleActivityResult
		// ignores the result.
		activity.onActivityResult(screen.requestCode, Activity.RESULT_OK, bought);
		waitFor("the confirmation and the consume", new Callable<Boolean>() {
			public Boolean call() {
				// The wait ends when the server has both the payment notification and the
				// confirmation, and the fake service owns no purchase, which means it was
				// consumed.
				return server.payNotifications.size() == 2
						&& billing.getPurchases(3, "", "inapp", null).getStringArrayList("INAPP_PURCHASE_DATA_LIST").isEmpty();
			}
		});
		// The purchaseToken the server receives is the Base64 of the whole purchase data JSON,
		// encoded with default flags.
		String purchaseToken = Base64.encodeToString(bought.getStringExtra("INAPP_PURCHASE_DATA").getBytes(), 0);
		Map<String, String> notification = server.payNotifications.get(0);
		assertEquals("order-1", notification.get("order_id"));
		assertEquals("60 Gold", notification.get("goodsName"));
		assertEquals("qudao01", notification.get("smallChannleName"));
		assertEquals(purchaseToken, notification.get("purchaseToken"));
		Map<String, String> confirmation = server.payNotifications.get(1);
		assertEquals(purchaseToken, confirmation.get("purchaseToken"));
		// money is the amount as sent, so 600 becomes 600.0. The signed string uses 6.0, a
		// hundredth of that amount, followed by the order id, the custom value, the goods id and a
		// fixed key string, all MD5-hashed.
		assertEquals("600.0", confirmation.get("money"));
		assertEquals(ZalriLinSDKHelper.getMD5("6.0order-1c1gold60YOUR_APP_KEY"), confirmation.get("sign"));
	}

	@Test
	public void unpaidBuyReachesNoServer() throws Exception {
		pay();
		waitFor("the buy", new Callable<Boolean>() {
			public Boolean call() {
				// The buy is reached once IabHelper logs it, which requires the helper's debug
				// logging to be on.
				return logged("IabHelper", "Constructing buy intent for gold60");
			}
		});
		assertNull(shadowOf(activity).getLastIntentSenderRequest());
		assertTrue(server.payNotifications.isEmpty());
	}

	@Test
	public void failedSetupShowsAToast() {
		// With the billing action unbindable, bindService returns false, so startSetup at once
		// reports code 3 with Billing service unavailable on device., and the helper shows that
		// message as a toast.
		shadowOf((Application) activity.getApplicationContext()).declareActionUnbindable(BIND_ACTION);
		pay();
		shadowOf(activity.getMainLooper()).idle();
		assertTrue(ShadowToast.getTextOfLatestToast().contains("Billing service unavailable"));
	}
}
