/*
 * Loads the rules address given to setUrl into a WebView with JavaScript on when the view is
 * created.
 */
package com.belnetro.shangpinhealth.user.fragment.mypage;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belnetro.shangpinhealth.user.R;

/**
 * 积分规则：shows the rules page set with setUrl.
 */
public class MyPointRuleFragment extends Fragment {
	private String url;

	/**
	 * Call this before onCreateView, which is the only place the address is read. A later call
	 * does not reload the page.
	 */
	public void setUrl(String url) {
		this.url = url;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_my_point_rule, container, false);
		WebView webView = (WebView) view.findViewById(R.id.point_rule_webview);
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps link taps inside this WebView instead of handing them to a
		// browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(url);
		return view;
	}
}
