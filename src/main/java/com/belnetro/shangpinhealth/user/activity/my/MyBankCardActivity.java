/*
 * Shows the user's bound bank cards and lets each row unbind a card or set or clear it as the
 * default card. getBankList posts the stored token, parses the card list and hands the result to
 * getDataHandler, which shows either the list or the empty-state layout. Rows call back through
 * notifyData, which records the row index and action type before cancleBank or
 * setAndCancleDefaultCard posts a request. On success, sethandler reads that stored index and type
 * to update dataList, rebuild the adapter and update the "defaultBank" preferences. The "user"
 * preferences supply tokenId and baseId and keep the bankCardCount string.
 */
package com.belnetro.shangpinhealth.user.activity.my;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.activity.BaseActivity;
import com.belnetro.shangpinhealth.user.adapter.MyBankCardAdapter;
import com.belnetro.shangpinhealth.user.bean.BankCardInfo;
import com.belnetro.shangpinhealth.user.http.ApiConstants;
import com.belnetro.shangpinhealth.user.utils.MyBankWatched;
import com.belnetro.shangpinhealth.user.widgets.ProgressManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyBankCardActivity extends BaseActivity implements
		MyBankWatched {

	private ListView listView;
	private LinearLayout noBindingCard;
	private String getBankCarListURL = ApiConstants.getBankCarListURL;
	private String cancleBindingBankURL = ApiConstants.cancleBindingBankURL;
	private String settingAndCancleDefaultCardURL = ApiConstants.settingAndCancleDefaultCardURL;
	private List<BankCardInfo> dataList;

	/**
	 * 0 means the last default request was "set default" and 1 means "cancel default"; it is
	 * written in notifyData and read later by the response listener and by sethandler.
	 */
	private int defaultType;

	/**
	 * Index into dataList of the row the last callback came from; sethandler removes or marks the
	 * card at this index.
	 */
	private int position;

	/**
	 * Rebuilt whenever dataList changes and registered with this activity, so its rows report
	 * actions through notifyData.
	 */
	private MyBankCardAdapter myBankCardAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_bank_card);
		// The queue must exist before getBankList adds its request; onDestroy stops it.
		mQueue = Volley.newRequestQueue(this);
		initView();
		getBankList();
	}

	private void initView() {
		listView = (ListView) findViewById(R.id.my_bank_card_listview);
		noBindingCard = (LinearLayout) findViewById(R.id.no_binding_card);
	}

	@Override
	public void canSetTitle() {
		super.canSetTitle();
		setTitleText("银行卡");
		setLeftClickBack();
		// The right title view opens CertificationBankActivity with the extra "first" set to 1.
		View rightView = View.inflate(this, R.layout.title_image, null);
		setRightLayout(rightView);
		rightView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(MyBankCardActivity.this,
						CertificationBankActivity.class);
				intent.putExtra("first", 1);
				startActivity(intent);
			}
		});
	}

	public static void launch(Context context) {
		Intent intent = new Intent(context, MyBankCardActivity.class);
		context.startActivity(intent);
	}

	RequestQueue mQueue;

	/**
	 * 获取银行卡列表
	 */
	private void getBankList() {
		// Not cancelable; it is dismissed at the end of onResponse, including for an empty
		// response, and in onErrorResponse.
		ProgressManager.getInstance().showProgress(this, "", null, false);
		StringRequest stringRequest = new StringRequest(
				Method.POST, getBankCarListURL,
				new Listener<String>() {

					@Override
					public void onResponse(String response) {
						Log.i("获取银行卡列表的json::", response);
						if (!response.equals("")) {
							try {
								JSONObject jsonObject = new JSONObject(
										response);
								// Success needs both the expected message text and code "10000";
								// anything else shows a failure toast and leaves the views
								// unchanged.
								if (jsonObject != null
										&& jsonObject
												.getString("message")
												.equals("操作成功")
										&& jsonObject.getString("code")
												.equals("10000")) {
									JSONArray jsonArray = jsonObject
											.getJSONArray("result");

									// JSONArray.isNull returns true for an index with no value, so
									// an empty result array also takes the else branch and shows
									// the no-card layout.
									if (!(jsonArray.isNull(0))) {
										dataList = new ArrayList<BankCardInfo>();
										for (int i = 0; i < jsonArray.length(); i++) {
											
											String iconUrl;
											
											// A card with a null iconUrl gets a fixed string
											// instead of a server URL, so the adapter always
											// receives a non-null value.
											if(jsonArray.getJSONObject(i).isNull("iconUrl")){
												iconUrl = "R.drawable.ic_launcher";
											} else {
												iconUrl = jsonArray.getJSONObject(i).getString("iconUrl");
											}
											
											// Every card starts with a choose flag of 0; only
											// sethandler later sets a flag to 1.
											BankCardInfo bankCardInfo = new BankCardInfo(
													jsonArray.getJSONObject(i)
															.getString("bankName"),
													jsonArray.getJSONObject(i)
															.getString("account"),
													iconUrl,
													0,
													jsonArray
															.getJSONObject(i)
															.getString(
																	"bankAccountId"));
											dataList.add(bankCardInfo);
										}
										// The list view is switched only in getDataHandler, after
										// dataList is fully built.
										Message message = new Message();
										message.what = 0;
										getDataHandler
												.sendMessage(message);
									} else {
										Message message = new Message();
										message.what = 1;
										getDataHandler
												.sendMessage(message);
									}

								} else {
									Toast.makeText(MyBankCardActivity.this,
											"获取失败", Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
								Toast.makeText(MyBankCardActivity.this,
										"获取失败", Toast.LENGTH_SHORT).show();
							}
						}
						ProgressManager.getInstance().cancelProgress();
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Log.i("获取错误", "11111111");
						Toast.makeText(MyBankCardActivity.this, "网络异常",
								Toast.LENGTH_SHORT).show();
						ProgressManager.getInstance().cancelProgress();
					}
				}) {
			protected Map<String, String> getParams()
					throws AuthFailureError {
				// Missing tokenId or baseId values are sent as "0000".
				SharedPreferences sharedPreferences = getSharedPreferences(
						"user", MODE_PRIVATE);
				Map<String, String> map = new HashMap<String, String>();
				map.put("tokenId", sharedPreferences.getString("tokenId",
						"0000"));
				map.put("baseId",sharedPreferences.getString("baseId",
						"0000"));
				return map;
			};
		};
		mQueue.add(stringRequest);
	}

	/**
	 * 解绑银行卡
	 * 
	 * @param bankAccountId
	 */
	private void cancleBank(final String bankAccountId) {
		StringRequest stringRequest = new StringRequest(
				Method.POST, cancleBindingBankURL,
				new Listener<String>() {

					@Override
					public void onResponse(String response) {
						if (!response.equals("")) {
							Log.i("解绑银行卡获取的json::", response);
							try {
								JSONObject jsonObject = new JSONObject(
										response);
								// get returns the raw value, so this matches only when code is the
								// string "10000", not the number 10000.
								if (jsonObject.get("code").equals(
										"10000")) {
									SharedPreferences.Editor editor1 = getSharedPreferences(
											"user",
											MODE_PRIVATE).edit();
									SharedPreferences sharedPreferences = getSharedPreferences(
											"user", MODE_PRIVATE);

									// The count is kept as a string and lowered by one on each
									// successful unbind; for example "3" becomes "2", and a
									// missing value is read as "0" and becomes "-1".
									editor1.putString(
											"bankCardCount",
											""
													+ (Integer.parseInt(sharedPreferences.getString(
															"bankCardCount", "0")) - 1));
									editor1.commit();

									SharedPreferences sharedPreferences2 = getSharedPreferences(
											"defaultBank", 0);
									String defaultBankID = sharedPreferences2
											.getString("bankAccountId", "");
									// If the unbound card is the stored default, the default name
									// and id are blanked and RESULT_OK is set so the calling
									// screen can refresh.
									if (bankAccountId.equals(defaultBankID)) {
										SharedPreferences.Editor editor = getSharedPreferences(
												"defaultBank", 0).edit();

										editor.putString("name", "");
										editor.putString("bankAccountId",
												"");

										editor.commit();
										setResult(RESULT_OK);
									}
									// The broadcast is sent before sethandler removes the row at
									// position from the list.
									sendBroadcast(new Intent(
											"bank_card_count"));
									sethandler.sendEmptyMessage(0);
								} else {
									Toast.makeText(MyBankCardActivity.this,
											"解绑失败", Toast.LENGTH_SHORT)
											.show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Log.i("解绑错误:::", error.toString());
						Toast.makeText(MyBankCardActivity.this, "网络异常",
								Toast.LENGTH_SHORT).show();
					}
				}) {
			// Only the token and the card id are sent; baseId is not included.
			protected Map<String, String> getParams()
					throws AuthFailureError {
				SharedPreferences sharedPreferences = getSharedPreferences(
						"user", MODE_PRIVATE);
				Map<String, String> map = new HashMap<String, String>();
				map.put("tokenId", sharedPreferences.getString("tokenId",
						"0000"));
				map.put("bankAccountId", bankAccountId);
				Log.i("bankAccountId", bankAccountId);
				return map;
			};
		};
		mQueue.add(stringRequest);
	}

	/**
	 * 设置和取消默认银行卡
	 * 
	 * @param bankAccountId
	 */
	private void setAndCancleDefaultCard(final String bankAccountId) {
		StringRequest stringRequest = new StringRequest(
				Method.POST, settingAndCancleDefaultCardURL,
				new Listener<String>() {

					@Override
					public void onResponse(String response) {
						if (!response.equals("")) {
							Log.i("设置和取消默认银行卡时的json:::", response);
							try {
								JSONObject jsonObject = new JSONObject(
										response);
								// The failure toast depends on defaultType, which tells whether
								// this request was meant to set or to cancel the default.
								if (jsonObject.getString("code").equals(
										"10000")) {
									sethandler.sendEmptyMessage(1);
								} else {
									if (defaultType == 0) {
										Log.i("设置默认失败", "1111111111111111");
										Toast.makeText(
												MyBankCardActivity.this,
												"设置默认失败", Toast.LENGTH_SHORT)
												.show();
									}
									if (defaultType == 1) {
										Log.i("取消默认失败", "1111111111111111");
										Toast.makeText(
												MyBankCardActivity.this,
												"取消默认失败", Toast.LENGTH_SHORT)
												.show();
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Log.i("设置错误:::", error.toString());
						Toast.makeText(MyBankCardActivity.this, "网络异常",
								Toast.LENGTH_SHORT).show();
					}
				}) {
			protected Map<String, String> getParams()
					throws AuthFailureError {
				SharedPreferences sharedPreferences = getSharedPreferences(
						"user", MODE_PRIVATE);
				Map<String, String> map = new HashMap<String, String>();
				map.put("tokenId", sharedPreferences.getString("tokenId",
						"0000"));
				map.put("bankAccountId", bankAccountId);
				Log.i("bankAccountId", bankAccountId);
				return map;
			};
		};
		mQueue.add(stringRequest);
	}

	/**
	 * what 0 follows a successful unbind and what 1 follows a successful default change; both
	 * depend on position still pointing at the row that started the request.
	 */
	private Handler sethandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message arg0) {
			if (arg0.what == 0) {
				Log.i("程序走到了handler：", "1111111111");
				dataList.remove(position);
				// When the last card is removed, "update_my" is broadcast and the empty-state
				// layout replaces the list.
				if (dataList.size() == 0) {
					sendBroadcast(new Intent("update_my"));
					listView.setAdapter(myBankCardAdapter);
					listView.setVisibility(View.INVISIBLE);
					noBindingCard.setVisibility(View.VISIBLE);
				} else {
					myBankCardAdapter = new MyBankCardAdapter(
							MyBankCardActivity.this, dataList);
					myBankCardAdapter.register(MyBankCardActivity.this);
					listView.setAdapter(myBankCardAdapter);
				}
			}
			if (arg0.what == 1) {
				SharedPreferences sharedPreferences = getSharedPreferences(
						"defaultBank", MODE_PRIVATE);
				SharedPreferences.Editor editor = sharedPreferences.edit();
				// Cancelling clears only this card's flag and blanks the stored default, but the
				// screen stays open.
				if (defaultType == 1) {
					dataList.get(position).setBankCardChoose(0);
					myBankCardAdapter = new MyBankCardAdapter(
							MyBankCardActivity.this, dataList);
					myBankCardAdapter.register(MyBankCardActivity.this);
					listView.setAdapter(myBankCardAdapter);
					Log.i("取消默认成功", "1111111111111111");
					editor.putString("name", "");
					editor.putString("bankAccountId", "");
					setResult(RESULT_OK);
				}
				if (defaultType == 0) {
					// All flags are cleared first so that after this step only the chosen card has
					// flag 1.
					for (BankCardInfo bankCardInfo : dataList) {
						bankCardInfo.setBankCardChoose(0);
					}
					dataList.get(position).setBankCardChoose(1);
					myBankCardAdapter = new MyBankCardAdapter(
							MyBankCardActivity.this, dataList);
					myBankCardAdapter.register(MyBankCardActivity.this);
					listView.setAdapter(myBankCardAdapter);
					Log.i("设置默认成功", "1111111111111111");
					editor.putString("name",
							dataList.get(position).getBankName());
					editor.putString("bankAccountId",
							dataList.get(position).getBankAccountId());
					setResult(RESULT_OK);
					// Setting a default closes the screen with RESULT_OK, after the chosen card's
					// name and id are put in the editor.
					finish();
				}
				// Commit runs after either branch, so the editor changes made in the branch above
				// are saved before the handler returns.
				editor.commit();
			}
			return true;
		}
	});

	/**
	 * what 0 shows the filled list; any other value shows the no-card layout.
	 */
	private Handler getDataHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message arg0) {
			if (arg0.what == 0) {
				listView.setVisibility(View.VISIBLE);
				myBankCardAdapter = new MyBankCardAdapter(
						MyBankCardActivity.this, dataList);
				myBankCardAdapter.register(MyBankCardActivity.this);
				listView.setAdapter(myBankCardAdapter);
			} else {
				listView.setVisibility(View.INVISIBLE);
				noBindingCard.setVisibility(View.VISIBLE);
			}
			return true;
		}
	});

	@Override
	public void notifyData(String content, int position, int type) {
		// content is the bankAccountId of the row; type 2 unbinds it, 0 sets it as default and 1
		// cancels it as default.
		if (type == 2) {
			Log.i("接口回调了", "2222222222222222222222");
			cancleBank(content);
		}
		if (type == 0) {
			defaultType = type;
			setAndCancleDefaultCard(content);
		}
		if (type == 1) {
			defaultType = type;
			setAndCancleDefaultCard(content);
		}
		// Stored after the request is queued; the result handlers read it only when a response
		// arrives.
		this.position = position;
	}

	/**
	 * Required by MyBankWatched; this screen has no city or address rows, so these callbacks do
	 * nothing.
	 */
	@Override
	public void notifyCityData(int position) {
	}

	@Override
	public void notifyDeleteAddress(String addressId, int position) {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stopping the queue keeps it from delivering further responses to this closed activity.
		mQueue.stop();
	}
}
