/*
 * Wrappers over android.util.Log with one fixed tag. printException uses the throwable's string
 * form as the message and also logs its stack trace.
 */
package com.norratro.utils.android;

import android.util.Log;

public final class AppLog {
	private static final String TAG = "norratro";

	public static void debug(String msg) {
		Log.d(TAG, msg);
	}

	public static void info(String msg) {
		Log.i(TAG, msg);
	}

	public static void error(String msg) {
		Log.e(TAG, msg);
	}

	public static void errorWithException(String msg, Throwable e) {
		Log.e(TAG, msg, e);
	}

	public static void printException(Throwable e) {
		Log.e(TAG, String.valueOf(e), e);
	}
}
