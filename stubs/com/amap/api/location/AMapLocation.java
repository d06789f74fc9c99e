// Stand-in for the AMap location SDK (com.amap.api.location): one location fix. errorCode 0
// means a fix; the address is the city the device stand-in reports.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

	int errorCode;
	String city = "";
	String address = "";
	String cityCode = "";

	public AMapLocation(String provider) {
		super(provider);
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getCity() {
		return city;
	}

	public String getAddress() {
		return address;
	}

	public String getCityCode() {
		return cityCode;
	}
}
