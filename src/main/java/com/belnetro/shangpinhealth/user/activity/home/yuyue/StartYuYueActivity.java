/*
 * Collects an illness description, a phone number and up to four photos, then books a doctor
 * appointment and either hands off to a payment screen or confirms the order directly. Submitting
 * checks login and input, then counts the real photos. If there are none, toPay runs at once.
 * Otherwise ImageAsyncTask saves them in the background, sendImages uploads them, and its success
 * handler calls toPay with the returned server paths. Fields shared across these asynchronous
 * steps are count, files, path and orderNoStr. A "shangping_pay_success" broadcast closes the
 * screen once payment finishes elsewhere.
 */
package com.belnetro.shangpinhealth.user.activity.home.yuyue;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.activity.BaseActivity;
import com.belnetro.shangpinhealth.user.activity.my.MySeverceActivity;
import com.belnetro.shangpinhealth.user.activity.sign.LoginActivity;
import com.belnetro.shangpinhealth.user.activity.sign.LoginUserInfo;
import com.belnetro.shangpinhealth.user.activity.sign.Pay2Activity;
import com.belnetro.shangpinhealth.user.adapter.ImgsGridAdapter;
import com.belnetro.shangpinhealth.user.http.HttpManager;
import com.belnetro.shangpinhealth.user.http.HttpManagerFactory;
import com.belnetro.shangpinhealth.user.http.HttpResponseHandler;
import com.belnetro.shangpinhealth.user.utils.BitmapUtils;
import com.belnetro.shangpinhealth.user.utils.MatcherUtils;
import com.belnetro.shangpinhealth.user.utils.ToastUtil;
import com.belnetro.shangpinhealth.user.utils.WebHasTitleActivity;
import com.belnetro.shangpinhealth.user.widgets.ScrollGridView;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提交患者信息
 */
public class StartYuYueActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Log tag used when pay() logs the order number and amount.
	 */
	private static String TAG = "StartYuYueActivity";
	private EditText text;// 病情描述
	private EditText phone;// 电话
	private ScrollGridView gridView;
	private ImgsGridAdapter imgsGridAdapter;// 添加的图片列表的适配器
	private Button pay_paybtn;

	private Activity mContext;
	private ProgressDialog progressDialog;
	/**
	 * Built by ImageAsyncTask.onPostExecute and read by sendImages, so it is only meaningful after
	 * a background save has finished.
	 */
	private File[] files;
	private SharedPreferences sp;
	/**
	 * Stays 0 when no "price" extra arrives; toPay sends the user to Pay2Activity only when this
	 * is above zero, otherwise it confirms the order through pay().
	 */
	private double price = 0d;
	private String doctorId;
	private int checkupId;
	private int serviceId;
	private String illDescription;
	private String telephone;
	private String date;
	private String tokenId;
	private String userId;
	/**
	 * Comma-joined server paths from the upload response; toPay sends it as "file" only when count
	 * is above zero.
	 */
	private StringBuffer path;
	/**
	 * Can hold the ImgsGridAdapter.imagePath entry as a non-photo last slot, which onClick
	 * subtracts when counting photos.
	 */
	private ArrayList<String> mSelectPath;
	/**
	 * When exactly this many photos come back from the picker, onActivityResult does not append
	 * the imagePath entry.
	 */
	private int multis = 4;// 最大能选照片数
	private String orderNoStr;
	/**
	 * Number of real photos, recomputed on each submit; it decides both whether the upload step
	 * runs and whether toPay sends "file".
	 */
	private int count = 0;
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		mContext=this;
		setContentView(R.layout.fragment_yuyue_illness);
		// Registered here and unregistered in onDestroy, so the pay-success broadcast can close
		// this screen while Pay2Activity is open.
		registerBoradcastReceiver();
		sp=getSharedPreferences("user", Context.MODE_PRIVATE);
		Intent intent = getIntent();
		if(intent!=null){
			price=intent.getDoubleExtra("price", 0.0);
			serviceId = intent.getIntExtra("serviceId", -1);
			checkupId=intent.getIntExtra("checkupId",-1);
			doctorId = intent.getStringExtra("doctorId");
			date=intent.getStringExtra("date");
			// Read again in toPay, so a login completed after this point is still used.
			tokenId=sp.getString("tokenId", "");
			userId=sp.getString("userId", "");
		}
		initView();
		initData();
		initListener();
	}

	/** 初始化View **/
	private void initView() {
		gridView = (ScrollGridView) findViewById(R.id.gridView);// 病情描述信息列表
		text = (EditText) findViewById(R.id.text);
		phone=(EditText) findViewById(R.id.phone);
		pay_paybtn = (Button) findViewById(R.id.pay_paybtn);
		findViewById(R.id.ruleTV).setOnClickListener(this);
	}
	/**
	 * 当前类描述：初始化数据
	 */
	private void initData() {
		// 病情描述信息列表
		mSelectPath = new ArrayList<String>();
		// The imagePath entry starts as the only item, so a fresh screen has a count of zero
		// photos.
		mSelectPath.add(ImgsGridAdapter.imagePath);
		imgsGridAdapter = new ImgsGridAdapter(mContext,mSelectPath);
		imgsGridAdapter.setMultis(multis);
		gridView.setAdapter(imgsGridAdapter);
		
		
	}

	/**
	 * 初始化监听器
	 */
	private void initListener() {
		pay_paybtn.setOnClickListener(this);
	}

	@Override
	public void canSetTitle() {
		setTitleText("预约挂号");
	}
	
	/**
	 * 动态注册BroadcastReceiver
	 */
	public void registerBoradcastReceiver(){
		IntentFilter myIntentFilter = new IntentFilter();
		// Must match the action string the payment flow broadcasts; anything else reaches the
		// default branch and is ignored.
		myIntentFilter.addAction("shangping_pay_success");
		//注册广播        
		registerReceiver(broadcastReceiver, myIntentFilter);
	}
	@Override
	public void onDestroy(){
		super.onDestroy();
		if(broadcastReceiver!=null){
			unregisterReceiver(broadcastReceiver);
		}
	}
	
	private BroadcastReceiver broadcastReceiver=new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action=intent.getAction();
			switch (action) {
			case "shangping_pay_success":
				finish();
				break;

			default:
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ruleTV://规则
			Intent czIntent=new Intent(this,WebHasTitleActivity.class);
			czIntent.putExtra("url", "http://www.health-app.example/guide/guahao.html");
			czIntent.putExtra("title", "挂号说明");
			startActivity(czIntent);
			break;
		case R.id.pay_paybtn:
			illDescription = text.getText().toString().trim();
			telephone=phone.getText().toString().trim();
			// When the user is not logged in, only the login screen opens and nothing is
			// submitted; the user must tap again afterwards.
			if(!LoginUserInfo.getInstance(this).isLogin()){
				LoginActivity.launch(this);
			}else if (TextUtils.isEmpty(illDescription)) {
				ToastUtil.showShortToast(mContext, "请输入病情描述");
				return;
			}else if(TextUtils.isEmpty(telephone)){
				ToastUtil.showShortToast(mContext, "手机号不能为空");
				return;
			}else if (!MatcherUtils.phoneVerification(telephone)) {
				ToastUtil.showShortToast(mContext, "手机号格式不正确");
				return;
			}else{
				
				// The imagePath entry is not a photo. For example, an adapter holding two photos
				// plus that entry gives 3 − 1 = 2.
				int temp = 0;
				if (mSelectPath.contains(ImgsGridAdapter.imagePath)) {
					temp = 1;
				}
				count = imgsGridAdapter.getCount() - temp;
				if (count < 1) {
					toPay();// 支付
				} else {
					// Takes the first count items. This works because the imagePath entry is
					// always appended last, in initData and in onActivityResult.
					String[] strs = new String[count];
					for (int i = 0; i < count; i++) {
						strs[i] = imgsGridAdapter.getItem(i);
					}
					new ImageAsyncTask().execute(strs);

				}
				
				
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result with request code 2 replaces the selection. Four paths are shown as
		// they are; for three, the imagePath entry is appended as a fourth slot.
		if (resultCode == Activity.RESULT_OK && requestCode == 2) {
			mSelectPath = data.getStringArrayListExtra("select_result");
			if (mSelectPath.size() == multis) {
				// The old adapter is emptied before a new one is built around the new list and set
				// on the grid.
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

	/**
	 * 支付
	 */
	private void toPay() {
		
		HttpManager httpManager = HttpManagerFactory.getInstance().getHttpManager();
		RequestParams params = new RequestParams();
		// Re-reads the stored credentials at submit time, because the user may have logged in
		// after onCreate.
		tokenId=sp.getString("tokenId", "");
		userId=sp.getString("userId", "");
		params.put("tokenId", tokenId);
		params.put("userId", userId);
		params.put("doctorId", doctorId);
		params.put("serviceId", serviceId);
		// count above zero means this call came from sendImages' success handler, after path was
		// filled.
		if(count>0)
		params.put("file", path.toString());
		params.put("illDescription", illDescription);
		params.put("telephone", telephone);
		params.put("totalAmount",price);
		params.put("busType", 10);
		params.put("checkupId", checkupId);
		if(price>=0)
			params.put("totalAmount",price);
		params.put("orderedNumber", 1);
		params.put("appointmentTime", date);
		
		
		HttpResponseHandler httpResponseHandler = new HttpResponseHandler(mContext, true,httpManager) {

			@Override
			public void onSuccess(String jsonStr) {
				JSONObject json;
				try {
					json = new JSONObject(jsonStr);
					String code = json.optString("code");
					// "10000" is the success code every handler in this class checks for.
					if (code.equals("10000")) {						
						JSONObject result=json.optJSONObject("result");
						// Kept in a field because pay() sends it as serviceOrderNo.
						orderNoStr=result.optString("orderNoStr");
						// For a paid booking this screen stays open until the pay-success
						// broadcast finishes it. For a price of 0, pay() confirms at once with an
						// actualPay of 0.
						if (price > 0) {
							Intent intent2 = new Intent(mContext, Pay2Activity.class);
							intent2.putExtra("price", price);
							intent2.putExtra("orderNoStr", orderNoStr);
							startActivity(intent2);
						} else {
							pay();
						}
					} else {
						Toast.makeText(mContext, json.getString("message"),Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(mContext, "数据解析失败", Toast.LENGTH_LONG).show();
				}
				// The base handler's onSuccess runs whatever the code was, including after a parse
				// failure.
				super.onSuccess(jsonStr);
			}

			@Override
			public void onFailure(int i, String readBytesId, String des, String jsonStr) {
				Toast.makeText(mContext,jsonStr  ,Toast.LENGTH_LONG).show();
				super.onFailure(i, readBytesId, des, jsonStr);
			}
		};
		String url = "http://203.0.113.10/shangpin/doctor/personalPage/bougthDoctorRegistService.do";
		httpManager.post(url, params, httpResponseHandler);

	}

	/**
	 * Confirms the order created by toPay, using orderNoStr and the same price for both the total
	 * and the actual payment. On success it opens MySeverceActivity and closes this screen.
	 */
	private void pay(){
		HttpManager manager=HttpManagerFactory.getInstance().getHttpManager();
		RequestParams params=new RequestParams();
		params.put("tokenId", tokenId);
		params.put("serviceOrderNo", orderNoStr);
		params.put("totalAmount",price);
		params.put("actualPay",price);
		params.put("payType", 1);
		Log.e(TAG, "确认支付   订单号==="+orderNoStr+ "  订单总金额==="+ price);
		HttpResponseHandler handler=new HttpResponseHandler(mContext, true, manager){
			@Override
			public void onSuccess(String json){
				try {
					JSONObject object = new JSONObject(json);
					if (object.getString("code").equals("10000")) {
						Intent intent2 = new Intent(mContext, MySeverceActivity.class);
						startActivity(intent2);
						finish();
					} else {
						Toast.makeText(mContext, object.optString("message"), Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				super.onSuccess(json);
			}

			@Override
			public void onFailure(int i, String readBytesId, String des, String jsonStr) {
				super.onFailure(i, readBytesId, des, jsonStr);
			}
		};
		
		manager.post("http://203.0.113.10/shangpin/doctor/personalPage/confirmToPay.do",params, handler);
	}
	/**
	 * 上传图片
	 */
	private void sendImages() {
		HttpManager httpManager = HttpManagerFactory.getInstance().getHttpManager();
		RequestParams params = new RequestParams();

		try {
			// Adding the files can throw FileNotFoundException; the early return then stops the
			// chain before any request, so toPay never runs.
			params.put("files", files);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			ToastUtil.showShortToast(mContext, "图片不存在");
			return;
		}
		HttpResponseHandler httpResponseHandler = new HttpResponseHandler(mContext, true,httpManager) {

			@Override
			public void onSuccess(String jsonStr) {
				JSONObject json;
				try {
					json = new JSONObject(jsonStr);
					String code = json.optString("code");
					if (code.equals("10000")) {
						JSONArray array = json.optJSONArray("result");
						if (null != array) {
							// Joins the returned paths with commas; for example, a result of
							// ["a","b"] gives the path "a,b".
							for (int i = 0; i < array.length(); i++) {
								if (0 == i) {
									path = new StringBuffer(array.optString(i));
								} else {
									path.append("," + array.optString(i));
								}
							}
							toPay();
						} else {
							Toast.makeText(mContext, "图片上传失败", Toast.LENGTH_LONG).show();
						}
					} else {
						Toast.makeText(mContext, json.optString("message"), Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				super.onSuccess(jsonStr);
			}

			@Override
			public void onFailure(int i, String readBytesId, String des, String jsonStr) {
				super.onFailure(i, readBytesId, des, jsonStr);
			}
		};
		String url = "http://203.0.113.10/shangpin/fileupload/multiUpload.do";

		httpManager.post(url, params, httpResponseHandler);

	}

	/**
	 * Saves each selected image through BitmapUtils.saveImage off the main thread and joins the
	 * saved paths with commas, for example "p1,p2" for two inputs.
	 */
	class ImageAsyncTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			StringBuffer stringBuffer = new StringBuffer();
			for (int i = 0; i < params.length; i++) {
				if (0 == i) {
					stringBuffer.append(BitmapUtils.saveImage(params[i]));
				} else {
					stringBuffer.append("," + BitmapUtils.saveImage(params[i]));
				}

			}
			return stringBuffer.toString();
		}

		@Override
		protected void onPostExecute(String result) {
			String[] strs = null;
			// A result without a comma is one path and becomes a single File; otherwise it is
			// split into one File per path.
			if (-1 == result.indexOf(",")) {
				files = new File[1];
				files[0] = new File(result);
			} else {
				strs = result.split(",");
				files = new File[strs.length];
				for (int i = 0; i < strs.length; i++) {
					files[i] = new File(strs[i]);
				}
			}

			// The saving dialog closes before the upload begins.
			progressDialog.dismiss();
			sendImages();
		}

		@Override
		protected void onPreExecute() {
			// The dialog cannot be cancelled, so the user cannot interact with the screen while
			// the images are being saved.
			progressDialog = new ProgressDialog(mContext);
			progressDialog.setTitle("提示信息");
			progressDialog.setMessage("正在上传图片，请稍后......");
			progressDialog.setCancelable(false);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER); // 设置转圈进度样式
			progressDialog.show();
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
		}
	}

}
