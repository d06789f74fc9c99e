/*
 * Lets the user describe an illness, give a phone number and pick images, then submits a paid
 * appointment order. onAttach reads the login token and user id from preferences and the order
 * values from the fragment arguments. A valid submit runs ImageAsyncTask to save each chosen image
 * off the UI thread. sendImages then uploads the saved files, and toPay posts the order with the
 * returned server paths. The steps share state through fields: count, files, path, illDescription
 * and telephone.
 */
package com.belnetro.shangpinhealth.user.fragment.yuyue;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.adapter.ImgsGridAdapter;
import com.belnetro.shangpinhealth.user.http.HttpManager;
import com.belnetro.shangpinhealth.user.http.HttpManagerFactory;
import com.belnetro.shangpinhealth.user.http.HttpResponseHandler;
import com.belnetro.shangpinhealth.user.utils.BitmapUtils;
import com.belnetro.shangpinhealth.user.utils.MatcherUtils;
import com.belnetro.shangpinhealth.user.utils.ToastUtil;
import com.belnetro.shangpinhealth.user.widgets.ScrollGridView;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IllnessDeionFragment extends Fragment implements View.OnClickListener {

	private static final String TAG = "HelpFragment";
	private ScrollGridView gridView;
	private View view;
	private Activity mContext;
	private ImgsGridAdapter imgsGridAdapter;
	/**
	 * The maximum number of images. When the picker returns exactly this many, no "add"
	 * placeholder is appended to the grid.
	 */
	private int multis = 4;
	private EditText text, phone;
	private Button pay_paybtn;
	private ProgressDialog progressDialog;
	private int serviceId;
	private int checkupId;
	private double price;
	private String doctorId;
	private String tokenId;
	private String userId ;
	private SharedPreferences sp;
	private String telephone;
	private String illDescription;
	/**
	 * The number of real images at submit time. onPostExecute compares it with the number of saved
	 * paths before uploading.
	 */
	private int count = 0;
	private File[] files;
	private String orderNoStr;
	/**
	 * Comma-joined server paths from the upload response, which toPay sends as "file".
	 */
	private StringBuffer path;
	/**
	 * The selected image paths, possibly ending with the ImgsGridAdapter.imagePath placeholder.
	 */
	private ArrayList<String> mSelectPath;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
		// getArguments() is dereferenced directly, so the fragment must be created with an
		// arguments Bundle.
		Bundle bundle = getArguments();
		sp  =  mContext.getSharedPreferences("user", Activity.MODE_PRIVATE);
		// Both preference values default to an empty string, and onClick treats an empty tokenId
		// as not logged in.
		tokenId = sp.getString("tokenId", "");
		userId = sp.getString("userId", "");
		serviceId = bundle.getInt("serviceId", -1);
		doctorId = bundle.getString("doctorId");
		price = bundle.getDouble("price",-1);
		checkupId = bundle.getInt("checkupId",-1);
}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The view is cached across onCreateView calls, so it is detached from its old parent (a
		// view can have only one parent) and the init steps run only once.
		if (view != null) {
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null) {
				parent.removeView(view);
			}
		} else {
			view = inflater.inflate(R.layout.fragment_yuyue_illness, null);
			initView();
			initData();
			initListener();
		}

		return view;
	}

	private void initView() {
		gridView = (ScrollGridView) view.findViewById(R.id.gridView);
		text = (EditText) view.findViewById(R.id.text);
		phone = (EditText) view.findViewById(R.id.phone);
		pay_paybtn = (Button) view.findViewById(R.id.pay_paybtn);
	}

	private void initData() {
		mSelectPath = new ArrayList<String>();
		// The list starts with only the placeholder, so the grid first shows just an "add" cell.
		mSelectPath.add(ImgsGridAdapter.imagePath);
		imgsGridAdapter = new ImgsGridAdapter(mContext, mSelectPath);
		gridView.setAdapter(imgsGridAdapter);

	}

	private void initListener() {
		pay_paybtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.pay_paybtn:
			illDescription = text.getText().toString().trim();
			telephone = phone.getText().toString().trim();
			// The checks run in order, and the first failing one shows a toast and stops the
			// submit.
			if ("".equals(tokenId)) {
				ToastUtil.showShortToast(mContext, "未登录，请先登录");
			} else if (TextUtils.isEmpty(illDescription)) {
				ToastUtil.showShortToast(mContext, "请输入病情描述");
			} else if (TextUtils.isEmpty(telephone)) {
				ToastUtil.showShortToast(mContext, "手机号不能为空");
			} else if (!MatcherUtils.phoneVerification(telephone)) {
				ToastUtil.showShortToast(mContext, "手机号格式不正确");
			}  else {
				
				// the last grid item is the "add image" placeholder, when fewer than multis are chosen
				count = imgsGridAdapter.getCount() - (mSelectPath.contains(ImgsGridAdapter.imagePath) ? 1 : 0);
				
				if (count <= 0) {
					ToastUtil.showShortToast(mContext, "请至少选择一张图片");
					return;
				}
				files = new File[count];
				String[] strs = new String[count];
				// Indices 0 to count-1 are real images only because the placeholder sits last;
				// with 4 items and a placeholder, count is 3 and items 0 to 2 are taken.
				for (int i = 0; i < count; i++) {
					strs[i] = imgsGridAdapter.getItem(i);
				}
				new ImageAsyncTask().execute(strs);
			}
			break;

		default:
			break;
		}

	}

	/**
	 * Runs BitmapUtils.saveImage on each path in the background and returns the results joined by
	 * commas. onPostExecute, on the UI thread, splits them back into files.
	 */
	class ImageAsyncTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {

			StringBuffer stringBuffer = new StringBuffer();

			for (int i = 0; i < params.length; i++) {
				// The comma goes only between entries, so three images give "a,b,c".
				if (i == 0) {
					stringBuffer.append(BitmapUtils.saveImage(params[i]));
				} else {
					stringBuffer.append("," + BitmapUtils.saveImage(params[i]));
				}
			}

			return stringBuffer.toString();
		}

		@Override
		protected void onPreExecute() {
			Log.e("aaa", "开始执行异步线程");
			// The dialog cannot be cancelled and is dismissed only when the saved-path count
			// matches count.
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

		@Override
		protected void onPostExecute(String result) {
			Log.e("aaa", "异步操作执行结束" + result);

			String[] strs = result.split(",");

			for (int i = 0; i < strs.length; i++) {
				files[i] = new File(strs[i]);
			}
			// Upload starts only when the split yields exactly count entries; otherwise nothing is
			// sent and the dialog stays open.
			if (count == strs.length) {
				progressDialog.dismiss();
				sendImages();
			}

		}

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Handles only request code 2 with RESULT_OK, reading the picked paths from the
		// "select_result" extra.
		if (resultCode == Activity.RESULT_OK && requestCode == 2) {
			mSelectPath = data
					.getStringArrayListExtra("select_result");

			// A full selection gets no placeholder; a shorter one gets the placeholder appended so
			// more images can be added.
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

	/**
	 * Called only after sendImages gets a successful response, so path holds the uploaded image
	 * paths. busType 10 and orderedNumber 1 are fixed values.
	 */
	private void toPay() {
		HttpManager httpManager = HttpManagerFactory.getInstance().getHttpManager();
		RequestParams params = new RequestParams();
		params.put("tokenId", tokenId);
		params.put("userId", userId);
		params.put("doctorId", doctorId);
		params.put("serviceId", serviceId);
		params.put("file", path.toString());
		params.put("illDescription", illDescription);
		params.put("telephone", telephone);
		params.put("totalAmount", price);
		params.put("busType", 10);
		params.put("checkupId", checkupId);
		if(price>=0){
			params.put("totalAmount",price);
		}
		params.put("orderedNumber", 1);
		HttpResponseHandler httpResponseHandler = new HttpResponseHandler(mContext, true, httpManager) {

			@Override
			public void onSuccess(String jsonStr) {
				JSONObject json;
				try {
					json = new JSONObject(jsonStr);
					// Code "10000" means success. The result's orderNoStr is broadcast with action
					// "submit_an_appointment" for receivers to handle.
					if (json.optString("code").equals("10000")) {
						orderNoStr = json.optJSONObject("result").optString(
								"orderNoStr");
						Log.e(TAG, "提交订单成功"
								+ json.optJSONObject("result").toString());
						Intent intent = new Intent();
						intent.setAction("submit_an_appointment");
						intent.putExtra("orderNoStr", orderNoStr);
						mContext.sendBroadcast(intent);

					} else {
						// The duration value 1 equals Toast.LENGTH_LONG; the server's message is
						// shown as is.
						Toast.makeText(
								mContext,
								json.getString("message"),
								1).show();
					}
				} catch (JSONException e) {
					// An unparsable reply leaves the order state unknown, so the user is told to
					// check their orders later.
					e.printStackTrace();
					ToastUtil.showShortToast(mContext, "订单提交结果未知，请稍后查看订单");
				}

				super.onSuccess(jsonStr);
			}

			@Override
			public void onFailure(int statusCode, String code, String msg,
					String json) {
				// Shows the raw response body passed in as json, then lets the base handler
				// finish.
				Toast.makeText(mContext, json, 1)
						.show();
				super.onFailure(statusCode, code, msg, json);
			}
		};
		httpManager.post(
				"http://203.0.113.10/shangpin/doctor/personalPage/bougthDoctorRegistService.do",
				params, httpResponseHandler);

	}

	// 上传图片

	private void sendImages() {

		HttpManager httpManager = HttpManagerFactory.getInstance().getHttpManager();
		RequestParams params = new RequestParams();

		try {
			// Adding the File array can throw FileNotFoundException. That is only logged, and the
			// post still goes ahead.
			params.put("files", files);
		} catch (FileNotFoundException e1) {

			e1.printStackTrace();
		}

		HttpResponseHandler httpResponseHandler = new HttpResponseHandler(mContext, true, httpManager) {

			@Override
			public void onSuccess(String jsonStr) {
				JSONObject json;
				JSONArray array;
				try {
					json = new JSONObject(jsonStr);
					// On success the result array is joined into path, so ["x","y"] gives "x,y",
					// and then the order is submitted; a missing array stops the flow silently.
					if (json.optString("code").equals("10000")) {
						array = json.optJSONArray("result");
						if (array != null) {
							for (int i = 0; i < array.length(); i++) {
								if (i == 0) {
									path = new StringBuffer(array
											.optString(i));
								} else {
									path.append("," + array.optString(i));
								}
							}
							Log.e(TAG, "发起救助——图片上传成功");
							toPay();

						}
					} else {
						ToastUtil.showShortToast(mContext, "图片上传失败，请重试");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtil.showShortToast(mContext, "图片上传失败，请重试");
				}
				super.onSuccess(jsonStr);
			}

			@Override
			public void onFailure(int statusCode, String code, String msg,
					String json) {
				// Failure only delegates to the base handler; no upload-specific message is shown
				// here.
				super.onFailure(statusCode, code, msg, json);
			}
		};
		String url = "http://203.0.113.10/shangpin/fileupload/multiUpload.do";
		httpManager.post(url, params, httpResponseHandler);
	}

	

}
