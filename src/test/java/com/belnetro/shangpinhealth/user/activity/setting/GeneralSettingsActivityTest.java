/*
 * Drives GeneralSettingsActivity's exit button against ApiStandIn records loaded from sign.json,
 * with MainActivity built on its My tab (the check extra 4) before each test. One test logs in,
 * waits for the IM login, then checks that logging out clears the local session, the saved
 * preferences, the server record's token and the IM login, finishes the settings screen and leaves
 * DoctorFragment in the main content. The other checks the two refusals: a toast when never logged
 * in, and a dialog leading to LoginActivity when the server's token no longer matches the saved
 * one, in which case IM stays logged in.
 */
package com.belnetro.shangpinhealth.user.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;

import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.Run;
import com.belnetro.shangpinhealth.user.activity.MainActivity;
import com.belnetro.shangpinhealth.user.activity.sign.LoginActivity;
import com.belnetro.shangpinhealth.user.activity.sign.LoginUserInfo;
import com.belnetro.shangpinhealth.user.fragment.DoctorFragment;
import com.yuntongxun.ecsdk.ECDevice;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.ApiStandIn;

/** Log out from the settings (a screen the host starts), which also logs out of IM. */
@RunWith(RobolectricTestRunner.class)
public class GeneralSettingsActivityTest {
	private MainActivity main;

	@Before
	public void start() throws Exception {
		Run.standIn("standin/sign.json");
		// ECDevice.loginUser is static, so it is reset here; a user left by an earlier test would
		// otherwise satisfy the waits on it and defeat the assertNull after logout.
		ECDevice.loginUser = null;
		main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("check", 4)).setup().get();
	}

	@After
	public void stop() {
		// Paired with Run.standIn in start, so each test loads its records anew.
		ApiStandIn.stop();
	}

	@Test
	public void logOutEndsTheSessionAndIm() throws Exception {
		Run.login("13800000001", "pass1234");
		// The IM login lands after the account login; waiting for it here means the later
		// assertNull shows logout cleared it, not that it never arrived.
		Run.until(() -> "user1".equals(ECDevice.loginUser));
		GeneralSettingsActivity settings = Robolectric.buildActivity(GeneralSettingsActivity.class).setup().get();
		settings.findViewById(R.id.general_settings_exit_btn).performClick();
		Run.until(() -> !LoginUserInfo.getInstance(main).isLogin());
		assertNull(ECDevice.loginUser);
		assertEquals("", LoginUserInfo.getInstance(main).getTokenId());
		assertTrue(main.getSharedPreferences("user", Context.MODE_PRIVATE).getAll().isEmpty());
		// The server record's tokenId is emptied too, so logout reached the server and not only
		// the local store.
		assertEquals("", ApiStandIn.records("users").get(0).getString("tokenId"));
		assertTrue(settings.isFinishing());
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_content) instanceof DoctorFragment);
	}

	@Test
	public void loggedOutOrExpiredSessionCannotLogOut() throws Exception {
		GeneralSettingsActivity settings = Robolectric.buildActivity(GeneralSettingsActivity.class).setup().get();
		settings.findViewById(R.id.general_settings_exit_btn).performClick();
		assertEquals("您还未登录，请登录后再操作！！", ShadowToast.getTextOfLatestToast());

		Run.login("13800000001", "pass1234");
		Run.until(() -> "user1".equals(ECDevice.loginUser));
		// Changing the server's token makes the locally saved one stale, which is the
		// expired-session case the second click exercises.
		ApiStandIn.records("users").get(0).put("tokenId", "ended-elsewhere");
		// Drains the intents the login queued, so the later getNextStartedActivity returns the one
		// the dialog's button starts.
		while (shadowOf(settings).getNextStartedActivity() != null) {
			// the screens the log-in opened
		}
		settings.findViewById(R.id.general_settings_exit_btn).performClick();
		Run.until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
				&& Run.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("现在去登录？"));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Run.settle(50);
		assertEquals(LoginActivity.class.getName(),
				shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
		// In the expired case only the login screen is offered: the IM login from before stays in
		// place.
		assertEquals("user1", ECDevice.loginUser);
	}
}
