/*
 * Tests the bank card flows reached from the account screen. The first test binds a first card: it
 * checks the form's validation messages, picks a bank through a screen started for a result, and
 * confirms the stored card, the user's bank status and the card count kept in preferences. The
 * second test makes each of two cards the default in turn and then unbinds the default one. The
 * third picks a province and then a city for the card's bank and checks what is saved in
 * preferences. cards() and save() are helpers shared by the first two tests.
 */
package com.belnetro.shangpinhealth.user.activity.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.Run;
import com.belnetro.shangpinhealth.user.activity.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.ApiStandIn;

@RunWith(RobolectricTestRunner.class)
public class MyBankCardActivityTest {
	@After
	public void stop() {
		ApiStandIn.stop();
	}

	/**
	 * The card list is reached only through the account screen; each call opens a fresh copy of
	 * both screens.
	 */
	private static MyBankCardActivity cards(MainActivity main) throws Exception {
		MyCountActivity count = MyTab.open(main, R.id.mypage_my_count_rl, MyCountActivity.class);
		count.findViewById(R.id.my_count_bank_card_tv).performClick();
		return MyTab.next(count, MyBankCardActivity.class);
	}

	/**
	 * Filling these two fields and saving is what each validation step below repeats with
	 * different input.
	 */
	private static void save(CertificationBankActivity bind, String card, String phone) {
		((EditText) bind.findViewById(R.id.doctor_certification_bank_card_number_et)).setText(card);
		((EditText) bind.findViewById(R.id.doctor_certification_phone_et)).setText(phone);
		bind.findViewById(R.id.doctor_certification_bank_save_btn).performClick();
	}

	@Test
	public void bindTheFirstCard() throws Exception {
		MainActivity main = MyTab.start("13900000092", "pass9292");
		MyBankCardActivity none = cards(main);
		Run.until(() -> none.findViewById(R.id.no_binding_card).getVisibility() == View.VISIBLE);
		// The first child of the title's right layout is the add button.
		none.getRightLayout().getChildAt(0).performClick();
		CertificationBankActivity bind = MyTab.next(none, CertificationBankActivity.class);
		// The owner name is filled in ahead of time from the user's own data, so the test does not
		// type it.
		assertEquals("李华", ((EditText) bind.findViewById(R.id.doctor_certification_bank_owner_name_et)).getText().toString());
		save(bind, "6217001234567890", "13900000092");
		// No bank has been chosen yet, so even valid number and phone give the incomplete-form
		// message.
		assertEquals("资料填写不完整", MyTab.toast());

		bind.findViewById(R.id.select_bank).performClick();
		IntentForResult select = shadowOf(bind).getNextStartedActivityForResult();
		MyAccountSelectBankActivity banks = Robolectric.buildActivity(MyAccountSelectBankActivity.class, select.intent).setup().get();
		// Row 1 is the second bank in the list.
		View ccb = MyTab.row((ListView) banks.findViewById(R.id.select_bank_lv), 1);
		assertTrue(Run.texts(ccb).contains("中国建设银行"));
		ccb.performClick();
		assertTrue(banks.isFinishing());
		// The bank chooser's result has to be passed back by hand before the form shows the chosen
		// bank.
		shadowOf(bind).receiveResult(select.intent, shadowOf(banks).getResultCode(), null);
		assertEquals("中国建设银行", ((TextView) bind.findViewById(R.id.bank_type)).getText().toString());

		// Checks are in order: an 11-digit number fails the card format, then a phone number not
		// starting with a valid prefix fails the phone check, and nothing is stored before all
		// pass.
		save(bind, "62170012345", "13900000092");
		assertEquals("银行卡格式输入不正确！", MyTab.toast());
		save(bind, "6217001234567890", "12900000092");
		assertEquals("手机号码格式不合法，请重新输入", MyTab.toast());
		assertNull(MyTab.record("bankCards", "baseId", 1092));
		save(bind, "6217001234567890", "13900000092");
		// A valid save writes the card, sets hasBankAuthStatus to 1 and stores the count 1 in the
		// user preferences.
		Run.until(() -> bind.isFinishing());
		assertEquals("中国建设银行", MyTab.record("bankCards", "baseId", 1092).getString("bankName"));
		assertEquals("1", MyTab.record("users", "baseId", 1092).getString("hasBankAuthStatus"));
		assertEquals("1", bind.getSharedPreferences("user", 0).getString("bankCardCount", ""));
		// The empty list screen is closed and the bind screen opens a new list, which shows the
		// card masked except for its last four digits.
		assertTrue(none.isFinishing());
		MyBankCardActivity one = MyTab.next(bind, MyBankCardActivity.class);
		assertTrue(Run.texts(MyTab.row((ListView) one.findViewById(R.id.my_bank_card_listview), 0))
				.contains("*** **** **** **** 7890"));
	}

	@Test
	public void aSecondCardBecomesTheDefaultAndUnbindingRemovesIt() throws Exception {
		MainActivity main = MyTab.start("13900000091", "pass9191");
		SharedPreferences defaultBank = main.getSharedPreferences("defaultBank", 0);
		// Setting a default closes the list, so the list is reopened for each of the two rows;
		// after the loop the second card, 402, is the default.
		for (int row = 0; row < 2; row++) {
			MyBankCardActivity list = cards(main);
			MyTab.row((ListView) list.findViewById(R.id.my_bank_card_listview), row).findViewById(R.id.defult_ll).performClick();
			Run.until(() -> list.isFinishing());
		}
		assertEquals("402", defaultBank.getString("bankAccountId", ""));
		assertEquals("中国建设银行", defaultBank.getString("name", ""));
		assertEquals(1, MyTab.record("bankCards", "bankAccountId", 402).getInt("isDefault"));
		// Only one card is default at a time: making 402 the default clears the flag on 401.
		assertEquals(0, MyTab.record("bankCards", "bankAccountId", 401).getInt("isDefault"));

		MyBankCardActivity list = cards(main);
		ListView lv = (ListView) list.findViewById(R.id.my_bank_card_listview);
		// Row 1 is card 402, the current default; unbinding asks for confirmation first.
		MyTab.row(lv, 1).findViewById(R.id.cancel_default).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Run.until(() -> MyTab.record("bankCards", "bankAccountId", 402) == null);
		Run.until(() -> lv.getAdapter().getCount() == 1);
		// Removing the default card clears the stored default id, and the card count goes from 2
		// to 1.
		assertEquals("", defaultBank.getString("bankAccountId", ""));
		assertEquals("1", main.getSharedPreferences("user", 0).getString("bankCardCount", ""));
	}

	@Test
	public void provinceThenCityOfTheCardsBank() throws Exception {
		Run.standIn("standin/account.json");
		// This screen is built straight from the account fixture, with no login.
		MyBankSelectCityActivity city = Robolectric.buildActivity(MyBankSelectCityActivity.class).setup().get();
		ListView lv = (ListView) city.findViewById(R.id.lv);
		// Tapping a province replaces the list with that province's cities; the wait checks that
		// two cities have loaded before row 0 is tapped.
		MyTab.row(lv, 0).performClick();
		Run.until(() -> lv.getAdapter().getCount() == 2 && ((TextView) MyTab.row(lv, 1).findViewById(R.id.city)).getText().toString().equals("绵阳市"));
		MyTab.row(lv, 0).performClick();
		assertTrue(city.isFinishing());
		// Choosing a city finishes the screen with result code 200 and writes province, city and
		// area id into the addBankCard preferences.
		assertEquals(200, shadowOf(city).getResultCode());
		SharedPreferences card = city.getSharedPreferences("addBankCard", 0);
		assertEquals("四川省", card.getString("province", ""));
		assertEquals("成都市", card.getString("urban", ""));
		assertEquals("101", card.getString("areaId", ""));
	}
}
