package com.belnetro.shangpinhealth.user.bean;

import java.io.Serializable;

/**
 * The logged-in user as the login and home calls return it (Gson, "result"): user holds the
 * patient record, baseUser the account behind it with the session token.
 */
public class UserInfo implements Serializable {
	private User user;
	private BaseUser baseUser;

	public User getUser() {
		return user;
	}

	public BaseUser getBaseUser() {
		return baseUser;
	}

	/**
	 * The account part ("baseUser" in the reply). tokenId is the session token sent with later
	 * calls.
	 */
	public static class BaseUser implements Serializable {
		private int baseId;
		private String tokenId;
		private String mobile;
		private String actualName;

		public int getBaseId() {
			return baseId;
		}

		public String getTokenId() {
			return tokenId;
		}

		public String getMobile() {
			return mobile;
		}

		public String getActualName() {
			return actualName;
		}
	}
}
