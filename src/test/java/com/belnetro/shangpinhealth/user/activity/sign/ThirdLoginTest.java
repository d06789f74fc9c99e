/*
 * Checks login through the third-party buttons on the login screen. Each test sets a platform
 * account through ShareSDK, and tap clicks a button and waits until a screen was started or a
 * toast shown, returning the started intent or null. A bound WeChat account logs straight in. An
 * unbound QQ account is sent to the register screen in bind mode, reusing the register test's
 * helpers, after which the same button logs in. With no Weibo account set, nobody is logged in.
 */
package com.belnetro.shangpinhealth.user.activity.sign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.Run;
import com.belnetro.shangpinhealth.user.activity.MainActivity;
import com.belnetro.shangpinhealth.user.activity.home.RecommendDoctorActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import standin.ApiStandIn;

/** Log in with a Weibo, WeChat or QQ account; an account bound to no mobile binds one first. */
@RunWith(RobolectricTestRunner.class)
public class ThirdLoginTest {
	private LoginActivity login;

	@Before
	public void start() throws Exception {
		Run.standIn("standin/sign.json");
		ShareSDK.stopSDK();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		login = LoginActivityTest.openLogin(main);
	}

	@After
	public void stop() {
		ApiStandIn.stop();
	}

	private Intent tap(int id) throws Exception {
		// Reset so an earlier toast can't end the wait before the tap has any effect.
		ShadowToast.reset();
		login.findViewById(id).performClick();
		// The wait ends on either outcome, so getNextStartedActivity below returns null when only
		// a toast appeared.
		Run.until(() -> shadowOf(login).peekNextStartedActivity() != null || ShadowToast.shownToastCount() > 0);
		return shadowOf(login).getNextStartedActivity();
	}

	@Test
	public void boundWechatAccountLogsIn() throws Exception {
		ShareSDK.setAccount(Wechat.NAME, "wang5");
		Intent next = tap(R.id.login_weixinlogin);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		// The bound account belongs to user 3, the third record, whose token is saved; the main
		// screen opens with check 4.
		assertEquals(4, next.getIntExtra("check", 0));
		assertEquals("3", LoginUserInfo.getInstance(login).getUserId());
		assertEquals(ApiStandIn.records("users").get(2).getString("tokenId"), LoginUserInfo.getInstance(login).getTokenId());
	}

	@Test
	public void unboundQqAccountBindsAMobileThenLogsIn() throws Exception {
		ShareSDK.setAccount(QQ.NAME, "qq77");
		Intent bind = tap(R.id.login_qqlogin);
		assertEquals("thirdLogin", bind.getStringExtra("loginType"));
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, bind).setup().get();
		assertEquals("绑定手机号", ((TextView) register.findViewById(R.id.title_text)).getText().toString());
		RegisterActivityTest.phoneAndCode(register, "13900000077");
		RegisterActivityTest.passwordAndInfo(register, "qqpass1");
		JSONObject user = ApiStandIn.records("users").get(3);
		// The new user stores platform type 3 and the account as the platform name, an underscore
		// and the account id.
		assertEquals("3", user.getString("thirdOAuthType"));
		assertEquals("QQ_qq77", user.getString("thirdOAuthAccount"));

		// The QQ account is now bound, so the second tap logs in as the new user and opens the
		// recommended doctors screen.
		Intent next = tap(R.id.login_qqlogin);
		assertEquals(RecommendDoctorActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(user.getString("userId"), LoginUserInfo.getInstance(login).getUserId());
	}

	@Test
	public void noSignedInWeiboAccountLogsNobodyIn() throws Exception {
		// No Weibo account is set: no screen starts, a toast shows and the login state stays
		// false.
		assertNull(tap(R.id.login_weibologin));
		assertEquals("微信授权失败", ShadowToast.getTextOfLatestToast());
		assertFalse(LoginUserInfo.getInstance(login).isLogin());
	}
}
