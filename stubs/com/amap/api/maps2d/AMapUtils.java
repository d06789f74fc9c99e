// Stand-in for the AMap 2D map SDK (com.amap.api.maps2d): the great-circle distance between two
// points, and handing navigation to the AMap app (AMapException when it is not installed).
package com.amap.api.maps2d;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.NaviPara;

public class AMapUtils {

	private static final String AMAP_PACKAGE = "com.autonavi.minimap";
	private static final double EARTH_RADIUS = 6371000;

	/**
	 * Distance in metres along the earth's surface (haversine formula).
	 */
	public static float calculateLineDistance(LatLng start, LatLng end) {
		double lat1 = Math.toRadians(start.latitude);
		double lat2 = Math.toRadians(end.latitude);
		double dLat = lat2 - lat1;
		double dLng = Math.toRadians(end.longitude - start.longitude);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return (float) (2 * EARTH_RADIUS * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)));
	}

	public static void openAMapNavi(NaviPara para, Context context) throws AMapException {
		try {
			context.getPackageManager().getPackageInfo(AMAP_PACKAGE, 0);
		} catch (PackageManager.NameNotFoundException e) {
			throw new AMapException("未安装高德地图");
		}
		LatLng target = para.getTargetPoint();
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("androidamap://navi?sourceApplication="
				+ context.getPackageName() + "&lat=" + target.latitude + "&lon=" + target.longitude
				+ "&dev=0&style=" + para.getNaviStyle()));
		intent.setPackage(AMAP_PACKAGE);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * Opens the app store page of the AMap app.
	 */
	public static void getLatestAMapApp(Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + AMAP_PACKAGE));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
