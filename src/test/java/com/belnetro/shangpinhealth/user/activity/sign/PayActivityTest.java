/*
 * Walks the scan-to-pay path from the main screen. A scanned text leads through the capture and
 * submit-order screens to PayActivity, each built from the intent the previous one started. An
 * amount typed into the price field is paid by UnionPay. The test checks that a hospital order
 * with that amount and a serial transaction number is created and that the same number reaches the
 * bank card screen. A paid answer must then finish the screen, open the bill list and mark the
 * order paid; the paid flag is cleared after each test.
 */
package com.belnetro.shangpinhealth.user.activity.sign;

import static org.junit.Assert.assertEquals;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.Run;
import com.belnetro.shangpinhealth.user.activity.MainActivity;
import com.belnetro.shangpinhealth.user.activity.my.MyBillActivity;
import com.belnetro.shangpinhealth.user.activity.my.SubmitOrderActivity;
import com.belnetro.shangpinhealth.user.bankcardpay.BankCardPayActivity;
import com.belnetro.shangpinhealth.user.zbar.client.CaptureActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.ApiStandIn;
import standin.camera.ScanCameraStandIn;
import standin.pay.UnionPayStandIn;

/** PayActivity: an amount paid to a hospital (scan to pay) by UnionPay, with the transaction number the server gave. */
@RunWith(RobolectricTestRunner.class)
public class PayActivityTest {
	@Before
	public void start() throws Exception {
		Run.standIn("standin/pay.json");
	}

	@After
	public void stop() {
		ApiStandIn.stop();
		UnionPayStandIn.setPaid(false);
	}

	@Test
	public void amountIsPaidByUnionPayWithTheServersTransactionNumber() throws Exception {
		Run.login("13900000011", "pass1111");
		// The extra check 4 opens the main screen on the page holding the electronic payment row
		// clicked below.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("check", 4)).setup().get();
		Run.settle(300);
		// Must be set before the capture screen is built, since that screen reads it as the scan
		// result.
		ScanCameraStandIn.setScannedText("http://203.0.113.10/pay?hospitalId=11");
		main.findViewById(R.id.mypage_electronicPayment_rl).performClick();
		CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		SubmitOrderActivity submit = Robolectric.buildActivity(SubmitOrderActivity.class, shadowOf(capture).getNextStartedActivity()).setup().get();
		PayActivity pay = Robolectric.buildActivity(PayActivity.class, shadowOf(submit).getNextStartedActivity()).setup().get();
		Run.until(() -> ((TextView) pay.findViewById(R.id.yue_text)).getText().length() > 0);

		((EditText) pay.findViewById(R.id.price)).setText("88");
		pay.findViewById(R.id.back_layout).performClick();
		// Set before the pay tap so the bank card screen built later answers paid.
		UnionPayStandIn.setPaid(true);
		// Clears intents started so far, so the one taken after the pay tap is the UnionPay
		// screen.
		while (shadowOf(pay).getNextStartedActivity() != null) {
			// the screens started before
		}
		pay.findViewById(R.id.pay_paybtn).performClick();
		Run.until(() -> shadowOf(pay).peekNextStartedActivity() != null);
		Intent unionPay = shadowOf(pay).getNextStartedActivity();
		assertEquals(BankCardPayActivity.class.getName(), unionPay.getComponent().getClassName());
		// The pay tap creates the first hospital order; its totalAmount is the typed 88.
		JSONObject order = ApiStandIn.records("hospitalOrders").get(0);
		assertEquals(88, order.optDouble("totalAmount"), 0.001);
		assertEquals(order.optString("serialTn"), unionPay.getStringExtra("serialTn"));

		Robolectric.buildActivity(BankCardPayActivity.class, unionPay).setup();
		Run.until(pay::isFinishing);
		assertEquals(MyBillActivity.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
		// The paid answer closes the screen, opens the bill list and sets the hospital order's
		// payStatus to 1.
		assertEquals(1, ApiStandIn.records("hospitalOrders").get(0).optInt("payStatus"));
	}
}
