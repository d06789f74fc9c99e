/*
 * Takes the forgotten-password path from the login screen the My tab opens, using sign.json's
 * accounts and RegisterActivityTest's type and next helpers. reset types a code and the same
 * password twice, checks the confirm button is visible and taps it. One test gets a real SMS code,
 * resets, and shows on LoginActivity that only the new password logs in; the other shows that a
 * reset with no code requested, or with a wrong one, is refused and the stored password kept.
 */
package com.belnetro.shangpinhealth.user.activity.sign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.Run;
import com.belnetro.shangpinhealth.user.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.ApiStandIn;

/** Forgotten password, from the login screen: SMS code, then the new password. */
@RunWith(RobolectricTestRunner.class)
public class ForgetPassWordActivityTest {
	private static final String MOBILE = "13800000001";
	private ForgetPassWordActivity forget;

	@Before
	public void start() throws Exception {
		Run.standIn("standin/sign.json");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		LoginActivity login = LoginActivityTest.openLogin(main);
		login.findViewById(R.id.login_forgetpwtv).performClick();
		// RegisterActivityTest.next asserts the started screen is a ForgetPassWordActivity and
		// builds it.
		forget = RegisterActivityTest.next(login, ForgetPassWordActivity.class);
	}

	@After
	public void stop() {
		ApiStandIn.stop();
	}

	private void reset(String code, String password) {
		// Clears toasts first, so the callers' waits on shownToastCount see only this submission's
		// answer.
		ShadowToast.reset();
		RegisterActivityTest.type(forget, R.id.et_input_code, code);
		RegisterActivityTest.type(forget, R.id.et_input_password, password);
		RegisterActivityTest.type(forget, R.id.et_input_repassword, password);
		// Fails early if the filled fields did not make the confirm button visible.
		assertEquals(View.VISIBLE, forget.findViewById(R.id.tv_sure_blue).getVisibility());
		forget.findViewById(R.id.tv_sure_blue).performClick();
	}

	@Test
	public void newPasswordLogsInAndTheOldNoLonger() throws Exception {
		RegisterActivityTest.type(forget, R.id.et_input_phone, MOBILE);
		forget.findViewById(R.id.tv_get_code).performClick();
		Run.until(() -> ShadowToast.showedToast(RegisterActivityTest.SENT));
		// The code is the one the server generated for MOBILE.
		reset(ApiStandIn.smsCode(MOBILE), "fresh999");
		// Success starts LoginActivity with a success toast.
		LoginActivity login = RegisterActivityTest.next(forget, LoginActivity.class);
		assertEquals("修改密码成功", ShadowToast.getTextOfLatestToast());

		// The old password is refused: a toast and no started screen, so submit returns null.
		assertNull(LoginActivityTest.submit(login, MOBILE, "pass1234"));
		assertEquals("密码错误，请重新输入", ShadowToast.getTextOfLatestToast());
		LoginActivityTest.submit(login, MOBILE, "fresh999");
		// The new password logs in as user id "1", the account MOBILE belongs to in sign.json.
		assertEquals("1", LoginUserInfo.getInstance(login).getUserId());
	}

	@Test
	public void wrongOrUnsentCodeKeepsThePassword() throws Exception {
		RegisterActivityTest.type(forget, R.id.et_input_phone, MOBILE);
		// Refused because no code was requested for this number.
		reset("123456", "fresh999");	// no code asked for
		Run.until(() -> ShadowToast.shownToastCount() > 0);
		assertEquals("修改密码遇到问题", ShadowToast.getTextOfLatestToast());
		forget.findViewById(R.id.tv_get_code).performClick();
		Run.until(() -> ShadowToast.showedToast(RegisterActivityTest.SENT));
		// Picks a code that differs from the one sent: 111111 if the sent code is 000000, else
		// 000000.
		reset(ApiStandIn.smsCode(MOBILE).equals("000000") ? "111111" : "000000", "fresh999");
		Run.until(() -> ShadowToast.shownToastCount() > 0);
		assertEquals("修改密码遇到问题", ShadowToast.getTextOfLatestToast());
		// The server still holds the old password, and neither attempt started a screen.
		assertEquals("pass1234", ApiStandIn.records("users").get(0).getString("password"));
		assertNull(shadowOf(forget).getNextStartedActivity());
	}
}
