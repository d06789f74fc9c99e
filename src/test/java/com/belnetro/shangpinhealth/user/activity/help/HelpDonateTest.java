/*
 * Drives a donation to the case with rescueApplyId 61 through several steps. The case is opened
 * while logged out, the user logs in on the LoginActivity that the donate button starts, pays on
 * PayActivity by balance or through a billing option, and then writes a message on
 * HelpMessageActivity. After each step the tests read ApiStandIn's records to see what was stored:
 * the donation and its payStatus, the user's checkoutBalance and the case's currentAmount. Refused
 * inputs are checked twice, once by their toast and once by the records staying as they were.
 */
package com.belnetro.shangpinhealth.user.activity.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.Run;
import com.belnetro.shangpinhealth.user.activity.MainActivity;
import com.belnetro.shangpinhealth.user.activity.sign.LoginActivity;
import com.belnetro.shangpinhealth.user.activity.sign.PayActivity;
import com.belnetro.shangpinhealth.user.demo.PayDemoActivity;
import com.belnetro.shangpinhealth.user.wxapi.WXPayEntryActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.ApiStandIn;
import standin.pay.WeChatPayStandIn;

/** Donating to a rescue case by balance, then a message of support; the rules around it. */
@RunWith(RobolectricTestRunner.class)
public class HelpDonateTest {
	@Before
	public void start() throws Exception {
		Run.standIn("standin/rescue.json");
	}

	@After
	public void stop() {
		ApiStandIn.stop();
		// Cleared after each test as well, so the paid flag set by the billing test does not
		// outlive it.
		WeChatPayStandIn.setPaid(false);
	}

	/** The pay screen the case's donate button opens, once the balance is shown. */
	static PayActivity donate(DonationRaiseDetailsActivity details) throws Exception {
		details.findViewById(R.id.jiuzhu_btn).performClick();
		PayActivity pay = Run.open(details, PayActivity.class);
		// The balance text stays empty until the account reply is shown. Waiting on it makes sure
		// the screen's data has loaded before an amount is entered.
		Run.until(() -> ((TextView) pay.findViewById(R.id.yue_text)).getText().length() > 0);
		return pay;
	}

	/** Enters the amount, picks the balance and pays with the trading password. */
	static void payByBalance(PayActivity pay, String amount) {
		((EditText) pay.findViewById(R.id.price)).setText(amount);
		pay.findViewById(R.id.yue_layout).performClick();
		pay.findViewById(R.id.pay_paybtn).performClick();
		// Paying by balance asks for the trading password in a dialog. getLatestDialog finds that
		// dialog only if it is the most recent one shown.
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.edt)).setText("135790");
		dialog.findViewById(R.id.okBtn).performClick();
	}

	/**
	 * Set by loggedInOnTheCase to the My tab that the login opens, so that a test can later open
	 * the donation history from it.
	 */
	private MainActivity my;

	/** The campaign's case, whose donate button asks a logged-out user to log in first (then the My tab shows). */
	DonationRaiseDetailsActivity loggedInOnTheCase() throws Exception {
		DonationRaiseDetailsActivity details = RescueTab.openCase(RescueTab.open());
		details.findViewById(R.id.jiuzhu_btn).performClick();
		// The same account pays in every test. Its balance starts at 300, as the pay screen and
		// the checks below show.
		my = RescueTab.logIn(Run.open(details, LoginActivity.class), "13900001301", "pw1301");
		return details;
	}

	@Test
	public void aDonationByBalanceIsFollowedByAMessageOfSupport() throws Exception {
		DonationRaiseDetailsActivity details = loggedInOnTheCase();

		PayActivity pay = donate(details);
		assertTrue(Run.texts(pay.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("捐款金额", "300.00", "立即救助")));
		payByBalance(pay, "50");
		Run.until(pay::isFinishing);
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		JSONObject donation = RescueTab.records("donations", "baseId", 1031).get(0);
		assertEquals(61, donation.getInt("rescueApplyId"));
		assertEquals(50, donation.getDouble("donateAmount"), 0);
		assertEquals(1, donation.getInt("payStatus"));
		// The numbers follow from the donation: a balance of 300 minus the 50 donated leaves 250,
		// and the case's currentAmount rises from 52300, shown on the details screen, to 52350.
		assertEquals(250, RescueTab.records("users", "baseId", 1031).get(0).getDouble("checkoutBalance"), 0);
		assertEquals(52350, RescueTab.records("rescueApplies", "rescueApplyId", 61).get(0).getDouble("currentAmount"), 0);

		// After a successful payment the pay screen starts the message screen.
		HelpMessageActivity message = Run.open(pay, HelpMessageActivity.class);
		((EditText) message.findViewById(R.id.text)).setText("祝小明早日康复");
		message.findViewById(R.id.submit).performClick();
		Run.until(message::isFinishing);
		assertEquals("祝小明早日康复", RescueTab.records("rescueComments", "baseId", 1031).get(0).getString("comment"));
		// the case's tabs load again: the donor and the message are shown
		Run.until(() -> Run.texts(DonationRaiseDetailsActivityTest.tab(details, 2)).contains("祝小明早日康复"));
		// The newest donor comes first in the list, and the amount is shown with two decimals.
		assertEquals("[孙悦, 捐款￥50.00]", Run.texts(DonationRaiseDetailsActivityTest.tab(details, 1)).subList(0, 2).toString());
		// and it is among the cases I donated to
		my.findViewById(R.id.mypage_myhelp_rl).performClick();
		HistoryActivity history = Run.open(my, HistoryActivity.class);
		assertEquals("刘小明", Run.texts(RescueTab.row(RescueTab.requests(history, 1), 0)).get(0));
	}

	@Test
	public void nothingIsGivenForZeroMoreThanTheBalanceOrAnEmptyMessage() throws Exception {
		PayActivity pay = donate(loggedInOnTheCase());
		((EditText) pay.findViewById(R.id.price)).setText("0");
		pay.findViewById(R.id.yue_layout).performClick();
		pay.findViewById(R.id.pay_paybtn).performClick();
		assertEquals("请输入有效金额", ShadowToast.getTextOfLatestToast());

		// 300.01 is one cent above the 300 balance, the smallest amount that must be refused.
		payByBalance(pay, "300.01");
		assertEquals("余额不足,请充值...", ShadowToast.getTextOfLatestToast());
		Run.settle(300);
		assertFalse(pay.isFinishing());
		assertTrue(RescueTab.records("donations", "baseId", 1031).isEmpty());
		// Neither refusal may change the records: there is still no donation, and the full balance
		// of 300 is left.
		assertEquals(300, RescueTab.records("users", "baseId", 1031).get(0).getDouble("checkoutBalance"), 0);


		// A valid amount still goes through after the refusals, and it leads to the message screen
		// for the empty-message check.
		payByBalance(pay, "10");
		Run.until(pay::isFinishing);
		HelpMessageActivity message = Run.open(pay, HelpMessageActivity.class);
		((EditText) message.findViewById(R.id.text)).setText("  ");
		message.findViewById(R.id.submit).performClick();
		assertEquals("爱心留言不能为空", ShadowToast.getTextOfLatestToast());
		Run.settle(300);
		assertFalse(message.isFinishing());
		assertTrue(RescueTab.records("rescueComments", "baseId", 1031).isEmpty());
	}

	@Test
	public void aDonationThroughABillingServiceIsGivenOnlyWhenItAnswersPaid() throws Exception {
		PayActivity pay = donate(loggedInOnTheCase());
		((EditText) pay.findViewById(R.id.price)).setText("20");
		pay.findViewById(R.id.zhifubao_layout).performClick();
		pay.findViewById(R.id.pay_paybtn).performClick();
		// Choosing zhifubao_layout starts PayDemoActivity. With no paid answer, the donation
		// record stays at payStatus 0 and the pay screen stays open.
		Run.until(() -> shadowOf(pay).peekNextStartedActivity() != null);
		Run.open(pay, PayDemoActivity.class);
		Run.settle(300);
		assertFalse(pay.isFinishing());
		assertEquals(0, RescueTab.records("donations", "baseId", 1031).get(0).getInt("payStatus"));

		// From here on the WXPayEntryActivity route answers paid, so a second donation record is
		// written, this one with payStatus 1.
		WeChatPayStandIn.setPaid(true);
		pay.findViewById(R.id.weixin_layout).performClick();
		pay.findViewById(R.id.pay_paybtn).performClick();
		Run.until(() -> shadowOf(pay).peekNextStartedActivity() != null);
		Run.open(pay, WXPayEntryActivity.class);
		Run.until(pay::isFinishing);
		assertEquals(1, RescueTab.records("donations", "baseId", 1031).get(1).getInt("payStatus"));
		// Only the paid 20 is added, 52300 + 20 = 52320. The unpaid first attempt adds nothing.
		assertEquals(52320, RescueTab.records("rescueApplies", "rescueApplyId", 61).get(0).getDouble("currentAmount"), 0);
		// The message screen started after payment carries the case's id as an extra.
		assertEquals(61, Run.open(pay, HelpMessageActivity.class).getIntent().getIntExtra("rescueApplyId", 0));
	}
}
