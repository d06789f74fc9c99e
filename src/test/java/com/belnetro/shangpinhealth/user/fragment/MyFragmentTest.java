package com.belnetro.shangpinhealth.user.fragment;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.Run;
import com.belnetro.shangpinhealth.user.activity.MainActivity;
import com.belnetro.shangpinhealth.user.activity.my.CertificationSuccessActivity;
import com.belnetro.shangpinhealth.user.activity.my.MyBalanceActivity;
import com.belnetro.shangpinhealth.user.activity.my.MyCountActivity;
import com.belnetro.shangpinhealth.user.activity.my.MyInfoActivity;
import com.belnetro.shangpinhealth.user.activity.my.MyTab;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.ApiStandIn;

@RunWith(RobolectricTestRunner.class)
public class MyFragmentTest {
	@After
	public void stop() {
		ApiStandIn.stop();
	}

	@Test
	public void headerShowsTheAccountAndFollowsUpdateMy() throws Exception {
		MainActivity main = MyTab.start("13900000091", "pass9191");
		assertEquals("陈明", Run.text(main, R.id.spdoctor_mypage_nametv));
		assertEquals("等级：银卡会员", Run.text(main, R.id.spdoctor_mypage_departmenttv));
		assertEquals("2", Run.text(main, R.id.spdoctor_mypage_fanstv));
		assertEquals("300.00", Run.text(main, R.id.spdoctor_mypage_yuetv));
		assertEquals("120", Run.text(main, R.id.spdoctor_mypage_jifentv1));
		assertEquals("15.00", Run.text(main, R.id.spdoctor_mypage_hongbaotv));
		assertEquals("2", Run.text(main, R.id.spdoctor_mypage_tuijiantv1));
		// The counts are kept as strings in the "user" preferences; the "" default makes a missing
		// key fail the check instead of throwing.
		assertEquals("2", main.getSharedPreferences("user", 0).getString("addressCount", ""));
		assertEquals("2", main.getSharedPreferences("user", 0).getString("bankCardCount", ""));

		MyTab.record("users", "baseId", 1091).put("checkoutBalance", 250).put("point", 130);
		main.sendBroadcast(new Intent("update_my"));
		Run.until(() -> Run.text(main, R.id.spdoctor_mypage_yuetv).equals("250.00"));
		// A second field changed under the other broadcast, "update_my_data", must refresh too;
		// the points value set before the first broadcast must still show 130 afterwards.
		MyTab.record("users", "baseId", 1091).put("fansCount", 3);
		main.sendBroadcast(new Intent("update_my_data"));
		Run.until(() -> Run.text(main, R.id.spdoctor_mypage_fanstv).equals("3"));
		assertEquals("130", Run.text(main, R.id.spdoctor_mypage_jifentv1));
	}

	@Test
	public void rowsOpenTheAccountScreens() throws Exception {
		MainActivity main = MyTab.start("13900000091", "pass9191");
		assertEquals("个人信息", Run.text(main, R.id.spdoctor_mypage_myinfo_ll));
		assertEquals("余额", Run.text(main, R.id.mypage_balance_rl));
		MyTab.open(main, R.id.spdoctor_mypage_myinfo_ll, MyInfoActivity.class);
		MyTab.open(main, R.id.mypage_balance_rl, MyBalanceActivity.class);
		// Each MyTab.open clicks a row and expects the named activity to be started.
		MyTab.open(main, R.id.mypage_my_count_rl, MyCountActivity.class);
		// real-name status 2: the result page
		MyTab.open(main, R.id.mypage_name_certification_rl, CertificationSuccessActivity.class);
	}
}
