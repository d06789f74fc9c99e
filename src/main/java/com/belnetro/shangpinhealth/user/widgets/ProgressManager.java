package com.belnetro.shangpinhealth.user.widgets;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * The one loading dialog of the app. showProgress replaces any dialog still showing;
 * cancelProgress and setProgress do nothing when none is showing. Call on the main thread.
 */
public class ProgressManager {

	private static ProgressManager instance;

	private ProgressDialog progressDialog;

	private ProgressManager() {
	}

	public static synchronized ProgressManager getInstance() {
		if (instance == null) {
			instance = new ProgressManager();
		}
		return instance;
	}

	/**
	 * @param listener told when the user cancels the dialog (back key); may be null
	 * @param cancelable whether the back key may close the dialog
	 */
	public void showProgress(Context context, String msg, DialogInterface.OnCancelListener listener, boolean cancelable) {
		cancelProgress();
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage(msg);
		progressDialog.setCancelable(cancelable);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setOnCancelListener(listener);
		progressDialog.show();
	}

	/**
	 * Replaces the text of the showing dialog, e.g. "加载中...45%".
	 */
	public void setProgress(String msg) {
		if (progressDialog != null) {
			progressDialog.setMessage(msg);
		}
	}

	public void cancelProgress() {
		if (progressDialog != null) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			progressDialog = null;
		}
	}
}
