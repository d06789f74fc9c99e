// Stand-in for the Yuntongxun (容联) UI kit (com.yuntongxun.kitsdk): entry to its chat and call
// managers.
package com.yuntongxun.kitsdk;

public class ECDeviceKit {

	private static IMKitManager imKitManager = new IMKitManager();
	private static VoIPKitManager voipKitManager = new VoIPKitManager();

	public static IMKitManager getIMKitManager() {
		return imKitManager;
	}

	public static VoIPKitManager getVoipKitManager() {
		return voipKitManager;
	}
}
