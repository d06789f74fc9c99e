/*
 * Callbacks for third-party login: a token with a data map, or a UserInfo.
 */
package com.belnetro.shangpinhealth.user.activity.sign.thirdlogin;

import java.util.HashMap;

public interface OnLoginListener
{
    public boolean onLogin(String accessToken, HashMap<String, Object> obj);
    public boolean onRegister(UserInfo userInfo);
}
