/*
 * Reads the app's manifest meta-data and offers typed lookups on it. Every public method goes
 * through getMetaData, which returns an empty Bundle when the package lookup fails or there is no
 * meta-data, so lookups fall back to null or the given default instead of throwing.
 */
package com.drametor.mwsdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class BundleUtils {

	private static Bundle getMetaData(Context context) {
		try {
			PackageManager pm = context.getPackageManager();
			ApplicationInfo appInfo = pm.getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			if (appInfo != null && appInfo.metaData != null) {
				return appInfo.metaData;
			}
		} catch (PackageManager.NameNotFoundException ignored) {
		}
		// Returning an empty Bundle rather than null lets each caller chain getString or getInt
		// directly.
		return new Bundle();
	}

	//判断是否打开日志
	public static boolean isLog(Activity activity) {
		String openLog = getMetaData(activity).getString("openLog");
		return "youwang666888".equals(openLog);
	}

	/**
	 * The SDK type from the meta-data ywxs_sdk_type (17 and 18 are TapTap types); 0 when unset.
	 */
	public static int getSDKType(Context context) {
		return getMetaData(context).getInt("ywxs_sdk_type", 0);
	}

	public static boolean getMetaBoolValue(Context context, String key, boolean defaultValue) {
		return getMetaData(context).getBoolean(key, defaultValue);
	}

}
