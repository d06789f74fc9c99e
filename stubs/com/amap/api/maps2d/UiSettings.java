// Stand-in for the AMap 2D map SDK (com.amap.api.maps2d): the map's own controls; the
// my-location button shows on the MapView when enabled.
package com.amap.api.maps2d;

public class UiSettings {

	private MapView mapView;

	UiSettings(MapView mapView) {
		this.mapView = mapView;
	}

	public void setMyLocationButtonEnabled(boolean enabled) {
		mapView.showLocationButton(enabled);
	}
}
