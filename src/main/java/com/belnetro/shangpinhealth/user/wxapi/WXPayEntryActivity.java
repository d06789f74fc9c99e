package com.belnetro.shangpinhealth.user.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.belnetro.shangpinhealth.user.global.Global;

import standin.pay.WeChatPayStandIn;

/**
 * Opened by WeChat with the result of a pay request. It broadcasts wxpay_success (paid),
 * wxpay_cancel (user cancelled) or wxpay_error (any other code) to the paying screen, then closes.
 */
public class WXPayEntryActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handleResult(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		handleResult(intent);
	}

	private void handleResult(Intent intent) {
		int errCode = WeChatPayStandIn.getErrCode(intent);
		String action;
		if (errCode == WeChatPayStandIn.ERR_OK) {
			action = Global.WXPAY_SUCCESS;
		} else if (errCode == WeChatPayStandIn.ERR_USER_CANCEL) {
			action = Global.WXPAY_CANCEL;
		} else {
			action = Global.WXPAY_ERROR;
		}
		sendBroadcast(new Intent(action));
		finish();
	}
}
