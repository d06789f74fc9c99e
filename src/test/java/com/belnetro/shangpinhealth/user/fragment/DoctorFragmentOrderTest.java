/*
 * Tests the ordering controls on a doctor's page, using the page and order helpers of the
 * consultation order test. An instant call first fails while the device has no VoIP login and
 * orders nothing. On a retry it creates an unpaid order and places a voice call capped at the
 * minutes the balance covers. A paid clinic visit creates an order and opens the pay screen with
 * its price and number. A free one is confirmed at once and, with its last place taken, can't be
 * ordered a second time.
 */
package com.belnetro.shangpinhealth.user.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static com.belnetro.shangpinhealth.user.activity.home.ConsultationOrderTest.callDialog;
import static com.belnetro.shangpinhealth.user.activity.home.ConsultationOrderTest.doctorPage;
import static com.belnetro.shangpinhealth.user.activity.home.ConsultationOrderTest.lastOrder;
import static com.belnetro.shangpinhealth.user.activity.home.ConsultationOrderTest.orders;
import static com.belnetro.shangpinhealth.user.activity.home.ConsultationOrderTest.privateDoctorPage;
import static com.belnetro.shangpinhealth.user.activity.home.ConsultationOrderTest.started;

import android.content.Intent;
import android.widget.TextView;

import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.Run;
import com.belnetro.shangpinhealth.user.activity.MainActivity;
import com.belnetro.shangpinhealth.user.activity.my.MySeverceActivity;
import com.belnetro.shangpinhealth.user.activity.sign.Pay2Activity;
import com.belnetro.shangpinhealth.user.activity.sign.StarDoctorInfoActivity;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECVoIPCallManager;
import com.yuntongxun.kitsdk.ECDeviceKit;
import com.yuntongxun.kitsdk.VoIPKitManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.ApiStandIn;

/** The instant paid call and the clinic block of the doctor's page. */
@RunWith(RobolectricTestRunner.class)
public class DoctorFragmentOrderTest {
	@Before
	public void start() throws Exception {
		Run.standIn("standin/orders.json");
	}

	@After
	public void stop() {
		ApiStandIn.stop();
	}

	@Test
	public void instantCallIsOrderedThenPlacedForTheMinutesTheBalancePays() throws Exception {
		ECDevice.loginUser = null;	// this device not yet logged in to the VoIP service
		MainActivity main = privateDoctorPage("13900000601", "pw0601");
		callDialog(main, R.id.phone_fl, R.id.quicklyCallBtn);
		Run.settle(100);
		// The first attempt only shows the reconnect toast and leaves the order list empty.
		assertEquals("网络异常,正在重连...请稍后", ShadowToast.getTextOfLatestToast());
		assertTrue(orders().isEmpty());

		// Counted before the retry so the wait below detects the new call.
		int before = ECDeviceKit.getVoipKitManager().getCalls().size();
		callDialog(main, R.id.phone_fl, R.id.quicklyCallBtn);
		Run.until(() -> ECDeviceKit.getVoipKitManager().getCalls().size() > before);
		List<VoIPKitManager.Call> calls = ECDeviceKit.getVoipKitManager().getCalls();
		VoIPKitManager.Call call = calls.get(calls.size() - 1);
		assertEquals("doctor61", call.called);
		assertEquals(ECVoIPCallManager.CallType.VOICE, call.callType);
		assertEquals(30, call.maxTime);	// balance 60 at 2 a minute
		JSONObject order = lastOrder();
		// The call carries the order's number. busType 7 with payStatus 10 marks an unpaid instant
		// call order placed by user601.
		assertEquals(order.getString("serviceOrderNo"), call.orderNo);
		assertEquals(7, order.getInt("busType"));
		assertEquals(10, order.getInt("payStatus"));
		assertEquals("user601", order.getString("caller"));
	}

	@Test
	public void clinicVisitIsOrderedAndGoesToPayment() throws Exception {
		MainActivity main = privateDoctorPage("13900000601", "pw0601");
		// One place is left, so the visit can be ordered.
		assertEquals("剩余1次", ((TextView) main.findViewById(R.id.chanceLeftTV)).getText().toString());
		main.findViewById(R.id.to_submit).performClick();
		Intent pay = started(main);
		assertEquals(Pay2Activity.class.getName(), pay.getComponent().getClassName());
		// The price arrives as a double extra and the order number as orderNoStr; busType 9 marks
		// the clinic visit order.
		assertEquals(50.0, pay.getDoubleExtra("price", 0), 0);
		JSONObject order = lastOrder();
		assertEquals(9, order.getInt("busType"));
		assertEquals(order.getString("serviceOrderNo"), pay.getStringExtra("orderNoStr"));
	}

	@Test
	public void freeClinicIsConfirmedAndItsLastPlaceCannotBeTakenTwice() throws Exception {
		// This user's doctor 62 gives a free clinic. The order is created with payStatus 1, and
		// the user lands on My services without a pay step.
		Run.login("13900000602", "pw0602");
		StarDoctorInfoActivity page = doctorPage(62);
		page.findViewById(R.id.to_submit).performClick();
		Intent landed = started(page);
		assertEquals(MySeverceActivity.class.getName(), landed.getComponent().getClassName());
		assertEquals(1, lastOrder().getInt("payStatus"));

		StarDoctorInfoActivity again = doctorPage(62);
		assertEquals("剩余0次", ((TextView) again.findViewById(R.id.chanceLeftTV)).getText().toString());
		again.findViewById(R.id.to_submit).performClick();
		// Gives any request 300 ms before checking that still only one order exists.
		Run.settle(300);
		assertEquals(1, orders().size());
	}
}
