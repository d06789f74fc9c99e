package com.belnetro.shangpinhealth.user.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;

import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.Run;
import com.belnetro.shangpinhealth.user.activity.home.DoctorDetailInfoActivity;
import com.belnetro.shangpinhealth.user.activity.home.FindDoctorIndexActivity;
import com.belnetro.shangpinhealth.user.activity.home.FindDoctorListActivity;
import com.belnetro.shangpinhealth.user.activity.sign.LoginActivity;
import com.belnetro.shangpinhealth.user.activity.sign.StarDoctorInfoActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.ApiStandIn;

/** A doctor's page: StarDoctorInfoActivity with DoctorFragment, details, follow, reviews. */
@RunWith(RobolectricTestRunner.class)
public class DoctorFragmentTest {
	@Before
	public void start() throws Exception {
		Run.standIn("standin/doctors.json");
	}

	@After
	public void stop() {
		ApiStandIn.stop();
	}

	/**
	 * Lets pending work settle, then counts the review list's adapter items; tests compare this
	 * against the fixture's page sizes.
	 */
	private static int reviews(Activity page) throws Exception {
		Run.settle(300);
		return ((ListView) page.findViewById(R.id.star_doctor_info_review_lv)).getAdapter().getCount();
	}

	/** The page of 王建国, the first of all doctors on the doctor list. */
	private static StarDoctorInfoActivity page() throws Exception {
		FindDoctorIndexActivity index = Robolectric.buildActivity(FindDoctorIndexActivity.class).setup().get();
		Run.settle(300);
		index.findViewById(R.id.search_all).performClick();
		FindDoctorListActivity list = Run.open(index, FindDoctorListActivity.class);
		ListView rows = ((PullToRefreshListView) list.findViewById(R.id.find_swipe)).getRefreshableView();
		// More than one item is awaited, not more than zero, so the list holds real rows and not
		// only what the adapter wraps around them.
		Run.until(() -> rows.getAdapter().getCount() > 1);
		// ListView adapters put header views first, so position getHeaderViewsCount() is the first
		// doctor row, whatever headers the pull-to-refresh list adds.
		rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows).performClick();
		StarDoctorInfoActivity page = Run.open(list, StarDoctorInfoActivity.class);
		Run.until(() -> "王建国".equals(Run.text(page, R.id.doctor_name_tv)));
		return page;
	}

	@Test
	public void doctorPageDetailsFollowAndReviews() throws Exception {
		// Following needs a signed-in user; without this the follow click goes to login instead.
		Run.login("13900000002", "pass1234");
		StarDoctorInfoActivity page = page();
		assertEquals("心血管内科", Run.text(page, R.id.doctor_department_tv));
		assertEquals("四川省人民医院", Run.text(page, R.id.doctor_hospital_tv));
		// The fixture starts this doctor with one fan, so a follow should give 2 and an unfollow 1
		// again.
		assertEquals("1", Run.text(page, R.id.fansCount));
		assertEquals(5, reviews(page));
		// The count label shows the size of the first page, five reviews.
		assertEquals("(5)", Run.text(page, R.id.count));

		page.findViewById(R.id.doctor_info_rl).performClick();
		DoctorDetailInfoActivity details = Run.open(page, DoctorDetailInfoActivity.class);
		List<String> shown = Run.texts(details.getWindow().getDecorView());
		assertTrue(shown.toString(), shown.contains("医学硕士") && shown.contains("周一上午门诊"));

		// The first click follows: the fan count rises to 2 and one collect record is stored with
		// the fixture's user and doctor ids.
		page.findViewById(R.id.isFollow_image).performClick();
		Run.until(() -> "2".equals(Run.text(page, R.id.fansCount)));
		assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
		JSONObject follow = ApiStandIn.records("collects").get(0);
		assertEquals("1002", follow.getString("baseId"));
		assertEquals("121", follow.getString("objectId"));

		// The same image toggles, so a second click unfollows, the count drops back to 1 and the
		// record is removed.
		page.findViewById(R.id.isFollow_image).performClick();
		Run.until(() -> "1".equals(Run.text(page, R.id.fansCount)));
		assertEquals("取消关注成功", ShadowToast.getTextOfLatestToast());
		assertTrue(ApiStandIn.records("collects").isEmpty());
	}

	@Test
	public void reviewsPageOnPullUpAndStartOverOnPullDown() throws Exception {
		StarDoctorInfoActivity page = page();
		assertEquals(5, reviews(page));
		PullToRefreshScrollView scroll = (PullToRefreshScrollView) page.findViewById(R.id.fragment_home_sv);
		// A pull from the end loads the next page: 5 + 2 = 7 reviews.
		scroll.setRefreshing(PullToRefreshBase.Mode.PULL_FROM_END);
		assertEquals(7, reviews(page));
		// The fixture has no third page, so a further pull leaves 7.
		scroll.setRefreshing(PullToRefreshBase.Mode.PULL_FROM_END);
		assertEquals(7, reviews(page));
		// A pull from the start reloads from the first page, replacing the list rather than adding
		// to it: back to 5.
		scroll.setRefreshing(PullToRefreshBase.Mode.PULL_FROM_START);
		assertEquals(5, reviews(page));
		assertEquals("(5)", Run.text(page, R.id.count));
	}

	@Test
	public void followWhileLoggedOutAsksToLogIn() throws Exception {
		// No login here, so the follow click must open LoginActivity and store nothing.
		StarDoctorInfoActivity page = page();
		page.findViewById(R.id.isFollow_image).performClick();
		assertEquals(LoginActivity.class.getName(),
				shadowOf(page).getNextStartedActivity().getComponent().getClassName());
		// Settling first lets any stray follow request arrive, so the empty check below means
		// something.
		Run.settle(300);
		assertTrue(ApiStandIn.records("collects").isEmpty());
	}
}
