// Stand-in for the AMap 2D map SDK (com.amap.api.maps2d): what a marker is added with.
package com.amap.api.maps2d.model;

public class MarkerOptions {

	LatLng position;
	String title;
	boolean draggable;
	BitmapDescriptor icon;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions title(String title) {
		this.title = title;
		return this;
	}

	public MarkerOptions draggable(boolean draggable) {
		this.draggable = draggable;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		this.icon = icon;
		return this;
	}
}
