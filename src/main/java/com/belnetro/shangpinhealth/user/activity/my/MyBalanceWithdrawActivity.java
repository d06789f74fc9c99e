/*
 * Withdraws money to a bank card after checking the amount locally and asking for the trading
 * password. onCreate shows the balance passed in, the stored withdrawable amount as a hint, and
 * the default card from the "defaultBank" prefs. The withdraw button runs a chain of checks, then
 * opens a password dialog whose OK button calls withdraw. withdraw posts the order and keeps the
 * button disabled until a reply. On success it opens the notice screen, broadcasts "update_my" and
 * finishes with RESULT_OK. Choosing a card goes through MyBankCardActivity, and the label is
 * refreshed on RESULT_OK.
 */
package com.belnetro.shangpinhealth.user.activity.my;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.activity.BaseActivity;
import com.belnetro.shangpinhealth.user.activity.TXActivity;
import com.belnetro.shangpinhealth.user.activity.setting.PasswordSettingActivity;
import com.belnetro.shangpinhealth.user.activity.sign.LoginUserInfo;
import com.belnetro.shangpinhealth.user.http.HttpManager;
import com.belnetro.shangpinhealth.user.http.HttpManagerFactory;
import com.belnetro.shangpinhealth.user.http.HttpResponseHandler;
import com.belnetro.shangpinhealth.user.utils.JsonParseUtil;
import com.belnetro.shangpinhealth.user.utils.ToastUtil;
import com.belnetro.shangpinhealth.user.utils.Tools;
import com.loopj.android.http.RequestParams;

import java.util.Date;

/**
 * 提现：withdraws to the default bank card (prefs "defaultBank", chosen on MyBankCardActivity) after
 * the trading password, then shows TXActivity and returns RESULT_OK to MyBalanceActivity.
 */
public class MyBalanceWithdrawActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Request code used by launch. The caller can match it in onActivityResult to learn that a
	 * withdrawal went through.
	 */
	public static final int TXSUCCES = 220;// 提现成功请求码
	/**
	 * Request code for the bank-card picker, matched in onActivityResult.
	 */
	private static final int BANK_REQUEST = 1;

	private TextView balanceTV;
	private EditText moneyEt;
	private TextView bankTV;
	private Button withdrawBtn;
	/**
	 * The "user" prefs, holding the token, the base id and the withdrawal limits that are read at
	 * click time.
	 */
	private SharedPreferences sp;

	public static void launch(Activity activity, String balance) {
		Intent intent = new Intent(activity, MyBalanceWithdrawActivity.class);
		intent.putExtra("balance", balance);
		activity.startActivityForResult(intent, TXSUCCES);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mypage_my_balance_withdraw);
		sp = getSharedPreferences("user", MODE_PRIVATE);
		balanceTV = (TextView) findViewById(R.id.withdraw_balance);
		moneyEt = (EditText) findViewById(R.id.withdraw_money);
		bankTV = (TextView) findViewById(R.id.withdraw_bank);
		withdrawBtn = (Button) findViewById(R.id.withdraw_btn);
		balanceTV.setText("余额：" + getIntent().getStringExtra("balance"));
		// When no withdrawable amount is stored, the hint shows only its label.
		moneyEt.setHint("可提现金额" + sp.getString("realCanDrawMoney", ""));
		withdrawBtn.setText("提现");
		showDefaultBank();
		bankTV.setOnClickListener(this);
		withdrawBtn.setOnClickListener(this);
	}

	@Override
	public void canSetTitle() {
		super.canSetTitle();
		setTitleText("提现");
	}

	private void showDefaultBank() {
		// The name is read from prefs on every call, so a card chosen in the picker appears as
		// soon as this runs again.
		String name = getSharedPreferences("defaultBank", MODE_PRIVATE).getString("name", "");
		if (Tools.isEmpty(name)) {
			bankTV.setText("请选择银行卡");
		} else {
			bankTV.setText(name);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.withdraw_bank:
			startActivityForResult(new Intent(this, MyBankCardActivity.class), BANK_REQUEST);
			break;
		case R.id.withdraw_btn:
			// The card id is read at click time from the same prefs as the label.
			String bankAccountId = getSharedPreferences("defaultBank", MODE_PRIVATE).getString("bankAccountId", "");
			// 限额：MyBalanceActivity 保存的可提现金额和单笔最少、最多金额
			double money = amount(moneyEt.getText().toString().trim());
			// Missing or unparsable limits become 0 through amount(). An unset minimum then lets
			// any positive amount pass, and an unset maximum is skipped by the max > 0 test.
			double min = amount(sp.getString("drawCashLimitMin", ""));
			double max = amount(sp.getString("drawCashLimitMax", ""));
			// Checks stop at the first failure: a positive amount, not above the withdrawable
			// amount, not below the minimum, not above a positive maximum, a card chosen, a
			// trading password set. Example with withdrawable 500, min 100 and max 0: 50 fails the
			// minimum, 600 fails the withdrawable check, and 200 goes on to the card check. An
			// unset withdrawable amount reads as 0, so every positive amount is refused.
			if (Tools.isEmpty(moneyEt.getText().toString().trim()) || money <= 0) {
				ToastUtil.showShortToast(this, "请输入提现金额");
			} else if (money > amount(sp.getString("realCanDrawMoney", ""))) {
				ToastUtil.showShortToast(this, "提现金额不能大于可提现金额");
			} else if (money < min) {
				ToastUtil.showShortToast(this, "单笔提现不能少于" + Tools.formatMoney(String.valueOf(min)) + "元");
			} else if (max > 0 && money > max) {
				ToastUtil.showShortToast(this, "单笔提现不能多于" + Tools.formatMoney(String.valueOf(max)) + "元");
			} else if (Tools.isEmpty(bankAccountId)) {
				ToastUtil.showShortToast(this, "请选择银行卡");
			} else if (LoginUserInfo.getInstance(this).getHasTradingPasswordState() == 0) {
				Intent intent = new Intent(this, PasswordSettingActivity.class);
				intent.putExtra("type", 1);
				startActivity(intent);
				ToastUtil.showLongToast(this, "请先设置交易密码");
			} else {
				showPasswordDialog(bankAccountId);
			}
			break;
		}
	}

	/**
	 * Empty or non-numeric text yields 0 instead of throwing: "12.5" gives 12.5, and "abc" gives
	 * 0.
	 */
	private static double amount(String text) {
		try {
			return Double.parseDouble(text);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private void showPasswordDialog(final String bankAccountId) {
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_fill_in_word, null);
		Button okBtn = (Button) view.findViewById(R.id.okBtn);
		final EditText edt = (EditText) view.findViewById(R.id.edt);
		final Dialog dialog = new Dialog(this, R.style.AppTheme_Dialog);
		dialog.setContentView(view);
		// Touching outside dismisses the dialog, which drops the withdrawal without sending any
		// request.
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				withdraw(bankAccountId, edt.getText().toString().trim());
				dialog.dismiss();
			}
		});
	}

	private void withdraw(String bankAccountId, String password) {
		// The field is read again instead of using the checked double, so the server gets the text
		// as typed, such as "200.00". It is final so the success message can quote it.
		final String money = moneyEt.getText().toString().trim();
		HttpManager manager = HttpManagerFactory.getInstance().getHttpManager();
		RequestParams params = new RequestParams();
		params.put("tokenId", sp.getString("tokenId", ""));
		params.put("baseId", sp.getString("baseId", ""));
		params.put("money", money);
		params.put("bankAccountId", bankAccountId);
		params.put("tradePassword", password);
		// The button stays disabled until a reply, so a second tap cannot post a duplicate order.
		// Both success and failure enable it again.
		withdrawBtn.setEnabled(false);
		HttpResponseHandler handler = new HttpResponseHandler(this, true, manager) {
			@Override
			public void onSuccess(String json) {
				super.onSuccess(json);
				withdrawBtn.setEnabled(true);
				if (JsonParseUtil.isValidate(json)) {
					Intent intent = new Intent(MyBalanceWithdrawActivity.this, TXActivity.class);
					intent.putExtra("tiltle", "提现提醒");
					intent.putExtra("type", TXActivity.TX);
					intent.putExtra("message", "您已成功申请提现" + money + "元");
					intent.putExtra("time", Tools.getFormat().format(new Date(System.currentTimeMillis())));
					startActivity(intent);
					// "update_my" makes MainActivity's receiver refresh the header of its last
					// tab.
					sendBroadcast(new Intent("update_my"));
					// Once this screen finishes, RESULT_OK reaches a caller that started it
					// through launch.
					setResult(RESULT_OK);
					finish();
				} else {
					ToastUtil.showLongToast(MyBalanceWithdrawActivity.this, JsonParseUtil.getMessage(json));
				}
			}

			@Override
			public void onFailure(int statusCode, String code, String msg, String json) {
				super.onFailure(statusCode, code, msg, json);
				withdrawBtn.setEnabled(true);
			}
		};
		manager.post("http://203.0.113.10/app/common/my/balance/createWithdrawOrder.do", params, handler);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a confirmed pick refreshes the label; cancelling the picker keeps the current one.
		if (requestCode == BANK_REQUEST && resultCode == RESULT_OK) {
			showDefaultBank();
		}
	}
}
