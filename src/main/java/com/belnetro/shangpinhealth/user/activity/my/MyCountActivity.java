/*
 * Menu of four account entries. onCreate labels the rows and sends their clicks to onClick, which
 * opens the balance, bank-card, bill or trading-password screen.
 */
package com.belnetro.shangpinhealth.user.activity.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.activity.BaseActivity;
import com.belnetro.shangpinhealth.user.activity.setting.PasswordSettingActivity;

/**
 * 我的账户：entries for balance, bank cards, bills and the trading password.
 */
public class MyCountActivity extends BaseActivity implements View.OnClickListener {

	public static void launch(Context context) {
		Intent intent = new Intent(context, MyCountActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_count);
		TextView balance = (TextView) findViewById(R.id.my_count_balance_tv);
		TextView bankCard = (TextView) findViewById(R.id.my_count_bank_card_tv);
		TextView bill = (TextView) findViewById(R.id.my_count_bill_tv);
		TextView tradePassword = (TextView) findViewById(R.id.my_count_trade_password_tv);
		balance.setText("余额");
		bankCard.setText("银行卡");
		bill.setText("账单");
		tradePassword.setText("交易密码");
		balance.setOnClickListener(this);
		bankCard.setOnClickListener(this);
		bill.setOnClickListener(this);
		tradePassword.setOnClickListener(this);
	}

	@Override
	public void canSetTitle() {
		super.canSetTitle();
		setTitleText("我的账户");
	}

	@Override
	public void onClick(View v) {
		// Balance and bank card open through their own launch helpers, and the bill screen gets a
		// bare Intent. The password screen is told by its type extra to handle the trading
		// password.
		switch (v.getId()) {
		case R.id.my_count_balance_tv:
			MyBalanceActivity.launch(this);
			break;
		case R.id.my_count_bank_card_tv:
			MyBankCardActivity.launch(this);
			break;
		case R.id.my_count_bill_tv:
			startActivity(new Intent(this, MyBillActivity.class));
			break;
		case R.id.my_count_trade_password_tv:
			Intent intent = new Intent(this, PasswordSettingActivity.class);
			intent.putExtra("type", PasswordSettingActivity.TYPE_TRANSACTION_PASSWORD);
			startActivity(intent);
			break;
		}
	}
}
