/*
 * Tests log in by mobile and password on LoginActivity, reached by tapping my services on the My
 * tab while logged out. openLogin and submit are static so other tests reuse them; submit returns
 * the intent the login started, or null when it only showed a toast. After a good login the test
 * checks LoginUserInfo, the user preferences, the server's token and the IM login; an account
 * without a private doctor goes to RecommendDoctorActivity; a wrong password, unknown number and
 * empty password each toast and log nobody in.
 */
package com.belnetro.shangpinhealth.user.activity.sign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.Run;
import com.belnetro.shangpinhealth.user.activity.MainActivity;
import com.belnetro.shangpinhealth.user.activity.home.RecommendDoctorActivity;
import com.yuntongxun.ecsdk.ECDevice;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.ApiStandIn;

/** Log in with mobile and password, from a feature of the My tab tapped while logged out. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
	private MainActivity main;

	@Before
	public void start() throws Exception {
		Run.standIn("standin/sign.json");
		// ECDevice.loginUser is static, so it is reset; otherwise the wait on it could pass on a
		// user from an earlier test.
		ECDevice.loginUser = null;
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@After
	public void stop() {
		ApiStandIn.stop();
	}

	/** The My tab, "my services" tapped while logged out: the login screen it opens. */
	static LoginActivity openLogin(MainActivity main) throws Exception {
		main.findViewById(R.id.main_tab_my).performClick();
		// Gives the My tab time to show before its row is tapped.
		Run.settle(200);
		// Logged out, the my services row starts LoginActivity instead of the services.
		main.findViewById(R.id.mypage_myservice_rl).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
	}

	/** Types mobile and password and taps log in; the screen it opens, or null after a toast. */
	static Intent submit(LoginActivity login, String mobile, String password) throws Exception {
		// Toasts are cleared so the wait below ends only on this attempt's toast.
		ShadowToast.reset();
		((EditText) login.findViewById(R.id.spdoctor_login_phoneet)).setText(mobile);
		((EditText) login.findViewById(R.id.spdoctor_login_passwordet)).setText(password);
		login.findViewById(R.id.login_login_btn).performClick();
		// Ends on whichever comes first: a started screen for success or a toast for refusal; peek
		// leaves the intent so the return can take it, and after a toast alone it returns null.
		Run.until(() -> shadowOf(login).peekNextStartedActivity() != null || ShadowToast.shownToastCount() > 0);
		return shadowOf(login).getNextStartedActivity();
	}

	@Test
	public void logInSavesTheSessionAndLogsInToIm() throws Exception {
		LoginActivity login = openLogin(main);
		Intent next = submit(login, "13800000001", "pass1234");
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		// Success goes back to MainActivity with check 4, the My tab.
		assertEquals(4, next.getIntExtra("check", 0));
		JSONObject user = ApiStandIn.records("users").get(0);
		LoginUserInfo info = LoginUserInfo.getInstance(login);
		// The saved token equals the one the server now holds, and the preferences keep the same
		// value.
		assertEquals(user.getString("tokenId"), info.getTokenId());
		assertEquals("1", info.getUserId());
		assertEquals(1001, info.getBaseId());
		assertEquals("21", info.getPrivateDoctorId());
		SharedPreferences prefs = login.getSharedPreferences("user", Context.MODE_PRIVATE);
		assertEquals("张三", prefs.getString("name", null));
		assertEquals("1990-05-01", prefs.getString("birthday", null));
		assertEquals(user.getString("tokenId"), prefs.getString("tokenId", null));
		// The IM login follows the account login, so it is awaited last.
		Run.until(() -> "user1".equals(ECDevice.loginUser));
	}

	@Test
	public void withoutPrivateDoctorTheRecommendedDoctorsOpen() throws Exception {
		// This account has no private doctor, so login leads to RecommendDoctorActivity instead of
		// MainActivity.
		Intent next = submit(openLogin(main), "13800000002", "pass5678");
		assertEquals(RecommendDoctorActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void wrongPasswordUnknownNumberOrEmptyFieldLogsNobodyIn() throws Exception {
		LoginActivity login = openLogin(main);
		assertNull(submit(login, "13800000001", "wrong"));
		assertEquals("密码错误，请重新输入", ShadowToast.getTextOfLatestToast());
		assertNull(submit(login, "13800000099", "pass1234"));
		assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
		assertNull(submit(login, "13800000001", ""));
		assertEquals("账号或密码为空，请重新输入", ShadowToast.getTextOfLatestToast());
		assertFalse(LoginUserInfo.getInstance(login).isLogin());
		// No token was ever issued: the server record's tokenId stays empty.
		assertEquals("", ApiStandIn.records("users").get(0).getString("tokenId"));
	}
}
