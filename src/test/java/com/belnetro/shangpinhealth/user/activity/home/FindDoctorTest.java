/*
 * Tests the doctor-finding screens: the index of illness tags and department tiles, the doctor
 * list reached from it or from a search, the private-doctor list, and the popup filters and paging
 * of those lists. names reads DoctorListBean rows straight from the list adapter after a fixed
 * settle, so the checks compare both names and their order. Filter popups are found as
 * Robolectric's latest popup window and driven by choose, which handles both the one-column popup
 * (job_lv) and the two-column one (parent_lv, then child_lv). Search results are handed back with
 * receiveResult, because each screen is started by the test itself.
 */
package com.belnetro.shangpinhealth.user.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.Run;
import com.belnetro.shangpinhealth.user.activity.information.SearchActivity;
import com.belnetro.shangpinhealth.user.activity.seachResult.seachResultActivity;
import com.belnetro.shangpinhealth.user.activity.sign.StarDoctorInfoActivity;
import com.belnetro.shangpinhealth.user.bean.DoctorListBean;
import com.belnetro.shangpinhealth.user.bean.FamilyDoctor;
import com.belnetro.shangpinhealth.user.fragment.familydoctor.FamilyDotorListFragment;
import com.belnetro.shangpinhealth.user.widgets.tagview.TagListView_1;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.ApiStandIn;

/** Find a doctor by illness, department or keyword; find a private doctor; the list rules. */
@RunWith(RobolectricTestRunner.class)
public class FindDoctorTest {
	@Before
	public void start() throws Exception {
		Run.standIn("standin/doctors.json");
	}

	@After
	public void stop() {
		ApiStandIn.stop();
	}

	private static PullToRefreshListView pull(Activity activity) {
		// find_swipe is the pull-to-refresh wrapper; getRefreshableView gives the ListView inside
		// it.
		return (PullToRefreshListView) activity.findViewById(R.id.find_swipe);
	}

	/** The names of the doctors the list holds, once the replies are in. */
	private static List<String> names(Activity activity) throws Exception {
		// A fixed 300 ms settle is used instead of a condition, because an empty list is a valid
		// outcome that no wait could tell apart from a list still loading.
		Run.settle(300);
		ListAdapter adapter = pull(activity).getRefreshableView().getAdapter();
		List<String> names = new ArrayList<>();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Items of any other type are skipped, so only doctor rows are counted.
			if (adapter.getItem(i) instanceof DoctorListBean) {
				names.add(((DoctorListBean) adapter.getItem(i)).getName());
			}
		}
		return names;
	}

	/** Opens a filter tab's popup. */
	private static PopupWindow show(Activity activity, int tab) throws Exception {
		activity.findViewById(tab).performClick();
		// Both a null popup and one not yet showing keep the wait going.
		Run.until(() -> latestPopup() != null && latestPopup().isShowing());
		return latestPopup();
	}

	private static PopupWindow latestPopup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** Picks a row of a popup (in the second column of a two-column popup). */
	private static void choose(PopupWindow popup, int parent, int row) {
		View content = popup.getContentView();
		ListView rows = (ListView) content.findViewById(R.id.job_lv);
		// Without job_lv the popup has two columns: clicking the parent row fills child_lv, which
		// is then looked up.
		if (rows == null) {
			((ListView) content.findViewById(R.id.parent_lv)).performItemClick(null, parent, parent);
			rows = (ListView) content.findViewById(R.id.child_lv);
		}
		rows.performItemClick(null, row, row);
	}

	private static void pick(Activity activity, int tab, int parent, int row) throws Exception {
		choose(show(activity, tab), parent, row);
	}

	private static FindDoctorIndexActivity index() throws Exception {
		FindDoctorIndexActivity index = Robolectric.buildActivity(FindDoctorIndexActivity.class).setup().get();
		// Three illness tags mean the index has loaded; the clicks below rely on their order.
		Run.until(() -> ((TagListView_1) index.findViewById(R.id.gv_common_disease)).getChildCount() == 3);
		return index;
	}

	@Test
	public void findDoctorByIllnessDepartmentOrKeyword() throws Exception {
		FindDoctorIndexActivity index = index();
		assertEquals(Arrays.asList("心血管内科", "呼吸内科", "小儿内科"), Run.texts(index.findViewById(R.id.gv_department)));

		// an illness tag (哮喘): the doctors who treat it
		((TagListView_1) index.findViewById(R.id.gv_common_disease)).getChildAt(1).performClick();
		assertEquals(Arrays.asList("张伟"), names(Run.open(index, FindDoctorListActivity.class)));

		// a department tile (呼吸内科): its doctors, cheapest first
		((GridView) index.findViewById(R.id.gv_department)).performItemClick(null, 1, 1);
		assertEquals(Arrays.asList("张伟", "杨帆", "黄敏", "吴芳", "孙丽"), names(Run.open(index, FindDoctorListActivity.class)));

		// a keyword typed on the search screen
		index.findViewById(R.id.search_edit).performClick();
		SearchActivity search = Run.open(index, SearchActivity.class);
		((EditText) search.findViewById(R.id.search_et)).setText("刘洋");
		search.findViewById(R.id.search_btn).performClick();
		assertTrue(search.isFinishing());
		// getNextStartedActivityForResult gives the request the index made for the search, so the
		// result returns under that same request.
		shadowOf(index).receiveResult(shadowOf(index).getNextStartedActivityForResult().intent,
				shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
		assertEquals(Arrays.asList("刘洋"), names(Run.open(index, FindDoctorListActivity.class)));
	}

	@Test
	public void searchingExpertsOpensTheResultScreen() throws Exception {
		FindFamilyDoctorActivity family = Robolectric.buildActivity(FindFamilyDoctorActivity.class).setup().get();
		family.findViewById(R.id.title_right_layout).performClick();
		SearchActivity search = Run.open(family, SearchActivity.class);
		((EditText) search.findViewById(R.id.search_et)).setText("呼吸");
		search.findViewById(R.id.search_btn).performClick();
		seachResultActivity result = Run.open(search, seachResultActivity.class);
		Run.settle(300);
		ListAdapter rows = ((FamilyDotorListFragment) result.getSupportFragmentManager()
				.findFragmentById(R.id.contentLayout)).getListView().getAdapter();
		List<String> names = new ArrayList<>();
		for (int i = 0; i < rows.getCount(); i++) {
			if (rows.getItem(i) instanceof FamilyDoctor) {
				names.add(((FamilyDoctor) rows.getItem(i)).getName());
			}
		}
		assertEquals(Arrays.asList("李秀英", "张伟", "杨帆", "黄敏", "吴芳", "孙丽"), names);
	}

	@Test
	public void findPrivateDoctorByService() throws Exception {
		FindMyDoctorListActivity list = Robolectric.buildActivity(FindMyDoctorListActivity.class).setup().get();
		assertEquals(Arrays.asList("王建国", "张伟", "陈静", "杨帆", "刘洋"), names(list));

		pick(list, R.id.find_tablaoyt_three, 0, 1);	// 图文咨询 of a private doctor
		assertEquals(Arrays.asList("王建国", "刘洋"), names(list));
		assertEquals("图文咨询", ((TextView) list.findViewById(R.id.tab_three)).getText().toString());

		ListView rows = pull(list).getRefreshableView();
		((HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter().getView(1, null, rows).performClick();
		StarDoctorInfoActivity page = Run.open(list, StarDoctorInfoActivity.class);
		// The doctor page reads its details after it starts, so it gets 500 ms before its name is
		// checked.
		Run.settle(500);
		assertEquals("刘洋", ((TextView) page.findViewById(R.id.doctor_name_tv)).getText().toString());
	}

	@Test
	public void popupFiltersNarrowTheListAndSortIt() throws Exception {
		FindDoctorIndexActivity index = index();
		index.findViewById(R.id.search_all).performClick();
		FindDoctorListActivity list = Run.open(index, FindDoctorListActivity.class);
		// 刘洋 is in the unfiltered list, so his absence afterwards shows the area filter took
		// effect.
		assertTrue(names(list).contains("刘洋"));

		pick(list, R.id.find_tablaoyt_one, 0, 0);	// 四川省 / 成都市
		assertFalse(names(list).contains("刘洋"));
		PopupWindow departments = show(list, R.id.find_tablaoyt_two);
		Field anchor = PopupWindow.class.getDeclaredField("mAnchor");	// drops below its own tab
		anchor.setAccessible(true);
		// mAnchor is a private PopupWindow field held as a WeakReference, so it is read by
		// reflection and unwrapped to compare with the tab view.
		assertSame(list.findViewById(R.id.find_tablaoyt_two), ((WeakReference<?>) anchor.get(departments)).get());
		choose(departments, 0, 1);	// 内科 / 呼吸内科
		assertEquals(Arrays.asList("张伟", "杨帆", "黄敏", "吴芳", "孙丽"), names(list));
		pick(list, R.id.find_tablaoyt_four, 0, 1);	// 综合评分
		// 综合评分 reorders the same five names without changing the set.
		assertEquals(Arrays.asList("张伟", "孙丽", "吴芳", "黄敏", "杨帆"), names(list));
		pick(list, R.id.find_tablaoyt_three, 0, 6);	// 私人医生
		// The filters stack: the private-doctor choice keeps two of the five department doctors.
		assertEquals(Arrays.asList("张伟", "杨帆"), names(list));

		// the area list is the same on a second opening
		PopupWindow areas = show(list, R.id.find_tablaoyt_one);
		Run.settle(300);
		assertEquals(Arrays.asList("四川省", "成都市", "绵阳市"), Run.texts(areas.getContentView()));
	}

	@Test
	public void pullingUpAddsTheNextPageAndPullingDownStartsAgain() throws Exception {
		FindDoctorIndexActivity index = index();
		index.findViewById(R.id.search_all).performClick();
		FindDoctorListActivity list = Run.open(index, FindDoctorListActivity.class);
		assertEquals(10, names(list).size());
		// A pull from the end asks for the next page: the first page holds 10 rows, this adds 2,
		// and a further pull adds none, so 12 is the total.
		pull(list).setRefreshing(PullToRefreshBase.Mode.PULL_FROM_END);
		assertEquals(12, names(list).size());
		pull(list).setRefreshing(PullToRefreshBase.Mode.PULL_FROM_END);
		assertEquals(12, names(list).size());
		// A pull from the start reloads page one, so the list is back to 10 rows with the first
		// doctor on top.
		pull(list).setRefreshing(PullToRefreshBase.Mode.PULL_FROM_START);
		List<String> first = names(list);
		assertEquals(10, first.size());
		assertEquals("王建国", first.get(0));
	}

	@Test
	public void anEmptySearchAsksForWordsAndNoMatchShowsTheEmptyView() throws Exception {
		FindDoctorIndexActivity index = index();
		index.findViewById(R.id.search_edit).performClick();
		SearchActivity search = Run.open(index, SearchActivity.class);
		// Searching with an empty field only shows a toast and keeps the search screen open.
		search.findViewById(R.id.search_btn).performClick();
		assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
		assertFalse(search.isFinishing());

		((EditText) search.findViewById(R.id.search_et)).setText("没有这个医生");
		search.findViewById(R.id.search_btn).performClick();
		shadowOf(index).receiveResult(shadowOf(index).getNextStartedActivityForResult().intent,
				shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
		FindDoctorListActivity list = Run.open(index, FindDoctorListActivity.class);
		assertEquals(0, names(list).size());
		// With no row matching, the list's empty view is visible.
		assertEquals(View.VISIBLE, pull(list).getRefreshableView().getEmptyView().getVisibility());
	}
}
