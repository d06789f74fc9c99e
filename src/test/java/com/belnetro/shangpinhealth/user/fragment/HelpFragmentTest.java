/*
 * A Robolectric test of the rescue tab against a rescue fixture: the current campaign's photo
 * strip holds its images, and both a photo click and the case banner open the donation details of
 * that campaign.
 */
package com.belnetro.shangpinhealth.user.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.Run;
import com.belnetro.shangpinhealth.user.activity.MainActivity;
import com.belnetro.shangpinhealth.user.activity.help.DonationRaiseDetailsActivity;
import com.belnetro.shangpinhealth.user.activity.help.RescueTab;
import com.belnetro.shangpinhealth.user.bean.HelpInfo;
import com.belnetro.shangpinhealth.user.widgets.HorizontalListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.ApiStandIn;

/** The rescue tab shows the current campaign's photos and opens its case. */
@RunWith(RobolectricTestRunner.class)
public class HelpFragmentTest {
	@Before
	public void start() throws Exception {
		Run.standIn("standin/rescue.json");
	}

	@After
	public void stop() {
		ApiStandIn.stop();
	}

	@Test
	public void theCampaignsPhotosAndBannerOpenItsCase() throws Exception {
		MainActivity main = RescueTab.open();
		HorizontalListView photos = (HorizontalListView) main.findViewById(R.id.recycler_view);
		// The fixture campaign has two photos, and the adapter items are their image URLs.
		assertEquals(2, photos.getAdapter().getCount());
		assertEquals("http://203.0.113.10/app/images/rescue61b.jpg", photos.getAdapter().getItem(1));

		// Clicking the second photo (position 1, id 1) must start the details screen with the
		// campaign's HelpInfo in the "data" extra, rescue apply id 61.
		photos.performItemClick(photos.getChildAt(1), 1, 1);
		Intent fromPhoto = shadowOf(main).getNextStartedActivity();
		assertEquals(DonationRaiseDetailsActivity.class.getName(), fromPhoto.getComponent().getClassName());
		assertEquals(61, ((HelpInfo) fromPhoto.getSerializableExtra("data")).getRescueApplyId());

		// The banner path goes through RescueTab.openCase, and the opened case must show the
		// fixture's applicant name.
		DonationRaiseDetailsActivity details = RescueTab.openCase(main);
		assertEquals("刘小明", ((TextView) details.findViewById(R.id.name)).getText().toString());
	}
}
