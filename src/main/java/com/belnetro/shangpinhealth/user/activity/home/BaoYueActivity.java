/*
 * Shows a doctor's monthly service page: the doctor header comes from the "data" extra, while the
 * service details and a list of treatment packages are fetched for the "serviceId" extra. The user
 * picks a package, which sets subItemId and zixunPrice, and picks an address through
 * MyAddressActivity, whose result code 6 sets addressId. pay_btn then checks login, package and
 * address and calls toPay, which submits the order. A price of 0 goes straight to pay(); any other
 * price opens Pay2Activity with the order number. Either a successful pay() or a
 * "shangping_pay_success" broadcast opens MySeverceActivity and finishes this page. The receiver
 * is registered in onCreate and unregistered in onDestroy.
 */
package com.belnetro.shangpinhealth.user.activity.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.activity.BaseActivity;
import com.belnetro.shangpinhealth.user.activity.my.MySeverceActivity;
import com.belnetro.shangpinhealth.user.activity.sign.LoginActivity;
import com.belnetro.shangpinhealth.user.activity.sign.LoginUserInfo;
import com.belnetro.shangpinhealth.user.activity.sign.Pay2Activity;
import com.belnetro.shangpinhealth.user.adapter.LiaoChengAdapter;
import com.belnetro.shangpinhealth.user.bean.AddressBean;
import com.belnetro.shangpinhealth.user.bean.DoctorHeadInfoBean;
import com.belnetro.shangpinhealth.user.bean.DoctorShangMenBean;
import com.belnetro.shangpinhealth.user.bean.LiaoChengBean;
import com.belnetro.shangpinhealth.user.http.HttpManager;
import com.belnetro.shangpinhealth.user.http.HttpManagerFactory;
import com.belnetro.shangpinhealth.user.http.HttpResponseHandler;
import com.belnetro.shangpinhealth.user.utils.MLog;
import com.belnetro.shangpinhealth.user.utils.ToastUtil;
import com.belnetro.shangpinhealth.user.widgets.CircleImage;
import com.belnetro.shangpinhealth.user.widgets.ScrollListView;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @名称：包月服务
 **/
public class BaoYueActivity extends BaseActivity implements View.OnClickListener {
	private static String TAG = "LiaoChengActivity";
	private Context mContext;
	private ScrollListView mScrollListView;
	private LiaoChengAdapter adapter;
	private TextView address_name, address_phone, address_text, service_text,
			service_quyu, service_time, service_shuoming, name, keshi, title,
			hospital;
	private ArrayList<LiaoChengBean> liaoChengBeans;
	private SharedPreferences sp;
	private String baseId;
	private CircleImage image;
	private ImageLoader loader;
	private DisplayImageOptions options;
	private DoctorHeadInfoBean infoBean;
	private DoctorShangMenBean bean;
	/**
	 * -1 means no package chosen yet; the pay_btn check refuses to order in that case.
	 */
	private int subItemId = -1;
	private RelativeLayout select_address;
	private String tokenId;
	/**
	 * -1 means no price chosen; toPay then leaves out totalAmount.
	 */
	private double zixunPrice = -1;
	/**
	 * Taken from the intent with -1 as the default. It is sent to both lookups and to the order.
	 */
	private int serviceId = -1;
	/**
	 * Stays -1 until onActivityResult receives an address, and pay_btn refuses to order until
	 * then.
	 */
	private int addressId = -1;
	private String userId;
	/**
	 * Filled in from the toPay response, then read by pay() or handed to Pay2Activity.
	 */
	private String orderNoStr;
	@Override
	public void canSetTitle() {
		setTitleText("私人医生");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_liaocheng);
		mContext = this;
		// Registered first, so the payment broadcast is heard for the whole life of the page.
		// onDestroy undoes this.
		registerBoradcastReceiver();
		Intent intent = getIntent();
		sp = getSharedPreferences("user", 0);
		if (intent != null) {
			infoBean = (DoctorHeadInfoBean) intent.getSerializableExtra("data");
			serviceId = intent.getIntExtra("serviceId", -1);
			// zixunPrice is still its initial -1 at this point, because no package has been picked
			// yet.
			Log.e(TAG, "价格   "+zixunPrice+"      服务ID    "+serviceId);
		}
		userId = sp.getString("userId", "");
		baseId = sp.getString("baseId", "");
		tokenId=sp.getString("tokenId", "");
		// initView must come first, because initData fills the views it finds and starts both
		// requests.
		initView();
		initData();
		initListener();
	}

	private void initView() {
		address_name = (TextView) findViewById(R.id.address_name);
		address_phone = (TextView) findViewById(R.id.address_phone);
		address_text = (TextView) findViewById(R.id.address_text);
		image = (CircleImage) findViewById(R.id.image);
		service_text = (TextView) findViewById(R.id.service_text);
		service_quyu = (TextView) findViewById(R.id.service_quyu);
		service_time = (TextView) findViewById(R.id.service_time);
		service_shuoming = (TextView) findViewById(R.id.service_shuoming);
		name = (TextView) findViewById(R.id.name);
		keshi = (TextView) findViewById(R.id.keshi);
		title = (TextView) findViewById(R.id.title);
		hospital = (TextView) findViewById(R.id.hospital);
		mScrollListView = (ScrollListView) findViewById(R.id.mScrollListView);
		select_address = (RelativeLayout) findViewById(R.id.select_address);
	}

	private void initData() {
		loader = ImageLoader.getInstance();
		// Uses the default image both for an empty URI and for a failed load, and caches decoded
		// images in memory.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.default_image)
				.showImageForEmptyUri(R.drawable.default_image)
				.showImageOnFail(R.drawable.default_image).cacheInMemory(true)
				.resetViewBeforeLoading(false).build();
		// toPay later reads the doctor id from infoBean without a check, so placing an order needs
		// this extra.
		if (infoBean != null) {
			loader.displayImage(infoBean.getPhoto(), image, options);
			name.setText(infoBean.getActualName());
			keshi.setText(infoBean.getDepartmentName());
			title.setText(infoBean.getPostTitleName());
			hospital.setText(infoBean.getHospitalName());
		}
		// 获取私人医生信息
		getDoctorVisitInfo(serviceId);
		// 获取套餐服务列表
		getTreatmentServiceList(serviceId);
	}

	

	private void initListener() {
		findViewById(R.id.select_address).setOnClickListener(this);
		findViewById(R.id.select_address_ll).setOnClickListener(this);
		findViewById(R.id.pay_btn).setOnClickListener(this);
		// Clicking a row sets the package id and price from that row's bean. The adapter's MyCheck
		// callback in getTreatmentServiceList sets the same two fields, so whichever fires last
		// wins.
		mScrollListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				LiaoChengAdapter adapter = ((LiaoChengAdapter) parent
						.getAdapter());
				subItemId = adapter.getItem(position).getSubItemId();
				zixunPrice = adapter.getItem(position).getPrice();
			}

		});
	}

	/**
	 * 获取私人医生信息
	 */
	private void getDoctorVisitInfo(int serviceId) {
		// Posts serviceId. On a "10000" code it builds DoctorShangMenBean from "result" and calls
		// showData, which needs that bean to be set.
		HttpManager manager = HttpManagerFactory.getInstance().getHttpManager();
		RequestParams params = new RequestParams();
		params.put("serviceId", serviceId);
		HttpResponseHandler handler = new HttpResponseHandler(mContext, true,
				manager) {
			@Override
			public void onSuccess(String json) {
				try {
					JSONObject jsonObject = new JSONObject(json);
					if (jsonObject.optString("code").equals("10000")) {
						bean = new DoctorShangMenBean(jsonObject
								.optJSONObject("result"));
						showData();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				super.onSuccess(json);
			}

			@Override
			public void onFailure(int statusCode, String code, String msg,
					String json) {
				MLog.i(TAG, json);
				super.onFailure(statusCode, code, msg, json);
			}
		};
		String url = "http://203.0.113.10/shangpin/doctor/personalPage/getDoctorVisitInfo.do";
		manager.post(url, params, handler);
	}

	private void showData() {
		service_text.setText(bean.getServiceContent());
		service_quyu.setText(bean.getServiceScope());
		service_time.setText(bean.getServiceTime());
		service_shuoming.setText("服务说明");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Switches on resultCode, not requestCode. Result 6 must carry an AddressBean in its
		// "data" extra, because case 6 reads it without a null check.
		switch (resultCode) {
		case 6:
			select_address.setVisibility(View.VISIBLE);
			select_address.setFocusableInTouchMode(true);
			select_address.setFocusable(true);
			AddressBean bean = (AddressBean) data.getSerializableExtra("data");
			// This is the addressId that the pay_btn check and toPay rely on.
			addressId=bean.getAddressId();
			address_name.setText(bean.getContact());
			address_text.setText("地址："+bean.getAddress());
			address_phone.setText(bean.getTel1());
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// Both address views open the same picker with request code 6 and pass along baseId.
		switch (v.getId()) {
		case R.id.select_address_ll:// 选择服务地址
			Intent intent = new Intent(mContext, MyAddressActivity.class);
			intent.putExtra("baseId", baseId);
			startActivityForResult(intent, 6);
			break;
		case R.id.select_address://选择服务地址
			Intent intent2 = new Intent(mContext, MyAddressActivity.class);
			intent2.putExtra("baseId", baseId);
			startActivityForResult(intent2, 6);
			break;
		case R.id.pay_btn:// 确定支付
			// The checks run in order, and only the first failing one shows a toast. For example,
			// a logged-in user with no package chosen sees the package message, even if no address
			// is set either.
			if (TextUtils.isEmpty(tokenId)) {
				ToastUtil.showShortToast(mContext, "未登录，请先登录");
			} else if (subItemId==-1) {
				ToastUtil.showShortToast(mContext, "请选择疗程");
			} else if (addressId == -1) {
				ToastUtil.showShortToast(mContext, "请选择服务地点");
			} else {
				toPay();
			}
			break;
		}
	}
	
	/**
	 * 获取套餐服务列表
	 * 
	 * @param serviceId
	 */
	private void getTreatmentServiceList(int serviceId) {
		HttpManager manager = HttpManagerFactory.getInstance().getHttpManager();
		RequestParams params = new RequestParams();
		params.put("token", tokenId);
		params.put("serviceId", serviceId);
		HttpResponseHandler handler = new HttpResponseHandler(mContext, true,
				manager) {
			@Override
			public void onSuccess(String json) {
				try {
					JSONObject jsonObject = new JSONObject(json);
					if (jsonObject.optString("code").equals("10000")) {
						// A missing "result" array leaves the list and adapter untouched.
						// Otherwise a new list replaces any earlier one.
						JSONArray array = jsonObject.optJSONArray("result");
						if (array != null) {
							liaoChengBeans = new ArrayList<LiaoChengBean>();
							for (int i = 0; i < array.length(); i++) {
								LiaoChengBean bean = new LiaoChengBean(array
										.optJSONObject(i));
								liaoChengBeans.add(bean);
							}
							// The MyCheck callback lets the adapter report the selection back into
							// subItemId and zixunPrice.
							adapter = new LiaoChengAdapter(mContext,
									liaoChengBeans, new LiaoChengAdapter.MyCheck() {

										@Override
										public void getSubItemId(int subItemId) {
											BaoYueActivity.this.subItemId = subItemId;
										}

										@Override
										public void getPrice(double price) {
											zixunPrice = price;
										}
									});
							mScrollListView.setAdapter(adapter);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				super.onSuccess(json);
			}

			@Override
			public void onFailure(int statusCode, String code, String msg,
					String json) {
				MLog.i(TAG, json);
				super.onFailure(statusCode, code, msg, json);
			}
		};
		String url = "http://203.0.113.10/shangpin/doctor/service/getTreatmentServiceList.do";
		manager.post(url, params, handler);
	}
	
	/**
	 * 提交订单
	 */
	private void toPay() {
		// If the user is not logged in, this opens the login page and sends nothing.
		if (!LoginUserInfo.getInstance(this).isLogin()) {
			LoginActivity.launch(this);
		} else {
			HttpManager httpManager = HttpManagerFactory.getInstance()
					.getHttpManager();
			RequestParams params = new RequestParams();
			new SimpleDateFormat("yyyy-MM-dd HH:mm");
			params.put("tokenId", sp.getString("tokenId", ""));
			params.put("busType", 17);
			params.put("userId", userId);
			params.put("doctorId", infoBean.getDoctorId());
			params.put("serviceId",serviceId);
			params.put("orderedNumber", 1);
			// Left out when no package price was chosen, which is the -1 case.
			if (zixunPrice != -1) {
				params.put("totalAmount", zixunPrice);				
			}
			params.put("addressId", addressId);
			params.put("subItemId", subItemId);
			HttpResponseHandler httpResponseHandler = new HttpResponseHandler(
					this, true, httpManager) {
				@Override
				public void onSuccess(String jsonStr) {
					try {
						JSONObject json = new JSONObject(jsonStr);
						if (json.optString("code").equals("10000")) {
							orderNoStr = json.optJSONObject("result").optString(
									"orderNoStr");
							Log.e(TAG, "提交订单成功"
									+ json.optJSONObject("result").toString());
							// A price of exactly 0 pays at once with the same order number. Any
							// other price hands price and order number to Pay2Activity, and this
							// page stays open until the payment broadcast closes it.
							if (0 == zixunPrice) {
								// 免费服务
								pay();
							} else {
								Intent intent = new Intent(mContext, Pay2Activity.class);
								intent.putExtra("price", zixunPrice);
								intent.putExtra("orderNoStr", orderNoStr);
								startActivity(intent);
							}
						} else {
							// Shows the server's "message", or a default text if it has none.
							Toast.makeText(BaoYueActivity.this.mContext,
									json.optString("message", "提交订单失败"), Toast.LENGTH_LONG)
									.show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

					super.onSuccess(jsonStr);
				}

				@Override
				public void onFailure(int statusCode, String code, String msg,
						String json) {
					// On failure the raw response body is shown as the toast text.
					Toast.makeText(BaoYueActivity.this.mContext, json,
							Toast.LENGTH_LONG).show();
					super.onFailure(statusCode, code, msg, json);
				}
			};
			httpManager.post("http://203.0.113.10/shangpin/doctor/personalPage/bougthDoctorService.do", params, httpResponseHandler);
		}
	}
	
	/**
	 * Called only from toPay's zero-price branch, so totalAmount and actualPay both carry that
	 * same price of 0, and the order is identified by orderNoStr.
	 */
	private void pay() {
		HttpManager manager = HttpManagerFactory.getInstance().getHttpManager();
		RequestParams params = new RequestParams();
		params.put("tokenId", tokenId);
		params.put("serviceOrderNo", orderNoStr);
		params.put("totalAmount", zixunPrice);
		params.put("actualPay", zixunPrice);
		params.put("payType", 1);
		HttpResponseHandler handler = new HttpResponseHandler(mContext, true,
				manager) {
			@Override
			public void onSuccess(String json) {
				try {
					JSONObject jsonObject = new JSONObject(json);
					// getString throws if "code" is missing; the catch below then shows the
					// failure toast.
					if (jsonObject.getString("code").equals("10000")) {
						ToastUtil.showLongToast(mContext, "支付成功");
						Intent intent = new Intent(mContext, MySeverceActivity.class);
						startActivity(intent);
						finish();
					} else {
						ToastUtil.showLongToast(mContext, jsonObject.optString("message", "支付失败"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtil.showLongToast(mContext, "支付失败");
				}
				super.onSuccess(json);
			}

			@Override
			public void onFailure(int statusCode, String code, String msg,
					String json) {
				super.onFailure(statusCode, code, msg, json);
			}
		};
		String url = "http://203.0.113.10/shangpin/doctor/personalPage/confirmToPay.do";
		manager.post(url, params, handler);
	}
	 /**
     * @Description 动态添加广播
     */
	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		// Listens only for this one action. BaoYueActivity reacts by leaving for
		// MySeverceActivity.
		myIntentFilter.addAction("shangping_pay_success");
		// 注册广播
		registerReceiver(broadcastReceiver, myIntentFilter);
	}
	
	 /**
     * @Description 动态注册广播监听支付成功
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "shangping_pay_success":// 支付成功
                	// Handles payment finished elsewhere the same way a successful pay() does: it
                	// opens MySeverceActivity and closes this page.
                	Log.e(TAG, "包月服务受到广播");
            		Intent intent1 = new Intent(mContext, MySeverceActivity.class);
            		startActivity(intent1);
            		finish();
                    break;
            }
        }
    };
    
    @Override
	public void onDestroy() {
		super.onDestroy();
		// 关闭广播
		if (broadcastReceiver != null) {
			// Pairs with the registration in onCreate, so the receiver does not outlive the
			// activity.
			unregisterReceiver(broadcastReceiver);
		}
	}

}
