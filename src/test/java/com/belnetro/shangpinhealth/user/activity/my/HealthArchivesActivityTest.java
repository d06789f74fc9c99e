/*
 * Tests a family member's health archive: past diseases, family history and habits. archive()
 * walks from the My tab through the family list and the first member's form to
 * HealthArchivesActivity. Adding or editing goes through AddMedicalActivity, and disease names
 * come from EditMedicalNameActivity's tags. The helpers feed each result back to the activity that
 * opened the screen, on the intent peeked when it opened. The tests then check both the stored
 * records and what the archive shows after it reloads.
 */
package com.belnetro.shangpinhealth.user.activity.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.Run;
import com.belnetro.shangpinhealth.user.activity.MainActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.ApiStandIn;

/** A family member's health archive. */
@RunWith(RobolectricTestRunner.class)
public class HealthArchivesActivityTest {
	@After
	public void stop() {
		ApiStandIn.stop();
	}

	/** My tab, family, 周父's form, his archive. */
	private static HealthArchivesActivity archive() throws Exception {
		MainActivity main = HealthTab.start();
		FamilyActivity family = MyTab.open(main, R.id.family_layout, FamilyActivity.class);
		MyTab.row(FamilyActivityTest.list(family), 0).findViewById(R.id.itemlayout).performClick();
		final AddFamilyMemberActivity form = MyTab.next(family, AddFamilyMemberActivity.class);
		// The archive is opened only after the form has loaded the member, since the form passes
		// the member's data on.
		Run.until(() -> ((TextView) form.findViewById(R.id.nameTV)).getText().toString().equals("周父"));
		form.findViewById(R.id.healthArchivesLayout).performClick();
		return MyTab.next(form, HealthArchivesActivity.class);
	}

	private static ListView pastList(HealthArchivesActivity archive) {
		return ((PullToRefreshListView) archive.findViewById(R.id.pull_refresh_list)).getRefreshableView();
	}

	/** Taps the suggestion tag with this title in EditMedicalNameActivity and saves. */
	private static void pickName(Activity from, String title) throws Exception {
		from.findViewById(R.id.nameLayout).performClick();
		Intent opened = shadowOf(from).peekNextStartedActivity();
		final EditMedicalNameActivity names = MyTab.next(from, EditMedicalNameActivity.class);
		final ViewGroup tags = (ViewGroup) names.findViewById(R.id.tagListView);
		// The suggestion tags load asynchronously. Every tag whose text equals the title is
		// clicked, and the name screen's result code and intent are then returned to the opener.
		Run.until(() -> tags.getChildCount() > 0);
		for (int i = 0; i < tags.getChildCount(); i++) {
			if (((TextView) tags.getChildAt(i)).getText().toString().equals(title)) {
				tags.getChildAt(i).performClick();
			}
		}
		names.findViewById(R.id.saveBtn).performClick();
		shadowOf(from).receiveResult(opened, shadowOf(names).getResultCode(), shadowOf(names).getResultIntent());
	}

	/** Saves AddMedicalActivity and hands its result back to whom opened it. */
	private static void save(Activity opener, Intent opened, final AddMedicalActivity add) throws Exception {
		add.findViewById(R.id.saveBtn).performClick();
		// The add screen finishes after its save request completes. Only then are its result code
		// and a null intent given to the opener.
		Run.until(() -> add.isFinishing());
		shadowOf(opener).receiveResult(opened, shadowOf(add).getResultCode(), null);
	}

	@Test
	public void pastFamilyAndHabitsAreAdded() throws Exception {
		final HealthArchivesActivity archive = archive();
		// At the start, one past disease gives a count of 2, since the count includes one entry
		// beyond the diseases.
		Run.until(() -> pastList(archive).getCount() == 2);
		assertTrue(Run.texts(MyTab.row(pastList(archive), 0)).contains("高血压"));

		// past history: a disease named from the suggestions, with its diagnosis date
		archive.findViewById(R.id.addLayout).performClick();
		Intent opened = shadowOf(archive).peekNextStartedActivity();
		AddMedicalActivity add = MyTab.next(archive, AddMedicalActivity.class);
		pickName(add, "糖尿病");
		assertEquals("糖尿病", Run.text(add, R.id.nameTV));
		add.findViewById(R.id.dataLayout).performClick();
		// The diagnosis date wheels are set to 2012, September and 15, and the record must store
		// 2012-09-15.
		HealthTab.date(2012, 9, 15);
		((EditText) add.findViewById(R.id.describeET)).setText("注射胰岛素");
		save(archive, opened, add);
		JSONObject disease = MyTab.record("diseases", "diseaseType", "糖尿病");
		assertEquals("2012-09-15", disease.getString("diagnosisTime"));
		assertEquals("注射胰岛素", disease.getString("diseaseDetail"));
		// The new disease is tied to the member whose form the archive came from.
		assertEquals("301", disease.getString("familyMemberId"));
		Run.until(() -> pastList(archive).getCount() == 3);	// reloaded on past_medical_history_update

		// family history: father's list gets a second disease
		archive.findViewById(R.id.tab2).performClick();
		// The family history tab loads the father's and mother's diseases from the health file
		// record.
		Run.until(() -> Run.text(archive, R.id.medicalTV_fa).equals("冠心病"));
		assertEquals("无", Run.text(archive, R.id.medicalTV_mo));
		archive.findViewById(R.id.layout_fa).performClick();
		Intent listOpened = shadowOf(archive).peekNextStartedActivity();
		MedicalListActivity list = MyTab.next(archive, MedicalListActivity.class);
		assertEquals("家族病史", Run.text(list, R.id.title_text));
		list.findViewById(R.id.addLayout).performClick();
		Intent addOpened = shadowOf(list).peekNextStartedActivity();
		AddMedicalActivity addFamily = MyTab.next(list, AddMedicalActivity.class);
		pickName(addFamily, "冠心病");	// picked, then changed: only the last pick is added
		pickName(addFamily, "脑卒中");
		save(list, addOpened, addFamily);
		// The father field becomes the new disease followed by the existing one, joined by a
		// comma.
		assertEquals("脑卒中,冠心病", MyTab.record("healthFiles", "father", "脑卒中,冠心病").getString("father"));
		// The list screen finishes once the add screen's result reaches it. Its result code is
		// then given to the archive, which reloads the father's text.
		assertTrue(list.isFinishing());
		shadowOf(archive).receiveResult(listOpened, shadowOf(list).getResultCode(), null);
		Run.until(() -> Run.text(archive, R.id.medicalTV_fa).equals("脑卒中,冠心病"));

		// habits: a wheel choice for a field still empty while the record has another
		archive.findViewById(R.id.tab4).performClick();
		Run.until(() -> Run.text(archive, R.id.dietTV).equals("偏咸"));
		// The habits tab shows the stored diet, while the exercise field is empty. Index 2 of the
		// wheel is saved into the same record, and the diet it already held is kept.
		archive.findViewById(R.id.layout1).performClick();
		HealthTab.wheel(null, 2);
		assertEquals("每天", Run.text(archive, R.id.sportsTV));
		Run.until(() -> MyTab.record("healthFiles", "physicalExercise", "每天") != null);
		assertEquals("偏咸", MyTab.record("healthFiles", "physicalExercise", "每天").getString("diet"));
	}

	@Test
	public void aPastDiseaseIsEditedThenDeleted() throws Exception {
		final HealthArchivesActivity archive = archive();
		Run.until(() -> pastList(archive).getCount() == 2);
		// Position 1 is passed for the first disease row, matching the one extra entry that the
		// list count includes.
		pastList(archive).performItemClick(MyTab.row(pastList(archive), 0), 1, 1);
		Intent opened = shadowOf(archive).peekNextStartedActivity();
		AddMedicalActivity edit = MyTab.next(archive, AddMedicalActivity.class);
		assertEquals("修改病史", Run.text(edit, R.id.title_text));
		assertEquals("服用降压药", Run.text(edit, R.id.describeET));
		((EditText) edit.findViewById(R.id.describeET)).setText("已停药");
		save(archive, opened, edit);
		assertEquals("已停药", MyTab.record("diseases", "diseaseRecordId", 401).getString("diseaseDetail"));
		assertEquals("高血压", MyTab.record("diseases", "diseaseRecordId", 401).getString("diseaseType"));

		// The title's right button switches the list into edit mode, and its text changes to show
		// how to leave that mode.
		archive.findViewById(R.id.title_right_layout).performClick();	// 编辑
		assertEquals("完成", Run.text(archive, R.id.title_right_text));
		MyTab.row(pastList(archive), 0).findViewById(R.id.delete_layout).performClick();
		// The positive button of the confirmation dialog carries out the delete.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Run.until(() -> MyTab.record("diseases", "diseaseRecordId", 401) == null);
		Run.until(() -> Run.text(archive, R.id.title_right_text).equals("编辑"));	// nothing left to edit
		// A count of 1 is only the extra entry, and the member has no disease records left.
		assertEquals(1, pastList(archive).getCount());
		assertNull(MyTab.record("diseases", "familyMemberId", 301));
	}
}
