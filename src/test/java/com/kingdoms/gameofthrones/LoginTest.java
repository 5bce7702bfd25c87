/*
 * Runs the Facebook login screen's answer through the activity and lets the helper check it with a
 * local GameServer. It then checks the request the server received and what Lua was called with.
 */
package com.kingdoms.gameofthrones;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.facebook.login.LoginManager;
import com.meldelia.sdk.ZalriLinSDKHelper;
import com.meldelia.server.GameServer;

import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTest {
	private GameServer server;
	private AppActivity activity;

	@Before
	public void setUp() throws Exception {
		server = GameServer.start();
		activity = start();
		// The helper's state is static: each test begins signed out.
		ZalriLinSDKHelper.gameLogout();
		// Points the login check at the local server; the ver given here is sent with each check.
		ZalriLinSDKHelper.setUrl("{\"loginUrl\":\"" + server.url() + GameServer.LOGIN_PATH + "\",\"ver\":\"1.0.3\"}");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Lua asks for a login; the Facebook login screen answers with this user and token. */
	private void login(final int luaFunction, String token) {
		ZalriLinSDKHelper.sdkLogin(luaFunction);
		ShadowActivity.IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
		// sdkLogin must start the Facebook login screen for a result, under LoginManager's request
		// code.
		assertEquals(LoginManager.REQUEST_CODE, screen.requestCode);
		Intent result = new Intent().putExtra(LoginManager.EXTRA_USER_ID, "fb-user").putExtra(LoginManager.EXTRA_TOKEN, token);
		// The result is delivered through the activity, so AppActivity's forwarding to the helper
		// is part of what is tested.
		activity.onActivityResult(screen.requestCode, Activity.RESULT_OK, result);
	}

	private void loginAndWait(final int luaFunction) throws Exception {
		login(luaFunction, "fb-token");
		// The check runs on its own thread and answers through the main looper, so the Lua call
		// appears only after waitFor idles that looper.
		waitFor("the Lua login callback", new Callable<Boolean>() {
			public Boolean call() {
				return !luaCalls(luaFunction).isEmpty();
			}
		});
	}

	@Test
	public void loginSendsTheServersAnswerToLua() throws Exception {
		loginAndWait(11);
		Map<String, String> check = server.loginChecks.get(0);
		assertEquals("fb-token", check.get("sign"));
		assertEquals("krgoogle-krgoogle-01", check.get("channelId"));
		assertEquals("1.0.3", check.get("ver"));
		JSONObject answer = new JSONObject(luaCalls(11).get(0));
		assertEquals("fb-user", answer.getString("openId"));
		// userType, token and timestamp come from the server's answer: a 64-character token and a
		// numeric timestamp.
		assertEquals("500", answer.getString("userType"));
		assertEquals(64, answer.getString("token").length());
		assertTrue(answer.getString("timestamp").matches("\\d+"));
	}

	@Test
	public void refusedCheckShowsTheServersMessageAndCallsNoLua() throws Exception {
		// An empty token makes the server refuse the check. The refusal's message becomes a toast,
		// and Lua gets nothing.
		login(12, "");
		waitFor("the refusal toast", new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.getTextOfLatestToast() != null;
			}
		});
		assertEquals("login check refused: no sign", ShadowToast.getTextOfLatestToast());
		assertTrue(luaCalls(12).isEmpty());
	}

	@Test
	public void switchAccountAfterLoginCallsTheLuaLogout() throws Exception {
		ZalriLinSDKHelper.setLogoutCallback(21);
		loginAndWait(13);
		// Switching accounts while signed in calls logout callback 21 once, not the function
		// passed to switchAccount.
		ZalriLinSDKHelper.switchAccount(22);
		assertEquals(1, luaCalls(21).size());
		assertTrue(luaCalls(22).isEmpty());
	}

	@Test
	public void logoutAskedByTheGameCallsNoLua() throws Exception {
		ZalriLinSDKHelper.setLogoutCallback(31);
		loginAndWait(14);
		// An sdkLogout asked for by the game makes the following gameLogout silent; only the
		// logout after that one reaches Lua.
		ZalriLinSDKHelper.sdkLogout();
		ZalriLinSDKHelper.gameLogout();
		assertTrue(luaCalls(31).isEmpty());
		// The next logout is the player's own again.
		ZalriLinSDKHelper.gameLogout();
		assertEquals(1, luaCalls(31).size());
	}
}
