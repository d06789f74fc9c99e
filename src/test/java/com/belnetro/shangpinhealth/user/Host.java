package com.belnetro.shangpinhealth.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.ApiStandIn;

/**
 * The host's part of the start command (see README): the API stand-in, the manifest's launcher
 * activity, then the texts its first screen shows. Not a test; run with -Dtest=Host.
 */
@RunWith(RobolectricTestRunner.class)
public class Host {
	@Test
	@SuppressWarnings("unchecked")
	public void start() throws Exception {
		Run.standIn(System.getProperty("standin.data", "stubs/standin/data.json"));
		try {
			Context app = RuntimeEnvironment.getApplication();
			Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
			Class<? extends Activity> type =
					(Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
			Activity activity = Robolectric.buildActivity(type, launch).setup().get();
			Run.settle(3000);
			System.out.println("== " + type.getName());
			for (String text : Run.texts(activity.getWindow().getDecorView())) {
				System.out.println(text);
			}
		} finally {
			ApiStandIn.stop();
		}
	}
}
