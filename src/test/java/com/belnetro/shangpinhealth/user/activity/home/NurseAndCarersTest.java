/*
 * Drives the nurse and carer screens under Robolectric. Each test builds an activity, reads or
 * clicks its ListView, then builds the next activity from the Intent its shadow recorded as
 * started, so the chain of screens runs without a device. search and pick wrap the two repeated
 * gestures: typing a keyword with the search IME action, and choosing a row in a PopupButton's
 * drop-down. history reads the keyword set kept in the "history" shared preferences. The history
 * test relies on that preference file persisting from one FindActivity instance to the next within
 * the same test.
 */
package com.belnetro.shangpinhealth.user.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.Run;
import com.belnetro.shangpinhealth.user.widgets.PopupButton;
import com.belnetro.shangpinhealth.user.widgets.SwipeRefreshListView;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Nurses and carers: screens the host starts from the manifest; their lists are filled in code. */
@RunWith(RobolectricTestRunner.class)
public class NurseAndCarersTest {

	/**
	 * Sets the text, then fires IME_ACTION_SEARCH on the box itself, which is the path the
	 * keyboard's search key takes. Returning the same activity lets calls be chained, as
	 * historyKeepsKeywordsAcrossVisits does.
	 */
	private static FindActivity search(FindActivity find, String keyword) {
		EditText box = (EditText) find.findViewById(R.id.find_doctor_search_et);
		box.setText(keyword);
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		return find;
	}

	/**
	 * Answers null rather than an empty set when the KEYWORD key is absent, which is what the
	 * history test expects after the footer clears everything.
	 */
	private static Set<String> history() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("history", Context.MODE_PRIVATE)
				.getStringSet("KEYWORD", null);
	}

	/** Opens the button's drop-down, picks a row and answers the button's text after. */
	private static String pick(FindNurseResultActivity result, int buttonId, int row) {
		PopupButton button = (PopupButton) result.findViewById(buttonId);
		button.performClick();
		// The drop-down cannot be reached through the button, so it is taken as the most recent
		// PopupWindow the application shadow has seen.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		ListView list = (ListView) popup.getContentView().findViewById(R.id.lv);
		// The row is clicked by position and id with no view. The popup must close afterwards,
		// which the next assertion checks.
		list.performItemClick(null, row, row);
		assertFalse(popup.isShowing());
		return button.getText().toString();
	}

	@Test
	public void nursesDetailsSearchAndFilter() throws Exception {
		FindNurseActivity nurses = Robolectric.buildActivity(FindNurseActivity.class).setup().get();
		ListView list = ((SwipeRefreshListView) nurses.findViewById(R.id.find_nurse_swipe)).getListView();
		// Four rows are expected here, all filled in code without any request.
		assertEquals(4, list.getAdapter().getCount());
		assertTrue(Run.texts(list).contains("欧亚男科"));
		// The click only records an Intent. Building NurseDetailsActivity from that Intent shows
		// it carries what the screen needs to set up.
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertEquals(NurseDetailsActivity.class.getName(),
				Robolectric.buildActivity(NurseDetailsActivity.class, shadowOf(nurses).getNextStartedActivity())
						.setup().get().getClass().getName());

		nurses.findViewById(R.id.find_nurse_tv).performClick();
		FindActivity find = Robolectric.buildActivity(FindActivity.class,
				shadowOf(nurses).getNextStartedActivity()).setup().get();
		// A single search both stores the keyword and starts FindNurseResultActivity, whose Intent
		// is taken next.
		search(find, "护理");
		assertEquals(new HashSet<>(Arrays.asList("护理")), history());
		FindNurseResultActivity result = Robolectric.buildActivity(FindNurseResultActivity.class,
				shadowOf(find).getNextStartedActivity()).setup().get();
		// Row 1 of the second button's list is expected to change that button's text to "男".
		assertEquals("男", pick(result, R.id.btn_two, 1));
	}

	@Test
	public void eachFilterShowsItsOwnChoices() throws Exception {
		FindNurseResultActivity result = Robolectric.buildActivity(FindNurseResultActivity.class).setup().get();
		// Each button other than btn_two is opened in turn. btn_one still shows "6-10" after the
		// later picks, so a choice on one button leaves the others unchanged.
		assertEquals("6-10", pick(result, R.id.btn_one, 1));
		assertEquals("服务疗程", pick(result, R.id.btn_three, 3));
		assertEquals("评价最高", pick(result, R.id.btn_four, 1));
		assertEquals("6-10", ((PopupButton) result.findViewById(R.id.btn_one)).getText().toString());
	}

	/** Keywords are kept once each, an empty one still searches, rows delete and the footer clears all. */
	@Test
	public void historyKeepsKeywordsAcrossVisits() throws Exception {
		FindActivity find = search(Robolectric.buildActivity(FindActivity.class).setup().get(), "陪护");
		// The repeated keyword produces a single entry because history is kept as a Set, giving
		// two entries in all after these three searches.
		search(find, "陪护");
		search(find, "");
		assertEquals(FindNurseResultActivity.class.getName(),
				shadowOf(find).getNextStartedActivity().getComponent().getClassName());
		assertEquals(new HashSet<>(Arrays.asList("陪护", "")), history());

		// A fresh FindActivity reads the stored set during setup. The footer counts as an adapter
		// row, so it is subtracted to leave the two saved keywords.
		FindActivity again = Robolectric.buildActivity(FindActivity.class).setup().get();
		ListView rows = (ListView) again.findViewById(R.id.history_record_lv);
		assertEquals(2, rows.getAdapter().getCount() - rows.getFooterViewsCount());
		search(again, "护工");
		assertEquals(new HashSet<>(Arrays.asList("陪护", "", "护工")), history());
		// Reads the preference XML on disk to show the new keyword was written to the file, not
		// only held in memory.
		File file = new File(RuntimeEnvironment.getApplication().getDataDir(), "shared_prefs/history.xml");
		assertTrue(new String(Files.readAllBytes(file.toPath()), "UTF-8").contains("护工"));

		// Rows are matched by their text rather than by position. The matching row's own delete
		// icon is tapped.
		for (int i = 0; i < rows.getChildCount(); i++) {
			View row = rows.getChildAt(i);
			if (Run.texts(row).contains("陪护")) {
				row.findViewById(R.id.key_word_delete).performClick();
			}
		}
		assertFalse(history().contains("陪护"));
		// The footer clears every keyword, so the key disappears and history() returns null.
		again.findViewById(R.id.footer_lv).performClick();
		assertEquals(null, history());
	}

	@Test
	public void carersOpenTheirDetails() throws Exception {
		FindCarersActivity carers = Robolectric.buildActivity(FindCarersActivity.class).setup().get();
		ListView list = ((SwipeRefreshListView) carers.findViewById(R.id.find_carers_swipe)).getListView();
		assertEquals(4, list.getAdapter().getCount());
		assertTrue(Run.texts(list).contains("18岁"));
		// The second row is clicked. The detail screen built from the resulting Intent must show
		// "保姆详情".
		list.performItemClick(list.getChildAt(1), 1, 1);
		CarersDetailsActivity details = Robolectric.buildActivity(CarersDetailsActivity.class,
				shadowOf(carers).getNextStartedActivity()).setup().get();
		assertTrue(Run.texts(details.getWindow().getDecorView()).contains("保姆详情"));
		// SingleCareActivity is only built and set up. This test fails only if that setup throws.
		Robolectric.buildActivity(SingleCareActivity.class).setup();
	}
}
