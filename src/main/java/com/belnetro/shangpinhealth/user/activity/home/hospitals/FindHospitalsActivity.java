/*
 * Shows a paged, filterable list of hospitals in a pull-to-refresh list and lets the user open a
 * map of the loaded entries. Three tab bars open popups for area, distance and sort order, and a
 * search box opens a separate search screen. Each filter choice and each returned keyword updates
 * a field and triggers a fresh first-page load. Every load goes through getHospitalList, and a
 * single isRefreshing flag allows only one request at a time. When a response arrives for filters
 * that have since changed, the response is dropped and a new refresh is started.
 */
package com.belnetro.shangpinhealth.user.activity.home.hospitals;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.belnetro.shangpinhealth.user.activity.sign.NearbyMapActivity;
import com.belnetro.shangpinhealth.user.adapter.HospitalsAdapter;
import com.belnetro.shangpinhealth.user.bean.HospitalListBean;
import com.belnetro.shangpinhealth.user.bean.Pagenation;
import com.belnetro.shangpinhealth.user.http.HttpManager;
import com.belnetro.shangpinhealth.user.http.HttpManagerFactory;
import com.belnetro.shangpinhealth.user.http.HttpResponseHandler;
import com.belnetro.shangpinhealth.user.utils.JsonParseUtil;
import com.belnetro.shangpinhealth.user.utils.ScreenUtils;
import com.belnetro.shangpinhealth.user.utils.ShowPopupUtils;
import com.belnetro.shangpinhealth.user.utils.ToastUtil;
import com.belnetro.shangpinhealth.user.widgets.CircleImage;
import com.belnetro.shangpinhealth.user.widgets.SearchClearEditText;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FindHospitalsActivity extends BaseActivity implements
		View.OnClickListener {
	private final String TAG = "FindHospitalsActivity";
	private CircleImage mFloatingActionButton;
	private Activity mContext;
	/**
	 * Holds four tab labels, but initData fills and shows only the first three, matching the
	 * length of tabStrs.
	 */
	private TextView[] tabTexts;
	private LinearLayout[] tabLaoyts;
	private String[] tabStrs = { "全部区域", "距离", "默认排序" };
	private final String[] strSort = { "最低价格", "综合评分" };
	/**
	 * Distance labels, paired by index with the metre values in the handler's juInts array, so
	 * "全部" maps to -1.
	 */
	final String[] juStrs = { "全部", "3000米", "6000米", "9000米" };
	private ShowPopupUtils showPopupUtils;
	/**
	 * 搜索编辑框
	 */
	private SearchClearEditText searchEt;
	private String keyWord = "";
	private PullToRefreshListView pull_refresh_list;
	/**
	 * A value of -1 means no distance limit, and getHistoryList then leaves the areaPara parameter
	 * out of the request.
	 */
	private int areaPara = -1;// 距离
	private String areaId = "";// 城市国家
	private int cityType = 0;
	private int sort = 0; // 排序
	private double latitude = 0;// 纬度
	private double longitude = 0;// 经度
	private HospitalsAdapter adapter;
	/**
	 * Guards both refresh and load-more, so a second pull or filter change while a request is in
	 * flight is ignored until completeOnRefresh clears it.
	 */
	private boolean isRefreshing = false;
	/**
	 * The next page to request. It is reset to 1 on refresh and increases only after a page
	 * returns at least one hospital.
	 */
	private int page = 1;
	private int pagesiz = 10;
	private Pagenation pagenation;
	private ArrayList<HospitalListBean> hospitalListBeans = new ArrayList<HospitalListBean>();
	private SharedPreferences sp;// 本地存储工具
	@SuppressLint("HandlerLeak")
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Screen height is passed to every popup initialiser below.
			int height = ScreenUtils.getScreenHeight(mContext);
			switch (msg.what) {
			case 0:
				// The callback is replaced before each popup is shown, so only the matching tab's
				// handlers receive the selection.
				showPopupUtils.setCallBack(new ShowPopupUtils.PopupGetName() {
					@Override
					public void getSelect(String answer) {
						tabTexts[0].setText(answer);
					}

					@Override
					public void getSelectId(String id) {
						areaId = id;
						onRefreshloading(true);
					}

					@Override
					public void getSelectId(int id) {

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
					public void getSelectId(String id) {

					}

					@Override
					public void getSelectId(int id) {
						areaPara = id;
						onRefreshloading(true);
					}
				});
				// Maps the distance choice to metres. For example, choosing "6000米" calls
				// getSelectId(6000), which sets areaPara and reloads.
				int[] juInts = { -1, 3000, 6000, 9000 };
				showPopupUtils.initSortPopup(juStrs, juInts,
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
						sort = id;
						onRefreshloading(true);
					}

					@Override
					public void getSelectId(String id) {

					}
				});
				// The first sort option gives 0 and the second gives 1, and the chosen value is
				// sent as the sort parameter.
				int[] sortInts = { 0, 1 };
				showPopupUtils.initSortPopup(strSort, sortInts,
						findViewById(R.id.find_tablaoyt_three), height);
				break;
			default:
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		mContext = FindHospitalsActivity.this;
		sp = getSharedPreferences("user", 0);
		// Coordinates are stored as strings with "0" as the default. A stored value that is not
		// numeric makes Double.valueOf throw.
		latitude = Double.valueOf(sp.getString("latitude", "0"));
		longitude = Double.valueOf(sp.getString("longitude", "0"));
		// This order matters. initView builds the tab arrays and the adapter that initData,
		// initListener and onRefreshloading all use.
		initView();
		initData();
		initListener();
		onRefreshloading(true);
	}

	private void initView() {

		tabTexts = new TextView[] { (TextView) findViewById(R.id.tab_one),
				(TextView) findViewById(R.id.tab_two),
				(TextView) findViewById(R.id.tab_three),
				(TextView) findViewById(R.id.tab_four), };
		tabLaoyts = new LinearLayout[] {
				(LinearLayout) findViewById(R.id.find_tablaoyt_one),
				(LinearLayout) findViewById(R.id.find_tablaoyt_two),
				(LinearLayout) findViewById(R.id.find_tablaoyt_three),
				(LinearLayout) findViewById(R.id.find_tablaoyt_four) };
		pull_refresh_list = (PullToRefreshListView) findViewById(R.id.find_swipe);
		// BOTH mode enables the pull-down refresh and pull-up load-more callbacks registered
		// below.
		pull_refresh_list.setMode(PullToRefreshBase.Mode.BOTH);
		View nullLayout = LayoutInflater.from(this).inflate(
				R.layout.null_layout, null);
		pull_refresh_list.setEmptyView(nullLayout);
		pull_refresh_list
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// 下拉刷新
						onRefreshloading(false);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// 上拉加载
						nLastItemVisible(false);
					}
				});
		// The adapter shares the hospitalListBeans list itself, so clearing or adding to that list
		// followed by notifyDataSetChanged updates the list view.
		adapter = new HospitalsAdapter(mContext, hospitalListBeans);
		pull_refresh_list.setAdapter(adapter);
		mFloatingActionButton = (CircleImage) findViewById(R.id.mFAB);
		mFloatingActionButton.setVisibility(View.VISIBLE);
	}

	/**
	 * 刷新数据
	 * 
	 * @param showDialog
	 */
	private void onRefreshloading(boolean showDialog) {
		// If a request is already running the call does nothing. filtersChanged in the response
		// handler re-issues the refresh so that a filter change is not lost.
		if (!isRefreshing) {
			isRefreshing = true;
			// The list is cleared before the request rather than when the response arrives, so the
			// empty view shows while loading.
			hospitalListBeans.clear();
			adapter.notifyDataSetChanged();
			page = 1;
			getHospitalList(keyWord, areaId, cityType, sort, latitude,
					longitude, areaPara, page, pagesiz, showDialog);
		}
	}

	/**
	 * 加载更多
	 * 
	 * @param showDialog
	 */
	private void nLastItemVisible(boolean showDialog) {
		// Unlike refresh, the existing items and page are kept, so the next page's results are
		// added after the current ones.
		if (!isRefreshing) {
			isRefreshing = true;
			getHospitalList(keyWord, areaId, cityType, sort, latitude,
					longitude, areaPara, page, pagesiz, showDialog);
		}
	}

	/**
	 * 刷新完成
	 */
	private void completeOnRefresh() {
		isRefreshing = false;
		// Stops the pull-to-refresh indicator and reopens the guard for the next request.
		pull_refresh_list.onRefreshComplete();
	}

	private void initData() {
		showPopupUtils = new ShowPopupUtils(mContext);
		// The loop runs over tabStrs (three entries), so the fourth tab stays unlabelled and keeps
		// its layout visibility.
		for (int i = 0; i < tabStrs.length; i++) {
			tabTexts[i].setText(tabStrs[i]);
			tabLaoyts[i].setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 监听器
	 */
	private void initListener() {
		// The fourth tab layout gets this listener too, but onClick has no case for it, so clicks
		// on it do nothing.
		for (LinearLayout ll : tabLaoyts) {
			ll.setOnClickListener(this);
		}
		mFloatingActionButton.setOnClickListener(this);
	}

	@Override
	public void canSetTitle() {
		View view = getLayoutInflater().inflate(R.layout.title_find_doctor,
				null);
		setSearchLayout1(view);
		searchEt = (SearchClearEditText) view
				.findViewById(R.id.find_doctor_search_et);
		searchEt.setHint("按医院名称、科室搜索");
		// A keyword from an earlier search replaces the default hint.
		if (!TextUtils.isEmpty(keyWord)) {
			searchEt.setHint(keyWord);
		}
		// Turning off focus keeps the keyboard from opening. A tap instead starts SearchActivity
		// with type 3 and request code 3.
		searchEt.setFocusable(false);
		searchEt.setFocusableInTouchMode(false);
		searchEt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, SearchActivity.class);
				intent.putExtra("type", 3);
				startActivityForResult(intent, 3);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only resultCode 3 is handled. The returned keyWord becomes both the hint and the search
		// filter, then the list reloads from page 1.
		if (resultCode == 3) {
			keyWord = data.getStringExtra("keyWord");
			searchEt.setHint(keyWord);
			onRefreshloading(true);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.find_tablaoyt_one:
			// The popup is opened through the handler rather than directly, so it is shown on a
			// later pass of the message loop.
			myHandler.sendEmptyMessage(0);
			break;
		case R.id.find_tablaoyt_two:
			myHandler.sendEmptyMessage(1);
			break;
		case R.id.find_tablaoyt_three:
			myHandler.sendEmptyMessage(2);
			break;
		case R.id.mFAB:
			toMap();
			break;
		default:
			break;
		}
	}

	private void toMap() {
		Intent intent = new Intent(mContext, NearbyMapActivity.class);
		// Sends only the hospitals loaded so far, so the map shows just the pages already fetched.
		intent.putParcelableArrayListExtra("data", hospitalListBeans);
		startActivity(intent);
	}

	/** Whether a filter has changed since a request was sent with these values. */
	private boolean filtersChanged(String keyWord, String areaId, int sort, int areaPara) {
		// Compares the values sent with a request against the current fields. cityType,
		// coordinates and page are not compared.
		return !TextUtils.equals(keyWord, this.keyWord) || !TextUtils.equals(areaId, this.areaId)
				|| sort != this.sort || areaPara != this.areaPara;
	}

	/**
	 * 获取医院列表
	 */
	private void getHospitalList(String keyWord, String areaId, int cityType,
			int sort, double latitude, double longitude, int areaPara,
			int page, int count, boolean isShow) {
		HttpManager httpManager = HttpManagerFactory.getInstance()
				.getHttpManager();
		RequestParams requestParams = new RequestParams();
		requestParams.put("keyWord", keyWord);
		requestParams.put("areaId", areaId);
		requestParams.put("cityType", cityType);
		requestParams.put("sort", sort);
		requestParams.put("latitude", Double.valueOf(latitude));
		requestParams.put("longitude", Double.valueOf(longitude));
		// Sending areaPara only when it is set lets -1 stand for "no distance filter" without
		// putting it in the request.
		if (-1 != areaPara) {
			requestParams.put("areaPara", areaPara);
		}
		requestParams.put("page", page);
		requestParams.put("count", count);
		HttpResponseHandler httpResponseHandler = new HttpResponseHandler(
				mContext, isShow, httpManager) {
			@Override
			public void onSuccess(String json) {
				super.onSuccess(json);
				// The guard is cleared before the stale check, so the onRefreshloading call just
				// below is not ignored. For example, a request is sent with sort 0 and the user
				// picks sort 1 while it runs; that pick is ignored, then here filtersChanged is
				// true and a new page-1 load with sort 1 starts.
				completeOnRefresh();
				if (filtersChanged(keyWord, areaId, sort, areaPara)) {
					onRefreshloading(true);
					return;
				}
				try {
					JSONObject jsonObject = new JSONObject(json);
					// Items are added only when the code field equals this fixed string. Any other
					// code shows the server message as a toast.
					if (jsonObject.getString("code").equals("10000")) {
						ArrayList<HospitalListBean> beans = new ArrayList<HospitalListBean>();
						JSONObject object = jsonObject
								.optJSONObject("result");
						JSONArray array = object
								.optJSONArray("data");
						if (array != null && array.length() > 0) {
							for (int i = 0; i < array.length(); i++) {
								HospitalListBean info;
								JSONObject object1 = array
										.optJSONObject(i);
								info = new HospitalListBean(object1);
								beans.add(info);
							}
							// With a non-empty array the page always advances. For example, page 1
							// returning 10 items makes the next pull-up request page 2.
							if (beans.size() > 0) {
								FindHospitalsActivity.this.page++;
							}
							hospitalListBeans.addAll(beans);
						}
						// Called even when the data array is missing or empty, so the list and
						// empty view still update after a refresh.
						adapter.notifyDataSetChanged();
					} else {
						ToastUtil.showLongToast(FindHospitalsActivity.this,
								JsonParseUtil.getMessage(json));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, String code, String msg,
					String json) {
				super.onFailure(statusCode, code, msg, json);
				completeOnRefresh();
				// A failed request made with outdated filters is retried with the current ones,
				// and its error toast is not shown.
				if (filtersChanged(keyWord, areaId, sort, areaPara)) {
					onRefreshloading(true);
					return;
				}
				ToastUtil.showLongToast(FindHospitalsActivity.this,
						JsonParseUtil.getMessage(json));
			}
		};
		httpManager
				.post("http://203.0.113.10/shangpin/user/findHospital/getHospitalList.do",
						requestParams, httpResponseHandler);
	}

	@Override
	protected void onDestroy() {
		// showPopupUtils is set in initData, and it is cleaned up here before the activity itself
		// is torn down.
		if (showPopupUtils != null) {
			showPopupUtils.finish();
		}
		super.onDestroy();
	}
}
