package com.belnetro.shangpinhealth.user.http;

import android.app.Activity;
import android.content.Context;

import com.belnetro.shangpinhealth.user.utils.MLog;
import com.belnetro.shangpinhealth.user.widgets.ProgressManager;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

/**
 * Reply handler for HttpManager. Callers override onSuccess(String) for any 2xx reply and
 * onFailure(int, String, String, String) for HTTP errors and failed connections. With showDialog
 * the loading dialog is up while the request runs; it is closed here before either callback runs,
 * so an override that skips super still gets it closed.
 */
public class HttpResponseHandler extends TextHttpResponseHandler {
	private static final String TAG = "HttpResponseHandler";

	private Context context;
	private boolean showDialog;
	private HttpManager httpManager;
	private boolean dialogShown;

	public HttpResponseHandler(Context context, boolean showDialog, HttpManager httpManager) {
		this.context = context;
		this.showDialog = showDialog;
		this.httpManager = httpManager;
	}

	@Override
	public void onStart() {
		if (showDialog && context instanceof Activity) {
			ProgressManager.getInstance().showProgress(context, "", null, true);
			dialogShown = true;
		}
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, String responseString) {
		closeDialog();
		onSuccess(responseString == null ? "" : responseString);
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
		closeDialog();
		String msg;
		if (statusCode == 0) {
			msg = "网络连接失败，请检查网络";
		} else {
			msg = "服务器异常，请稍后重试";
		}
		onFailure(statusCode, String.valueOf(statusCode), msg,
				responseString == null ? "" : responseString);
	}

	@Override
	public void onCancel() {
		closeDialog();
	}

	private void closeDialog() {
		if (dialogShown) {
			dialogShown = false;
			ProgressManager.getInstance().cancelProgress();
		}
	}

	public void onSuccess(String body) {
		MLog.i(TAG, "onSuccess " + body);
	}

	public void onFailure(int statusCode, String code, String msg, String body) {
		MLog.i(TAG, "onFailure " + statusCode + " " + code + " " + msg + " " + body);
	}
}
