// Stand-in for the AMap location SDK (com.amap.api.location): the device's position. On
// startLocation it reports one AMapLocation to the listener, on the main thread, read from the
// system properties standin.latitude and standin.longitude (and standin.city as city and
// address); errorCode is 0 when both are set and 12 (no fix) when they are not.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {

	private static final int ERROR_NO_FIX = 12;

	private Context context;
	private AMapLocationListener listener;
	private AMapLocationClientOption option;
	private Handler handler = new Handler(Looper.getMainLooper());

	private Runnable report = new Runnable() {
		@Override
		public void run() {
			if (listener != null) {
				listener.onLocationChanged(readLocation());
			}
		}
	};

	public AMapLocationClient(Context context) {
		this.context = context;
	}

	public void setLocationListener(AMapLocationListener listener) {
		this.listener = listener;
	}

	public void setLocationOption(AMapLocationClientOption option) {
		this.option = option;
	}

	public void startLocation() {
		handler.removeCallbacks(report);
		handler.post(report);
	}

	public void stopLocation() {
		handler.removeCallbacks(report);
	}

	public void onDestroy() {
		stopLocation();
		listener = null;
	}

	private static AMapLocation readLocation() {
		AMapLocation location = new AMapLocation("standin");
		String latitude = System.getProperty("standin.latitude");
		String longitude = System.getProperty("standin.longitude");
		if (latitude == null || longitude == null) {
			location.errorCode = ERROR_NO_FIX;
			return location;
		}
		location.setLatitude(Double.parseDouble(latitude));
		location.setLongitude(Double.parseDouble(longitude));
		location.setTime(System.currentTimeMillis());
		location.city = System.getProperty("standin.city", "");
		location.address = location.city;
		location.errorCode = 0;
		return location;
	}
}
