package com.belnetro.shangpinhealth.user.activity.my;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.Run;
import com.belnetro.shangpinhealth.user.activity.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;

/** The start of the coupon, medical gold, points, invite, follow and favourite tests: 刘芳 (standin/wallet.json) on the My tab. */
final class WalletTab {
	private WalletTab() {
	}

	static MainActivity start() throws Exception {
		Run.standIn("standin/wallet.json");
		Run.login("13900000101", "pass0101");
		final MainActivity main = Robolectric.buildActivity(MainActivity.class,
				new Intent().putExtra("check", 4)).setup().get();
		Run.until(() -> ((TextView) main.findViewById(R.id.spdoctor_mypage_nametv)).getText().length() > 0);
		return main;
	}

	/** The first text of each row the list shows (its adapter's rows, less headers and footers). */
	static List<String> firstTexts(ListView list) throws Exception {
		Run.until(() -> list.getAdapter() != null);
		List<String> out = new ArrayList<>();
		int rows = list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
		for (int i = 0; i < rows; i++) {
			out.add(Run.texts(MyTab.row(list, i)).get(0));
		}
		return out;
	}
}
