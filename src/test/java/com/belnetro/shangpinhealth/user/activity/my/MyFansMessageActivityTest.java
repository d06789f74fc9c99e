/*
 * Opens the user's info screen, then the fans screen from it, and checks the followers listed. The
 * first row carries a doctor's name and hospital, and the second row a different follower.
 */
package com.belnetro.shangpinhealth.user.activity.my;

import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.Run;
import com.belnetro.shangpinhealth.user.activity.MainActivity;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.ApiStandIn;

@RunWith(RobolectricTestRunner.class)
public class MyFansMessageActivityTest {
	@After
	public void stop() {
		ApiStandIn.stop();
	}

	@Test
	public void listsTheDoctorsFollowingMe() throws Exception {
		MainActivity main = MyTab.start("13900000091", "pass9191");
		MyInfoActivity info = MyTab.open(main, R.id.spdoctor_mypage_myinfo_ll, MyInfoActivity.class);
		info.findViewById(R.id.my_info_fans_rl).performClick();
		MyFansMessageActivity fans = MyTab.next(info, MyFansMessageActivity.class);
		ListView list = (ListView) fans.findViewById(R.id.xlv_fans);
		List<String> first = Run.texts(MyTab.row(list, 0));
		// The message shows all of the row's texts if the check fails.
		assertTrue(first.toString(), first.contains("王建国") && first.contains("市第一人民医院"));
		assertTrue(Run.texts(MyTab.row(list, 1)).contains("李秀英"));
	}
}
