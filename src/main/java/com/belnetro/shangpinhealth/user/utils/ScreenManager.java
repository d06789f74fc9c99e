package com.belnetro.shangpinhealth.user.utils;

import android.app.Activity;

import java.util.Stack;

/**
 * Stack of the live activities: BaseActivity pushes itself in onCreate and pops in onDestroy.
 */
public class ScreenManager {
	private static ScreenManager instance;
	private Stack<Activity> activityStack = new Stack<Activity>();

	private ScreenManager() {
	}

	public static ScreenManager getScreenManager() {
		if (instance == null) {
			instance = new ScreenManager();
		}
		return instance;
	}

	public void pushActivity(Activity activity) {
		activityStack.add(activity);
	}

	public void popActivity(Activity activity) {
		activityStack.remove(activity);
	}
}
