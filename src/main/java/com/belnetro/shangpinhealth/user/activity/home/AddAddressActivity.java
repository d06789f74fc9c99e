/*
 * Lets the user enter a contact name, phone number and address, pre-filling the fields when an
 * existing address is supplied, and posts them to the server as a new address or as an update. The
 * "type" extra picks the mode: 0 adds, while 1 and 2 update using the bean's addressId, and 2
 * rebuilds the bean from the "editAddress" preferences instead of the "data" extra. Tapping the
 * title's right button runs validation() and then addAddress(). On a "10000" response the page
 * sets result 7, may reopen the receive-address list, and finishes.
 */
package com.belnetro.shangpinhealth.user.activity.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.activity.BaseActivity;
import com.belnetro.shangpinhealth.user.activity.my.MyReceiveAddressActivity;
import com.belnetro.shangpinhealth.user.bean.AddressBean;
import com.belnetro.shangpinhealth.user.http.HttpManager;
import com.belnetro.shangpinhealth.user.http.HttpManagerFactory;
import com.belnetro.shangpinhealth.user.http.HttpResponseHandler;
import com.belnetro.shangpinhealth.user.utils.MLog;
import com.belnetro.shangpinhealth.user.utils.MatcherUtils;
import com.belnetro.shangpinhealth.user.utils.ToastUtil;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *添加、修改地址
 **/
public class AddAddressActivity extends BaseActivity {

	private Activity mContext;
	private AddressBean bean;
	private final String TAG = "AddAddressActivity";
	/**
	 * Besides 0 and 1, onCreate also accepts 2. That value loads the bean from preferences, and
	 * addAddress treats it as an update.
	 */
	private int type = 0;// 0代表添加地址，1代表修改地址
	private SharedPreferences sp;
	private String baseId;
	private EditText add_address_name_et, add_address_phone_et,
			add_address_address_et;

	/**
	 * Trimmed field values filled in by validation() and read by addAddress() when it builds the
	 * parameters, so validation must run before they are sent.
	 */
	private String contact, tel1, address;

	/**
	 * Sends no "type" extra, so type stays 0 (add). The "myAddress" flag makes a successful save
	 * reopen MyReceiveAddressActivity.
	 */
	public static void launch(Context context) {
		context.startActivity(new Intent(context, AddAddressActivity.class).putExtra("myAddress", true));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_add_address);
		Intent intent = getIntent();
		if (intent != null) {
			// Null when no "data" extra is present, in which case initData leaves the fields
			// empty.
			bean = (AddressBean) intent.getSerializableExtra("data");
			type = intent.getIntExtra("type", 0);
			if (type == 2) {// 我的收货地址编辑：地址在 "editAddress" 中
				// Each stored preference key becomes a JSON field that the AddressBean constructor
				// reads.
				bean = new AddressBean(new JSONObject(getSharedPreferences("editAddress", 0).getAll()));
			}
		}
		sp = getSharedPreferences("user", 0);
		// Falls back to an empty string if no baseId was ever saved, and is sent unchanged.
		baseId = sp.getString("baseId", "");
		// initView must run before initData, because initData writes into the EditTexts that
		// initView looks up.
		initView();
		initData();
		initListener();
	}

	private void initView() {
		add_address_name_et = (EditText) findViewById(R.id.add_address_name_et);// 收货人名字
		add_address_phone_et = (EditText) findViewById(R.id.add_address_phone_et);// 联系电话
		add_address_address_et = (EditText) findViewById(R.id.add_address_address_et);// 收货地址
	}

	private void initData() {
		if (bean != null) {
			add_address_name_et.setText(bean.getContact());
			add_address_phone_et.setText(bean.getTel1());
			add_address_address_et.setText(bean.getAddress());
		}
	}

	private void initListener() {

	}

	@Override
	public void canSetTitle() {
		// Reads the extra directly, so any non-zero type (1 or 2) shows the modify title.
		setTitleText(getIntent().getIntExtra("type", 0) == 0 ? "新增地址" : "修改地址");
		setRightText("保存");
		setRightClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				addAddress();
			}
		});
	}

	private void addAddress() {
		if (validation()) {
			HttpManager manager = HttpManagerFactory.getInstance()
					.getHttpManager();
			RequestParams params = new RequestParams();
			String url = "";
			// For types 1 and 2 the addressId comes from bean, so bean must be non-null in those
			// modes.
			switch (type) {
			case 0:
				url = "http://203.0.113.10/shangpin/doctor/user/addAddressInfo.do";
				break;
			case 1:
			case 2:
				params.put("addressId", bean.getAddressId());
				url = "http://203.0.113.10/shangpin/doctor/user/updateAddressInfo.do";
				break;

			default:
				break;
			}
			// These four fields are sent to both the add and the update endpoints.
			params.put("baseId", baseId);
			params.put("contact", contact);
			params.put("tel1", tel1);
			params.put("address", address);
			Log.e(TAG, "baseId===" + baseId);
			HttpResponseHandler handler = new HttpResponseHandler(mContext,
					true, manager) {
				@Override
				public void onSuccess(String json) {
					try {
						if (new JSONObject(json).optString("code").equals(
								"10000")) {
							Intent intent = new Intent();
							setResult(7, intent);
							// Starting the list again makes it visible after saving, whether the
							// page was opened in mode 2 or through launch().
							if (type == 2 || getIntent().getBooleanExtra("myAddress", false)) {// 我的收货地址：列表打开本页时已关闭
								MyReceiveAddressActivity.launch(mContext);
							}
							finish();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Runs whatever the code is, and even after a parse failure.
					super.onSuccess(json);
				}

				@Override
				public void onFailure(int statusCode, String code, String msg,
						String json) {
					MLog.i(TAG, json);
					super.onFailure(statusCode, code, msg, json);
				}
			};
			manager.post(url, params, handler);
		}
	}

	/**
	 * Every check runs even after an earlier one fails, so one tap can show several toasts. The
	 * method returns true only if no check cleared the flag.
	 */
	private boolean validation() {
		boolean flag = true;
		contact = add_address_name_et.getText().toString().trim();
		tel1 = add_address_phone_et.getText().toString().trim();
		address = add_address_address_et.getText().toString().trim();

		if (TextUtils.isEmpty(contact)) {
			flag = false;
			ToastUtil.showShortToast(mContext, "收货人不能为空");
		}
		if (!MatcherUtils.ChineseVerification(contact)) {
			flag = false;
			ToastUtil.showShortToast(mContext, "请输入真实姓名");
		}
		if (TextUtils.isEmpty(tel1)) {
			flag = false;
			ToastUtil.showShortToast(mContext, "联系电话不能为空");
		}
		if (!MatcherUtils.phoneVerification(tel1)) {
			flag = false;
			ToastUtil.showShortToast(mContext, "请输入正确的手机号码");
		}
		if (TextUtils.isEmpty(address)) {
			flag = false;
			ToastUtil.showShortToast(mContext, "收货地址不能为空");
		}
		return flag;
	}

}
