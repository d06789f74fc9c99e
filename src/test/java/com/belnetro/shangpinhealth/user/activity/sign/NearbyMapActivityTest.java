/*
 * Checks the position the app stores at start and the hospital map measured from it. The location
 * comes from the standin.latitude and standin.longitude system properties, cleared after each
 * test, and hospitals.json supplies the hospitals. One test starts MainActivity, checks the stored
 * position, lists hospitals, opens NearbyMapActivity from the list's button, taps one marker and
 * checks its name, address, distance and the appointment screen it leads to; another shows nothing
 * is stored without a fix; the third opens the map from a hospital's own page, with only that
 * hospital's marker.
 */
package com.belnetro.shangpinhealth.user.activity.sign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.maps2d.model.Marker;
import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.Run;
import com.belnetro.shangpinhealth.user.activity.MainActivity;
import com.belnetro.shangpinhealth.user.activity.home.hospitals.AppointmentActivity;
import com.belnetro.shangpinhealth.user.activity.home.hospitals.FindHospitalsActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.ApiStandIn;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")	// a tall screen: every row in sight
public class NearbyMapActivityTest {
	@Before
	public void start() throws Exception {
		Run.standIn("standin/hospitals.json");
	}

	@After
	public void stop() {
		ApiStandIn.stop();
		// System properties outlive a test, so both are cleared; withoutAFixNothingIsStored needs
		// them absent.
		System.clearProperty("standin.latitude");
		System.clearProperty("standin.longitude");
	}

	/**
	 * Markers are the map view's direct children tagged with a Marker; any other child is skipped.
	 */
	private static List<View> markers(NearbyMapActivity map) {
		List<View> markers = new ArrayList<>();
		ViewGroup mapView = (ViewGroup) map.findViewById(R.id.map);
		for (int i = 0; i < mapView.getChildCount(); i++) {
			if (mapView.getChildAt(i).getTag() instanceof Marker) {
				markers.add(mapView.getChildAt(i));
			}
		}
		return markers;
	}

	@Test
	public void theStartStoresThePositionTheMapMeasuresFrom() throws Exception {
		System.setProperty("standin.latitude", "30.65");
		System.setProperty("standin.longitude", "104.06");
		Robolectric.buildActivity(MainActivity.class).setup();
		Run.settle(300);
		// The position is kept as strings in the user preferences, exactly as given to the
		// properties.
		SharedPreferences user = RuntimeEnvironment.getApplication().getSharedPreferences("user", 0);
		assertEquals("30.65", user.getString("latitude", ""));
		assertEquals("104.06", user.getString("longitude", ""));

		FindHospitalsActivity find = Robolectric.buildActivity(FindHospitalsActivity.class).setup().get();
		// getChildCount counts only laid-out rows, so waiting for four needs the tall screen the
		// class asks for.
		Run.until(() -> ((PullToRefreshListView) find.findViewById(R.id.find_swipe)).getRefreshableView().getChildCount() == 4);
		find.findViewById(R.id.mFAB).performClick();
		Intent intent = shadowOf(find).getNextStartedActivity();
		assertEquals(NearbyMapActivity.class.getName(), intent.getComponent().getClassName());
		NearbyMapActivity map = Robolectric.buildActivity(NearbyMapActivity.class, intent).setup().get();
		Run.until(() -> markers(map).size() == 3);

		View marker = null;
		// Picks the marker whose content description joins the hospital's name and address with
		// @@@; the tap then shows the two parts in separate fields.
		for (View m : markers(map)) {
			marker = "四川省人民医院@@@一环路西二段32号".equals(m.getContentDescription()) ? m : marker;
		}
		// Throws NullPointerException if no marker matched.
		marker.performClick();
		assertEquals("四川省人民医院", ((TextView) map.findViewById(R.id.address)).getText().toString());
		assertEquals("一环路西二段32号", ((TextView) map.findViewById(R.id.map_text)).getText().toString());
		// Distance from the stored position to the hospital, shown as 2.7km.
		assertEquals("2.7km", ((TextView) map.findViewById(R.id.juli)).getText().toString());
		map.findViewById(R.id.btn_map).performClick();
		intent = shadowOf(map).getNextStartedActivity();
		assertEquals(AppointmentActivity.class.getName(), intent.getComponent().getClassName());
		// The appointment screen gets the tapped hospital's id as hospitalId.
		assertEquals(11, intent.getIntExtra("hospitalId", 0));
	}

	@Test
	public void withoutAFixNothingIsStored() throws Exception {
		// No properties set means no fix, so no latitude key is written and getString returns the
		// null default.
		Robolectric.buildActivity(MainActivity.class).setup();
		Run.settle(300);
		assertNull(RuntimeEnvironment.getApplication().getSharedPreferences("user", 0).getString("latitude", null));
	}

	@Test
	public void theHospitalsOwnMapLeadsBackToIt() throws Exception {
		System.setProperty("standin.latitude", "30.65");
		System.setProperty("standin.longitude", "104.06");
		AppointmentActivity hospital = Robolectric.buildActivity(AppointmentActivity.class,
				new Intent().putExtra("hospitalId", 11)).setup().get();
		Run.until(() -> "四川省人民医院".equals(((TextView) hospital.findViewById(R.id.name)).getText().toString()));
		// From the hospital's page the address opens the map with that hospital alone, hence one
		// marker.
		hospital.findViewById(R.id.find_address).performClick();
		NearbyMapActivity map = Robolectric.buildActivity(NearbyMapActivity.class,
				shadowOf(hospital).getNextStartedActivity()).setup().get();
		Run.until(() -> markers(map).size() == 1);
		markers(map).get(0).performClick();
		// The same distance as from the list's map, since both measure from the same position.
		assertEquals("2.7km", ((TextView) map.findViewById(R.id.juli)).getText().toString());
		map.findViewById(R.id.btn_map).performClick();
		assertEquals(11, shadowOf(map).getNextStartedActivity().getIntExtra("hospitalId", 0));
	}
}
