/*
 * Trades points. It shows the stored balance, checks that an amount was typed, and posts it with
 * the sign-in ids from the "user" preferences. A valid reply toasts success, broadcasts
 * "update_my" and closes the screen. Any other reply shows the server's message and keeps the
 * screen open.
 */
package com.belnetro.shangpinhealth.user.activity.my;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.activity.BaseActivity;
import com.belnetro.shangpinhealth.user.http.HttpManager;
import com.belnetro.shangpinhealth.user.http.HttpManagerFactory;
import com.belnetro.shangpinhealth.user.http.HttpResponseHandler;
import com.belnetro.shangpinhealth.user.utils.JsonParseUtil;
import com.belnetro.shangpinhealth.user.utils.ToastUtil;
import com.loopj.android.http.RequestParams;

/**
 * 积分兑换：shows the point total kept by MyFragment and exchanges the entered points.
 */
public class PointExchangeActivity extends BaseActivity implements View.OnClickListener {

	private TextView pointTV;
	private EditText pointEt;
	private Button exchangeBtn;
	/**
	 * The "user" preferences file, read for the shown balance and for the tokenId and baseId sent
	 * with each exchange.
	 */
	private SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_point_exchange);
		sp = getSharedPreferences("user", MODE_PRIVATE);
		pointTV = (TextView) findViewById(R.id.point_exchange_point);
		pointEt = (EditText) findViewById(R.id.point_exchange_et);
		exchangeBtn = (Button) findViewById(R.id.point_exchange_btn);
		// The balance is read once on create, defaulting to "0", and is not refreshed while the
		// screen is open.
		pointTV.setText("当前积分：" + sp.getString("point", "0"));
		pointEt.setHint("请输入兑换积分");
		exchangeBtn.setText("兑换");
		exchangeBtn.setOnClickListener(this);
	}

	@Override
	public void canSetTitle() {
		super.canSetTitle();
		setTitleText("积分兑换");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.point_exchange_btn:
			String point = pointEt.getText().toString().trim();
			// Only an empty or all-space entry is caught here, since trim runs first. The text is
			// not checked to be a number and is sent as typed.
			if (point.length() == 0) {
				ToastUtil.showShortToast(this, "请输入兑换积分");
			} else {
				exchange(point);
			}
			break;
		}
	}

	private void exchange(String point) {
		HttpManager manager = HttpManagerFactory.getInstance().getHttpManager();
		RequestParams params = new RequestParams();
		params.put("tokenId", sp.getString("tokenId", ""));
		params.put("baseId", sp.getString("baseId", ""));
		params.put("point", point);
		HttpResponseHandler handler = new HttpResponseHandler(this, true, manager) {
			@Override
			public void onSuccess(String json) {
				super.onSuccess(json);
				if (JsonParseUtil.isValidate(json)) {
					ToastUtil.showShortToast(PointExchangeActivity.this, "兑换成功");
					sendBroadcast(new Intent("update_my"));
					// Closing only on success keeps the entered amount on screen after a rejected
					// exchange.
					finish();
				} else {
					ToastUtil.showLongToast(PointExchangeActivity.this, JsonParseUtil.getMessage(json));
				}
			}

			@Override
			public void onFailure(int statusCode, String code, String msg, String json) {
				super.onFailure(statusCode, code, msg, json);
			}
		};
		manager.post("http://203.0.113.10/api/common/my/point/exchangePoint.do", params, handler);
	}
}
