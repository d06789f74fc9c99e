/*
 * Runs the quick-inquiry form, where the user enters symptoms, picks a department and doctor
 * title, adds up to four images and, without free inquiries left, a price. Submitting checks the
 * input, then (if images exist) compresses them in ImageAsyncTask, uploads them in sendImages and
 * joins the returned paths, then toPay posts the inquiry. With a free count left, confirmtoPay
 * settles the order at zero; otherwise the order number and price go to Pay2Activity. The free
 * count lives in the "user" preferences, is cached in qaTimes and is refreshed on every resume. A
 * "shangping_pay_success" broadcast closes this screen and opens the history.
 */
package com.belnetro.shangpinhealth.user.activity.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.activity.BaseActivity;
import com.belnetro.shangpinhealth.user.activity.sign.LoginActivity;
import com.belnetro.shangpinhealth.user.activity.sign.LoginUserInfo;
import com.belnetro.shangpinhealth.user.activity.sign.Pay2Activity;
import com.belnetro.shangpinhealth.user.adapter.ImgsGridAdapter;
import com.belnetro.shangpinhealth.user.bean.DepartmentListBean;
import com.belnetro.shangpinhealth.user.bean.DoctorTitleListBean;
import com.belnetro.shangpinhealth.user.http.HttpManager;
import com.belnetro.shangpinhealth.user.http.HttpManagerFactory;
import com.belnetro.shangpinhealth.user.http.HttpResponseHandler;
import com.belnetro.shangpinhealth.user.utils.BitmapUtils;
import com.belnetro.shangpinhealth.user.utils.JsonParseUtil;
import com.belnetro.shangpinhealth.user.utils.MLog;
import com.belnetro.shangpinhealth.user.utils.ShowPopupUtils;
import com.belnetro.shangpinhealth.user.utils.ToastUtil;
import com.belnetro.shangpinhealth.user.utils.Tools;
import com.belnetro.shangpinhealth.user.widgets.ScrollGridView;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FastInquiryActivity extends BaseActivity implements View.OnClickListener{
	private static String TAG = FastInquiryActivity.class.getSimpleName();
	private Activity mContext;
	private TextView classText, jobText, qaTimesTV;
	private EditText description, price;
	private LinearLayout select_class_Layout, select_job_Layout, moneyLayout;
	private ShowPopupUtils showPopupUtils;
	private ArrayList<DepartmentListBean> departmentListBeans;
	private ArrayList<DoctorTitleListBean> titleListBeans;
	/**
	 * Department chosen in the popup; left at 0 when none is picked, and submit does not check it.
	 */
	private int departmentId = 0;
	/**
	 * Doctor title id; -1 means none chosen, and submit refuses to proceed while it stays -1.
	 */
	private int postTitle = -1;
	private ScrollGridView gridView;
	private ImgsGridAdapter imgsGridAdapter;
	/**
	 * Selected image paths; holds ImgsGridAdapter.imagePath as a trailing placeholder entry
	 * whenever fewer than multis images are chosen.
	 */
	private ArrayList<String> mSelectPath;
	/**
	 * Number of real images to upload, i.e. adapter entries minus the placeholder.
	 */
	private int count = 0;
	private ProgressDialog progressDialog;
	/**
	 * Comma-joined paths returned by the upload, e.g. "p1,p2"; set to null when no image is
	 * attached, and sent as the photos field.
	 */
	private StringBuffer path;
	/**
	 * Filled by ImageAsyncTask.onPostExecute and read by sendImages, so it must be set before that
	 * upload starts.
	 */
	private File[] files;
	private double mPrice = 0;
	/**
	 * Maximum number of images, passed to every adapter instance.
	 */
	private int multis = 4;
	private String descriptionText;
	private SharedPreferences userSharPref;

	/**
	 * Cached copy of the stored free-inquiry count; decides whether price checks run and which
	 * branch toPay takes.
	 */
	private int qaTimes;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		// The receiver is a field initializer, so it already exists when registration runs here,
		// ahead of the layout.
		registerBoradcastReceiver();
		setContentView(R.layout.activity_fast_inquiry);
		showPopupUtils = new ShowPopupUtils(mContext);
		userSharPref = getSharedPreferences("user",Activity.MODE_PRIVATE);
		initView();
		initData();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reread on every resume because toPay and confirmtoPay rewrite the stored count.
		setQaTimes();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate.
		if (broadcastReceiver != null) {
			unregisterReceiver(broadcastReceiver);
		}
		if (showPopupUtils != null) {
			showPopupUtils.finish();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// Request code 2 carries the picker's "select_result" list.
			if (requestCode == 2) {
				mSelectPath = data.getStringArrayListExtra("select_result");
				// At the limit no placeholder is added, so the grid shows no add tile; below it
				// the placeholder is appended last, e.g. two picks give [a, b, placeholder].
				if (mSelectPath.size() == multis) {
					imgsGridAdapter.clear();
					imgsGridAdapter = new ImgsGridAdapter(mContext, mSelectPath);
					imgsGridAdapter.setMultis(multis);
					gridView.setAdapter(imgsGridAdapter);
				} else {
					imgsGridAdapter.clear();
					mSelectPath.add(ImgsGridAdapter.imagePath);
					imgsGridAdapter = new ImgsGridAdapter(mContext, mSelectPath);
					imgsGridAdapter.setMultis(multis);
					imgsGridAdapter.addAll(mSelectPath);
					imgsGridAdapter.notifyDataSetChanged();
					gridView.setAdapter(imgsGridAdapter);
				}

			}
		}
	}

	private void initView() {
		classText = (TextView) findViewById(R.id.select_class);
		jobText = (TextView) findViewById(R.id.select_job);
		select_class_Layout = (LinearLayout) findViewById(R.id.select_class_Layout);
		select_job_Layout = (LinearLayout) findViewById(R.id.select_job_Layout);
		qaTimesTV = (TextView) findViewById(R.id.qaTimesTV);
		select_class_Layout.setOnClickListener(this);
		select_job_Layout.setOnClickListener(this);
		findViewById(R.id.submit).setOnClickListener(this);
		description = (EditText) findViewById(R.id.description);
		price = (EditText) findViewById(R.id.price);
		gridView = (ScrollGridView) findViewById(R.id.gridView);
		moneyLayout = (LinearLayout) findViewById(R.id.moneyLayout);
		// The suggested amount comes from the logged-in user's stored price limit.
		String defualt = LoginUserInfo.getInstance(this).getQaPriceLimit();
		price.setHint("建议支付金额" + defualt + "元");

	}

	private void initData() {
		// The list starts with only the placeholder, which submit later subtracts when counting
		// images.
		mSelectPath = new ArrayList<String>();
		mSelectPath.add(ImgsGridAdapter.imagePath);
		imgsGridAdapter = new ImgsGridAdapter(this, mSelectPath);
		gridView.setAdapter(imgsGridAdapter);
		imgsGridAdapter.setMultis(multis);
	}

	private void setQaTimes() {
		// With a positive count the price field is hidden, and submit then skips both price
		// checks.
		qaTimes = userSharPref.getInt("qaTimes", 0);
		if (qaTimes > 0) {
			qaTimesTV.setText("您还剩余" + qaTimes + "次免费问诊");
			qaTimesTV.setVisibility(View.VISIBLE);
			moneyLayout.setVisibility(View.GONE);
		} else {
			moneyLayout.setVisibility(View.VISIBLE);
			qaTimesTV.setVisibility(View.GONE);
		}
	}

	@Override
	public void canSetTitle() {
		super.canSetTitle();
		setTitleText("快速问诊");

		// Right title item opens the inquiry history.
		View rightView = View.inflate(mContext, R.layout.title_text, null);
		rightView.findViewById(R.id.ioc_down).setVisibility(View.GONE);
		((TextView) rightView.findViewById(R.id.title_text)).setText("问诊历史");
		setRightLayout(rightView);
		setRightClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, InquisitionHistoryActivity.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * Posts the inquiry using the fields set by onClick and, with images, by sendImages.
	 */
	private void toPay() {

		HttpManager httpManager = HttpManagerFactory.getInstance().getHttpManager();
		RequestParams params = new RequestParams();
		params.put("tokenId", LoginUserInfo.getInstance(mContext).getTokenId());
		params.put("baseId", LoginUserInfo.getInstance(mContext).getBaseId());
		params.put("content", descriptionText);
		params.put("departmentId", departmentId);
		params.put("postTitle", postTitle);
		params.put("originalCharge", mPrice);
		// Null when onClick found no images.
		params.put("photos", path);
		HttpResponseHandler httpResponseHandler = new HttpResponseHandler(this, true, httpManager) {
			@Override
			public void onSuccess(String jsonStr) {
				try {
					JSONObject json = new JSONObject(jsonStr);
					if (JsonParseUtil.isValidate(jsonStr)) {
						String orderNumber = json.optJSONObject("result")
								.optString("orderNumber");
						// Free path settles the new order via confirmtoPay; the paid path hands
						// the order number and mPrice to the payment screen.
						if (qaTimes > 0) {
							confirmtoPay(orderNumber);
						} else {

							Intent intent = new Intent(mContext, Pay2Activity.class);
							intent.putExtra("orderNoStr", orderNumber);
							intent.putExtra("price", mPrice);
							startActivity(intent);
						}
					} else {
						// After the count is cleared, setQaTimes shows the price field again, so
						// the user must enter an amount and resubmit.
						if ("10101".equals(JsonParseUtil.getErrorCode(jsonStr))) {
							// 免费问诊次数清零
							userSharPref.edit().putInt("qaTimes", 0).commit();
							setQaTimes();
						} else
							Toast.makeText(mContext, json.getString("message"),
									Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				super.onSuccess(jsonStr);
			}

			@Override
			public void onFailure(int statusCode, String code, String msg, String json) {
				super.onFailure(statusCode, code, msg, json);

			}
		};
		String url = "http://203.0.113.10/shangpin/user/InquiryQuickAsk.do";
		httpManager.post(url, params, httpResponseHandler);
	}

	/**
	 * Message 0 opens the department popup, message 1 fetches titles first; each case installs its
	 * own callback on the shared showPopupUtils, replacing the previous one, so the selection
	 * fills the matching text view and id field.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					showPopupUtils.setCallBack(new ShowPopupUtils.PopupGetName() {

						@Override
						public void getSelect(String answer) {
							classText.setText(answer);
						}

						@Override
						public void getSelectId(int id) {
							departmentId = id;
						}

						@Override
						public void getSelectId(String id) {

						}
					});
					showPopupUtils.initDepartment(findViewById(R.id.title_layout), 0);
					break;
				case 1:
					showPopupUtils.setCallBack(new ShowPopupUtils.PopupGetName() {

						@Override
						public void getSelect(String answer) {
							jobText.setText(answer);
						}

						@Override
						public void getSelectId(int id) {
							postTitle = id;
						}

						@Override
						public void getSelectId(String id) {

						}
					});
					// The title popup is shown only after getPositionTitle's reply arrives, so the
					// callback set just above is in place by then.
					getPositionTitle();
					break;
			}
		}
	};

	/**
	 * Requests the doctor title list with no parameters and turns it into parallel name and id
	 * arrays for the popup.
	 */
	private void getPositionTitle() {
		HttpManager manager = HttpManagerFactory.getInstance().getHttpManager();
		RequestParams params = new RequestParams();
		HttpResponseHandler handler = new HttpResponseHandler(mContext, true, manager) {
			@Override
			public void onSuccess(String json) {
				try {
					JSONObject jsonObject = new JSONObject(json);
					if (jsonObject.getString("code").equals("10000")) {
						titleListBeans = new ArrayList<DoctorTitleListBean>();
						JSONArray array = jsonObject.optJSONArray("result");
						for (int i = 0; i < array.length(); i++) {
							DoctorTitleListBean bean = new DoctorTitleListBean(
									array.optJSONObject(i));
							titleListBeans.add(bean);
						}
						// An empty list shows no popup, so postTitle stays unchanged.
						if (titleListBeans.size() > 0) {
							String[] names = new String[titleListBeans.size()];
							int[] ids = new int[titleListBeans.size()];
							for (int i = 0; i < titleListBeans.size(); i++) {
								names[i] = titleListBeans.get(i)
										.getPostTitleName();
								ids[i] = titleListBeans.get(i).getPostTitleId();
							}
							showPopupUtils.initTitlePopup(names, ids,
									findViewById(R.id.title_layout), 0);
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
		String url = "http://203.0.113.10/shangpin/api/common/getPositionTitle.do";
		manager.post(url, params, handler);
	}

	/**
	 * Uploads the compressed files; an unreadable file aborts with a toast and no inquiry is sent.
	 */
	private void sendImages() {
		HttpManager httpManager = HttpManagerFactory.getInstance()
				.getHttpManager();
		RequestParams params = new RequestParams();

		try {
			params.put("files", files);
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
			ToastUtil.showShortToast(mContext, "图片不存在");
			return;
		}

		HttpResponseHandler httpResponseHandler = new HttpResponseHandler(
				mContext, true, httpManager) {

			@Override
			public void onSuccess(String jsonStr) {
				try {
					JSONObject json = new JSONObject(jsonStr);
					if (json.optString("code").equals("10000")) {
						JSONArray array = json.optJSONArray("result");
						if (array != null) {
							for (int i = 0; i < array.length(); i++) {
								// Builds "p1,p2,..." from the returned array; the first entry
								// replaces any earlier path.
								if (i == 0)
									path = new StringBuffer(array.optString(i));
								else
									path.append("," + array.optString(i));
							}
							// toPay runs only when the reply has a result array, so a reply
							// without one leaves the inquiry unsent.
							toPay();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				super.onSuccess(jsonStr);
			}

			@Override
			public void onFailure(int statusCode, String code, String msg,
								  String json) {
				super.onFailure(statusCode, code, msg, json);
			}
		};
		String url = "http://203.0.113.10/shangpin/fileupload/multiUpload.do";
		httpManager.post(url, params, httpResponseHandler);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.select_class_Layout:
				mHandler.sendEmptyMessage(0);
				break;
			case R.id.select_job_Layout:
				mHandler.sendEmptyMessage(1);
				break;
			case R.id.submit:
				// Users who are not logged in go to login and nothing is submitted.
				if (!LoginUserInfo.getInstance(this).isLogin()) {
					startActivity(new Intent(this, LoginActivity.class));
					return;
				}
				// Checks run in order: description, title, then, only without free inquiries,
				// empty price and price > 0. The last check stores Tools.parsePrice's result in
				// mPrice as a side effect of the condition, and the payment uses it later.
				descriptionText = description.getText().toString().trim();
				String priceText = price.getText().toString().trim();
				if (TextUtils.isEmpty(descriptionText)) {
					Toast.makeText(mContext, "请描述您的症状", Toast.LENGTH_SHORT)
							.show();
				} else if (postTitle == -1) {
					Toast.makeText(mContext, "请选择医生职称", Toast.LENGTH_SHORT)
							.show();
				} else if (qaTimes <= 0 && TextUtils.isEmpty(priceText)) {
					Toast.makeText(mContext, "支付金额不能为空", Toast.LENGTH_SHORT)
							.show();
				} else if (qaTimes <= 0
						&& (mPrice = Tools.parsePrice(priceText)) <= 0) {
					Toast.makeText(mContext, "请输入有效金额", Toast.LENGTH_SHORT)
							.show();
				} else {
					// A free inquiry always sends a charge of 0, overriding any earlier amount.
					if (qaTimes > 0)
						mPrice = 0;
					// The first count adapter items are taken, which relies on the placeholder
					// sitting last; e.g. three images plus placeholder give count 3.
					int temp = 0;
					if (mSelectPath.contains(ImgsGridAdapter.imagePath)) {
						temp = 1;
					}
					count = imgsGridAdapter.getCount() - temp;
					if (count < 1) {
						path = null;
						toPay();
					} else {
						String[] strs = new String[count];
						for (int i = 0; i < count; i++) {
							strs[i] = imgsGridAdapter.getItem(i);
						}

						// Compression and upload run asynchronously; toPay is reached only through
						// sendImages.
						new ImageAsyncTask().execute(strs);
					}
				}
				break;
		}
	}

	/**
	 * 使用免费问诊次数确认支付订单
	 *
	 * @param orderNoStr
	 */
	private void confirmtoPay(String orderNoStr) {
		// Settles a free order; mPrice is 0 here because onClick zeroed it for free inquiries.
		HttpManager manager = HttpManagerFactory.getInstance().getHttpManager();
		RequestParams params = new RequestParams();
		params.put("tokenId", LoginUserInfo.getInstance(this).getTokenId());
		params.put("serviceOrderNo", orderNoStr);
		// Total and actual pay are both mPrice, with no score used.
		params.put("totalAmount", mPrice);
		params.put("actualPay", mPrice);
		params.put("useScore", "");
		params.put("payType", 1);
		HttpResponseHandler handler = new HttpResponseHandler(mContext, true, manager) {
			@Override
			public void onSuccess(String json) {
				try {
					if (JsonParseUtil.isValidate(json)) {
						// 免费问诊次数减一
						userSharPref.edit().putInt("qaTimes", qaTimes - 1).commit();
						// The broadcast that follows also reaches this activity's receiver, which
						// opens the history and finishes.
						setQaTimes();
						Intent intent = new Intent("shangping_pay_success");
						mContext.sendBroadcast(intent);
					}
					// The server message is shown whether or not the reply passed validation.
					ToastUtil.showLongToast(mContext, JsonParseUtil.getMessage(json));
				} catch (Exception e) {
					e.printStackTrace();
				}
				super.onSuccess(json);
			}

			@Override
			public void onFailure(int statusCode, String code, String msg,
								  String json) {
				super.onFailure(statusCode, code, msg, json);
				ToastUtil.showLongToast(mContext, "网络连接不给力" + code);
			}
		};
		String url = "http://203.0.113.10/shangpin/doctor/personalPage/confirmToPay.do";
		manager.post(url, params, handler);
	}

	/**
	 * 注册广播
	 */
	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("shangping_pay_success");
		// 注册广播
		registerReceiver(broadcastReceiver, myIntentFilter);
	}

	/**
	 * Any sender of "shangping_pay_success" while this screen is registered closes it and opens
	 * the history.
	 */
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			switch (action) {
				case "shangping_pay_success":
					Log.e(TAG, "快速问诊  接受广播");
					Intent intent1 = new Intent(mContext, InquisitionHistoryActivity.class);
					startActivity(intent1);
					finish();
					break;
			}
		}
	};

	/**
	 * Compresses images off the main thread, then rebuilds them as File objects and starts the
	 * upload.
	 */
	class ImageAsyncTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {

			// Each input path is replaced by BitmapUtils.saveImage's result and joined with
			// commas, e.g. "x1,x2".
			StringBuffer stringBuffer = new StringBuffer();
			for (int i = 0; i < params.length; i++) {
				if (i == 0)
					stringBuffer
							.append(BitmapUtils.saveImage(params[i]));
				else
					stringBuffer.append(","
							+ BitmapUtils.saveImage(params[i]));
			}
			return stringBuffer.toString();
		}

		@Override
		protected void onPostExecute(String result) {

			// A result with no comma yields a one-element array; otherwise it is split, e.g.
			// "x1,x2" gives two files.
			if (result.indexOf(",") == -1) {
				files = new File[1];
				files[0] = new File(result);
			} else {
				String[] strs = result.split(",");
				files = new File[strs.length];
				for (int i = 0; i < strs.length; i++) {
					files[i] = new File(strs[i]);
				}
			}
			// The dialog closes before the network upload, which has its own HttpResponseHandler.
			progressDialog.dismiss();
			sendImages();
		}

		@Override
		protected void onPreExecute() {

			// The non-cancelable spinner keeps the user from leaving the dialog or resubmitting
			// while images are processed.
			progressDialog = new ProgressDialog(mContext);
			progressDialog.setTitle("提示信息");
			progressDialog.setMessage("正在上传图片，请稍后......");
			progressDialog.setCancelable(false);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.show();
		}

		@Override
		protected void onProgressUpdate(Void... values) {

			super.onProgressUpdate(values);
		}
	}
}
