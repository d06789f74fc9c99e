/*
 * Checks that each coupon tab lists only its own coupons: unused, used and expired. tab() polls
 * the fragment manager until a fragment of the wanted class has its view and its list has an
 * adapter. The tabs are switched through their radio buttons, and the title bar's right button
 * opens the usage rules screen.
 */
package com.belnetro.shangpinhealth.user.activity.my;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.Run;
import com.belnetro.shangpinhealth.user.activity.MainActivity;
import com.belnetro.shangpinhealth.user.fragment.mypage.MyCouponGuoQiFragmen;
import com.belnetro.shangpinhealth.user.fragment.mypage.MyCouponNoUseFragmen;
import com.belnetro.shangpinhealth.user.fragment.mypage.MyCouponUsedFragmen;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.ApiStandIn;

/** Coupons: MyCouponsActivity's tabs (MyCoupon*Fragmen on a pager), UseRuleActivity. */
@RunWith(RobolectricTestRunner.class)
public class MyCouponsActivityTest {
	@After
	public void stop() {
		ApiStandIn.stop();
	}

	/** The list of the tab's own fragment, once it has its rows. */
	private static ListView tab(MyCouponsActivity coupons, Class<? extends Fragment> cls) throws Exception {
		// A one-slot array carries the list found inside the polling lambda back out of it.
		ListView[] found = new ListView[1];
		Run.until(() -> {
			for (Fragment f : coupons.getSupportFragmentManager().getFragments()) {
				if (cls.isInstance(f) && f.getView() != null) {
					found[0] = (ListView) f.getView().findViewById(R.id.xlv);
				}
			}
			// Waiting for the adapter as well as the view matters: the list exists before its
			// coupons arrive.
			return found[0] != null && found[0].getAdapter() != null;
		});
		return found[0];
	}

	@Test
	public void eachTabShowsOnlyItsOwnCouponsAndAnExpiredOneIsNotUsable() throws Exception {
		MainActivity main = WalletTab.start();
		MyCouponsActivity coupons = MyTab.open(main, R.id.mypage_coupon_rl, MyCouponsActivity.class);
		// 新人券 is stored unused, but its end date has passed: it is among the expired, not the usable ones
		assertEquals(Arrays.asList("满100减20"), WalletTab.firstTexts(tab(coupons, MyCouponNoUseFragmen.class)));
		coupons.findViewById(R.id.my_coupons_used_rb).performClick();
		assertEquals(Arrays.asList("满50减10"), WalletTab.firstTexts(tab(coupons, MyCouponUsedFragmen.class)));
		coupons.findViewById(R.id.my_coupons_guoqi_rb).performClick();
		ListView expired = tab(coupons, MyCouponGuoQiFragmen.class);
		// Expired coupons are listed with the one that ran out earlier first.
		assertEquals(Arrays.asList("满200减50", "新人券"), WalletTab.firstTexts(expired));
		// The expired row shows name, end date and amount.
		assertEquals(Arrays.asList("新人券", "2016-05-01", "5"), Run.texts(MyTab.row(expired, 1)));

		coupons.findViewById(R.id.title_right_layout).performClick();
		MyTab.next(coupons, UseRuleActivity.class);
	}
}
