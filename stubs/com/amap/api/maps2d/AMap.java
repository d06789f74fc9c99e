// Stand-in for the AMap 2D map SDK (com.amap.api.maps2d): the map shown by a MapView. It keeps
// the camera (centre, zoom), the markers added (getMapScreenMarkers) and the user's position
// from the location source; tapping a marker's view calls the OnMarkerClickListener.
package com.amap.api.maps2d;

import android.location.Location;

import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;

import java.util.ArrayList;
import java.util.List;

public class AMap {

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	private MapView mapView;
	private UiSettings uiSettings;
	private List<Marker> markers = new ArrayList<Marker>();
	private OnMarkerClickListener markerClickListener;
	private LocationSource locationSource;
	private boolean myLocationEnabled = false;
	private MyLocationStyle myLocationStyle = new MyLocationStyle();
	private Location myLocation;
	LatLng target = new LatLng(39.90923, 116.397428);
	float zoom = 10;

	private LocationSource.OnLocationChangedListener locationListener = new LocationSource.OnLocationChangedListener() {
		@Override
		public void onLocationChanged(Location location) {
			myLocation = location;
			mapView.refresh();
		}
	};

	AMap(MapView mapView) {
		this.mapView = mapView;
		uiSettings = new UiSettings(mapView);
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void setMyLocationStyle(MyLocationStyle style) {
		myLocationStyle = style;
		mapView.refresh();
	}

	MyLocationStyle getMyLocationStyle() {
		return myLocationStyle;
	}

	Location getMyLocation() {
		return myLocation;
	}

	public void setLocationSource(LocationSource source) {
		locationSource = source;
	}

	/**
	 * Enabling the location layer activates the location source; disabling it deactivates it.
	 */
	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
		if (locationSource == null) {
			return;
		}
		if (enabled) {
			locationSource.activate(locationListener);
		} else {
			locationSource.deactivate();
			myLocation = null;
			mapView.refresh();
		}
	}

	/**
	 * Asks the location source again (map resumed, my-location button tapped).
	 */
	void reactivateLocation() {
		if (myLocationEnabled && locationSource != null) {
			locationSource.activate(locationListener);
		}
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	void clickMarker(Marker marker) {
		if (markerClickListener != null) {
			markerClickListener.onMarkerClick(marker);
		}
	}

	public void moveCamera(CameraUpdate update) {
		if (update.target != null) {
			target = update.target;
		}
		zoom = update.zoom;
		mapView.refresh();
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options);
		markers.add(marker);
		mapView.addMarkerView(marker);
		return marker;
	}

	public List<Marker> getMapScreenMarkers() {
		return new ArrayList<Marker>(markers);
	}
}
