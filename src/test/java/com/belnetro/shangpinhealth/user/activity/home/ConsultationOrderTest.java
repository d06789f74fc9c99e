/*
 * Tests ordering paid and free consultations from a doctor's page. Each test reaches the page
 * through privateDoctorPage or doctorPage, opens a consultation screen with Run.open, confirms it,
 * and checks both the intent started next and the last record in ApiStandIn's "orders" list. Phone
 * and video bookings first pass through pickTomorrowsFirstSlot, which builds the slot picker by
 * hand from the started intent and hands its result back with receiveResult, because Robolectric
 * does not launch a started activity by itself. drain and started both consume Robolectric's queue
 * of started intents, so leftover entries are drained before a test looks for the next screen.
 */
package com.belnetro.shangpinhealth.user.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.Run;
import com.belnetro.shangpinhealth.user.activity.MainActivity;
import com.belnetro.shangpinhealth.user.activity.sign.Pay2Activity;
import com.belnetro.shangpinhealth.user.activity.sign.StarDoctorInfoActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import standin.ApiStandIn;

/** Picture, phone and video consultations ordered from the private doctor's page. */
@RunWith(RobolectricTestRunner.class)
public class ConsultationOrderTest {
	@Before
	public void start() throws Exception {
		Run.standIn("standin/orders.json");
	}

	@After
	public void stop() {
		ApiStandIn.stop();
	}

	/** Logged in, the launcher's first tab: the private doctor's page, once its services are shown. */
	public static MainActivity privateDoctorPage(String mobile, String password) throws Exception {
		Run.login(mobile, password);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// photo_text holds the service price, so a non-empty text means the services have been
		// read.
		Run.until(() -> ((TextView) main.findViewById(R.id.photo_text)).getText().length() > 0);
		// Drained so that started() later returns the consultation's next screen and not an
		// earlier queued one.
		drain(main);
		return main;
	}

	/** Another doctor's page, as a doctor row opens it, once its services are read. */
	public static StarDoctorInfoActivity doctorPage(int doctorId) throws Exception {
		// The doctorId extra is passed the same way a doctor row passes it.
		StarDoctorInfoActivity page = Robolectric.buildActivity(StarDoctorInfoActivity.class,
				new Intent().putExtra("doctorId", doctorId)).setup().get();
		Run.until(() -> ((TextView) page.findViewById(R.id.doctor_name_tv)).getText().length() > 0);
		// After the name shows, 200 ms is given for the remaining work to finish before prices are
		// read.
		Run.settle(200);
		drain(page);
		return page;
	}

	/** Forgets the screens started so far (the log-in's). */
	public static void drain(Activity activity) {
		// getNextStartedActivity removes and returns the oldest queued intent, and returns null
		// once none is left, so the empty loop body empties the queue.
		while (shadowOf(activity).getNextStartedActivity() != null) {
			// dropped
		}
	}

	/** Waits for the activity to start the next screen and returns its intent. */
	public static Intent started(Activity from) throws Exception {
		// A one-slot array lets the lambda store the intent it polled, because a lambda may
		// capture only effectively final locals. The intent leaves the queue as it is read.
		Intent[] got = new Intent[1];
		Run.until(() -> (got[0] = shadowOf(from).getNextStartedActivity()) != null);
		return got[0];
	}

	public static List<JSONObject> orders() {
		return ApiStandIn.records("orders");
	}

	public static JSONObject lastOrder() {
		List<JSONObject> all = orders();
		// The newest order is the last record; on an empty list this returns null.
		return all.isEmpty() ? null : all.get(all.size() - 1);
	}

	@Test
	public void pictureConsultationIsOrderedAndGoesToPayment() throws Exception {
		MainActivity main = privateDoctorPage("13900000601", "pw0601");
		assertEquals("￥20.0元/次", ((TextView) main.findViewById(R.id.photo_text)).getText().toString());
		main.findViewById(R.id.photo_fl).performClick();
		PhotoZixunActivity photo = Run.open(main, PhotoZixunActivity.class);
		assertEquals("孙立", ((TextView) photo.findViewById(R.id.name)).getText().toString());

		photo.findViewById(R.id.login_loginbt).performClick();
		Intent pay = started(photo);
		assertEquals(Pay2Activity.class.getName(), pay.getComponent().getClassName());
		JSONObject order = lastOrder();
		// The payment screen gets the recorded serviceOrderNo plus price and busType. busType is 6
		// here, 7 for phone and 8 for video in the tests below.
		assertEquals(order.getString("serviceOrderNo"), pay.getStringExtra("orderNoStr"));
		assertEquals(20.0, pay.getDoubleExtra("price", 0), 0);
		assertEquals(6, pay.getIntExtra("busType", 0));
		assertEquals(6, order.getInt("busType"));
		// The paid consultation is recorded with payStatus 0 before any payment; the free one
		// below is recorded with 1 and skips the payment screen.
		assertEquals(0, order.getInt("payStatus"));
		assertTrue(photo.isFinishing());
	}

	/** Taps the call dialog's button (appointmentBtn or quicklyCallBtn) of the doctor's page tile. */
	public static void callDialog(Activity page, int tile, int button) {
		page.findViewById(tile).performClick();
		// The latest dialog is the one the tile click just opened; the button id picks which of
		// its actions runs.
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(button).performClick();
	}

	/** Tomorrow as "yyyy-MM-dd". */
	public static String tomorrow() {
		Calendar c = Calendar.getInstance();
		// add on DAY_OF_MONTH rolls over month and year ends, e.g. 31 January becomes 1 February.
		c.add(Calendar.DAY_OF_MONTH, 1);
		return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
	}

	/** On the slot picker the consultation screen opens, picks tomorrow's first slot, saves, and hands the result back. */
	public static void pickTomorrowsFirstSlot(Activity consultation) throws Exception {
		consultation.findViewById(R.id.select_time).performClick();
		// The intent the consultation screen started becomes the picker's launch intent, and it is
		// reused as the request when the result is handed back.
		Intent request = shadowOf(consultation).getNextStartedActivity();
		TimeSelectNewActivity picker = Robolectric.buildActivity(TimeSelectNewActivity.class, request).setup().get();
		ListView days = (ListView) picker.findViewById(R.id.time_select_lv);
		// The second day row is the one clicked, so at least two rows must be laid out first.
		Run.until(() -> days.getChildCount() > 1);
		days.performItemClick(days.getChildAt(1), 1, 1);
		GridView slots = (GridView) picker.findViewById(R.id.TimesGdView);
		Run.until(() -> slots.getChildCount() > 0);
		// The click goes to select_time_layout inside the first slot cell rather than to the grid
		// item, so the cell's own listener handles it.
		slots.getChildAt(0).findViewById(R.id.select_time_layout).performClick();
		Run.settle(50);
		// title_right_layout saves and finishes the picker; its result code and intent are then
		// delivered to the consultation screen through onActivityResult.
		picker.findViewById(R.id.title_right_layout).performClick();
		assertTrue(picker.isFinishing());
		shadowOf(consultation).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	@Test
	public void phoneConsultationTakesTheChosenSlotsStartAndMinutes() throws Exception {
		MainActivity main = privateDoctorPage("13900000601", "pw0601");
		callDialog(main, R.id.phone_fl, R.id.appointmentBtn);
		PhoneZixunActivity phone = Run.open(main, PhoneZixunActivity.class);
		pickTomorrowsFirstSlot(phone);
		// Tomorrow's first phone slot starts at 09:00, so the shown text is that date with seconds
		// appended.
		assertEquals(tomorrow() + " 09:00:00", ((TextView) phone.findViewById(R.id.select_time_text)).getText().toString());
		// One tap on add gives 11 minutes; the 22.0 price below matches 11 minutes at 2.0 each.
		phone.findViewById(R.id.add).performClick();
		assertEquals("11分钟", ((TextView) phone.findViewById(R.id.time)).getText().toString());

		phone.findViewById(R.id.login_loginbt).performClick();
		Intent pay = started(phone);
		assertEquals(Pay2Activity.class.getName(), pay.getComponent().getClassName());
		assertEquals(22.0, pay.getDoubleExtra("price", 0), 0);
		assertEquals(7, pay.getIntExtra("busType", 0));
		JSONObject order = lastOrder();
		assertEquals(order.getString("serviceOrderNo"), pay.getStringExtra("orderNoStr"));
		assertEquals(tomorrow() + " 09:00:00", order.getString("appointmentTime"));
		// orderedNumber stores the chosen minutes.
		assertEquals(11, order.getInt("orderedNumber"));
	}

	@Test
	public void videoConsultationIsBookedAtAFreeSlot() throws Exception {
		MainActivity main = privateDoctorPage("13900000601", "pw0601");
		callDialog(main, R.id.video_fl, R.id.appointmentBtn);
		ShiPinZixunActivity video = Run.open(main, ShiPinZixunActivity.class);
		pickTomorrowsFirstSlot(video);

		video.findViewById(R.id.login_loginbt).performClick();
		Intent pay = started(video);
		assertEquals(Pay2Activity.class.getName(), pay.getComponent().getClassName());
		assertEquals(30.0, pay.getDoubleExtra("price", 0), 0);
		JSONObject order = lastOrder();
		assertEquals(8, order.getInt("busType"));
		// The same first-slot pick gives 14:00 for a video booking, against 09:00 for phone above.
		assertEquals(tomorrow() + " 14:00:00", order.getString("appointmentTime"));
		assertEquals(order.getString("serviceOrderNo"), pay.getStringExtra("orderNoStr"));
	}

	@Test
	public void aSlotMustBeChosenAndATakenOneIsNoLongerOffered() throws Exception {
		MainActivity main = privateDoctorPage("13900000601", "pw0601");
		callDialog(main, R.id.phone_fl, R.id.appointmentBtn);
		PhoneZixunActivity phone = Run.open(main, PhoneZixunActivity.class);
		// Confirming before a slot is picked must only show a toast and record no order.
		phone.findViewById(R.id.login_loginbt).performClick();
		Run.settle(200);
		assertEquals("请选择预约时间", ShadowToast.getTextOfLatestToast());
		assertTrue(orders().isEmpty());

		pickTomorrowsFirstSlot(phone);
		phone.findViewById(R.id.login_loginbt).performClick();
		// Waiting for the payment screen confirms that the first booking went through before the
		// second one is tried.
		started(phone);
		// the next booking is offered tomorrow's other slot only
		callDialog(main, R.id.phone_fl, R.id.appointmentBtn);
		PhoneZixunActivity again = Run.open(main, PhoneZixunActivity.class);
		pickTomorrowsFirstSlot(again);
		// With 09:00 taken, tomorrow's first offered slot is now 10:00.
		assertEquals(tomorrow() + " 10:00:00", ((TextView) again.findViewById(R.id.select_time_text)).getText().toString());
	}

	@Test
	public void aFreeConsultationIsConfirmedWithoutPaymentAndListedInMyServices() throws Exception {
		Run.login("13900000602", "pw0602");
		// Doctor 62's picture consultation is shown as free (免费), so confirming it skips
		// Pay2Activity.
		StarDoctorInfoActivity page = doctorPage(62);
		assertEquals("免费", ((TextView) page.findViewById(R.id.photo_text)).getText().toString());
		page.findViewById(R.id.photo_fl).performClick();
		PhotoZixunActivity photo = Run.open(page, PhotoZixunActivity.class);
		photo.findViewById(R.id.login_loginbt).performClick();
		Intent landed = started(photo);
		assertEquals("com.belnetro.shangpinhealth.user.activity.my.MySeverceActivity", landed.getComponent().getClassName());
		// A free order goes straight to the services list and is recorded with payStatus 1.
		assertEquals(1, lastOrder().getInt("payStatus"));

		// The landed intent is passed on unchanged, and the wait looks for the doctor's name
		// anywhere in the window's texts.
		Activity services = Robolectric.buildActivity(com.belnetro.shangpinhealth.user.activity.my.MySeverceActivity.class, landed).setup().get();
		View content = services.getWindow().getDecorView();
		Run.until(() -> Run.texts(content).contains("钱红"));
		assertTrue(Run.texts(content).contains("图文咨询"));
	}
}
