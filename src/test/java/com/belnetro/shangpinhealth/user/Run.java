package com.belnetro.shangpinhealth.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belnetro.shangpinhealth.user.activity.sign.LoginActivity;
import com.belnetro.shangpinhealth.user.activity.sign.LoginUserInfo;
import com.belnetro.shangpinhealth.user.http.HttpManager;
import com.belnetro.shangpinhealth.user.http.HttpManagerFactory;
import com.belnetro.shangpinhealth.user.utils.ScreenManager;
import com.belnetro.shangpinhealth.user.widgets.DialogManage;
import com.belnetro.shangpinhealth.user.widgets.ProgressManager;
import com.iflytek.cloud.SpeechRecognizer;
import com.loopj.android.http.AsyncHttpClient;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.kitsdk.db.ConversationSqlManager;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import cn.sharesdk.framework.ShareSDK;
import standin.ApiStandIn;
import standin.camera.ScanCameraStandIn;
import standin.pay.AlipayStandIn;
import standin.pay.UnionPayStandIn;
import standin.pay.WeChatPayStandIn;

/** What the tests share: the API stand-in, the main looper while replies arrive, the texts shown. */
public final class Run {
	private Run() {
	}

	/**
	 * Starts the API stand-in with a data file (test resources, or a path). A test is a new start
	 * of the app, but the statics are the previous test's (one JVM, one sandbox): what the app and
	 * the device stand-ins keep there goes. The login singleton, the HTTP client (its cookie store)
	 * and the image loader would keep the previous test's Application, and that client's requests
	 * still under way would answer into this test.
	 */
	public static void standIn(String data) throws Exception {
		staticField(LoginUserInfo.class, "instance", null);
		staticField(ProgressManager.class, "instance", null);
		staticField(DialogManage.class, "dialog", null);
		staticField(ScreenManager.class, "instance", null);
		HttpManagerFactory http = (HttpManagerFactory) staticField(HttpManagerFactory.class, "instance", null);
		HttpManager manager = http == null ? null : (HttpManager) field(http, "httpManager");
		if (manager != null) {
			AsyncHttpClient client = (AsyncHttpClient) field(manager, "client");
			client.getThreadPool().shutdownNow();	// loopj posts no reply from an interrupted thread
			client.getHttpClient().getConnectionManager().shutdown();
		}
		ImageLoader.getInstance().destroy();
		ShangPinApplication.getImageLoader();
		ECDevice.loginUser = null;
		ConversationSqlManager.getInstance().destroy();
		ShareSDK.stopSDK();
		staticField(ShareSDK.class, "accounts", new HashMap<String, String>());
		SpeechRecognizer.setHeardText(null);
		ScanCameraStandIn.setScannedText(null);
		AlipayStandIn.setPaid(false);
		WeChatPayStandIn.setPaid(false);
		UnionPayStandIn.setPaid(false);
		File file = new File(data);
		if (!file.exists()) {
			file = new File(Run.class.getResource("/" + data).toURI());
		}
		ApiStandIn.start(file);
	}

	/** Sets a static field; returns what it held. */
	private static Object staticField(Class<?> cls, String name, Object value) throws Exception {
		Field field = cls.getDeclaredField(name);
		field.setAccessible(true);
		Object old = field.get(null);
		field.set(null, value);
		return old;
	}

	private static Object field(Object object, String name) throws Exception {
		Field field = object.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(object);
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

	/** Builds the activity that "from" started last, which must be a cls. */
	public static <T extends Activity> T open(Activity from, Class<T> cls) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** The text of a TextView of the activity. */
	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The row of a list showing the text, or null. */
	public static View row(ListView list, String text) {
		for (int i = 0; i < list.getChildCount(); i++) {
			if (texts(list.getChildAt(i)).contains(text)) {
				return list.getChildAt(i);
			}
		}
		return null;
	}

	/** The display whose size the screens scale pictures to. */
	public static Display screen() {
		return ((WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
	}

	/** A picture file as the gallery or the crop screen would leave it. */
	public static File picture(File file) throws Exception {
		return picture(file, 40, 40);
	}

	public static File picture(File file, int width, int height) throws Exception {
		file.getParentFile().mkdirs();
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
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
