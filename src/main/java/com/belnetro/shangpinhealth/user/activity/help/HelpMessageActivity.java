/*
 * Lets a logged-in user post a comment on a rescue application, then tells other screens to
 * refresh. onCreate reads the stored tokenId and the rescueApplyId from the launching Intent, then
 * wires up the submit button. onClick saves the trimmed text into message and calls toMessage.
 * toMessage checks login and text, then posts tokenId, rescueApplyId and comment. Its response
 * handler treats code "10000" as success: it broadcasts "refresh_data" and closes the activity.
 */
package com.belnetro.shangpinhealth.user.activity.help;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.activity.BaseActivity;
import com.belnetro.shangpinhealth.user.http.HttpManager;
import com.belnetro.shangpinhealth.user.http.HttpManagerFactory;
import com.belnetro.shangpinhealth.user.http.HttpResponseHandler;
import com.belnetro.shangpinhealth.user.utils.ToastUtil;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**===============================================
 *  <p/>
 *  爱心留言
 *  ===============================================
 */

public class HelpMessageActivity extends BaseActivity implements View.OnClickListener {

	private final String TAG = "HelpMessageActivity";

	private Activity mContext;

	private EditText editText;

	private int rescueApplyId;
	private String message;
	private SharedPreferences sp;
	private String tokenId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message);
		mContext = this;

		sp = getSharedPreferences("user", Context.MODE_PRIVATE);
		// An empty default means the user is not logged in; toMessage checks for this before it
		// sends any request.
		tokenId = sp.getString("tokenId", "");

		Intent intent = getIntent();
		if (intent != null) {
			// Defaults to 0 when the extra is missing, and that 0 is sent unchanged as
			// rescueApplyId.
			rescueApplyId = intent.getIntExtra("rescueApplyId", 0);
		}

		initView();
		initData();
		initListener();
	}

	private void initView() {
		editText = (EditText) findViewById(R.id.text);
	}

	private void initData() {

	}

	private void initListener() {
		findViewById(R.id.submit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.submit:
				// Kept in a field because toMessage reads message directly instead of taking it as
				// a parameter.
				message = editText.getText().toString().trim();
				toMessage();
				break;
			default:
				break;
		}
	}

	/**
	 * 网络请求--留言
	 */
	private void toMessage() {
		// The checks run in order, login first and then empty text, so a logged-out user with no
		// text sees only the login toast.
		if (TextUtils.isEmpty(tokenId)) {
			ToastUtil.showLongToast(mContext, "未登录，请先登录");
		} else if (TextUtils.isEmpty(message)) {
			ToastUtil.showLongToast(mContext, "爱心留言不能为空");
		} else {
			HttpManager httpManager = HttpManagerFactory.getInstance().getHttpManager();
			RequestParams params = new RequestParams();
			params.put("tokenId", tokenId);
			params.put("rescueApplyId", rescueApplyId);
			params.put("comment", message);
			HttpResponseHandler httpResponseHandler = new HttpResponseHandler(mContext, true, httpManager) {
				@Override
				public void onSuccess(String jsonStr) {
					try {
						JSONObject json = new JSONObject(jsonStr);
						// Any other code, or a body that fails to parse, leaves the screen open
						// and shows no success toast; the response still reaches the base handler
						// through super.onSuccess.
						if (json.optString("code").equals("10000")) {
							ToastUtil.showLongToast(mContext, "发布爱心留言成功");

							Intent intent = new Intent();
							intent.setAction("refresh_data");
							// Other screens can listen for the "refresh_data" action and reload;
							// finish() then returns the user to the previous screen.
							sendBroadcast(intent);
							finish();
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
					super.onSuccess(jsonStr);
				}

				@Override
				public void onFailure(int statusCode, String code, String desc, String json) {
					super.onFailure(statusCode, code, desc, json);
				}
			};
			String url = "http://203.0.113.10/shangpin/user/rescue/submitRescueComment.do";
			httpManager.post(url, params, httpResponseHandler);
		}
	}
}
