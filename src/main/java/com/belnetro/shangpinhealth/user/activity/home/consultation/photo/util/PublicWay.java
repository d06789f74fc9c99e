/*
 * Holds two static, app-wide values that any code can read and change: a mutable list of Activity
 * objects and an int starting at 9.
 */
package com.belnetro.shangpinhealth.user.activity.home.consultation.photo.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class PublicWay {
	public static List<Activity> activityList = new ArrayList<Activity>();

	public static int num = 9;
}
