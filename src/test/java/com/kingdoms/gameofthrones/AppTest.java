package com.kingdoms.gameofthrones;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Starts the app as the game does, and reads what Lua received from the Lua bridge stand-in's log. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	static AppActivity start() {
		// setup() runs create, start and resume, so the helper is initialised as on a real launch.
		return Robolectric.buildActivity(AppActivity.class).setup().get();
	}

	/** The strings that the Lua function was called with, in order. */
	static List<String> luaCalls(int function) {
		List<String> calls = new ArrayList<String>();
		// The bridge logs each call as "call <id> <string>". For function 11, "call 11 {...}"
		// yields "{...}".
		String prefix = "call " + function + " ";
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Cocos2dxLuaJavaBridge.TAG)) {
			if (item.msg.startsWith(prefix)) {
				calls.add(item.msg.substring(prefix.length()));
			}
		}
		return calls;
	}

	static boolean released(int function) {
		return logged(Cocos2dxLuaJavaBridge.TAG, "release " + function);
	}

	static boolean logged(String tag, String message) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			if (item.msg.equals(message)) {
				return true;
			}
		}
		return false;
	}

	/** Runs the main looper until the condition holds: the jobs answer from their own threads. */
	static void waitFor(String what, Callable<Boolean> condition) throws Exception {
		// 500 rounds of 20 ms give about ten seconds before failing.
		for (int i = 0; i < 500; i++) {
			// Idling runs what the workers posted to the main looper, such as runOnUiThread or
			// Handler callbacks.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		fail("timed out waiting for " + what);
	}
}
