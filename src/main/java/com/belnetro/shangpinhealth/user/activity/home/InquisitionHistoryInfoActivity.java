/*
 * Shows one quick-consultation order, looked up by the order number passed in the launching
 * Intent, and offers a single action button whose role depends on the order's payment, order and
 * service status. onCreate binds the views and then posts the detail request. Its success handler
 * stores the parsed order in OrderInfo, fills the photo grid and text fields, and calls
 * setBtnState. Clicks do nothing until OrderInfo is set; after that the button opens a chat, opens
 * the evaluation screen, cancels the order or confirms completion, and each path that changes the
 * order ends in finishUpdate.
 */
package com.belnetro.shangpinhealth.user.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.ShangPinApplication;
import com.belnetro.shangpinhealth.user.activity.BaseActivity;
import com.belnetro.shangpinhealth.user.activity.my.EvaluationActivity;
import com.belnetro.shangpinhealth.user.activity.sign.LoginUserInfo;
import com.belnetro.shangpinhealth.user.activity.sign.StarDoctorInfoActivity;
import com.belnetro.shangpinhealth.user.adapter.AddPhotoAdapter;
import com.belnetro.shangpinhealth.user.bean.InquisitionOrderInfo;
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
import com.belnetro.shangpinhealth.user.widgets.view.MyGridView;
import com.loopj.android.http.RequestParams;
import com.yuntongxun.kitsdk.ECDeviceKit;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the click listener for both the doctor row and the action button, so onClick tells
 * them apart by view id.
 */
public class InquisitionHistoryInfoActivity extends BaseActivity implements View.OnClickListener {
	private TextView name;
	private TextView department;
	private CircleImage image;

	private LinearLayout ll_desc;
	private TextView title;
	/**
	 * Comes from the Intent extra; it is the key for the detail request and is also passed on to
	 * the evaluation screen.
	 */
	private String serviceOrderNo;
	private Button serviceOption;
	/**
	 * Stays null until the detail request succeeds; setBtnState, cancelServer and
	 * confirmFinishedMyServe read it without a check, and onClick guards all of them.
	 */
	private InquisitionOrderInfo OrderInfo;
	private TextView tv_server_status;
	private TextView tvMoney;
	private TextView tvNo;
	private TextView tvTime;
	private TextView tvType;
	private TextView tvStatus;
	private TextView occuption;
	private TextView hospital_name;
	private RelativeLayout rl_doctor;
	/**
	 * Request code for the evaluation screen, matched again in onActivityResult.
	 */
	private static final int COMMENT_REQUEST = 220;
	/**
	 * Set to 1 in getIntentDate; setBtnState and onClick branch on it.
	 */
	private int itemID;
	private TextView tvPay;
	private MyGridView photoGridView;
	private AddPhotoAdapter photoAdapter;
	/**
	 * Built empty and handed to the adapter before any data exists; the success handler appends to
	 * it and then notifies the adapter, and the photo viewer receives the whole list.
	 */
	private ArrayList<PhotoInfo> photoInfos = new ArrayList<>();
	private TextView tv_desc;
	private RequestQueue mQueue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_inquisition_details);
		mQueue = Volley.newRequestQueue(this);
		// Must run before getMyServiceDetailInfo, because the request sends serviceOrderNo.
		getIntentDate();

		initView();
		// Placed after initView, since serviceOption is only assigned there.
		serviceOption.setOnClickListener(this);
		title.setText("服务详情");
		getMyServiceDetailInfo();
	}

	private void getIntentDate() {
		// Null when the launching Intent carries no such extra, and it is sent as is.
		serviceOrderNo = getIntent().getStringExtra("serviceOrderNo");
		itemID = 1;

	}

	private void initView() {
		rl_doctor = (RelativeLayout) findViewById(R.id.rl_doctor);
		rl_doctor.setOnClickListener(this);
		ll_desc = (LinearLayout) findViewById(R.id.ll_desc);
		title = (TextView) findViewById(R.id.title_text);
		serviceOption = (Button) findViewById(R.id.service_option);
		tvNo = (TextView) findViewById(R.id.tv_order_no);
		tvMoney = (TextView) findViewById(R.id.tv_order_money);
		tvType = (TextView) findViewById(R.id.tv_order_type);
		tvTime = (TextView) findViewById(R.id.tv_order_time);
		tvStatus = (TextView) findViewById(R.id.tv_order_status);
		tvPay = (TextView) findViewById(R.id.tv_pay_status);
		image = (CircleImage) findViewById(R.id.head_portrait);
		name = (TextView) findViewById(R.id.name);
		department = (TextView) findViewById(R.id.department);
		occuption = (TextView) findViewById(R.id.occuption);
		hospital_name = (TextView) findViewById(R.id.hospital_name);
		tv_server_status = (TextView) findViewById(R.id.tv_server_status);
		tv_desc = (TextView) findViewById(R.id.tv_desc);

		photoGridView = (MyGridView) findViewById(R.id.photoGridView);
		photoGridView.setHaveScrollbar(false);
		// The no-argument callback does nothing; the position callback opens the photo viewer at
		// the tapped index.
		photoAdapter = new AddPhotoAdapter(this, photoInfos, new AddPhotoAdapter.ListenerMethod() {
			@Override
			public void OnBackListener() {

			}

			@Override
			public void OnBackListener(int position) {
				Intent intent = new Intent(InquisitionHistoryInfoActivity.this,
						PhotoViewActtacherActivity.class);
				intent.putExtra("infos", photoInfos);
				intent.putExtra("position", position);
				startActivity(intent);
			}
		});
		photoGridView.setAdapter(photoAdapter);
	}

	private void getMyServiceDetailInfo() {
		// Posts the token and order number; the detail request runs only once, from onCreate.
		HttpManager httpManage = HttpManagerFactory.getInstance().getHttpManager();
		RequestParams params = new RequestParams();
		params.put("tokenId", LoginUserInfo.getInstance(this).getTokenId());
		params.put("orderNo", serviceOrderNo);
		HttpResponseHandler handler = new HttpResponseHandler(this, true, httpManage) {
			@Override
			public void onSuccess(String json) {
				super.onSuccess(json);
				Log.i("json=-=-=-==-", json);
				// On an invalid response the screen closes and the server's message is toasted
				// instead.
				if (JsonParseUtil.isValidate(json)) {
					OrderInfo = JsonParseUtil.getInquisitionOrderInfo(json);
					// Each URI string is wrapped in a PhotoInfo and appended, not replaced;
					// because this handler runs once, no duplicates arise.
					List<String> photoList = OrderInfo.getPhotoList();
					for (int i = 0; i < photoList.size(); i++) {
						PhotoInfo info = new PhotoInfo();
						info.setUri(photoList.get(i));
						photoInfos.add(info);
					}
					photoAdapter.notifyDataSetChanged();
					ShangPinApplication.getImageLoader().displayImage(OrderInfo.getDoctorPhoto(),
							image, UniversalImageLoaderOptions.getListOptions(R.drawable.face_yisheng));

					tvNo.setText(OrderInfo.getOrderNumber() + "");
					tvMoney.setText(OrderInfo.getActualCharge() + "");
					tvTime.setText(OrderInfo.getStartDatetime());
					name.setText(OrderInfo.getDoctorName());
					department.setText(OrderInfo.getDepartmentName());
					tv_desc.setText(OrderInfo.getContent());
					// Order status 0, 1 and 2 map to labels; any other value leaves the text from
					// the layout.
					if (OrderInfo.getOrderStatus() == 0) {
						tvStatus.setText("未接单");
					} else if (OrderInfo.getOrderStatus() == 2) {
						tvStatus.setText("已取消");
					} else if (OrderInfo.getOrderStatus() == 1) {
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
					} else if (4 == OrderInfo.getServiceStatus() || 5 == OrderInfo.getServiceStatus()) {
						tv_server_status.setText("已确认完成");
					}
					if (OrderInfo.getPayStatus() == 0) {
						tvPay.setText("未支付");
					} else if (1 == OrderInfo.getPayStatus()) {
						tvPay.setText("已支付");
					}
					// An empty title or hospital name hides its view rather than showing a blank
					// field.
					if (!Tools.isEmpty(OrderInfo.getDoctorPostTitle())) {
						occuption.setText(OrderInfo.getDoctorPostTitle());
					} else {
						occuption.setVisibility(View.GONE);
					}
					if (!Tools.isEmpty(OrderInfo.getHospitalName())) {
						hospital_name.setText(OrderInfo.getHospitalName());
					} else {
						hospital_name.setVisibility(View.GONE);
					}
					tvType.setText("快速问诊");
					// Runs last because it reads OrderInfo, which is only assigned above.
					setBtnState(OrderInfo.getOrderStatus(), OrderInfo.getServiceStatus());
				} else {
					// The toast still uses this activity as its context after finish is called.
					InquisitionHistoryInfoActivity.this.finish();
					ToastUtil.showLongToast(InquisitionHistoryInfoActivity.this,
							JsonParseUtil.getMessage(json));
				}
			}

			@Override
			public void onFailure(int statusCode, String code, String msg, String json) {
				super.onFailure(statusCode, code, msg, json);
				System.out.println("code=" + code);
			}
		};
		httpManage.post(ApiConstants.ORDER_DETAIL, params, handler);
	}

	/**
	 * Only the first matching branch applies, in this order: unpaid, cancelled, not accepted,
	 * completed, confirmed and evaluated, confirmed and not evaluated, unfinished, then the
	 * fallback. Example: pay 1, order 1, service 2 gives the confirm-completion label, because
	 * itemID is 1 and not 100. Pay 1, order 1, service 0 reaches the fallback and gets the
	 * start-consultation label.
	 */
	private void setBtnState(int orderStatus, int serviceStatus) {
		// Shown first so that only the branches below can hide it.
		serviceOption.setVisibility(View.VISIBLE);
		// Unpaid orders hide both the doctor row and the button, whatever the other statuses are.
		if (OrderInfo.getPayStatus() == 0) {
			rl_doctor.setVisibility(View.GONE);
			serviceOption.setVisibility(View.GONE);
		} else if (2 == orderStatus) {
			serviceOption.setVisibility(View.GONE);
			rl_doctor.setVisibility(View.GONE);
		} else if (0 == orderStatus) {
			serviceOption.setBackgroundResource(R.drawable.shape_my_service_details_yellow);
			serviceOption.setText("取消服务");
			rl_doctor.setVisibility(View.GONE);
		} else if (2 == serviceStatus && 100 != itemID) {
			serviceOption.setBackgroundResource(R.drawable.shape_my_service_details_blue);
			serviceOption.setText("确认完成");
		} else if ((4 == serviceStatus || 5 == serviceStatus) && OrderInfo.getIsCommented() == 1) {
			serviceOption.setBackgroundResource(R.drawable.shape_text_background_assist6);
			serviceOption.setText("已评价");
			// Disabled so an evaluated order can't be evaluated again; onClick also requires
			// isCommented to be 0.
			serviceOption.setEnabled(false);
		} else if ((4 == serviceStatus || 5 == serviceStatus) && OrderInfo.getIsCommented() == 0) {
			serviceOption.setBackgroundResource(R.drawable.shape_my_service_details_blue);
			serviceOption.setText("开始评价");
		} else if (3 == serviceStatus) {
			serviceOption.setVisibility(View.GONE);
		} else {
			// With orderStatus 1, the label here depends on itemID; since itemID is 1, the 1 ==
			// itemID block is the one that applies. For any other orderStatus the button keeps its
			// layout text.
			if (1 == orderStatus && 2 == itemID) {
				serviceOption.setBackgroundResource(R.drawable.shape_my_service_details_blue);
				serviceOption.setText("开始咨询");
			}
			if (1 == orderStatus && 3 == itemID) {
				serviceOption.setBackgroundResource(R.drawable.shape_my_service_details_blue);
				serviceOption.setText("开始咨询");
			}
			if (1 == orderStatus && 1 == itemID) {
				serviceOption.setBackgroundResource(R.drawable.shape_my_service_details_blue);
				serviceOption.setText("开始咨询");
			}
			if (1 == orderStatus && 4 == itemID) {
				serviceOption.setBackgroundResource(R.drawable.shape_my_service_details_blue);
				serviceOption.setText("开始咨询");
			}
			if (1 == orderStatus && 5 == itemID) {
				serviceOption.setVisibility(View.GONE);
			}
			if (1 == orderStatus && 6 == itemID) {
				serviceOption.setBackgroundResource(R.drawable.shape_my_service_details_blue);
				serviceOption.setText("开始咨询");
			}
			if (1 == orderStatus && 7 == itemID) {
				serviceOption.setBackgroundResource(R.drawable.shape_my_service_details_blue);
				serviceOption.setText("开始咨询");
			}
			if (1 == orderStatus && 8 == itemID) {
				serviceOption.setBackgroundResource(R.drawable.shape_my_service_details_blue);
				serviceOption.setText("开始咨询");
			}
			if (1 == orderStatus && 9 == itemID) {
				serviceOption.setVisibility(View.GONE);
			}
			if (1 == orderStatus && 11 == itemID) {
				serviceOption.setVisibility(View.GONE);
			}

			if (1 == orderStatus && 10 == itemID) {
				serviceOption.setVisibility(View.GONE);
			}
			if (1 == orderStatus && 100 == itemID) {
				serviceOption.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Before the detail response arrives, taps on either view are ignored.
		if (OrderInfo == null) {
			return;
		}
		switch (v.getId()) {
		case R.id.rl_doctor:
			Intent intent1 = new Intent(this, StarDoctorInfoActivity.class);
			// The doctor id is narrowed to int for this extra, but it is sent as a string to the
			// evaluation screen.
			intent1.putExtra("doctorId", (int) OrderInfo.getDoctorId());
			intent1.putExtra("doctorName", OrderInfo.getDoctorName());
			startActivity(intent1);
			break;
		case R.id.service_option:
			boolean isState;
			// Pending (0) or in service (1) counts as an active service.
			if (OrderInfo.getServiceStatus() == 0 || OrderInfo.getServiceStatus() == 1) {
				isState = true;
			} else {
				isState = false;
			}
			// The chat opens only for an accepted, active order; the conversation id is "doctor"
			// plus the doctor id, and this screen closes afterwards.
			if (1 == itemID && isState && OrderInfo.getOrderStatus() == 1) {
				ECDeviceKit.getIMKitManager().startConversationActivity("doctor" + OrderInfo.getDoctorId(),
						OrderInfo.getDoctorName());
				finish();
			} else if ((4 == OrderInfo.getServiceStatus() || 5 == OrderInfo.getServiceStatus())
					&& (OrderInfo.getIsCommented() == 0)) {
				// The result comes back through onActivityResult under COMMENT_REQUEST.
				Intent intent = new Intent(this, EvaluationActivity.class);
				intent.putExtra("image", OrderInfo.getDoctorPhoto());
				intent.putExtra("name", OrderInfo.getDoctorName());
				intent.putExtra("zhicheng", OrderInfo.getDoctorPostTitle());
				intent.putExtra("hospital", OrderInfo.getHospitalName());
				intent.putExtra("keshi", OrderInfo.getDepartmentName());
				intent.putExtra("doctorId", OrderInfo.getDoctorId() + "");
				intent.putExtra("orderNo", serviceOrderNo);
				intent.putExtra("star", OrderInfo.getStars() + "");
				startActivityForResult(intent, COMMENT_REQUEST);
			} else if (OrderInfo.getOrderStatus() == 0) {
				cancelServer();
			} else if (2 == OrderInfo.getServiceStatus()) {
				confirmFinishedMyServe();
			}
			break;
		default:
			break;
		}
	}

	public void cancelServer() {
		// Sends action 0 with the order, user and doctor ids. On a valid response it broadcasts
		// and closes; otherwise it toasts the server message, and any exception while handling the
		// response is only printed.
		HttpManager httpManage = HttpManagerFactory.getInstance().getHttpManager();
		RequestParams params = new RequestParams();
		params.put("tokenId", LoginUserInfo.getInstance(this).getTokenId());
		params.put("orderId", OrderInfo.getOrderId());
		params.put("action", 0);
		params.put("userId", LoginUserInfo.getInstance(this).getUserId());
		params.put("doctorId", OrderInfo.getDoctorId());
		HttpResponseHandler handler = new HttpResponseHandler(this, true, httpManage) {

			@Override
			public void onSuccess(String json) {
				super.onSuccess(json);
				try {
					if (JsonParseUtil.isValidate(json)) {
						finishUpdate();
					} else {
						ToastUtil.showLongToast(InquisitionHistoryInfoActivity.this,
								JsonParseUtil.getMessage(json));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, String code, String msg, String json) {
				super.onFailure(statusCode, code, msg, json);
			}
		};
		httpManage.post("http://203.0.113.10/shangpin/doctor/service/handlInquiryQaOrder.do", params, handler);
	}

	/**
	 * 完成服务
	 */
	public void confirmFinishedMyServe() {
		// Sends the order number taken from OrderInfo rather than serviceOrderNo. A valid response
		// broadcasts and closes, an invalid one toasts the server message, and a failure toasts
		// msg.
		HttpManager httpManage = HttpManagerFactory.getInstance().getHttpManager();
		RequestParams params = new RequestParams();
		params.put("tokenId", LoginUserInfo.getInstance(this).getTokenId());
		params.put("orderNo", OrderInfo.getOrderNumber());
		HttpResponseHandler handler = new HttpResponseHandler(this, true, httpManage) {
			@Override
			public void onSuccess(String json) {
				if (JsonParseUtil.isValidate(json)) {
					finishUpdate();
				} else {
					ToastUtil.showLongToast(InquisitionHistoryInfoActivity.this,
							JsonParseUtil.getMessage(json));
				}
			}

			@Override
			public void onFailure(int statusCode, String code, String msg, String json) {
				ToastUtil.showLongToast(InquisitionHistoryInfoActivity.this, msg);
			}
		};
		httpManage.post(ApiConstants.CONFIRMFINISHEDMYSERVE, params, handler);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only an OK result from the evaluation screen closes this screen; a cancelled evaluation
		// leaves it open.
		if (RESULT_OK == resultCode) {
			if (requestCode == COMMENT_REQUEST) {
				finishUpdate();
			}
		}
	}

	@Override
	protected void onDestroy() {
		// The queue created in onCreate is stopped here before the activity is torn down.
		if (mQueue != null) {
			mQueue.stop();
		}
		super.onDestroy();
	}

	/**
	 * Any receiver registered for "update_server_data" is notified before the screen closes;
	 * cancel, confirm and a finished evaluation all end here.
	 */
	private void finishUpdate() {
		Intent intent_update = new Intent("update_server_data");
		sendBroadcast(intent_update);
		finish();
	}
}
