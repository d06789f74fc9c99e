// Stand-in for the Alipay payment SDK (a billing service that cannot be had here).
// It answers every payment as not paid (user cancelled, status "6001") unless a test has called
// setPaid(true), after which it answers paid (status "9000") and sends the merchant's server its
// payment notice (PayNotice). It keeps the last order it was given.
package standin.pay;

public class AlipayStandIn {

	public static final String STATUS_PAID = "9000";
	public static final String STATUS_CANCELLED = "6001";

	private static boolean paid = false;
	private static String lastOrderNumber;

	/** Test hook: true makes every following payment answer paid. */
	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	public static String getLastOrderNumber() {
		return lastOrderNumber;
	}

	/**
	 * Pays an order and returns the result status: STATUS_PAID or STATUS_CANCELLED.
	 * passback is handed back to the merchant's server with the payment notice.
	 */
	public static String pay(String orderNumber, String subject, String body, String price, String passback) {
		lastOrderNumber = orderNumber;
		if (paid) {
			PayNotice.send("alipay", orderNumber);
		}
		return paid ? STATUS_PAID : STATUS_CANCELLED;
	}
}
