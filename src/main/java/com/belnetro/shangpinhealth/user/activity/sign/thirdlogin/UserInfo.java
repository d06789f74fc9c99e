package com.belnetro.shangpinhealth.user.activity.sign.thirdlogin;

/**
 * The user handed to OnLoginListener.onRegister after a third-party sign-in. No caller reads or
 * fills it yet, so it has no fields.
 */
public class UserInfo {
}
