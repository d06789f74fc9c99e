/*
 * Shows one service order, fetched by its order number, and drives a single action button whose
 * label and effect depend on the order's pay, order and service status codes and its item id.
 * onCreate reads the order number from the launching intent, binds the views, then posts the
 * detail request. That request's success handler fills the shared OrderInfo and itemID fields,
 * which setRemainingTime, setBtnState, onClick and the call, cancel and confirm requests all read
 * afterwards. A button press may open payment or evaluation, start an IM conversation, check the
 * doctor's online state before asking the server to authorize a call, or post a cancel or confirm
 * request. Payment and evaluation results return through onActivityResult, which either reloads
 * the order or broadcasts an update and closes the screen.
 */
package com.belnetro.shangpinhealth.user.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.ShangPinApplication;
import com.belnetro.shangpinhealth.user.activity.BaseActivity;
import com.belnetro.shangpinhealth.user.activity.home.PhotoViewActtacherActivity;
import com.belnetro.shangpinhealth.user.activity.sign.LoginUserInfo;
import com.belnetro.shangpinhealth.user.activity.sign.Pay2Activity;
import com.belnetro.shangpinhealth.user.activity.sign.StarDoctorInfoActivity;
import com.belnetro.shangpinhealth.user.adapter.AddPhotoAdapter;
import com.belnetro.shangpinhealth.user.bean.OrderInfoService;
import com.belnetro.shangpinhealth.user.bean.PhotoInfo;
import com.belnetro.shangpinhealth.user.http.ApiConstants;
import com.belnetro.shangpinhealth.user.http.HttpManager;
import com.belnetro.shangpinhealth.user.http.HttpManagerFactory;
import com.belnetro.shangpinhealth.user.http.HttpResponseHandler;
import com.belnetro.shangpinhealth.user.utils.JsonParseUtil;
import com.belnetro.shangpinhealth.user.utils.ToastUtil;
import com.belnetro.shangpinhealth.user.utils.Tools;
import com.belnetro.shangpinhealth.user.utils.UniversalImageLoaderOptions;
import com.belnetro.shangpinhealth.user.widgets.CircleImage;
import com.belnetro.shangpinhealth.user.widgets.ProgressManager;
import com.belnetro.shangpinhealth.user.widgets.view.MyGridView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECUserState;
import com.yuntongxun.ecsdk.ECVoIPCallManager;
import com.yuntongxun.ecsdk.ECVoIPSetupManager;
import com.yuntongxun.ecsdk.VoIPCallUserInfo;
import com.yuntongxun.kitsdk.ECDeviceKit;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MyServiceDetailsActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Order summary views filled from OrderInfo by the detail request's success handler.
	 */
	private TextView tvNo, tvMoney, tvType, tvTime, tvStatus, tvPay, tv_server_status;
	private LinearLayout ll_address;
	private CircleImage image;
	private TextView name, department, occuption, hospital_name;
	private TextView tv_desc, tv_address, tv_appointmentTime;
	private RequestQueue mQueue;// 请求队列
	private TextView title;
	private LinearLayout ll_desc, ll_time;
	private Button serviceOption;
	/**
	 * Order number taken from the "serviceOrderNo" intent extra and sent as "orderNo" in the
	 * detail request.
	 */
	private String serviceOrderNo;
	/**
	 * Set only by the success handler of getMyServiceDetailInfo; the button logic, click handling
	 * and every later request read their ids, statuses and doctor data from it.
	 */
	private OrderInfoService OrderInfo;
	/**
	 * User's name from the "user" preferences (empty string if absent), passed as the title
	 * argument to the VoIP kit's call methods.
	 */
	private String titleName;
	private MyGridView photoGridView;
	/**
	 * Backing list shared with photoAdapter and handed to the photo viewer; it is refilled in
	 * place so the adapter keeps seeing the same list object.
	 */
	private ArrayList<PhotoInfo> photoInfos = new ArrayList<PhotoInfo>();
	private AddPhotoAdapter photoAdapter;
	private RelativeLayout layout_orderedNumber, layout_remainingNumber;
	private TextView ordered_number, tv_order_remainingNumber;
	/**
	 * Copy of OrderInfo.getItemId() selecting the service kind; setBtnState, setRemainingTime,
	 * onClick and the call code all branch on it.
	 */
	private int itemID;
	/**
	 * IM conversation id of the order's doctor, built as "doctor" plus the doctor id, the same
	 * account form CallDoctor queries.
	 */
	private String nickName;
	private TextView tv_orderedTitle;
	/**
	 * Request codes that let onActivityResult tell a returning payment screen from a returning
	 * evaluation screen.
	 */
	private static final int PAY_REQUEST=210;
	private static final int COMMENT_REQUEST=220;
		
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_my_service_details);
		// Volley queue created here and stopped in onDestroy.
		mQueue = Volley.newRequestQueue(this);// 请求队列
		// The order number must be read before getMyServiceDetailInfo, because the request sends
		// it as "orderNo".
		getIntentDate();
		// Views are bound before the request starts so the response handler has every view to
		// fill.
		initView();
		getMyServiceDetailInfo();// 我的订单详情

		// The listener is attached after initView because serviceOption is only assigned there.
		serviceOption.setOnClickListener(this);
		title.setText("服务详情");
	}

	
	private void getIntentDate() {
		serviceOrderNo = getIntent().getStringExtra("serviceOrderNo");
	}

	private void initView() {
		// Tapping the doctor header opens the doctor's info page, handled by the rl_doctor case in
		// onClick.
		findViewById(R.id.rl_doctor).setOnClickListener(this);
		titleName = getSharedPreferences("user", MODE_PRIVATE).getString("name", "");
		ll_time = (LinearLayout) findViewById(R.id.ll_time);
		ll_desc = (LinearLayout) findViewById(R.id.ll_desc);
		ll_address = (LinearLayout) findViewById(R.id.ll_address);
		title = (TextView) findViewById(R.id.title_text);
		serviceOption = (Button) findViewById(R.id.service_option);
		tvNo = (TextView) findViewById(R.id.tv_order_no);
		tvMoney = (TextView) findViewById(R.id.tv_order_money);
		tvType = (TextView) findViewById(R.id.tv_order_type);
		tvTime = (TextView) findViewById(R.id.tv_order_time);
		tvStatus = (TextView) findViewById(R.id.tv_order_status);
		tvPay = (TextView) findViewById(R.id.tv_pay_status);
		image = (CircleImage) findViewById(R.id.head_portrait);
		tv_desc = (TextView) findViewById(R.id.tv_desc);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_appointmentTime = (TextView) findViewById(R.id.tv_appointmentTime);
		tv_server_status = (TextView) findViewById(R.id.tv_server_status);
		name = (TextView) findViewById(R.id.name);
		department = (TextView) findViewById(R.id.department);
		occuption = (TextView) findViewById(R.id.occuption);
		hospital_name = (TextView) findViewById(R.id.hospital_name);

		layout_orderedNumber = (RelativeLayout) findViewById(R.id.tv_orderedNumber);
		layout_remainingNumber = (RelativeLayout) findViewById(R.id.tv_remainingNumber);
		ordered_number = (TextView) findViewById(R.id.tv_order_orderedNumber);
		tv_orderedTitle = (TextView) findViewById(R.id.tv_orderedTitle);
		tv_order_remainingNumber = (TextView) findViewById(R.id.tv_order_remainingNumber);

		photoGridView = (MyGridView) findViewById(R.id.photoGridView);
		photoGridView.setHaveScrollbar(false);
		// Tapping a photo opens the viewer with the whole photo list plus the tapped index, so it
		// can page from that photo.
		photoAdapter = new AddPhotoAdapter(this, photoInfos, new AddPhotoAdapter.ListenerMethod() {

			@Override
			public void OnBackListener(int position) {
				Intent intent = new Intent(MyServiceDetailsActivity.this, PhotoViewActtacherActivity.class);
				intent.putExtra("infos", photoInfos);
				intent.putExtra("position", position);
				startActivity(intent);
			}

			// The no-argument callback is required by the listener interface but does nothing on
			// this read-only screen.
			@Override
			public void OnBackListener() {
			}

		});

		photoGridView.setAdapter(photoAdapter);

	}

	/**
	 * Branches are tried in order and the first match wins: payStatus first (10 shows pay, 0
	 * hides), then orderStatus, then serviceStatus, and only then the per-item checks in the final
	 * else. For example payStatus 11, orderStatus 1, serviceStatus 2, itemID 3 passes the pay and
	 * orderStatus checks and stops at the serviceStatus 2 branch, labelled "确认完成".
	 */
	private void setBtnState(int orderStatus, int serviceStatus, int payStatus) {
		// Visibility is reset first because this method also runs again after a payment reload,
		// when an earlier call may have hidden the button.
		serviceOption.setVisibility(View.VISIBLE);//默认显示按钮
		//未付款且当前日期在规定的日期内
		if (10 == payStatus) {
			serviceOption.setBackgroundResource(R.drawable.shape_my_service_details_yellow);
			serviceOption.setText("立即付款");
		//未付款且当前日期已经超过规定的日期
		}else if(payStatus==0){
			serviceOption.setVisibility(View.GONE);
		}		
		
		//已付款且是快咨并正在等医生接单时，开始咨询
		else if(orderStatus==0 && 1==itemID){			
			serviceOption.setBackgroundResource(R.drawable.shape_my_service_details_blue);
			serviceOption.setText("开始咨询");
		}		
		
		//电视
		else if(orderStatus==0 && 6==itemID){			
			serviceOption.setBackgroundResource(R.drawable.shape_my_service_details_blue);
			serviceOption.setText("开始咨询");
		}		
			
		//已付款时被医生取消
		else if (2 == orderStatus ) {
			serviceOption.setVisibility(View.GONE);
		}
		// 已付款且正在等医生接单
		else if (orderStatus == 0) {
			serviceOption.setBackgroundResource(R.drawable.shape_my_service_details_yellow);
			serviceOption.setText("取消服务");
		} 
		//其他
		else if (2 == serviceStatus&&100!=itemID) {
			serviceOption.setBackgroundResource(R.drawable.shape_my_service_details_blue);
			serviceOption.setText("确认完成");
		//已服务完成，且已评论
		} else if ((4 == serviceStatus || 5 == serviceStatus) && OrderInfo.getIsCommented() == 1) {
			serviceOption.setBackgroundResource(R.drawable.shape_text_background_assist6);
			serviceOption.setText("已评价");
			serviceOption.setEnabled(false);
		// 已服务完成，未评论
		} else if ((4 == serviceStatus || 5 == serviceStatus) && OrderInfo.getIsCommented() == 0) {
			serviceOption.setBackgroundResource(R.drawable.shape_my_service_details_blue);
			serviceOption.setText("开始评价");

		// 服务未完成
		} else if (3 == serviceStatus ) {
			serviceOption.setVisibility(View.GONE);
		} else {
			// 已付款，未就诊且为快速随访
			if (1 == orderStatus && 2 == itemID) {
				serviceOption.setBackgroundResource(R.drawable.shape_my_service_details_blue);
				serviceOption.setText("开始咨询");
			}
			// 已付款，未就诊且为咨询医生
			if (1 == orderStatus && 3 == itemID) {
				serviceOption.setBackgroundResource(R.drawable.shape_my_service_details_blue);
				serviceOption.setText("开始咨询");
			}
			// 已付款，未就诊且为咨询护士
			if (1 == orderStatus && 1 == itemID) {
				serviceOption.setBackgroundResource(R.drawable.shape_my_service_details_blue);
				serviceOption.setText("开始咨询");
			}
			// 已付款，未就诊且为营养师
			if (1 == orderStatus && 4 == itemID) {
				serviceOption.setBackgroundResource(R.drawable.shape_my_service_details_blue);
				serviceOption.setText("开始咨询");
			}
			// 已付款，未就诊且在线就诊
			if (1 == orderStatus && 5 == itemID) {
				serviceOption.setVisibility(View.GONE);
			}
			// 已付款，未就诊且为快速咨询
			if (1 == orderStatus && 6 == itemID) {
				serviceOption.setBackgroundResource(R.drawable.shape_my_service_details_blue);
				serviceOption.setText("开始咨询");
			}
			// 已付款，未就诊且为快速视频随访
			if (1 == orderStatus && 7 == itemID) {
				serviceOption.setBackgroundResource(R.drawable.shape_my_service_details_blue);
				serviceOption.setText("开始咨询");
			}

			// 已付款，未就诊且为快速语音会诊
			if (1 == orderStatus && 8 == itemID) {
				serviceOption.setBackgroundResource(R.drawable.shape_my_service_details_blue);
				serviceOption.setText("开始咨询");
			}
			
			// 已付款，未就诊且为快速视频会诊
			if (1 == orderStatus && 9 == itemID) {
				serviceOption.setVisibility(View.GONE);
			}
			//快速预约 Faster reservation
			if (1 == orderStatus && 11 == itemID) {
				serviceOption.setVisibility(View.GONE);
			}
			//普通预约NOrmal reservation
			if (1 == orderStatus && 10 == itemID) {
				serviceOption.setVisibility(View.GONE);
			}
			
			//健康问卷
			if (1 == orderStatus && 100 == itemID) {
				serviceOption.setVisibility(View.GONE);
			}


			// Runs last so it can override the consult label: itemID 3, orderStatus 1,
			// serviceStatus 1 with 0 remaining minutes first gets "开始咨询" at the item 3 check, then
			// ends as a disabled "时长已用完". The single | operators evaluate every comparison but
			// give the same result as ||.
			if (((2 == itemID)|(3 == itemID)|(7 == itemID)|(8 == itemID)) && OrderInfo.getRemainingNumber() == 0 && 1 == orderStatus
					&& 1 == serviceStatus) {
				serviceOption.setBackgroundResource(R.drawable.shape_my_service_details_blue);
				serviceOption.setText("时长已用完");
				serviceOption.setEnabled(false);
			}
		}
	}

	/**
	 * 
	 * @param isQuickly
	 *            true 快服务 false 慢服务
	 */
	private void setRemainingTime(boolean isQuickly) {
		// Quick orders (payStatus 10 or 11) show only the booked call length, retitled "通话时长".
		// Items 2, 3, 7 and 8 otherwise show both booked and remaining minutes, and all other
		// items hide both rows.
		if (isQuickly) {
			layout_orderedNumber.setVisibility(View.VISIBLE);
			layout_remainingNumber.setVisibility(View.GONE);
			tv_orderedTitle.setText("通话时长");
			ordered_number.setText(OrderInfo.getOrderedNumber() + "分钟");
		} else if ((2 == itemID)|(3 == itemID)|(7 == itemID)|(8 == itemID)) {
			layout_orderedNumber.setVisibility(View.VISIBLE);
			layout_remainingNumber.setVisibility(View.VISIBLE);
			ordered_number.setText(OrderInfo.getOrderedNumber() + "分钟");
			tv_order_remainingNumber.setText(OrderInfo.getRemainingNumber() + "分钟");
		} else {
			layout_orderedNumber.setVisibility(View.GONE);
			layout_remainingNumber.setVisibility(View.GONE);
		}
	}

	// 我的订单详情
	private void getMyServiceDetailInfo() {
		// Posts the logged-in user's token and the order number. The response replaces OrderInfo
		// and rebuilds every section of the screen.
		HttpManager httpManager = HttpManagerFactory.getInstance().getHttpManager();
		RequestParams map = new RequestParams();

		map.put("tokenId", LoginUserInfo.getInstance(MyServiceDetailsActivity.this).getTokenId());
		map.put("orderNo", serviceOrderNo);
		HttpResponseHandler responseHandler = new HttpResponseHandler(this, true, httpManager) {

			public void onSuccess(String json) {
				super.onSuccess(json);
				Log.i("json=-=-=-==-", json);
				// A response that fails validation closes the screen and shows the server's
				// message, so no half-filled detail page is ever left open.
				if (JsonParseUtil.isValidate(json)) {
					OrderInfo = JsonParseUtil.getOrderInfoService(json);
					List<String> photoList = OrderInfo.getPhotoList();
					// Clearing first keeps a reload, such as the one after payment, from
					// duplicating photos.
					photoInfos.clear();
					for (int i = 0; i < photoList.size(); i++) {
						PhotoInfo photoInfo = new PhotoInfo();
						photoInfo.setUri(photoList.get(i));
						photoInfos.add(photoInfo);
					}
					photoAdapter.notifyDataSetChanged();
					// itemID must be set before setRemainingTime and setBtnState run below, since
					// both branch on it.
					itemID = OrderInfo.getItemId();
					tvNo.setText("" + OrderInfo.getServiceOrderNo());
					tvMoney.setText("" + OrderInfo.getTotalAmount());
					nickName = "doctor" + OrderInfo.getDoctorId();
					tvTime.setText(OrderInfo.getCreatedAt());
					// Status codes not listed here leave the text view unchanged.
					if (OrderInfo.getOrderStatus() == 0) {
						tvStatus.setText("未接单");
					} else if (OrderInfo.getOrderStatus() ==2){
						tvStatus.setText("已取消");
					}else if (OrderInfo.getOrderStatus() ==1){
						tvStatus.setText("已接单");
					}

					if (OrderInfo.getServiceStatus() == 0) {
						tv_server_status.setText("待服务");
					} else if (OrderInfo.getServiceStatus() == 1) {
						tv_server_status.setText("服务中");
					} else if (OrderInfo.getServiceStatus() == 2) {
						tv_server_status.setText("已完成");
					} else if (OrderInfo.getServiceStatus() == 3) {
						tv_server_status.setText("未完成");
					}  else if (4==OrderInfo.getServiceStatus()||5==OrderInfo.getServiceStatus()) {
						tv_server_status.setText("已确认完成");
					}
					// Pay codes 0 and 10 both read as unpaid and 1 and 11 as paid; 10 and 11 mark
					// quick orders, which get the single call-length row.
					if (OrderInfo.getPayStatus() == 0) {
						tvPay.setText("未支付");
						setRemainingTime(false);
					}else if (1 == OrderInfo.getPayStatus()){
						tvPay.setText("已支付");
						setRemainingTime(false);
					}
		            else if(10 == OrderInfo.getPayStatus()){
		            	tvPay.setText("未支付");
		            	setRemainingTime(true);
					    }
					else if(11 == OrderInfo.getPayStatus()){
						tvPay.setText("已支付");
						setRemainingTime(true);
					}  
					// Address, appointment time and illness description rows are shown only when
					// their value is non-empty.
					if (!Tools.isEmpty(OrderInfo.getAddress())) {
						ll_address.setVisibility(View.VISIBLE);
						tv_address.setText(OrderInfo.getAddress());
					} else {
						ll_address.setVisibility(View.GONE);
					}
					if (Tools.isEmpty(OrderInfo.getAppointmentTime())) {
						ll_time.setVisibility(View.GONE);
					} else {
						ll_time.setVisibility(View.VISIBLE);
						tv_appointmentTime.setText(OrderInfo.getAppointmentTime());
					}
					if (Tools.isEmpty(OrderInfo.getIllDescription())) {
						ll_desc.setVisibility(View.GONE);
					} else {
						ll_desc.setVisibility(View.VISIBLE);
						tv_desc.setText(OrderInfo.getIllDescription());
					}
					hospital_name.setText(OrderInfo.getHospitalName());
					name.setText(OrderInfo.getDoctorName());
					department.setText(OrderInfo.getDepartmentName());
					occuption.setText(OrderInfo.getDoctorPostTitle());
					tvType.setText(OrderInfo.getItemName());
					//头像
					ShangPinApplication.getImageLoader().displayImage(
							OrderInfo.getDoctorPhoto(), image,
							UniversalImageLoaderOptions.getListOptions(R.drawable.face_yisheng));

					// Button state is computed last, once OrderInfo and itemID are both current.
					setBtnState(OrderInfo.getOrderStatus(), OrderInfo.getServiceStatus(), OrderInfo.getPayStatus());// 用于设置按钮状态
				} else {
					MyServiceDetailsActivity.this.finish();
					ToastUtil.showLongToast(MyServiceDetailsActivity.this,
							JsonParseUtil.getMessage(json));
				}
			}


			@Override
			public void onFailure(int statusCode, String code, String msg, String json) {
				super.onFailure(statusCode, code, msg,json);
				System.out.println("code="+code);
			}

		};
		
		httpManager.post(ApiConstants.ORDER_DETAIL, map, responseHandler);
	}

	@Override
	public void onClick(View v) {
		// isState is true while the service is waiting or in progress (status 0 or 1). The
		// branches below run in order and the first match wins; for example payStatus 11,
		// orderStatus 1, serviceStatus 1, itemID 2 skips payment and goes to CallDoctor.
		boolean isState = false;
		switch (v.getId()) {
		case R.id.service_option:// 服务按钮
			if (OrderInfo.getServiceStatus() == 0 || OrderInfo.getServiceStatus() == 1) {
				isState = true;
			}
			// Pay code 10 opens payment with business type 13, the price and the order ids. The
			// result comes back under PAY_REQUEST and reloads the order.
			if(10 == OrderInfo.getPayStatus()){
				Intent intent=new Intent(this, Pay2Activity.class);
				intent.putExtra("busType",13 );
				intent.putExtra("price", OrderInfo.getTotalAmount());
				intent.putExtra("serviceId", OrderInfo.getServiceId() + "");
				intent.putExtra("orderNoStr", OrderInfo.getServiceOrderNo());
				startActivityForResult(intent,PAY_REQUEST);
			}else if (isState && OrderInfo.getOrderStatus() != 0 && (2 == itemID||3==itemID||7==itemID||8==itemID)) {// 快速随访
				CallDoctor();
			} else if (1==itemID&&isState) {// 咨询护士
				ECDeviceKit.getIMKitManager().startConversationActivity(nickName, OrderInfo.getDoctorName());
				finish();
			} else if (4==itemID&&isState&&OrderInfo.getOrderStatus() != 0) {// 营养师

				ECDeviceKit.getIMKitManager().startConversationActivity(nickName, OrderInfo.getDoctorName());
				finish();
			} else if (6==itemID&&isState) {// 电视

				ECDeviceKit.getIMKitManager().startConversationActivity(nickName, OrderInfo.getDoctorName());
				finish();
			} else if ((4 == OrderInfo.getServiceStatus() || 5 == OrderInfo.getServiceStatus()) && OrderInfo.getIsCommented() == 0) {
				Intent intent = new Intent(this, EvaluationActivity.class);
				intent.putExtra("image", OrderInfo.getDoctorPhoto());
				intent.putExtra("name", OrderInfo.getDoctorName());
				intent.putExtra("zhicheng", OrderInfo.getDoctorPostTitle());
				intent.putExtra("hospital", OrderInfo.getHospitalName());
				intent.putExtra("keshi", OrderInfo.getDepartmentName());
				intent.putExtra("doctorId", "" + OrderInfo.getDoctorId());
				intent.putExtra("orderNo", OrderInfo.getServiceOrderNo());
				intent.putExtra("star", "" + OrderInfo.getStars());
				startActivityForResult(intent,COMMENT_REQUEST);
			}
			else if (OrderInfo.getOrderStatus() == 0) {
				// 取消服务
				cancelServer();
				startActivity(new Intent(MyServiceDetailsActivity.this, MySeverceActivity.class));
				break;

			} else if ((2 == OrderInfo.getServiceStatus()) ) {
				confirmFinishedMyServe();
			}
			break;
		// Opens the doctor profile, passing the doctor id as an int extra with the name.
		case R.id.rl_doctor:

			Intent intent = new Intent(this, StarDoctorInfoActivity.class);
			intent.putExtra("doctorId", (int) OrderInfo.getDoctorId());
			intent.putExtra("doctorName", OrderInfo.getDoctorName());
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * Posts only the order id with a fresh client and no cookie store. Only the code "10000"
	 * counts as success, which shows a toast and runs finishUpdate; any other code shows nothing.
	 */
	public void cancelServer() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("orderId", OrderInfo.getOrderId());
		client.post("http://203.0.113.10/shangpin/user/myserve/cancelMyServe.do", params,
				new JsonHttpResponseHandler() {
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				if ("10000".equals(response.optString("code"))) {
					Toast.makeText(MyServiceDetailsActivity.this, "取消成功", Toast.LENGTH_SHORT).show();
					finishUpdate();
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable e) {
				Toast.makeText(MyServiceDetailsActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
			}

		});
	}

	/**
	 * Posts the order id with cookies kept in a persistent store. Only a transport failure
	 * produces feedback, since the success handler does nothing.
	 */
	public void doneServer() {
		AsyncHttpClient client = new AsyncHttpClient();
		PersistentCookieStore cookieStore = new PersistentCookieStore(this);
		client.setCookieStore(cookieStore);
		RequestParams params = new RequestParams();
		params.put("orderId", OrderInfo.getOrderId());
		client.post("http://203.0.113.10/shangpin/user/myserve/finishedMyServe.do", params,
				new JsonHttpResponseHandler() {
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable e) {
				Toast.makeText(MyServiceDetailsActivity.this, "网络错误", Toast.LENGTH_SHORT).show();

			}
		});
	}

	/**
	 * Asks the server to authorize a call from "user"+userId to the given callee for this order.
	 * On code "10000" it sets the user's name and phone as the VoIP caller info and starts a call,
	 * then closes the screen.
	 */
	public void authenticationInfo(final String called, final ECVoIPCallManager.CallType callType) {
		ProgressManager.getInstance().showProgress(MyServiceDetailsActivity.this, "", null, false);
		AsyncHttpClient client = new AsyncHttpClient();
		PersistentCookieStore cookieStore = new PersistentCookieStore(this);
		client.setCookieStore(cookieStore);
		RequestParams params = new RequestParams();
		params.put("tokenId", LoginUserInfo.getInstance(MyServiceDetailsActivity.this).getTokenId());
		params.put("serviceOrderNo", OrderInfo.getServiceOrderNo());
		params.put("caller", "user" + LoginUserInfo.getInstance(MyServiceDetailsActivity.this).getUserId());
		params.put("called", called);// 被叫号码

		client.post(ApiConstants.AUTHENTICATION, params, new JsonHttpResponseHandler() {

			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				System.out.println("is success......" + response.toString());
				String phoneNamber = LoginUserInfo.getInstance(MyServiceDetailsActivity.this).getPhoneNumber();
				String name = LoginUserInfo.getInstance(MyServiceDetailsActivity.this).getUserName();
				// Items 2 and 7 place a voice call with the callType chosen by CallDoctor, while
				// items 3 and 8 place a video call, which takes no call type. Every call passes
				// the remaining minutes from OrderInfo.
				if ("10000".equals(response.optString("code"))) {
					if (OrderInfo.getOrderStatus() == 1 && 2 == itemID) {
						VoIPCallUserInfo userInfo = new VoIPCallUserInfo();
						userInfo.setNickName(name);
						userInfo.setPhoneNumber(phoneNamber);
						ECVoIPSetupManager setupManager = ECDevice.getECVoIPSetupManager();
						setupManager.setVoIPCallUserInfo(userInfo);
						ECDeviceKit.getVoipKitManager().makeVoiceCall(OrderInfo.getDoctorName(), called,
								titleName, OrderInfo.getRemainingNumber(), "", callType);
					} else if (OrderInfo.getOrderStatus() == 1 && 3 == itemID) {
						VoIPCallUserInfo userInfo = new VoIPCallUserInfo();
						userInfo.setNickName(name);
						userInfo.setPhoneNumber(phoneNamber);
						ECVoIPSetupManager setupManager = ECDevice.getECVoIPSetupManager();
						if (setupManager != null) {
							setupManager.setVoIPCallUserInfo(userInfo);
							ECDeviceKit.getVoipKitManager().makeVideoCall(OrderInfo.getDoctorName(), called,
									titleName, OrderInfo.getRemainingNumber(), "");
						}
					}else if (OrderInfo.getOrderStatus() == 1 && 7 == itemID) {
						VoIPCallUserInfo userInfo = new VoIPCallUserInfo();
						userInfo.setNickName(name);
						userInfo.setPhoneNumber(phoneNamber);
						ECVoIPSetupManager setupManager = ECDevice.getECVoIPSetupManager();
						setupManager.setVoIPCallUserInfo(userInfo);
						ECDeviceKit.getVoipKitManager().makeVoiceCall(OrderInfo.getDoctorName(), called,
								titleName, OrderInfo.getRemainingNumber(), "", callType);
					} else if (OrderInfo.getOrderStatus() == 1 && 8 == itemID) {
						VoIPCallUserInfo userInfo = new VoIPCallUserInfo();
						userInfo.setNickName(name);
						userInfo.setPhoneNumber(phoneNamber);
						ECVoIPSetupManager setupManager = ECDevice.getECVoIPSetupManager();
						setupManager.setVoIPCallUserInfo(userInfo);	
						ECDeviceKit.getVoipKitManager().makeVideoCall(OrderInfo.getDoctorName(), called,
								titleName, OrderInfo.getRemainingNumber(), "");
					}
					finish();
				} else {
					// A rejected authorization shows the server's message and leaves the screen
					// open.
					ToastUtil.showLongToast(MyServiceDetailsActivity.this,
							JsonParseUtil.getMessage(response.toString()));
				}
				// The progress dialog is closed on success and in both failure handlers, so no
				// outcome leaves it showing.
				ProgressManager.getInstance().cancelProgress();
			}

			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				Toast.makeText(MyServiceDetailsActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
				ProgressManager.getInstance().cancelProgress();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				Toast.makeText(MyServiceDetailsActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
				ProgressManager.getInstance().cancelProgress();
			}

		});
	}
	
	/**
	 * Confirms the service as finished using the token and order number. A valid response
	 * broadcasts an update and closes the screen, while an invalid or failed one shows a message.
	 */
	public void confirmFinishedMyServe(){
		HttpManager httpManager = HttpManagerFactory.getInstance().getHttpManager();
		RequestParams params = new RequestParams();
		params.put("tokenId", LoginUserInfo.getInstance(MyServiceDetailsActivity.this).getTokenId());
		params.put("orderNo", OrderInfo.getServiceOrderNo());
		HttpResponseHandler responseHandler = new HttpResponseHandler(this, true, httpManager) {
			public void onSuccess(String json) {
				if (JsonParseUtil.isValidate(json)) {
					finishUpdate();
				} else {
					ToastUtil.showLongToast(MyServiceDetailsActivity.this, JsonParseUtil.getMessage(json));
				}
			}

			@Override
			public void onFailure(int statusCode, String code, String msg, String json) {
				ToastUtil.showLongToast(MyServiceDetailsActivity.this, msg);
			}
		};
		httpManager.post(ApiConstants.CONFIRMFINISHEDMYSERVE, params, responseHandler);
		
	}

	/**
	 * 拨打电话
	 * 
	 */
	private void CallDoctor() {

		// Looks up the doctor's online state before any call, using the same "doctor"+id account
		// as nickName.
		ProgressManager.getInstance().showProgress(MyServiceDetailsActivity.this, "", null, true);
		ECDevice.getUserState("doctor"+OrderInfo.getDoctorId(), new ECDevice.OnGetUserStateListener() {

			@Override
			public void onGetUserState(ECError error, ECUserState userState) {
				ProgressManager.getInstance().cancelProgress();
				// A null state is treated as lost connection: the user is told to wait and a
				// "register_rong_lian" broadcast is sent, so the call has to be retried by
				// pressing the button again.
				if (userState == null) {
					ToastUtil.showLongToast(MyServiceDetailsActivity.this, "网络异常,正在重连...请稍后");
					sendBroadcast(new Intent("register_rong_lian"));
				} else {
					// For items 2 and 7, an online doctor gets a VOICE call to the doctor account;
					// otherwise a DIRECT call goes to the doctor's mobile number. Items 3 and 8
					// always target the doctor account, and authenticationInfo places video calls
					// for them regardless of the type.
					if (2 == itemID || 7 == itemID) {
						if (userState.isOnline()) {//医生在线用网络通话，否则直接拨打医生手机
							String called="doctor"+OrderInfo.getDoctorId();
							authenticationInfo(called, ECVoIPCallManager.CallType.VOICE);

						} else {
							String called = OrderInfo.getMobile();
							authenticationInfo(called, ECVoIPCallManager.CallType.DIRECT);
						}
					} else {
						String called = "doctor"+OrderInfo.getDoctorId();
						authenticationInfo(called, ECVoIPCallManager.CallType.VOICE);
					}

				}
			}
		});

	}


	@Override
	protected void onDestroy() {
		// Stops the Volley queue started in onCreate.
		mQueue.stop();
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// -1 equals Activity.RESULT_OK; cancelled or other results are ignored. A finished
		// evaluation closes the screen, and a finished payment reloads the order so the status
		// texts and button reflect the payment.
		if(-1==resultCode){
			if(requestCode==COMMENT_REQUEST){
				finishUpdate();
			}else if(requestCode==PAY_REQUEST){
				getMyServiceDetailInfo();
			}
		}
	}
	
	/**
	 * Broadcasts "update_server_data" so receivers of that action can refresh, then closes this
	 * screen.
	 */
	private void finishUpdate(){
		sendBroadcast(new Intent("update_server_data"));
		MyServiceDetailsActivity.this.finish();
	}
}
