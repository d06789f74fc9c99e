/*
 * Collects an amount for either a donation to a rescue application or a scan-to-pay hospital
 * order, then pays it by account balance, bank card, Alipay or WeChat. The intent's paymentType
 * picks the endpoint and title texts; the rows set payType; the pay button validates the amount
 * and calls toPay. toPay creates the order on the server, whose reply fills orderNoStr and
 * orderTnStr for pay() or yuePay. Third-party results come back as broadcasts to
 * broadcastReceiver, which opens toClass and finishes; registration starts in onCreate and ends in
 * onDestroy.
 */
package com.belnetro.shangpinhealth.user.activity.sign;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.activity.BaseActivity;
import com.belnetro.shangpinhealth.user.activity.help.HelpMessageActivity;
import com.belnetro.shangpinhealth.user.activity.my.MyBillActivity;
import com.belnetro.shangpinhealth.user.activity.setting.PasswordSettingActivity;
import com.belnetro.shangpinhealth.user.bankcardpay.BankCardPayActivity;
import com.belnetro.shangpinhealth.user.bean.AccountInfo;
import com.belnetro.shangpinhealth.user.demo.PayDemoActivity;
import com.belnetro.shangpinhealth.user.http.ApiConstants;
import com.belnetro.shangpinhealth.user.http.HttpManager;
import com.belnetro.shangpinhealth.user.http.HttpManagerFactory;
import com.belnetro.shangpinhealth.user.http.HttpResponseHandler;
import com.belnetro.shangpinhealth.user.utils.JsonParseUtil;
import com.belnetro.shangpinhealth.user.utils.ToastUtil;
import com.belnetro.shangpinhealth.user.utils.Tools;
import com.belnetro.shangpinhealth.user.wxapi.WeiXinPayMethod;
import com.loopj.android.http.RequestParams;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付金额
 *
 */
public class PayActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "PayActivity";
	/**
	 * Row order is balance, bank, Alipay, WeChat and must match payBoxs, because selectPay checks
	 * the box at the row's index.
	 */
	private LinearLayout[] layouts;// 布局
	private CheckBox[] payBoxs;
	/**
	 * Method code sent to the server: 0 none chosen, 1 balance, 2 Alipay, 3 WeChat, 4 bank card.
	 * Bank card is row index 1 but code 4.
	 */
	private int payType = 0;
	private Button pay_paybtn;
	private EditText price_et;
	private SharedPreferences sp;// 用户信息
	private String tokenId;// 用户的身份
	private String userId;// 用户的身份
	private String baseId;// 用户的身份
	private String price_text;// 用户输入的金额
	/**
	 * Amount in yuan after rounding to at most two decimals; both onClick and toPay rewrite it
	 * from the input box.
	 */
	private float price;
	private int rescueApplyId;// 请求的id
	/**
	 * From the intent: 0 donation, 1 scan payment; it sets the texts, toClass and which order
	 * endpoint toPay calls.
	 */
	private int paymentType;
	private int hospitalId;// 医院id
	private String orderNoStr;
	private String orderTnStr;// 银联用
	private Activity mContext;// 当前的activity
	private String order_name;// 订单名字
	private TextView yue_text, pay_title_tv;// 余额，title
	/**
	 * Spendable balance; stays 0 unless getAccountInfo reports a positive value, so any amount
	 * then fails the balance check.
	 */
	private double yue;// 余额
	/**
	 * Screen opened after a successful payment; only set for paymentType 0 or 1.
	 */
	private Class toClass;// 跳转的界面
	/**
	 * US symbols keep the decimal separator a dot, so Float.valueOf can parse the formatted text
	 * in any device locale.
	 */
	private DecimalFormat df = new DecimalFormat("#.##", new DecimalFormatSymbols(Locale.US));

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.mContext = this;
		setContentView(R.layout.activity_to_doubt);
		Intent intent = getIntent();
		// Registered before the views exist, since results from the payment screens can arrive
		// while this activity is still on the stack.
		registerBoradcastReceiver();
		if (intent != null) {
			rescueApplyId = intent.getIntExtra("rescueApplyId", 0);
			paymentType = intent.getIntExtra("paymentType", 0);
			// -1 marks an unset hospital; only the scan order sends it.
			hospitalId = intent.getIntExtra("hospitalId", -1);
		}
		sp = getSharedPreferences("user", MODE_PRIVATE);
		tokenId = sp.getString("tokenId", "");
		userId = sp.getString("userId", "");
		baseId = sp.getString("baseId", "");
		// Order matters: initListener uses the views from initView and sets texts from paymentType
		// read above.
		initView();
		initData();
		initListener();
		// Registration lets WeiXinPayMethod.pay work later from the pay() WeChat branch.
		WeiXinPayMethod.regist_WeiXinPay(this);
	}

	private void initView() {
		pay_title_tv = (TextView) findViewById(R.id.pay_title_tv);
		yue_text = (TextView) findViewById(R.id.yue_text);
		price_et = (EditText) findViewById(R.id.price);
		layouts = new LinearLayout[]{
				(LinearLayout) findViewById(R.id.yue_layout),// 余额
				(LinearLayout) findViewById(R.id.back_layout),// 银行
				(LinearLayout) findViewById(R.id.zhifubao_layout),// 支付宝
				(LinearLayout) findViewById(R.id.weixin_layout)// 微信
		};
		payBoxs = new CheckBox[]{(CheckBox) findViewById(R.id.yue_check),
				(CheckBox) findViewById(R.id.back_check),
				(CheckBox) findViewById(R.id.zhifubao_check),
				(CheckBox) findViewById(R.id.weixin_check),};
	}

	private void initData() {
		getAccountInfo();
	}

	private void initListener() {
		for (LinearLayout layout : layouts) {
			layout.setOnClickListener(this);
		}
		pay_paybtn = (Button) findViewById(R.id.pay_paybtn);
		pay_paybtn.setOnClickListener(this);

		// For a paymentType other than 0 or 1, no texts, order_name or toClass are set.
		switch (paymentType) {
			case 0:// 捐款
				pay_title_tv.setText("捐款金额");
				price_et.setHint("请输入捐款金额（元）");
				pay_paybtn.setText("立即救助");

				order_name = "爱心捐助";
				toClass = HelpMessageActivity.class;
				break;
			case 1:// 扫码
				price_et.setHint("请询问医师后输入（元）");
				pay_title_tv.setText("支付金额");
				pay_paybtn.setText("确认支付");
				order_name = "上品专医商品";
				toClass = MyBillActivity.class;
				break;
		}
	}

	/**
	 * 多选按钮 ，选择方式
	 *
	 * @param checkId 选中的支付方式下标
	 */
	private void selectPay(int checkId) {
		// Checks only the box at checkId and clears the rest, so the boxes act like one radio
		// group.
		for (int i = 0; i < payBoxs.length; i++) {
			if (checkId == i) {
				payBoxs[i].setChecked(true);
			} else {
				payBoxs[i].setChecked(false);
			}
		}

	}

	@Override
	public void canSetTitle() {
		super.canSetTitle();
		setTitleText("订单支付");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.yue_layout:// 账户余额
				payType = 1;
				selectPay(0);
				break;
			case R.id.back_layout:// 银行卡
				payType = 4;
				selectPay(1);
				break;
			case R.id.zhifubao_layout:// 支付宝
				payType = 2;
				selectPay(2);
				break;
			case R.id.weixin_layout:// 微信
				payType = 3;
				selectPay(3);
				break;
			case R.id.pay_paybtn:// 立即支付按钮
				// Checks the amount here so the balance path can fail before the password dialog;
				// toPay checks it again.
				price_text = price_et.getText().toString().trim();
				if (TextUtils.isEmpty(price_text) && paymentType == 0) {
					ToastUtil.showLongToast(mContext, "救助金额不能为空");
					return;
				} else if (TextUtils.isEmpty(price_text) && paymentType == 1) {
					ToastUtil.showLongToast(mContext, "支付金额不能为空");
					return;
				}
				// Rounds to two decimals: if Tools.parsePrice gives 3.456, df gives "3.46" and
				// price is 3.46f; anything rounding to 0 is rejected.
				double temp = Tools.parsePrice(price_text);
				String s = df.format(temp);
				price = Float.valueOf(s);
				if (price <= 0) {
					ToastUtil.showLongToast(mContext, "请输入有效金额");
					return;
				}
				if (Tools.isEmpty(tokenId)) {
					ToastUtil.showShortToast(mContext, "未登录，请先登录");
				} else {
					// Balance payments need a trade password, so they go through the dialog, which
					// then calls toPay with the typed password.
					if (1 == payType) {
						// A state of 0 sends the user to set a trade password (type 1) instead of
						// showing the dialog.
						if (LoginUserInfo.getInstance(this).getHasTradingPasswordState() == 0) {
							Intent intent = new Intent(this, PasswordSettingActivity.class);
							intent.putExtra("type", 1);
							startActivity(intent);
							ToastUtil.showLongToast(this, "请先设置交易密码");
							return;
						}
						ShowPopupWindow();
					} else {
						// Other methods send an empty password; pay_jiuzhu only adds the password
						// for balance.
						toPay("");
					}

				}

				break;
		}
	}

	private void pay() {
		// Needs orderNoStr or orderTnStr from the server reply, so it is called only from the
		// order callbacks. Balance (1) has no case here and does nothing.
		switch (payType) {
			case 2:// 支付宝
				Intent intent = new Intent(mContext, PayDemoActivity.class);
				intent.putExtra("name", order_name);
				intent.putExtra("describe", "上品专医服务");
				intent.putExtra("price", price + "");
				intent.putExtra("orderNumber", orderNoStr);
				startActivity(intent);

				break;
			case 3:// 微信
				// WeChat takes the amount in fen: 12.5 yuan becomes 1250; the cast cuts off any
				// fraction.
				int money = (int) (price * 100);
				WeiXinPayMethod.pay(mContext, orderNoStr, money + "");
				break;
			case 4:
				Intent intent4 = new Intent(mContext,
						BankCardPayActivity.class);
				intent4.putExtra("serialTn", orderTnStr);
				startActivity(intent4);
				break;
		}

	}

	/**
	 * 余额支付
	 */
	private void yuePay(String password) {
		// Second step of a scan payment by balance: pays the order just created by pay_scancode
		// using the trade password.
		HttpManager manager = HttpManagerFactory.getInstance().getHttpManager();
		RequestParams params = new RequestParams();
		params.put("tokenId", tokenId);
		params.put("tradePassword", password);
		params.put("serviceOrderNo", orderNoStr);
		HttpResponseHandler httpResponseHandler = new HttpResponseHandler(this,
				true, manager) {
			@Override
			public void onSuccess(String jsonStr) {
				try {
					JSONObject json = new JSONObject(jsonStr);
					// Only "10000" counts as success; any other code shows the server's message
					// and leaves the user on this screen.
					if (json.optString("code").equals("10000")) {
						// "update_my" tells other screens that listen for it to refresh account
						// data after the balance changed.
						mContext.sendBroadcast(new Intent("update_my"));
						ToastUtil.showLongToast(mContext, "支付成功");
						Intent intent = new Intent(mContext, toClass);
						startActivity(intent);
						finish();
					} else {
						Log.e("ces", json.toString());
						Toast.makeText(mContext, json.getString("message"),
								Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				super.onSuccess(jsonStr);

				// Re-enabled after every reply, so the user can try again after a failure.
				pay_paybtn.setEnabled(true);
			}

			@Override
			public void onFailure(int statusCode, String code, String msg,
								  String json) {
				Toast.makeText(mContext, json, Toast.LENGTH_LONG).show();
				super.onFailure(statusCode, code, msg, json);
				pay_paybtn.setEnabled(true);
			}
		};

		manager.post("http://203.0.113.10/app/common/my/scanningForPay/payByBalance.do", params,
				httpResponseHandler);
	}

	/**
	 * 提交支付
	 */
	private void toPay(String passwod) {
		// Runs the same checks as onClick again, because the password dialog also calls this
		// method.
		price_text = price_et.getText().toString().trim();
		if (TextUtils.isEmpty(price_text) && paymentType == 0) {
			ToastUtil.showLongToast(mContext, "救助金额不能为空");
			return;
		} else if (TextUtils.isEmpty(price_text) && paymentType == 1) {
			ToastUtil.showLongToast(mContext, "支付金额不能为空");
			return;
		}

		double temp = Tools.parsePrice(price_text);
		String s = df.format(temp);
		price = Float.valueOf(s);
		if (price <= 0) {
			ToastUtil.showLongToast(mContext, "请输入有效金额");
			return;
		} else if ("".equals(tokenId)) {
			ToastUtil.showShortToast(mContext, "未登录，请先登录");
			return;
		} else if (payType == 0) {
			ToastUtil.showShortToast(mContext, "请选择支付方式");
			return;
		}
		// Compares with the balance from getAccountInfo; if that was 0 or not yet loaded, any
		// balance payment stops here.
		if (1 == payType && price > yue) {
			ToastUtil.showLongToast(mContext, "余额不足,请充值...");
			return;
		}
		// Balance payments keep the button enabled, since the dialog already stands between the
		// tap and the request.
		if (1 != payType) {
			pay_paybtn.setEnabled(false);
		}
		// Routes by order kind: 0 to the donation endpoint, 1 to the hospital-order endpoint.
		switch (paymentType) {
			case 0:// 捐款
				pay_jiuzhu(passwod);
				break;
			case 1:
				pay_scancode(passwod);
				break;
		}
	}

	/**
	 * 扫描支付
	 */
	private void pay_scancode(String password) {
		// Creates a hospital order for the amount and method; the reply carries the order number
		// and the UnionPay serial used by pay() or yuePay.
		HttpManager manager = HttpManagerFactory.getInstance().getHttpManager();
		RequestParams params = new RequestParams();
		params.put("hospitalId", hospitalId);
		params.put("money", price);
		params.put("payType", payType);
		params.put("userId", userId);
		HttpResponseHandler httpResponseHandler = new HttpResponseHandler(this,
				true, manager) {
			@Override
			public void onSuccess(String jsonStr) {
				try {
					JSONObject json = new JSONObject(jsonStr);
					if (json.optString("code").equals("10000")) {
						JSONObject obj = json.optJSONObject("result");
						orderNoStr = obj.optString("serviceOrderNo");
						orderTnStr = obj.optString("serialTn");
						// For balance the order is paid by a second request; pay() then finds no
						// balance case and does nothing.
						if (payType == 1) {
							yuePay(password);
						}
						pay();

					} else {
						Log.e("ces", "json:" + json.toString());
						Toast.makeText(mContext, json.getString("message"),
								Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				super.onSuccess(jsonStr);
				pay_paybtn.setEnabled(true);
			}

			@Override
			public void onFailure(int statusCode, String code, String msg,
								  String json) {
				Toast.makeText(mContext, json, Toast.LENGTH_LONG).show();
				super.onFailure(statusCode, code, msg, json);
				pay_paybtn.setEnabled(true);
			}
		};

		// The button is re-enabled in both callbacks, whatever the result.
		manager.post("http://203.0.113.10/app/common/my/scanningForPay/createCollectReplaceHospitalOrder.do",
				params, httpResponseHandler);
	}

	/**
	 * 捐款
	 */
	private void pay_jiuzhu(String passwod) {

		// Submits a donation; for balance the server both creates and pays it in this one request,
		// so no yuePay follows.
		HttpManager manager = HttpManagerFactory.getInstance().getHttpManager();
		RequestParams params = new RequestParams();
		if (1 == payType) {
			params.put("tradePassword", passwod);

		}
		params.put("tokenId", tokenId);
		params.put("rescueApplyId", rescueApplyId);
		params.put("donateAmount", price);
		params.put("payType", payType);
		params.put("userId", userId);
		HttpResponseHandler httpResponseHandler = new HttpResponseHandler(this,
				true, manager) {
			@Override
			public void onSuccess(String jsonStr) {
				try {
					JSONObject json = new JSONObject(jsonStr);
					// The order number is read from the "orderNoStr" key here, while the scan
					// order reply uses "serviceOrderNo".
					if (json.optString("code").equals("10000")) {
						JSONObject obj = json.optJSONObject("result");
						orderNoStr = obj.optString("orderNoStr");
						orderTnStr = obj.optString("serialTn");
						// Balance donations are complete on success: refresh broadcast, toast,
						// then toClass with rescueApplyId.
						if (1 == payType) {
							mContext.sendBroadcast(new Intent("update_my"));
							ToastUtil.showLongToast(mContext, "支付成功");
							Intent intent = new Intent(mContext, toClass);
							intent.putExtra("rescueApplyId", rescueApplyId);
							startActivity(intent);
							finish();
						} else {
							// Other methods hand the new order to pay(), which starts the Alipay,
							// WeChat or bank card screen.
							pay();
						}

					} else {
						Toast.makeText(mContext, json.getString("message"),
								Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				super.onSuccess(jsonStr);
				pay_paybtn.setEnabled(true);
			}

			@Override
			public void onFailure(int statusCode, String code, String msg,
								  String json) {
				Toast.makeText(mContext, json, Toast.LENGTH_LONG).show();
				super.onFailure(statusCode, code, msg, json);
				pay_paybtn.setEnabled(true);
			}
		};

		manager.post("http://203.0.113.10/app/user/rescue/submitDonationOrder.do", params,
				httpResponseHandler);
	}

	/**
	 * 获得钱包余额
	 */
	private void getAccountInfo() {
		HttpManager httpManager = HttpManagerFactory.getInstance()
				.getHttpManager();
		RequestParams params = new RequestParams();
		// Takes the token from LoginUserInfo, not from the SharedPreferences value read in
		// onCreate.
		params.put("tokenId", LoginUserInfo.getInstance(mContext).getTokenId());
		HttpResponseHandler httpResponseHandler = new HttpResponseHandler(
				mContext, true, httpManager) {
			@Override
			public void onSuccess(String json) {
				if (JsonParseUtil.isValidate(json)) {
					AccountInfo bean = JsonParseUtil.getAccountInfo(json);
					double s = bean.getCanPayBalance();
					// A zero or negative balance shows "0.0" and removes the balance row's click
					// listener, so balance can't be picked.
					if (s > 0) {
						yue = s;
						yue_text.setText(Tools.formatMoney(yue + ""));
					} else {
						yue_text.setText("0.0");
						layouts[0].setOnClickListener(null);
					}
				} else {
					ToastUtil.showLongToast(mContext,
							JsonParseUtil.getMessage(json));
				}
			}

			@Override
			public void onFailure(int statusCode, String code, String msg,
								  String json) {
				super.onFailure(statusCode, code, msg, json);
			}
		};
		httpManager.post(ApiConstants.GETACCOUNTINFO, params,
				httpResponseHandler);
	}

	public void registerBoradcastReceiver() {
		// Success actions open toClass; the error and cancel actions are registered but leave the
		// user on this screen.
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("wxpay_success");
		myIntentFilter.addAction("wxpay_cancel");
		myIntentFilter.addAction("wxpay_error");
		myIntentFilter.addAction("pay_error");
		myIntentFilter.addAction("pay_success");
		myIntentFilter.addAction("pay_yl_success");
		myIntentFilter.addAction("pay_yl_error");
		// 注册广播
		mContext.registerReceiver(broadcastReceiver, myIntentFilter);
	}

	@Override
	public void onDestroy() {
		// The receiver field is created with the activity, so it is registered by the time this
		// runs.
		super.onDestroy();
		// 注销广播
		if (broadcastReceiver != null)
			mContext.unregisterReceiver(broadcastReceiver);
	}

	/**
	 * WeChat, Alipay and UnionPay success all do the same thing: open toClass with rescueApplyId
	 * and finish.
	 */
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			switch (action) {
				case "wxpay_success":
					Log.e(TAG, "微信支付成功");
					Intent intent2 = new Intent(mContext, toClass);
					intent2.putExtra("rescueApplyId", rescueApplyId);
					startActivity(intent2);
					finish();
					break;
				// Cancel and error cases do nothing; payType and the amount stay as they were for
				// another try.
				case "wxpay_cancel":
					break;
				case "wxpay_error":
					break;
				case "pay_error":
					break;
				case "pay_success":
					Log.e(TAG, "支付宝支付成功");
					Intent intent3 = new Intent(mContext, toClass);
					intent3.putExtra("rescueApplyId", rescueApplyId);
					startActivity(intent3);
					finish();
					break;
				case "pay_yl_error":
					break;
				case "pay_yl_success":
					Log.e(TAG, "银联支付成功");
					Intent inten = new Intent(mContext, toClass);
					inten.putExtra("rescueApplyId", rescueApplyId);
					startActivity(inten);
					finish();
					break;
			}
		}
	};

	private void ShowPopupWindow() {
		// Bottom sheet for the trade password; its OK button feeds the text into toPay.
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_fill_in_word, null);
		Button okBtn = (Button) view.findViewById(R.id.okBtn);
		final EditText edt = (EditText) view.findViewById(R.id.edt);
		final Dialog dialog = new Dialog(this, R.style.AppTheme_Dialog);
		dialog.setContentView(view);
		// Dismissing by tapping outside or by the menu key just drops the payment; nothing is
		// sent.
		dialog.setCanceledOnTouchOutside(true);
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_MENU) {
					dialog.dismiss();
				}
				// Returning false lets the dialog's normal key handling, such as back, still run.
				return false;
			}
		});
		Window window = dialog.getWindow();
		// Anchored to the bottom at full width, like a keyboard-side panel.
		window.setGravity(Gravity.BOTTOM); //此处可以设置dialog显示的位置
		window.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT); //设置dialog显示的大小
		dialog.show();

		edt.setFocusable(true);
		edt.setFocusableInTouchMode(true);
		edt.requestFocus();
		// Waits 300 ms so the dialog's window is shown before the keyboard is requested.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				// Cancelling inside run ends the one-shot timer's thread after this single task.
				timer.cancel();
				InputMethodManager inputManager = (InputMethodManager)
						edt.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(edt, 0);
			}
		}, 300);


		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The dialog closes whether or not toPay passes its checks; a failed check only
				// shows a toast.
				toPay(edt.getText().toString().trim());
				dialog.dismiss();
			}
		});
	}

}
