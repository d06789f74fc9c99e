// Part of the billing stand-ins: the payment notice a billing service sends the merchant's server
// when it has been paid, a POST of the order (or transaction) number to the server's notify address,
// which the API stand-in answers (PayRoutes, notify.do).
package standin.pay;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

final class PayNotice {
	static final String NOTIFY_URL = "http://203.0.113.10/shangpin/common/pay/notify.do";

	private PayNotice() {
	}

	static void send(String service, String number) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(NOTIFY_URL).openConnection();
			c.setRequestMethod("POST");
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			try (OutputStream out = c.getOutputStream()) {
				out.write(("payService=" + service + "&orderNo=" + URLEncoder.encode(String.valueOf(number), "UTF-8"))
						.getBytes(StandardCharsets.UTF_8));
			}
			c.getResponseCode();
			c.disconnect();
		} catch (IOException e) {
			// the server can't be reached now; it is not told of this payment
		}
	}
}
