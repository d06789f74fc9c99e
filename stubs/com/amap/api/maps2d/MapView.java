// Stand-in for the AMap 2D map SDK (com.amap.api.maps2d): a plain map renderer with no tiles. It
// draws each marker added to its AMap as a clickable icon view (tag = the Marker; a click calls
// the AMap's OnMarkerClickListener) and the user's position as a circle with the style's icon,
// placed by Web Mercator projection around the camera centre at the camera zoom.
package com.amap.api.maps2d;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.location.Location;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MyLocationStyle;

/**
 * Unlike the AMap SDK's MapView, which renders the map itself, this stub draws no map tiles, only
 * a plain background, the marker views and the location circle.
 */
public class MapView extends FrameLayout {

	private AMap map;
	private Button locationButton;
	private Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.rgb(234, 230, 223));
		setWillNotDraw(false);
		strokePaint.setStyle(Paint.Style.STROKE);
		map = new AMap(this);
		locationButton = new Button(context);
		locationButton.setText("定位");
		locationButton.setVisibility(View.GONE);
		locationButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				map.reactivateLocation();
			}
		});
		addView(locationButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.LEFT));
	}

	public AMap getMap() {
		return map;
	}

	/**
	 * The SDK's MapView sets up the map in onCreate and pauses and saves it in onPause and
	 * onSaveInstanceState. Here those three calls do nothing, onResume only asks the location
	 * source again, and onDestroy only removes the child views.
	 */
	public void onCreate(Bundle savedInstanceState) {
	}

	public void onResume() {
		map.reactivateLocation();
	}

	public void onPause() {
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	public void onDestroy() {
		removeAllViews();
	}

	void showLocationButton(boolean show) {
		locationButton.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	void addMarkerView(final Marker marker) {
		ImageView view = new ImageView(getContext());
		if (marker.getIcon() != null) {
			view.setImageResource(marker.getIcon().getResourceId());
		}
		view.setTag(marker);
		view.setContentDescription(marker.getTitle());
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				map.clickMarker(marker);
			}
		});
		addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	void refresh() {
		requestLayout();
		invalidate();
	}

	/**
	 * Screen position of a point: its Web Mercator pixel offset from the camera centre.
	 */
	private float[] toScreen(double latitude, double longitude) {
		double worldSize = 256 * Math.pow(2, map.zoom) * getResources().getDisplayMetrics().density;
		return new float[]{
				(float) (getWidth() / 2.0 + (mercatorX(longitude) - mercatorX(map.target.longitude)) * worldSize),
				(float) (getHeight() / 2.0 + (mercatorY(latitude) - mercatorY(map.target.latitude)) * worldSize)};
	}

	private static double mercatorX(double longitude) {
		return (longitude + 180) / 360;
	}

	private static double mercatorY(double latitude) {
		double sin = Math.sin(Math.toRadians(latitude));
		return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getTag() instanceof Marker) {
				LatLng position = ((Marker) child.getTag()).getPosition();
				float[] p = toScreen(position.latitude, position.longitude);
				int w = child.getMeasuredWidth();
				int h = child.getMeasuredHeight();
				child.layout((int) p[0] - w / 2, (int) p[1] - h, (int) p[0] - w / 2 + w, (int) p[1]);
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Location location = map.getMyLocation();
		if (location == null) {
			return;
		}
		MyLocationStyle style = map.getMyLocationStyle();
		float[] p = toScreen(location.getLatitude(), location.getLongitude());
		float radius = 24 * getResources().getDisplayMetrics().density;
		fillPaint.setColor(style.getRadiusFillColor());
		canvas.drawCircle(p[0], p[1], radius, fillPaint);
		strokePaint.setColor(style.getStrokeColor());
		strokePaint.setStrokeWidth(style.getStrokeWidth());
		canvas.drawCircle(p[0], p[1], radius, strokePaint);
		if (style.getMyLocationIcon() != null) {
			android.graphics.drawable.Drawable icon = getResources().getDrawable(style.getMyLocationIcon().getResourceId());
			int w = icon.getIntrinsicWidth() / 2;
			int h = icon.getIntrinsicHeight() / 2;
			icon.setBounds((int) p[0] - w, (int) p[1] - h, (int) p[0] + w, (int) p[1] + h);
			icon.draw(canvas);
		}
	}
}
