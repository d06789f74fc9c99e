/*
 * Exercises MySeverceActivity and MyServiceDetailsActivity for one logged-in account. It covers a
 * history order confirmed finished and then evaluated, a current order cancelled and moved to the
 * history tab, and a paid phone order that places a voice call to the doctor. openMyServices logs
 * in and taps the My tab's services row. openOrder finds a row by its text in whichever list is
 * shown, taps it and waits for the details to load. Rows are matched by rendering each adapter
 * view through texts, and results are checked in ApiStandIn's orders and evaluations records.
 */
package com.belnetro.shangpinhealth.user.activity.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.Run;
import com.belnetro.shangpinhealth.user.activity.MainActivity;

import java.util.ArrayList;
import java.util.List;

import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECVoIPCallManager;
import com.yuntongxun.kitsdk.ECDeviceKit;
import com.yuntongxun.kitsdk.VoIPKitManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.ApiStandIn;

/** My services from the My tab, an order's details, cancel, confirm finished, evaluate. */
@RunWith(RobolectricTestRunner.class)
public class MySeverceActivityTest {
	@Before
	public void start() throws Exception {
		// Runs before each test and before the login in openMyServices, so every test reads the
		// data from pay.json.
		Run.standIn("standin/pay.json");
	}

	@After
	public void stop() {
		ApiStandIn.stop();
	}

	/** Logged in, the My tab's "my services" row opens MySeverceActivity. */
	public static MySeverceActivity openMyServices(String mobile, String password) throws Exception {
		Run.login(mobile, password);
		// MainActivity is started with check set to 4, as MyTab.start does to show the My tab; the
		// pause lets the tab load before its row is tapped.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("check", 4)).setup().get();
		Run.settle(300);
		main.findViewById(R.id.mypage_myservice_rl).performClick();
		// Robolectric only records the intent a started activity was given, so it is taken from
		// MainActivity's shadow and built into the services activity here.
		return Robolectric.buildActivity(MySeverceActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	/** The shown list under a view. */
	static ListView shownList(View view) {
		// Depth-first: the first ListView that is shown wins, so a hidden tab's list is skipped
		// even though it stays in the view tree; null when no list is shown.
		if (view instanceof ListView && view.isShown()) {
			return (ListView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				ListView found = shownList(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Taps the row showing the text in the shown list (after its rows arrived) and returns the details screen. */
	public static MyServiceDetailsActivity openOrder(Activity activity, String text) throws Exception {
		View root = activity.getWindow().getDecorView();
		// Polls until the shown list holds the row, which covers both the rows arriving and a tab
		// switch taking effect.
		Run.until(() -> position(shownList(root), text) >= 0);
		ListView list = shownList(root);
		int position = position(list, text);
		// getChildAt reaches only laid-out rows, so the row is first scrolled onto the screen.
		list.setSelection(position);
		Run.until(() -> list.getChildAt(position - list.getFirstVisiblePosition()) != null);
		// The child index is the position minus the first visible position; for example, row 12
		// with row 10 first on screen is child 2.
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, 0);
		MyServiceDetailsActivity details = Robolectric.buildActivity(MyServiceDetailsActivity.class,
				shadowOf(activity).getNextStartedActivity()).setup().get();
		// The order number fills in only once the details reply has been handled.
		Run.until(() -> ((TextView) details.findViewById(R.id.tv_order_no)).getText().length() > 0);
		return details;
	}

	/** The position of the list's row showing the text, or -1. */
	static int position(ListView list, String text) {
		// A null list gives -1 at once. Each row is built afresh with getView(i, null, list), so
		// rows scrolled off screen are searched too, and rows the adapter reports as disabled are
		// skipped.
		for (int i = 0; list != null && i < list.getCount(); i++) {
			if (list.getAdapter().isEnabled(i) && texts(list.getAdapter().getView(i, null, list)).contains(text)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Collects the trimmed text of every TextView in the tree, depth-first; buttons and edit
	 * fields are included, being TextViews.
	 */
	static List<String> texts(View view) {
		List<String> out = new ArrayList<>();
		if (view instanceof TextView) {
			out.add(((TextView) view).getText().toString().trim());
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			out.addAll(texts(((ViewGroup) view).getChildAt(i)));
		}
		return out;
	}

	/**
	 * Finds an order in ApiStandIn by its serviceOrderNo, returning the first match, or null when
	 * none matches.
	 */
	static JSONObject order(String serviceOrderNo) {
		for (JSONObject o : ApiStandIn.records("orders")) {
			if (o.optString("serviceOrderNo").equals(serviceOrderNo)) {
				return o;
			}
		}
		return null;
	}

	@Test
	public void historyOrderIsConfirmedFinishedThenEvaluated() throws Exception {
		MySeverceActivity services = openMyServices("13900000011", "pass1111");
		// The order to confirm is listed on the history tab.
		services.findViewById(R.id.my_severce_history_rb).performClick();
		MyServiceDetailsActivity details = openOrder(services, "订单：2016-03-04 10:00:00");
		assertTrue(Run.texts(details.getWindow().getDecorView()).contains("0320160304004"));
		Button option = (Button) details.findViewById(R.id.service_option);
		assertEquals("确认完成", option.getText().toString());

		// Confirming finishes the details screen and sets the order's serviceStatus to 4; the
		// pause lets the services list reload before it is searched again.
		option.performClick();
		Run.until(details::isFinishing);
		assertEquals(4, order("0320160304004").optInt("serviceStatus"));
		Run.settle(500);

		// the list is loaded again; the order now asks for an evaluation
		details = openOrder(services, "订单：2016-03-04 10:00:00");
		option = (Button) details.findViewById(R.id.service_option);
		assertEquals("开始评价", option.getText().toString());
		option.performClick();
		EvaluationActivity evaluation = Robolectric.buildActivity(EvaluationActivity.class,
				shadowOf(details).getNextStartedActivity()).setup().get();
		assertEquals("主任医师", ((TextView) evaluation.findViewById(R.id.zhicheng)).getText().toString());
		assertEquals("心血管内科", ((TextView) evaluation.findViewById(R.id.keshi)).getText().toString());
		// The click followed by setChecked(true) leaves cb1 ticked whatever the click itself did.
		evaluation.findViewById(R.id.cb1).performClick();
		((CheckBox) evaluation.findViewById(R.id.cb1)).setChecked(true);
		((EditText) evaluation.findViewById(R.id.et_content)).setText("回复很及时");
		evaluation.findViewById(R.id.button).performClick();
		Run.until(evaluation::isFinishing);
		// The evaluation screen returns RESULT_OK, the order is marked commented, and the first
		// kept evaluation carries the text and a totalOpinion of 2.
		assertEquals(Activity.RESULT_OK, shadowOf(evaluation).getResultCode());
		assertEquals(1, order("0320160304004").optInt("isCommented"));
		JSONObject kept = ApiStandIn.records("evaluations").get(0);
		assertEquals("回复很及时", kept.optString("content"));
		assertEquals("2", kept.optString("totalOpinion"));
	}

	@Test
	public void cancelledOrderLeavesMyServicesForHistory() throws Exception {
		MySeverceActivity services = openMyServices("13900000011", "pass1111");
		// Opened from the tab the services screen starts on, not the history tab.
		MyServiceDetailsActivity details = openOrder(services, "订单：2016-03-03 10:00:00");
		Button option = (Button) details.findViewById(R.id.service_option);
		assertEquals("取消服务", option.getText().toString());

		option.performClick();
		Run.until(details::isFinishing);
		// Cancelling sets orderStatus to 2 and starts a new services screen, built below from the
		// details screen's shadow.
		assertEquals(2, order("0220160303003").optInt("orderStatus"));

		MySeverceActivity again = Robolectric.buildActivity(MySeverceActivity.class,
				shadowOf(details).getNextStartedActivity()).setup().get();
		View root = again.getWindow().getDecorView();
		// Waits for another current order to show, so the list is known to be loaded before the
		// cancelled order's absence is checked.
		Run.until(() -> position(shownList(root), "订单：2016-03-01 10:00:00") >= 0);
		assertEquals(-1, position(shownList(root), "订单：2016-03-03 10:00:00"));
		again.findViewById(R.id.my_severce_history_rb).performClick();
		Run.until(() -> position(shownList(root), "订单：2016-03-03 10:00:00") >= 0);
		ListView history = shownList(root);
		assertTrue(texts(history.getAdapter().getView(position(history, "订单：2016-03-03 10:00:00"), null, history)).contains("已取消"));
	}

	@Test
	public void paidPhoneServiceCallsTheDoctor() throws Exception {
		// With ECDevice.loginUser cleared, the first tap finds the IM service signed out and
		// starts signing in instead of calling.
		ECDevice.loginUser = null;
		MyServiceDetailsActivity details = openOrder(openMyServices("13900000011", "pass1111"), "订单：2016-03-07 10:00:00");
		Button option = (Button) details.findViewById(R.id.service_option);
		assertEquals("开始咨询", option.getText().toString());
		assertEquals("10分钟", ((TextView) details.findViewById(R.id.tv_order_remainingNumber)).getText().toString());
		option.performClick();
		// not yet signed in to the IM service: the app signs in, the second tap calls
		Run.until(() -> "网络异常,正在重连...请稍后".equals(ShadowToast.getTextOfLatestToast()));
		// The number of calls before the second tap, so only the call it adds is checked.
		int before = ECDeviceKit.getVoipKitManager().getCalls().size();
		option.performClick();
		Run.until(() -> ECDeviceKit.getVoipKitManager().getCalls().size() > before);
		VoIPKitManager.Call call = ECDeviceKit.getVoipKitManager().getCalls().get(before);
		assertEquals("doctor21", call.called);
		assertEquals(ECVoIPCallManager.CallType.VOICE, call.callType);
		// The call's maxTime of 10 matches the ten minutes remaining shown on the order.
		assertEquals(10, call.maxTime);
	}
}
