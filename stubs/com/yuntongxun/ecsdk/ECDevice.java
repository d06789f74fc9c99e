// Stand-in for the Yuntongxun (容联) IM/VoIP SDK (com.yuntongxun.ecsdk): the device's link to the
// IM/VoIP service. Answers come on the main thread. Until this device has logged in
// (ECDeviceKit.init) a user's state can't be read (null state); after it, every user is online.
package com.yuntongxun.ecsdk;

import android.os.Handler;
import android.os.Looper;

public class ECDevice {

	public interface OnLogoutListener {
		void onLogout();
	}

	public interface OnGetUserStateListener {
		void onGetUserState(ECError error, ECUserState state);
	}

	private static ECVoIPSetupManager voipSetupManager = new ECVoIPSetupManager();

	/** The IM account this device is logged in as, or null. */
	public static String loginUser;

	public static void logout(final OnLogoutListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				loginUser = null;
				listener.onLogout();
			}
		});
	}

	public static void getUserState(final String userId, final OnGetUserStateListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (loginUser == null) {
					listener.onGetUserState(new ECError(171139, "not logged in"), null);
				} else {
					listener.onGetUserState(new ECError(200, ""), new ECUserState(userId, true));
				}
			}
		});
	}

	public static ECVoIPSetupManager getECVoIPSetupManager() {
		return voipSetupManager;
	}
}
