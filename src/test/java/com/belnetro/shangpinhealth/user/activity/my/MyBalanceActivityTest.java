/*
 * Exercises the balance screen in Robolectric: showing the balances, recharging through Alipay,
 * withdrawing to a bank card, and blocking withdrawal for a user whose certification was refused.
 * Screens started for a result are built with forResult(), which stores the launch record in a
 * one-slot array. Tests keep that record so they can later pass the child screen's result back to
 * its parent, since Robolectric does not deliver it. AlipayStandIn's paid flag is set per test and
 * cleared afterwards, together with ApiStandIn.
 */
package com.belnetro.shangpinhealth.user.activity.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;

import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.Run;
import com.belnetro.shangpinhealth.user.activity.MainActivity;
import com.belnetro.shangpinhealth.user.activity.TXActivity;
import com.belnetro.shangpinhealth.user.demo.PayDemoActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import standin.ApiStandIn;
import standin.pay.AlipayStandIn;

@RunWith(RobolectricTestRunner.class)
public class MyBalanceActivityTest {
	@After
	public void stop() {
		// The paid flag is static state shared by every test, so it is set back to unpaid here;
		// otherwise a test left paid would change the recharge outcome of the next one.
		AlipayStandIn.setPaid(false);
		ApiStandIn.stop();
	}

	/** Builds the screen a started for a result. */
	private static <T extends Activity> T forResult(Activity a, Class<T> cls, IntentForResult[] started) throws Exception {
		started[0] = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(cls.getName(), started[0].intent.getComponent().getClassName());
		T screen = Robolectric.buildActivity(cls, started[0].intent).setup().get();
		Run.settle(200);
		return screen;
	}

	/**
	 * Fills in a 50 top-up, ticks Alipay and pays. It then waits until a recharge record exists
	 * and the pay button is enabled again, which marks the request as done, and expects the Alipay
	 * demo screen to have been started.
	 */
	private static MyBalanceDepositActivity recharge(MyBalanceActivity balance, IntentForResult[] started) throws Exception {
		balance.findViewById(R.id.my_balance_deposit_btn).performClick();
		MyBalanceDepositActivity deposit = forResult(balance, MyBalanceDepositActivity.class, started);
		((EditText) deposit.findViewById(R.id.pay_money)).setText("50");
		deposit.findViewById(R.id.mybalance_deposit_alipay_cb).performClick();
		deposit.findViewById(R.id.pay_now).performClick();
		// Both conditions are needed: the record appears when the order is created, while the
		// enabled button shows the screen has handled the reply.
		Run.until(() -> ApiStandIn.records("recharges").size() > 0 && deposit.findViewById(R.id.pay_now).isEnabled());
		MyTab.next(deposit, PayDemoActivity.class);
		Run.settle(100);
		return deposit;
	}

	@Test
	public void balanceAndARechargeThroughAlipay() throws Exception {
		MainActivity main = MyTab.start("13900000091", "pass9191");
		MyBalanceActivity balance = MyTab.open(main, R.id.mypage_balance_rl, MyBalanceActivity.class);
		// The fixture gives this user 300.00 in all, all of it withdrawable, 20.00 not yet settled
		// and nothing withdrawn so far.
		Run.until(() -> Run.text(balance, R.id.tv_all_money).equals("300.00"));
		assertEquals("300.00", Run.text(balance, R.id.tv_tixian));
		assertEquals("20.00", Run.text(balance, R.id.tv_weijiesuan));
		assertEquals("0.00", Run.text(balance, R.id.tv_tx));

		// the billing stand-in answers unpaid: nothing is credited
		IntentForResult[] started = new IntentForResult[1];
		MyBalanceDepositActivity unpaid = recharge(balance, started);
		assertTrue(unpaid.isFinishing());
		assertEquals("充值失败", MyTab.toast());
		// The failed payment still leaves one recharge record, so the order is stored before
		// payment is known.
		assertEquals(1, ApiStandIn.records("recharges").size());

		AlipayStandIn.setPaid(true);
		// The same started array is reused; each call overwrites started[0] with the new launch.
		MyBalanceDepositActivity paid = recharge(balance, started);
		assertTrue(paid.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(paid).getResultCode());
		TXActivity tx = MyTab.next(paid, TXActivity.class);
		assertEquals("您已经在平台成功充值50元", Run.text(tx, R.id.desTV).trim());
		// The success screen shows the amount of 50 and an order number starting with CZ.
		assertTrue(Run.text(tx, R.id.orderNo).startsWith("充值流水号：CZ"));
	}

	private static void withdrawWith(MyBalanceWithdrawActivity withdraw, String password) throws Exception {
		withdraw.findViewById(R.id.withdraw_btn).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.edt)).setText(password);
		dialog.findViewById(R.id.okBtn).performClick();
		// The button coming back enabled means the request failed and the screen stays open;
		// finishing means the withdrawal went through, so the wait ends in either case.
		Run.until(() -> withdraw.findViewById(R.id.withdraw_btn).isEnabled() || withdraw.isFinishing());
	}

	@Test
	public void withdrawToTheDefaultCardWithinBalanceAndLimits() throws Exception {
		MainActivity main = MyTab.start("13900000091", "pass9191");
		MyBalanceActivity balance = MyTab.open(main, R.id.mypage_balance_rl, MyBalanceActivity.class);
		Run.until(() -> Run.text(balance, R.id.tv_all_money).equals("300.00"));
		balance.findViewById(R.id.my_balance_withdraw_btn).performClick();
		IntentForResult[] started = new IntentForResult[1];
		MyBalanceWithdrawActivity withdraw = forResult(balance, MyBalanceWithdrawActivity.class, started);
		assertEquals(MyBalanceWithdrawActivity.TXSUCCES, started[0].requestCode);
		assertEquals("余额：300.00", Run.text(withdraw, R.id.withdraw_balance));
		EditText money = (EditText) withdraw.findViewById(R.id.withdraw_money);
		// The checks run in order: amount above the withdrawable 300 is refused, then anything
		// under the 10.00 minimum, so 5 fails too, and only then is a card required, so 100 gets
		// as far as the card check.
		money.setText("400");
		withdraw.findViewById(R.id.withdraw_btn).performClick();
		assertEquals("提现金额不能大于可提现金额", MyTab.toast());
		money.setText("5");
		withdraw.findViewById(R.id.withdraw_btn).performClick();
		assertEquals("单笔提现不能少于10.00元", MyTab.toast());
		money.setText("100");
		withdraw.findViewById(R.id.withdraw_btn).performClick();
		assertEquals("请选择银行卡", MyTab.toast());

		// the card: made the default one on the bank card list
		IntentForResult[] bank = new IntentForResult[1];
		withdraw.findViewById(R.id.withdraw_bank).performClick();
		// Choosing a card means making it the default on the bank card list, which closes that
		// list; its result is then handed back to the withdraw screen by hand.
		MyBankCardActivity cards = forResult(withdraw, MyBankCardActivity.class, bank);
		MyTab.row((ListView) cards.findViewById(R.id.my_bank_card_listview), 0)
				.findViewById(R.id.defult_ll).performClick();
		Run.until(() -> cards.isFinishing());
		shadowOf(withdraw).receiveResult(bank[0].intent, shadowOf(cards).getResultCode(), null);
		assertEquals("中国工商银行", Run.text(withdraw, R.id.withdraw_bank));

		// A wrong trade password creates no withdrawal bill (billType 2); the correct one does.
		withdrawWith(withdraw, "111111");
		assertEquals("交易密码错误", MyTab.toast());
		assertNull(MyTab.record("bills", "billType", 2));
		withdrawWith(withdraw, "123456");
		assertTrue(withdraw.isFinishing());
		TXActivity tx = MyTab.next(withdraw, TXActivity.class);
		assertEquals("您已成功申请提现100元", Run.text(tx, R.id.desTV));
		JSONObject bill = MyTab.record("bills", "billType", 2);
		assertEquals(100, bill.getInt("amount"));
		// 300 withdrawable minus the 100 withdrawn leaves 200.
		assertEquals(200, MyTab.record("users", "baseId", 1091).getInt("checkoutBalance"));

		// Passing the withdraw screen's result back makes the balance screen reload: its total
		// becomes 200.00 and its withdrawn amount becomes 100.00.
		shadowOf(balance).receiveResult(started[0].intent, shadowOf(withdraw).getResultCode(), null);
		Run.until(() -> Run.text(balance, R.id.tv_all_money).equals("200.00"));
		assertEquals("100.00", Run.text(balance, R.id.tv_tx));
	}

	@Test
	public void aUserWhoseCertificationWasRefusedIsSentToItsReview() throws Exception {
		MainActivity main = MyTab.start("13900000093", "pass9393");
		MyBalanceActivity balance = MyTab.open(main, R.id.mypage_balance_rl, MyBalanceActivity.class);
		Run.until(() -> Run.text(balance, R.id.tv_all_money).equals("50.00"));
		balance.findViewById(R.id.my_balance_withdraw_btn).performClick();
		// status 3 (refused): the dialog sends the user to the review page
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Confirming the dialog closes the balance screen and opens the review screen, and no bill
		// is written for this user.
		assertTrue(balance.isFinishing());
		MyTab.next(balance, AuditingActivity.class);
		assertNull(MyTab.record("bills", "baseId", 1093));
	}
}
