/*
 * Tests the family-doctor finder under a German default locale: its doctor list, the switch to
 * nearby hospitals with their distances, the distance filter, and one hospital's doctor screen.
 * rows and shownList read the laid-out children of the visible fragment's list, which is why the
 * tall screen qualifier is needed to keep every row in place. The locale saved in a field is put
 * back after each test.
 */
package com.belnetro.shangpinhealth.user.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.Run;
import com.belnetro.shangpinhealth.user.activity.familyDoctor.FamilyDocOnHospitalActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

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
public class FindFamilyDoctorActivityTest {
	/**
	 * Captured when the test instance is made, before start changes it, so stop can restore it.
	 */
	private final Locale locale = Locale.getDefault();

	/** On a device whose language writes decimal commas: the distances are still measured and shown. */
	@Before
	public void start() throws Exception {
		// Locale.GERMANY writes decimal commas, so the distance checks below run where default
		// number formatting gives 2,7 rather than 2.7.
		Locale.setDefault(Locale.GERMANY);
		Run.standIn("standin/hospitals.json");
	}

	@After
	public void stop() {
		ApiStandIn.stop();
		Locale.setDefault(locale);
	}

	/** The rows of the shown list, less the pull header: name and distance. */
	private static List<String> rows(View root) {
		List<String> rows = new ArrayList<>();
		ListView list = shownList(root);
		// Child 0 is the pull header, so counting starts at 1; only laid-out children are read,
		// and a null list gives an empty result.
		for (int i = 1; list != null && i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			rows.add(((TextView) row.findViewById(R.id.nameTV)).getText() + " " + ((TextView) row.findViewById(R.id.distanceTV)).getText());
		}
		return rows;
	}

	/** The list of the fragment in sight (the other one is hidden). */
	private static ListView shownList(View root) {
		for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
			View fragment = ((ViewGroup) root).getChildAt(i);
			// The hidden fragment's view is not shown, so the first visible child is the list in
			// sight.
			if (fragment.isShown()) {
				return ((PullToRefreshListView) fragment.findViewById(R.id.pull_refresh_list)).getRefreshableView();
			}
		}
		return null;
	}

	@Test
	public void familyDoctorsThenHospitalsNearbyThenAHospitalsDoctors() throws Exception {
		// The position is written before the activity is built, so it is already stored when the
		// screen starts.
		RuntimeEnvironment.getApplication().getSharedPreferences("user", 0).edit()
				.putString("latitude", "30.65").putString("longitude", "104.06").commit();
		FindFamilyDoctorActivity find = Robolectric.buildActivity(FindFamilyDoctorActivity.class).setup().get();
		View root = find.findViewById(R.id.contentLayout);
		Run.until(() -> rows(root).size() == 3);
		assertTrue(Run.texts(root).containsAll(Arrays.asList("赵明", "李秀英", "王建国")));

		find.findViewById(R.id.byHospitalBtn).performClick();
		Run.until(() -> rows(root).size() == 3 && rows(root).get(0).startsWith("华西医院"));
		// As shown, distances under 1000 m read in metres and larger ones in km with one decimal:
		// 934m, 2.7km, 5.4km.
		assertEquals(Arrays.asList("华西医院 934m", "四川省人民医院 2.7km", "成都市第三人民医院 5.4km"), rows(root));

		find.findViewById(R.id.tab2Layout).performClick();
		Run.settle(100);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView choices = (ListView) popup.getContentView().findViewById(R.id.job_lv);
		// With 3000米 chosen, 5.4km lies beyond the limit, so two hospitals remain.
		choices.performItemClick(choices.getChildAt(1), 1, 1);	// 3000米
		Run.until(() -> rows(root).size() == 2);
		assertEquals("3000米", ((TextView) find.findViewById(R.id.tab2TextView)).getText().toString());

		ListView hospitals = shownList(root);
		// Position 2 counts the pull header as 0, so it is the second hospital row.
		hospitals.performItemClick(hospitals.getChildAt(2), 2, 2);	// 四川省人民医院
		Intent intent = shadowOf(find).getNextStartedActivity();
		assertEquals(FamilyDocOnHospitalActivity.class.getName(), intent.getComponent().getClassName());
		// The hospital is passed on as the hospitalId extra.
		assertEquals(11, intent.getIntExtra("hospitalId", 0));
		FamilyDocOnHospitalActivity hospital = Robolectric.buildActivity(FamilyDocOnHospitalActivity.class, intent).setup().get();
		View doctors = hospital.findViewById(R.id.contentLayout);
		// two replies: the hospital's details and its doctors
		Run.until(() -> "四川省人民医院".equals(((TextView) hospital.findViewById(R.id.name)).getText().toString())
				&& Run.texts(doctors).contains("王建国"));
		assertEquals("2", ((TextView) hospital.findViewById(R.id.count)).getText().toString());
		assertTrue(Run.texts(doctors).containsAll(Arrays.asList("王建国", "李秀英")));
	}
}
