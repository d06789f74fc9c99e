/*
 * Drives MyMedicalGoldActivity from the My tab under Robolectric. It checks the rows each of its
 * three tabs shows, and then the unused gift's activation, which leads through
 * MyBalanceDepositActivity. There a recharge below 100 is refused before anything is recorded,
 * while one of 100 paid through Alipay turns the gift to activated. The tests read and change
 * ApiStandIn's records directly, and a third test calls WebActivity's activation hook directly and
 * checks the deposit screen it starts.
 */
package com.belnetro.shangpinhealth.user.activity.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.Run;
import com.belnetro.shangpinhealth.user.activity.MainActivity;
import com.belnetro.shangpinhealth.user.demo.PayDemoActivity;
import com.belnetro.shangpinhealth.user.utils.WebActivity;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.ApiStandIn;
import standin.pay.AlipayStandIn;

/** Medical gold (red packets): MyMedicalGoldActivity's tabs (MyMedicalGold* pages), activation by a recharge. */
@RunWith(RobolectricTestRunner.class)
public class MyMedicalGoldActivityTest {
	/**
	 * Runs after each test so the paid flag set by the recharge test and ApiStandIn's records do
	 * not carry into the next test.
	 */
	@After
	public void stop() {
		AlipayStandIn.setPaid(false);
		ApiStandIn.stop();
	}

	/** The texts of the tab's first row, once the tab is shown. */
	private static List<String> firstRow(MyMedicalGoldActivity gold, int tab) throws Exception {
		// Clicking the tab's radio button switches pages; list then waits for the newly shown page
		// to have a list with an adapter, and MyTab.row waits for row 0, after any header rows, to
		// be laid out.
		gold.findViewById(tab).performClick();
		return Run.texts(MyTab.row(list(gold), 0));
	}

	private static ListView list(MyMedicalGoldActivity gold) throws Exception {
		// A one-slot array, because the lambda given to Run.until can only assign through an
		// effectively final reference.
		ListView[] shown = new ListView[1];
		Run.until(() -> {
			ViewGroup pages = (ViewGroup) gold.findViewById(R.id.my_medical_gold_container);
			// Every child of the container is checked; if more than one were shown, the last shown
			// one would be kept.
			for (int i = 0; i < pages.getChildCount(); i++) {
				if (pages.getChildAt(i).isShown()) {
					shown[0] = (ListView) pages.getChildAt(i).findViewById(R.id.listView3);
				}
			}
			// False until a shown page with a list holding an adapter is found, which keeps
			// Run.until polling; rows are not required yet.
			return shown[0] != null && shown[0].getAdapter() != null;
		});
		return shown[0];
	}

	@Test
	public void eachTabShowsItsOwnPacketsAndARechargeOf100ActivatesTheGift() throws Exception {
		MainActivity main = WalletTab.start();
		MyMedicalGoldActivity gold = MyTab.open(main, R.id.mypage_red_packet_rl, MyMedicalGoldActivity.class);
		assertEquals(Arrays.asList("平台赠送医疗金", "2099-12-31", "10000.00", "未激活"), firstRow(gold, R.id.my_medical_gold_no_use_rb));
		// The unused tab holds exactly one row, the gift, which is the row tapped further down.
		assertEquals(1, list(gold).getAdapter().getCount());
		assertEquals(Arrays.asList("注册红包", "2099-12-31", "15.00"), firstRow(gold, R.id.my_medical_gold_used_rb));
		assertEquals(Arrays.asList("节日红包", "2016-02-01", "8.00"), firstRow(gold, R.id.my_medical_gold_guoqi_rb));

		// the gift is activated by a recharge of at least 100
		firstRow(gold, R.id.my_medical_gold_no_use_rb);
		// The call just before returns to the unused tab, because the expired tab was the last one
		// shown; the gift row is then tapped and its dialog confirmed.
		ListView unused = list(gold);
		unused.performItemClick(MyTab.row(unused, 0), 0, 0);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Confirming closes the gold screen and starts the deposit screen, which arrives with 100
		// already filled in.
		assertTrue(gold.isFinishing());
		MyBalanceDepositActivity deposit = MyTab.next(gold, MyBalanceDepositActivity.class);
		EditText money = (EditText) deposit.findViewById(R.id.pay_money);
		assertEquals("100", money.getText().toString());
		// With the amount lowered to 50 and Alipay chosen, paying must be refused by a dialog
		// before any recharge reaches ApiStandIn.
		money.setText("50");
		deposit.findViewById(R.id.mybalance_deposit_alipay_cb).performClick();
		deposit.findViewById(R.id.pay_now).performClick();
		AlertDialog refused = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("激活医疗金充值不能少于100元", shadowOf(refused).getMessage().toString());
		assertTrue(ApiStandIn.records("recharges").isEmpty());
		refused.dismiss();

		// Alipay now reports success, so a recharge of exactly the minimum, 100, goes through.
		AlipayStandIn.setPaid(true);
		money.setText("100");
		deposit.findViewById(R.id.pay_now).performClick();
		// The re-enabled pay button shows the reply was handled, not only that the request was
		// sent.
		Run.until(() -> ApiStandIn.records("recharges").size() > 0 && deposit.findViewById(R.id.pay_now).isEnabled());	// and the reply taken
		MyTab.next(deposit, PayDemoActivity.class);
		Run.until(deposit::isFinishing);
		// A fresh gold screen reloads the packets, so the gift's fourth text now shows the
		// activated state.
		gold = MyTab.open(main, R.id.mypage_red_packet_rl, MyMedicalGoldActivity.class);
		assertEquals("已激活", firstRow(gold, R.id.my_medical_gold_no_use_rb).get(3));
	}

	/** A session the server no longer knows: the used and expired tabs show that they have no data. */
	@Test
	public void anExpiredSessionShowsNoData() throws Exception {
		MainActivity main = WalletTab.start();
		// Overwrites the tokenId of every user in ApiStandIn, so the token the app got at login is
		// no longer recognised.
		for (JSONObject user : ApiStandIn.records("users")) {
			user.put("tokenId", "expired");
		}
		MyMedicalGoldActivity gold = MyTab.open(main, R.id.mypage_red_packet_rl, MyMedicalGoldActivity.class);
		// Both the used and expired tabs must fall back to a single no-data row; the unused tab is
		// not checked here.
		for (int tab : new int[] {R.id.my_medical_gold_used_rb, R.id.my_medical_gold_guoqi_rb}) {
			assertEquals(Arrays.asList("暂无数据"), firstRow(gold, tab));
		}
	}

	/** The medical-gold web page (started by the host: nothing in the app opens it) activates through the recharge screen. */
	@Test
	public void theMedicalGoldPageOpensTheActivatingRecharge() throws Exception {
		WebActivity web = Robolectric.buildActivity(WebActivity.class,
				new Intent().putExtra("url", "http://203.0.113.10/shangpin/guide/ylj.html")).setup().get();
		web.activation();	// what the page's script calls through the "client" interface
		assertTrue(web.isFinishing());
		MyBalanceDepositActivity deposit = MyTab.next(web, MyBalanceDepositActivity.class);
		// The deposit screen must be told by the YLJ extra that it was opened for activation; a
		// missing extra would read as false.
		assertTrue(deposit.getIntent().getBooleanExtra("YLJ", false));
	}
}
