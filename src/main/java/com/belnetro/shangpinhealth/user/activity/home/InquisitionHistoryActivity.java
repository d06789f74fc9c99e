/*
 * Loads the user's consultation history page by page from the server into a pull-to-refresh list.
 * Pulling down resets to page 1 and clears the list, while pulling up requests the current page;
 * both go through getData. getData's handler appends the parsed beans, advances the page after a
 * non-empty page and calls completeOnRefresh. The shared isRefreshing flag lets only one request
 * run at a time. A full reload also runs on RESULT_OK with request code 200 and on the
 * "update_server_data" broadcast, whose receiver is registered in onCreate and unregistered in
 * onDestroy.
 */
package com.belnetro.shangpinhealth.user.activity.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.activity.BaseActivity;
import com.belnetro.shangpinhealth.user.activity.sign.LoginUserInfo;
import com.belnetro.shangpinhealth.user.adapter.InquisitionHistoryAdapter;
import com.belnetro.shangpinhealth.user.bean.InquisitionHistoryBean;
import com.belnetro.shangpinhealth.user.http.ApiConstants;
import com.belnetro.shangpinhealth.user.http.HttpManager;
import com.belnetro.shangpinhealth.user.http.HttpManagerFactory;
import com.belnetro.shangpinhealth.user.http.HttpResponseHandler;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 问诊历史的界面
 * 整体流程：
 * 		1.请求查询问诊历史，需要参数
 * 		2.将参数Json装换为实体
 */
public class InquisitionHistoryActivity extends BaseActivity{
	/**
	 * Request code that callers pass to startActivityForResult so that onActivityResult reloads
	 * the list.
	 */
	public static int QuisitionRequestCode = 200;
	private final String TAG ="InquisitionHistoryActivity";
	private PullToRefreshListView refreshListView;//可刷新的listview
	private InquisitionHistoryAdapter adapter;//适配器
	private ArrayList<InquisitionHistoryBean> arrayList = new ArrayList<InquisitionHistoryBean>();
	private Context mContext;
	/**
	 * Next page to request, starting at 1; count is the page size sent as "pagesize".
	 */
	private int page = 1;
	private int count = 10;
	/**
	 * Set before a request and cleared in completeOnRefresh on success or failure; while it is
	 * true, further pulls and reload triggers are ignored.
	 */
	private boolean isRefreshing = false;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext =this;
		setContentView(R.layout.pull_list_view_has_title);
		initView();
		registerBoradcastReceiver();
	}

	private void initView() {
		refreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		// BOTH enables the pull-down reset and the pull-up next-page paths.
		refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		View nullLayout = LayoutInflater.from(this).inflate(
				R.layout.null_layout, null);
		refreshListView.setEmptyView(nullLayout);
		adapter = new InquisitionHistoryAdapter(mContext, arrayList);
		refreshListView.setAdapter(adapter);//加载适配器
		refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				onRefreshloading(false);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				nLastItemVisible(false);
			}
		});
		// The first load passes true for the dialog flag, while the pull gestures pass false.
		onRefreshloading(true);
	}

	/**
	 * The list is cleared and the adapter notified before the request, so old rows disappear at
	 * once instead of being mixed with page 1.
	 */
	private void onRefreshloading(boolean isShowDialog) {
		if (!isRefreshing) {
			isRefreshing = true;
			page = 1;
			arrayList.clear();
			adapter.notifyDataSetChanged();
			getData(page, count, isShowDialog);
		}
	}

	/**
	 * No reset here: the current page is requested again as is, so after an empty response the
	 * same page is asked for again.
	 */
	private void nLastItemVisible(boolean isShowDialog) {
		if (!isRefreshing) {
			isRefreshing = true;
			getData(page, count, isShowDialog);
		}
	}

	private void completeOnRefresh() {
		isRefreshing = false;
		// Ends the pull indicator for either direction.
		refreshListView.onRefreshComplete();
	}

	@Override
	public void canSetTitle() {
		setTitleText("问诊历史");
	}

	/**
	 * The page parameter shadows the field, so the handler writes
	 * InquisitionHistoryActivity.this.page to advance the field itself.
	 */
	private void getData(final int page, int count, final boolean isShowDialog) {
		final HttpManager httpManager = HttpManagerFactory.getInstance().getHttpManager();
		RequestParams params = new RequestParams();
		params.put("tokenId", LoginUserInfo.getInstance(mContext).getTokenId());
		params.put("baseId", LoginUserInfo.getInstance(mContext).getBaseId());
		params.put("page", page);
		params.put("pagesize", count);
		HttpResponseHandler httpResponseHandler = new HttpResponseHandler(mContext,isShowDialog,httpManager) {
			@Override
			public void onSuccess(String content) {
				try {
					JSONObject object = new JSONObject(content);
					// Rows are appended only when code is "10000". For example, page 1 returning
					// 10 items moves page to 2, while an empty array leaves it unchanged; on other
					// codes the adapter is still notified and the refresh still completes.
					if (object.getString("code").equals("10000")) {
						JSONArray array = object.getJSONObject("result").getJSONArray("data");
						if (array!=null) {
							for (int i = 0; i < array.length(); i++) {
								InquisitionHistoryBean inquisitionHistoryBean = new InquisitionHistoryBean(array.optJSONObject(i));
								arrayList.add(inquisitionHistoryBean);
							}
							if (array.length()>0) {
								InquisitionHistoryActivity.this.page +=1;
							}
						}
					}
					adapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				completeOnRefresh();
				super.onSuccess(content);
			}


			@Override
			public void onFailure(int statusCode, String errorContent, String error, String content) {
				super.onFailure(statusCode, errorContent, error, content);
				// Failure also clears the flag, so the user can pull again.
				completeOnRefresh();
			}
		};
		httpManager.post(ApiConstants.GETQUICKINQUIRYORDERLIST, params, httpResponseHandler);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reloads from page 1 only for this screen's request code with a successful result.
		if (resultCode == RESULT_OK && QuisitionRequestCode == requestCode) {
			onRefreshloading(true);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering pairs with the registration made in onCreate.
		if (broadcastReceiver!=null) {
			unregisterReceiver(broadcastReceiver);
		}
	}
	public void registerBoradcastReceiver() {  
		IntentFilter myIntentFilter = new IntentFilter();
		// Only this action is listened for, and onReceive reloads the list when it arrives.
		myIntentFilter.addAction("update_server_data");
		//注册广播        
		registerReceiver(broadcastReceiver, myIntentFilter);
	}
	//动态注册广播接受者
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver(){
		// Any "update_server_data" broadcast triggers a full reload with the dialog flag set,
		// subject to the isRefreshing guard.
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			switch (action) {
			case "update_server_data":
				onRefreshloading(true);
				break;
			}
		}
		
	};
}
