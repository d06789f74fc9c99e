package com.belnetro.shangpinhealth.user;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.belnetro.shangpinhealth.user.activity.sign.LoginActivity;
import com.belnetro.shangpinhealth.user.activity.sign.LoginUserInfo;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;

import standin.ApiStandIn;

/** What the tests share: the API stand-in, the main looper while replies arrive, the texts shown. */
public final class Run {
	private Run() {
	}

	/**
	 * Starts the API stand-in with a data file (test resources, or a path). The app's login
	 * singleton keeps the first Context it is given, which would be the previous test's.
	 */
	public static void standIn(String data) throws Exception {
		Field instance = LoginUserInfo.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		File file = new File(data);
		if (!file.exists()) {
			file = new File(Run.class.getResource("/" + data).toURI());
		}
		ApiStandIn.start(file);
	}

	/**
	 * Logs in through the app's own LoginActivity, as a user who tapped a feature while logged
	 * out; the account must be in the stand-in's "users" (data file or registered).
	 */
	public static void login(String mobile, String password) throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.spdoctor_login_phoneet)).setText(mobile);
		((EditText) login.findViewById(R.id.spdoctor_login_passwordet)).setText(password);
		login.findViewById(R.id.login_login_btn).performClick();
		until(() -> LoginUserInfo.getInstance(login).isLogin());
	}

	/** Runs the main looper until the condition holds; the HTTP replies come on other threads. */
	public static void until(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			Thread.sleep(20);
		}
	}

	/** Runs the main looper for a while, so that requests started now are answered. */
	public static void settle(long millis) throws Exception {
		final long end = System.currentTimeMillis() + millis;
		until(() -> System.currentTimeMillis() > end);
	}

	/** The texts of the shown TextViews under a view, in order. */
	public static List<String> texts(View view) {
		List<String> out = new ArrayList<>();
		collect(view, out);
		return out;
	}

	private static void collect(View view, List<String> out) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text != null && text.toString().trim().length() > 0) {
				out.add(text.toString().trim());
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), out);
			}
		}
	}
}
