/*
 * Tests TabFragmentActivity, the health-data screen reached from the My tab. Its base form loads
 * the account's values and saves changes, and its checkup tab opens PushHealthDataActivity to add
 * a record with photos. addCheckup switches to the second tab through TabPagerAdapter's fragments
 * and checks the start intent's type; save fills the form, waits for it to finish and returns the
 * record ApiStandIn kept. A failed load is produced by stopping ApiStandIn before the screen
 * opens, which must leave saving disabled.
 */
package com.belnetro.shangpinhealth.user.activity.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.Run;
import com.belnetro.shangpinhealth.user.activity.MainActivity;
import com.belnetro.shangpinhealth.user.adapter.TabPagerAdapter;

import java.io.File;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.ApiStandIn;

/** My health data (base form; checkup records with photos). */
@RunWith(RobolectricTestRunner.class)
public class TabFragmentActivityTest {
	@After
	public void stop() {
		ApiStandIn.stop();
	}

	/** Opens the checkup tab and its "add" screen. */
	private static PushHealthDataActivity addCheckup(TabFragmentActivity tabs) throws Exception {
		((RadioButton) ((RadioGroup) tabs.findViewById(R.id.rg_nav_content)).getChildAt(1)).performClick();
		// The page's view comes from TabPagerAdapter's static fragment array; index 1 is the page
		// the second radio button shows.
		final View page = TabPagerAdapter.getFragments()[1].getView();
		final ListView list = (ListView) page.findViewById(R.id.lv_health_data_list);
		Run.until(() -> list.getChildCount() > 0);
		assertTrue(Run.texts(list.getChildAt(0)).contains("2015年度体检"));
		assertEquals(1, list.getCount());	// not the other user's
		page.findViewById(R.id.add_data).performClick();
		Intent intent = shadowOf(tabs).peekNextStartedActivity();
		// The add screen is started with type 4; peeking leaves the intent in place for MyTab.next
		// to build.
		assertEquals(4, intent.getIntExtra("type", 0));
		return MyTab.next(tabs, PushHealthDataActivity.class);
	}

	private static JSONObject save(PushHealthDataActivity push, String title) throws Exception {
		((EditText) push.findViewById(R.id.title)).setText(title);
		((EditText) push.findViewById(R.id.content)).setText("各项正常");
		push.findViewById(R.id.title_right_text).performClick();
		Run.until(() -> push.isFinishing());
		// Once saved, PushHealthDataActivity starts another screen with type 6.
		assertEquals(6, shadowOf(push).getNextStartedActivity().getIntExtra("type", 0));
		return MyTab.record("healthData", "title", title);
	}

	@Test
	public void baseFormSavesAndACheckupIsAddedWithPhotos() throws Exception {
		MainActivity main = HealthTab.start();
		TabFragmentActivity tabs = MyTab.open(main, R.id.mypage_health_rl, TabFragmentActivity.class);
		final EditText height = (EditText) tabs.findViewById(R.id.height);
		// Waits for the base form to be filled from the server before anything is read or changed.
		Run.until(() -> height.getText().toString().equals("172"));
		assertEquals("青霉素", ((EditText) tabs.findViewById(R.id.anaphylactogen)).getText().toString());
		assertEquals("1980-03-02", ((TextView) tabs.findViewById(R.id.birthday)).getText().toString());
		assertTrue(((CheckBox) tabs.findViewById(R.id.gxy_check1)).isChecked());
		height.setText("173");
		// After tnb_check1 is ticked and the form saved, the kept record has diabetes 1, while
		// blood type, hypertension and gender keep their loaded values.
		tabs.findViewById(R.id.tnb_check1).performClick();
		tabs.findViewById(R.id.save).performClick();
		// Polls user 111's record until the new height arrives, because the save finishes only
		// after its reply.
		Run.until(() -> MyTab.record("healthBaseInfos", "userId", 111).optString("height").equals("173"));
		JSONObject base = MyTab.record("healthBaseInfos", "userId", 111);
		assertEquals("B", base.getString("bloodType"));
		assertEquals("1", base.getString("diabetes"));
		assertEquals("1", base.getString("hypertension"));
		assertEquals("1", base.getString("gender"));

		PushHealthDataActivity push = addCheckup(tabs);
		HealthTab.photosOnThePhone(2);
		HealthTab.addPhotos(push, 2);
		JSONObject added = save(push, "2016年体检");
		// The record keeps attachment type 4, the type the add screen was opened with, and both
		// photos.
		assertEquals("4", added.getString("attachmentType"));
		assertEquals(2, added.getJSONArray("photo").length());
		// Every image file written to the cache's image folder must be exactly as wide as the
		// screen.
		for (File sent : new File(push.getCacheDir(), "image").listFiles()) {	// scaled to the screen's width
			assertEquals(Run.screen().getWidth(), BitmapFactory.decodeFile(sent.getPath()).getWidth());
		}
	}

	@Test
	public void aFailedLoadIsShownAndSaveIsOff() throws Exception {
		MainActivity main = HealthTab.start();
		// Stopping ApiStandIn before the screen opens makes its first load fail.
		ApiStandIn.stop();
		TabFragmentActivity tabs = MyTab.open(main, R.id.mypage_health_rl, TabFragmentActivity.class);
		Run.until(() -> ShadowToast.showedToast("获取健康档案失败"));
		assertFalse(tabs.findViewById(R.id.save).isEnabled());
	}

	@Test
	public void allEightPhotosAreUploaded() throws Exception {
		MainActivity main = HealthTab.start();
		TabFragmentActivity tabs = MyTab.open(main, R.id.mypage_health_rl, TabFragmentActivity.class);
		PushHealthDataActivity push = addCheckup(tabs);
		HealthTab.photosOnThePhone(8);
		HealthTab.addPhotos(push, 8);
		// With eight photos the grid holds only photos, so its count is 8 rather than 9.
		assertEquals(8, ((android.widget.GridView) push.findViewById(R.id.gridView)).getCount());	// no add tile left
		assertEquals(8, save(push, "八张照片").getJSONArray("photo").length());
	}
}
