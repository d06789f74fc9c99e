/*
 * Lists rescue help requests, either the user's own or other people's, in progress or terminated,
 * chosen by the integer "type" argument (0 to 3), with pull-to-refresh and paged load-more of 10
 * items. The first load is started by posting message 0 to a Handler, while refresh, load-more and
 * the "start_help" and "cancel_help" broadcasts all go through getData. parseData rebuilds the
 * adapter for a first page or appends to helpInfos for later pages, and it records total and
 * hasNext from the pagination object. page is the shared paging cursor, and resetLoadState rolls
 * it back when a load-more fails.
 */
package com.belnetro.shangpinhealth.user.fragment.help;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.adapter.HelpProceedAdapter;
import com.belnetro.shangpinhealth.user.adapter.NullDataAdapter;
import com.belnetro.shangpinhealth.user.bean.HelpInfo;
import com.belnetro.shangpinhealth.user.http.HttpManager;
import com.belnetro.shangpinhealth.user.http.HttpManagerFactory;
import com.belnetro.shangpinhealth.user.http.HttpResponseHandler;
import com.belnetro.shangpinhealth.user.utils.DisplayUtility;
import com.belnetro.shangpinhealth.user.widgets.SwipeRefreshListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 求助(进行⁄終止)
 */

public class HelpProceedFragment extends Fragment implements
		SwipeRefreshLayout.OnRefreshListener, SwipeRefreshListView.OnLoadMoreListener {

	private static final String TAG = "HelpProceedFragment";
	private SwipeRefreshListView salvationSwipe;
	private View view;
	private Context mContext;
	/**
	 * The "user" preferences file, read for the login token in the own-list cases.
	 */
	private SharedPreferences sp;
	private ListView salvationLv;
	/**
	 * Set from the arguments; a value outside 0 to 3 sends no type and leaves the URL empty.
	 */
	private int type = -1;
	private int page = 1;
	private int count = 10;
	/**
	 * 1 means the server reports another page; updated from each response.
	 */
	private int hasNext = 0;
	private HelpProceedAdapter adapter;
	/**
	 * Counts first-page loads; getData uses it so that only the first one passes true to the
	 * response handler.
	 */
	int num = 0;
	/**
	 * Total item count from the server, compared with the adapter count in onLoadMore.
	 */
	private int total;
	/**
	 * Shared with the adapter built for the first page; later pages are appended to it.
	 */
	private ArrayList<HelpInfo> helpInfos;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		type = getArguments().getInt("type");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = getActivity();
		if (view != null) {
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null) {
				parent.removeView(view);
			}
		} else {
			// Everything below runs once per fragment instance, because later calls reuse the
			// cached view; this also keeps the receiver registered only once.
			sp = mContext.getSharedPreferences("user", 0);
			view = inflater.inflate(R.layout.fragment_salvation, null);
			registerBoradcastReceiver();
			initView();
			initData();
			initListener();
		}
		return view;
	}

	private void initView() {
		salvationSwipe = (SwipeRefreshListView) view
				.findViewById(R.id.salvation_proceed_swipe);
		DisplayUtility.instance().dip2px(10.0F);
		// Fully transparent divider colour.
		salvationSwipe.showDivider(Color.parseColor("#00000000"));
		salvationLv = salvationSwipe.getListView();
	}

	/**
	 * The first load is queued on the handler instead of running inline.
	 */
	private void initData() {
		// 初始化第一次
		handler.sendEmptyMessage(0);
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Message 0 loads the page held in the field, which is 1 on the first load.
			case 0:
				getData(page, count, false);
				break;
			}
		}
	};

	/**
	 * The page and count parameters shadow the fields; most callers pass the field values, but the
	 * broadcast receiver passes 1 and 10 directly.
	 */
	private void getData(int page, int count, final boolean isMore) {
		String url = "";
		HttpManager mManager = HttpManagerFactory.getInstance()
				.getHttpManager();
		RequestParams params = new RequestParams();
		// Cases 0 and 1 send the stored token to the own-list endpoint, and cases 2 and 3 send no
		// token to the history endpoint; within each pair, type 1 and 2 pick the two states.
		switch (type) {
		case 0:// 進行中
			params.put("tokenId", sp.getString("tokenId", ""));
			params.put("type", 1);
			url = "http://203.0.113.10/shangpin/user/rescue/getMyRescueList.do";
			break;
		case 1:// 已終止
			params.put("tokenId", sp.getString("tokenId", ""));
			params.put("type", 2);
			url = "http://203.0.113.10/shangpin/user/rescue/getMyRescueList.do";
			break;
		case 2:// 其他人的進行中
			params.put("type", 1);
			url = "http://203.0.113.10/shangpin/user/rescue/getRescueHistoryList.do";
			break;
		case 3:// 其他人的已终止
			params.put("type", 2);
			url = "http://203.0.113.10/shangpin/user/rescue/getRescueHistoryList.do";
			break;
		}
		params.put("page", page);
		params.put("count", count);
		// The handler flag is true only for the first non-paging request of this fragment.
		// Example: the initial load sees num 0, passes true and sets num to 1; a later pull
		// refresh sees num 1 and passes false.
		boolean flag = false;
		if (isMore == false && num == 0) {
			num++;
			flag = true;
		}
		HttpResponseHandler handler = new HttpResponseHandler(mContext, flag,
				mManager) {
			@Override
			public void onSuccess(String json) {
				JSONObject object;
				try {
					object = new JSONObject(json);
					// Any code other than "10000" shows the server message and restores the load
					// state.
					if (object.optString("code").equals("10000")) {
						JSONObject obj = object.optJSONObject("result");
						parseData(obj, isMore);
					} else {
						Toast.makeText(HelpProceedFragment.this.mContext, object.optString("message"),
								Toast.LENGTH_LONG).show();
						HelpProceedFragment.this.resetLoadState(isMore);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The base handler's onSuccess runs after parsing, including after a
				// JSONException.
				super.onSuccess(json);
			}

			@Override
			public void onFailure(int statusCode, String code, String msg,
					String json) {
				super.onFailure(statusCode, code, msg, json);
				// A failed load-more undoes its page increment, so the next attempt asks for the
				// same page.
				HelpProceedFragment.this.resetLoadState(isMore);
			}
		};
		mManager.post(url, params, handler);
	}

	private void parseData(JSONObject obj, boolean isMore) {
		// total and hasNext are read on every response, so onLoadMore works from the latest
		// values.
		total = obj.optJSONObject("pagenation").optInt("total");
		hasNext = obj.optJSONObject("pagenation").optInt("hasNext");
		if (isMore == false) {
			// A first page replaces helpInfos and the adapter entirely; an empty first page
			// installs NullDataAdapter with no divider instead.
			helpInfos = new ArrayList<HelpInfo>();
			JSONArray array = obj.optJSONArray("rescueApplyList");
			if (array != null && array.length() > 0) {
				for (int i = 0; i < array.length(); i++) {
					JSONObject object = array.optJSONObject(i);
					HelpInfo info = new HelpInfo(object);
					helpInfos.add(info);
				}
				adapter = new HelpProceedAdapter(mContext, helpInfos);
				salvationLv.setAdapter(adapter);
			} else {
				ListView list = salvationSwipe.getListView();
				NullDataAdapter nullDataAdapter = new NullDataAdapter(mContext);
				list.setDivider(null);
				list.setAdapter(nullDataAdapter);
			}
		} else {
			// Later pages are appended to helpInfos, which the current adapter holds, so
			// notifyDataSetChanged shows them; an empty page adds nothing.
			ArrayList<HelpInfo> moreInfo = new ArrayList<HelpInfo>();
			JSONArray array = obj.optJSONArray("rescueApplyList");
			if (array != null && array.length() > 0) {
				for (int i = 0; i < array.length(); i++) {
					JSONObject object = array.optJSONObject(i);
					HelpInfo info = new HelpInfo(object);
					moreInfo.add(info);
				}
				helpInfos.addAll(moreInfo);
				adapter.notifyDataSetChanged();
			}
		}
		// Stops the refresh indicator after either kind of load.
		salvationSwipe.setRefreshing(false);
	}

	/**
	 * Example: page is 2, onLoadMore raises it to 3 and the request fails, so this sets it back to
	 * 2.
	 */
	private void resetLoadState(boolean isMore) {
		if (isMore) {
			page--;
		}
		salvationSwipe.setRefreshing(false);
	}

	private void initListener() {
		salvationSwipe.setOnRefreshListener(this);
		salvationSwipe.setOnLoadMoreListener(this);
	}

	@Override
	public void onLoadMore() {
		// Loads more only when a first page has built an adapter, fewer items are shown than
		// total, and hasNext is 1. Example: total 25 with 20 shown and hasNext 1 moves page from 2
		// to 3 and requests 10 more.
		if (adapter != null && adapter.getCount() < total && hasNext == 1) {
			page++;
			getData(page, count, true);
		}
	}

	@Override
	public void onRefresh() {
		// A refresh restarts paging from page 1 and rebuilds the list.
		page = 1;
		getData(page, count, false);
	}

	/** 广播接收器 */
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// page is reset for any received action; both registered actions then reload the first
			// page of 10.
			page = 1;
			if ("start_help".equals(action)) {
				getData(1, 10, false);
			} else if ("cancel_help".equals(action)) {
				getData(1, 10, false);
			}
		}
	};

	// 注册广播接收器
	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("start_help");
		myIntentFilter.addAction("cancel_help");
		// 注册广播
		mContext.registerReceiver(broadcastReceiver, myIntentFilter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters the receiver added when the view was first created; the field is set at
		// initialisation, so the check always passes.
		if (broadcastReceiver != null) {
			mContext.unregisterReceiver(broadcastReceiver);
		}
	}
}
