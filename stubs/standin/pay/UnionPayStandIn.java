// Stand-in for the UnionPay (bank card) payment plugin (a billing service that cannot be had here).
// It answers "cancel" (not paid) unless a test has called setPaid(true); then it answers "success"
// for a non-empty transaction number, told to the merchant's server (PayNotice), and "fail" for a
// missing one.
package standin.pay;

import android.app.Activity;
import android.text.TextUtils;

public class UnionPayStandIn {

	public static final String RESULT_SUCCESS = "success";
	public static final String RESULT_FAIL = "fail";
	public static final String RESULT_CANCEL = "cancel";

	private static boolean paid = false;
	private static String lastTn;

	/** Test hook: true makes every following payment answer paid. */
	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	public static String getLastTn() {
		return lastTn;
	}

	/**
	 * Pays the transaction number tn ("00" mode is the live service) and returns
	 * RESULT_SUCCESS, RESULT_FAIL or RESULT_CANCEL.
	 */
	public static String startPay(Activity activity, String tn, String mode) {
		lastTn = tn;
		if (!paid) {
			return RESULT_CANCEL;
		}
		if (TextUtils.isEmpty(tn)) {
			return RESULT_FAIL;
		}
		PayNotice.send("unionpay", tn);
		return RESULT_SUCCESS;
	}
}
