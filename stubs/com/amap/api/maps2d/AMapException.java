// Stand-in for the AMap 2D map SDK (com.amap.api.maps2d): a failed map request (here: no AMap
// app to navigate with).
package com.amap.api.maps2d;

public class AMapException extends Exception {

	public AMapException(String message) {
		super(message);
	}
}
