/*
 * Tests choosing and changing the private doctor, starting from a MainActivity built fresh before
 * each test. The My tab's 我的服务 entry leads through LoginActivity, then on to
 * RecommendDoctorActivity or to the doctor page of MySeverceActivity. Each choice is checked in
 * three places: LoginUserInfo, the users and myDoctors records of ApiStandIn, and the doctor name
 * MainActivity shows. The helpers read list adapters directly and skip header rows, so row numbers
 * count from the first doctor.
 */
package com.belnetro.shangpinhealth.user.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.Run;
import com.belnetro.shangpinhealth.user.activity.MainActivity;
import com.belnetro.shangpinhealth.user.activity.my.MySeverceActivity;
import com.belnetro.shangpinhealth.user.activity.sign.LoginActivity;
import com.belnetro.shangpinhealth.user.activity.sign.LoginUserInfo;
import com.belnetro.shangpinhealth.user.bean.DoctorInfo;
import com.belnetro.shangpinhealth.user.bean.help.RecommendDoc;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.ApiStandIn;

/** Choose or change the private doctor: RecommendDoctorActivity, MyDoctorListActicity. */
@RunWith(RobolectricTestRunner.class)
public class RecommendDoctorActivityTest {
	private MainActivity main;

	@Before
	public void start() throws Exception {
		Run.standIn("standin/doctors.json");
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@After
	public void stop() {
		ApiStandIn.stop();
	}

	/** 我的服务 on the My tab: logged out it opens the login screen, which logs in with this account. */
	private Activity myServices(String mobile) throws Exception {
		((RadioButton) main.findViewById(R.id.main_tab_my)).performClick();
		// The settle gives the My tab time to appear before its 我的服务 row is clicked.
		Run.settle(200);
		main.findViewById(R.id.mypage_myservice_rl).performClick();
		LoginActivity login = Run.open(main, LoginActivity.class);
		((EditText) login.findViewById(R.id.spdoctor_login_phoneet)).setText(mobile);
		((EditText) login.findViewById(R.id.spdoctor_login_passwordet)).setText("pass1234");
		login.findViewById(R.id.login_login_btn).performClick();
		Run.until(() -> LoginUserInfo.getInstance(login).isLogin());
		// The login screen itself is returned, because the tests open the next screen from it with
		// Run.open.
		return login;
	}

	private static List<String> recommended(RecommendDoctorActivity activity) throws Exception {
		// Settling first lets a change of group show its reply before the adapter is read.
		Run.settle(300);
		ListAdapter adapter = ((ListView) activity.findViewById(R.id.recommentDocList)).getAdapter();
		List<String> names = new ArrayList<>();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Only RecommendDoc items are collected; other adapter items, such as header rows, are
			// skipped.
			if (adapter.getItem(i) instanceof RecommendDoc) {
				names.add(((RecommendDoc) adapter.getItem(i)).getName());
			}
		}
		return names;
	}

	/** The private-doctor page of 我的服务 and the doctors it lists, once its reply is in. */
	private static ListView myDoctors(MySeverceActivity services) throws Exception {
		((RadioButton) services.findViewById(R.id.my_severce_doctor_rb)).performClick();
		ViewGroup pages = (ViewGroup) services.findViewById(R.id.my_severce_container);
		// The doctor list is taken from child 1 of the container once the doctor radio button has
		// been clicked.
		ListView list = ((PullToRefreshListView) pages.getChildAt(1).findViewById(R.id.pull_refresh_list)).getRefreshableView();
		// Waits until the adapter counts more rows than its headers and footers, which means at
		// least one doctor row has arrived.
		Run.until(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
		return list;
	}

	private static DoctorInfo doctor(ListView list, int row) {
		// Row 0 is the first doctor; the position is shifted past the header rows.
		return (DoctorInfo) list.getAdapter().getItem(list.getHeaderViewsCount() + row);
	}

	@Test
	public void chooseThePrivateDoctorAfterLoggingIn() throws Exception {
		Activity login = myServices("13900000001");
		RecommendDoctorActivity recommend = Run.open(login, RecommendDoctorActivity.class);
		assertEquals(Arrays.asList("王建国", "张伟", "陈静"), recommended(recommend));

		ListView list = (ListView) recommend.findViewById(R.id.recommentDocList);
		AlertDialog before = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		list.performItemClick(null, 0, 0);	// the header row opens nothing
		assertSame(before, ShadowAlertDialog.getLatestDialog());
		// Position getHeaderViewsCount() is the first doctor, 王建国. His dialog shows his
		// introduction, and confirming it saves him and finishes the screen.
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(Run.texts(dialog.getWindow().getDecorView()).contains("个人介绍:擅长高血压、冠心病的诊治。"));
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Run.until(recommend::isFinishing);

		// Id 21 is saved both in LoginUserInfo and on the first user's record.
		assertEquals("21", LoginUserInfo.getInstance(recommend).getPrivateDoctorId());
		assertEquals("21", ApiStandIn.records("users").get(0).getString("privateDoctorId"));
		MainActivity home = Run.open(recommend, MainActivity.class);
		Run.until(() -> "王建国".equals(((TextView) home.findViewById(R.id.doctor_name_tv)).getText().toString()));

		// 我的服务 now lists him as the default, free private doctor
		((RadioButton) home.findViewById(R.id.main_tab_my)).performClick();
		Run.settle(300);
		home.findViewById(R.id.mypage_myservice_rl).performClick();
		ListView mine = myDoctors(Run.open(home, MySeverceActivity.class));
		assertEquals("王建国", doctor(mine, 0).getName());
		assertEquals("1", doctor(mine, 0).getIdDefault());
	}

	@Test
	public void changeGroupShowsTheNextDoctorsThenStartsAgain() throws Exception {
		RecommendDoctorActivity recommend = Run.open(myServices("13900000001"), RecommendDoctorActivity.class);
		assertEquals(Arrays.asList("王建国", "张伟", "陈静"), recommended(recommend));
		View change = recommend.findViewById(R.id.change_groupBtn);
		// The first group has three doctors and the second has only 杨帆. A third click wraps back
		// to the first group, and a fourth shows the second again.
		change.performClick();
		assertEquals(Arrays.asList("杨帆"), recommended(recommend));	// 刘洋 works in 绵阳, not 成都
		change.performClick();
		assertEquals(Arrays.asList("王建国", "张伟", "陈静"), recommended(recommend));
		change.performClick();
		assertEquals(Arrays.asList("杨帆"), recommended(recommend));
	}

	@Test
	public void anotherDefaultPrivateDoctorIsSavedAndKept() throws Exception {
		// The second account already has 王建国 as its default doctor, as the doctor tab then shows.
		myServices("13900000002");
		// the private-doctor tab, empty while logged out, shows the default doctor; then 我的服务 changes him
		((RadioButton) main.findViewById(R.id.main_tab_doctor)).performClick();
		Run.until(() -> "王建国".equals(((TextView) main.findViewById(R.id.doctor_name_tv)).getText().toString()));
		((RadioButton) main.findViewById(R.id.main_tab_my)).performClick();
		Run.settle(200);
		main.findViewById(R.id.mypage_myservice_rl).performClick();
		ListView mine = myDoctors(Run.open(main, MySeverceActivity.class));
		assertEquals("王建国", doctor(mine, 0).getName());
		assertEquals("刘洋", doctor(mine, 1).getName());

		// The row view is built straight from the wrapped adapter at position 1, which is 刘洋.
		// Clicking its checkbox makes him the default.
		View row = ((HeaderViewListAdapter) mine.getAdapter()).getWrappedAdapter().getView(1, null, mine);
		row.findViewById(R.id.cb_my_private_doctor).performClick();
		// Waits for 24 in LoginUserInfo. The myDoctors records must then have isDefault moved from
		// the first doctor to the second, and the second user's record must hold 24.
		Run.until(() -> "24".equals(LoginUserInfo.getInstance(main).getPrivateDoctorId()));
		JSONObject chosen = ApiStandIn.records("myDoctors").get(1);
		assertEquals(1, chosen.getInt("isDefault"));
		assertEquals(0, ApiStandIn.records("myDoctors").get(0).getInt("isDefault"));
		assertEquals("24", ApiStandIn.records("users").get(1).getString("privateDoctorId"));
		((RadioButton) main.findViewById(R.id.main_tab_doctor)).performClick();
		Run.until(() -> "刘洋".equals(((TextView) main.findViewById(R.id.doctor_name_tv)).getText().toString()));
	}
}
