package com.belnetro.shangpinhealth.user.bankcardpay;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.belnetro.shangpinhealth.user.global.Global;

import standin.pay.UnionPayStandIn;

/**
 * UnionPay (bank card) payment of the transaction number in the extra "serialTn". It broadcasts
 * pay_yl_success when paid, pay_yl_error when failed or cancelled, and closes.
 */
public class BankCardPayActivity extends BankBaseActivity {

	@Override
	public void doStartUnionPayPlugin(Activity activity, String tn, String mode) {
		String result = UnionPayStandIn.startPay(activity, tn, mode);
		if (UnionPayStandIn.RESULT_SUCCESS.equalsIgnoreCase(result)) {
			sendBroadcast(new Intent(Global.PAY_YL_SUCCESS));
		} else {
			sendBroadcast(new Intent(Global.PAY_YL_ERROR));
		}
		finish();
	}

	@Override
	public void updateTextView(TextView tv) {
		tv.setText("正在启动银联支付...");
	}
}
