/*
 * Fills a host screen's list with red packets fetched with status filter 0, and lets a tap on a
 * packet whose status is 0 open an alert that can lead to the deposit screen. The caller builds it
 * with a Context that must be an Activity, then calls assignViews with a view holding listView3,
 * which sends the request and wires the item click. The response handler refills the shared
 * redPackets list and installs either a new MyRedPacketAdapter or a NullDataAdapter, and the click
 * listener reads rows back out of that same list by position.
 */
package com.belnetro.shangpinhealth.user.fragment.mypage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.activity.my.MyBalanceDepositActivity;
import com.belnetro.shangpinhealth.user.adapter.MyRedPacketAdapter;
import com.belnetro.shangpinhealth.user.adapter.NullDataAdapter;
import com.belnetro.shangpinhealth.user.bean.Pagenation;
import com.belnetro.shangpinhealth.user.bean.RedPacket;
import com.belnetro.shangpinhealth.user.http.HttpManager;
import com.belnetro.shangpinhealth.user.http.HttpManagerFactory;
import com.belnetro.shangpinhealth.user.http.HttpResponseHandler;
import com.belnetro.shangpinhealth.user.utils.JsonParseUtil;
import com.belnetro.shangpinhealth.user.utils.Tools;
import com.belnetro.shangpinhealth.user.widgets.DialogManage;
import com.belnetro.shangpinhealth.user.widgets.view.XListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class MyMedicalGoldNoUse {
	private String orderId;
	private String service_order_no;
	private String orderStatus;
	private String headePic;
	private String name;
	private String zhicheng;
	private String address;
	private String postTitleName;
	private MyRedPacketAdapter adapter;
	private int update = 1;
	private XListView xListView;
	private Handler handler = new Handler(new Handler.Callback() {
		public boolean handleMessage(Message message) {
			return true;
		}
	});

	private Context mContext;

	private Activity activity;
	/**
	 * Shared by the response handler, which refills it in place, and the click listener, which
	 * indexes into it by row position.
	 */
	private List<RedPacket> redPackets = new ArrayList<>();
	private View view;

	public MyMedicalGoldNoUse(Context context) {
		mContext = context;
		// The cast throws ClassCastException for any Context that is not an Activity; activity is
		// later needed for the dialog's root view and to start and finish screens.
		activity = (Activity) context;
	}

	private ListView doneOrderListview;
	private Pagenation pagenation;
	private int page = 1;
	/**
	 * Sent as the count, so one call asks for up to Integer.MAX_VALUE rows; page moves only from
	 * the hasNext flag of each reply.
	 */
	private int pagesiz = Integer.MAX_VALUE;

	public void assignViews(View view) {
		doneOrderListview = (ListView) view
				.findViewById(R.id.listView3);
		// The order of these two calls does not matter, since the listener reads redPackets only
		// when a row is tapped, after the reply has filled it.
		getSeverListData();
		setOnclick();
	}

	/**
	 * 获取数据
	 */
	private void getSeverListData() {
		HttpManager httpManager = HttpManagerFactory.getInstance()
				.getHttpManager();
		RequestParams requestParams = new RequestParams();
		// Both ids are read as strings from the user preferences file; a missing key sends an
		// empty string.
		requestParams.put(
				"tokenId",
				mContext.getSharedPreferences("user", mContext.MODE_PRIVATE)
						.getString("tokenId", ""));
		requestParams.put(
				"baseId",
				mContext.getSharedPreferences("user", mContext.MODE_PRIVATE)
						.getString("baseId", ""));
		requestParams.put("status", "0");
		requestParams.put("page", page);
		requestParams.put("count", pagesiz);
		HttpResponseHandler httpResponseHandler = new HttpResponseHandler(
				mContext, true, httpManager) {
			@Override
			public void onSuccess(final String response) {

				Log.i("json=-=-=-==-", response);
				try {
					if (JsonParseUtil.isValidate(response)) {
						pagenation = JsonParseUtil.getRedPackets(response);

						// Only a non-null object replaces the list; a null object keeps whatever
						// an earlier reply left, which the size check below then shows again.
						if (pagenation.getObject() != null) {
							redPackets.clear();
							redPackets.addAll((List<RedPacket>) pagenation
									.getObject());
						}
						if (redPackets.size() > 0) {
							// A hasNext of 0 resets page to 1 and anything else moves it on, e.g.
							// page 1 with hasNext 1 becomes 2 for the next getSeverListData call.
							if (pagenation.getHasNext() == 0)
								page = 1;
							else
								page = page + 1;
							adapter = new MyRedPacketAdapter(redPackets,
									mContext);
							doneOrderListview.setAdapter(adapter);
						} else {
							// Zero packets, including a null object on the first reply, put the
							// placeholder adapter on the list instead.
							NullDataAdapter nullDataAdapter = new NullDataAdapter(
									mContext);
							doneOrderListview.setAdapter(nullDataAdapter);
						}
					}
				} catch (Exception e) {
					// Any parse or cast failure is only printed; the list and its adapter stay as
					// they were, and super.onSuccess still runs.
					e.printStackTrace();
				}
				super.onSuccess(response);
			}

			@Override
			public void onFailure(int statusCode, String error_code, String msg,
					String json) {
				super.onFailure(statusCode, error_code, msg, json);
				System.out.println("code=" + error_code);
			}
		};
		httpManager
				.post("http://203.0.113.10/api/common/my/redpacket/getRedPacketList.do",
						requestParams, httpResponseHandler);
	}

	private void setOnclick() {
		doneOrderListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// the empty-data placeholder row has no red packet behind it
				if (position < 0 || position >= redPackets.size()) {
					return;
				}
				RedPacket redPacket = redPackets.get(position);
				// Only packets with status 0 react; a tap on any other status does nothing.
				if(redPacket.getStatus()==0){
					String msg = "平台赠送的10000元医疗金需要充值满100元后才能激活";
					com.belnetro.shangpinhealth.user.widgets.DialogManage.showAlertDialog(Tools.getRootView(activity),
							R.string.selected_ylj_dilog_title, msg, R.string.selected_ylj_dilog_ok,
							R.string.selected_ylj_dilog_cancel, false, new com.belnetro.shangpinhealth.user.widgets.DialogManage.AlertBtnClickListener() {
						@Override
						public void buttonClick(boolean isPositiveBtn) {
							// The positive button dismisses the dialog, opens
							// MyBalanceDepositActivity with the YLJ extra set to true, and
							// finishes the host activity, removing it from the back stack.
							DialogManage.dismiss();
							Intent intent = new Intent(activity,
									MyBalanceDepositActivity.class);
							intent.putExtra("YLJ", true);
							activity.startActivity(intent);
							activity.finish();
						}

						@Override
						public void cancelClick(boolean isPositiveBtn) {
							DialogManage.dismiss();
						}
					});
				}
			}
		});
	}
}
