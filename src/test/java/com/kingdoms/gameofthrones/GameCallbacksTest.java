/*
 * Drives the helper's Lua-facing calls after a launch. Through the Lua bridge log, it checks how
 * often each callback id is called and whether it is released.
 */
package com.kingdoms.gameofthrones;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;

import com.meldelia.sdk.ZalriLinSDKHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class GameCallbacksTest extends AppTest {
	@Test
	public void guestLoginOfferCallsLuaOnce() {
		start();
		ZalriLinSDKHelper.setOpenGuestLoginCallback(41);
		// The guest login offer answers at once: exactly one call to function 41, which is then
		// released.
		assertEquals(1, luaCalls(41).size());
		assertTrue(released(41));
	}

	@Test
	public void resumeCallsLuaEachTimeAndThePermissionsCallbackOnce() {
		ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
		ZalriLinSDKHelper.setResumeCallback(71);
		ZalriLinSDKHelper.setPermissionsResumeCallback(72);
		// Two pause and resume cycles: the resume callback runs on each, while the
		// permissions-resume callback runs only on the first and is then released.
		controller.pause().resume();
		controller.pause().resume();
		assertEquals(2, luaCalls(71).size());
		assertEquals(1, luaCalls(72).size());
		assertTrue(released(72));
	}

	@Test
	public void gameEventsWriteFirstTimeFlagsAndKeepTheRechargeList() {
		AppActivity activity = start();
		for (String type : new String[] {"guideEnd", "update_begin", "update_end"}) {
			ZalriLinSDKHelper.submitCustomEvent("{\"type\":\"" + type + "\",\"data\":{\"step\":\"1\"}}");
		}
		SharedPreferences settings = activity.getSharedPreferences("lietianxia_sharedpreference", 0);
		// Each flag is read with a default of true, so false shows that guideEnd, update_begin and
		// update_end each wrote their own flag.
		assertFalse(settings.getBoolean("af_finish_tutorial", true));
		assertFalse(settings.getBoolean("ft_res_dl_started", true));
		assertFalse(settings.getBoolean("ft_res_dl_completed", true));

		ZalriLinSDKHelper.submitCustomEvent("{\"type\":\"rechargeList\",\"data\":{\"gold60\":{\"goodsName\":\"60 Gold\"}}}");
		assertEquals("60 Gold", ZalriLinSDKHelper.getSerRechargeInfo("gold60", "goodsName"));
		// An sku missing from the recharge list gives the string 0, not null.
		assertEquals("0", ZalriLinSDKHelper.getSerRechargeInfo("gold99", "goodsName"));
		// No assertion follows: the role data call only has to return without throwing.
		ZalriLinSDKHelper.submitRoleData("{\"calltype\":\"2\",\"userid\":\"u1\",\"serverid\":\"s1\",\"roleid\":\"r1\",\"rolename\":\"Lu Bu\"}");
	}

	@Test
	public void sdkFunctionsFromLua() {
		AppActivity activity = start();
		ZalriLinSDKHelper.callSDKFunc("{\"oper\":\"openUrl\",\"url\":\"https://example.com/notice\"}");
		Intent browser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("https://example.com/notice", browser.getDataString());

		ZalriLinSDKHelper.setClosePopUpCallback(91);
		ZalriLinSDKHelper.callSDKFunc("{\"oper\":\"checkPopUpClose\"}");
		ZalriLinSDKHelper.callSDKFunc("{\"oper\":\"checkPopUpClose\"}");
		// Two close checks yield only one call to function 91.
		assertEquals(1, luaCalls(91).size());

		ZalriLinSDKHelper.exitGame(92, 93);
		assertEquals(1, luaCalls(93).size());
		// exitGame calls its second function and releases its first.
		assertTrue(released(92));

		ZalriLinSDKHelper.showToast("saved");
		assertEquals("saved", ShadowToast.getTextOfLatestToast());
		// Like submitRoleData above, this call is only checked not to throw.
		ZalriLinSDKHelper.sendTrackBackToBugly("{\"msg\":\"lua error\"}");
	}
}
