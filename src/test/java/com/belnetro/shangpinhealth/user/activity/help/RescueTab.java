package com.belnetro.shangpinhealth.user.activity.help;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.Run;
import com.belnetro.shangpinhealth.user.activity.MainActivity;
import com.belnetro.shangpinhealth.user.activity.sign.LoginActivity;
import com.belnetro.shangpinhealth.user.activity.sign.LoginUserInfo;
import com.belnetro.shangpinhealth.user.adapter.JiuZhuViewPagerAdapter;
import com.belnetro.shangpinhealth.user.widgets.HorizontalListView;
import com.belnetro.shangpinhealth.user.widgets.SwipeRefreshListView;

import org.json.JSONObject;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import standin.ApiStandIn;

/** The rescue tests' start (MainActivity's rescue tab, check=1) and the moves between screens. */
public final class RescueTab {
	private RescueTab() {
	}

	/** The rescue tab once the current campaign's photos are shown. */
	public static MainActivity open() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("check", 1)).setup().get();
		HorizontalListView photos = (HorizontalListView) main.findViewById(R.id.recycler_view);
		Run.until(() -> photos.getAdapter() != null && photos.getChildCount() == photos.getAdapter().getCount());
		return main;
	}

	/** The campaign's case, opened from the tab's banner. */
	public static DonationRaiseDetailsActivity openCase(MainActivity main) throws Exception {
		main.findViewById(R.id.img_jiuzhutou).performClick();
		return Run.open(main, DonationRaiseDetailsActivity.class);
	}

	/** Logs in on the LoginActivity the app opened, which shows the My tab after (a user with a private doctor). */
	public static MainActivity logIn(LoginActivity login, String mobile, String password) throws Exception {
		((EditText) login.findViewById(R.id.spdoctor_login_phoneet)).setText(mobile);
		((EditText) login.findViewById(R.id.spdoctor_login_passwordet)).setText(password);
		login.findViewById(R.id.login_login_btn).performClick();
		Run.until(() -> LoginUserInfo.getInstance(login).isLogin() && shadowOf(login).peekNextStartedActivity() != null);
		MainActivity my = Run.open(login, MainActivity.class);
		Run.until(() -> ((TextView) my.findViewById(R.id.spdoctor_mypage_nametv)).getText().length() > 0);
		return my;
	}

	/** Logs in and opens 我的救助 (HistoryActivity) from the My tab. */
	public static HistoryActivity myRequests(String mobile, String password) throws Exception {
		Run.login(mobile, password);
		MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("check", 4)).setup().get();
		Run.until(() -> ((TextView) main.findViewById(R.id.spdoctor_mypage_nametv)).getText().length() > 0);
		main.findViewById(R.id.mypage_myhelp_rl).performClick();
		return Run.open(main, HistoryActivity.class);
	}

	/** The list of the history screen's tab at index, once it shows rows. */
	public static ListView requests(HistoryActivity history, int index) throws Exception {
		((TabLayout) history.findViewById(R.id.mTabLayout)).getTabAt(index).select();
		ViewPager pager = (ViewPager) history.findViewById(R.id.mViewPager);
		Fragment tab = ((JiuZhuViewPagerAdapter) pager.getAdapter()).getItem(index);
		Run.until(() -> tab.getView() != null);
		ListView list = ((SwipeRefreshListView) tab.getView().findViewById(R.id.salvation_proceed_swipe)).getListView();
		Run.until(() -> list.getAdapter() != null && list.getChildCount() > 0);
		return list;
	}

	/** A row of the list as shown, scrolled to when below the screen. */
	public static View row(ListView list, int position) throws Exception {
		if (position > list.getLastVisiblePosition()) {
			list.setSelection(position);
		}
		Run.until(() -> position >= list.getFirstVisiblePosition() && position <= list.getLastVisiblePosition());
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/** The stand-in's records of a collection whose field has value. */
	public static List<JSONObject> records(String collection, String field, Object value) {
		List<JSONObject> found = new ArrayList<>();
		for (JSONObject o : ApiStandIn.records(collection)) {
			if (String.valueOf(o.opt(field)).equals(String.valueOf(value))) {
				found.add(o);
			}
		}
		return found;
	}
}
