package com.belnetro.shangpinhealth.user.http;

import android.content.Context;

import com.belnetro.shangpinhealth.user.ShangPinApplication;
import com.belnetro.shangpinhealth.user.utils.MLog;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import cz.msebera.android.httpclient.client.methods.HttpUriRequest;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.protocol.BasicHttpContext;
import cz.msebera.android.httpclient.protocol.HttpContext;

/**
 * Runs the app's requests over one AsyncHttpClient. The reply comes back to the
 * HttpResponseHandler on the main thread.
 */
public class HttpManager {
	private static final String TAG = "HttpManager";

	private AsyncHttpClient client;

	HttpManager(Context context) {
		client = new AsyncHttpClient() {
			// Each request in a context of its own over the client's (which keeps the cookie store):
			// in the one shared context a request could read another's connection, already released
			// ("Connection has been shut down") when several are under way.
			@Override
			protected RequestHandle sendRequest(DefaultHttpClient client, HttpContext httpContext, HttpUriRequest uriRequest,
					String contentType, ResponseHandlerInterface responseHandler, Context context) {
				return super.sendRequest(client, new BasicHttpContext(httpContext), uriRequest, contentType, responseHandler, context);
			}
		};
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
