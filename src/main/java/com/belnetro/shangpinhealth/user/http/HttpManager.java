package com.belnetro.shangpinhealth.user.http;

import android.content.Context;

import com.belnetro.shangpinhealth.user.ShangPinApplication;
import com.belnetro.shangpinhealth.user.utils.MLog;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;

/**
 * Runs the app's requests over one AsyncHttpClient. The reply comes back to the
 * HttpResponseHandler on the main thread.
 */
public class HttpManager {
	private static final String TAG = "HttpManager";

	private AsyncHttpClient client;

	HttpManager(Context context) {
		client = new AsyncHttpClient();
		// Cookies are kept in the application's preferences, so the session survives a restart.
		Context appContext = ShangPinApplication.getInstance();
		if (appContext == null && context != null) {
			appContext = context.getApplicationContext();
		}
		if (appContext != null) {
			client.setCookieStore(new PersistentCookieStore(appContext));
		}
	}

	public void post(String url, RequestParams params, HttpResponseHandler handler) {
		MLog.i(TAG, "post " + url + " " + params);
		client.post(url, params, handler);
	}

	public void get(String url, RequestParams params, HttpResponseHandler handler) {
		MLog.i(TAG, "get " + url + " " + params);
		client.get(url, params, handler);
	}
}
