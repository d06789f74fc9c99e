package com.belnetro.shangpinhealth.user.utils;

import android.util.Log;

/**
 * Log wrapper; DEBUG switches all app logging off at once.
 */
public class MLog {
	private static final boolean DEBUG = true;

	public static void i(String tag, String msg) {
		if (DEBUG) {
			Log.i(tag, String.valueOf(msg));
		}
	}

	public static void d(String tag, String msg) {
		if (DEBUG) {
			Log.d(tag, String.valueOf(msg));
		}
	}
}
