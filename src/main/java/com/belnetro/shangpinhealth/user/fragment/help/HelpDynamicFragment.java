/*
 * Shows the dynamic news entries of one rescue application, whose id comes from the "type"
 * argument, in a scrolling list. The request is sent once when the view is first inflated and
 * again whenever a "refresh_data" broadcast arrives. The receiver is registered in onCreate and
 * unregistered in onDestroy. The inflated view is cached, so re-creating the view reuses it
 * without reloading.
 */
package com.belnetro.shangpinhealth.user.fragment.help;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.adapter.NewsSalvationAdapter;
import com.belnetro.shangpinhealth.user.bean.DynamicNewsListBean;
import com.belnetro.shangpinhealth.user.http.HttpManager;
import com.belnetro.shangpinhealth.user.http.HttpManagerFactory;
import com.belnetro.shangpinhealth.user.http.HttpResponseHandler;
import com.belnetro.shangpinhealth.user.widgets.ScrollListView;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class HelpDynamicFragment extends Fragment {
	private static final String TAG = "HelpDynamicFragment";
	private ScrollListView helpList;

	private View view;
	private Context mContext;
	/**
	 * Never changed from 1; together with count below, one request asks for every entry.
	 */
	private int page = 1;
	/**
	 * Integer.MAX_VALUE as the page size lets one page hold all entries; there is no load-more.
	 */
	private int count = Integer.MAX_VALUE;
	private int rescueApplyId;
	private DynamicNewsListBean bean;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		// The "type" argument holds the rescue application id sent with the request.
		rescueApplyId = getArguments().getInt("type");
		// Registered here and released in onDestroy, so the receiver lives as long as the
		// fragment.
		registerBoradcastReceiver();
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A cached view may still be attached to the previous container; it is detached before
		// being returned, because adding a view that already has a parent throws.
		if (view != null) {
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null) {
				parent.removeView(view);
			}
		} else {
			// Setup and the first request run only on the first inflation.
			view = inflater.inflate(R.layout.fragment_help_dynamic, null);
			initView();
			initData();
			initListener();
		}
		return view;
	}

	private void initView() {
		helpList = (ScrollListView) view.findViewById(R.id.help_dynamic);
	}

	private void initData() {
		getData();
	}

	private void getData() {
		HttpManager manager = HttpManagerFactory.getInstance().getHttpManager();
		RequestParams params = new RequestParams();
		params.put("rescueApplyId", rescueApplyId);
		// type is sent as the string "1".
		params.put("type", "1");
		params.put("page", page);
		params.put("count", count);
		HttpResponseHandler hadler = new HttpResponseHandler(mContext, true,
				manager) {

			@Override
			public void onFailure(int statusCode, String code, String msg,
					String json) {
				super.onFailure(statusCode, code, msg, json);
			}

			@Override
			public void onSuccess(String json) {
				super.onSuccess(json);
				try {
					JSONObject root = new JSONObject(json);
					// Only code "10000" counts as success; any other code is ignored without a
					// message, and malformed JSON is only logged.
					if (root.getString("code").equals("10000")) {
						JSONObject result = root.getJSONObject("result");
						parseData(result);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		manager.post(
				"http://203.0.113.10/shangpin/user/rescue/getRescueExtraInfo.do",
				params, hadler);
	}

	private void parseData(JSONObject json) {
		bean = new DynamicNewsListBean(json);
		// With an empty list the adapter is left as it was, so a refresh that returns nothing
		// keeps showing earlier entries.
		if (bean.getDynamicNewsList().size() > 0) {
			NewsSalvationAdapter adapter = new NewsSalvationAdapter(mContext,
					bean.getDynamicNewsList());
			helpList.setAdapter(adapter);
		}
	}

	private void initListener() {
	}

	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// "refresh_data" is the only registered action; it re-requests the whole list.
			switch (action) {
			case "refresh_data":
				getData();
				break;

			default:
				break;
			}

		}
	};

	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("refresh_data");
		// 注册广播
		mContext.registerReceiver(broadcastReceiver, myIntentFilter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// broadcastReceiver is assigned at field initialisation, so this check always passes;
		// unregistering matches the registration in onCreate.
		if (broadcastReceiver != null) {
			mContext.unregisterReceiver(broadcastReceiver);
		}
	}
}
