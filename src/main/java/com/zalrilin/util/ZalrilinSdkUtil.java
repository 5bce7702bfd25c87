/*
 * Reports whether the package manager knows a given package name.
 */
package com.zalrilin.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class ZalrilinSdkUtil {
	/**
	 * 判断应用是否安装
	 */
	public static boolean isInstalledPackage(Context con, String packageName){
		boolean isInstalledPackage = true;
		// A null or empty name returns false without querying.
		if(packageName != null && packageName.length() >= 1){
			try{
				// The flag also matches packages uninstalled with data kept, and only
				// NameNotFoundException yields false.
				con.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES); 
			}catch(PackageManager.NameNotFoundException e){
				isInstalledPackage = false;
			}
		}else{
			isInstalledPackage = false;
		}
		return isInstalledPackage;
	}
}
