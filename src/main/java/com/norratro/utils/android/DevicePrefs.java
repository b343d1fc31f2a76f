/*
 * Keeps per-device strings in the private SharedPreferences file "device". getString gives an
 * empty string for an unset key, and putString writes through apply, so the disk write happens
 * asynchronously.
 */
package com.norratro.utils.android;

import android.content.Context;
import android.content.SharedPreferences;

/** 端末の情報を保存するクラス */
public final class DevicePrefs {

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("device", Context.MODE_PRIVATE);
	}

	public static String getString(Context context, String key) {
		return prefs(context).getString(key, "");
	}

	public static void putString(Context context, String key, String value) {
		prefs(context).edit().putString(key, value).apply();
	}
}
