/*
 * Verifies an SDK login with the game server. logincheck posts the login data as a form and shows
 * a progress dialog while the request runs. It reports the outcome to the listener on the UI
 * thread.
 */
package com.meldelia.helper;

import android.app.Activity;
import android.app.ProgressDialog;
import android.util.Log;

import com.meldelia.utils.HttpHelper;
import com.tencent.bugly.crashreport.BuglyLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ZalriLinSDKHelperBase {
	private static final String TAG = "youaisdk";
	/**
	 * Public, so callers can set the dialog's title and message before logincheck; both are empty
	 * by default.
	 */
	public static String sLoadTipTitle = "";
	public static String sLoadTip = "";

	public interface LoginCheckListner {
		void onFinish(String openId, String serverSign, int userType, String timestamp);

		void onFailed(String Msg);
	}

	/**
	 * 登录验证：把SDK登录结果发给游戏服务器验证，验证期间显示加载提示，结果在UI线程回调
	 */
	public static void logincheck(final Activity activity, final String loginUrl, final String openId, final String sign,
			final String appType, final String serverChannelId, final int userType, final String ver,
			final LoginCheckListner listner) {
		// Created on the calling thread before the request starts; both outcomes below dismiss it
		// on the UI thread.
		final ProgressDialog dialog = ProgressDialog.show(activity, sLoadTipTitle, sLoadTip);
		final Map<String, String> params = new HashMap<String, String>();
		params.put("openId", openId);
		params.put("sign", sign);
		params.put("appType", appType);
		params.put("channelId", serverChannelId);
		params.put("userType", String.valueOf(userType));
		params.put("ver", ver);
		new Thread(new Runnable() {
			public void run() {
				String msg;
				try {
					final JSONObject answer = new JSONObject(new HttpHelper().doPost(loginUrl, params));
					// Only ret 0 counts as success, and a missing ret reads as -1, which fails.
					// The server's token is passed on as serverSign, and a missing userType keeps
					// the value that was sent.
					if (answer.optInt("ret", -1) == 0) {
						activity.runOnUiThread(new Runnable() {
							public void run() {
								dialog.dismiss();
								listner.onFinish(answer.optString("openId"), answer.optString("token"),
										answer.optInt("userType", userType), answer.optString("timestamp"));
							}
						});
						return;
					}
					// A refusal reports the server's msg, or an empty string if it is absent. Any
					// exception, from the network or from parsing an answer that is not JSON,
					// reports its own text instead and is logged to Logcat and Bugly.
					msg = answer.optString("msg");
				} catch (Exception e) {
					Log.d(TAG, "logincheck error " + e);
					BuglyLog.d("Android_Layer", "logincheck error " + e);
					msg = e.toString();
				}
				final String failMsg = msg;
				activity.runOnUiThread(new Runnable() {
					public void run() {
						dialog.dismiss();
						listner.onFailed(failMsg);
					}
				});
			}
		}).start();
	}
}
