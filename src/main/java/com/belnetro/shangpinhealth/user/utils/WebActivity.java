/*
 * Shows the page named by the "url" intent extra, with JavaScript on and a fixed title. Every
 * navigation, including the first load, goes through loadurl, which keeps links inside this
 * WebView and opens a progress dialog. Progress updates change the dialog text. Reaching 100 sends
 * a message whose handler closes the dialog one second later. Page script can leave this screen
 * through the "client" object.
 */
package com.belnetro.shangpinhealth.user.utils;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.activity.BaseActivity;
import com.belnetro.shangpinhealth.user.activity.my.MyBalanceDepositActivity;
import com.belnetro.shangpinhealth.user.widgets.ProgressManager;

public class WebActivity extends BaseActivity {

	private WebView wv;
	private final static int SUCCESS = 500;
	private final static int PROGRESS = 200;

	@Override
	@SuppressLint("JavascriptInterface")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ex_web_activty);
		final String url = getIntent().getStringExtra("url");
		wv = (WebView) findViewById(R.id.webview_id);
		WebSettings settings = wv.getSettings();
		settings.setPluginState(WebSettings.PluginState.ON);
		// 设置Web视图
		settings.setJavaScriptEnabled(true);
		settings.setAllowFileAccess(true);
		settings.setDefaultTextEncodingName("UTF-8");
		wv.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				// Returning true tells WebView the app has taken the link. loadurl then loads it
				// in this same view, with a fresh progress dialog.
				loadurl(view, url);// 载入网页
				return true;
			}
		});
		wv.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {

				// Progress runs from 0 to 100. At 45 the dialog reads "加载中...45%". At 100 the
				// closing goes through the handler, so the dialog stays up for a further 1000 ms.
				if (progress == 100) {
					Message message = new Message();
					message.what = SUCCESS;
					handler.sendMessage(message);

				} else {
					String msgstr = "加载中..." + progress + "%";
					ProgressManager.getInstance().setProgress(msgstr);
				}
			}
		});
		// Only the @JavascriptInterface methods below are callable as client.activation(),
		// client.back() and client.loadingError(msg). WebView runs these calls on its own thread,
		// not the UI thread.
		wv.addJavascriptInterface(this, "client");
		wv.requestFocus();
		loadurl(wv, url);// 载入网页
	}

	@Override
	public void canSetTitle() {
		setTitleText("医疗金");
		setLeftClickBack();
	}

	@JavascriptInterface
	public void activation() {
		Intent intent = new Intent(WebActivity.this,
				MyBalanceDepositActivity.class);
		// Opens the deposit screen with the boolean extra "YLJ" set, then finishes, so pressing
		// back there does not return to this page.
		intent.putExtra("YLJ", true);
		startActivity(intent);
		finish();
	}

	@Override
	@JavascriptInterface
	public void back() {
		finish();
	}

	@JavascriptInterface
	public void loadingError(String error) {
		// If Tools.isEmpty reports the message empty, a fixed network-failure text is shown
		// instead. The screen closes either way.
		Toast.makeText(WebActivity.this, Tools.isEmpty(error) ? "网络连接不给力" : error, Toast.LENGTH_SHORT)
				.show();
		finish();
	}

	public void loadurl(final WebView view, final String url) {
		// Both the dialog and the WebView call are posted to the UI thread, so loadurl works from
		// any thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ProgressManager.getInstance().showProgress(
						WebActivity.this,
						"",
						null, true);
				view.loadUrl(url);
			}
		});
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) { // 主线程
			if (!Thread.currentThread().isInterrupted()) {
				switch (msg.what) {
				case SUCCESS:
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							ProgressManager.getInstance()
									.cancelProgress();

						}
					}, 1000);
					break;
				default:
					break;
				}
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public void onDestroy() {
		// Loading is stopped before the WebView is destroyed. Both happen before the superclass
		// teardown.
		wv.stopLoading();
		wv.destroy();
		super.onDestroy();
	}
}
