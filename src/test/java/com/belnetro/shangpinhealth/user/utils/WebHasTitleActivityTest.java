/*
 * Robolectric tests of the help, rule and web pages: each screen is reached from the My tab or its
 * child screens and must show the right title, and web screens must load the right URL. The
 * medical-gold WebActivity is also started directly with a "url" extra, and its activation call is
 * checked to start the balance top-up and close the page.
 */
package com.belnetro.shangpinhealth.user.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.activity.MainActivity;
import com.belnetro.shangpinhealth.user.activity.my.EmptyActivity;
import com.belnetro.shangpinhealth.user.activity.my.HealthTab;
import com.belnetro.shangpinhealth.user.activity.my.HelpUseActivity;
import com.belnetro.shangpinhealth.user.activity.my.MyBalanceDepositActivity;
import com.belnetro.shangpinhealth.user.activity.my.MyCouponsActivity;
import com.belnetro.shangpinhealth.user.activity.my.MyTab;
import com.belnetro.shangpinhealth.user.activity.my.TabFragmentActivity;
import com.belnetro.shangpinhealth.user.activity.my.UseRuleActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.ApiStandIn;

/** Help, rule and web pages. */
@RunWith(RobolectricTestRunner.class)
public class WebHasTitleActivityTest {
	@After
	public void stop() {
		ApiStandIn.stop();
	}

	/**
	 * The title bar's text, shared by every page under test.
	 */
	private static String title(Activity a) {
		return ((TextView) a.findViewById(R.id.title_text)).getText().toString();
	}

	/**
	 * Robolectric's WebView shadow keeps the last URL passed to loadUrl, so this is the page the
	 * screen asked for.
	 */
	private static String loaded(Activity a) {
		return shadowOf((WebView) a.findViewById(R.id.webview_id)).getLastLoadedUrl();
	}

	@Test
	public void helpRuleAndWebPagesOpen() throws Exception {
		MainActivity main = HealthTab.start();
		WebHasTitleActivity notes = MyTab.open(main, R.id.mypage_mymedical_rl, WebHasTitleActivity.class);
		assertEquals("用户须知", title(notes));
		assertEquals("http://www.health-app.example/guide/usernotes.html", loaded(notes));

		TabFragmentActivity health = MyTab.open(main, R.id.mypage_health_rl, TabFragmentActivity.class);
		// The title bar's right button on the health screen leads to its help page.
		health.findViewById(R.id.title_right_layout).performClick();
		assertEquals("使用规则", title(MyTab.next(health, HelpUseActivity.class)));

		MyCouponsActivity coupons = MyTab.open(main, R.id.mypage_coupon_rl, MyCouponsActivity.class);
		coupons.findViewById(R.id.title_right_layout).performClick();
		assertEquals("使用规则", title(MyTab.next(coupons, UseRuleActivity.class)));

		// started by the host: the medical-gold page, whose script can ask for the activation top-up
		WebActivity gold = Robolectric.buildActivity(WebActivity.class,
				new Intent().putExtra("url", "http://www.health-app.example/guide/yiliaojin.html")).setup().get();
		assertEquals("医疗金", title(gold));
		assertEquals("http://www.health-app.example/guide/yiliaojin.html", loaded(gold));
		// Called directly, as the page's script would call it: it must start the top-up with the
		// boolean "YLJ" extra set and finish the web page.
		gold.activation();
		Intent topUp = shadowOf(gold).getNextStartedActivity();
		assertEquals(MyBalanceDepositActivity.class.getName(), topUp.getComponent().getClassName());
		assertTrue(topUp.getBooleanExtra("YLJ", false));
		assertTrue(gold.isFinishing());
		// An EmptyActivity built on its own stays open.
		assertTrue(!Robolectric.buildActivity(EmptyActivity.class).setup().get().isFinishing());
	}
}
