/*
 * Checks that a followed doctor shown on the attention screen leaves that list once unfollowed
 * from the doctor's own page. The test opens the page from the list row, taps the follow icon
 * there and waits for the success toast and for the follow record to be deleted. It then pulls the
 * still-open list to refresh and waits until it holds no doctor rows.
 */
package com.belnetro.shangpinhealth.user.activity.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.Run;
import com.belnetro.shangpinhealth.user.activity.MainActivity;
import com.belnetro.shangpinhealth.user.activity.sign.StarDoctorInfoActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.ApiStandIn;

/** Followed doctors: MyAttentionActivity, the doctor's page, unfollow. */
@RunWith(RobolectricTestRunner.class)
public class MyAttentionActivityTest {
	@After
	public void stop() {
		ApiStandIn.stop();
	}

	@Test
	public void aFollowedDoctorIsGoneOnceUnfollowed() throws Exception {
		MainActivity main = WalletTab.start();
		MyAttentionActivity attention = MyTab.open(main, R.id.mypage_attention_rl, MyAttentionActivity.class);
		PullToRefreshListView pull = (PullToRefreshListView) attention.findViewById(R.id.pull_refresh_list);
		ListView list = pull.getRefreshableView();
		assertEquals(Arrays.asList("王建国"), WalletTab.firstTexts(list));
		View row = MyTab.row(list, 0);
		assertEquals("心血管内科  四川省人民医院", ((TextView) row.findViewById(R.id.item_my_attention_hospital)).getText().toString());

		// The row click opens the doctor's page; it is only usable once its name has loaded.
		row.performClick();
		StarDoctorInfoActivity page = MyTab.next(attention, StarDoctorInfoActivity.class);
		Run.until(() -> "王建国".equals(((TextView) page.findViewById(R.id.doctor_name_tv)).getText().toString()));
		page.findViewById(R.id.isFollow_image).performClick();
		Run.until(() -> "取消关注成功".equals(MyTab.toast()));
		// Unfollowing deletes the follow record with id 601 from ApiStandIn.
		assertNull(MyTab.record("collects", "collectId", 601));

		// back on the list, a pull down reloads it without the doctor
		pull.setRefreshing();
		// A ListView with headers or footers counts them in its adapter, so a count equal to their
		// sum means no doctor rows remain.
		Run.until(() -> list.getAdapter().getCount() == list.getHeaderViewsCount() + list.getFooterViewsCount());
	}
}
