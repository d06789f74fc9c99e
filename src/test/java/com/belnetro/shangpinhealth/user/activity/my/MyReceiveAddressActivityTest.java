/*
 * Tests the delivery address list reached through MyInfoActivity: switching the default address,
 * deleting every address until the empty view shows, and adding then editing an address through
 * AddAddressActivity. Each step is checked in ApiStandIn's addresses records, in the list's rows,
 * and in what MyInfoActivity shows and keeps in its user preferences. This means the info screen's
 * label and addressCount must follow every change. The two tests log in with different accounts,
 * one holding two addresses and one none.
 */
package com.belnetro.shangpinhealth.user.activity.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.Run;
import com.belnetro.shangpinhealth.user.activity.MainActivity;
import com.belnetro.shangpinhealth.user.activity.home.AddAddressActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.ApiStandIn;

@RunWith(RobolectricTestRunner.class)
public class MyReceiveAddressActivityTest {
	@After
	public void stop() {
		ApiStandIn.stop();
	}

	/**
	 * Reads the address label on MyInfoActivity, which stays open under the address screens and is
	 * updated from them.
	 */
	private static String label(MyInfoActivity info) {
		return ((TextView) info.findViewById(R.id.my_info_address_tv)).getText().toString();
	}

	/**
	 * Fills the three fields and taps the title bar's right button to save; on success the
	 * activity finishes, while a refused phone leaves it open with a toast.
	 */
	private static void save(AddAddressActivity add, String name, String phone, String address) {
		((EditText) add.findViewById(R.id.add_address_name_et)).setText(name);
		((EditText) add.findViewById(R.id.add_address_phone_et)).setText(phone);
		((EditText) add.findViewById(R.id.add_address_address_et)).setText(address);
		add.findViewById(R.id.title_right_layout).performClick();
	}

	@Test
	public void defaultSwitchesAndDeleteRemoves() throws Exception {
		MainActivity main = MyTab.start("13900000091", "pass9191");
		MyInfoActivity info = MyTab.open(main, R.id.spdoctor_mypage_myinfo_ll, MyInfoActivity.class);
		info.findViewById(R.id.my_info_address_rl).performClick();
		MyReceiveAddressActivity list = MyTab.next(info, MyReceiveAddressActivity.class);
		ListView lv = (ListView) list.findViewById(R.id.my_receive_address_lv);
		// The account starts with two addresses; row 1 is the one made default next.
		assertTrue(Run.texts(MyTab.row(lv, 1)).contains("长江路66号"));
		assertEquals("2", info.getSharedPreferences("user", 0).getString("addressCount", ""));

		// Ticking the second row's box makes address 302 the default in ApiStandIn, and 301 loses
		// it.
		MyTab.row(lv, 1).findViewById(R.id.item_my_receive_address_check).performClick();
		Run.until(() -> MyTab.record("addresses", "addressId", 302).optInt("isDefault") == 1);
		assertEquals(0, MyTab.record("addresses", "addressId", 301).optInt("isDefault"));
		// the tap ticks its own box at once; the reply rebuilds the rows
		Run.until(() -> !((CheckBox) MyTab.row(lv, 0).findViewById(R.id.item_my_receive_address_check)).isChecked());
		assertTrue(((CheckBox) MyTab.row(lv, 1).findViewById(R.id.item_my_receive_address_check)).isChecked());

		// Deletes the top row twice, counting down the addresses left. Each round waits until both
		// ApiStandIn and the list's adapter hold that count, so the next tap reaches a row that
		// still exists.
		for (int left = 1; left >= 0; left--) {
			MyTab.row(lv, 0).findViewById(R.id.item_my_receive_address_delete_rl).performClick();
			ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			// Copied to a final local because the lambda cannot capture the changing loop
			// variable.
			final int n = left;
			Run.until(() -> ApiStandIn.records("addresses").size() == n && lv.getAdapter().getCount() == n);	// and the reply taken
		}
		assertNull(MyTab.record("addresses", "addressId", 302));
		// Once empty, the list screen shows its null_data view, and the info screen falls back to
		// its not-added label with an addressCount of 0.
		Run.until(() -> list.findViewById(R.id.null_data).getVisibility() == View.VISIBLE);
		assertEquals("未添加", label(info));
		assertEquals("0", info.getSharedPreferences("user", 0).getString("addressCount", ""));
	}

	@Test
	public void addThenEditReturnToTheList() throws Exception {
		MainActivity main = MyTab.start("13900000092", "pass9292");
		MyInfoActivity info = MyTab.open(main, R.id.spdoctor_mypage_myinfo_ll, MyInfoActivity.class);
		// This account starts with no address, so the list opens on its empty view.
		assertEquals("未添加", label(info));
		info.findViewById(R.id.my_info_address_rl).performClick();
		MyReceiveAddressActivity empty = MyTab.next(info, MyReceiveAddressActivity.class);
		Run.until(() -> empty.findViewById(R.id.null_data).getVisibility() == View.VISIBLE);
		empty.findViewById(R.id.my_receive_address_add_btn).performClick();
		// The add button closes the empty list before starting AddAddressActivity.
		assertTrue(empty.isFinishing());
		AddAddressActivity add = MyTab.next(empty, AddAddressActivity.class);

		save(add, "李华", "1390000", "西湖路1号");
		// A seven-digit phone is refused with a toast and the screen stays open, so the second
		// save runs on the same activity.
		assertEquals("请输入正确的手机号码", MyTab.toast());
		save(add, "李华", "13900000092", "西湖路1号");
		Run.until(() -> add.isFinishing());
		// The account's only address is kept as default and stored under its baseId 1092.
		assertEquals(1, MyTab.record("addresses", "contact", "李华").optInt("isDefault"));
		assertEquals("1092", MyTab.record("addresses", "contact", "李华").optString("baseId"));

		// After saving, AddAddressActivity starts a fresh list screen showing the new row, and the
		// info label switches to added.
		MyReceiveAddressActivity list = MyTab.next(add, MyReceiveAddressActivity.class);
		ListView lv = (ListView) list.findViewById(R.id.my_receive_address_lv);
		assertTrue(Run.texts(MyTab.row(lv, 0)).contains("西湖路1号"));
		Run.until(() -> label(info).equals("已添加"));

		// The edit button opens AddAddressActivity filled with the row's values. Saving replaces
		// the address rather than adding a second one, so the old address no longer exists in
		// ApiStandIn.
		MyTab.row(lv, 0).findViewById(R.id.item_my_receive_address_edit_rl).performClick();
		AddAddressActivity edit = MyTab.next(list, AddAddressActivity.class);
		assertEquals("13900000092", ((EditText) edit.findViewById(R.id.add_address_phone_et)).getText().toString());
		save(edit, "李华", "13900000092", "西湖路2号");
		Run.until(() -> edit.isFinishing());
		assertNull(MyTab.record("addresses", "address", "西湖路1号"));
		assertEquals("西湖路2号", MyTab.record("addresses", "contact", "李华").optString("address"));
		MyReceiveAddressActivity again = MyTab.next(edit, MyReceiveAddressActivity.class);
		assertTrue(Run.texts(MyTab.row((ListView) again.findViewById(R.id.my_receive_address_lv), 0)).contains("西湖路2号"));
	}
}
