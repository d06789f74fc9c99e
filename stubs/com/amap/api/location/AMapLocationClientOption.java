// Stand-in for the AMap location SDK (com.amap.api.location): the options a location request
// is made with. The device stand-in keeps them but its single fix does not depend on them.
package com.amap.api.location;

public class AMapLocationClientOption {

	public enum AMapLocationMode {
		Hight_Accuracy
	}

	private boolean needAddress = true;
	private boolean gpsFirst = false;
	private AMapLocationMode locationMode = AMapLocationMode.Hight_Accuracy;

	public void setNeedAddress(boolean needAddress) {
		this.needAddress = needAddress;
	}

	public void setGpsFirst(boolean gpsFirst) {
		this.gpsFirst = gpsFirst;
	}

	public void setLocationMode(AMapLocationMode locationMode) {
		this.locationMode = locationMode;
	}
}
