// Stand-in for the AMap 2D map SDK (com.amap.api.maps2d): an icon for the map, kept as the
// drawable resource it was made from.
package com.amap.api.maps2d.model;

public class BitmapDescriptor {

	final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}

	public int getResourceId() {
		return resourceId;
	}
}
