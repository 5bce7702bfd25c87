/*
 * The game's main activity. Each lifecycle, result and focus callback first runs the Activity
 * superclass method. It then passes the same arguments to the static ZalriLinSDKHelper, so the
 * helper sees the activity's events in the order Android delivers them.
 */
package com.kingdoms.gameofthrones;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.meldelia.sdk.ZalriLinSDKHelper;

public class AppActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initSDK is handed this activity before any callback is forwarded, onCreate included.
		ZalriLinSDKHelper.initSDK(this);
		ZalriLinSDKHelper.onCreate(savedInstanceState);
	}

	@Override
	protected void onStart() {
		super.onStart();
		ZalriLinSDKHelper.onStart();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		ZalriLinSDKHelper.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		ZalriLinSDKHelper.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		ZalriLinSDKHelper.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		ZalriLinSDKHelper.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ZalriLinSDKHelper.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		ZalriLinSDKHelper.onNewIntent(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Without this forwarding, the results of the login and purchase screens would not reach
		// the helper. LoginTest and PurchaseTest drive both of them through this method.
		ZalriLinSDKHelper.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		ZalriLinSDKHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		ZalriLinSDKHelper.onWindowFocusChanged(hasFocus);
	}
}
