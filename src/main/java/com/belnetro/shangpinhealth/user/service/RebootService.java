package com.belnetro.shangpinhealth.user.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started by ShangPinApplication.restartApp just before the old process exits: opens the app
 * again from its launcher entry and stops itself.
 */
public class RebootService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Intent launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
		if (launch != null) {
			launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(launch);
		}
		stopSelf(startId);
		return START_NOT_STICKY;
	}
}
