/*
 * Lists the user's delivery addresses and lets them set a default or delete one. Each action is a
 * Volley POST carrying the "baseId" stored in the "user" preferences, and replies come back as
 * JSON with a "code" field. A loaded list reaches handler, which shows it or the empty view. The
 * adapter reports row actions back through the MyBankWatched callbacks, which record the row
 * position and send a set-default or delete request. handler1 then updates the local list and
 * rebuilds the adapter, and broadcasts tell others when addresses appear or all are gone.
 */
package com.belnetro.shangpinhealth.user.activity.my;

import android.annotation.SuppressLint;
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
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.activity.BaseActivity;
import com.belnetro.shangpinhealth.user.activity.home.AddAddressActivity;
import com.belnetro.shangpinhealth.user.adapter.MyAddressAdapter;
import com.belnetro.shangpinhealth.user.bean.ReceiveAddress;
import com.belnetro.shangpinhealth.user.http.ApiConstants;
import com.belnetro.shangpinhealth.user.utils.MyBankWatched;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收货地址
 */
public class MyReceiveAddressActivity extends BaseActivity implements MyBankWatched{
	
	
	private RequestQueue mQueue;
	/**
	 * Endpoints are copied from ApiConstants when the activity is constructed.
	 */
	private String getAddressURL = ApiConstants.getAddressURL;
	private String settingDefaultAddressURL = ApiConstants.settingDefaultAddressURL;
	private String deleteAddressURL = ApiConstants.deleteAddressURL;
	
	private ListView listView;
	private LinearLayout noData;//无数据时
	/**
	 * Null until the first non-empty load, and replaced on each load; the set-default and delete
	 * paths read it by position, so they need a loaded list.
	 */
	private List<ReceiveAddress> dataList;
	private MyAddressAdapter myAddressAdapter;
	private SharedPreferences sharedPreferences;
	/**
	 * Index of the row behind the latest set-default or delete action. Each request takes its
	 * row from it when sent and hands that row to handler1 with the reply.
	 */
	private int  position;
	
	public static void launch(Context context)
	{
		Intent intent =new Intent(context,MyReceiveAddressActivity.class);
		context.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_receive_address);
		// The queue must exist before getAddressInfo adds its request to it.
		mQueue = Volley.newRequestQueue(this);
		initView();
		getAddressInfo();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the queue's dispatchers when the screen goes away.
		mQueue.stop();
	}

	private void initView() {
		// Holds the "baseId" sent with requests; "0000" is used when none is stored.
		sharedPreferences = getSharedPreferences("user",Context.MODE_PRIVATE);
		noData = (LinearLayout) findViewById(R.id.null_data);
		listView = (ListView) findViewById(R.id.my_receive_address_lv);
		findViewById(R.id.my_receive_address_add_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Closes this list after opening the add page, so coming back needs a new launch,
				// whose onCreate loads the list again.
				AddAddressActivity.launch(MyReceiveAddressActivity.this);
				finish();
			}
		});
	}
	
	@Override
	public void canSetTitle() {
		super.canSetTitle();
		setTitleText("我的地址");
	}
	//获取收货地址
	private void getAddressInfo() {
		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				getAddressURL, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						String json = response;
						try {
							// An empty body, or a code other than "10000", sends no message, so
							// the view is left as it was.
							if (!json.equals("")) {
								Log.i("获取收货地址时的json::",json);
								JSONObject jsonObject = new JSONObject(json);
								String code = jsonObject.getString("code");
								if(code.equals("10000")){
									// isNull(0) is also true for an empty array, so no addresses
									// goes to the empty view through message 1.
									if(!jsonObject.getJSONArray("result").isNull(0)) {
										dataList = new ArrayList<ReceiveAddress>();
										for (int i = 0; i < jsonObject.getJSONArray("result").length(); i++){
											JSONObject temp = jsonObject.getJSONArray("result").getJSONObject(i);
											String tel ;
											// The phone falls back from tel1 to tel2 and then to
											// "无" when both are JSON null.
											if (temp.isNull("tel1")){
												if (temp.isNull("tel2")){
													tel = "无";
												}else {
													tel = temp.getString("tel2");
												}
											}else {
												tel = temp.getString("tel1");
											}
											boolean defult ;
											// Only the string "1" marks the default; any other
											// value counts as not default.
											if (temp.getString("isDefault").equals("1")){
												defult = true;
											}else {
												defult = false;
											}
											// A missing field makes getString throw, and the catch
											// below drops the whole load without showing anything.
											ReceiveAddress ra = new ReceiveAddress(temp.getString("contact"),tel,temp.getString("address"),defult,temp.getString("addressId"));
											dataList.add(ra);
										}
										handler.sendEmptyMessage(0);
									}else{
										handler.sendEmptyMessage(1);
									}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.i("获取收货地址错误：：：", error.toString());
						// A network failure shows the empty view.
						handler.sendEmptyMessage(1);
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("baseId",  sharedPreferences.getString("baseId","0000"));
				return map;
			}

		};

		mQueue.add(stringRequest);
	}
	
	//设置默认收货地址
	private void settingDefaultAddressInfo(final String addressId) {
			// The row is fixed when the request is sent, so a later change to position does not
			// redirect this reply. position must index dataList.
			final ReceiveAddress target = dataList.get(position);
			StringRequest stringRequest = new StringRequest(Request.Method.POST,
		 				  settingDefaultAddressURL, new Response.Listener<String>() {

	 				@Override
	 				public void onResponse(String response) {
	 					Message message = new Message();
	 					message.obj = target;
	 					String json = response;
	 					try {
	 						if (!json.equals("")) {
	 							Log.i("设置默认地址的json::",json);
	 							JSONObject jsonObject = new JSONObject(json);
	 							String code = jsonObject.getString("code");
	 							// Code "10000" becomes message 1 and any other code message 2;
	 							// handler1 uses the row stored in obj for both.
	 							if(code.equals("10000")){
	 								message.what = 1;
	 								handler1.sendMessage(message);
	 							}else{
	 								message.what = 2;
	 								handler1.sendMessage(message);
	 							}
	 						}
	 					} catch (JSONException e) {
	 						e.printStackTrace();
	 					}
	 				}

	 			}, new Response.ErrorListener() {
	 				@Override
	 				public void onErrorResponse(VolleyError error) {
	 					Log.i("设置默认地址错误：：：", error.toString());
	 					// A failed request only shows a toast and leaves the list untouched.
	 					Toast.makeText(MyReceiveAddressActivity.this,"获取失败",Toast.LENGTH_LONG).show();
	 				}
	 			}) {
	 		@Override
	 		protected Map<String, String> getParams() throws AuthFailureError {
	 			Map<String, String> map = new HashMap<String, String>();
	 			map.put("baseId", sharedPreferences.getString("baseId","0000"));
	 			map.put("addressId", addressId);
	 			return map;
	 		}

	 	};

	 		mQueue.add(stringRequest);
		}

	//删除收货地址
	private void deleteAddressInfo(final String addressId) {
		// The row is fixed at send time, as in settingDefaultAddressInfo; only a reply with code
		// "10000" reaches handler1, as message 3.
		final ReceiveAddress target = dataList.get(position);
		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				  deleteAddressURL, new Response.Listener<String>() {

				@Override
				public void onResponse(String response) {
					Message message = new Message();
					message.obj = target;
					String json = response;
					try {
						if (!json.equals("")) {
							Log.i("删除收货地址时的json:::",json);
							JSONObject jsonObject = new JSONObject(json);
							String code = jsonObject.getString("code");
							if(code.equals("10000")){
								message.what = 3;
								handler1.sendMessage(message);
							}else{
								Toast.makeText(MyReceiveAddressActivity.this, "删除地址失败", Toast.LENGTH_SHORT)
										.show();
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					Log.i("删除收货地址失败：：：", error.toString());
				}
			}) {
		@Override
		protected Map<String, String> getParams() throws AuthFailureError {
			Map<String, String> map = new HashMap<String, String>();
			// This request sends only addressId, without baseId.
			map.put("addressId", addressId);
			return map;
		}

	};

		mQueue.add(stringRequest);
	}
	@SuppressWarnings("deprecation")
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(new Handler.Callback(){

		@Override
		public boolean handleMessage(Message msg) {
			// Message 0 shows the list; any other value shows the empty view. A new adapter is
			// built each time, and this activity is registered on it so row actions come back
			// through notifyData and notifyDeleteAddress.
			if(msg.what == 0){
				noData.setVisibility(View.INVISIBLE);
				// Only a non-empty load broadcasts "address_change_add", with the number of addresses.
				sendBroadcast(new Intent("address_change_add").putExtra("addressCount", dataList.size()));
				Log.i("YJ","*11111***");
				myAddressAdapter = new MyAddressAdapter(MyReceiveAddressActivity.this, dataList);
				myAddressAdapter.register(MyReceiveAddressActivity.this);
				listView.setAdapter(myAddressAdapter);
			}else{
				noData.setVisibility(View.VISIBLE);
			}

			return true;
		}
		
	});
	@SuppressWarnings("deprecation")
	@SuppressLint("HandlerLeak")
	private Handler handler1 = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == 1) {
				// Every entry is cleared before the requested row is marked, so at most one
				// address stays default in the local list.
				Iterator<ReceiveAddress> iterator = dataList.iterator();
				while (iterator.hasNext()){
					ReceiveAddress ra = iterator.next();
					ra.setIsDefult(false);
				}
				((ReceiveAddress) msg.obj).setIsDefult(true);
				myAddressAdapter = new MyAddressAdapter(MyReceiveAddressActivity.this, dataList);
				myAddressAdapter.register(MyReceiveAddressActivity.this);
				listView.setAdapter(myAddressAdapter);
				Toast.makeText(MyReceiveAddressActivity.this, "默认地址设置成功", Toast.LENGTH_SHORT)
						.show();
			}
			// On a failed set-default, the adapter is rebuilt from the unchanged list.
			if (msg.what == 2) {
				myAddressAdapter = new MyAddressAdapter(MyReceiveAddressActivity.this, dataList);
				myAddressAdapter.register(MyReceiveAddressActivity.this);
				listView.setAdapter(myAddressAdapter);
				Toast.makeText(MyReceiveAddressActivity.this, "默认地址设置失败", Toast.LENGTH_SHORT)
						.show();
			}
			if (msg.what == 3) {
				// Removal uses the row taken when the delete was sent, not addressId.
				dataList.remove(msg.obj);
				// Once the last address is gone, the broadcast and empty view replace the list,
				// and the existing adapter is refreshed so it shows no rows.
				if (dataList.size() < 1){
					sendBroadcast(new Intent("address_change_reduce"));
					noData.setVisibility(View.VISIBLE);
					myAddressAdapter.notifyDataSetChanged();
					Log.i("YJ", "*22222***");
				}else {
					noData.setVisibility(View.INVISIBLE);
					myAddressAdapter = new MyAddressAdapter(MyReceiveAddressActivity.this, dataList);
					myAddressAdapter.register(MyReceiveAddressActivity.this);
					listView.setAdapter(myAddressAdapter);
					Toast.makeText(MyReceiveAddressActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
				}
			}
			return true;
		}

	});

	@Override
	public void notifyData(String bankAccountId,int position,int type) {
		this.position = position;
		settingDefaultAddressInfo(bankAccountId);
	}

	@Override
	public void notifyCityData(int areaId) {

	}

	@Override
	public void notifyDeleteAddress(String addressId, int addressposition) {
		// Stored before deleteAddressInfo, which reads the field to pick the row the reply will
		// remove.
		this.position = addressposition;
		deleteAddressInfo(addressId);
	}
	
}
