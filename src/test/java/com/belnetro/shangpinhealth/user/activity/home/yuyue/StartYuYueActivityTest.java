package com.belnetro.shangpinhealth.user.activity.home.yuyue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static com.belnetro.shangpinhealth.user.activity.home.ConsultationOrderTest.lastOrder;
import static com.belnetro.shangpinhealth.user.activity.home.ConsultationOrderTest.orders;
import static com.belnetro.shangpinhealth.user.activity.home.ConsultationOrderTest.privateDoctorPage;
import static com.belnetro.shangpinhealth.user.activity.home.ConsultationOrderTest.started;
import static com.belnetro.shangpinhealth.user.activity.home.ConsultationOrderTest.tomorrow;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.Run;
import com.belnetro.shangpinhealth.user.activity.MainActivity;
import com.belnetro.shangpinhealth.user.activity.sign.Pay2Activity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;
import standin.ApiStandIn;

/** A registration slot of the doctor's week pages, booked with the illness, a phone and photos. */
@RunWith(RobolectricTestRunner.class)
public class StartYuYueActivityTest {
	@Before
	public void start() throws Exception {
		Run.standIn("standin/orders.json");
	}

	@After
	public void stop() {
		ApiStandIn.stop();
	}

	/** Taps "挂号" in the morning cell of tomorrow on the doctor page's first week and returns the form it opens. */
	static Intent tomorrowMorning(MainActivity main) throws Exception {
		GridView week = (GridView) main.findViewById(R.id.date_lv);
		// Waits until the week grid has laid out its seven day cells.
		Run.until(() -> week.getChildCount() == 7);
		// Child 1 is tomorrow's cell and text1 its morning slot, which must offer booking.
		TextView morning = (TextView) week.getChildAt(1).findViewById(R.id.text1);
		assertEquals("挂号", morning.getText().toString());
		morning.performClick();
		return shadowOf(main).getNextStartedActivity();
	}

	/** The user's photos on the phone. */
	static void photosOnThePhone(int count) throws Exception {
		// Public pictures directory, so the picker lists these files among the phone's images.
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		dir.mkdirs();
		for (int i = 0; i < count; i++) {
			FileOutputStream out = new FileOutputStream(new File(dir, "ill" + i + ".png"));
			// A 4×4 bitmap is enough for a picture file the picker can list.
			Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		}
	}

	/** Taps the add tile, ticks that many pictures in the picker and hands its answer back. */
	static void addPhotos(StartYuYueActivity form, int ticks) throws Exception {
		GridView grid = (GridView) form.findViewById(R.id.gridView);
		Run.until(() -> grid.getChildCount() > 0);
		// The last grid tile is the add tile; tapping it starts the image picker.
		grid.getChildAt(grid.getChildCount() - 1).findViewById(R.id.image).performClick();
		Intent request = shadowOf(form).getNextStartedActivity();
		// The form asks the picker for at most four images.
		assertEquals(4, request.getIntExtra("max_select_count", 0));
		MultiImageSelectorActivity picker = Robolectric.buildActivity(MultiImageSelectorActivity.class, request).setup().get();
		ListView list = findList(picker.getWindow().getDecorView());
		// Waits until the picker's list shows at least as many rows as will be ticked.
		Run.until(() -> list.getChildCount() >= ticks);
		for (int i = 0; i < ticks; i++) {
			// With five ticks the fifth is over the picker's limit and only raises a toast.
			list.performItemClick(list.getChildAt(i), i, i);
		}
		// The done button is found by text starting with the word for done, since it may carry
		// more text after it.
		findDone(picker.getWindow().getDecorView()).performClick();
		// Delivers the picker's result to the form as the system would, with the original request
		// intent.
		shadowOf(form).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	/**
	 * Depth-first search of the view tree; returns the first ListView met, or null if there is
	 * none.
	 */
	static ListView findList(View v) {
		if (v instanceof ListView) {
			return (ListView) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				ListView found = findList(((ViewGroup) v).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * Same depth-first walk, returning the first TextView whose text starts with the done word, or
	 * null.
	 */
	static View findDone(View v) {
		if (v instanceof TextView && ((TextView) v).getText().toString().startsWith("完成")) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = findDone(((ViewGroup) v).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	static void fillAndSubmit(StartYuYueActivity form) {
		((EditText) form.findViewById(R.id.text)).setText("反复咳嗽一周");
		((EditText) form.findViewById(R.id.phone)).setText("13900000601");
		// Submitting with illness and phone filled places the order and should open payment.
		form.findViewById(R.id.pay_paybtn).performClick();
	}

	@Test
	public void registrationIsBookedWithItsPhotosAndGoesToPayment() throws Exception {
		photosOnThePhone(2);
		MainActivity main = privateDoctorPage("13900000601", "pw0601");
		StartYuYueActivity form = Robolectric.buildActivity(StartYuYueActivity.class, tomorrowMorning(main)).setup().get();
		addPhotos(form, 2);
		fillAndSubmit(form);

		Intent pay = started(form);
		assertEquals(Pay2Activity.class.getName(), pay.getComponent().getClassName());
		// Price 10.0 is compared with a delta of 0, so it must match exactly.
		assertEquals(10.0, pay.getDoubleExtra("price", 0), 0);
		JSONObject order = lastOrder();
		assertEquals(order.getString("serviceOrderNo"), pay.getStringExtra("orderNoStr"));
		assertEquals(10, order.getInt("busType"));
		// Tomorrow's morning slot is stored as 09:00:00 of tomorrow's date.
		assertEquals(tomorrow() + " 09:00:00", order.getString("appointmentTime"));
		assertEquals("反复咳嗽一周", order.getString("illDescription"));
		// The file field joins the uploaded photos with commas, so two photos give two parts.
		assertEquals(2, order.getString("file").split(",").length);
	}

	@Test
	public void noMoreThanFourPhotosAndAllFourAreSent() throws Exception {
		photosOnThePhone(5);
		MainActivity main = privateDoctorPage("13900000601", "pw0601");
		StartYuYueActivity form = Robolectric.buildActivity(StartYuYueActivity.class, tomorrowMorning(main)).setup().get();
		addPhotos(form, 5);
		// The toast shows the picker refused the fifth pick.
		assertEquals("最多选择4张图片", ShadowToast.getTextOfLatestToast());
		fillAndSubmit(form);
		started(form);
		// Only the four accepted photos reach the order.
		assertEquals(4, lastOrder().getString("file").split(",").length);
	}

	@Test
	public void theSlotsLastPlaceIsBookedOnce() throws Exception {
		MainActivity main = privateDoctorPage("13900000601", "pw0601");
		Intent cell = tomorrowMorning(main);
		// Two forms built from the same cell intent book the same slot; the first submit takes its
		// last place.
		StartYuYueActivity first = Robolectric.buildActivity(StartYuYueActivity.class, cell).setup().get();
		StartYuYueActivity second = Robolectric.buildActivity(StartYuYueActivity.class, cell).setup().get();
		fillAndSubmit(first);
		started(first);
		fillAndSubmit(second);
		// The second submit must end in the slot-full toast, with one stored order and no payment
		// screen started.
		Run.until(() -> "该时段已约满，请重新选择".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, orders().size());
		assertTrue(shadowOf(second).getNextStartedActivity() == null);
	}
}
