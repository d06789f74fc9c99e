/*
 * Covers the bill screen opened from the balance title bar: bills by type on fragment tabs,
 * expanding a bill's details, refreshing an empty tab, and the date range chooser. tab() polls the
 * fragment manager until the fragment whose billtype_key argument matches has a view on screen.
 * The test then reads that fragment's expandable list.
 */
package com.belnetro.shangpinhealth.user.activity.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.Run;
import com.belnetro.shangpinhealth.user.activity.MainActivity;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.ApiStandIn;

@RunWith(RobolectricTestRunner.class)
public class MyBillActivityTest {
	@After
	public void stop() {
		ApiStandIn.stop();
	}

	/** The list of the bill tab (0 all, 1 top-up, 2 withdrawal, 3 spending, 4 invite income), once shown. */
	private static PullToRefreshExpandableListView tab(MyBillActivity bills, int type) throws Exception {
		// A one-slot array lets the polling lambda hand the list it finds back to the method.
		PullToRefreshExpandableListView[] found = new PullToRefreshExpandableListView[1];
		Run.until(() -> {
			for (Fragment f : bills.getSupportFragmentManager().getFragments()) {
				// Only a fragment whose view exists and is shown is taken, so a tab's list is not
				// returned before its page is laid out; a later match overwrites an earlier one.
				if (f.getArguments().getInt("billtype_key") == type && f.getView() != null && f.getView().isShown()) {
					found[0] = (PullToRefreshExpandableListView) f.getView().findViewById(R.id.expandableListView);
				}
			}
			return found[0] != null;
		});
		return found[0];
	}

	@Test
	public void billsByTypeAndADateRange() throws Exception {
		MainActivity main = MyTab.start("13900000091", "pass9191");
		MyBalanceActivity balance = MyTab.open(main, R.id.mypage_balance_rl, MyBalanceActivity.class);
		balance.findViewById(R.id.title_right_layout).performClick();
		MyBillActivity bills = MyTab.next(balance, MyBillActivity.class);

		ExpandableListView all = tab(bills, 0).getRefreshableView();
		// getChildCount counts laid-out row views, which here are the three bill groups, newest
		// first.
		Run.until(() -> all.getChildCount() == 3);
		List<String> newest = Run.texts(all.getChildAt(0));
		assertTrue(newest.toString(), newest.contains("邀请奖励") && newest.contains("+5.00"));
		assertTrue(Run.texts(all.getChildAt(1)).contains("-20.00"));
		all.expandGroup(1);
		// Expanding group 1 inserts its detail row right after it, at view index 2, showing the
		// bill's type.
		Run.until(() -> all.getChildCount() > 2 && Run.texts(all.getChildAt(2)).contains("类型：消费"));

		// 提现: none yet; a pull down reloads it and it stays empty
		((RadioGroup) bills.findViewById(R.id.rg_nav_content)).getChildAt(2).performClick();
		PullToRefreshExpandableListView withdrawals = tab(bills, 2);
		// Child 0 of the pull-to-refresh view is its refresh header, which is hidden again once
		// the reload ends.
		View refreshing = withdrawals.getChildAt(0);
		withdrawals.setRefreshing();
		Run.until(() -> refreshing.getVisibility() == View.GONE);
		// No withdrawals are stored for this user, so the refreshed tab has no groups.
		assertEquals(0, withdrawals.getRefreshableView().getExpandableListAdapter().getGroupCount());

		bills.findViewById(R.id.title_right_image).performClick();
		ChooseDateActivity dates = MyTab.next(bills, ChooseDateActivity.class);
		dates.findViewById(R.id.ll_choose_date1).performClick();
		Dialog picker = ShadowDialog.getLatestDialog();
		// The picker's buttons are found by their place in the layout: the content's first child,
		// then the second child of its second child.
		ViewGroup buttons = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
		((ViewGroup) buttons.getChildAt(1)).getChildAt(1).performClick();	// 确定
		assertEquals("10000", ((TextView) dates.findViewById(R.id.my_info_time1_tv)).getText().toString());
	}
}
