/*
 * Fetches one article by the "newsId" extra and fills a title, a date and a WebView body. onCreate
 * binds the views and sends the request. The response handler reads the "result" object and
 * renders its HTML content, or toasts the server message when the response is not valid. The
 * WebView is destroyed in onDestroy.
 */
package com.belnetro.shangpinhealth.user.activity.information;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.activity.BaseActivity;
import com.belnetro.shangpinhealth.user.http.HttpManager;
import com.belnetro.shangpinhealth.user.http.HttpManagerFactory;
import com.belnetro.shangpinhealth.user.http.HttpResponseHandler;
import com.belnetro.shangpinhealth.user.utils.JsonParseUtil;
import com.belnetro.shangpinhealth.user.utils.ToastUtil;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 资讯详情：loads the article of the "newsId" extra and shows its title, date and HTML body.
 */
public class InformationDetailsActivity extends BaseActivity {

	private TextView titleTV;
	private TextView dateTV;
	private WebView contentWV;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_information_details);
		titleTV = (TextView) findViewById(R.id.information_details_title);
		dateTV = (TextView) findViewById(R.id.information_details_date);
		contentWV = (WebView) findViewById(R.id.information_details_content);
		// The request is sent only after all three views are found, because the handler writes
		// straight into them.
		getDetail(getIntent().getStringExtra("newsId"));
	}

	@Override
	public void canSetTitle() {
		super.canSetTitle();
		setTitleText("资讯详情");
	}

	private void getDetail(String newsId) {
		HttpManager httpManager = HttpManagerFactory.getInstance().getHttpManager();
		RequestParams params = new RequestParams();
		params.put("newsId", newsId);
		HttpResponseHandler handler = new HttpResponseHandler(this, true, httpManager) {
			@Override
			public void onSuccess(String json) {
				super.onSuccess(json);
				if (JsonParseUtil.isValidate(json)) {
					try {
						// A reply without a "result" object throws and is only logged, leaving the
						// fields empty. Missing keys inside it become empty strings through
						// optString.
						JSONObject result = new JSONObject(json).getJSONObject("result");
						titleTV.setText(result.optString("title"));
						dateTV.setText(result.optString("createdAt"));
						// With a null base URL, the HTML is rendered as given in UTF-8, and
						// relative links in it have no base to resolve against.
						contentWV.loadDataWithBaseURL(null, result.optString("content"), "text/html", "UTF-8", null);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					ToastUtil.showLongToast(InformationDetailsActivity.this, JsonParseUtil.getMessage(json));
				}
			}

			@Override
			public void onFailure(int statusCode, String code, String msg, String json) {
				super.onFailure(statusCode, code, msg, json);
			}
		};
		httpManager.post("http://203.0.113.10/shangpin/common/info/getInfoDetail.do", params, handler);
	}

	@Override
	protected void onDestroy() {
		contentWV.destroy();
		super.onDestroy();
	}
}
