/*
 * Each call opens the named private preferences file through the context and then reads or writes
 * one key. The writers commit synchronously, so a value is on disk when the call returns, and
 * clearSP empties the whole named file.
 */
package com.belnetro.shangpinhealth.user.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences by file name. Missing values read as "", 0 or false.
 */
public class SPUtil2 {

	/**
	 * MODE_PRIVATE limits the file to this app; the same name always refers to the same file.
	 */
	private static SharedPreferences getSP(String spName, Context context) {
		return context.getSharedPreferences(spName, Context.MODE_PRIVATE);
	}

	public static String getSPString(String spName, Context context, String key) {
		return getSP(spName, context).getString(key, "");
	}

	public static void setSPString(String spName, Context context, String key, String value) {
		// commit writes before returning, so a read right after this call sees the new value.
		getSP(spName, context).edit().putString(key, value).commit();
	}

	public static int getSPInt(String spName, Context context, String key) {
		return getSP(spName, context).getInt(key, 0);
	}

	public static void setSPInt(String spName, Context context, String key, int value) {
		getSP(spName, context).edit().putInt(key, value).commit();
	}

	public static boolean getSPBoolean(String spName, Context context, String key) {
		return getSP(spName, context).getBoolean(key, false);
	}

	public static void setSPBoolean(String spName, Context context, String key, boolean value) {
		getSP(spName, context).edit().putBoolean(key, value).commit();
	}

	public static void clearSP(String spName, Context context) {
		// Removes every key in the named file, including keys written by other code.
		getSP(spName, context).edit().clear().commit();
	}
}
