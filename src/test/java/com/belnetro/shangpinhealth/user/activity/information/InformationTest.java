package com.belnetro.shangpinhealth.user.activity.information;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.Run;
import com.belnetro.shangpinhealth.user.activity.MainActivity;
import com.belnetro.shangpinhealth.user.activity.my.MyTab;
import com.belnetro.shangpinhealth.user.activity.my.SearchResultActivity;
import com.belnetro.shangpinhealth.user.bean.InformationZiXunBean;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.time.Duration;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.ApiStandIn;

/** The 学术专题 and 资讯 tabs and an article; the news search (SearchActivity, SearchResultActivity). */
@RunWith(RobolectricTestRunner.class)
public class InformationTest {
	@Before
	public void start() throws Exception {
		Run.standIn("standin/info.json");
	}

	@After
	public void stop() {
		ApiStandIn.stop();
	}

	/** MainActivity from the launcher, switched to a tab by its button. */
	private static MainActivity tab(int button) {
		// Builds MainActivity as the launcher would and switches it to the given tab.
		return show(Robolectric.buildActivity(MainActivity.class).setup().get(), button);
	}

	private static MainActivity show(MainActivity main, int button) {
		main.findViewById(button).performClick();
		// Idling the main looper runs the work the tab click posted, so the tab's views exist on
		// return.
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	/** Taps a row of a list that handles item clicks itself. */
	private static void tapItem(ListView list, int position) throws Exception {
		// performItemClick counts header views, so the data position is shifted by their number.
		list.performItemClick(MyTab.row(list, position), position + list.getHeaderViewsCount(), 0);
	}

	private static String title(InformationDetailsActivity article) throws Exception {
		TextView title = (TextView) article.findViewById(R.id.information_details_title);
		// The title is filled only when the article's load answers.
		Run.until(() -> title.length() > 0);
		return title.getText().toString();
	}

	/** The time the XListView waits before it refreshes or loads more. */
	private static void waitForTheList() {
		// Advances the main looper's clock by two seconds so the list's delayed refresh or
		// load-more runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	@Test
	public void newsAndTopicTabsOpenTheirArticles() throws Exception {
		MainActivity main = tab(R.id.main_tab_news);
		ListView news = ((PullToRefreshListView) main.findViewById(R.id.pull_refresh_list)).getRefreshableView();
		Run.until(() -> news.getCount() == 3);	// header and 2 news of typeId 1
		assertEquals(Arrays.asList("高血压患者的饮食建议", "少盐少油。", "2016-03-02 09:00:00"), Run.texts(MyTab.row(news, 1)));
		MyTab.row(news, 1).performClick();
		assertEquals("高血压患者的饮食建议", title(MyTab.next(main, InformationDetailsActivity.class)));

		show(main, R.id.main_tab_topic);
		ListView topics = (ListView) main.findViewById(R.id.shop_list);
		// Position 0 is the header, so item 2 is the second article, the one tapItem(topics, 1)
		// opens.
		Run.until(() -> topics.getCount() == 12);	// header, 10 articles of typeId 2, footer
		assertEquals("糖尿病的早期筛查", Run.texts(MyTab.row(topics, 0)).get(0));
		assertEquals("http://203.0.113.10/app/images/news72.jpg",
				((InformationZiXunBean) topics.getItemAtPosition(2)).getThumbnailUrl());
		tapItem(topics, 1);
		InformationDetailsActivity article = MyTab.next(main, InformationDetailsActivity.class);
		// The article id travels as a string extra.
		assertEquals("72", article.getIntent().getStringExtra("newsId"));
		assertEquals("儿童哮喘的早期识别", title(article));
	}

	@Test
	public void pullingDownReloadsThePageAndTheFooterLoadsTheNext() throws Exception {
		MainActivity main = tab(R.id.main_tab_topic);
		ListView topics = (ListView) main.findViewById(R.id.shop_list);
		Run.until(() -> topics.getCount() == 12);
		long t = SystemClock.uptimeMillis();
		// A down at y=10, a move to y=400 and an up form a pull-down gesture; all share one
		// timestamp.
		topics.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
		topics.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, 400, 0));
		topics.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 400, 0));
		waitForTheList();
		// Back to twelve rows with the first article on top means the first page was reloaded, not
		// appended.
		Run.until(() -> topics.getCount() == 12);
		assertEquals("糖尿病的早期筛查", Run.texts(MyTab.row(topics, 0)).get(0));

		// The footer row is built through the adapter at the last position; its first child takes
		// the load-more click.
		View footer = topics.getAdapter().getView(topics.getCount() - 1, null, topics);
		((ViewGroup) footer).getChildAt(0).performClick();
		waitForTheList();
		// One more row means the next page added one article, which appears after the first ten.
		Run.until(() -> topics.getCount() == 13);
		assertEquals("过敏性鼻炎的治疗", Run.texts(MyTab.row(topics, 10)).get(0));
	}

	@Test
	public void anArticleTakenDownShowsTheServerMessage() throws Exception {
		MainActivity main = tab(R.id.main_tab_news);
		ListView news = ((PullToRefreshListView) main.findViewById(R.id.pull_refresh_list)).getRefreshableView();
		Run.until(() -> news.getCount() == 3);	// header and 2 news of typeId 1
		// Removes the id from the first news record after the list was shown, so the article
		// request that follows fails.
		ApiStandIn.records("news").get(0).remove("newsId");	// taken down after the list was shown
		// Clearing toasts stops an earlier toast from satisfying the wait below.
		ShadowToast.reset();
		MyTab.row(news, 0).performClick();
		InformationDetailsActivity article = MyTab.next(main, InformationDetailsActivity.class);
		Run.until(() -> "记录不存在".equals(ShadowToast.getTextOfLatestToast()));
		// The title stays empty when the article fails to load.
		assertEquals(0, ((TextView) article.findViewById(R.id.information_details_title)).length());
	}

	@Test
	public void newsSearchListsMatchesAndOpensTheArticle() throws Exception {
		// no screen of the app opens the news search: started as the host would
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
		((EditText) search.findViewById(R.id.search_et)).setText("流感");
		// The search screen opens the results screen with the typed keyword.
		search.findViewById(R.id.search_btn).performClick();
		SearchResultActivity results = MyTab.next(search, SearchResultActivity.class);
		ListView list = (ListView) results.findViewById(R.id.my_academic_topic_lv);
		Run.until(() -> list.getCount() == 3);
		assertEquals(Arrays.asList("春季如何预防流感", "勤洗手、多通风。", "2016-03-01 09:00:00"), Run.texts(MyTab.row(list, 0)));
		tapItem(list, 0);
		assertEquals("春季如何预防流感", title(MyTab.next(results, InformationDetailsActivity.class)));
	}

	@Test
	public void anEmptyKeywordIsRefusedAndNoMatchIsTold() throws Exception {
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
		// With no keyword the search is refused with a toast and no activity is started.
		search.findViewById(R.id.search_btn).performClick();
		assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(search).getNextStartedActivity());

		((EditText) search.findViewById(R.id.search_et)).setText("没有这篇");
		search.findViewById(R.id.search_btn).performClick();
		MyTab.next(search, SearchResultActivity.class);
		// A keyword with no match still opens the results screen, which then tells that nothing
		// was found.
		Run.until(() -> "你搜索的内容不存在！！".equals(ShadowToast.getTextOfLatestToast()));
	}
}
