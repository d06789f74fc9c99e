/*
 * Shows a paged, filterable list of doctors fetched by HTTP POST. Four tab buttons (area,
 * department, service, sort) open popups, and a title search field opens a separate search screen.
 * Each filter change or pull-down goes through onRefreshloading, which clears the list and
 * requests page 1; a pull-up goes through nLastItemVisible, which requests the current page and
 * appends to the list. Both share the isRefreshing flag, so only one request is pending at a time.
 * The response handler clears that flag, compares the values the request was sent with against the
 * current fields, and requests page 1 again if a filter changed in the meantime.
 */
package com.belnetro.shangpinhealth.user.activity.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.activity.BaseActivity;
import com.belnetro.shangpinhealth.user.activity.information.SearchActivity;
import com.belnetro.shangpinhealth.user.adapter.StarDoctorAdapter;
import com.belnetro.shangpinhealth.user.bean.DepartmentListBean;
import com.belnetro.shangpinhealth.user.bean.DoctorListBean;
import com.belnetro.shangpinhealth.user.bean.Pagenation;
import com.belnetro.shangpinhealth.user.bean.ProvinceListBean;
import com.belnetro.shangpinhealth.user.http.HttpManager;
import com.belnetro.shangpinhealth.user.http.HttpManagerFactory;
import com.belnetro.shangpinhealth.user.http.HttpResponseHandler;
import com.belnetro.shangpinhealth.user.utils.JsonParseUtil;
import com.belnetro.shangpinhealth.user.utils.ScreenUtils;
import com.belnetro.shangpinhealth.user.utils.ShowPopupUtils;
import com.belnetro.shangpinhealth.user.utils.ToastUtil;
import com.belnetro.shangpinhealth.user.widgets.SearchClearEditText;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FindDoctorListActivity extends BaseActivity implements
		View.OnClickListener {
	private static String TAG = "FindDoctorListActivity";
	private Activity mContext;

	private SearchClearEditText searchEt;
	private PullToRefreshListView pull_refresh_list;
	private StarDoctorAdapter adapter;

	private ShowPopupUtils showPopupUtils;

	private TextView[] tabTexts;
	private LinearLayout[] tabLaoyts;
	private String[] tabStrs;

	/**
	 * Labels for the service popup, paired by position with sortIds built in the handler; the
	 * first label pairs with -1, which leaves itemId out of the request.
	 */
	private final String[] serviceStrs = { "全部服务", "图文咨询", "电话咨询", "视频咨询",
			"义诊", "预约挂号", "私人医生" };
	/**
	 * Labels for the sort popup, paired by position with titleIds {0, 1}; the chosen id is sent as
	 * sort.
	 */
	private final String[] sortStrs = { "最低价格", "综合评分" };

	private ArrayList<ProvinceListBean> provinceListBeans;
	private ArrayList<DepartmentListBean> departmentListBeans;

	/**
	 * Current filter values, read by every request; -1 for departmentId or itemId means that
	 * parameter is omitted from the POST.
	 */
	private String keyWord = "";
	private String areaId = "";
	private int departmentId = -1;
	private int itemId = -1;
	private int sort = 0;
	private int privateOnly = 0;

	/**
	 * Set when a request is sent and cleared only in completeOnRefresh, so pulls or filter changes
	 * made while a request is pending do not start a second one.
	 */
	private boolean isRefreshing = false;
	/**
	 * Next page to request; it starts at 1 and advances only after a response that returned at
	 * least one doctor.
	 */
	private int page = 1;
	private int pagesiz = 10;
	private Pagenation pagenation;
	/**
	 * Backing list shared with the adapter; it is cleared on reload and appended to on each
	 * successful page.
	 */
	private ArrayList<DoctorListBean> doctorListBeans = new ArrayList<DoctorListBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_search);
		showPopupUtils = new ShowPopupUtils(mContext);

		Intent intent = getIntent();
		if (intent != null) {
			// Missing extras leave departmentId at -1, so no department filter is sent.
			departmentId = intent.getIntExtra("departmentId", -1);
			keyWord = intent.getStringExtra("keyWord");
		}
		initView();
		initData();
		initListener();
		// Initial load of page 1, with the loading indicator shown.
		onRefreshloading(true);
	}

	public void canSetTitle() {
		super.canSetTitle();
		View view = getLayoutInflater().inflate(R.layout.title_find_doctor,
				null);
		setSearchLayout1(view);
		setLeftText("");
		searchEt = (SearchClearEditText) view
				.findViewById(R.id.find_doctor_search_et);
		searchEt.setHint("搜医院、科室、医生、症状、疾病");
		// The field cannot take focus, so a tap reaches the click listener, which opens
		// SearchActivity instead of letting the user type here.
		searchEt.setFocusable(false);
        searchEt.setFocusableInTouchMode(false);
		if (!TextUtils.isEmpty(keyWord)) {
			searchEt.setHint(keyWord);
		}
		searchEt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Passes type 2 and request code 2; the returned keyword is handled in
				// onActivityResult by its result code.
				Intent intent = new Intent(mContext, SearchActivity.class);
				intent.putExtra("type", 2);
				startActivityForResult(intent, 2);
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the result code is checked; a result of 2 carries the new keyword and restarts the
		// list from page 1.
		if (resultCode == 2) {
			keyWord = data.getStringExtra("keyWord");
			onRefreshloading(true);
		}

	}

	private void initView() {
		tabTexts = new TextView[] {
				(TextView) findViewById(R.id.tab_one),
				(TextView) findViewById(R.id.tab_two),
				(TextView) findViewById(R.id.tab_three),
				(TextView) findViewById(R.id.tab_four) };
		tabLaoyts = new LinearLayout[] {
				(LinearLayout) findViewById(R.id.find_tablaoyt_one),
				(LinearLayout) findViewById(R.id.find_tablaoyt_two),
				(LinearLayout) findViewById(R.id.find_tablaoyt_three),
				(LinearLayout) findViewById(R.id.find_tablaoyt_four) };
		pull_refresh_list = (PullToRefreshListView) findViewById(R.id.find_swipe);
		// BOTH enables pull-down, which reloads from page 1, and pull-up, which fetches the next
		// page.
		pull_refresh_list.setMode(PullToRefreshBase.Mode.BOTH);
		View nullLayout = LayoutInflater.from(this).inflate(
				R.layout.null_layout, null);
		// The placeholder layout is shown whenever the adapter has no rows.
		pull_refresh_list.setEmptyView(nullLayout);
		pull_refresh_list
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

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
		adapter = new StarDoctorAdapter(mContext, doctorListBeans, 0);
		pull_refresh_list.setAdapter(adapter);
	}

	/** Whether a filter has changed since a request was sent with these values. */
	private boolean filtersChanged(String keyWord, String areaId, int departmentId, int itemId, int sort) {
		// TextUtils.equals treats two nulls as equal, so a keyword that is null on both sides
		// counts as unchanged.
		return !TextUtils.equals(keyWord, this.keyWord) || !TextUtils.equals(areaId, this.areaId)
				|| departmentId != this.departmentId || itemId != this.itemId || sort != this.sort;
	}

	private void onRefreshloading(boolean isShow) {
		if (!isRefreshing) {
			isRefreshing = true;
			// Clearing before the request leaves the list empty until page 1 arrives; resetting
			// page to 1 keeps the reload from continuing at the old offset.
			doctorListBeans.clear();
			adapter.notifyDataSetChanged();
			page = 1;
			getData(keyWord, areaId, departmentId, itemId, sort, privateOnly,
					page, pagesiz, isShow);
		}
	}

	/**
	 * Requests the page held in page without clearing, so the results are appended. For example,
	 * after a first load of 10 doctors page is 2, so the pull-up asks for page 2.
	 */
	private void nLastItemVisible(boolean isShow) {
		if (!isRefreshing) {
			isRefreshing = true;
			getData(keyWord, areaId, departmentId, itemId, sort, privateOnly,
					page, pagesiz, isShow);
		}
	}

	private void completeOnRefresh() {
		isRefreshing = false;
		// Stops the pull-to-refresh animation for either pull direction.
		pull_refresh_list.onRefreshComplete();
	}

	private void initData() {
		// Each of the four labels needs a matching entry in tabTexts and tabLaoyts from initView.
		tabStrs = new String[] { "区域", "科室", "服务", "排序" };
		for (int i = 0; i < tabStrs.length; i++) {
			tabTexts[i].setText(tabStrs[i]);
			tabLaoyts[i].setVisibility(View.VISIBLE);
		}
	}

	private void initListener() {
		for (LinearLayout ll : tabLaoyts) {
			ll.setOnClickListener(this);
		}
	}

	/**
	 * Tab clicks arrive here as messages 0 to 3 and are handled on the main thread. Each case
	 * installs a fresh callback on the shared popup helper, then shows the matching popup under
	 * its tab, sized with the screen height.
	 */
	@SuppressLint("HandlerLeak")
	private Handler myHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			int height = ScreenUtils.getScreenHeight(mContext);
			switch (msg.what) {
			case 0:
				showPopupUtils.setCallBack(new ShowPopupUtils.PopupGetName() {

					@Override
					public void getSelect(String answer) {
						tabTexts[0].setText(answer);
					}

					@Override
					public void getSelectId(int id) {
					}

					// Area ids arrive as strings, so only this variant reacts for the area tab;
					// the other three tabs use the int variant.
					@Override
					public void getSelectId(String id) {
						areaId = id;
						onRefreshloading(true);
					}
				});
				showPopupUtils.initProvinceList(
						findViewById(R.id.find_tablaoyt_one), height);
				break;
			case 1:

				showPopupUtils.setCallBack(new ShowPopupUtils.PopupGetName() {

					@Override
					public void getSelect(String answer) {
						tabTexts[1].setText(answer);
					}

					@Override
					public void getSelectId(int id) {
						departmentId = id;
						onRefreshloading(true);
					}

					@Override
					public void getSelectId(String id) {
					}
				});
				showPopupUtils.initDepartment(
						findViewById(R.id.find_tablaoyt_two), height);
				break;
			case 2:
				showPopupUtils.setCallBack(new ShowPopupUtils.PopupGetName() {

					@Override
					public void getSelect(String answer) {
						tabTexts[2].setText(answer);
					}

					@Override
					public void getSelectId(int id) {
						itemId = id;
						onRefreshloading(true);
					}

					@Override
					public void getSelectId(String id) {
					}
				});
				// Ids paired by position with serviceStrs; the first, -1, clears the service
				// filter.
				int[] sortIds = { -1, 1, 2, 3, 4, 5, 100 };
				showPopupUtils.initSortPopup(serviceStrs, sortIds,
						findViewById(R.id.find_tablaoyt_three), height);
				break;
			case 3:
				showPopupUtils.setCallBack(new ShowPopupUtils.PopupGetName() {

					@Override
					public void getSelect(String answer) {
						tabTexts[3].setText(answer);
					}

					@Override
					public void getSelectId(int id) {
						sort = id;
						onRefreshloading(true);
					}

					@Override
					public void getSelectId(String id) {
					}
				});
				int[] titleIds = { 0, 1 };
				showPopupUtils.initTitlePopup(sortStrs, titleIds,
						findViewById(R.id.find_tablaoyt_four), height);
				break;
			}
		};
	};

	@Override
	public void onClick(View v) {
		// Each tab posts its index to myHandler rather than opening the popup directly.
		switch (v.getId()) {
		case R.id.find_tablaoyt_one:
			myHandler.sendEmptyMessage(0);

			break;
		case R.id.find_tablaoyt_two:
			myHandler.sendEmptyMessage(1);
			break;
		case R.id.find_tablaoyt_three:
			myHandler.sendEmptyMessage(2);
			break;
		case R.id.find_tablaoyt_four:
			myHandler.sendEmptyMessage(3);
			break;
		default:
			break;
		}
	}

	private void getData(String keyWord, String areaId, int departmentId,
			int itemId, int sort, int privateOnly, int page, int count,
			boolean isShow) {
		HttpManager manager = HttpManagerFactory.getInstance().getHttpManager();
		RequestParams params = new RequestParams();
		// keyWord and areaId are always sent, even when empty, while departmentId and itemId are
		// left out when they are -1.
		params.put("keyWord", keyWord);
		params.put("areaId", areaId);

		if (departmentId != -1) {
			params.put("departmentId", departmentId);
		}
		if (itemId != -1) {
			params.put("itemId", itemId);
		}
		params.put("sort", sort);
		params.put("privateOnly", privateOnly);
		params.put("page", page);
		params.put("count", count);
		HttpResponseHandler handler = new HttpResponseHandler(mContext, isShow,
				manager) {
			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				// Clears isRefreshing first so that the reload below, if triggered, is not blocked
				// by the guard.
				completeOnRefresh();
				// These arguments hold the values this request was sent with. If the user changed
				// a filter meanwhile, the stale response is dropped and page 1 is requested with
				// the new values.
				if (filtersChanged(keyWord, areaId, departmentId, itemId, sort)) {
					onRefreshloading(true);
					return;
				}
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(response);
					// Code 10000 marks success; any other code shows the server's message and
					// leaves the list as it was.
					if (jsonObject.getString("code").equals("10000")) {
						ArrayList<DoctorListBean> beans = new ArrayList<DoctorListBean>();
						JSONObject result = jsonObject.optJSONObject("result");
						JSONArray doctorJArray = result.optJSONArray("data");
						if (doctorJArray != null && doctorJArray.length() > 0) {
							for (int i = 0; i < doctorJArray.length(); i++) {
								JSONObject doctorJson = doctorJArray
										.optJSONObject(i);
								DoctorListBean info = new DoctorListBean(
										doctorJson);
								beans.add(info);
							}
							// An empty data array leaves page unchanged, so the next pull-up asks
							// for the same page again.
							if (beans.size() > 0) {
								FindDoctorListActivity.this.page++;
							}
							FindDoctorListActivity.this.doctorListBeans
									.addAll(beans);
						}
						// The adapter is notified even when no rows were added, so the empty view
						// can appear after a reload.
						adapter.notifyDataSetChanged();
					} else {
						ToastUtil.showLongToast(FindDoctorListActivity.this,
								JsonParseUtil.getMessage(response));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, String headers,
					String responseCode, String response) {
				super.onFailure(statusCode, headers, responseCode, response);
				ToastUtil.showLongToast(FindDoctorListActivity.this,
						JsonParseUtil.getMessage(response));
				completeOnRefresh();
				// As on the success path, a failure requests page 1 again only when filters
				// changed while the request was pending; otherwise the list keeps its current
				// rows.
				if (filtersChanged(keyWord, areaId, departmentId, itemId, sort)) {
					onRefreshloading(true);
				}
			}
		};
		String url = "http://203.0.113.10/shangpin/user/findDoctor/getDoctorList.do";
		manager.post(url, params, handler);
	}

	@Override
	protected void onDestroy() {
		if (showPopupUtils != null)
			showPopupUtils.finish();
		super.onDestroy();
	}
}
