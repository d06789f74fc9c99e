/*
 * Opens the rescue case from the rescue tab's banner, using standin/rescue.json, and checks what
 * the details screen shows. That covers the header fields, the lists of its three tabs, the photo
 * viewer a news photo opens, the page with the full description, and the share popup with its
 * platform grid. Every check waits through Run.until, because the lists fill from HTTP replies
 * that are handled only when the main looper is idled. HelpDonateTest reuses the static tab helper
 * to read the tabs again after a donation.
 */
package com.belnetro.shangpinhealth.user.activity.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.Run;
import com.belnetro.shangpinhealth.user.activity.home.PhotoViewActtacherActivity;
import com.belnetro.shangpinhealth.user.adapter.JiuZhuViewPagerAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import standin.ApiStandIn;

/** A rescue case with its news, donors and messages, its full description, and sharing it. */
@RunWith(RobolectricTestRunner.class)
public class DonationRaiseDetailsActivityTest {
	@Before
	public void start() throws Exception {
		Run.standIn("standin/rescue.json");
	}

	@After
	public void stop() {
		ApiStandIn.stop();
	}

	/** The list of the case's tab at index, once it shows rows. */
	static ListView tab(DonationRaiseDetailsActivity details, int index) throws Exception {
		((TabLayout) details.findViewById(R.id.tablayout)).getTabAt(index).select();
		// The adapter returns the fragment of each tab, but that fragment has a view only after
		// the pager has created its page, so the first wait polls for the view.
		ViewPager pager = (ViewPager) details.findViewById(R.id.vp_FindFragment_pager);
		Run.until(() -> ((JiuZhuViewPagerAdapter) pager.getAdapter()).getItem(index).getView() != null);
		ListView list = (ListView) ((JiuZhuViewPagerAdapter) pager.getAdapter()).getItem(index).getView().findViewById(R.id.help_dynamic);
		// Waiting until the child count equals the adapter count means every row is laid out.
		// Run.texts then reads all of them, not a list that is still filling.
		Run.until(() -> list.getAdapter() != null && list.getChildCount() == list.getAdapter().getCount());
		return list;
	}

	@Test
	public void theCaseShowsItsNewsDonorsMessagesAndDescription() throws Exception {
		DonationRaiseDetailsActivity details = RescueTab.openCase(RescueTab.open());
		List<String> shown = Run.texts(details.getWindow().getDecorView());
		// shown.toString() is the failure message, so a missing text prints everything that is
		// actually on screen.
		assertTrue(shown.toString(), shown.containsAll(Arrays.asList("详情", "刘小明", "男", "8岁", "2016-02-22 00:00:00",
				"52300.00", "200000.00", "26%", "812", "救助动态", "爱心人士", "爱心留言")));

		ListView news = tab(details, 0);
		assertEquals("[骨髓配型成功, 小明与姐姐配型成功，下周手术。, 2016-03-02 10:00:00, 入院治疗, 小明已转入血液科。, 2016-02-25 10:00:00]",
				Run.texts(news).toString());
		// The first news row has one photo. Once its grid has that one child, clicking it should
		// start the photo viewer with the counter 1/1.
		GridView newsPhotos = (GridView) news.getChildAt(0).findViewById(R.id.news_salvation_grid);
		Run.until(() -> newsPhotos.getChildCount() == 1);
		newsPhotos.getChildAt(0).performClick();
		PhotoViewActtacherActivity photo = Run.open(details, PhotoViewActtacherActivity.class);
		assertTrue(Run.texts(photo.getWindow().getDecorView()).contains("1/1"));

		assertEquals("[周芳, 捐款￥200.00, 2016-02-28 09:00:00]", Run.texts(tab(details, 1)).toString());
		assertEquals("[周芳, 小明加油, 2016-02-28 09:05:00]", Run.texts(tab(details, 2)).toString());

		details.findViewById(R.id.details).performClick();
		JiuZhuDetailsActivity page = Run.open(details, JiuZhuDetailsActivity.class);
		assertEquals("http://203.0.113.10/shangpin/rescue/description61.html",
				shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	@Test
	public void theCaseIsSharedThroughThePlatformPicked() throws Exception {
		DonationRaiseDetailsActivity details = RescueTab.openCase(RescueTab.open());
		details.getRightLayout().performClick();
		PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(share.isShowing());
		GridView platforms = (GridView) share.getContentView().findViewById(R.id.share_gridview);
		Run.until(() -> platforms.getChildCount() == 4);
		assertEquals("[QQ, 新浪微博, 朋友圈, 微信]", Run.texts(platforms).toString());
		// Index 3 is the fourth platform in the order asserted above. The popup must be closed
		// once the success toast appears.
		platforms.performItemClick(platforms.getChildAt(3), 3, 3);
		Run.until(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(share.isShowing());
	}
}
