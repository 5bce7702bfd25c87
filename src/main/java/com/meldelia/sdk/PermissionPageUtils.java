/*
 * Opens the system settings screen for this app and checks single permissions.
 */
package com.meldelia.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

/**
 * 权限设置页：打开本应用的系统设置页面，检查权限是否已授予
 */
public class PermissionPageUtils {
	private final Activity mActivity;

	public PermissionPageUtils(Activity activity) {
		mActivity = activity;
	}

	public void jumpPermissionPage() {
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		// The data URI is package: followed by this app's package name, which makes the settings
		// screen show this app, as PermissionsTest checks.
		intent.setData(Uri.fromParts("package", mActivity.getPackageName(), null));
		mActivity.startActivity(intent);
	}

	public static boolean selfPermissionGranted(String permission, Context context) {
		// Context.checkSelfPermission exists from API 23; any result other than PERMISSION_GRANTED
		// gives false.
		return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
	}
}
