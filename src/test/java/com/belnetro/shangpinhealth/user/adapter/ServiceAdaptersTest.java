/*
 * Tests three adapters directly, with a bare activity as context instead of a hosting screen. The
 * grid adapter is given two service beans parsed from JSON, and each cell is checked for its
 * title, its price text and the visibility of the not-open marker; the second cell reuses the
 * first's view. The two row adapters are given beans carrying an order number. Clicking a row must
 * start the service details screen with that number, which opened reads back.
 */
package com.belnetro.shangpinhealth.user.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.activity.my.MyServiceDetailsActivity;
import com.belnetro.shangpinhealth.user.bean.DoctorInfo;
import com.belnetro.shangpinhealth.user.bean.DoctorServiceBean;
import com.belnetro.shangpinhealth.user.bean.ServiceHistoryBean;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The service grid and the rows that open a service's details, which no screen hosts yet. */
@RunWith(RobolectricTestRunner.class)
public class ServiceAdaptersTest {
	/**
	 * A plain Activity supplies the context and records the intents the rows start.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	@Test
	public void theGridShowsEachServiceWithItsPriceAndState() throws Exception {
		// itemId selects the service's title, a unitPrice of 0 shows the free label, and isOpen 1
		// leaves the marker invisible.
		DoctorServiceBean phone = new DoctorServiceBean(new JSONObject("{\"itemId\":2,\"isOpen\":1,\"unitPrice\":0}"));
		DoctorServiceBean visit = new DoctorServiceBean(new JSONObject("{\"itemId\":4,\"isOpen\":0,\"unitPrice\":300}"));
		DoctorServiceGridAdapter grid = new DoctorServiceGridAdapter(activity, new ArrayList<>(Arrays.asList(phone, visit)), null);
		View open = grid.getView(0, null, null);
		assertEquals("电话咨询", ((TextView) open.findViewById(R.id.title)).getText().toString());
		assertEquals("免费", ((TextView) open.findViewById(R.id.text)).getText().toString());
		assertEquals(View.INVISIBLE, open.findViewById(R.id.weiKaiTong).getVisibility());
		View closed = grid.getView(1, open, null);	// the recycled cell is rebound
		assertEquals("上门诊断", ((TextView) closed.findViewById(R.id.title)).getText().toString());
		// A unitPrice of 300 is shown as a double after the currency sign, hence "￥300.0".
		assertEquals("￥300.0", ((TextView) closed.findViewById(R.id.text)).getText().toString());
		assertEquals(View.VISIBLE, closed.findViewById(R.id.weiKaiTong).getVisibility());
	}

	@Test
	public void aHistoryOrDoctorRowOpensItsOwnOrder() {
		ServiceHistoryBean history = new ServiceHistoryBean();
		history.setServiceOrderNo("SO2016070101");
		// The first bean has no order number, so clicking position 1 shows that a row opens its
		// own order and not the first one.
		new MyServiceHistoryListAdapter(Arrays.asList(new ServiceHistoryBean(), history), activity).getView(1, null, null).performClick();
		assertEquals("SO2016070101", opened().getStringExtra("serviceOrderNo"));
		DoctorInfo doctor = new DoctorInfo();
		doctor.setServiceOrderNo("SO2016070202");
		new MyPersonDoctorAdapter(activity, Arrays.asList(doctor)).getView(0, null, null).performClick();
		assertEquals("SO2016070202", opened().getStringExtra("serviceOrderNo"));
	}

	/**
	 * Takes the next started intent and checks that it targets the details screen before returning
	 * it for the extra check.
	 */
	private Intent opened() {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(MyServiceDetailsActivity.class.getName(), intent.getComponent().getClassName());
		return intent;
	}
}
