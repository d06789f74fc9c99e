/*
 * Shows either the user's red packets or their coupons in a pull-to-refresh list, chosen by the
 * integer "type" extra: 0 for red packets, 1 for coupons, and any other value loads nothing and
 * sets no title. Both kinds follow the same path: a paged POST with the stored token and baseId, a
 * check of the code in the JSON reply, then a parser that records the server's pagination and
 * either rebuilds the adapter or adds to it. Refresh restarts at page 1. Load-more asks for the
 * next page only while the server reports more rows than are listed.
 */
package com.belnetro.shangpinhealth.user.activity.home;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ListView;

import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.activity.BaseActivity;
import com.belnetro.shangpinhealth.user.adapter.CouponAdater;
import com.belnetro.shangpinhealth.user.adapter.NullDataAdapterWhite;
import com.belnetro.shangpinhealth.user.adapter.RedPacketAdapter;
import com.belnetro.shangpinhealth.user.bean.Coupon;
import com.belnetro.shangpinhealth.user.bean.RedPacket;
import com.belnetro.shangpinhealth.user.http.HttpManager;
import com.belnetro.shangpinhealth.user.http.HttpManagerFactory;
import com.belnetro.shangpinhealth.user.http.HttpResponseHandler;
import com.belnetro.shangpinhealth.user.widgets.SwipeRefreshListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RedPacketListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,SwipeRefreshListView.OnLoadMoreListener{
	private Activity mContext;
	private String tokenId, baseId;
	private ArrayList<RedPacket> redPackets;
	private ArrayList<Coupon> coupons;
	private RedPacketAdapter redPacketAdapter;
	private CouponAdater couponAdater;
	private SharedPreferences sp;
	private SwipeRefreshListView refreshListView;
	private ListView listView;
	/**
	 * total, hasNext and page are overwritten from the pagination block of each successful
	 * response, and they drive onLoadMore.
	 */
	private int total = 0;
	private int hasNext = 0;
	private int page = 1;
	/**
	 * Rows requested per page.
	 */
	private int count = 10;
	private static final String TAG = "Pay2Activity";
	private int type = -1;
	/**
	 * Passed on to the coupon adapter only.
	 */
	private double initial_price = 0.00;
	/**
	 * Counts first loads that showed the progress dialog; once it is 1, later requests run without
	 * the dialog.
	 */
	private int num = 0;
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		this.mContext = this;
		setContentView(R.layout.activity_list);
		Intent intent = getIntent();
		if(intent!=null){
			type = intent.getIntExtra("type", -1);
			initial_price = intent.getDoubleExtra("initial_price", 0.00);
		}
		// Credentials come from the "user" preferences; missing entries become empty strings and
		// are still sent.
		sp = getSharedPreferences("user", MODE_PRIVATE);
		tokenId = sp.getString("tokenId", "");
		baseId = sp.getString("baseId", "");
		initView();
		// initData runs before initListener, so the first request is already in flight when the
		// refresh and load-more listeners are attached.
		initData();
		initListener();
	}
	
	@Override
	public void canSetTitle() {
		switch (type){
			case 0:{
				setTitleText("我的医疗金");
				break;
			}
			case 1:{
				setTitleText("我的优惠券");
				break;
			}
		}
	}

	private void initView() {
		refreshListView = (SwipeRefreshListView) findViewById(R.id.list);
		listView = refreshListView.getListView();
	}
	
	private void initData() {
		switch (type) {
		case 0:{
			getRedPacket(page, count ,false);
			break;
		}
		case 1:{
			getDiscount(page, count, false);
			break;
		}
		}
	}
	
	private void initListener() {
		refreshListView.setOnLoadMoreListener(this);
		refreshListView.setOnRefreshListener(this);
	}
	
	private void getRedPacket(int page, int count, final boolean isMore) {
		boolean showDialog = false;
		// Only the first request that is not an append shows the loading dialog: num goes from 0
		// to 1 here, so later pull-to-refresh loads run without it.
		if(isMore==false&&num==0){
			num++;
			showDialog= true;
		}
		HttpManager manager = HttpManagerFactory.getInstance().getHttpManager();
		RequestParams params = new RequestParams();
		params.put("token", tokenId);
		params.put("baseId", baseId);
		params.put("status",0);
		params.put("page",page);
		params.put("count",count);
		HttpResponseHandler handler = new HttpResponseHandler(mContext, showDialog, manager) {
			@Override
			public void onSuccess(String json) {
				try {
					JSONObject jsonObject = new JSONObject(json);
					// Only code "10000" is parsed; any other code or malformed JSON leaves the
					// list unchanged, but the refresh spinner is stopped either way.
					if (jsonObject.getString("code").equals("10000")) {
						parseRedPacket(jsonObject.optJSONObject("result"),isMore);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				refreshListView.setRefreshing(false);
				super.onSuccess(json);
			}
			@Override
			public void onFailure(int statusCode, String code, String msg, String json) {
				refreshListView.setRefreshing(false);
				super.onFailure(statusCode, code, msg,json);
			}
		};
		String url = "http://203.0.113.10/api/common/my/redpacket/getRedPacketList.do";
		manager.post(url, params, handler);
	}
	
	private void getDiscount(int page, int count, final boolean isMore) {
		boolean showDialog = false;
		// Same one-time dialog rule as getRedPacket; status 1 is sent here, where red packets send
		// 0.
		if(isMore==false&&num==0){
			num++;
			showDialog= true;
		}
		HttpManager manager = HttpManagerFactory.getInstance().getHttpManager();
		RequestParams params = new RequestParams();
		params.put("token", tokenId);
		params.put("baseId", baseId);
		params.put("status", 1);
		params.put("page",page);
		params.put("count",count);
		HttpResponseHandler handler = new HttpResponseHandler(mContext, showDialog, manager) {
			@Override
			public void onSuccess(String json) {
				try {
					JSONObject jsonObject = new JSONObject(json);
					if (jsonObject.getString("code").equals("10000")) {
						parseCoupon(jsonObject.optJSONObject("result"),isMore);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				refreshListView.setRefreshing(false);
				super.onSuccess(json);
			}
			@Override
			public void onFailure(int statusCode, String code, String msg, String json) {
				refreshListView.setRefreshing(false);
				super.onFailure(statusCode, code, msg,json);
			}
		};
		String url = "http://203.0.113.10/api/common/my/coupon/getCouponList.do";
		manager.post(url, params, handler);
	}
	
	private void parseCoupon(JSONObject obj,boolean isMore) {
		// The server's page number replaces the local one, so onLoadMore increments from the page
		// the server reports.
		total = obj.optJSONObject("pagenation").optInt("total");
		hasNext = obj.optJSONObject("pagenation").optInt("hasNext");
		page = obj.optJSONObject("pagenation").optInt("page");
		// A first load or refresh rebuilds the list with a new adapter. An empty data array swaps
		// in NullDataAdapterWhite and hides the divider, which leaves couponAdater unset after an
		// empty first load.
		if(isMore==false){
			JSONArray array = obj.optJSONArray("data");
			coupons = new ArrayList<Coupon>();
			if (array != null && array.length() > 0) {
				for (int i = 0; i < array.length(); i++) {
					Coupon packet = new Coupon(array.optJSONObject(i));
					coupons.add(packet);
				}
				refreshListView.showDivider();
				couponAdater = new CouponAdater(mContext, coupons,initial_price);
				listView.setAdapter(couponAdater);
			}else{
				refreshListView.hideDivider();
				NullDataAdapterWhite nullDataAdapterWhite = new NullDataAdapterWhite(mContext);
				listView.setAdapter(nullDataAdapterWhite);
			}
		}else{
			// Appending reuses coupons and couponAdater from the first load; a missing data array
			// adds nothing but still triggers the notify.
			ArrayList<Coupon> moreInfo = new ArrayList<Coupon>();
			JSONArray array2 = obj.optJSONArray("data");
			if (array2 != null) {
				for (int i = 0; i < array2.length(); i++) {
					JSONObject object = array2.optJSONObject(i);
					Coupon info = new Coupon(object);
					moreInfo.add(info);
				}
			}
			coupons.addAll(moreInfo);
			couponAdater.notifyDataSetChanged();
		}
		refreshListView.setRefreshing(false);
	}
	/**
	 * 解析红包信息
	 */
	private void parseRedPacket(JSONObject obj,boolean isMore) {
		total = obj.optJSONObject("pagenation").optInt("total");
		hasNext = obj.optJSONObject("pagenation").optInt("hasNext");
		page = obj.optJSONObject("pagenation").optInt("page");
		// Unlike parseCoupon, redPackets is recreated only when the array has rows, and an append
		// with an empty array skips the notify.
		if(isMore==false){
			JSONArray array = obj.optJSONArray("data");
			if (array != null && array.length() > 0) {
				redPackets = new ArrayList<RedPacket>();
				for (int i = 0; i < array.length(); i++) {
					RedPacket packet = new RedPacket(array.optJSONObject(i));
					redPackets.add(packet);
				}
				refreshListView.showDivider();
				redPacketAdapter = new RedPacketAdapter(mContext, redPackets);
				listView.setAdapter(redPacketAdapter);
			}else{
				refreshListView.hideDivider();
				NullDataAdapterWhite nullDataAdapterWhite = new NullDataAdapterWhite(mContext);
				listView.setAdapter(nullDataAdapterWhite);
			}
		}else{
			ArrayList<RedPacket> moreInfo = new ArrayList<RedPacket>();
			JSONArray array2 = obj.optJSONArray("data");
			if (array2 != null && array2.length() > 0) {
				for (int i = 0; i < array2.length(); i++) {
					JSONObject object = array2.optJSONObject(i);
					RedPacket info = new RedPacket(object);
					moreInfo.add(info);
				}
				redPackets.addAll(moreInfo);
				redPacketAdapter.notifyDataSetChanged();
			}
		}
		refreshListView.setRefreshing(false);
	}

	@Override
	public void onLoadMore() {
		switch (type) {
		case 0:{
			// Asks for more only once an adapter exists, fewer rows are shown than the server
			// total, and hasNext is 1. Example: total 25, 10 rows shown, hasNext 1, page 1 → page
			// 2 is fetched and added to the list.
			if (redPacketAdapter != null&&redPacketAdapter.getCount()<total&&hasNext==1) {
				page++;
				getRedPacket(page, count, true);
			} 
			break;
		}
		case 1:{
			if (couponAdater != null&&couponAdater.getCount()<total&&hasNext==1) {
				page++;
				getDiscount(page, count, true);
			} 
			break;
		}
		}
	}

	@Override
	public void onRefresh() {
		switch (type) {
		case 0:{
			// Refresh resets to page 1 and replaces the list instead of adding to it.
			page = 1;
			getRedPacket(page, count, false);
			break;
		}
		case 1:{
			page = 1;
			getDiscount(page, count, false);
			break;
		}
		}
	}
}
