/*
 * Shows one aid request, passed as the "data" extra, and lets the user cancel it while it is under
 * review. onCreate reads the token from the "user" prefs and the bean from the intent. initView
 * then binds the views and click handlers, and initData fills the fields and picks which optional
 * views to show from the status id. The photo link turns the bean's image URIs into PhotoInfo
 * items for PhotoViewActtacherActivity. The cancel button posts the request id; on the success
 * code it toasts, broadcasts "cancel_help" and closes.
 */
package com.belnetro.shangpinhealth.user.activity.help;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.activity.BaseActivity;
import com.belnetro.shangpinhealth.user.activity.home.PhotoViewActtacherActivity;
import com.belnetro.shangpinhealth.user.bean.HelpInfo;
import com.belnetro.shangpinhealth.user.bean.PhotoInfo;
import com.belnetro.shangpinhealth.user.http.HttpManager;
import com.belnetro.shangpinhealth.user.http.HttpManagerFactory;
import com.belnetro.shangpinhealth.user.http.HttpResponseHandler;
import com.belnetro.shangpinhealth.user.utils.ToastUtil;
import com.belnetro.shangpinhealth.user.utils.Tools;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的救助详情：审核中(0 新提交, 1)、审核通过(2)、审核未通过(3)、救助已结束(6)。
 * The request comes in as the "data" extra (HelpInfo). One under review can be cancelled.
 */
public class HelpProceedDetailsActivity extends BaseActivity implements View.OnClickListener {

	private Context mContext;
	private HelpInfo bean;
	/**
	 * Read once in onCreate from the "user" prefs. It is an empty string when nothing is stored,
	 * and is sent as-is with the cancel request.
	 */
	private String tokenId;

	private TextView name, gender, age, address, status, begin_date, end_date, info, targetAmount, reviewResult, photos;
	private Button cancel_btn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help_proceed_details);
		mContext = this;
		SharedPreferences sp = getSharedPreferences("user", MODE_PRIVATE);
		tokenId = sp.getString("tokenId", "");
		// initData reads this bean without a null check, so the extra must be supplied before both
		// init calls run.
		bean = (HelpInfo) getIntent().getSerializableExtra("data");
		initView();
		initData();
	}

	@Override
	public void canSetTitle() {
		super.canSetTitle();
		setTitleText("救助详情");
	}

	private void initView() {
		name = (TextView) findViewById(R.id.name);
		gender = (TextView) findViewById(R.id.gender);
		age = (TextView) findViewById(R.id.age);
		address = (TextView) findViewById(R.id.address);
		status = (TextView) findViewById(R.id.status);
		begin_date = (TextView) findViewById(R.id.begin_date);
		end_date = (TextView) findViewById(R.id.end_date);
		info = (TextView) findViewById(R.id.info);
		targetAmount = (TextView) findViewById(R.id.targetAmount);
		reviewResult = (TextView) findViewById(R.id.reviewResult);
		photos = (TextView) findViewById(R.id.photos);
		cancel_btn = (Button) findViewById(R.id.cancel_btn);
		photos.setText("查看证明图片");
		cancel_btn.setText("取消救助");
		photos.setOnClickListener(this);
		cancel_btn.setOnClickListener(this);
	}

	private void initData() {
		name.setText(bean.getDonee());
		// Any gender value other than 1, including 0, is shown as female.
		if (bean.getGender() == 1) {
			gender.setText("男");
		} else {
			gender.setText("女");
		}
		age.setText(bean.getAge() + "岁");
		address.setText(bean.getAddress());
		info.setText(bean.getReason());
		// The amount is concatenated into a string before formatting, whatever its numeric type.
		targetAmount.setText(Tools.formatMoney("" + bean.getTargetAmount()));
		begin_date.setText("申请时间:" + bean.getCreatedAt());
		// All optional views start hidden, and each status case below reveals only what it needs.
		// A status id not listed keeps them hidden and leaves the status text as laid out.
		reviewResult.setVisibility(View.GONE);
		end_date.setVisibility(View.GONE);
		cancel_btn.setVisibility(View.GONE);
		switch (bean.getRescueStatusId()) {
		case 0:
		case 1:
			status.setText("审核中");
			// Only requests under review, status 0 or 1, show the cancel button.
			cancel_btn.setVisibility(View.VISIBLE);
			break;
		case 2:
			status.setText("审核通过");
			break;
		case 3:
			status.setText("审核未通过");
			reviewResult.setVisibility(View.VISIBLE);
			reviewResult.setText(bean.getReviewResult());
			break;
		case 6:
			status.setText("救助已结束");
			// For an ended request the application time is replaced by the start time, and an
			// end-time line is added.
			begin_date.setText("开始时间:" + bean.getStartTime());
			end_date.setVisibility(View.VISIBLE);
			end_date.setText("结束时间:" + bean.getEndTime());
			break;
		}
		// A null image list hides the link, which keeps onClick from iterating a null list. An
		// empty list still shows the link.
		if (bean.getImageList() == null) {
			photos.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.photos:
			ArrayList<PhotoInfo> photoInfos = new ArrayList<PhotoInfo>();
			// Each URI becomes one PhotoInfo, and the viewer opens at the first picture.
			for (String imageUri : bean.getImageList()) {
				PhotoInfo photoInfo = new PhotoInfo();
				photoInfo.setUri(imageUri);
				photoInfos.add(photoInfo);
			}
			Intent intent = new Intent(mContext, PhotoViewActtacherActivity.class);
			intent.putExtra("infos", photoInfos);
			intent.putExtra("position", 0);
			startActivity(intent);
			break;
		case R.id.cancel_btn:
			cancelHelp();
			break;
		default:
			break;
		}
	}

	/**
	 * 取消救助，成功后通知我的救助列表刷新
	 */
	private void cancelHelp() {
		HttpManager httpManager = HttpManagerFactory.getInstance().getHttpManager();
		RequestParams params = new RequestParams();
		params.put("tokenId", tokenId);
		params.put("rescueApplyId", bean.getRescueApplyId());
		HttpResponseHandler httpResponseHandler = new HttpResponseHandler(mContext, true, httpManager) {
			@Override
			public void onSuccess(String jsonStr) {
				try {
					JSONObject json = new JSONObject(jsonStr);
					// optString turns the code into text, so both "10000" and a numeric 10000 in
					// the JSON count as success. Any other code toasts the server's message.
					if (json.optString("code").equals("10000")) {
						ToastUtil.showShortToast(mContext, "已取消救助");
						sendBroadcast(new Intent("cancel_help"));
						finish();
					} else {
						ToastUtil.showShortToast(mContext, json.optString("message"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The base handler's success step runs after the parsing in every case, including
				// after finish and after a JSON parse error.
				super.onSuccess(jsonStr);
			}

			@Override
			public void onFailure(int statusCode, String code, String msg, String json) {
				super.onFailure(statusCode, code, msg, json);
			}
		};
		String url = "http://203.0.113.10/shangpin/user/rescue/cancelRescueApply.do";
		httpManager.post(url, params, httpResponseHandler);
	}
}
