// Stand-in for the Yuntongxun (容联) UI kit (com.yuntongxun.kitsdk): entry to its chat and call
// managers.
package com.yuntongxun.kitsdk;

import android.content.Context;

import com.yuntongxun.ecsdk.ECDevice;

public class ECDeviceKit {

	private static IMKitManager imKitManager = new IMKitManager();
	private static VoIPKitManager voipKitManager = new VoIPKitManager();

	/** Logs this device in to the IM/VoIP service as the given account. */
	public static void init(String userId, Context context) {
		ECDevice.loginUser = userId;
	}

	public static IMKitManager getIMKitManager() {
		return imKitManager;
	}

	public static VoIPKitManager getVoipKitManager() {
		return voipKitManager;
	}
}
