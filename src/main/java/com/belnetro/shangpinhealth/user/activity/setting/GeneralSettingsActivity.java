/*
 * Settings screen that sends taps on its rows to other screens, logs the user out and checks for
 * an app update. onClick handles every tap: navigation rows launch activities, while the password
 * rows and the exit button first check LoginUserInfo.isLogin(). The exit button runs
 * httpPostLogOut through a Volley queue that is created in onCreate and stopped in onDestroy. A
 * successful logout signs out of ECDevice, clears stored login data and the "user" preferences,
 * broadcasts "back_home_show" and finishes. getVersion posts to the version-check endpoint through
 * HttpManager and compares the server's version code with the installed one before offering a
 * download.
 */
package com.belnetro.shangpinhealth.user.activity.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.activity.BaseActivity;
import com.belnetro.shangpinhealth.user.activity.sign.LoginActivity;
import com.belnetro.shangpinhealth.user.activity.sign.LoginUserInfo;
import com.belnetro.shangpinhealth.user.bean.CheckVersion;
import com.belnetro.shangpinhealth.user.http.ApiConstants;
import com.belnetro.shangpinhealth.user.http.HttpManager;
import com.belnetro.shangpinhealth.user.http.HttpManagerFactory;
import com.belnetro.shangpinhealth.user.http.HttpResponseHandler;
import com.belnetro.shangpinhealth.user.utils.ExDownloadService;
import com.belnetro.shangpinhealth.user.utils.JsonParseUtil;
import com.belnetro.shangpinhealth.user.utils.ToastUtil;
import com.belnetro.shangpinhealth.user.utils.Tools;
import com.belnetro.shangpinhealth.user.widgets.DialogManage;
import com.loopj.android.http.RequestParams;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.kitsdk.db.ConversationSqlManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GeneralSettingsActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Set to this in onCreate; getVersion's handler passes it to Tools when reading the installed
	 * version code.
	 */
	private Activity context;
	private RelativeLayout leftLayout;
	private Button existBtn;

	private static String TAG = "GeneralSettingsActivity";

	/**
	 * Endpoint for the logout POST, read from ApiConstants when the activity object is
	 * constructed.
	 */
	private String loginoutURL = ApiConstants.loginoutURL;

	/**
	 * Volley queue owned by this activity: created in onCreate, filled by httpPostLogOut and
	 * stopped in onDestroy.
	 */
	private RequestQueue mQueue;

	private TextView versionNameTV;

	public static void launch(Context mContext) {
		Intent intent = new Intent(mContext, GeneralSettingsActivity.class);
		mContext.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_general_settings);
		// The queue must exist before any click, because the exit button's handler adds its
		// request to it.
		mQueue = Volley.newRequestQueue(this);
		context = this;
		initView();
	}

	private void initView() {
		leftLayout = (RelativeLayout) findViewById(R.id.title_left_layout);
		leftLayout.setOnClickListener(this);

		existBtn = (Button) findViewById(R.id.general_settings_exit_btn);
		existBtn.setOnClickListener(this);

		findViewById(R.id.general_settings_new_message_rl)
				.setOnClickListener(this);
		findViewById(R.id.general_settings_edit_payment_password_rl)
				.setOnClickListener(this);
		findViewById(R.id.general_settings_edit_password_rl)
				.setOnClickListener(this);
		findViewById(R.id.general_settings_about_shangpin_doctor_rl)
				.setOnClickListener(this);
		findViewById(R.id.general_settings_help_feedback_rl)
				.setOnClickListener(this);
		findViewById(R.id.checkVersionLayout).setOnClickListener(this);
		versionNameTV = (TextView) findViewById(R.id.versionNameTV);
		// Shows the installed version name with a "V " prefix, e.g. "V 2.1" for version name 2.1.
		versionNameTV.setText("V " + Tools.getAppVersionName(this));
	}

	@Override
	public void canSetTitle() {
		super.canSetTitle();
		setTitleText("设置");
		setTitleBackground(getResources().getColor(R.color.transparent));
		setLeftClickListener(this);
	}

	/**
	 * 注销的网络请求
	 */
	private void httpPostLogOut() {
		/* 创建volley */

		StringRequest StringRequest = new StringRequest(Request.Method.POST,
				loginoutURL, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// An empty response body is ignored: no toast and no state change.
						if (!response.equals("")) {
							Log.i("注销登录时获取到的json::", response);
							try {
								JSONObject j = new JSONObject(response);
								// Logout counts as successful only when code is "10000" and
								// message equals the success text; get() returns Object, so equals
								// compares it against the Strings. A missing key throws
								// JSONException, which the catch below handles.
								if (j.get("code").equals("10000")
										&& j.get("message").equals("操作成功")) {
									Toast.makeText(GeneralSettingsActivity.this,
											"注销成功", Toast.LENGTH_SHORT).show();
									// 注销的同时，容联也要注销。
									ECDevice.logout(new ECDevice.OnLogoutListener() {
										@Override
										public void onLogout() {
											Log.i("YJ", "容联登出成功");
											LoginUserInfo
													.getInstance(
															GeneralSettingsActivity.this)
													.clearLoginInfo();
											ConversationSqlManager.getInstance()
													.destroy();
											SharedPreferences.Editor editor = getSharedPreferences(
													"user", 0).edit();
											// commit() writes synchronously, so the reads just
											// below see the cleared file and return their "0000"
											// defaults.
											editor.clear().commit();
											SharedPreferences share = getSharedPreferences(
													"user", 0);
											Log.i("YJ",
													share.getString("tokenId",
															"0000"));
											Log.i("YJ",
													share.getString("baseId",
															"0000"));
											Log.i("YJ",
													"现在allActivityList的长度：："
															+ allActivityList
																	.size()
															+ "**");
											Log.i("YJ",
													"现在的allActivityList最后一个activity：："
															+ allActivityList
																	.get(allActivityList
																			.size() - 1)
																	.toString()
															+ "**");
										}
									});
									
									// Sends the "back_home_show" action to receivers elsewhere in
									// the app; this screen then closes.
									Intent intent=new Intent(
											"back_home_show");
									sendBroadcast(intent);
									
									finish();

								}else if (j.getString("code").equals("10007")) {
										AlertDialog.Builder dialog = new AlertDialog.Builder(GeneralSettingsActivity.this);
										dialog.setMessage("现在去登录？");
										dialog.setTitle("提示");
										dialog.setCancelable(false);
										dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												startActivity(
														new Intent( GeneralSettingsActivity.this,LoginActivity.class));// 登录页面
												GeneralSettingsActivity.this.finish();
											}
										});
										dialog.setNegativeButton("取消",null);
										dialog.create().show();
								}else {
									Toast.makeText(GeneralSettingsActivity.this,
											"注销失败", Toast.LENGTH_SHORT).show();
								}

							} catch (JSONException e1) {
								e1.printStackTrace();
								Toast.makeText(GeneralSettingsActivity.this,
										"注销失败", Toast.LENGTH_SHORT).show();
							}
						}

					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						Log.i("注销错误：：", volleyError.toString());
						Toast.makeText(GeneralSettingsActivity.this, "网络异常",
								Toast.LENGTH_SHORT).show();
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				SharedPreferences sp = getSharedPreferences("user", 0);
				Map<String, String> params = new HashMap<String, String>();
				params.put("baseId", sp.getString("baseId", "0000"));
				params.put("tokenId", sp.getString("tokenId", "0000"));
				return params;
			}

		};
		mQueue.add(StringRequest);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.general_settings_new_message_rl:
			MessageSettingActivity.launch(this);
			break;
		case R.id.general_settings_edit_payment_password_rl:// 未登录不能修改交易密码
			if (LoginUserInfo.getInstance(this).isLogin()) {
				Intent intent = new Intent(this, PasswordSettingActivity.class);
				intent.putExtra("type", 1);
				this.startActivity(intent);
			} else {
				Toast.makeText(this, "您还未登录，请登录后再操作！！", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.general_settings_edit_password_rl:// 未登录不能修改登录密码
			if (LoginUserInfo.getInstance(this).isLogin()) {
				Intent intent = new Intent(this, PasswordSettingActivity.class);
				intent.putExtra("type", 0);
				this.startActivity(intent);
			} else {
				Toast.makeText(this, "您还未登录，请登录后再操作！！", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.general_settings_help_feedback_rl:
			FeedBackActivity.launch(this);
			break;
		case R.id.general_settings_about_shangpin_doctor_rl:
			AboutUsActivity.launch(this);
			break;
		case R.id.checkVersionLayout:
			getVersion();
			break;
		case R.id.general_settings_exit_btn:
			// Logout is sent only when LoginUserInfo reports a logged-in user; otherwise a toast
			// asks the user to log in.
			if (LoginUserInfo.getInstance(this).isLogin()) {
				httpPostLogOut();
			} else {
				Toast.makeText(this, "您还未登录，请登录后再操作！！", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.title_left_layout:
			// Finishes every instance of this activity held in BaseActivity's allActivityList, not
			// only this one, so stacked settings screens close together.
			for (int i = 0; i < allActivityList.size(); i++) {
				if (allActivityList.get(i) instanceof GeneralSettingsActivity) {
					allActivityList.get(i).finish();
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mQueue != null) {
			mQueue.stop();
		}
	}

	@Override
	public void onBackPressed() {
		for (int i = 0; i < allActivityList.size(); i++) {
			if (allActivityList.get(i) instanceof GeneralSettingsActivity) {
				allActivityList.get(i).finish();
			}
		}
	}
	/**
	 * Posts appType=1 to the version-check endpoint; the HttpResponseHandler, built with this
	 * activity, true and the manager, reports the result to onSuccess or onFailure.
	 */
	public void getVersion(){
		HttpManager httpManager = HttpManagerFactory.getInstance().getHttpManager();
		RequestParams params = new RequestParams();
		params.put("appType", 1);
		HttpResponseHandler httpHandler = new HttpResponseHandler(this, true,
				httpManager) {
			@Override
			public void onSuccess(String json) {
				if (JsonParseUtil.isValidate(json)) {
					final CheckVersion checkVersion=JsonParseUtil.getCheckVersion(json);
					// An update is offered only when the installed code is strictly lower than the
					// server's versionCode, which is parsed with Integer.valueOf. For example,
					// installed 5 and server "6" show the dialog, while server "5" shows the
					// up-to-date toast.
					if (Tools.getAppVersionNameCodeEX(context) < Integer.valueOf(checkVersion.getVersionCode())) {
						String msg="";
						// Uses the server's memo as the dialog text when present, and a generic
						// update prompt otherwise.
						if (!Tools.isEmpty(checkVersion.getMemo())) {
							msg="更新内容："+checkVersion.getMemo();
						}else {
							msg="请更新版本，更好的体验上品";
						}
						DialogManage.showAlertDialogVersion(Tools.getRootView(GeneralSettingsActivity.this), R.string.version_title, msg, checkVersion.getPublishDate(),
									R.string.version_ok,R.string.version_cancel,false, new DialogManage.AlertBtnClickListener() {

										@Override
										public void buttonClick(boolean isPositiveClick) {
											DialogManage.dismiss();
											Intent updateintent = new Intent(GeneralSettingsActivity.this,
										 			ExDownloadService.class);
										 			updateintent.putExtra("path",
										 			checkVersion.getUrl());
										 			startService(updateintent);
										}

										@Override
										public void cancelClick(boolean dealCancel) {
											DialogManage.dismiss();
										}
									});
					}else {
						ToastUtil.showLongToast(GeneralSettingsActivity.this, "已经是最新版本");
					}
				}else {
					// A response that fails JsonParseUtil.isValidate shows the server's message
					// instead.
					ToastUtil.showLongToast(GeneralSettingsActivity.this, JsonParseUtil.getMessage(json));
				}
			}
			@Override
			public void onFailure(int status, String code, String msg, String json) {
				// Request failures show the message that HttpResponseHandler passes in.
				ToastUtil.showLongToast(GeneralSettingsActivity.this, msg);
			}
		};
		httpManager.post(ApiConstants.CHECKVERSION, params, httpHandler);
		
	}
	
}
