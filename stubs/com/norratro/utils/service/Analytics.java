/*
 * Stand-in for the analytics service, which can't be had here:
 * each call writes a log line (tag Analytics) in place of sending.
 */
package com.norratro.utils.service;

import android.util.Log;

public final class Analytics {

	public static void startSession(String key) {
		Log.i("Analytics", "startSession " + key);
	}

	public static void logEvent(String event) {
		Log.i("Analytics", "logEvent " + event);
	}
}
