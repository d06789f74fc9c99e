/*
 * Loads the page from the "url" extra into a WebView, with JavaScript enabled and UTF-8 as the
 * default text encoding, under the title 救助详情.
 */
package com.belnetro.shangpinhealth.user.activity.help;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.activity.BaseActivity;

/**
 * 救助详情：the case's full description page, from the "url" extra.
 */
public class JiuZhuDetailsActivity extends BaseActivity {

	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jiuzhu_details);
		webView = (WebView) findViewById(R.id.webview);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDefaultTextEncodingName("UTF-8");
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// an outside browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	public void canSetTitle() {
		super.canSetTitle();
		setTitleText("救助详情");
	}

	@Override
	protected void onDestroy() {
		// The WebView is destroyed before super.onDestroy, freeing it together with the activity.
		webView.destroy();
		super.onDestroy();
	}
}
