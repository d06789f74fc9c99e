/*
 * Exercises FastInquiryActivity, the inquiry history list and an inquiry's detail screen end to
 * end. The tests check toasts, started Intents and the records ApiStandIn holds afterwards. A
 * fresh form is built before every test and kept with its controller. This lets logInFromSubmit
 * pause and resume the form after login, as happens when the login screen closes. next reads
 * started Intents from the application shadow rather than from one activity, because several
 * activities start screens within one test. awaitNext waits for an Intent when a reply must arrive
 * first.
 */
package com.belnetro.shangpinhealth.user.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.Run;
import com.belnetro.shangpinhealth.user.activity.MainActivity;
import com.belnetro.shangpinhealth.user.activity.my.EvaluationActivity;
import com.belnetro.shangpinhealth.user.activity.sign.LoginActivity;
import com.belnetro.shangpinhealth.user.activity.sign.Pay2Activity;
import com.belnetro.shangpinhealth.user.activity.sign.StarDoctorInfoActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.yuntongxun.kitsdk.ui.ECChattingActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.ApiStandIn;

/** Quick inquiry, its history and an inquiry's detail; FastInquiryActivity is started by the host. */
@RunWith(RobolectricTestRunner.class)
public class QuickInquiryTest {
	/**
	 * Kept so that logInFromSubmit can pause and resume the form.
	 */
	private ActivityController<FastInquiryActivity> controller;
	private FastInquiryActivity fast;

	@Before
	public void start() throws Exception {
		Run.standIn("standin/inquiry.json");
		controller = Robolectric.buildActivity(FastInquiryActivity.class).setup();
		fast = controller.get();
	}

	@After
	public void stop() {
		ApiStandIn.stop();
	}

	/**
	 * Takes from the application-wide queue of started Intents, so it also sees starts made by
	 * LoginActivity, MainActivity and detail screens built inside a test. Answers null when
	 * nothing is queued.
	 */
	private static Intent next() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/**
	 * The one-element array lets the lambda keep the Intent it took, since a lambda can only write
	 * into an effectively final holder. The kept Intent is returned rather than calling next
	 * again, because a second call would take the following Intent.
	 */
	private static Intent awaitNext() throws Exception {
		final Intent[] next = new Intent[1];
		Run.until(() -> (next[0] = next()) != null);
		return next[0];
	}

	private static String screen(Intent intent) {
		return intent.getComponent().getClassName();
	}

	/** Submitting while logged out opens LoginActivity; logs in there and comes back (MyFragment stores the free quota). */
	private void logInFromSubmit(String mobile, String password) throws Exception {
		fast.findViewById(R.id.submit).performClick();
		assertEquals(LoginActivity.class.getName(), screen(next()));
		Run.login(mobile, password);
		// The MainActivity Intent appears only after the login reply is handled, so awaitNext is
		// needed here instead of next.
		Intent main = awaitNext();
		assertEquals(MainActivity.class.getName(), screen(main));
		// MainActivity is built from that Intent and then allowed to settle, so its post-login
		// work runs before the form is resumed.
		Robolectric.buildActivity(MainActivity.class, main).setup();
		Run.settle(500);
		// Pause then resume gives the form the onResume it would get on returning from login.
		// aFreeInquiryUsesTheQuotaAndOpensTheHistory reads the quota text straight after this.
		controller.pause().resume();
	}

	/** Opens a popup of the form and taps a row of its list. */
	private void pick(int layout, int list, int row) throws Exception {
		// The popup shown before the click is remembered. This lets the wait tell a newly opened
		// popup from one left over by an earlier pick.
		PopupWindow before = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		fast.findViewById(layout).performClick();
		Run.until(() -> {
			PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			return p != null && p != before && p.isShowing();
		});
		// The row is clicked by position, with no view passed.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((ListView) popup.getContentView().findViewById(list)).performItemClick(null, row, row);
	}

	/** Taps the history row showing the text (the row's own click listener opens the inquiry). */
	private static void tap(ListView rows, String text) {
		// Every visible row whose texts include the given text is clicked, not only the first such
		// row.
		for (int i = 0; i < rows.getChildCount(); i++) {
			if (Run.texts(rows.getChildAt(i)).contains(text)) {
				rows.getChildAt(i).performClick();
			}
		}
	}

	/**
	 * Matches the mobile with optString, which gives an empty string for a record that lacks the
	 * field. Returns null when no user matches.
	 */
	private static JSONObject user(String mobile) {
		for (JSONObject u : ApiStandIn.records("users")) {
			if (u.optString("mobile").equals(mobile)) {
				return u;
			}
		}
		return null;
	}

	/**
	 * Counts the stored orders. It is read before and after an action to show whether a submission
	 * reached ApiStandIn.
	 */
	private int orders() {
		return ApiStandIn.records("orders").size();
	}

	@Test
	public void askWithAPhotoAndPay() throws Exception {
		logInFromSubmit("13800000081", "pw081");
		// Row 0 of the department list sets "心血管内科" and row 1 of the title list sets "副主任医师". The
		// order later carries departmentId 2 and postTitle 2 for these choices.
		pick(R.id.select_class_Layout, R.id.child_lv, 0);
		assertEquals("心血管内科", ((TextView) fast.findViewById(R.id.select_class)).getText().toString());
		pick(R.id.select_job_Layout, R.id.job_lv, 1);
		assertEquals("副主任医师", ((TextView) fast.findViewById(R.id.select_job)).getText().toString());
		((EditText) fast.findViewById(R.id.description)).setText("咳嗽一周，夜间加重");
		((EditText) fast.findViewById(R.id.price)).setText("30");

		GridView photos = (GridView) fast.findViewById(R.id.gridView);
		// Tapping the image in the first grid cell starts MultiImageSelectorActivity. The picker's
		// answer is replayed into the form further down.
		photos.getChildAt(0).findViewById(R.id.image).performClick();
		Intent picker = next();
		assertEquals(MultiImageSelectorActivity.class.getName(), screen(picker));
		// A real 16x16 PNG is written to the cache directory, so the path handed back points to a
		// readable image file.
		File photo = new File(fast.getCacheDir(), "cough.png");
		FileOutputStream out = new FileOutputStream(photo);
		Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		// The path list comes back under select_result with RESULT_OK. This puts exactly one entry
		// in the order's photoList.
		shadowOf(fast).receiveResult(picker, Activity.RESULT_OK, new Intent()
				.putStringArrayListExtra("select_result", new ArrayList<>(Arrays.asList(photo.getPath()))));

		fast.findViewById(R.id.submit).performClick();
		// The payment screen starts only after the order reply arrives, which is why awaitNext is
		// used.
		Intent pay = awaitNext();
		assertEquals(Pay2Activity.class.getName(), screen(pay));
		assertEquals(30.0, pay.getDoubleExtra("price", 0), 0);
		// The newest order is the last record, at index orders() - 1.
		JSONObject order = ApiStandIn.records("orders").get(orders() - 1);
		assertEquals(pay.getStringExtra("orderNoStr"), order.getString("orderNumber"));
		assertEquals("咳嗽一周，夜间加重", order.getString("content"));
		assertEquals(2, order.getInt("departmentId"));
		assertEquals(2, order.getInt("postTitle"));
		assertEquals(30.0, order.getDouble("originalCharge"), 0);
		assertEquals(1, order.getJSONArray("photoList").length());
	}

	@Test
	public void historyOpensAnInquiryToChatRateOrSeeTheDoctor() throws Exception {
		Run.login("13800000081", "pw081");
		// Drops the Intent that the login left queued, so the next Intent read is the one for the
		// history screen.
		next();
		fast.findViewById(R.id.title_right_layout).performClick();
		InquisitionHistoryActivity history = Robolectric.buildActivity(InquisitionHistoryActivity.class, next()).setup().get();
		// PullToRefreshListView wraps the real ListView, which getRefreshableView returns.
		ListView rows = ((PullToRefreshListView) history.findViewById(R.id.pull_refresh_list)).getRefreshableView();
		// The list fills from a reply, so both rows must be present before any row is tapped.
		Run.until(() -> Run.texts(rows).containsAll(Arrays.asList("夜里胸闷", "头痛三天")));
		assertTrue(Run.texts(rows).containsAll(Arrays.asList("心血管内科", "已接单", "王建国")));

		tap(rows, "夜里胸闷");
		Intent toDetail = next();
		assertEquals("05901", toDetail.getStringExtra("serviceOrderNo"));
		InquisitionHistoryInfoActivity detail = Robolectric.buildActivity(InquisitionHistoryInfoActivity.class, toDetail).setup().get();
		TextView option = (TextView) detail.findViewById(R.id.service_option);
		// The option button's text follows the order's state from the reply. It reads "开始咨询" here,
		// and "开始评价" or "取消服务" for the later orders, so each test waits for its expected text.
		Run.until(() -> "开始咨询".equals(option.getText().toString()));
		assertTrue(Run.texts(detail.getWindow().getDecorView()).containsAll(Arrays.asList("王建国", "夜里胸闷", "已支付")));
		detail.findViewById(R.id.rl_doctor).performClick();
		Intent doctor = next();
		assertEquals(StarDoctorInfoActivity.class.getName(), screen(doctor));
		assertEquals(21, doctor.getIntExtra("doctorId", 0));
		// The same option view now starts the chat, using the doctor's contact id.
		option.performClick();
		Intent chat = next();
		assertEquals(ECChattingActivity.class.getName(), screen(chat));
		assertEquals("doctor21", chat.getStringExtra(ECChattingActivity.CONTACT_ID));

		tap(rows, "头痛三天");
		InquisitionHistoryInfoActivity done = Robolectric.buildActivity(InquisitionHistoryInfoActivity.class, next()).setup().get();
		TextView rate = (TextView) done.findViewById(R.id.service_option);
		Run.until(() -> "开始评价".equals(rate.getText().toString()));
		rate.performClick();
		Intent evaluate = next();
		assertEquals(EvaluationActivity.class.getName(), screen(evaluate));
		// The evaluation screen receives the order number together with the doctor's title and
		// department as extras.
		assertEquals("05902", evaluate.getStringExtra("orderNo"));
		assertEquals("主任医师", evaluate.getStringExtra("zhicheng"));
		assertEquals("心血管内科", evaluate.getStringExtra("keshi"));
	}

	/** Description, doctor title and (with no free inquiry left) a positive price, written as a number, are required. */
	@Test
	public void aRequiredFieldEmptySendsNothing() throws Exception {
		Run.login("13800000081", "pw081");
		// Each missing or invalid field is refused with its own toast, in the order the form
		// checks them: description, title, empty price, then a price of 0 or ".".
		int before = orders();
		fast.findViewById(R.id.submit).performClick();
		assertEquals("请描述您的症状", ShadowToast.getTextOfLatestToast());
		((EditText) fast.findViewById(R.id.description)).setText("发热");
		fast.findViewById(R.id.submit).performClick();
		assertEquals("请选择医生职称", ShadowToast.getTextOfLatestToast());
		pick(R.id.select_job_Layout, R.id.job_lv, 0);
		fast.findViewById(R.id.submit).performClick();
		assertEquals("支付金额不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) fast.findViewById(R.id.price)).setText("0");
		fast.findViewById(R.id.submit).performClick();
		assertEquals("请输入有效金额", ShadowToast.getTextOfLatestToast());
		((EditText) fast.findViewById(R.id.price)).setText(".");
		fast.findViewById(R.id.submit).performClick();
		assertEquals("请输入有效金额", ShadowToast.getTextOfLatestToast());
		// The settle lets any late request arrive before the order count is compared.
		Run.settle(300);
		assertEquals(before, orders());
	}

	@Test
	public void aFreeInquiryUsesTheQuotaAndOpensTheHistory() throws Exception {
		logInFromSubmit("13800000082", "pw082");
		TextView quota = (TextView) fast.findViewById(R.id.qaTimesTV);
		// The quota text reflects the free count stored at login. While free inquiries remain, the
		// price section is hidden.
		assertEquals("您还剩余1次免费问诊", quota.getText().toString());
		assertEquals(View.GONE, fast.findViewById(R.id.moneyLayout).getVisibility());
		((EditText) fast.findViewById(R.id.description)).setText("皮疹");
		pick(R.id.select_job_Layout, R.id.job_lv, 0);
		fast.findViewById(R.id.submit).performClick();
		// A free inquiry skips payment, opens the history and finishes the form.
		Intent history = awaitNext();
		assertEquals(InquisitionHistoryActivity.class.getName(), screen(history));
		assertTrue(fast.isFinishing());
		// The quota falls to 0 both in the local "user" preferences and in the user's record.
		assertEquals(0, fast.getSharedPreferences("user", Context.MODE_PRIVATE).getInt("qaTimes", -1));
		assertEquals(0, user("13800000082").getInt("qaTimes"));
		JSONObject order = ApiStandIn.records("orders").get(orders() - 1);
		// The order is stored with originalCharge 0 and payStatus 1, with no payment screen
		// involved.
		assertEquals(0, order.getDouble("originalCharge"), 0);
		assertEquals(1, order.getInt("payStatus"));

		// no doctor has taken it yet: it can be cancelled, and the history shows so
		InquisitionHistoryActivity list = Robolectric.buildActivity(InquisitionHistoryActivity.class, history).setup().get();
		ListView rows = ((PullToRefreshListView) list.findViewById(R.id.pull_refresh_list)).getRefreshableView();
		Run.until(() -> Run.texts(rows).containsAll(Arrays.asList("皮疹", "未接单")));
		tap(rows, "皮疹");
		InquisitionHistoryInfoActivity detail = Robolectric.buildActivity(InquisitionHistoryInfoActivity.class, next()).setup().get();
		TextView cancel = (TextView) detail.findViewById(R.id.service_option);
		Run.until(() -> "取消服务".equals(cancel.getText().toString()));
		cancel.performClick();
		// After cancelling, the history row shows "已取消". The order object read earlier now has
		// orderStatus 2, so this is the same record that ApiStandIn changed.
		Run.until(() -> Run.texts(rows).contains("已取消"));
		assertEquals(2, order.getInt("orderStatus"));
		assertTrue(detail.isFinishing());
	}

	/** The quota was used up elsewhere: the reply 10101 clears it here and the price is asked for. */
	@Test
	public void aFreeQuotaUsedUpAsksForAPrice() throws Exception {
		logInFromSubmit("13800000082", "pw082");
		// The user record's quota is set to 0 after login, while the form still shows one free
		// inquiry left and so submits as free.
		user("13800000082").put("qaTimes", 0);
		int before = orders();
		((EditText) fast.findViewById(R.id.description)).setText("皮疹");
		pick(R.id.select_job_Layout, R.id.job_lv, 0);
		fast.findViewById(R.id.submit).performClick();
		// The reply makes the form show the price section and hide the quota text. No order is
		// stored and no screen is started.
		Run.until(() -> fast.findViewById(R.id.moneyLayout).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, fast.findViewById(R.id.qaTimesTV).getVisibility());
		assertEquals(0, fast.getSharedPreferences("user", Context.MODE_PRIVATE).getInt("qaTimes", -1));
		assertEquals(before, orders());
		assertTrue(next() == null);
	}
}
