// Stand-in for the Yuntongxun (容联) IM/VoIP SDK (com.yuntongxun.ecsdk): the caller's name and
// phone number shown to the one called.
package com.yuntongxun.ecsdk;

public class VoIPCallUserInfo {

	private String nickName;
	private String phoneNumber;

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getNickName() {
		return nickName;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}
}
