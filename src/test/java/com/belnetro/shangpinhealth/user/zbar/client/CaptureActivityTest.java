package com.belnetro.shangpinhealth.user.zbar.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.Run;
import com.belnetro.shangpinhealth.user.activity.MainActivity;
import com.belnetro.shangpinhealth.user.activity.my.HealthTab;
import com.belnetro.shangpinhealth.user.activity.my.MyBillActivity;
import com.belnetro.shangpinhealth.user.activity.my.MyTab;
import com.belnetro.shangpinhealth.user.activity.my.SubmitOrderActivity;
import com.belnetro.shangpinhealth.user.activity.sign.PayActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.ApiStandIn;
import standin.camera.ScanCameraStandIn;

/** Scan a hospital's QR code and pay it. */
@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {
	@After
	public void stop() {
		ApiStandIn.stop();
	}

	/** The My tab's electronic payment with the camera in front of a code, up to the pay screen. */
	private static PayActivity scan(MainActivity main, String code) throws Exception {
		ScanCameraStandIn.setScannedText(code);
		CaptureActivity capture = MyTab.open(main, R.id.mypage_electronicPayment_rl, CaptureActivity.class);
		// The scanner closes itself once it has a code and hands over to order submission.
		assertTrue(capture.isFinishing());
		SubmitOrderActivity submit = MyTab.next(capture, SubmitOrderActivity.class);
		final PayActivity pay = MyTab.next(submit, PayActivity.class);
		// The pay screen is ready once it shows the fixture user's balance of 200.
		Run.until(() -> ((TextView) pay.findViewById(R.id.yue_text)).getText().toString().startsWith("200"));
		return pay;
	}

	/** 50 yuan from the balance, with the trading password. */
	private static void payByBalance(PayActivity pay) {
		((EditText) pay.findViewById(R.id.price)).setText("50");
		// The balance option is chosen before paying, so the trading password dialog opens next.
		pay.findViewById(R.id.yue_layout).performClick();
		pay.findViewById(R.id.pay_paybtn).performClick();
		// The latest dialog is the password one opened by the pay button.
		Dialog password = ShadowDialog.getLatestDialog();
		((EditText) password.findViewById(R.id.edt)).setText("654321");
		password.findViewById(R.id.okBtn).performClick();
	}

	@Test
	public void paysTheHospitalOfTheCodeFromTheBalance() throws Exception {
		MainActivity main = HealthTab.start();
		final PayActivity pay = scan(main, "http://www.health-app.example/pay/collect?hospitalId=11");
		assertEquals("支付金额", ((TextView) pay.findViewById(R.id.pay_title_tv)).getText().toString());
		payByBalance(pay);
		Run.until(() -> pay.isFinishing());
		// After paying, the screen finishes and opens the bill list.
		assertEquals(MyBillActivity.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
		JSONObject order = MyTab.record("hospitalOrders", "hospitalId", 11);
		// The order holds 50 and is marked paid (1), and the balance falls from 200 to 150.
		assertEquals(50, order.getDouble("totalAmount"), 0);
		assertEquals(1, order.getInt("payStatus"));
		assertEquals(150, MyTab.record("users", "userId", 111).getDouble("checkoutBalance"), 0);
		// The bill is found by the order's service order number and titled with hospital 11's
		// name.
		assertEquals("四川省人民医院", MyTab.record("bills", "orderNo", order.getString("serviceOrderNo")).getString("title"));
	}

	@Test
	public void aCodeNamingNoHospitalPaysNothing() throws Exception {
		MainActivity main = HealthTab.start();
		// nothing in front of the camera: the scanner waits
		CaptureActivity waiting = MyTab.open(main, R.id.mypage_electronicPayment_rl, CaptureActivity.class);
		// With no text set, the scanner stays open.
		assertTrue(!waiting.isFinishing());

		// Text that is not a payment link: submission must finish with a toast and open no pay
		// screen.
		ScanCameraStandIn.setScannedText("欢迎关注尚品健康");
		CaptureActivity capture = MyTab.open(main, R.id.mypage_electronicPayment_rl, CaptureActivity.class);
		SubmitOrderActivity submit = MyTab.next(capture, SubmitOrderActivity.class);
		assertTrue(submit.isFinishing());
		Intent next = shadowOf(submit).getNextStartedActivity();	// the latest started, if any: not the pay screen
		assertTrue(next == null || !next.getComponent().getClassName().equals(PayActivity.class.getName()));
		assertEquals("无法识别的二维码", MyTab.toast());

		// Hospital 99 is not in the fixture: the payment is refused with a toast, the pay screen
		// stays open, no order is stored and the balance stays 200.
		final PayActivity pay = scan(main, "http://www.health-app.example/pay/collect?hospitalId=99");
		payByBalance(pay);
		Run.until(() -> "医院不存在".equals(MyTab.toast()));
		assertTrue(!pay.isFinishing());
		assertTrue(ApiStandIn.records("hospitalOrders").isEmpty());
		assertEquals(200, MyTab.record("users", "userId", 111).getDouble("checkoutBalance"), 0);
	}
}
