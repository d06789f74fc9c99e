// Stand-in for the Yuntongxun (容联) IM/VoIP SDK (com.yuntongxun.ecsdk): call settings; keeps the
// caller info sent with the next calls.
package com.yuntongxun.ecsdk;

public class ECVoIPSetupManager {

	private VoIPCallUserInfo callUserInfo;

	public void setVoIPCallUserInfo(VoIPCallUserInfo info) {
		callUserInfo = info;
	}

	public VoIPCallUserInfo getVoIPCallUserInfo() {
		return callUserInfo;
	}
}
