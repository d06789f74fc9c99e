// Stand-in for the Yuntongxun (容联) IM/VoIP SDK (com.yuntongxun.ecsdk): whether a user is online.
package com.yuntongxun.ecsdk;

public class ECUserState {

	private String userId;
	private boolean online;

	public ECUserState(String userId, boolean online) {
		this.userId = userId;
		this.online = online;
	}

	public String getUserId() {
		return userId;
	}

	public boolean isOnline() {
		return online;
	}
}
