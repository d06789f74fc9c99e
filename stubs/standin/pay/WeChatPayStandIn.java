// Stand-in for the WeChat pay SDK (a billing service that cannot be had here).
// Like WeChat, it answers a pay request by opening the app's <package>.wxapi.WXPayEntryActivity
// with the result code: 0 paid, -2 user cancelled. It answers cancelled (not paid) unless a test
// has called setPaid(true); a paid order is told to the merchant's server first (PayNotice).
package standin.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class WeChatPayStandIn {

	public static final int ERR_OK = 0;
	public static final int ERR_USER_CANCEL = -2;

	private static final String EXTRA_ERR_CODE = "standin_wxpay_err_code";

	private static boolean paid = false;
	private static String registeredAppId;
	private static String lastOrderNumber;

	/** Test hook: true makes every following payment answer paid. */
	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	public static String getLastOrderNumber() {
		return lastOrderNumber;
	}

	public static void registerApp(Context context, String appId) {
		registeredAppId = appId;
	}

	/**
	 * Sends a pay request for an order (total fee in fen); the result arrives at the app's
	 * wxapi.WXPayEntryActivity.
	 */
	public static void pay(Context context, String appId, String orderNumber, String totalFee) {
		lastOrderNumber = orderNumber;
		if (paid) {
			PayNotice.send("wxpay", orderNumber);
		}
		Intent intent = new Intent();
		intent.setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXPayEntryActivity");
		intent.putExtra(EXTRA_ERR_CODE, paid ? ERR_OK : ERR_USER_CANCEL);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/** The result code carried by the intent that opened WXPayEntryActivity. */
	public static int getErrCode(Intent intent) {
		return intent.getIntExtra(EXTRA_ERR_CODE, ERR_USER_CANCEL);
	}
}
