package com.belnetro.shangpinhealth.user.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.belnetro.shangpinhealth.user.Run;
import com.belnetro.shangpinhealth.user.utils.JsonParseUtil;
import com.loopj.android.http.RequestParams;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.ApiStandIn;

@RunWith(RobolectricTestRunner.class)
public class HttpResponseHandlerTest {
	private Activity activity;
	private final StringBuilder got = new StringBuilder();

	@Before
	public void start() throws Exception {
		Run.standIn("stubs/standin/data.json");
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void stop() {
		ApiStandIn.stop();
	}

	/** Posts with the loading dialog, checks it was shown for the request and is closed after. */
	private void post(String url) throws Exception {
		got.setLength(0);
		int shown = ShadowDialog.getShownDialogs().size();
		HttpManager manager = HttpManagerFactory.getInstance().getHttpManager(activity);
		manager.post(url, new RequestParams(), new HttpResponseHandler(activity, true, manager) {
			// like 13 callers, neither override calls super
			@Override
			public void onSuccess(String body) {
				got.append("success ").append(JsonParseUtil.isValidate(body)).append(' ')
						.append(JsonParseUtil.getMessage(body));
			}

			@Override
			public void onFailure(int statusCode, String code, String msg, String body) {
				got.append("failure ").append(statusCode).append(' ').append(code).append(' ')
						.append(body != null);
			}
		});
		Run.until(() -> got.length() > 0);
		assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void eachReplyReachesItsCallbackAndTheDialogCloses() throws Exception {
		post("http://203.0.113.10/shangpin/user/rescue/getCurrentRescueSubject.do");
		assertEquals("success true 操作成功", got.toString());

		// an error code in the envelope is a reply too: the caller reads its code and message
		post(ApiConstants.myHomeUrl);
		assertTrue(got.toString(), got.toString().startsWith("success false "));

		post("http://203.0.113.10/app/regist/images/none.png");
		assertEquals("failure 404 404 true", got.toString());

		ApiStandIn.stop();	// the test run points the proxy at a closed port
		post(ApiConstants.myHomeUrl);
		assertEquals("failure 0 0 true", got.toString());
	}
}
