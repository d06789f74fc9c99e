package com.belnetro.shangpinhealth.user.activity.my;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.Run;
import com.belnetro.shangpinhealth.user.activity.MainActivity;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import standin.ApiStandIn;

/** The My tab tests' start (log in, MainActivity with check=4) and the moves between screens. */
public final class MyTab {
	private MyTab() {
	}

	/** Logs in and shows the My tab once its header is loaded. */
	public static MainActivity start(String mobile, String password) throws Exception {
		Run.standIn("standin/account.json");
		Run.login(mobile, password);
		final MainActivity main = Robolectric.buildActivity(MainActivity.class,
				new Intent().putExtra("check", 4)).setup().get();
		Run.until(() -> ((TextView) main.findViewById(R.id.spdoctor_mypage_nametv)).getText().length() > 0);
		return main;
	}

	/** Taps a row of the My tab and opens the screen it starts. */
	public static <T extends Activity> T open(MainActivity main, int row, Class<T> cls) throws Exception {
		main.findViewById(row).performClick();
		return next(main, cls);
	}

	/** Builds the activity that "from" started last, which must be a cls. */
	public static <T extends Activity> T next(Activity from, Class<T> cls) throws Exception {
		T activity = Run.open(from, cls);
		Run.settle(200);
		return activity;
	}

	/** A row of the list (after its header rows) as shown, scrolled to when below the screen. */
	public static View row(final ListView list, final int position) throws Exception {
		Run.until(() -> list.getAdapter() != null && list.getCount() > position + list.getHeaderViewsCount()
				&& list.getChildCount() > 0);
		final int p = position + list.getHeaderViewsCount();
		if (p > list.getLastVisiblePosition()) {
			list.setSelection(p);
		}
		Run.until(() -> p >= list.getFirstVisiblePosition() && p <= list.getLastVisiblePosition());
		return list.getChildAt(p - list.getFirstVisiblePosition());
	}

	public static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** The stand-in's record of collection whose field has value. */
	public static JSONObject record(String collection, String field, Object value) {
		for (JSONObject o : ApiStandIn.records(collection)) {
			if (String.valueOf(o.opt(field)).equals(String.valueOf(value))) {
				return o;
			}
		}
		return null;
	}
}
