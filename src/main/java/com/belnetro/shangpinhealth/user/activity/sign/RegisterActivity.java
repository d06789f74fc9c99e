/*
 * Drives the first registration step: the user enters an 11-digit mobile number, requests an SMS
 * code, enters it, accepts the agreement and submits. A click on the code button validates the
 * number, starts a CountDownTimeUtils on that button (60000 ms total, 1000 ms step) and posts to
 * the phone-code endpoint. The next-step click validates again and posts step "1" to the register
 * endpoint. Both requests share one Volley queue that lives until onDestroy. On a "10000" reply,
 * the number, the trimmed code and loginType go to RegisterSetPwActivity, and loginType decides
 * the title and whether stored third-party login fields are sent.
 */
package com.belnetro.shangpinhealth.user.activity.sign;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.activity.BaseActivity;
import com.belnetro.shangpinhealth.user.http.ApiConstants;
import com.belnetro.shangpinhealth.user.utils.CountDownTimeUtils;
import com.belnetro.shangpinhealth.user.utils.JsonParseUtil;
import com.belnetro.shangpinhealth.user.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册页面
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener, TextWatcher {

	private Button next_step;
	private EditText phone;
	private EditText phoneCode;
	private TextView getPhoneCode;
	/**
	 * Created anew on each accepted code request; the phone-code response reads it, so it must
	 * exist before getPhoneCode runs.
	 */
	private CountDownTimeUtils countDownTimeUtils;
	private RequestQueue mQueue;
	private CheckBox cbUserAgreement;
	private TextView title;
	private String loginType="simpleLogin";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		// This replaces the initializer, and with no "loginType" extra it is null, so initView
		// shows the binding title and step1 sends no third-party fields.
		loginType=getIntent().getStringExtra("loginType");
		// One queue per activity, used by both requests and stopped in onDestroy.
		mQueue = Volley.newRequestQueue(this);
		initView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stopping the queue halts its dispatchers, so requests still waiting are not sent once
		// the screen is gone.
		mQueue.stop();
	}

	private void initView() {
		next_step = (Button) findViewById(R.id.btn_next_step);
		next_step.setOnClickListener(this);
		// Eleven characters is exactly the length the mobile pattern in onClick accepts.
		InputFilter[] inputFilters = new InputFilter[]{new InputFilter.LengthFilter(11)};//限制长度不能超过11位
		phone = (EditText) findViewById(R.id.et_phone);
		phone.setFilters(inputFilters);
		// Both fields share this activity as watcher, and onTextChanged rechecks both whichever
		// one changed; until the first edit the button keeps the state set by the layout.
		phone.addTextChangedListener(this);

		phoneCode = (EditText) findViewById(R.id.et_phone_code);
		phoneCode.addTextChangedListener(this);

		getPhoneCode = (TextView) findViewById(R.id.btn_get_phone_code);
		getPhoneCode.setOnClickListener(this);
		cbUserAgreement = (CheckBox)findViewById(R.id.cb_user_agreement);
		// The agreement box starts checked, so step1 is blocked only if the user unchecks it.
		cbUserAgreement.setChecked(true);

		//用户版权及免责声明
		findViewById(R.id.agreement).setOnClickListener(this);
		title=(TextView)findViewById(R.id.title_text);
		// The constant comes first, so a null loginType falls to the else branch instead of
		// throwing.
		if ("simpleLogin".equals(loginType)){
			title.setText("注册");
		}else {
			title.setText("绑定手机号");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_get_phone_code:
				//增加对手机号的校验
				if (phone.getText().toString().matches("[1][345789]\\d{9}") && !phone.getText().toString().equals("")) {
					// The countdown starts before any reply arrives; a "10003" reply stops it
					// again.
					countDownTimeUtils = new CountDownTimeUtils(getPhoneCode, 60000, 1000);
					countDownTimeUtils.start();
					//向服务器请求验证码
					getPhoneCode();
				} else {
					Toast.makeText(this, "手机号码格式不合法，请重新输入", Toast.LENGTH_SHORT).show();
					// A rejected number is cleared rather than left for editing.
					phone.setText("");
				}
				break;
			case R.id.btn_next_step:
				// Same check as for the code button, since the number can be edited after a code
				// was sent.
				if (phone.getText().toString().matches("[1][345789]\\d{9}") && !phone.getText().toString().equals("")) {
					// Only emptiness is checked here; the server judges the code's value in step1.
					if (phoneCode.getText().toString().equals("")) {
						Toast.makeText(this, "短信验证码不能为空", Toast.LENGTH_SHORT).show();
					} else {
						if (!cbUserAgreement.isChecked()) {
							Toast.makeText(RegisterActivity.this, "请阅读并同意以上免责协议", Toast.LENGTH_SHORT).show();
						}else {
							step1();
						}
					}
				} else {
					Toast.makeText(this, "手机号码格式不合法，请重新输入", Toast.LENGTH_SHORT).show();
					phone.setText("");
				}
				break;
			case R.id.agreement:
				// Opens the agreement page in whatever app handles ACTION_VIEW for that URI.
				Uri uri = Uri.parse(ApiConstants.userAgreementURL);
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(uri);
				startActivity(intent);
				break;
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// The callback arguments are ignored; both fields are read directly, so it does not matter
		// which one fired.
		boolean Sign1 = phone.getText().length() > 0;
		boolean Sign4 = phoneCode.getText().length() > 0;
		if (Sign1 & Sign4) {
			next_step.setEnabled(true);
			next_step.setBackground(getResources().getDrawable(R.drawable.shape_regist_blue));
		} else {
			next_step.setEnabled(false);
			next_step.setBackground(getResources().getDrawable(R.drawable.shape_regist_gray));
		}
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	/**
	 * 输入手机号后，获取手机验证码
	 *
	 */
	public void getPhoneCode() {
		StringRequest stringRequest = new StringRequest(Request.Method.POST, ApiConstants.phoneCodeURl, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// An empty body is dropped without any message.
				if (!response.equals("")) {
					Log.i("获取验证码得到的json：", response);
					try {
						JSONObject jsonObject = new JSONObject(response);
						//如果获取验证码时，成功了
						if (jsonObject.getString("code").equals("10000") && jsonObject.getString("message").equals("操作成功")) {
							Toast.makeText(RegisterActivity.this, "“已发送验证码短信到您的手机", Toast.LENGTH_SHORT).show();
						} else if (jsonObject.getString("code").equals("10003")) {
							// Finishing and cancelling the countdown frees the button at once when
							// the number is already registered.
							countDownTimeUtils.onFinish();
							countDownTimeUtils.cancel();
							Toast.makeText(RegisterActivity.this, "用户已存在", Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.i("获取验证码失败：", error.toString());
				Toast.makeText(RegisterActivity.this, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<>();
				map.put("mobile", phone.getText().toString());
				// userType "1" is sent by both requests here and again with step "2".
				map.put("userType", "1");
				return map;
			}
		};
		//设置volley的超时时间
		stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
		mQueue.add(stringRequest);
	}

	/**
	 * 注册页面的下一步，即注册接口
	 */
	public void step1() {
		StringRequest stringRequest = new StringRequest(Request.Method.POST, ApiConstants.REGIST, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				if (!response.equals("")) {
					Log.i("获取验证码得到的json：", response);
					try {
						JSONObject jsonObject = new JSONObject(response);
						// Only "10000" continues; every other code shows the server message
						// through JsonParseUtil.
						String code = jsonObject.getString("code");
						if (code.equals("10000")){//第一步校验通过，进入设置密码
							Intent SetPwintent = new Intent(RegisterActivity.this, RegisterSetPwActivity.class);
							SetPwintent.putExtra("loginType",loginType);
							// Values are read from the fields when the reply arrives, and
							// RegisterSetPwActivity sends them back with step "2".
							SetPwintent.putExtra("phone", phone.getText().toString().trim());
							SetPwintent.putExtra("phoneCode", phoneCode.getText().toString().trim());
							startActivity(SetPwintent);
						}else {
							ToastUtil.showLongToast(RegisterActivity.this, JsonParseUtil.getMessage(response));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(RegisterActivity.this, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// Volley calls getParams when it builds the body, so the fields and preferences
				// are read at send time, not when step1 is called; mobile is sent untrimmed while
				// validateCode is trimmed.
				Map<String, String> map = new HashMap<>();
				map.put("mobile", phone.getText().toString());
				map.put("userType", "1");
				map.put("step", "1");
				map.put("validateCode", phoneCode.getText().toString().trim());
				if ("thirdLogin".equals(loginType)){
					// Third-party type and account come from the "thirdLogin" preferences, and a
					// missing key sends an empty string.
					SharedPreferences preferences=getSharedPreferences("thirdLogin",MODE_PRIVATE);
					map.put("thirdOAuthType",preferences.getString("thirdOAuthType",""));
					map.put("thirdOAuthAccount",preferences.getString("thirdOAuthAccount",""));
				}
				return map;
			}
		};
		mQueue.add(stringRequest);
	}
}
