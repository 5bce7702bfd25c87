/*
 * Checks the answers checkPermission and requestPermission give Lua for granted, refused and
 * unknown permissions. It also checks that the settings page opened is this app's.
 */
package com.kingdoms.gameofthrones;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.meldelia.sdk.ZalriLinSDKHelper;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

public class PermissionsTest extends AppTest {
	/**
	 * Builds the JSON argument that Lua passes: the permission name without its android.permission
	 * prefix, and whether this is the first ask.
	 */
	private static String check(String permissionName, boolean isFirst) {
		return ZalriLinSDKHelper.checkPermission("{\"permissionName\":\"" + permissionName + "\",\"isFirst\":" + isFirst + "}");
	}

	@Test
	public void checkAnswersByGrantRationaleAndFirstAsk() {
		AppActivity activity = start();
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
		// A granted permission gives true.
		assertEquals("true", check("RECORD_AUDIO", false));
		// A permission that is not granted gives false on a first ask. On a later ask with no
		// rationale to show it gives alway_false, and with a rationale it gives false again.
		assertEquals("false", check("GET_ACCOUNTS", true));
		assertEquals("alway_false", check("GET_ACCOUNTS", false));
		shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.GET_ACCOUNTS, true);
		assertEquals("false", check("GET_ACCOUNTS", false));
		// For CAMERA the answer is the string null.
		assertEquals("null", check("CAMERA", true));
	}

	@Test
	public void grantedPhoneRequestCallsLuaAndReadsThePhoneNumber() throws Exception {
		AppActivity activity = start();
		ZalriLinSDKHelper.setRequestPermissionsCallback(61);
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
		ZalriLinSDKHelper.requestPermission("{\"permissionName\":\"RECORD_AUDIO\",\"isFirst\":true}");
		// The permission is already granted, so no system request is made.
		assertNull(shadowOf(activity).getLastRequestedPermission());

		ZalriLinSDKHelper.requestPermission("{\"permissionName\":\"READ_PHONE_NUMBERS\",\"isFirst\":true}");
		ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		// READ_PHONE_NUMBERS is requested as READ_PHONE_STATE.
		assertArrayEquals(new String[] {Manifest.permission.READ_PHONE_STATE}, request.requestedPermissions);
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number("01012345678");
		// The grant, forwarded by the activity, calls Lua function 61 once. It also makes the
		// helper read the line number into its private user_mdn field, which is checked by
		// reflection.
		activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
		assertEquals(1, luaCalls(61).size());
		Field phoneNumber = ZalriLinSDKHelper.class.getDeclaredField("user_mdn");
		phoneNumber.setAccessible(true);
		assertEquals("01012345678", phoneNumber.get(null));
	}

	@Test
	public void permissionPageIsThisAppsSettings() {
		AppActivity activity = start();
		ZalriLinSDKHelper.openPermissionPage();
		Intent page = shadowOf(activity).getNextStartedActivity();
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, page.getAction());
		// The page is this app's details screen, addressed by its package URI.
		assertEquals("package:com.kingdoms.gameofthrones", page.getDataString());
	}
}
