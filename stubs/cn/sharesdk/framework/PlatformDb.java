// Stand-in for ShareSDK (cn.sharesdk): the signed-in account of a platform (user id, token,
// gender); empty until the platform is authorized.
package cn.sharesdk.framework;

public class PlatformDb {

	private String userId;
	private String token;
	private String userGender;

	public String getUserId() {
		return userId;
	}

	public String getToken() {
		return token;
	}

	public String getUserGender() {
		return userGender;
	}

	void setAccount(String userId, String token) {
		this.userId = userId;
		this.token = token;
	}

	void clear() {
		userId = null;
		token = null;
		userGender = null;
	}
}
