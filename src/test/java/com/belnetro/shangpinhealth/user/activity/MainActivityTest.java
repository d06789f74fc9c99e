/*
 * Checks which fragment MainActivity shows in main_content: the doctor tab at launch, the tab
 * picked by a "check" extra, and the doctor tab again after a back_home_show broadcast. It also
 * checks that with no active network the app shows a dialog whose positive button opens the system
 * wireless settings. Before each test, Run.standIn loads stubs/standin/data.json, and ApiStandIn
 * is stopped after it. Waits go through Run.settle, which idles the main looper so that replies
 * arriving on the HTTP threads are handled before the assertions read the screen.
 */
package com.belnetro.shangpinhealth.user.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.widget.RadioGroup;

import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.Run;
import com.belnetro.shangpinhealth.user.fragment.DoctorFragment;
import com.belnetro.shangpinhealth.user.fragment.HelpFragment;
import com.belnetro.shangpinhealth.user.fragment.MyFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.ApiStandIn;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	@Before
	public void start() throws Exception {
		Run.standIn("stubs/standin/data.json");
	}

	@After
	public void stop() {
		ApiStandIn.stop();
	}

	/**
	 * The fragment now attached to main_content, or null if none is attached yet; null fails every
	 * instanceof check below.
	 */
	private static Fragment shown(MainActivity activity) {
		return activity.getSupportFragmentManager().findFragmentById(R.id.main_content);
	}

	@Test
	public void launcherShowsThePrivateDoctorTab() throws Exception {
		// Resolves the launcher entry of the manifest, so the test also fails if MainActivity
		// stops being the launcher activity.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.belnetro.shangpinhealth.user");
		assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
		Run.settle(500);
		assertTrue(shown(activity) instanceof DoctorFragment);
		assertEquals(R.id.main_tab_doctor,
				((RadioGroup) activity.findViewById(R.id.main_tab_group)).getCheckedRadioButtonId());
	}

	@Test
	public void withoutNetworkTheSettingsDialogOpensThem() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ConnectivityManager connectivity =
				(ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Clears the active network before the activity is built, so the offline state is already
		// in place while setup runs.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// the doctor tab's request opens a progress dialog after it: take the first one shown
		AlertDialog dialog = (AlertDialog) ShadowDialog.getShownDialogs().get(0);
		assertTrue(Run.texts(dialog.getWindow().getDecorView()).contains(app.getString(R.string.no_network)));
		// The positive button should start the wireless settings screen. The settle lets posted
		// work run before the next started activity is read.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Run.settle(100);
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS,
				shadowOf(activity).getNextStartedActivity().getAction());
	}

	@Test
	public void checkPicksTheTabAndBackHomeReturns() throws Exception {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
				new Intent().putExtra("check", 4)).setup();
		MainActivity activity = controller.get();
		Run.settle(300);
		assertTrue(shown(activity) instanceof MyFragment);

		// newIntent hands the new extras to the running activity, so check=1 must switch the shown
		// fragment without the activity being rebuilt.
		controller.newIntent(new Intent().putExtra("check", 1).putExtra("city", "北京"));
		Run.settle(300);
		assertTrue(shown(activity) instanceof HelpFragment);

		activity.sendBroadcast(new Intent("back_home_show"));
		Run.settle(300);
		assertTrue(shown(activity) instanceof DoctorFragment);
	}
}
