// Stand-in for the Yuntongxun (容联) IM/VoIP SDK (com.yuntongxun.ecsdk): kinds of call (DIRECT =
// the service rings the callee's phone).
package com.yuntongxun.ecsdk;

public class ECVoIPCallManager {

	public enum CallType {
		VOICE, VIDEO, DIRECT
	}
}
