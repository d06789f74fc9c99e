/*
 * Shows a doctor's monthly service offer, lets the user choose how many months to buy, and places
 * the order. onCreate reads the per-month price, service id and doctor header from the launching
 * Intent, fills the views, and then requests the service details from the server. The pay button
 * creates an order on the server. When the price is zero, pay() confirms the order at once. Any
 * other price hands the order number and total to Pay2Activity. Both successful paths broadcast
 * "doctor_servcie" and finish. The paid path does this only after the receiver, registered in
 * onCreate and removed in onDestroy, gets "shangping_pay_success".
 */
package com.belnetro.shangpinhealth.user.activity.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.activity.BaseActivity;
import com.belnetro.shangpinhealth.user.activity.sign.LoginActivity;
import com.belnetro.shangpinhealth.user.activity.sign.LoginUserInfo;
import com.belnetro.shangpinhealth.user.activity.sign.Pay2Activity;
import com.belnetro.shangpinhealth.user.bean.DoctorHeadInfoBean;
import com.belnetro.shangpinhealth.user.bean.DoctorShangMenBean;
import com.belnetro.shangpinhealth.user.http.HttpManager;
import com.belnetro.shangpinhealth.user.http.HttpManagerFactory;
import com.belnetro.shangpinhealth.user.http.HttpResponseHandler;
import com.belnetro.shangpinhealth.user.utils.MLog;
import com.belnetro.shangpinhealth.user.utils.ToastUtil;
import com.belnetro.shangpinhealth.user.widgets.CircleImage;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购买包月服务
 * 
 */
public class BuyBaoYueServiceActivity extends BaseActivity implements View.OnClickListener {
	private static String TAG = BuyBaoYueServiceActivity.class.getSimpleName();
	
	private Context mContext;
	private TextView doctor_department_tv,doctor_postitle_tv,doctor_hospital_tv,
	name,price,service_jieshao,service_shuoming,goodAtText,totalPrice_tv,countTv,doctor_zizhi;
	private CircleImage image;
	/**
	 * Per-month price taken from the Intent. It is -1 when no "price" extra was supplied, and
	 * initData and toPay treat that value as an unknown price.
	 */
	private double zixunPrice;
	private ImageLoader loader;
	private DisplayImageOptions options;
	private SharedPreferences sp;
	/**
	 * Service id from the Intent, or -1 when absent. It is sent unchanged both to the detail
	 * request and to the order request.
	 */
	private int serviceId;
	private DoctorHeadInfoBean infoBean;
	private DoctorShangMenBean bean;
	/**
	 * Number of months to buy. It starts at 1, the minus button never takes it below 1, and it is
	 * sent as "orderedNumber".
	 */
	private int count = 1;
	/**
	 * Kept equal to zixunPrice * count and recomputed each time count changes. For example, 200.0
	 * per month over 3 months gives 600.0.
	 */
	private double totalPrice;
	/**
	 * The order number is set only by the order-creation response in toPay, and pay() then sends
	 * it as "serviceOrderNo".
	 */
	private String tokenId,orderNoStr,userId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_buy_service);
		mContext = this;
		Intent intent = getIntent();
		// The "user" preferences supply the tokenId and userId that are sent with the order and
		// payment requests.
		sp = getSharedPreferences("user", MODE_PRIVATE);
		if(intent != null){
			zixunPrice = intent.getDoubleExtra("price", -1);
			serviceId = intent.getIntExtra("serviceId", -1);
			infoBean = (DoctorHeadInfoBean)intent.getSerializableExtra("data");
			// Count is still 1 here, so the first total equals the per-month price.
			totalPrice = zixunPrice * count;
			Log.e(TAG, "价格===" + zixunPrice + "  服务Id===" + serviceId);
		}
		// Registered before any order can be placed, so a pay-success broadcast that arrives while
		// Pay2Activity is on top still reaches this screen.
		registerBoradcastReceiver();
		tokenId = sp.getString("tokenId", "");
		userId = sp.getString("userId", "");
		loader = ImageLoader.getInstance();
		// Shows the default image for an empty photo URI or a failed load, and caches loaded
		// images in memory.
		options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.default_image)
       		 .showImageForEmptyUri(R.drawable.default_image).showImageOnFail(R.drawable.default_image)
       		 .cacheInMemory(true).resetViewBeforeLoading(false).build();
		// initView must run first, because initData and initListener use the views it binds.
		initView();
		initData();
		initListener();
	}
	@Override
	public void canSetTitle() {
		super.canSetTitle();
		setTitleText("私人医生");
	}

	private void initView(){
		doctor_department_tv = (TextView) findViewById(R.id.doctor_department_tv);
		doctor_postitle_tv = (TextView) findViewById(R.id.doctor_postitle_tv);
		doctor_hospital_tv = (TextView) findViewById(R.id.doctor_hospital_tv);
		image = (CircleImage) findViewById(R.id.image);
		name = (TextView) findViewById(R.id.name);
		price = (TextView) findViewById(R.id.price);
		goodAtText = (TextView) findViewById(R.id.goodAtText);
		service_jieshao = (TextView) findViewById(R.id.service_jieshao);
		doctor_zizhi = (TextView) findViewById(R.id.doctor_zizhi);
		service_shuoming = (TextView) findViewById(R.id.service_shuoming);
		totalPrice_tv = (TextView) findViewById(R.id.total_price);
		countTv = (TextView) findViewById(R.id.count);
	}
	private void initData(){
		// With an unknown price, the price and total views keep their layout text.
		if (zixunPrice != -1) {
			price.setText("￥"+ zixunPrice +"/月");
			totalPrice_tv.setText(""+totalPrice);
		}
		countTv.setText("" + count);
		if(infoBean != null){
			loader.displayImage(infoBean.getPhoto(), image, options);
			name.setText(infoBean.getActualName());
			doctor_department_tv.setText(infoBean.getDepartmentName());
			doctor_postitle_tv.setText(infoBean.getPostTitleName());
			doctor_hospital_tv.setText(infoBean.getHospitalName());
		}
		// The request is asynchronous, so the service text is filled later by showData from the
		// response callback.
		getDoctorVisitInfo(serviceId);
	}
	
	private void initListener(){
		findViewById(R.id.toPayBtn).setOnClickListener(this);
		findViewById(R.id.minus).setOnClickListener(this);
		findViewById(R.id.add).setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.minus://减
			// One month is the floor. At 1, the button shows a toast instead of decrementing.
			if (count == 1) {
				ToastUtil.showShortToast(mContext, "最少购买一个月");
			}else{
				count--;
				countTv.setText(""+count);
				totalPrice = zixunPrice * count;
				totalPrice_tv.setText("￥" + totalPrice);
			}
			break;

		case R.id.add://加
			// There is no upper bound. Each tap adds a month and scales the total, for example
			// from 2 months at 150.0 (300.0) to 3 months (450.0).
			count++;
			countTv.setText(""+count);
			totalPrice = zixunPrice * count;
			totalPrice_tv.setText("￥" + totalPrice);
			break;
		case R.id.toPayBtn://去支付
			toPay();
			break;
		}
	}
	
	/**
	 * 获取服务信息
	 * 
	 * @param serviceId
	 */
	private void getDoctorVisitInfo(int serviceId) {
		HttpManager httpManager = HttpManagerFactory.getInstance().getHttpManager();
		RequestParams requestParams = new RequestParams();
		requestParams.put("serviceId", serviceId);
		@SuppressWarnings("deprecation")
		HttpResponseHandler httpResponseHandler = new HttpResponseHandler(
				mContext, true, httpManager) {
			@Override
			public void onSuccess(String json) {
				JSONObject obj;
				try {
					obj = new JSONObject(json);
					// Only a "code" of "10000" builds the bean and fills the service views. Any
					// other code, or a parse error, leaves those views as laid out.
					if (obj.optString("code").equals("10000")) {
						bean = new DoctorShangMenBean(obj.optJSONObject("result"));
						showData();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The base handler is called after the parsing, whatever the outcome.
				super.onSuccess(json);
			}

			@Override
			public void onFailure(int statusCode, String code, String msg,
					String json) {
				MLog.i(TAG, json);
				super.onFailure(statusCode, code, msg, json);
			};
		};

		httpManager.post("http://203.0.113.10/shangpin/doctor/personalPage/getDoctorVisitInfo.do",
				requestParams, httpResponseHandler);
	}
	
	/**
	 * Relies on bean being set, which is why it is called only from the success branch of
	 * getDoctorVisitInfo.
	 */
	private void showData(){
		service_jieshao.setText(bean.getServiceContent());
		service_shuoming.setText(bean.getServiceScope());
		doctor_zizhi.setText(bean.getServiceTime());
		service_shuoming.setText("服务说明");
	}
	
	private void toPay(){
		// A user who is not logged in is sent to login and no order is created. The user must tap
		// pay again afterwards.
		if (!LoginUserInfo.getInstance(this).isLogin()) {
			LoginActivity.launch(this);
		}else{
			HttpManager httpManager = HttpManagerFactory.getInstance().getHttpManager();
			RequestParams requestParams = new RequestParams();
			requestParams.put("tokenId",tokenId);
			requestParams.put("busType", 11);
			requestParams.put("userId", userId);
			requestParams.put("doctorId",infoBean.getDoctorId());
			requestParams.put("serviceId", serviceId);
			requestParams.put("orderedNumber", count);
			// The total is sent only when a price was supplied, so an unknown price leaves it for
			// the server to decide.
			if (zixunPrice != -1) {
				requestParams.put("totalAmount", totalPrice);
			}
			HttpResponseHandler httpResponseHandler = new HttpResponseHandler(
					BuyBaoYueServiceActivity.this, true, httpManager) {

				@Override
				public void onSuccess(String jsonStr) {
					JSONObject json;
					try {
						json = new JSONObject(jsonStr);
						if (json.optString("code").equals("10000")) {
							// Stored in the field because pay() reads it from there, not from a
							// parameter.
							orderNoStr = json.optJSONObject("result").optString("orderNoStr");
							// A zero per-month price makes every total 0 (0.0 * 3 = 0.0), so the
							// order is confirmed directly without the payment screen.
							if (zixunPrice == 0) {
								pay();
							}else{
								// For a non-zero price this activity stays open under
								// Pay2Activity. It finishes only when the "shangping_pay_success"
								// broadcast arrives.
								Intent intent = new Intent(mContext,Pay2Activity.class);
								intent.putExtra("price", totalPrice);
								intent.putExtra("orderNoStr", orderNoStr);
								intent.putExtra("busType", 11);
								intent.putExtra("doctorId", bean.getDoctorId());
								startActivity(intent);
							}
						} else {
							// For other codes the server's "message" is shown. If that key is
							// missing, getString throws and the catch below logs the exception.
							Toast.makeText(BuyBaoYueServiceActivity.this,json.getString("message"), Toast.LENGTH_LONG).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					super.onSuccess(jsonStr);
				}

				@Override
				public void onFailure(int statusCode, String code, String msg,String json) {
					Toast.makeText(BuyBaoYueServiceActivity.this, json,Toast.LENGTH_LONG).show();
					super.onFailure(statusCode, code, msg, json);
				}
			};
			httpManager.post("http://203.0.113.10/shangpin/doctor/personalPage/bougthDoctorService.do",requestParams, httpResponseHandler);
		}
	}
	
	private void pay(){
		HttpManager httpManager = HttpManagerFactory.getInstance().getHttpManager();
		RequestParams requestParams = new RequestParams();
		requestParams.put("tokenId", tokenId);
		requestParams.put("serviceOrderNo", orderNoStr);
		// This method is reached only when zixunPrice is 0, so both amounts sent here are 0.
		requestParams.put("totalAmount", totalPrice);
		requestParams.put("actualPay", totalPrice);
		requestParams.put("payType", 1);
		HttpResponseHandler httpResponseHandler = new HttpResponseHandler(
				mContext, true, httpManager) {

			@Override
			public void onSuccess(String json) {
				JSONObject obj;
				try {
					obj = new JSONObject(json);
					// Here getString, not optString, is used, so a response without "code" throws
					// and is caught below instead of being compared.
					if (obj.getString("code").equals("10000")) {
						Intent mIntent = new Intent();
		                // 设置Action
		                mIntent.setAction("doctor_servcie");
		                // Sends the same "doctor_servcie" broadcast as the receiver's paid path,
		                // so listeners see one signal whether the service was free or paid.
		                mContext.sendBroadcast(mIntent);
		                // Closing the screen only on a "10000" code leaves it open for a retry on
		                // any other response.
		                finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				super.onSuccess(json);
			}

			@Override
			public void onFailure(int statusCode, String error_msg,
					String context, String body) {
				super.onFailure(statusCode, error_msg, context, body);
			}
		};
		httpManager.post("http://203.0.113.10/shangpin/doctor/personalPage/confirmToPay.do",
				requestParams, httpResponseHandler);
		}
	/**
	 * 广播接收者
	 */
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			switch (action) {
			case "shangping_pay_success":
				Log.e(TAG, "私人医生服务受到广播");
               Intent mIntent = new Intent();
                // 设置Action
                mIntent.setAction("doctor_servcie");
                // Rebroadcasts the completion as "doctor_servcie" before this screen closes.
                sendBroadcast(mIntent);
               finish();
            break;

			default:
				break;
			}
		}
	};
	
	public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("shangping_pay_success");
        // Must be paired with the unregisterReceiver call in onDestroy, or the registration
        // outlives the activity.
        registerReceiver(broadcastReceiver, myIntentFilter);
    }
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(broadcastReceiver != null){
			unregisterReceiver(broadcastReceiver);
		}
	}
}
