/*
 * Tests adding, editing and deleting family members through FamilyActivity and
 * AddFamilyMemberActivity, for the account that HealthTab.start signs in. The intent that opens
 * the form is peeked before MyTab.next builds the form. save hands the form's result code back on
 * that intent, and the list reloads in response. Assertions then read the stored members through
 * MyTab.record and compare the list's rows and adapter count.
 */
package com.belnetro.shangpinhealth.user.activity.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.Run;
import com.belnetro.shangpinhealth.user.activity.MainActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.ApiStandIn;

/** Family members. */
@RunWith(RobolectricTestRunner.class)
public class FamilyActivityTest {
	@After
	public void stop() {
		ApiStandIn.stop();
	}

	static ListView list(FamilyActivity family) {
		// The pull-to-refresh wrapper holds the real ListView. Its adapter counts one entry more
		// than the members shown, so one member gives 2 and three entries mean two members.
		return ((PullToRefreshListView) family.findViewById(R.id.pull_refresh_list)).getRefreshableView();
	}

	/** Saves the form and hands its RESULT_OK back to the list. */
	private static void save(FamilyActivity family, Intent opened, final AddFamilyMemberActivity form) throws Exception {
		form.findViewById(R.id.saveBtn).performClick();
		// The form finishes only after its save request completes, so the wait covers the request
		// before the result is passed on.
		Run.until(() -> form.isFinishing());
		// The form's own result code is delivered on the request intent peeked when it opened,
		// with no data, just as the list would receive it.
		shadowOf(family).receiveResult(opened, shadowOf(form).getResultCode(), null);
	}

	@Test
	public void addsAMemberWithTheWheelsAndTheDate() throws Exception {
		MainActivity main = HealthTab.start();
		FamilyActivity family = MyTab.open(main, R.id.family_layout, FamilyActivity.class);
		// The fixture's first member is in row 0, and only one of this account's members is
		// listed.
		assertTrue(Run.texts(MyTab.row(list(family), 0)).contains("周父"));
		assertEquals(1, list(family).getAdapter().getCount() - 1);	// not the other user's

		family.findViewById(R.id.title_right_layout).performClick();	// 添加亲人
		Intent opened = shadowOf(family).peekNextStartedActivity();
		AddFamilyMemberActivity form = MyTab.next(family, AddFamilyMemberActivity.class);
		assertEquals("添加亲人", Run.text(form, R.id.title_text));
		((EditText) form.findViewById(R.id.nameTV)).setText("周子");
		form.findViewById(R.id.birthdayTVLayout).performClick();
		// The date wheels are turned to 2008, June and 1, and the birthday field must then read
		// 2008-06-01.
		HealthTab.date(2008, 6, 1);
		assertEquals("2008-06-01", Run.text(form, R.id.birthdayTV));
		form.findViewById(R.id.manRadio).performClick();
		form.findViewById(R.id.bloodsTVLayout).performClick();
		// Wheel index 2 gives this blood type. The blood dialog is kept so that the next wheel
		// call waits for a newer dialog instead of reusing it.
		HealthTab.wheel(null, 2);
		assertEquals("O型", Run.text(form, R.id.bloodsTV));
		Dialog bloodWheel = ShadowDialog.getLatestDialog();
		form.findViewById(R.id.marriageTVLayout).performClick();
		HealthTab.wheel(bloodWheel, 0);
		assertEquals("未婚", Run.text(form, R.id.marriageTV));
		((EditText) form.findViewById(R.id.heightET)).setText("140");
		((EditText) form.findViewById(R.id.weightET)).setText("40");
		((EditText) form.findViewById(R.id.phoneTV)).setText("13900002222");
		assertEquals("正常", Run.text(form, R.id.indexTV));
		save(family, opened, form);

		JSONObject added = MyTab.record("familyMembers", "name", "周子");
		assertEquals("2008-06-01", added.getString("birthday"));
		// The man radio button is stored as gender "1".
		assertEquals("1", added.getString("gender"));
		assertEquals("O型", added.getString("bloodType"));
		assertEquals("未婚", added.getString("marryStatus"));
		assertEquals("13900002222", added.getString("mobile"));
		// The new member carries the signed-in account's base id, which the form sets without the
		// user typing it.
		assertEquals("1111", added.getString("baseId"));
		// After the result, the list reloads and holds two members plus the extra entry; the new
		// member is in row 1.
		Run.until(() -> list(family).getAdapter().getCount() == 3);
		assertTrue(Run.texts(MyTab.row(list(family), 1)).contains("周子"));
	}

	@Test
	public void editsThenDeletesAMember() throws Exception {
		MainActivity main = HealthTab.start();
		FamilyActivity family = MyTab.open(main, R.id.family_layout, FamilyActivity.class);
		// Tapping a row's item layout opens the same form in edit mode. Its fields fill in
		// asynchronously, hence the wait on the name.
		MyTab.row(list(family), 0).findViewById(R.id.itemlayout).performClick();
		Intent opened = shadowOf(family).peekNextStartedActivity();
		AddFamilyMemberActivity form = MyTab.next(family, AddFamilyMemberActivity.class);
		Run.until(() -> Run.text(form, R.id.nameTV).equals("周父"));
		assertEquals("编辑亲人", Run.text(form, R.id.title_text));
		assertEquals("1952-05-10", Run.text(form, R.id.birthdayTV));
		assertEquals("B型", Run.text(form, R.id.bloodsTV));
		assertEquals("", Run.text(form, R.id.healthInfoDesTV));	// his archive has records
		((EditText) form.findViewById(R.id.weightET)).setText("72");
		save(family, opened, form);
		// Only the weight was changed; the name stays as it was.
		assertEquals("72", MyTab.record("familyMembers", "familyMemberId", 301).getString("weight"));
		assertEquals("周父", MyTab.record("familyMembers", "familyMemberId", 301).getString("name"));

		// The list reloads after the edit, and the wait lasts until row 0 shows the new weight.
		Run.until(() -> Run.texts(MyTab.row(list(family), 0)).toString().contains("72kg"));
		// Deleting from the row removes the member and, as the next check shows, that member's
		// disease records too.
		MyTab.row(list(family), 0).findViewById(R.id.deleteTV).performClick();
		Run.until(() -> MyTab.record("familyMembers", "familyMemberId", 301) == null);
		assertNull(MyTab.record("diseases", "familyMemberId", 301));
		// A count of 1 leaves only the extra entry, with no members listed.
		Run.until(() -> list(family).getAdapter().getCount() == 1);
	}
}
