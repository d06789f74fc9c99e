// Stand-in for the Yuntongxun (容联) UI kit (com.yuntongxun.kitsdk): holds the application
// context the kit starts its screens with.
package com.yuntongxun.kitsdk.core;

import android.content.Context;

public class CCPAppManager {

	private static Context context;

	public static void setContext(Context ctx) {
		context = ctx;
	}

	public static Context getContext() {
		return context;
	}
}
