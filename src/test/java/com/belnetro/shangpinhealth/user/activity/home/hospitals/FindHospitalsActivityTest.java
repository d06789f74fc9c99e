package com.belnetro.shangpinhealth.user.activity.home.hospitals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.Run;
import com.belnetro.shangpinhealth.user.activity.home.PhotoListActivity;
import com.belnetro.shangpinhealth.user.activity.home.PhotoViewActtacherActivity;
import com.belnetro.shangpinhealth.user.activity.information.SearchActivity;
import com.belnetro.shangpinhealth.user.activity.sign.StarDoctorInfoActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.reflect.Field;
import java.lang.ref.WeakReference;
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
import org.robolectric.annotation.Config;

import standin.ApiStandIn;

/**
 * The tall screen keeps every row a laid-out child, so helpers can walk getChildAt instead of
 * scrolling.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")	// a tall screen: every row in sight
public class FindHospitalsActivityTest {
	@Before
	public void start() throws Exception {
		Run.standIn("standin/hospitals.json");
	}

	@After
	public void stop() {
		ApiStandIn.stop();
	}

	/** Taps the shown row of a list that holds the text: its own click listener, else the list's. */
	static View tap(AbsListView list, String text) {
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			if (Run.texts(row).contains(text)) {
				// Children hold only laid-out rows, so the adapter position is the first visible
				// position plus the child index.
				int position = list.getFirstVisiblePosition() + i;
				// performClick returns false when the row has no click listener of its own; the
				// list's item click then handles the tap.
				if (!row.performClick()) {
					list.performItemClick(row, position, list.getItemIdAtPosition(position));
				}
				return row;
			}
		}
		// The failure message lists every text of the list, so a missing row shows what was there
		// instead.
		throw new AssertionError("no row \"" + text + "\" in " + Run.texts(list));
	}

	static ListView list(Activity find) {
		return ((PullToRefreshListView) find.findViewById(R.id.find_swipe)).getRefreshableView();
	}

	@Test
	public void aHospitalShowsItsDepartmentsDoctorsRulesAndPhotos() throws Exception {
		FindHospitalsActivity find = Robolectric.buildActivity(FindHospitalsActivity.class).setup().get();
		Run.until(() -> list(find).getChildCount() == 4);	// the pull header and three hospitals
		tap(list(find), "四川省人民医院");

		AppointmentActivity hospital = Run.open(find, AppointmentActivity.class);
		// The album title carries the photo count, and it reaching three means the hospital
		// details have loaded.
		Run.until(() -> "医院相册(3)".equals(((TextView) hospital.findViewById(R.id.photoLayoutTitle)).getText().toString()));
		assertTrue(Run.texts(hospital.findViewById(R.id.title_layout)).contains("四川省人民医院"));
		assertTrue(Run.texts(hospital.findViewById(R.id.tablayout)).containsAll(Arrays.asList("科室医生", "挂号规则", "预约体检")));
		ListView departments = (ListView) hospital.findViewById(R.id.parent_lv);
		ListView doctors = (ListView) hospital.findViewById(R.id.child_lv);
		// Department rows show their doctor count in brackets; the doctor list starts with the
		// first department's doctors.
		assertEquals(Arrays.asList("心血管内科(1)", "儿科(1)"), Run.texts(departments));
		assertEquals(Arrays.asList("王建国  主任医师"), Run.texts(doctors));
		tap(departments, "儿科(1)");
		// Tapping another department refills the doctor list, and the settle lets it redraw before
		// its row is searched.
		Run.settle(100);
		tap(doctors, "李秀英  副主任医师");
		Intent doctor = shadowOf(hospital).getNextStartedActivity();
		assertEquals(StarDoctorInfoActivity.class.getName(), doctor.getComponent().getClassName());
		assertEquals(22, doctor.getIntExtra("doctorId", 0));

		((ViewGroup) ((TabLayout) hospital.findViewById(R.id.tablayout)).getChildAt(0)).getChildAt(1).performClick();
		// The tab strip is the TabLayout's first child, and its child 1 is the second tab, which
		// should switch the pager to page 1.
		Run.settle(100);
		assertEquals(1, ((ViewPager) hospital.findViewById(R.id.vp_FindFragment_pager)).getCurrentItem());
		assertTrue(Run.texts(hospital.findViewById(R.id.vp_FindFragment_pager))
				.contains("体检前一日晚十点后禁食，当日上午八点前到体检中心报到。"));

		GridView grid = (GridView) hospital.findViewById(R.id.photoGridView);
		assertEquals(3, grid.getChildCount());
		// Child 1 is the second photo, so the viewer opens at 2/3; the index shown is one-based.
		grid.getChildAt(1).findViewById(R.id.photo).performClick();
		PhotoViewActtacherActivity photo = Run.open(hospital, PhotoViewActtacherActivity.class);
		assertEquals("2/3", ((TextView) photo.findViewById(R.id.indexTV)).getText().toString());

		// The select-all header opens the full album list, where row 2 opens the viewer at 3/3.
		hospital.findViewById(R.id.selectAllLayout).performClick();
		PhotoListActivity album = Run.open(hospital, PhotoListActivity.class);
		ListView photos = (ListView) album.findViewById(R.id.photo_lists);
		Run.settle(100);
		assertEquals(3, photos.getChildCount());
		photos.performItemClick(photos.getChildAt(2), 2, 2);
		photo = Run.open(album, PhotoViewActtacherActivity.class);
		assertEquals("3/3", ((TextView) photo.findViewById(R.id.indexTV)).getText().toString());
	}

	/** The user where MainActivity's location would put him (成都, see hospitals.json). */
	static void locatedInChengdu() {
		// Mode 0 is private mode; commit writes synchronously, so the coordinates are stored
		// before the activity reads them.
		RuntimeEnvironment.getApplication().getSharedPreferences("user", 0).edit()
				.putString("latitude", "30.65").putString("longitude", "104.06").commit();
	}

	/** Names and distances of the hospitals listed, in order. */
	static List<String> shown(Activity find) {
		List<String> rows = new ArrayList<>();
		// Starts at 1 because child 0 is the pull-to-refresh header.
		for (int i = 1; i < list(find).getChildCount(); i++) {
			View row = list(find).getChildAt(i);
			rows.add(((TextView) row.findViewById(R.id.name)).getText() + " " + ((TextView) row.findViewById(R.id.juli)).getText());
		}
		return rows;
	}

	/** Taps a tab: the popup it opens. */
	static PopupWindow popup(Activity find, int tab) throws Exception {
		find.findViewById(tab).performClick();
		// The settle gives the click's popup time to show before the application shadow is asked
		// for it.
		Run.settle(100);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		return popup;
	}

	/** The view a popup drops down from. */
	static Object anchor(PopupWindow popup) throws Exception {
		// Reads PopupWindow's private mAnchor field by reflection; it holds the anchor view in a
		// WeakReference, and the test depends on that framework field name.
		Field field = PopupWindow.class.getDeclaredField("mAnchor");
		field.setAccessible(true);
		return ((WeakReference<?>) field.get(popup)).get();
	}

	/** A popup's choices (the cities in the area popup). */
	static ListView choices(PopupWindow popup) {
		ListView list = (ListView) popup.getContentView().findViewById(R.id.job_lv);
		// The area popup has no job_lv, so its cities are read from child_lv.
		return list != null ? list : (ListView) popup.getContentView().findViewById(R.id.child_lv);
	}

	@Test
	public void nearestFirstThenTheDistanceAndSortPopupsUnderTheirTabs() throws Exception {
		locatedInChengdu();
		FindHospitalsActivity find = Robolectric.buildActivity(FindHospitalsActivity.class).setup().get();
		Run.until(() -> shown(find).size() == 3);
		// With the stored location the rows come nearest first, distances under 1 km in metres and
		// above in kilometres.
		assertEquals(Arrays.asList("华西医院 934m", "四川省人民医院 2.7km", "成都市第三人民医院 5.4km"), shown(find));

		PopupWindow distance = popup(find, R.id.find_tablaoyt_two);
		assertEquals(find.findViewById(R.id.find_tablaoyt_two), anchor(distance));
		assertEquals(Arrays.asList("全部", "3000米", "6000米", "9000米"), Run.texts(choices(distance)));
		tap(choices(distance), "3000米");
		Run.until(() -> shown(find).size() == 2);
		// The 3000 m filter drops the 5.4 km hospital and keeps the two within range.
		assertEquals(Arrays.asList("华西医院 934m", "四川省人民医院 2.7km"), shown(find));
		assertEquals("3000米", ((TextView) find.findViewById(R.id.tab_two)).getText().toString());

		PopupWindow sort = popup(find, R.id.find_tablaoyt_three);
		assertEquals(find.findViewById(R.id.find_tablaoyt_three), anchor(sort));
		tap(choices(sort), "综合评分");
		Run.until(() -> !shown(find).isEmpty() && shown(find).get(0).startsWith("四川省人民医院"));	// emptied while it reloads
		// The score order puts the 2.7 km hospital first, and the 3000 m filter still holds, so
		// only two rows remain.
		assertEquals(Arrays.asList("四川省人民医院 2.7km", "华西医院 934m"), shown(find));
		assertEquals("综合评分", ((TextView) find.findViewById(R.id.tab_three)).getText().toString());
	}

	@Test
	public void anAreaWithoutHospitalsListsNone() throws Exception {
		FindHospitalsActivity find = Robolectric.buildActivity(FindHospitalsActivity.class).setup().get();
		Run.until(() -> shown(find).size() == 3);
		PopupWindow area = popup(find, R.id.find_tablaoyt_one);
		assertEquals(find.findViewById(R.id.find_tablaoyt_one), anchor(area));
		assertEquals(Arrays.asList("成都市", "绵阳市"), Run.texts(choices(area)));
		// This city has no hospitals in the fixture, so the list is expected to empty.
		tap(choices(area), "绵阳市");
		Run.until(() -> shown(find).isEmpty());
		assertEquals("绵阳市", ((TextView) find.findViewById(R.id.tab_one)).getText().toString());
	}

	@Test
	public void aHospitalWithoutPhotosHasAnEmptyAlbum() throws Exception {
		// Built straight from a hospitalId extra, without going through the list.
		AppointmentActivity hospital = Robolectric.buildActivity(AppointmentActivity.class,
				new Intent().putExtra("hospitalId", 12)).setup().get();
		Run.until(() -> "华西医院".equals(((TextView) hospital.findViewById(R.id.name)).getText().toString()));
		assertEquals("医院相册(0)", ((TextView) hospital.findViewById(R.id.photoLayoutTitle)).getText().toString());
		assertEquals(0, ((GridView) hospital.findViewById(R.id.photoGridView)).getCount());
		hospital.findViewById(R.id.selectAllLayout).performClick();
		PhotoListActivity album = Run.open(hospital, PhotoListActivity.class);
		assertEquals(0, ((ListView) album.findViewById(R.id.photo_lists)).getCount());
	}

	@Test
	public void theSearchFindsAHospitalByADepartment() throws Exception {
		FindHospitalsActivity find = Robolectric.buildActivity(FindHospitalsActivity.class).setup().get();
		Run.until(() -> shown(find).size() == 3);
		// The search box starts the search screen for a result instead of taking text itself.
		find.findViewById(R.id.find_doctor_search_et).performClick();
		Intent intent = shadowOf(find).getNextStartedActivity();
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
		((EditText) search.findViewById(R.id.search_et)).setText("骨科");
		search.findViewById(R.id.search_btn).performClick();
		// Hands the search screen's result back to the list as the system would, which filters it
		// to the one hospital with that department.
		shadowOf(find).receiveResult(intent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
		Run.until(() -> shown(find).size() == 1);
		assertTrue(shown(find).get(0).startsWith("华西医院"));
	}
}
