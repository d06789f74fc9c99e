// Stand-in for the Yuntongxun (容联) IM/VoIP SDK (com.yuntongxun.ecsdk): the outcome of a request
// (200 = success).
package com.yuntongxun.ecsdk;

public class ECError {

	public final int errorCode;
	public final String errorMsg;

	public ECError(int errorCode, String errorMsg) {
		this.errorCode = errorCode;
		this.errorMsg = errorMsg;
	}
}
