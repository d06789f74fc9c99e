package com.belnetro.shangpinhealth.user.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class Tools {

	/**
	 * null, "" and the text "null" (a JSON null read with optString) all count as empty.
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0 || "null".equals(str);
	}

	/**
	 * Money text with two decimals, e.g. "12.5" gives "12.50"; empty text gives "0.00". No
	 * grouping, so the result can be parsed again.
	 */
	public static String formatMoney(String money) {
		if (isEmpty(money)) {
			return "0.00";
		}
		try {
			return new DecimalFormat("0.00").format(Double.parseDouble(money.trim()));
		} catch (NumberFormatException e) {
			return money;
		}
	}

	/**
	 * A typed price, or 0 when the text is not a number, so that the caller's check for a
	 * positive amount refuses it.
	 */
	public static double parsePrice(String text) {
		try {
			return Double.valueOf(text);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * The activity's own content view (the root of its setContentView layout).
	 */
	public static View getRootView(Activity context) {
		return ((ViewGroup) context.findViewById(android.R.id.content)).getChildAt(0);
	}

	public static DisplayMetrics getDM(Activity context) {
		DisplayMetrics dm = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm;
	}

	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * Opens the system network settings.
	 */
	public static void toSystemSetting(Activity activity) {
		activity.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
	}

	/** yyyy-MM-dd HH:mm */
	public static SimpleDateFormat getFormat() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm");
	}

	/** yyyy-MM-dd */
	public static SimpleDateFormat getFormat1() {
		return new SimpleDateFormat("yyyy-MM-dd");
	}

	/** yyyy-MM-dd HH:mm:ss */
	public static SimpleDateFormat getFormat3() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	}

	/** HH:mm */
	public static SimpleDateFormat getFormatTime() {
		return new SimpleDateFormat("HH:mm");
	}

	/**
	 * The date the given number of days after d.
	 */
	public static Date getDateAfter(Date d, int day) {
		Calendar now = Calendar.getInstance();
		now.setTime(d);
		now.add(Calendar.DAY_OF_MONTH, day);
		return now.getTime();
	}

	/**
	 * "周日" to "周六".
	 */
	public static String getWeekOfDate(Date date) {
		String[] weekDays = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		return weekDays[cal.get(Calendar.DAY_OF_WEEK) - 1];
	}

	/**
	 * True when the text is not empty and every character is a Chinese character.
	 */
	public static boolean isChinese(String str) {
		return str.matches("[\\u4e00-\\u9fa5]+");
	}

	/**
	 * Crops the bitmap to a centred circle.
	 */
	public static Bitmap toRoundBitmap(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int size = Math.min(width, height);
		int left = (width - size) / 2;
		int top = (height - size) / 2;
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Rect src = new Rect(left, top, left + size, top + size);
		Rect dst = new Rect(0, 0, size, size);
		canvas.drawARGB(0, 0, 0, 0);
		canvas.drawOval(new RectF(dst), paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, src, dst, paint);
		return output;
	}

	public static String getAppVersionName(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * The app's versionCode, compared with the server's latest version.
	 */
	public static int getAppVersionNameCodeEX(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return 0;
		}
	}
}
