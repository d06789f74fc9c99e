/*
 * Drives the order pay screen end to end under Robolectric. Each test logs in, opens an order from
 * the My services list, taps its pay option and builds Pay2Activity from the intent that tap
 * started. Payment choices are made by clicking layouts on that screen. Passwords and point counts
 * go in through the latest dialog. Outcomes are read back from the orders, users and red packet
 * records that ApiStandIn holds. The details activity and the pay intent stay in fields so a test
 * can later return the pay result to that details screen. Setup loads the pay data before every
 * test; teardown stops the API and clears the WeChat paid flag.
 */
package com.belnetro.shangpinhealth.user.activity.sign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.Run;
import com.belnetro.shangpinhealth.user.activity.home.RedPacketListActivity;
import com.belnetro.shangpinhealth.user.activity.my.MySeverceActivityTest;
import com.belnetro.shangpinhealth.user.activity.my.MyServiceDetailsActivity;
import com.belnetro.shangpinhealth.user.activity.setting.PasswordSettingActivity;
import com.belnetro.shangpinhealth.user.bankcardpay.BankCardPayActivity;
import com.belnetro.shangpinhealth.user.demo.PayDemoActivity;
import com.belnetro.shangpinhealth.user.widgets.SwipeRefreshListView;
import com.belnetro.shangpinhealth.user.wxapi.WXPayEntryActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.ApiStandIn;
import standin.pay.WeChatPayStandIn;

/** Paying an order from its details, by balance with the trading password; the rules around it. */
@RunWith(RobolectricTestRunner.class)
public class Pay2ActivityTest {
	/**
	 * Set by payFromDetails and kept so a test can deliver the pay screen's result back to this
	 * same details screen.
	 */
	private MyServiceDetailsActivity details;
	/**
	 * The intent the details screen started; receiveResult needs it to match the pending request.
	 */
	private Intent payIntent;

	@Before
	public void start() throws Exception {
		// Loads the pay data set fresh for each test, so values asserted below, such as a balance
		// of 500, start from the same state.
		Run.standIn("standin/pay.json");
	}

	@After
	public void stop() {
		ApiStandIn.stop();
		// The WeChat paid flag is static. Without this reset, a test that set it to true would
		// make a later test's WeChat payment succeed.
		WeChatPayStandIn.setPaid(false);
	}

	/** From the My tab to the order's details, whose "pay now" opens the pay screen. */
	Pay2Activity payFromDetails(String mobile, String password, String orderCreated) throws Exception {
		// The order row is found by its visible text, built from the order prefix and its created
		// time.
		details = MySeverceActivityTest.openOrder(MySeverceActivityTest.openMyServices(mobile, password), "订单：" + orderCreated);
		// Checks that the option reads as pay now before clicking, so a test fails here if the
		// order is in another state.
		assertEquals("立即付款", ((TextView) details.findViewById(R.id.service_option)).getText().toString());
		details.findViewById(R.id.service_option).performClick();
		// getNextStartedActivity removes the intent from the details' queue. Robolectric does not
		// launch started activities itself, so the pay screen is built by hand from that intent.
		payIntent = shadowOf(details).getNextStartedActivity();
		Pay2Activity pay = Robolectric.buildActivity(Pay2Activity.class, payIntent).setup().get();
		// Waits until the balance text is filled in after the screen's data request answers;
		// clicks made earlier would act on an unloaded screen.
		Run.until(() -> ((TextView) pay.findViewById(R.id.yue_text)).getText().length() > 0);
		return pay;
	}

	/**
	 * Fills the edit field of the most recent dialog and presses its OK button. It serves both the
	 * trading password and the points count, so it must follow the click that opens the dialog.
	 */
	static void enterInDialog(String text) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.edt)).setText(text);
		dialog.findViewById(R.id.okBtn).performClick();
	}

	/**
	 * Scans the collection in order and returns the first record whose field, read as a string,
	 * equals value, or null when none matches.
	 */
	static JSONObject record(String collection, String field, String value) {
		for (JSONObject o : ApiStandIn.records(collection)) {
			if (o.optString(field).equals(value)) {
				return o;
			}
		}
		return null;
	}

	@Test
	public void orderIsPaidByBalanceWithTheTradingPassword() throws Exception {
		Pay2Activity pay = payFromDetails("13900000011", "pass1111", "2016-03-01 10:00:00");
		assertTrue(Run.texts(pay.getWindow().getDecorView()).contains("500.00"));
		// Tapping the balance row ticks its box here because the balance of 500 covers the price
		// of 50; the second test shows the refusal case.
		pay.findViewById(R.id.yue_layout).performClick();
		assertTrue(((CheckBox) pay.findViewById(R.id.yue_check)).isChecked());
		pay.findViewById(R.id.pay_paybtn).performClick();
		enterInDialog("246810");
		// A successful balance payment finishes the screen with RESULT_OK.
		Run.until(pay::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
		// Paying 50 from 500 moves payStatus from 10 to 11 and leaves a balance of 450.
		assertEquals(11, record("orders", "serviceOrderNo", "0120160301001").optInt("payStatus"));
		assertEquals(450, record("users", "userId", "11").optDouble("checkoutBalance"), 0.001);

		// back on the details, the order is loaded again and shows paid
		shadowOf(details).receiveResult(payIntent, Activity.RESULT_OK, null);
		// Polled because the details screen reloads the order through the API before the status
		// text changes.
		Run.until(() -> "已支付".equals(((TextView) details.findViewById(R.id.tv_pay_status)).getText().toString()));
	}

	@Test
	public void wrongTradingPasswordOrTooLittleBalancePaysNothing() throws Exception {
		Pay2Activity pay = payFromDetails("13900000011", "pass1111", "2016-03-01 10:00:00");
		pay.findViewById(R.id.yue_layout).performClick();
		pay.findViewById(R.id.pay_paybtn).performClick();
		// A wrong password only shows a toast. The screen stays open, payStatus stays 10 and the
		// balance stays 500.
		enterInDialog("111111");
		Run.until(() -> "交易密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(pay.isFinishing());
		assertEquals(10, record("orders", "serviceOrderNo", "0120160301001").optInt("payStatus"));
		assertEquals(500, record("users", "userId", "11").optDouble("checkoutBalance"), 0.001);

		// an order of 800 with 500 on the account: the balance can't be chosen
		pay = payFromDetails("13900000011", "pass1111", "2016-03-06 10:00:00");
		pay.findViewById(R.id.yue_layout).performClick();
		// The refusal leaves the box unticked, so the pay button then just asks for a payment
		// method and the order stays unpaid.
		assertEquals("余额不足，请充值", ShadowToast.getTextOfLatestToast());
		assertFalse(((CheckBox) pay.findViewById(R.id.yue_check)).isChecked());
		pay.findViewById(R.id.pay_paybtn).performClick();
		assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());
		assertEquals(10, record("orders", "serviceOrderNo", "0120160306006").optInt("payStatus"));
	}

	@Test
	public void withoutTradingPasswordItIsSetFirst() throws Exception {
		// This user has no trading password. The pay button therefore opens the password setting
		// screen in transaction mode instead of the password dialog, and the order stays unpaid.
		Pay2Activity pay = payFromDetails("13900000012", "pass2222", "2016-03-05 10:00:00");
		pay.findViewById(R.id.yue_layout).performClick();
		pay.findViewById(R.id.pay_paybtn).performClick();
		Intent next = shadowOf(pay).getNextStartedActivity();
		assertEquals(PasswordSettingActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(PasswordSettingActivity.TYPE_TRANSACTION_PASSWORD, next.getIntExtra("type", -1));
		assertEquals(10, record("orders", "serviceOrderNo", "0120160305005").optInt("payStatus"));
	}

	/** Pays through a billing service (opened by the pay screen) and returns the screen it opened. */
	static Intent payThrough(Pay2Activity pay, int layout) throws Exception {
		// Drains intents already started, including those from earlier payThrough calls, so the
		// one returned is the one this pay tap starts.
		while (shadowOf(pay).getNextStartedActivity() != null) {
			// the screens started before
		}
		pay.findViewById(layout).performClick();
		pay.findViewById(R.id.pay_paybtn).performClick();
		// peek waits without consuming the intent; the get below then removes it.
		Run.until(() -> shadowOf(pay).peekNextStartedActivity() != null);
		return shadowOf(pay).getNextStartedActivity();
	}

	@Test
	public void billingThatAnswersUnpaidLeavesTheOrderUnpaid() throws Exception {
		Pay2Activity pay = payFromDetails("13900000011", "pass1111", "2016-03-01 10:00:00");
		Intent alipay = payThrough(pay, R.id.zhifubao_layout);
		assertEquals("0120160301001", alipay.getStringExtra("orderNumber"));
		// The price travels as the string form of a double, so 50 arrives as "50.0".
		assertEquals("50.0", alipay.getStringExtra("price"));
		Robolectric.buildActivity(PayDemoActivity.class, alipay).setup();
		Intent unionPay = payThrough(pay, R.id.back_layout);
		// The UnionPay screen receives the same serial transaction number the server stored on the
		// order.
		assertEquals(record("orders", "serviceOrderNo", "0120160301001").optString("serialTn"), unionPay.getStringExtra("serialTn"));
		Robolectric.buildActivity(BankCardPayActivity.class, unionPay).setup();
		// Gives the Alipay and UnionPay screens 200 ms to answer. With no paid answer, the pay
		// screen stays open and payStatus stays 10.
		Run.settle(200);
		assertFalse(pay.isFinishing());
		assertEquals(10, record("orders", "serviceOrderNo", "0120160301001").optInt("payStatus"));

		// WeChat answers paid: the order is paid and the pay screen closes
		WeChatPayStandIn.setPaid(true);
		// The WeChat entry screen is built from the intent payThrough returns. With paid set, its
		// answer closes the pay screen with RESULT_OK and marks the order 11.
		Robolectric.buildActivity(WXPayEntryActivity.class, payThrough(pay, R.id.weixin_layout)).setup();
		Run.until(pay::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
		assertEquals(11, record("orders", "serviceOrderNo", "0120160301001").optInt("payStatus"));
	}

	/** Opens the red packet (or coupon) list from the pay screen and taps the row showing the text. */
	Intent choose(Pay2Activity pay, int layout, String text) throws Exception {
		// The tap starts the list screen. That screen is built by hand, and the row showing text
		// is clicked once it loads.
		pay.findViewById(layout).performClick();
		Intent listIntent = shadowOf(pay).getNextStartedActivity();
		RedPacketListActivity list = Robolectric.buildActivity(RedPacketListActivity.class, listIntent).setup().get();
		ListView listView = ((SwipeRefreshListView) list.findViewById(R.id.list)).getListView();
		Run.until(() -> Run.row(listView, text) != null);
		Run.row(listView, text).performClick();
		// Only a finished list hands its result code and intent to the pay screen, as the system
		// would. An unfinished list passes nothing back.
		if (list.isFinishing()) {
			shadowOf(pay).receiveResult(listIntent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
		}
		return listIntent;
	}

	@Test
	public void redPacketTakesItsShareOffThePrice() throws Exception {
		Pay2Activity pay = payFromDetails("13900000011", "pass1111", "2016-03-01 10:00:00");
		Intent listIntent = choose(pay, R.id.red_packets_layout, "新用户医疗金");
		// Type 0 in the list intent selects red packets.
		assertEquals(0, listIntent.getIntExtra("type", -1));
		assertTrue(((CheckBox) pay.findViewById(R.id.hongbao_check)).isChecked());
		// The red packet takes 5 off the price of 50, leaving 45. Paid from the balance, 500 − 45
		// leaves 455, and the packet's status becomes 2.
		assertEquals("￥45.0元", ((TextView) pay.findViewById(R.id.price)).getText().toString());
		pay.findViewById(R.id.yue_layout).performClick();
		pay.findViewById(R.id.pay_paybtn).performClick();
		enterInDialog("246810");
		Run.until(pay::isFinishing);
		JSONObject order = record("orders", "serviceOrderNo", "0120160301001");
		assertEquals(45, order.optDouble("actualPay"), 0.001);
		assertEquals(455, record("users", "userId", "11").optDouble("checkoutBalance"), 0.001);
		assertEquals(2, record("redPackets", "redPackId", "401").optInt("status"));
	}

	@Test
	public void couponUnderATenthOfThePriceIsTakenOff() throws Exception {
		Pay2Activity pay = payFromDetails("13900000011", "pass1111", "2016-03-01 10:00:00");
		choose(pay, R.id.discount_layout, "满100减8");
		// A coupon of 8 on a price of 50 exceeds the 10% cap of 5, so it is refused and the price
		// stays 50. A coupon of 3 is within the cap and brings the price to 47.
		assertEquals("优惠券金额不能大于总金额的10%", ShadowToast.getTextOfLatestToast());
		assertEquals("￥50.0元", ((TextView) pay.findViewById(R.id.price)).getText().toString());
		choose(pay, R.id.discount_layout, "满30减3");
		assertTrue(((CheckBox) pay.findViewById(R.id.youhui_check)).isChecked());
		assertEquals("￥47.0元", ((TextView) pay.findViewById(R.id.price)).getText().toString());
		pay.findViewById(R.id.zhifubao_layout).performClick();
		pay.findViewById(R.id.pay_paybtn).performClick();
		// Alipay needs no password dialog. The wait ends when the order gains a serialTn, at which
		// point actualPay already holds the discounted 47.
		Run.until(() -> record("orders", "serviceOrderNo", "0120160301001").has("serialTn"));
		assertEquals(47, record("orders", "serviceOrderNo", "0120160301001").optDouble("actualPay"), 0.001);
	}

	@Test
	public void pointsTakeTheirWorthOffThePrice() throws Exception {
		Pay2Activity pay = payFromDetails("13900000011", "pass1111", "2016-03-01 10:00:00");
		assertEquals("可用积分1000", ((TextView) pay.findViewById(R.id.integral)).getText().toString());
		pay.findViewById(R.id.integral_layout).performClick();
		enterInDialog("500");	// the points to use
		// 500 of the 1000 points take 5 off 50, so 100 points are worth 1. The balance then pays
		// 45, and 500 points remain.
		assertEquals("￥45.0元", ((TextView) pay.findViewById(R.id.price)).getText().toString());
		pay.findViewById(R.id.yue_layout).performClick();
		pay.findViewById(R.id.pay_paybtn).performClick();
		enterInDialog("246810");
		Run.until(pay::isFinishing);
		assertEquals(500, record("users", "userId", "11").optInt("point"));
		assertEquals(455, record("users", "userId", "11").optDouble("checkoutBalance"), 0.001);
	}
}
