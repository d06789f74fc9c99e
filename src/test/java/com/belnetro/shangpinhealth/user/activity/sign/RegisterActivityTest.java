/*
 * Covers signup through its three screens: mobile and SMS code first, then password and invite
 * code, then name, gender and birthday. The helpers are static so the third-party login test can
 * reuse them. next waits for a started intent and builds that activity, phoneAndCode types the
 * code ApiStandIn recorded for the mobile, and passwordAndInfo runs the last two steps, picking
 * gender and birthday from popups. The first test checks the stored user and a login with the new
 * account. The second checks each refusal and that the three users in the data set stay three.
 */
package com.belnetro.shangpinhealth.user.activity.sign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.Run;
import com.belnetro.shangpinhealth.user.activity.MainActivity;

import java.time.Duration;
import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.ApiStandIn;

/** Register in three steps, from the login screen a logged-out user is sent to. */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {
	private static final String MOBILE = "13900000009";
	static final String SENT = "“已发送验证码短信到您的手机";
	/**
	 * Built before each test, so the login screen can be opened from it and its user preferences
	 * read after login.
	 */
	private MainActivity main;

	@Before
	public void start() throws Exception {
		Run.standIn("standin/sign.json");
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@After
	public void stop() {
		ApiStandIn.stop();
	}

	/**
	 * Polls until from has started an activity, then hands it to Run.open with the expected class.
	 */
	static <T extends Activity> T next(Activity from, Class<T> cls) throws Exception {
		Run.until(() -> shadowOf(from).peekNextStartedActivity() != null);
		return Run.open(from, cls);
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Asks for the SMS code and types the one the stand-in "sent". */
	static void phoneAndCode(RegisterActivity register, String mobile) throws Exception {
		type(register, R.id.et_phone, mobile);
		register.findViewById(R.id.btn_get_phone_code).performClick();
		// Waits for the sent-code toast, which follows the server's answer; reading the code
		// earlier would find none.
		Run.until(() -> ShadowToast.showedToast(SENT));
		type(register, R.id.et_phone_code, ApiStandIn.smsCode(mobile));
	}

	/** Taps the popup's view with that text. */
	static void tapInPopup(String text) {
		// The application's shadow tracks popups, so the latest one is the one the previous click
		// opened.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ArrayList<View> found = new ArrayList<>();
		popup.getContentView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		View v = found.get(0);
		// The matched view may be a label inside a clickable row, so this walks up the parents to
		// the first view with a click listener. A text that matches nothing throws at
		// found.get(0).
		while (!v.hasOnClickListeners()) {
			v = (View) v.getParent();
		}
		v.performClick();
	}

	/** Steps 2 and 3 after a passed step 1: password and invite code, then name, gender, birthday. */
	static WriteInfoActivity passwordAndInfo(RegisterActivity register, String password) throws Exception {
		register.findViewById(R.id.btn_next_step).performClick();
		RegisterSetPwActivity setPw = next(register, RegisterSetPwActivity.class);
		type(setPw, R.id.et_password, password);
		type(setPw, R.id.et_sure_password, password);
		type(setPw, R.id.et_invite_code, "SP1001");
		setPw.findViewById(R.id.btn_next_step).performClick();
		WriteInfoActivity info = next(setPw, WriteInfoActivity.class);
		// Both earlier screens have finished once the info step opens.
		assertTrue(register.isFinishing() && setPw.isFinishing());
		type(info, R.id.et_real_name, "赵六");
		info.findViewById(R.id.et_sex).performClick();
		tapInPopup("男");
		info.findViewById(R.id.et_birth).performClick();
		// Confirms the picker's preset date; the test later checks only the birthday's format, not
		// its value.
		tapInPopup("确定");
		info.findViewById(R.id.sure).performClick();
		Run.until(() -> {	// the screen closes 2 s after the reply
			// Each poll advances the main looper 100 ms, moving the clock toward the 2 s delay
			// that waiting alone would not reach.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return info.isFinishing();
		});
		return info;
	}

	@Test
	public void registerInThreeStepsThenLogIn() throws Exception {
		LoginActivity login = LoginActivityTest.openLogin(main);
		login.findViewById(R.id.login_regist_btn).performClick();
		RegisterActivity register = next(login, RegisterActivity.class);
		assertEquals("注册", ((TextView) register.findViewById(R.id.title_text)).getText().toString());
		phoneAndCode(register, MOBILE);
		WriteInfoActivity info = passwordAndInfo(register, "newpass1");

		// Index 3 is the fourth user, the one just added after the three the data set holds.
		JSONObject user = ApiStandIn.records("users").get(3);
		assertEquals(MOBILE, user.getString("mobile"));
		assertEquals("SP1001", user.getString("invitedBy"));
		assertEquals("赵六", user.getString("actualName"));
		// Picking the male option stores gender as "1".
		assertEquals("1", user.getString("gender"));
		assertEquals(((EditText) info.findViewById(R.id.et_birth)).getText().toString(), user.getString("birthday"));
		assertTrue(user.getString("birthday").matches("\\d{4}-\\d{2}-\\d{2}"));

		// Logging in with the new account saves name, gender and birthday to the user preferences
		// and opens the recommended doctors screen.
		Intent after = LoginActivityTest.submit(LoginActivityTest.openLogin(main), MOBILE, "newpass1");
		assertEquals(user.getString("userId"), LoginUserInfo.getInstance(main).getUserId());
		assertEquals("赵六", main.getSharedPreferences("user", Context.MODE_PRIVATE).getString("name", null));
		assertEquals("1", main.getSharedPreferences("user", Context.MODE_PRIVATE).getString("gender", null));
		assertEquals(user.getString("birthday"), main.getSharedPreferences("user", Context.MODE_PRIVATE).getString("birthday", null));
		assertEquals("com.belnetro.shangpinhealth.user.activity.home.RecommendDoctorActivity",
				after.getComponent().getClassName());
	}

	@Test
	public void registeredMobileWrongOrUnsentCodeAndEmptyFieldsAreRefused() throws Exception {
		// Built directly with loginType simpleLogin, skipping the login screen.
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class,
				new Intent().putExtra("loginType", "simpleLogin")).setup().get();
		// a registered mobile gets no code and the countdown stops
		type(register, R.id.et_phone, "13800000001");
		register.findViewById(R.id.btn_get_phone_code).performClick();
		Run.until(() -> "用户已存在".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(ApiStandIn.smsCode("13800000001"));
		// The button is enabled again after the refusal, showing that the countdown did not keep
		// it off.
		assertTrue(register.findViewById(R.id.btn_get_phone_code).isEnabled());
		// a code never sent, then a wrong one
		type(register, R.id.et_phone, MOBILE);
		type(register, R.id.et_phone_code, "123456");
		register.findViewById(R.id.btn_next_step).performClick();
		Run.until(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		phoneAndCode(register, MOBILE);
		String sent = ApiStandIn.smsCode(MOBILE);
		// Chooses whichever of the two codes differs from the one sent, so the typed code is
		// always wrong.
		type(register, R.id.et_phone_code, sent.equals("000000") ? "111111" : "000000");
		// Reset so the wait below sees the toast from this tap, not the identical one from the
		// earlier wrong code.
		ShadowToast.reset();
		register.findViewById(R.id.btn_next_step).performClick();
		Run.until(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(register).getNextStartedActivity());
		// no code typed: the next step is off
		type(register, R.id.et_phone_code, "");
		// Clearing the code field disables the next button, so this needs no click.
		assertFalse(register.findViewById(R.id.btn_next_step).isEnabled());

		// step 2: the two passwords differ
		RegisterSetPwActivity setPw = Robolectric.buildActivity(RegisterSetPwActivity.class,
				new Intent().putExtra("phone", MOBILE).putExtra("phoneCode", sent)).setup().get();
		type(setPw, R.id.et_password, "abc123");
		type(setPw, R.id.et_sure_password, "abc124");
		setPw.findViewById(R.id.btn_next_step).performClick();
		assertEquals("二次输入的密码不匹配", ShadowToast.getTextOfLatestToast());
		// step 3: the name is empty
		WriteInfoActivity info = Robolectric.buildActivity(WriteInfoActivity.class).setup().get();
		info.findViewById(R.id.sure).performClick();
		assertEquals("姓名不能为空请重新输入", ShadowToast.getTextOfLatestToast());
		Run.settle(300);
		// Still three users, so none of the refused steps created one.
		assertEquals(3, ApiStandIn.records("users").size());
	}
}
