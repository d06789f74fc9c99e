/*
 * Checks HistoryActivity in its two modes, using standin/rescue.json. In one mode it shows a
 * logged-in user's own requests and the cases that user donated to. In the other it shows the past
 * topics, split into ongoing and finished. It also opens each of the user's seven requests to
 * check that the status decides which detail screen starts, and that cancelling a request under
 * review removes it from the list. The lists are read through RescueTab, which selects a tab and
 * waits on the main looper until rows are shown.
 */
package com.belnetro.shangpinhealth.user.activity.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.Run;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import standin.ApiStandIn;

/** My rescue requests and the past topics; each status's detail screen. */
@RunWith(RobolectricTestRunner.class)
public class HistoryActivityTest {
	@Before
	public void start() throws Exception {
		Run.standIn("standin/rescue.json");
	}

	@After
	public void stop() {
		ApiStandIn.stop();
	}

	static List<String> shown(Activity a) {
		return Run.texts(a.getWindow().getDecorView());
	}

	@Test
	public void myRequestsTheCasesIDonatedToAndThePastTopics() throws Exception {
		HistoryActivity mine = RescueTab.myRequests("13900001302", "pw1302");
		assertTrue(shown(mine).containsAll(Arrays.asList("我的救助", "我发起的救助", "我参与的救助")));
		ListView started = RescueTab.requests(mine, 0);
		// Seven requests belong to this user. The first is under review and the last has ended,
		// which is why their rows show different fields.
		assertEquals(7, started.getCount());
		assertEquals("[王零, 30岁, 男, 审核中, 车祸]", Run.texts(RescueTab.row(started, 0)).toString());
		assertEquals("[王六, 36岁, 女, 开始时间:2015-09-20 08:00:00, 尿毒症, 救助已结束, 结束时间:2015-12-31 00:00:00]",
				Run.texts(RescueTab.row(started, 6)).toString());
		// This user donated to no case, so the second tab shows only its empty placeholder row.
		assertEquals("[暂无数据]", Run.texts(RescueTab.requests(mine, 1)).toString());

		// launch with 1 starts the same activity in its past-topics mode, and the new screen is
		// then built from the intent that mine started.
		HistoryActivity.launch(mine, 1);
		HistoryActivity topics = Run.open(mine, HistoryActivity.class);
		assertTrue(shown(topics).containsAll(Arrays.asList("历史专题", "救助进行时", "救助已完成")));
		ListView going = RescueTab.requests(topics, 0);
		assertEquals(4, going.getCount());
		assertEquals("刘小明", Run.texts(RescueTab.row(going, 3)).get(0));
		ListView ended = RescueTab.requests(topics, 1);
		assertEquals(1, ended.getCount());
		assertEquals("王六", Run.texts(RescueTab.row(ended, 0)).get(0));

		// the time range screen has no starter in the app: the host opens it
		TimeScreenAvtivity time = Robolectric.buildActivity(TimeScreenAvtivity.class).setup().get();
		assertEquals("选择时间范围", ((TextView) time.findViewById(R.id.jiuzhu_base_title)).getText().toString());
	}

	@Test
	public void eachStatusOpensItsOwnDetailsAndAnUnreviewedRequestCanBeCancelled() throws Exception {
		HistoryActivity mine = RescueTab.myRequests("13900001302", "pw1302");
		ListView started = RescueTab.requests(mine, 0);
		// There is one entry per row, in list order. null marks a row whose click starts
		// DonationRaiseDetailsActivity rather than the details screen. The expected donee name is
		// built from the row index.
		String[] status = {"审核中", "审核中", "审核通过", "审核未通过", null, null, "救助已结束"};
		HelpProceedDetailsActivity[] opened = new HelpProceedDetailsActivity[status.length];
		for (int i = 0; i < status.length; i++) {
			RescueTab.row(started, i).performClick();
			String donee = "王" + "零一二三四五六".charAt(i);
			if (status[i] == null) {
				DonationRaiseDetailsActivity raise = Run.open(mine, DonationRaiseDetailsActivity.class);
				assertEquals(donee, ((TextView) raise.findViewById(R.id.name)).getText().toString());
				continue;
			}
			opened[i] = Run.open(mine, HelpProceedDetailsActivity.class);
			assertEquals(donee, ((TextView) opened[i].findViewById(R.id.name)).getText().toString());
			assertEquals(status[i], ((TextView) opened[i].findViewById(R.id.status)).getText().toString());
		}
		assertTrue(shown(opened[3]).contains("证明材料不全"));
		assertTrue(shown(opened[6]).contains("结束时间:2015-12-31 00:00:00"));
		// A request that has already been approved shows no cancel button.
		assertFalse(opened[2].findViewById(R.id.cancel_btn).isShown());

		opened[1].findViewById(R.id.cancel_btn).performClick();
		Run.until(opened[1]::isFinishing);
		assertEquals("已取消救助", ShadowToast.getTextOfLatestToast());
		// The cancel makes the list reload with one row fewer, going from 7 to 6, so index 1 now
		// holds what was the third request.
		Run.until(() -> started.getCount() == 6);
		assertEquals("王二", Run.texts(RescueTab.row(started, 1)).get(0));
	}
}
