/*
 * Walks each private-doctor purchase through its screens, ending at Pay2Activity or, for a free
 * visit, at MySeverceActivity. It checks both the extras on that final Intent and the order record
 * ApiStandIn holds. Screens are chained by building each activity from the Intent the previous one
 * started. Where a screen answers with a result, its result code and Intent are replayed into the
 * caller with receiveResult. chooseAddress and pickFirstFreeHalfHour perform those round trips for
 * the address list and the time picker. hostStarts builds screens directly with serviceId and
 * DoctorHeadInfoBean extras.
 */
package com.belnetro.shangpinhealth.user.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static com.belnetro.shangpinhealth.user.activity.home.ConsultationOrderTest.doctorPage;
import static com.belnetro.shangpinhealth.user.activity.home.ConsultationOrderTest.lastOrder;
import static com.belnetro.shangpinhealth.user.activity.home.ConsultationOrderTest.orders;
import static com.belnetro.shangpinhealth.user.activity.home.ConsultationOrderTest.privateDoctorPage;
import static com.belnetro.shangpinhealth.user.activity.home.ConsultationOrderTest.started;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.Run;
import com.belnetro.shangpinhealth.user.activity.MainActivity;
import com.belnetro.shangpinhealth.user.activity.my.MySeverceActivity;
import com.belnetro.shangpinhealth.user.activity.sign.Pay2Activity;
import com.belnetro.shangpinhealth.user.activity.sign.StarDoctorInfoActivity;
import com.belnetro.shangpinhealth.user.adapter.DateSelectAdapter;
import com.belnetro.shangpinhealth.user.bean.DoctorHeadInfoBean;
import com.belnetro.shangpinhealth.user.bean.TimeSelectBean;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.ApiStandIn;

/** The private-doctor package, the home visit and the treatment course, each with a service address. */
@RunWith(RobolectricTestRunner.class)
public class PrivateDoctorOrderTest {
	@Before
	public void start() throws Exception {
		Run.standIn("standin/orders.json");
	}

	@After
	public void stop() {
		ApiStandIn.stop();
	}

	/** On the address list the screen opens with the view, taps the address of that contact and hands it back. */
	static MyAddressActivity chooseAddress(Activity screen, int view, String contact) throws Exception {
		// The caller passes the id of its own address control because the screens use different
		// ids, such as select_address_ll and select_address.
		screen.findViewById(view).performClick();
		Intent request = shadowOf(screen).getNextStartedActivity();
		MyAddressActivity addresses = Robolectric.buildActivity(MyAddressActivity.class, request).setup().get();
		ListView list = (ListView) addresses.findViewById(R.id.address_listview);
		// The list fills from a reply, so the wait covers both a missing adapter and a contact row
		// that is not yet present. The row is looked up again before it is clicked.
		Run.until(() -> list.getAdapter() != null && Run.row(list, contact) != null);
		Run.row(list, contact).findViewById(R.id.address_root).performClick();
		// The address screen's result is delivered by hand. Without this call the calling screen
		// never receives the chosen address.
		shadowOf(screen).receiveResult(request, shadowOf(addresses).getResultCode(), shadowOf(addresses).getResultIntent());
		return addresses;
	}

	/** On the home-visit time picker, taps the first free half hour of the first day offered; returns the chosen "date time". */
	static String pickFirstFreeHalfHour(Activity visit) throws Exception {
		visit.findViewById(R.id.select_time).performClick();
		Intent request = shadowOf(visit).getNextStartedActivity();
		Time2SelectActivity picker = Robolectric.buildActivity(Time2SelectActivity.class, request).setup().get();
		ListView days = (ListView) picker.findViewById(R.id.time_select_lv);
		Run.until(() -> days.getAdapter() != null);
		// Only the first offered day is used. Its getTime value is split on commas, and the first
		// entry is the time searched for in the grids.
		TimeSelectBean day = ((DateSelectAdapter) days.getAdapter()).getItem(0);
		String time = day.getTime().split(",")[0];
		// The chosen time may appear in the morning, afternoon or night grid, so all three grids
		// are searched.
		for (int grid : new int[]{R.id.gv_pic_morning, R.id.gv_pic_afternoon, R.id.gv_pic_night}) {
			GridView cells = (GridView) picker.findViewById(grid);
			Run.until(() -> cells.getChildCount() > 0);
			// The inner loop stops as soon as the picker is finishing, so only the first matching
			// cell is clicked. That click must finish the picker, as the assertion after the loops
			// requires.
			for (int i = 0; i < cells.getChildCount() && !picker.isFinishing(); i++) {
				if (Run.texts(cells.getChildAt(i)).contains(time)) {
					cells.getChildAt(i).performClick();
				}
			}
		}
		assertTrue(picker.isFinishing());
		shadowOf(visit).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		// The returned string is the date, a space, the time and ":00".
		// homeVisitIsBookedAtANewAddressAndGoesToPayment compares this string with the order's
		// appointmentTime.
		return day.getDate() + " " + time + ":00";
	}

	/** A screen nothing in the app opens, started by the host with the extras DoctorFragment gives its siblings. */
	static <T extends Activity> T hostStarts(Class<T> cls, int serviceId) throws Exception {
		// The first doctor record is wrapped as the data extra, and drain runs on the screen
		// before it is handed back.
		JSONObject doctor = ApiStandIn.records("doctors").get(0);
		T screen = Robolectric.buildActivity(cls, new Intent().putExtra("serviceId", serviceId)
				.putExtra("data", new DoctorHeadInfoBean(doctor))).setup().get();
		ConsultationOrderTest.drain(screen);
		return screen;
	}

	@Test
	public void privateDoctorMonthsAreBoughtAndGoToPayment() throws Exception {
		Run.login("13900000602", "pw0602");
		StarDoctorInfoActivity page = doctorPage(62);
		assertEquals("购买私人医生：￥300.0元/月", ((TextView) page.findViewById(R.id.baoyue_price)).getText().toString());
		page.findViewById(R.id.privateDocLayout).performClick();
		BuyBaoYueServiceActivity buy = Run.open(page, BuyBaoYueServiceActivity.class);
		Run.until(() -> ((TextView) buy.findViewById(R.id.service_jieshao)).getText().length() > 0);
		// One tap on add raises the count from one month to two, so the total goes from 300.0 to
		// 600.0. The stored order's orderedNumber of 2 later confirms the count.
		buy.findViewById(R.id.add).performClick();
		assertEquals("￥600.0", ((TextView) buy.findViewById(R.id.total_price)).getText().toString());

		buy.findViewById(R.id.toPayBtn).performClick();
		Intent pay = started(buy);
		assertEquals(Pay2Activity.class.getName(), pay.getComponent().getClassName());
		assertEquals(600.0, pay.getDoubleExtra("price", 0), 0);
		assertEquals(11, pay.getIntExtra("busType", 0));
		assertEquals(62, pay.getIntExtra("doctorId", 0));
		JSONObject order = lastOrder();
		assertEquals(2, order.getInt("orderedNumber"));
		// The order number passed to payment must equal the stored order's serviceOrderNo; this is
		// what ties the payment to that order.
		assertEquals(order.getString("serviceOrderNo"), pay.getStringExtra("orderNoStr"));
	}

	@Test
	public void monthlyPackageIsOrderedWithItsPackageAndAddress() throws Exception {
		Run.login("13900000601", "pw0601");
		BaoYueActivity baoYue = hostStarts(BaoYueActivity.class, 621);
		ListView packages = (ListView) baoYue.findViewById(R.id.mScrollListView);
		// Exactly one package row must be present before an address is chosen. The order's
		// subItemId is later checked against that package.
		Run.until(() -> packages.getChildCount() == 1);
		chooseAddress(baoYue, R.id.select_address_ll, "周强");
		// The label shows the chosen contact's street, and the order later carries that address's
		// addressId.
		assertEquals("地址：和平路8号3单元", ((TextView) baoYue.findViewById(R.id.address_text)).getText().toString());

		baoYue.findViewById(R.id.pay_btn).performClick();
		Intent pay = started(baoYue);
		assertEquals(Pay2Activity.class.getName(), pay.getComponent().getClassName());
		assertEquals(400.0, pay.getDoubleExtra("price", 0), 0);
		JSONObject order = lastOrder();
		assertEquals(17, order.getInt("busType"));
		assertEquals("6211", order.getString("subItemId"));
		assertEquals("6101", order.getString("addressId"));
	}

	@Test
	public void homeVisitIsBookedAtANewAddressAndGoesToPayment() throws Exception {
		MainActivity main = privateDoctorPage("13900000601", "pw0601");
		main.findViewById(R.id.my_shangMen_fl).performClick();
		ShangMenActivity visit = Run.open(main, ShangMenActivity.class);
		// This account's address is loaded automatically. Waiting for "周强" makes sure that load
		// has finished before the test replaces the address.
		Run.until(() -> "周强".equals(((TextView) visit.findViewById(R.id.address_name)).getText().toString()));
		((EditText) visit.findViewById(R.id.ill_description_edit)).setText("术后换药");
		// The time is chosen before the address changes. The returned string is compared with
		// appointmentTime at the end of the test.
		String time = pickFirstFreeHalfHour(visit);

		// a new address, added on the address list
		visit.findViewById(R.id.select_address).performClick();
		Intent request = shadowOf(visit).getNextStartedActivity();
		MyAddressActivity addresses = Robolectric.buildActivity(MyAddressActivity.class, request).setup().get();
		// Adding an address is a nested round trip. AddAddressActivity answers the address list,
		// and the list must then show the new contact before the row can be tapped.
		addresses.findViewById(R.id.add_address).performClick();
		Intent addRequest = shadowOf(addresses).getNextStartedActivity();
		AddAddressActivity add = Robolectric.buildActivity(AddAddressActivity.class, addRequest).setup().get();
		((EditText) add.findViewById(R.id.add_address_name_et)).setText("周敏");
		((EditText) add.findViewById(R.id.add_address_phone_et)).setText("13900000699");
		((EditText) add.findViewById(R.id.add_address_address_et)).setText("建设路2号");
		add.findViewById(R.id.title_right_layout).performClick();
		// The add screen finishes only after saving, so the test waits for isFinishing before
		// replaying that screen's result into the list.
		Run.until(add::isFinishing);
		shadowOf(addresses).receiveResult(addRequest, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
		ListView list = (ListView) addresses.findViewById(R.id.address_listview);
		Run.until(() -> Run.row(list, "周敏") != null);
		Run.row(list, "周敏").findViewById(R.id.address_root).performClick();
		shadowOf(visit).receiveResult(request, shadowOf(addresses).getResultCode(), shadowOf(addresses).getResultIntent());
		assertEquals("周敏", ((TextView) visit.findViewById(R.id.address_name)).getText().toString());

		visit.findViewById(R.id.pay_btn).performClick();
		Intent pay = started(visit);
		assertEquals(Pay2Activity.class.getName(), pay.getComponent().getClassName());
		assertEquals(200.0, pay.getDoubleExtra("price", 0), 0);
		JSONObject order = lastOrder();
		assertEquals(15, order.getInt("busType"));
		assertEquals(time, order.getString("appointmentTime"));
		assertEquals("术后换药", order.getString("illDescription"));
		// The new address is the second addresses record. The order must carry this record's
		// addressId, not the id of the address loaded at first.
		JSONObject address = ApiStandIn.records("addresses").get(1);
		assertEquals("周敏", address.getString("contact"));
		assertEquals(address.getString("addressId"), order.getString("addressId"));
	}

	@Test
	public void aHomeVisitNeedsAnAddress() throws Exception {
		MainActivity main = privateDoctorPage("13900000602", "pw0602");
		main.findViewById(R.id.my_shangMen_fl).performClick();
		ShangMenActivity visit = Run.open(main, ShangMenActivity.class);
		// There is no wait for a loaded address here. A fixed settle is used instead, because the
		// later toast shows this account has no service address.
		Run.settle(300);
		((EditText) visit.findViewById(R.id.ill_description_edit)).setText("术后换药");
		pickFirstFreeHalfHour(visit);
		visit.findViewById(R.id.pay_btn).performClick();
		Run.settle(200);
		// Paying without an address is refused with this toast, and the order list stays empty.
		assertEquals("请选择服务地点", ShadowToast.getTextOfLatestToast());
		assertTrue(orders().isEmpty());
	}

	@Test
	public void aFreeHomeVisitIsConfirmedWithoutPayment() throws Exception {
		Run.login("13900000601", "pw0601");
		StarDoctorInfoActivity page = doctorPage(63);
		page.findViewById(R.id.my_shangMen_fl).performClick();
		ShangMenActivity visit = Run.open(page, ShangMenActivity.class);
		Run.until(() -> "周强".equals(((TextView) visit.findViewById(R.id.address_name)).getText().toString()));
		((EditText) visit.findViewById(R.id.ill_description_edit)).setText("康复指导");
		pickFirstFreeHalfHour(visit);

		visit.findViewById(R.id.pay_btn).performClick();
		// With nothing to pay, the pay button lands on MySeverceActivity, and the stored order
		// already has payStatus 1.
		Intent landed = started(visit);
		assertEquals(MySeverceActivity.class.getName(), landed.getComponent().getClassName());
		assertEquals(1, lastOrder().getInt("payStatus"));
		// Nothing else was started after the service list, so no payment screen follows it.
		assertEquals(null, shadowOf(visit).getNextStartedActivity());
	}

	@Test
	public void treatmentCourseIsOrderedWithTheChosenCourse() throws Exception {
		Run.login("13900000601", "pw0601");
		LiaoChengActivity course = hostStarts(LiaoChengActivity.class, 620);
		ListView courses = (ListView) course.findViewById(R.id.mScrollListView);
		// The course row is found by its text and tapped. The settle lets the selection take
		// effect before the address round trip begins.
		Run.until(() -> Run.row(courses, "康复理疗两疗程") != null);
		Run.row(courses, "康复理疗两疗程").performClick();
		Run.settle(100);
		chooseAddress(course, R.id.select_address, "周强");

		course.findViewById(R.id.pay_btn).performClick();
		Intent pay = started(course);
		assertEquals(Pay2Activity.class.getName(), pay.getComponent().getClassName());
		// 550.0 is the price the payment screen receives. The stored order names the chosen course
		// through subItemId.
		assertEquals(550.0, pay.getDoubleExtra("price", 0), 0);
		JSONObject order = lastOrder();
		assertEquals(16, order.getInt("busType"));
		assertEquals("6202", order.getString("subItemId"));
		assertEquals(order.getString("serviceOrderNo"), pay.getStringExtra("orderNoStr"));
	}
}
