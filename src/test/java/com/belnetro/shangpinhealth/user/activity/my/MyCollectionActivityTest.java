/*
 * Checks the favourites screen's two tabs. The news tab lists one saved article, and tapping it
 * starts the article screen with the article's id and type as extras. The pharmacy tab is reached
 * through its radio button and lists one saved pharmacy. The rows load asynchronously, so each
 * list is polled until its one row is present.
 */
package com.belnetro.shangpinhealth.user.activity.my;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.Run;
import com.belnetro.shangpinhealth.user.activity.MainActivity;
import com.belnetro.shangpinhealth.user.activity.information.InformationDetailsActivity;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.ApiStandIn;

/** Favourites: MyCollectionActivity's tabs 资讯 (MyCollectionAdapter) and 药店 (DrugListAdapter). */
@RunWith(RobolectricTestRunner.class)
public class MyCollectionActivityTest {
	@After
	public void stop() {
		ApiStandIn.stop();
	}

	@Test
	public void savedNewsOpenTheArticleAndSavedPharmaciesAreListed() throws Exception {
		MainActivity main = WalletTab.start();
		MyCollectionActivity collection = MyTab.open(main, R.id.mypage_collection_rl, MyCollectionActivity.class);
		ListView news = (ListView) collection.findViewById(R.id.my_collection_lv);
		Run.until(() -> news.getCount() == 1);
		assertEquals(Arrays.asList("春季过敏如何预防", "花粉季节的防护要点", "2016-03-20"), Run.texts(MyTab.row(news, 0)));
		MyTab.row(news, 0).performClick();
		// The article screen is not built; only the intent the row click started is checked.
		Intent article = shadowOf(collection).getNextStartedActivity();
		assertEquals(InformationDetailsActivity.class.getName(), article.getComponent().getClassName());
		assertEquals("401", article.getStringExtra("newsId"));
		// Both extras are passed as strings: the news id 401 and type 1.
		assertEquals("1", article.getStringExtra("type"));

		collection.findViewById(R.id.my_collection_drug_store_rb).performClick();
		ListView pharmacies = (ListView) collection.findViewById(R.id.my_collection_drug_store_lv);
		Run.until(() -> pharmacies.getCount() == 1);
		// The pharmacy row shows its name and then its address.
		assertEquals(Arrays.asList("康宁大药房", "人民南路12号"), Run.texts(MyTab.row(pharmacies, 0)));
	}
}
