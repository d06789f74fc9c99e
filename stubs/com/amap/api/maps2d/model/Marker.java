// Stand-in for the AMap 2D map SDK (com.amap.api.maps2d): a marker on the map, with the position,
// title and icon it was added with and a caller-chosen int (period).
package com.amap.api.maps2d.model;

public class Marker {

	private LatLng position;
	private String title;
	private BitmapDescriptor icon;
	private int period;

	public Marker(MarkerOptions options) {
		position = options.position;
		title = options.title;
		icon = options.icon;
	}

	public LatLng getPosition() {
		return position;
	}

	public String getTitle() {
		return title;
	}

	public BitmapDescriptor getIcon() {
		return icon;
	}

	public void setPeriod(int period) {
		this.period = period;
	}

	public int getPeriod() {
		return period;
	}
}
