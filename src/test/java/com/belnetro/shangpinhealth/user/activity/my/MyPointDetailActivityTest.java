/*
 * Follows the points screens from the My tab: MyPointDetailActivity's total and record list, its
 * rules page in a WebView, and PointExchangeActivity. In PointExchangeActivity, exchanging 50
 * points is refused and exchanging 200 takes them from user 1101. The assertions after each
 * exchange read ApiStandIn's records, so the test checks what the server side kept and not only
 * what the screen shows.
 */
package com.belnetro.shangpinhealth.user.activity.my;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.Run;
import com.belnetro.shangpinhealth.user.activity.MainActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.ApiStandIn;

/** Points: MyPointDetailActivity (MyPointRecordFragment, MyPointRuleFragment), PointExchangeActivity. */
@RunWith(RobolectricTestRunner.class)
public class MyPointDetailActivityTest {
	@After
	public void stop() {
		ApiStandIn.stop();
	}

	@Test
	public void pointsHistoryRulesAndAnExchangeOfAtLeastTheMinimum() throws Exception {
		MainActivity main = WalletTab.start();
		// Waits for the My tab's points total to load, so the detail screen opens with a known
		// 350.
		Run.until(() -> ((TextView) main.findViewById(R.id.spdoctor_mypage_jifentv1)).getText().toString().equals("350"));
		MyPointDetailActivity detail = MyTab.open(main, R.id.mypage_point_rl, MyPointDetailActivity.class);
		assertEquals("350", ((TextView) detail.findViewById(R.id.my_point_detail_point)).getText().toString());
		ListView records = ((PullToRefreshListView) detail.findViewById(R.id.pull_refresh_list)).getRefreshableView();
		// Counts data rows only: the pull-to-refresh list adds its header and footer views to the
		// adapter's count, so three records means count minus headers minus footers equals 3.
		Run.until(() -> records.getAdapter().getCount() - records.getHeaderViewsCount() - records.getFooterViewsCount() == 3);
		assertEquals(Arrays.asList("完成咨询", "2016-04-02 10:00:00", "+200"), Run.texts(MyTab.row(records, 0)));
		assertEquals(Arrays.asList("积分抵扣", "2016-03-15 09:00:00", "-50"), Run.texts(MyTab.row(records, 1)));

		((RadioGroup) detail.findViewById(R.id.rg_nav_content)).getChildAt(1).performClick();
		// All fragments are searched because the rules fragment's view exists only once the second
		// radio button has switched to it; a view found but not yet shown keeps Run.until polling.
		WebView[] rules = new WebView[1];
		Run.until(() -> {
			for (Fragment f : detail.getSupportFragmentManager().getFragments()) {
				if (f.getView() != null && f.getView().findViewById(R.id.point_rule_webview) != null) {
					rules[0] = (WebView) f.getView().findViewById(R.id.point_rule_webview);
				}
			}
			return rules[0] != null && rules[0].isShown();
		});
		// Robolectric's WebView shadow records the last URL given to loadUrl, so the page is
		// checked without being fetched.
		assertEquals("http://www.pointsguide.example/guide/jifen.html", shadowOf(rules[0]).getLastLoadedUrl());

		detail.findViewById(R.id.tv_my_point_exchange).performClick();
		PointExchangeActivity exchange = MyTab.next(detail, PointExchangeActivity.class);
		assertEquals("当前积分：350", ((TextView) exchange.findViewById(R.id.point_exchange_point)).getText().toString());
		// below the minimum (100): refused, nothing taken
		((EditText) exchange.findViewById(R.id.point_exchange_et)).setText("50");
		View button = exchange.findViewById(R.id.point_exchange_btn);
		button.performClick();
		// The refusal shows only as a toast, and the user's total in ApiStandIn stays 350.
		Run.until(() -> "兑换积分不能少于100积分".equals(MyTab.toast()));
		assertEquals(350, MyTab.record("users", "baseId", 1101).getInt("point"));

		((EditText) exchange.findViewById(R.id.point_exchange_et)).setText("200");
		button.performClick();
		Run.until(exchange::isFinishing);
		assertEquals("兑换成功", MyTab.toast());
		// 350 minus the 200 exchanged leaves 150; the same exchange also sets the user's
		// checkoutBalance to 2.0 and adds a points record of -200.
		assertEquals(150, MyTab.record("users", "baseId", 1101).getInt("point"));
		assertEquals(2.0, MyTab.record("users", "baseId", 1101).getDouble("checkoutBalance"), 0);
		assertEquals(-200, MyTab.record("points", "title", "积分兑换").getInt("point"));
		// the My tab shows what is left
		Run.until(() -> ((TextView) main.findViewById(R.id.spdoctor_mypage_jifentv1)).getText().toString().equals("150"));
	}
}
