/*
 * Writes billing messages to the Android log under the tag Billing. trace appends the argument
 * array, e.g. trace("x", "a", null) logs "x [a, null]".
 */
package com.norratro.purchase.billing;

import android.util.Log;

import java.util.Arrays;

final class BillingLog {
	private static final String TAG = "Billing";

	static void debug(String msg) {
		Log.d(TAG, msg);
	}

	static void warn(String msg) {
		Log.w(TAG, msg);
	}

	static void error(String msg) {
		Log.e(TAG, msg);
	}

	static void trace(String msg, Object... args) {
		Log.v(TAG, msg + " " + Arrays.toString(args));
	}
}
