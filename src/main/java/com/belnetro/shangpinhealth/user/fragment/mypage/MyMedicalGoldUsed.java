/*
 * Loads up to ten red packets with status filter 2 into listView3 of the view passed to
 * assignViews, parsing the reply by hand instead of through JsonParseUtil. Each entry's name,
 * value, endTime and optional status become one RedPacket in a fresh list shown by a new
 * MyRedPacketAdapter; an empty or absent data array, or any JSON error, puts a NullDataAdapter in
 * its place. There is no click handling and no paging, since page is fixed at 1.
 */
package com.belnetro.shangpinhealth.user.fragment.mypage;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.adapter.MyRedPacketAdapter;
import com.belnetro.shangpinhealth.user.adapter.NullDataAdapter;
import com.belnetro.shangpinhealth.user.bean.RedPacket;
import com.belnetro.shangpinhealth.user.http.HttpManager;
import com.belnetro.shangpinhealth.user.http.HttpManagerFactory;
import com.belnetro.shangpinhealth.user.http.HttpResponseHandler;
import com.belnetro.shangpinhealth.user.widgets.view.XListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyMedicalGoldUsed{
	private String orderId;
	private String service_order_no;
	private String orderStatus;
	private String headePic;
	private String name;
	private String zhicheng;
	private String address;
	private String postTitleName;
	private List<RedPacket> data = new ArrayList<RedPacket>();
	private MyRedPacketAdapter adapter;
	private int update = 1;
	private XListView xListView;
	private Handler handler = new Handler(new Handler.Callback() {
		public boolean handleMessage(Message message) {
			return true;
		}
	});
	private Context mContext;

	public MyMedicalGoldUsed(Context context) {
		// The Context is stored without a cast; it only supplies the shared preferences and the
		// adapters.
		mContext = context;
	}

	private View view;
	private ListView doneOrderListview;

	public void assignViews(View view){
		// The view must contain listView3; the request starts at once, and the handler writes into
		// doneOrderListview when the reply arrives.
		doneOrderListview = (ListView) view.findViewById(R.id.listView3);
		getSeverListData();
	}

	/**
	 * 获取数据
	 */
	private void getSeverListData() {
		HttpManager httpManager = HttpManagerFactory.getInstance()
				.getHttpManager();
		RequestParams requestParams = new RequestParams();
		requestParams.put(
				"tokenId",
				mContext.getSharedPreferences("user", mContext.MODE_PRIVATE)
						.getString("tokenId", ""));
		requestParams.put(
				"baseId",
				mContext.getSharedPreferences("user", mContext.MODE_PRIVATE)
						.getString("baseId", ""));
		requestParams.put("status", "2");
		requestParams.put("page", "1");
		requestParams.put("count", "10");
		HttpResponseHandler httpResponseHandler = new HttpResponseHandler(
				mContext, true, httpManager) {
			@Override
			public void onSuccess(final String response) {

				Log.i("json=-=-=-==-", response);
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(response);
					// result must exist or getJSONObject throws and the catch shows the empty
					// adapter; data is read with opt, so a missing array gives null rather than an
					// exception.
					JSONArray jsonArray = jsonObject.getJSONObject("result")
							.optJSONArray("data");
					if (jsonArray != null && jsonArray.length() > 0) {
						// A new list on each reply, so an adapter built from an earlier reply
						// keeps its own list.
						data = new ArrayList<RedPacket>();
						for (int i = 0; i < jsonArray.length(); i++) {
							// name, value and endTime are required, and one entry lacking any of
							// them aborts the whole list; status uses optInt, so a missing status
							// becomes 0.
							String name = jsonArray.getJSONObject(i).getString(
									"name");
							String value = jsonArray.getJSONObject(i)
									.getString("value");
							String endTime = jsonArray.getJSONObject(i)
									.getString("endTime");
							Log.i("name===", name);
						    RedPacket redPacket = new RedPacket();
							redPacket.setName(name);
							redPacket.setMoney(value);
							redPacket.setLimitTime(endTime);
							redPacket.setStatus(jsonArray.getJSONObject(i).optInt("status"));
							data.add(redPacket);
						}

						adapter = new MyRedPacketAdapter(data, mContext);
						doneOrderListview.setAdapter(adapter);
					}else{
						NullDataAdapter nullDataAdapter = new NullDataAdapter(mContext);
						doneOrderListview.setAdapter(nullDataAdapter);
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
					// A parse failure falls back to the empty-data adapter, just like an empty
					// array.
					doneOrderListview.setAdapter(new NullDataAdapter(mContext));
				}

				super.onSuccess(response);
			}

			@Override
			public void onFailure(int statusCode, String code, String msg,
					String json) {
				// Failure only defers to the base handler; the list keeps whatever adapter it had,
				// or none on the first load.
				super.onFailure(statusCode, code, msg, json);
			}
		};
		httpManager
				.post("http://203.0.113.10/api/common/my/redpacket/getRedPacketList.do",
						requestParams, httpResponseHandler);
	}

}
