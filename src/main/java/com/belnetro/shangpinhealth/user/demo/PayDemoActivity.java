package com.belnetro.shangpinhealth.user.demo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.belnetro.shangpinhealth.user.global.Global;

import standin.pay.AlipayStandIn;

/**
 * Alipay payment of one order. Started with the extras name (subject), describe (body), price
 * (yuan, as text), orderNumber and, for a balance deposit, payStatus "2", which goes with the
 * order as its passback value. It pays at once, broadcasts pay_success when paid or pay_error
 * otherwise, and closes.
 */
public class PayDemoActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		String name = intent.getStringExtra("name");
		String describe = intent.getStringExtra("describe");
		String price = intent.getStringExtra("price");
		String orderNumber = intent.getStringExtra("orderNumber");
		String payStatus = intent.getStringExtra("payStatus");

		String status = AlipayStandIn.pay(orderNumber, name, describe, price, payStatus);
		if (AlipayStandIn.STATUS_PAID.equals(status)) {
			sendBroadcast(new Intent(Global.PAY_SUCCESS));
		} else {
			sendBroadcast(new Intent(Global.PAY_ERROR));
		}
		finish();
	}
}
