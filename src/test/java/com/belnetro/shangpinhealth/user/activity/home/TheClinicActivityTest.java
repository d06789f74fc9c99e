package com.belnetro.shangpinhealth.user.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.Run;
import com.belnetro.shangpinhealth.user.activity.sign.StarDoctorInfoActivity;
import com.belnetro.shangpinhealth.user.bean.VolunteerDoctorList;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.ApiStandIn;

/** Free-clinic doctors: TheClinicActivity, started by the host. */
@RunWith(RobolectricTestRunner.class)
public class TheClinicActivityTest {
	@Before
	public void start() throws Exception {
		// The fixture is chosen before any activity is built, so the activity's first load already
		// reads these doctors.
		Run.standIn("standin/doctors.json");
	}

	@After
	public void stop() {
		ApiStandIn.stop();
	}

	private static ListView list(TheClinicActivity clinic) {
		return ((PullToRefreshListView) clinic.findViewById(R.id.find_swipe)).getRefreshableView();
	}

	/**
	 * Settles for 300 ms so the request can answer, then keeps only adapter items that are
	 * VolunteerDoctorList; header rows of the wrapping adapter hold other objects and are skipped.
	 */
	private static List<String> names(TheClinicActivity clinic) throws Exception {
		Run.settle(300);
		ListAdapter adapter = list(clinic).getAdapter();
		List<String> names = new ArrayList<>();
		for (int i = 0; i < adapter.getCount(); i++) {
			if (adapter.getItem(i) instanceof VolunteerDoctorList) {
				names.add(((VolunteerDoctorList) adapter.getItem(i)).getDoctorName());
			}
		}
		return names;
	}

	private static ListView popup(TheClinicActivity clinic, int tab, int list) throws Exception {
		clinic.findViewById(tab).performClick();
		// latest() is null until some popup has been shown, hence the null check before
		// isShowing().
		Run.until(() -> latest() != null && latest().isShowing());
		return (ListView) latest().getContentView().findViewById(list);
	}

	private static PopupWindow latest() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	@Test
	public void freeClinicDoctorsByDepartmentAndRating() throws Exception {
		TheClinicActivity clinic = Robolectric.buildActivity(TheClinicActivity.class).setup().get();
		assertEquals(Arrays.asList("王建国", "李秀英"), names(clinic));
		List<String> shown = Run.texts(list(clinic));
		assertTrue(shown.toString(), shown.containsAll(Arrays.asList("王建国", "剩余3次机会", "原价￥50")));

		// Position 1 is the sort popup's second choice; after it the higher-rated doctor moves
		// ahead of the first-loaded order.
		popup(clinic, R.id.sort_ll, R.id.job_lv).performItemClick(null, 1, 1);	// 评价最高
		assertEquals(Arrays.asList("李秀英", "王建国"), names(clinic));

		// The parent list picks a department and the child list in the same popup then picks its
		// first sub-department; only one doctor is left and the tab shows the sub-department's
		// name.
		popup(clinic, R.id.class_ll, R.id.parent_lv).performItemClick(null, 1, 1);	// 儿科
		((ListView) latest().getContentView().findViewById(R.id.child_lv)).performItemClick(null, 0, 0);	// 小儿内科
		assertEquals(Arrays.asList("李秀英"), names(clinic));
		assertEquals("小儿内科", ((TextView) clinic.findViewById(R.id.class_ll_text)).getText().toString());

		// The wrapped adapter is unwrapped so that position 0 is the first doctor rather than the
		// pull header; getView with a null convert view builds a fresh row for it.
		ListAdapter rows = ((HeaderViewListAdapter) list(clinic).getAdapter()).getWrappedAdapter();
		rows.getView(0, null, list(clinic)).findViewById(R.id.star_doctor_item_rl).performClick();
		Intent page = shadowOf(clinic).getNextStartedActivity();
		assertEquals(StarDoctorInfoActivity.class.getName(), page.getComponent().getClassName());
		// -1 as the default makes a missing extra fail; 22 is the id of the only doctor left after
		// the filter.
		assertEquals(22, page.getIntExtra("doctorId", -1));
	}
}
