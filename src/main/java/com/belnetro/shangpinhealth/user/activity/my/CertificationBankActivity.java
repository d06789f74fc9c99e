/*
 * Binds a bank card to the signed-in user. The selection screen is opened for a result, and the
 * chosen bank is then read back from the "addBankCard" preferences, which this screen clears on a
 * first registration and again after a successful binding. The save button checks the form locally
 * and then posts it with Volley; the request parameters are read when the request is built. On a
 * success reply it updates the counters in the "user" preferences, broadcasts refreshes, and
 * replaces any open MyBankCardActivity with a new one.
 */
package com.belnetro.shangpinhealth.user.activity.my;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.activity.BaseActivity;
import com.belnetro.shangpinhealth.user.http.ApiConstants;
import com.belnetro.shangpinhealth.user.utils.ToastUtil;
import com.belnetro.shangpinhealth.user.utils.Tools;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定银行卡
 */
public class CertificationBankActivity extends BaseActivity implements
		View.OnClickListener {
	private static String TAG = "CertificationBankActivity";

	/**
	 * Dialog id handled in onCreateDialog, which builds the card-type picker.
	 */
	public static final int DIALOG = 1;
	private Activity context;
	private TextView bankType;
	private EditText bankCardNumber;// 银行卡卡号
	private EditText bankOwnerName;// 开户人姓名
	private EditText phoneNumber;// 手机号码
	private RelativeLayout selectBank;// 银行选择
	private Button saveBtn;// 保存
	// 银行卡提交到数据库
	private String bindingBankCardURL = ApiConstants.bindingBankCardURL;
	/**
	 * Created in onCreate and stopped in onDestroy; bindingBank adds each save request to it.
	 */
	private RequestQueue mQueue;// 请求队列
	// 用户相关信息
	private SharedPreferences userInfoPreference;
	// 已经填写好的一些银行卡相关信息
	private SharedPreferences bankCardPreferences;

	private boolean isSpinnerFirst = true;

	/**
	 * Starts the screen without the "first" extra, so values left in the "addBankCard" preferences
	 * are kept.
	 */
	public static void launch(Context context) {
		Intent intent = new Intent(context,
				CertificationBankActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_doctor_certification_bank);
		mQueue = Volley.newRequestQueue(this);// 初始化请求队列
		context = this;
		initView();

		bankCardPreferences = getSharedPreferences("addBankCard",
				Context.MODE_PRIVATE);
		// 判断是不是第一次注册
		if (getIntent().getIntExtra("first", 0) == 1) {
			bankCardPreferences.edit().clear().commit();
		}

		userInfoPreference = getSharedPreferences("user", Context.MODE_PRIVATE);

		bankType.setHint("请选择银行");
		bankType.setHintTextColor(0xFF9c9c9c);

		bankCardNumber.setHint("请输入您本人的银行卡卡号");

		phoneNumber.setHint("请输入手机号码");

		bankOwnerName.setHint("请输入开户人");
		phoneNumber.setText(userInfoPreference.getString("mobile", ""));
		String actualName = userInfoPreference.getString("actualName", "");
		// The name is prefilled only when it passes the same Chinese-characters check that
		// bindingBank applies on save; otherwise the field starts empty.
		if (!Tools.isChinese(actualName)) {
			bankOwnerName.setText("");
		} else {
			bankOwnerName.setText(actualName);
		}

	}

	// 初始化控件
	private void initView() {
		saveBtn = (Button) findViewById(R.id.doctor_certification_bank_save_btn);
		saveBtn.setOnClickListener(this);
		selectBank = (RelativeLayout) findViewById(R.id.select_bank);
		selectBank.setOnClickListener(this);

		bankCardNumber = (EditText) findViewById(R.id.doctor_certification_bank_card_number_et);

		bankOwnerName = (EditText) findViewById(R.id.doctor_certification_bank_owner_name_et);

		phoneNumber = (EditText) findViewById(R.id.doctor_certification_phone_et);

		bankType = (TextView) findViewById(R.id.bank_type);
	}

	@Override
	public void canSetTitle() {
		super.canSetTitle();
		setTitleText("绑定银行卡");
		setTitleBackground(getResources()
				.getColor(R.color.transparent));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.select_bank:
			// Request code 1000 is what onActivityResult matches to show the chosen bank.
			startActivityForResult(new Intent(this, MyAccountSelectBankActivity.class), 1000);
			break;

		case R.id.doctor_certification_bank_save_btn:
			// Checks run in order and stop at the first failure: empty fields, card format, phone
			// format; the owner-name check comes later in bindingBank.
			if (bankType.getText().toString().equals("")
					|| bankCardNumber.getText().toString().equals("")
					|| bankOwnerName.getText().toString().equals("")
					|| phoneNumber.getText().toString().equals("")) {
				Toast.makeText(this, "资料填写不完整", Toast.LENGTH_SHORT).show();
			} else if (!bankCardNumber.getText().toString()
					.matches("^\\d{16}|\\d{19}$")) {// 判断银行卡格式是否正确
				Toast.makeText(this, "银行卡格式输入不正确！", Toast.LENGTH_SHORT).show();
			} else if (!phoneNumber.getText().toString()
					.matches("[1][345789]\\d{9}")) {// 判断手机号码是否正确
				Toast.makeText(this, "手机号码格式不合法，请重新输入", Toast.LENGTH_SHORT)
						.show();
			} else {// 提交数据库数据
				bindingBank();
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 100 is handled; any other code, such as backing out of the selection
		// screen, leaves the bank text unchanged.
		if (requestCode == 1000) {
			switch (resultCode) {
				case 100:
					// The bank name comes from the "addBankCard" preferences, not from the
					// returned Intent, so the selection screen must have stored it there first.
					bankType.setText(bankCardPreferences.getString("bankName", "").trim());
					bankType.setTextColor(0xFF000000);
					Log.i("YJ：：", "选择的银行：："+bankCardPreferences.getString("bankName", ""));
					break;
			}
		}
	}

	// 绑定银行卡
	private void bindingBank() {
		String name = bankOwnerName.getText().toString();
		// A name that fails the check is cleared and nothing is sent, so the user must type it
		// again.
		if (!Tools.isChinese(name)) {
			ToastUtil.showLongToast(this, "开户人必须为汉字");
			bankOwnerName.setText("");
		} else {
			// 向服务器提交数据
			StringRequest stringRequest = new StringRequest(
					com.android.volley.Request.Method.POST, bindingBankCardURL,
					new Response.Listener<String>() {

						// 绑定银行卡回调
						@Override
						public void onResponse(String response) {
							// An empty reply is ignored without any message.
							if (!response.equals("")) {
								Log.i("绑定银行卡时获取的json::", response);
								try {
									JSONObject jso = new JSONObject(response);
									// Binding counts as successful only when both the code and the
									// message match these exact strings; anything else shows the
									// failure toast.
									if (jso.get("code").equals("10000")
											&& jso.get("message").equals("操作成功")) {

										SharedPreferences.Editor editor = CertificationBankActivity.this
												.getSharedPreferences("addBankCard",
														Context.MODE_PRIVATE).edit();
										// Clears the saved bank selection so the next binding
										// starts empty.
										editor.clear();
										editor.commit();

										SharedPreferences.Editor editor1 = CertificationBankActivity.this
												.getSharedPreferences("user",
														Context.MODE_PRIVATE).edit();

										SharedPreferences userInfo = CertificationBankActivity.this
												.getSharedPreferences("user",
														Context.MODE_PRIVATE);

										// 更新主界面
										if (userInfo.getString("hasBankAuthStatus", "0")
												.equals("0")) {
											editor1.putString("hasBankAuthStatus", "1");
											CertificationBankActivity.this.sendBroadcast(new Intent(
													"update_my"));// 更新我的界面

										}
										// 增加银行卡数量
										editor1.putString(
												"bankCardCount",
												""
														+ (Integer.parseInt(userInfo
																.getString(
																		"bankCardCount",
																		"0")) + 1));
										// A single commit writes both the auth flag and the new
										// count before the count broadcast is sent.
										editor1.commit();
										CertificationBankActivity.this.sendBroadcast(new Intent(
												"bank_card_count"));// 更新我的银行卡数量
										// Finishing the old list first leaves the newly started
										// one as the only instance showing the new card.
										CertificationBankActivity.this.closeMyBankCardActivity();
										CertificationBankActivity.this.startActivity(new Intent(CertificationBankActivity.this,
												MyBankCardActivity.class));
										CertificationBankActivity.this.finish();

									} else {
										Toast.makeText(CertificationBankActivity.this, "绑定失败", Toast.LENGTH_SHORT)
												.show();
									}

								} catch (JSONException e) {
									e.printStackTrace();
									Toast.makeText(CertificationBankActivity.this, "绑定失败", Toast.LENGTH_SHORT)
											.show();
								}
							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(
								VolleyError volleyError) {
							Log.i("绑定出错：：", "" + volleyError.toString());
							Toast.makeText(
									CertificationBankActivity.this,
									"网络异常", Toast.LENGTH_SHORT).show();
						}
					}) {

				// Volley calls this when it builds the POST body, so the field values are read at
				// send time. The bank preferences are fetched again, and a missing bankCode or
				// tokenId is sent as "0000".
				@Override
				protected Map<String, String> getParams()
						throws AuthFailureError {
					bankCardPreferences = getSharedPreferences("addBankCard",
							MODE_PRIVATE);

					Map<String, String> maps = new HashMap<String, String>();
					maps.put("tokenId",
							userInfoPreference.getString(
									"tokenId", "0000"));
					maps.put("bankCode",
							bankCardPreferences.getString("bankCode",
									"0000"));
					maps.put("account", bankCardNumber.getText()
							.toString());
					maps.put("accountName", bankOwnerName
							.getText().toString());
					maps.put("phoneNumber", phoneNumber.getText()
							.toString());
					return maps;
				}

			};
			mQueue.add(stringRequest);
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case DIALOG:
			// Picking an item saves that card-type string under "bankCardType" in the
			// "addBankCard" preferences.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("银行卡类型选择");
			builder.setItems(R.array.cardType,
					new DialogInterface.OnClickListener() {
						public void onClick(
								DialogInterface dialog,
								int which) {
							String cardTypeChoice = getResources()
									.getStringArray(
											R.array.cardType)[which];
							bankCardPreferences.edit()
									.putString("bankCardType",
											cardTypeChoice)
									.commit();
						}
					});
			dialog = builder.create();
			break;
		default:
			break;
		}
		return dialog;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mQueue != null) {
			// Stops the queue's dispatchers so no more queued requests are sent after the screen
			// is gone.
			mQueue.stop();
		}
	}

	// 关闭MyBankCardActivity
	private void closeMyBankCardActivity() {
		// Goes through the activity list inherited from the base class and finishes every
		// MyBankCardActivity in it, if there are several.
		for (int i = 0; i < allActivityList.size(); i++) {
			if (allActivityList.get(i) instanceof MyBankCardActivity) {
				allActivityList.get(i).finish();
			}
		}
	}
}
