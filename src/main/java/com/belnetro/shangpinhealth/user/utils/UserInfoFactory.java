/*
 * Loads and stores the current UserInfo through one shared ShareSave under the fixed key
 * "userInfo", so both calls target the same saved entry. Any failure from ShareSave reaches the
 * caller as an exception.
 */
package com.belnetro.shangpinhealth.user.utils;

import android.content.Context;

import com.belnetro.shangpinhealth.user.bean.UserInfo;

public class UserInfoFactory {
	public static ShareSave<UserInfo> shareSave = new ShareSave<UserInfo>();

	public static UserInfo getLocalUserInfo(Context context) throws Exception {
		return shareSave.getLocalObject(context, "userInfo");
	}

	public static void setLocalUserInfo(Context c, UserInfo userInfo)
			throws Exception {
		shareSave.setLocalObject(c, userInfo, "userInfo");
	}
}
