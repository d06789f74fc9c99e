/*
 * Each start command begins one asynchronous download over the service's own client. Its callbacks
 * then either open the installer or show a failure toast, and both paths stop the service by that
 * start's id.
 */
package com.belnetro.shangpinhealth.user.utils;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;

import java.io.File;

import cz.msebera.android.httpclient.Header;

/**
 * Downloads the new version's apk from the "path" extra and opens the installer with it. The
 * service stops itself when the download ends either way.
 */
public class ExDownloadService extends Service {
	private static final String TAG = "ExDownloadService";

	private AsyncHttpClient client = new AsyncHttpClient();

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		String path = intent.getStringExtra("path");
		ToastUtil.showShortToast(this, "正在下载新版本");
		// Every start writes to the same update.apk in the app's external files directory, so each
		// new download targets the same file.
		File apk = new File(getExternalFilesDir(null), "update.apk");
		client.get(path, new FileAsyncHttpResponseHandler(apk) {
			@Override
			public void onSuccess(int statusCode, Header[] headers, File file) {
				MLog.i(TAG, "downloaded " + file);
				Intent install = new Intent(Intent.ACTION_VIEW);
				install.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
				install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(install);
				// stopSelf with this start's id stops the service only when no later start has
				// come in, so an overlapping download keeps it running.
				stopSelf(startId);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
				MLog.i(TAG, "download failed " + statusCode);
				ToastUtil.showShortToast(ExDownloadService.this, "下载失败");
				stopSelf(startId);
			}
		});
		// If the process is killed, the service is not recreated and the download is not retried.
		return START_NOT_STICKY;
	}
}
