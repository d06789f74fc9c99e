/*
 * Exercises the settings screen and each screen it opens against ApiStandIn records from
 * settings.json: message switches, the login and trading password forms, feedback with a photo,
 * the about-us links, and the version check with its download service. openSettings builds
 * GeneralSettingsActivity, logging in first when asked, and drains the intents that login queued;
 * open taps a row and passes the started intent to next, which asserts its class and builds that
 * activity. Tests then read results back through LoginUserInfo, toasts, dialogs and the server's
 * records.
 */
package com.belnetro.shangpinhealth.user.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.Display;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.Run;
import com.belnetro.shangpinhealth.user.activity.MainActivity;
import com.belnetro.shangpinhealth.user.activity.my.MySeverceActivity;
import com.belnetro.shangpinhealth.user.activity.my.MySeverceActivityTest;
import com.belnetro.shangpinhealth.user.activity.my.MyServiceDetailsActivity;
import com.belnetro.shangpinhealth.user.activity.sign.LoginUserInfo;
import com.belnetro.shangpinhealth.user.activity.sign.Pay2Activity;
import com.belnetro.shangpinhealth.user.utils.ExDownloadService;
import com.belnetro.shangpinhealth.user.utils.Tools;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.ApiStandIn;

/**
 * The settings screen (nothing in the app opens it, so the host starts it from the
 * manifest) and the screens it opens; then the rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	/**
	 * The account's mobile; fill also uses it to read the SMS code the server generated.
	 */
	private static final String MOBILE = "13900000121";
	/**
	 * Set by openSettings, which every test calls first.
	 */
	private GeneralSettingsActivity settings;

	@Before
	public void start() throws Exception {
		Run.standIn("standin/settings.json");
	}

	@After
	public void stop() {
		ApiStandIn.stop();
	}

	/**
	 * With login true the account is logged in before the screen is built; false leaves no
	 * session, for the tests that need none.
	 */
	private void openSettings(boolean login) throws Exception {
		if (login) {
			Run.login(MOBILE, "pass1212");
		}
		settings = Robolectric.buildActivity(GeneralSettingsActivity.class).setup().get();
		// Drains intents the login queued, so the next getNextStartedActivity in open or next sees
		// only what the settings screen starts.
		while (shadowOf(settings).getNextStartedActivity() != null) {
			// the screens the log-in opened
		}
	}

	/** Taps a row and builds the screen it started, which must be a cls. */
	private static <T extends Activity> ActivityController<T> open(Activity from, int row, Class<T> cls) {
		from.findViewById(row).performClick();
		return next(from, cls);
	}

	/** Builds the screen started last, which must be a cls. */
	private static <T extends Activity> ActivityController<T> next(Activity from, Class<T> cls) {
		// getNextStartedActivity removes the intent it returns, so each call consumes one started
		// screen; if nothing was started, the null fails with NullPointerException before the
		// assert.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		// setup runs the lifecycle to resumed with the started intent, so extras the caller set
		// reach the new screen.
		return Robolectric.buildActivity(cls, intent).setup();
	}

	private static JSONObject user() {
		// The first users record; these tests take it to be the account MOBILE logs in as.
		return ApiStandIn.records("users").get(0);
	}

	private static String dialogText() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Returns the empty string when no dialog was shown or the latest one is closed, so
		// callers' contains checks never meet null; texts are joined with "|".
		return dialog == null || !dialog.isShowing() ? "" : String.join("|", Run.texts(dialog.getWindow().getDecorView()));
	}

	/** Asks for the code, then fills in both passwords and the code. */
	private static void fill(PasswordSettingActivity screen, String password, String repeat, String code) throws Exception {
		// A null code means ask for a real one: tap the button, wait for the sent toast, then read
		// the code the server made for MOBILE; a given code is typed as is, which is how the
		// wrong-code case is set up.
		if (code == null) {
			screen.findViewById(R.id.get_test_code_tv).performClick();
			Run.until(() -> "已发送验证码短信到您的手机".equals(ShadowToast.getTextOfLatestToast()));
			code = ApiStandIn.smsCode(MOBILE);
		}
		((EditText) screen.findViewById(R.id.password_et)).setText(password);
		((EditText) screen.findViewById(R.id.repeat_et)).setText(repeat);
		((EditText) screen.findViewById(R.id.test_code_et)).setText(code);
		// The mismatch and code checks both happen on this one click.
		screen.findViewById(R.id.password_setting_ensure_btn).performClick();
	}

	@Test
	public void messageSwitchesAreKept() throws Exception {
		openSettings(false);
		assertEquals("新消息通知", Run.text(settings, R.id.general_settings_new_message_rl));
		ActivityController<MessageSettingActivity> controller =
				open(settings, R.id.general_settings_new_message_rl, MessageSettingActivity.class);
		MessageSettingActivity screen = controller.get();
		// With nothing stored yet, message sending starts selected.
		assertTrue(screen.findViewById(R.id.switch_message_send).isSelected());
		screen.findViewById(R.id.switch_message_send).performClick();
		screen.findViewById(R.id.switch_vibration).performClick();
		LoginUserInfo info = LoginUserInfo.getInstance(screen);
		// Stored values run opposite to selection: message sending, clicked off, reads 1; voice,
		// untouched and selected on reopening, reads 0; vibration, clicked, reads 1 and is
		// unselected on reopening.
		assertEquals(1, info.getSwitchMessageStatus());
		assertEquals(0, info.getSwitchVoice());
		assertEquals(1, info.getSwitchvibration());
		// Destroying the first screen before reopening shows the switches come from storage, not
		// from a live instance.
		controller.pause().stop().destroy();

		screen = open(settings, R.id.general_settings_new_message_rl, MessageSettingActivity.class).get();
		assertFalse(screen.findViewById(R.id.switch_message_send).isSelected());
		assertTrue(screen.findViewById(R.id.switch_voice).isSelected());
		assertFalse(screen.findViewById(R.id.switch_vibration).isSelected());
	}

	@Test
	public void newLoginPasswordIsTheOneTheNextLoginTakes() throws Exception {
		openSettings(true);
		PasswordSettingActivity screen =
				open(settings, R.id.general_settings_edit_password_rl, PasswordSettingActivity.class).get();
		// The same PasswordSettingActivity serves both passwords; its title tells which row opened
		// it.
		assertEquals("登录密码", ((TextView) screen.findViewById(R.id.setting_password_name)).getText().toString());
		fill(screen, "newpass34", "newpass34", null);
		// Success finishes the screen, after which the server record holds the new password.
		Run.until(screen::isFinishing);
		assertEquals("newpass34", user().getString("password"));

		// back on the settings, opened again: its back arrow closes both settings screens
		GeneralSettingsActivity again = next(screen, GeneralSettingsActivity.class).get();
		again.findViewById(R.id.title_left_layout).performClick();
		assertTrue(again.isFinishing());
		// The new screen's back arrow also finishes the first settings instance.
		assertTrue(settings.isFinishing());

		// The saved session is cleared so the last Run.login goes through the login with the new
		// password instead of a kept session.
		LoginUserInfo.getInstance(settings).clearLoginInfo();
		Run.login(MOBILE, "newpass34");
	}

	@Test
	public void newTradingPasswordIsTheOneTheNextPaymentTakes() throws Exception {
		openSettings(true);
		PasswordSettingActivity screen =
				open(settings, R.id.general_settings_edit_payment_password_rl, PasswordSettingActivity.class).get();
		assertEquals("交易密码", ((TextView) screen.findViewById(R.id.setting_password_name)).getText().toString());
		fill(screen, "135790", "135790", null);
		Run.until(screen::isFinishing);
		// The state reads 1 once the account has a trading password.
		assertEquals(1, LoginUserInfo.getInstance(screen).getHasTradingPasswordState());

		// pay an order by balance: the pay screen asks for the trading password
		MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("check", 4)).setup().get();
		Run.settle(300);
		MySeverceActivity services = open(main, R.id.mypage_myservice_rl, MySeverceActivity.class).get();
		MyServiceDetailsActivity details = MySeverceActivityTest.openOrder(services, "订单：2016-04-01 09:30:00");
		Pay2Activity pay = open(details, R.id.service_option, Pay2Activity.class).get();
		// Waits for the balance text, so the balance option is loaded before it is chosen.
		Run.until(() -> ((TextView) pay.findViewById(R.id.yue_text)).getText().length() > 0);
		pay.findViewById(R.id.yue_layout).performClick();
		pay.findViewById(R.id.pay_paybtn).performClick();
		// Paying by balance with a trading password set opens a dialog asking for it; the new
		// password is typed there.
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.edt)).setText("135790");
		dialog.findViewById(R.id.okBtn).performClick();
		Run.until(pay::isFinishing);
		// The first order's payStatus becomes 11 and the user's checkoutBalance 170 (a double,
		// compared within 0.001), showing the payment went through with the new trading password.
		assertEquals(11, ApiStandIn.records("orders").get(0).getInt("payStatus"));
		assertEquals(170, user().getDouble("checkoutBalance"), 0.001);
	}

	@Test
	public void differentPasswordsOrAWrongCodeChangeNothing() throws Exception {
		openSettings(true);
		PasswordSettingActivity screen =
				open(settings, R.id.general_settings_edit_password_rl, PasswordSettingActivity.class).get();
		// Mismatched entries are refused in the screen: a toast, and the repeat field is emptied
		// for retyping.
		fill(screen, "newpass34", "newpass43", null);
		assertEquals("二次输入的密码不匹配", ShadowToast.getTextOfLatestToast());
		assertEquals("", ((EditText) screen.findViewById(R.id.repeat_et)).getText().toString());

		// Matching passwords now, but with a code typed by hand instead of the one requested; the
		// server answers with the wrong-code toast.
		fill(screen, "newpass34", "newpass34", "1234");
		Run.until(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(screen.isFinishing());
		// Neither server field changed: the login password is still the one used at login and
		// tradePassword stays empty.
		assertEquals("pass1212", user().getString("password"));
		assertEquals("", user().getString("tradePassword"));
	}

	@Test
	public void feedbackWithAPhotoIsKept() throws Exception {
		openSettings(true);
		FeedBackActivity screen = open(settings, R.id.general_settings_help_feedback_rl, FeedBackActivity.class).get();
		((EditText) screen.findViewById(R.id.et_advice)).setText("预约挂号页面打不开");
		// Tapping the image opens a chooser; item 1 is the choice that starts ACTION_PICK, as the
		// next assert checks.
		screen.findViewById(R.id.img).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		Display display = Run.screen();	// a picture twice the screen is shown at half its size
		File picked = Run.picture(new File(screen.getCacheDir(), "shot.png"), 2 * display.getWidth(), 2 * display.getHeight());
		shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		// The processing dialog closes once the picture is scaled and shown.
		Run.until(() -> !ShadowDialog.getLatestDialog().isShowing());	// "正在处理图片"
		assertEquals(display.getWidth(), ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.img)).getDrawable()).getBitmap().getWidth());

		// The title's right text sends the advice; success finishes the screen and starts
		// GeneralSettingsActivity.
		screen.findViewById(R.id.title_right_text).performClick();
		Run.until(screen::isFinishing);
		assertEquals(GeneralSettingsActivity.class.getName(),
				shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		JSONObject advice = ApiStandIn.records("advices").get(0);
		assertEquals("预约挂号页面打不开", advice.getString("content"));
		// The advice carries the account's baseId and a filePath naming a numbered .jpg in the
		// upload folder, so the photo was uploaded and its address saved with the text.
		assertEquals("1121", advice.getString("baseId"));
		assertTrue(advice.getString("filePath"), advice.getString("filePath").matches("http://203\\.0\\.113\\.10/shangpin/upload/\\d+\\.jpg"));
	}

	@Test
	public void feedbackWithoutTextIsNotSent() throws Exception {
		openSettings(true);
		FeedBackActivity screen = open(settings, R.id.general_settings_help_feedback_rl, FeedBackActivity.class).get();
		// With the advice field empty, sending is refused with a toast; the settle lets any
		// request go out, so the empty advices list shows none was sent.
		screen.findViewById(R.id.title_right_text).performClick();
		assertEquals("请输入需要反馈的信息！", ShadowToast.getTextOfLatestToast());
		Run.settle(300);
		assertFalse(screen.isFinishing());
		assertTrue(ApiStandIn.records("advices").isEmpty());
	}

	@Test
	public void aboutUsDialsThePhoneAndOpensTheSite() throws Exception {
		openSettings(false);
		AboutUsActivity screen = open(settings, R.id.general_settings_about_shangpin_doctor_rl, AboutUsActivity.class).get();
		assertTrue(Run.texts(screen.getWindow().getDecorView()).contains("关于上品专医"));
		// The phone row starts ACTION_VIEW with a tel: URI, which opens the dialer rather than
		// calling.
		screen.findViewById(R.id.about_us_phone_rl).performClick();
		Intent call = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, call.getAction());
		assertEquals("tel:40000000000", call.getDataString());
		screen.findViewById(R.id.about_us_website_rl).performClick();
		assertEquals("http://203.0.113.10", shadowOf(screen).getNextStartedActivity().getDataString());
	}

	@Test
	public void newerVersionIsOfferedAndItsFileDownloaded() throws Exception {
		openSettings(false);
		// The version check asks the server for app versions; one newer than this build gives a
		// dialog with its notes and date.
		settings.findViewById(R.id.checkVersionLayout).performClick();
		Run.until(() -> dialogText().contains("发现新版本"));
		assertTrue(dialogText(), dialogText().contains("更新内容：新增意见反馈图片\n发布日期：2016-05-08"));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Intent download = shadowOf(settings).getNextStartedService();
		assertEquals(ExDownloadService.class.getName(), download.getComponent().getClassName());
		assertEquals("http://203.0.113.10/shangpin/download/shangpin_user_3.apk", download.getStringExtra("path"));

		// Robolectric records started services without running them, so the service is built and
		// handed the same intent by hand.
		ExDownloadService service = Robolectric.buildService(ExDownloadService.class, download).create().get();
		service.onStartCommand(download, 0, 1);
		// Waits until the download ends and the installer is started; peek leaves the intent for
		// the next line to take.
		Run.until(() -> shadowOf(service).peekNextStartedActivity() != null);
		Intent install = shadowOf(service).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The file the installer intent points to holds exactly the text the server served as the
		// apk.
		assertEquals("shangpin user apk, version 3",
				new String(Files.readAllBytes(new File(install.getData().getPath()).toPath()), StandardCharsets.UTF_8));
	}

	@Test
	public void noNewerVersionIsSaid() throws Exception {
		openSettings(false);
		// Every version record gets this build's own version code, so none is newer.
		for (JSONObject version : ApiStandIn.records("appVersions")) {
			version.put("versionCode", String.valueOf(Tools.getAppVersionNameCodeEX(settings)));
		}
		settings.findViewById(R.id.checkVersionLayout).performClick();
		Run.until(() -> "已经是最新版本".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(dialogText().contains("发现新版本"));
		// Already up to date, so no download service is started.
		assertNull(shadowOf(settings).getNextStartedService());
	}
}
