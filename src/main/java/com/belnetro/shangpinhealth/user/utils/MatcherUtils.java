package com.belnetro.shangpinhealth.user.utils;

public class MatcherUtils {

	/** An 11-digit mainland mobile number, e.g. 13812345678. */
	public static boolean phoneVerification(String phone) {
		return phone.matches("^1[345789]\\d{9}$");
	}

	/** Only Chinese characters, at least one. */
	public static boolean ChineseVerification(String str) {
		return str.matches("^[\\u4e00-\\u9fa5]+$");
	}

	/** An ID card number: 15 digits, 18 digits, or 17 digits followed by X or x. */
	public static boolean idCrad(String idCard) {
		return idCard.matches("^(\\d{15}|\\d{18}|\\d{17}[Xx])$");
	}
}
