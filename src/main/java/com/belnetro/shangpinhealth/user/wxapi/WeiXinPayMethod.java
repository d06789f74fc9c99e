package com.belnetro.shangpinhealth.user.wxapi;

import android.content.Context;

import standin.pay.WeChatPayStandIn;

/**
 * WeChat pay entry points. regist_WeiXinPay registers the app with WeChat (done in onCreate of
 * the paying screens); pay sends the pay request. The result comes back to WXPayEntryActivity,
 * which broadcasts wxpay_success, wxpay_cancel or wxpay_error.
 */
public class WeiXinPayMethod {

	static final String APP_ID = "YOUR_WX_APP_ID";

	public static void regist_WeiXinPay(Context context) {
		WeChatPayStandIn.registerApp(context, APP_ID);
	}

	/**
	 * @param orderNo the app's order number
	 * @param totalFee the amount in fen (yuan x 100)
	 */
	public static void pay(Context context, String orderNo, String totalFee) {
		WeChatPayStandIn.pay(context, APP_ID, orderNo, totalFee);
	}
}
