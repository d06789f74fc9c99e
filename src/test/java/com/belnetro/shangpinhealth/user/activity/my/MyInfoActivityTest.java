/*
 * Edits the profile on the info screen and saves it. The test changes the name, picks a gender and
 * a birthday from popup windows, and sets a photo by the gallery and crop steps. Robolectric
 * delivers neither the picker's nor the crop's result, so both are passed back by hand. Saving
 * must finish the screen, return to the main screen's tab 4, and store the new values in the user
 * record. findWheels and withText search view trees so the birthday popup can be driven without
 * ids for its parts.
 */
package com.belnetro.shangpinhealth.user.activity.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.Run;
import com.belnetro.shangpinhealth.user.activity.MainActivity;
import com.belnetro.shangpinhealth.user.utils.PictureSelect;

import hong.specialEffects.wheel.WheelView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import standin.ApiStandIn;

@RunWith(RobolectricTestRunner.class)
public class MyInfoActivityTest {
	@After
	public void stop() {
		ApiStandIn.stop();
	}

	/**
	 * Depth-first, children in layout order, so the wheels come out in the order they appear in
	 * the popup.
	 */
	private static void findWheels(View v, List<WheelView> out) {
		if (v instanceof WheelView) {
			out.add((WheelView) v);
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				findWheels(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}

	/**
	 * Returns the first TextView, depth-first, whose text equals the given one exactly, or null if
	 * none matches.
	 */
	private static View withText(View v, String text) {
		if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = withText(((ViewGroup) v).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void editsNameGenderBirthdayAndPhotoThenSaves() throws Exception {
		MainActivity main = MyTab.start("13900000091", "pass9191");
		MyInfoActivity info = MyTab.open(main, R.id.spdoctor_mypage_myinfo_ll, MyInfoActivity.class);
		assertEquals("男", ((TextView) info.findViewById(R.id.my_info_gender_tv)).getText().toString());
		((EditText) info.findViewById(R.id.my_info_name_tv)).setText("陈明亮");

		info.findViewById(R.id.my_info_gender_rl).performClick();
		PopupWindow gender = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// Tapping the female option shows the female label, and the record later stores it as
		// gender 0.
		gender.getContentView().findViewById(R.id.popwindow_gender_f_ll).performClick();
		assertEquals("女", ((TextView) info.findViewById(R.id.my_info_gender_tv)).getText().toString());

		info.findViewById(R.id.my_info_birthday_rl).performClick();
		PopupWindow birthday = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		List<WheelView> wheels = new ArrayList<>();
		findWheels(birthday.getContentView(), wheels);
		// The year wheel starts at 1900, so its index is the wanted year minus 1900. The month
		// index 2 is the third month, since months count from zero, which matches the month in the
		// expected text.
		wheels.get(0).setCurrentItem(1986 - 1900);
		wheels.get(1).setCurrentItem(2);
		withText(birthday.getContentView(), "确定").performClick();
		assertEquals("1986-03-15", ((TextView) info.findViewById(R.id.my_info_birthday_tv)).getText().toString());

		// photo: the gallery, then the crop screen
		info.findViewById(R.id.my_info_headimg_rl).performClick();
		// Item 1 of the photo dialog is the gallery; it starts an ACTION_PICK for a result.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		IntentForResult pick = shadowOf(info).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		File picked = Run.picture(new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png"));
		// Returning the picked file starts the system crop action next, which is also started for
		// a result.
		shadowOf(info).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		IntentForResult crop = shadowOf(info).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		// The file is written at the crop output path that PictureSelect reports, so the crop
		// result points to a real picture to upload.
		Run.picture(PictureSelect.getInstance(info).getPhotoCropFile());
		shadowOf(info).receiveResult(crop.intent, Activity.RESULT_OK, null);

		info.findViewById(R.id.title_right_layout).performClick();
		Run.until(() -> info.isFinishing());
		Intent back = shadowOf(info).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
		// Saving finishes the info screen and returns to the main screen with check 4, the tab
		// this screen was opened from.
		assertEquals(4, back.getIntExtra("check", 0));
		JSONObject user = MyTab.record("users", "baseId", 1091);
		assertEquals("陈明亮", user.getString("actualName"));
		assertEquals("0", user.getString("gender"));
		assertEquals("1986-03-15", user.getString("birthday"));
		// The stored photo is the address of the uploaded file, not the local crop file.
		assertTrue(user.getString("photo"), user.getString("photo").startsWith("http://203.0.113.10/shangpin/upload/"));
	}
}
