/*
 * Static helpers that store the signed-in user's profile values and notification switches in
 * SharedPreferences, plus two flags held only in memory. Profile data (cookie, name, base id,
 * doctor id, head picture, fan count and served count) lives in the private "USER_INFO" file,
 * while the five push switches live in "NEED_PUSH". Because of this split, cleanUserInfoCookie
 * wipes the profile but leaves the switches. Each preference write uses commit, which writes
 * synchronously and returns a success flag that these methods discard. Each preference read falls
 * back to a fixed default when the key is absent.
 */
package com.belnetro.shangpinhealth.user.activity.sign;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class AccountInfo {
	/**
	 * Name of the preferences file that holds the profile keys below.
	 */
	private static final String USER_INFO = "USER_INFO"; // 用户信息
    /**
     * A separate preferences file holds the push switches, so clearing USER_INFO leaves them
     * intact.
     */
    private static final String NEED_PUSH = "NEED_PUSH"; // 是否需要推送信息
	private static final String USER_HEAD_PIC = "USER_HEAD_PIC";// 用户头像
	private static final String USER_NAME = "USER_NAME"; // 用户名
	private static final String USER_COOKIE = "USER_COOKIE"; // 用户的cookie
	private static final String BASE_ID = "BASE_ID";// 用户的基础ID
	private static final String VOLUNTEER_BASIS_PUSH = "VOLUNTEER_BASIS_PUSH";//推送开关
	private static final String APPOINTMENT_PUSH = "APPOINTMENT_PUSH";//预约相关通知推送开关
	private static final String VIDEO_CONSULTING_PUSH = "VIDEO_CONSULTING_PUSH";//视频问诊相关通知推送开关
	private static final String PHONE_ADVISORY_PUSH = "PHONE_ADVISORY_PUSH";//电话问诊相关通知推送开关
	private static final String PHOTO_ADVISORY_PUSH = "PHOTO_ADVISORY_PUSH";//图文问诊相关通知推送开关
	private static final String DOC_ID = "DOC_ID";
    /**
     * A public flag held only in memory: it is false again after a process restart, and nothing in
     * this class sets it.
     */
    public static boolean isLoginRongLian = false;//登录融联标签
	private static final String USER_FANS = "USER_FANS";//医生粉丝数
	private static final String USER_SERVER_COUNT = "USER_SERVER_COUNT";//服务人数
	public static void saveUserInfoCookie(Context ctx, String cookie) {
		SharedPreferences sp = ctx.getSharedPreferences(USER_INFO,ctx.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(USER_COOKIE, cookie);
		editor.commit();
	}

	/**
	 * Returns an empty string when no cookie has been saved.
	 */
	public static String getUesrInfoCookie(Context ctx) {
		SharedPreferences sp = ctx.getSharedPreferences(USER_INFO,
				ctx.MODE_PRIVATE);
		return sp.getString(USER_COOKIE, "");
	}

	public static void saveUserFans(Context ctx, String fans) {
		SharedPreferences sp = ctx.getSharedPreferences(USER_INFO,
				ctx.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(USER_FANS, fans);
		editor.commit();
	}

	/**
	 * Counts are stored as strings, and an unset value reads as "0"; getUserServerCount behaves
	 * the same way.
	 */
	public static String getUserFans(Context ctx) {
		SharedPreferences sp = ctx.getSharedPreferences(USER_INFO,
				ctx.MODE_PRIVATE);
		return sp.getString(USER_FANS, "0");
	}
	public static void saveUserServerCount(Context ctx, String counts) {
		SharedPreferences sp = ctx.getSharedPreferences(USER_INFO,
				ctx.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(USER_SERVER_COUNT, counts);
		editor.commit();
	}

	public static String getUserServerCount(Context ctx) {
		SharedPreferences sp = ctx.getSharedPreferences(USER_INFO,
				ctx.MODE_PRIVATE);
		return sp.getString(USER_SERVER_COUNT, "0");
	}
	/**
	 * clear() removes every key in USER_INFO, including the name, ids, head picture and counts,
	 * not only the cookie; the NEED_PUSH switches are untouched.
	 */
	public static void cleanUserInfoCookie(Context ctx) {
		SharedPreferences sp = ctx.getSharedPreferences(USER_INFO,ctx.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.clear();
		editor.commit();
	}

	/**
	 * Held only in memory and changed only through savePriceDoctor, so it is false after a process
	 * restart until that method runs again.
	 */
	public static boolean isDoc;
	/**
	 * Maps role 1 to true and any other role, for example 0 or 2, to false, then stores the result
	 * in isDoc and returns it.
	 */
	public static boolean savePriceDoctor(int role) {
		if (role == 1) {
			isDoc = true;
		} else {
			isDoc = false;
		}
		return isDoc;
	}

	public static void setUserName(Context ctx, String userName) {
		SharedPreferences sp = ctx.getSharedPreferences(USER_INFO,
				ctx.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(USER_NAME, userName);
		editor.commit();
	}

	public static String getUserName(Context ctx) {
		SharedPreferences sp = ctx.getSharedPreferences(USER_INFO,
				ctx.MODE_PRIVATE);
		return sp.getString(USER_NAME, "");
	}

	/**
	 * Returns 14 when no doctor id has been stored. The id is kept as an int, unlike BASE_ID,
	 * which is a string.
	 */
	public static int getDocId(Context ctx) {
		SharedPreferences sp = ctx.getSharedPreferences(USER_INFO,
				ctx.MODE_PRIVATE);
		return sp.getInt(DOC_ID, 14);
	}

	public static void setDocId(Context ctx, int docId) {
		SharedPreferences sp = ctx.getSharedPreferences(USER_INFO,
				ctx.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt(DOC_ID, docId);
		editor.commit();
	}

	/**
	 * Returns "206" when no base id has been stored. The file and key differ from the "baseId"
	 * that PasswordSettingActivity reads from the "user" preferences, so a value saved here is not
	 * seen there.
	 */
	public static String getbaseId(Context ctx) {
		SharedPreferences sp = ctx.getSharedPreferences(USER_INFO,
				ctx.MODE_PRIVATE);
		return sp.getString(BASE_ID, "206");
	}

	public static void setbseId(Context ctx, String BaseId) {
		SharedPreferences sp = ctx.getSharedPreferences(USER_INFO,
				ctx.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(BASE_ID, BaseId);
		editor.commit();
	}

	public static String getUserHeadPic(Context ctx) {
		SharedPreferences sp = ctx.getSharedPreferences(USER_INFO, ctx.MODE_PRIVATE);
		return sp.getString(USER_HEAD_PIC, "");
	}

	public static void setUserHeadPic(Context ctx, String pic) {
		SharedPreferences sp = ctx.getSharedPreferences(USER_INFO, ctx.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(USER_HEAD_PIC, pic);
		editor.commit();
	}
	/**
	 * Every push switch defaults to true, so each notification type counts as on until it is
	 * explicitly set to false.
	 */
	public static boolean getPhotodvisoryAPush(Context ctx) {
		SharedPreferences sp = ctx.getSharedPreferences(NEED_PUSH, ctx.MODE_PRIVATE);
		return sp.getBoolean(PHOTO_ADVISORY_PUSH, true);
	}

	public static void setPhotoAdvisoryPush(Context ctx, boolean pic) {
		SharedPreferences sp = ctx.getSharedPreferences(NEED_PUSH, ctx.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean(PHOTO_ADVISORY_PUSH, pic);
		editor.commit();
	}
	public static boolean getPhoneAdvisoryAPush(Context ctx) {
		SharedPreferences sp = ctx.getSharedPreferences(NEED_PUSH, ctx.MODE_PRIVATE);
		return sp.getBoolean(PHONE_ADVISORY_PUSH, true);
	}

	public static void setPhoneAdvisoryPush(Context ctx, boolean pic) {
		SharedPreferences sp = ctx.getSharedPreferences(NEED_PUSH, ctx.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean(PHONE_ADVISORY_PUSH, pic);
		editor.commit();
	}
	public static boolean getVideoConsultingPush(Context ctx) {
		SharedPreferences sp = ctx.getSharedPreferences(NEED_PUSH, ctx.MODE_PRIVATE);
		return sp.getBoolean(VIDEO_CONSULTING_PUSH, true);
	}

	public static void setVideoConsultingPush(Context ctx, boolean pic) {
		SharedPreferences sp = ctx.getSharedPreferences(NEED_PUSH, ctx.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean(VIDEO_CONSULTING_PUSH, pic);
		editor.commit();
	}
	public static boolean getAppointmentPush(Context ctx) {
		SharedPreferences sp = ctx.getSharedPreferences(NEED_PUSH, ctx.MODE_PRIVATE);
		return sp.getBoolean(APPOINTMENT_PUSH, true);
	}

	public static void setAppointmentPush(Context ctx, boolean pic) {
		SharedPreferences sp = ctx.getSharedPreferences(NEED_PUSH, ctx.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean(APPOINTMENT_PUSH, pic);
		editor.commit();
	}
	public static boolean getVolunteerBasisPush(Context ctx) {
		SharedPreferences sp = ctx.getSharedPreferences(NEED_PUSH, ctx.MODE_PRIVATE);
		return sp.getBoolean(VOLUNTEER_BASIS_PUSH, true);
	}

	public static void setVolunteerBasisPush(Context ctx, boolean pic) {
		SharedPreferences sp = ctx.getSharedPreferences(NEED_PUSH, ctx.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean(VOLUNTEER_BASIS_PUSH, pic);
		editor.commit();
	}
	/**
	 * 判断网络连接状态
	 */
	public static boolean isConnected(Context context) {
		// Returns false for a null context or when there is no active network; otherwise it
		// returns the active network's isAvailable result.
		ConnectivityManager mConnectivityManager = null;
		NetworkInfo mNetworkInfo = null;
		if (context != null) {
			mConnectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
			if (mNetworkInfo != null) {
				return mNetworkInfo.isAvailable();
			}
		}
		return false;
	}
}
