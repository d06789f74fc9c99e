/*
 * Shows a filterable, paged doctor list. Four tabs (region, department, service, sort) open popups
 * through a handler, and each selection stores a filter value and restarts the list from page 1.
 * Pulling down also restarts the list, pulling up appends the next page, and the search box opens
 * SearchActivity, whose returned keyword restarts the list. getData posts every filter value to
 * the server, and its reply handler appends rows and advances page. isRefreshing allows only one
 * request at a time; a reply whose filter values no longer match the fields is thrown away and a
 * fresh first-page load starts.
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
import com.belnetro.shangpinhealth.user.bean.DoctorListBean;
import com.belnetro.shangpinhealth.user.bean.Pagenation;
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

/**
 * The four tab layouts and the four tab texts are matched by index 0–3, in the same order as the
 * handler's message codes.
 */
public class FindMyDoctorListActivity extends BaseActivity implements View.OnClickListener {
	private static String TAG = "FindMyDoctorListActivity";
	private Activity mContext;

	private ShowPopupUtils showPopupUtils;

	private String[] tabStrs;
	private TextView[] tabTexts;

	private LinearLayout[] tabLaoyts;
	private SearchClearEditText searchEt;

	// 服务 选择内容
	private final String[] serviceStrs = { "全部服务", "图文咨询", "电话咨询", "视频咨询",
			"义诊", "预约挂号" };
	// 排序 选择内容
	private final String[] strSort = { "最低价格","综合评分" };
	//搜索
	private String keyWord = "";
	/**
	 * These filter fields hold the values for the next request; -1 for departmentId and itemId
	 * means no filter, and privateOnly is always sent as 1.
	 */
	private String areaId = "";
	private int departmentId = -1;
	private int itemId = -1;
	private int sort = 0;
	private int privateOnly = 1;

	/**
	 * Shared by full refresh and next-page loads, so only one request is in flight at a time; the
	 * reply handlers clear it.
	 */
	private boolean isRefreshing = false; // 是否正在刷新
	/**
	 * Next page to request: reset to 1 by a full refresh and raised only after a page returns
	 * rows.
	 */
	private int page = 1;
	private int pagesiz = 10;
	// 数据源
	private ArrayList<DoctorListBean> doctorListBeans = new ArrayList<DoctorListBean>();
	
	private PullToRefreshListView pull_refresh_list;
	private StarDoctorAdapter adapter;
	private Pagenation pagenation;

	@SuppressLint("HandlerLeak")
	private Handler myHandler = new Handler() {
		// Runs on the thread that built the handler, the main thread. h is the screen height,
		// which is passed to each popup.
		public void handleMessage(Message msg) {
			int[] serviceIds;
			int[] sortIds;
			int h = ScreenUtils.getScreenHeight(mContext);
			switch (msg.what) {
			// Each case installs its own callback before it opens the popup, because all four tabs
			// share one ShowPopupUtils; without that, a selection would update the previous tab's
			// filter.
			case 0:
				// 区域
				showPopupUtils.setCallBack(new ShowPopupUtils.PopupGetName() {
					@Override
					public void getSelect(String answer) {
						tabTexts[0].setText(answer);
					}

					@Override
					public void getSelectId(int id) {
					}

					@Override
					public void getSelectId(String id) {
						// The region popup reports its id as a String, so only this variant is
						// used here; the other tabs use the int variant.
						areaId = id;
						onRefreshloading(true);
					}
				});
				showPopupUtils.initProvinceList(
						findViewById(R.id.find_tablaoyt_one), h);
				break;
			case 1:
				// 科室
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
						findViewById(R.id.find_tablaoyt_two), h);
				break;
			case 2:
				// 服务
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

				// An entry that reports -1 sets itemId to -1, so getData leaves itemId out of the
				// request.
				serviceIds = new int[]{-1,6,7,8,4,5};
				showPopupUtils.initSortPopup(serviceStrs, serviceIds, findViewById(R.id.find_tablaoyt_three),h);
				break;
			case 3:
				// 排序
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
				// sort starts at 0, which is the first of these ids.
				sortIds = new int[]{0,1};
				showPopupUtils.initSortPopup(strSort, sortIds,
                        findViewById(R.id.find_tablaoyt_four), h);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_search);

		initView();
		initData();
		initListener();
		onRefreshloading(true);
	}

	private void initView() {
		tabTexts = new TextView[] { (TextView) findViewById(R.id.tab_one),
				(TextView) findViewById(R.id.tab_two),
				(TextView) findViewById(R.id.tab_three),
				(TextView) findViewById(R.id.tab_four) };

		tabLaoyts = new LinearLayout[] {
				(LinearLayout) findViewById(R.id.find_tablaoyt_one),
				(LinearLayout) findViewById(R.id.find_tablaoyt_two),
				(LinearLayout) findViewById(R.id.find_tablaoyt_three),
				(LinearLayout) findViewById(R.id.find_tablaoyt_four) };
		pull_refresh_list = (PullToRefreshListView)findViewById(R.id.find_swipe);
		// BOTH enables both gestures: pull-down calls onRefreshloading and pull-up calls
		// nLastItemVisible, and neither shows the progress dialog.
		pull_refresh_list.setMode(PullToRefreshBase.Mode.BOTH);
		View view = LayoutInflater.from(this).inflate(R.layout.null_layout, null);
		// null_layout is shown whenever the adapter is empty, for example between the clear in
		// onRefreshloading and the first reply.
		pull_refresh_list.setEmptyView(view);
		pull_refresh_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				onRefreshloading(false);
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				nLastItemVisible(false);
			}
		});

		// The adapter is given doctorListBeans itself, so clearing or appending to that list
		// followed by notifyDataSetChanged updates the screen.
		adapter = new StarDoctorAdapter(mContext,doctorListBeans,0);
		pull_refresh_list.setAdapter(adapter);
	}

	/** Whether a filter has changed since a request was sent with these values. */
	private boolean filtersChanged(String keyWord, String areaId, int departmentId, int itemId, int sort) {
		// Called by the reply handlers with the values captured when the request was sent;
		// privateOnly is never reassigned, so it is not compared.
		return !TextUtils.equals(keyWord, this.keyWord) || !TextUtils.equals(areaId, this.areaId)
				|| departmentId != this.departmentId || itemId != this.itemId || sort != this.sort;
	}

	/**
	 * Starts again from page 1 with the current filters. While a request is in flight the call is
	 * dropped; the reply in flight starts again when a filter has changed meanwhile.
	 */
	private void onRefreshloading(boolean show) {
		if (!isRefreshing){
			isRefreshing = true;
			// The old rows are cleared before the request is sent, so a new filter never shows
			// rows from the previous one.
			doctorListBeans.clear();
			adapter.notifyDataSetChanged();
			page = 1;
			getData(areaId,departmentId,keyWord,itemId,sort,privateOnly,page,pagesiz,show);
		}
	}
	private void nLastItemVisible(boolean show) {
		if (!isRefreshing){
			isRefreshing = true;
			// Unlike a full refresh, this keeps the existing rows and asks for the current page,
			// which the previous successful load already advanced.
			getData(areaId,departmentId,keyWord,itemId,sort,privateOnly,page,pagesiz,show);
		}
	}

	private void completeOnRefresh(){
		// Clears the guard before any restart decision, so that onRefreshloading can send a new
		// request from inside the reply.
		isRefreshing = false;
		pull_refresh_list.onRefreshComplete();
	}

	private void initData() {
		tabStrs = new String[] { "区域", "科室", "服务", "排序" };
		showPopupUtils = new ShowPopupUtils(mContext);

		// Must run after initView, because it writes to tabTexts and tabLaoyts.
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

	@Override
	public void onClick(View v) {
		// Posts the tab index to myHandler instead of opening the popup directly; for example,
		// tapping the third tab sends message 2, which opens the service popup.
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

	@Override
	public void canSetTitle() {
		super.canSetTitle();
		View view = getLayoutInflater().inflate(R.layout.title_find_doctor,
				null);
		setSearchLayout1(view);
		setLeftText("");

		searchEt = (SearchClearEditText) view
				.findViewById(R.id.find_doctor_search_et);
		searchEt.setHint("搜医院、科室、医生");
		// The field cannot take focus, so a tap reaches the click listener and opens
		// SearchActivity instead of showing the keyboard.
		searchEt.setFocusable(false);
		searchEt.setFocusableInTouchMode(false);
		if (!TextUtils.isEmpty(keyWord)) {
			searchEt.setHint(keyWord);
		}
		searchEt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, SearchActivity.class);
				intent.putExtra("type", 1);
				startActivityForResult(intent, 1);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Matches the custom result code 1, not RESULT_OK; any other result leaves keyWord and the
		// list unchanged.
		if (resultCode == 1) {
			keyWord = data.getStringExtra("keyWord");
			searchEt.setHint(keyWord);
			onRefreshloading(true);
		}
	}
	
	private void getData(String areaId, int departmentId, String keyWord,
			int itemId, int sort, int privateOnly, int page, int count,boolean show) {
		HttpManager httpManager = HttpManagerFactory.getInstance()
				.getHttpManager();
		RequestParams params = new RequestParams();
		// areaId and keyWord are always sent, even while they still hold their initial empty
		// values.
		params.put("areaId", areaId);
		// When departmentId is -1, the key is left out of the request entirely.
		if (departmentId != -1) {
			params.put("departmentId", departmentId);
		}
		if (itemId != -1) {
			params.put("itemId", itemId);
		}
		params.put("keyWord", keyWord);
		params.put("sort", sort);
		params.put("privateOnly", privateOnly);
		params.put("page", page);
		params.put("count", count);
		HttpResponseHandler httpResponseHandler = new HttpResponseHandler(
				mContext, show, httpManager) {
			@Override
			public void onSuccess(String json) {
				super.onSuccess(json);
				completeOnRefresh();
				// For example, if the department changes while page 1 for the old department is
				// loading, that reply is dropped before parsing and page 1 is requested again with
				// the new department.
				if (filtersChanged(keyWord, areaId, departmentId, itemId, sort)) {
					onRefreshloading(true);
					return;
				}
				try {
					JSONObject jsonObject = new JSONObject(json);
					// Only code 10000 is treated as success; any other code shows the server's
					// message and leaves the list as it is.
					if(jsonObject.getString("code").equals("10000")){
						ArrayList<DoctorListBean> beans = new ArrayList<DoctorListBean>();
						JSONArray array = jsonObject.optJSONObject("result").optJSONArray("data");
						if(array!=null && array.length()>0){
							for (int i = 0; i < array.length(); i++) {
								JSONObject item = array.optJSONObject(i);
								DoctorListBean info = new DoctorListBean(item);
								beans.add(info);
							}
							// Inside this branch the array holds at least one row, so page
							// advances on every non-empty reply; an empty reply keeps page, and
							// the next pull-up asks for the same page again.
							if (beans.size() > 0) {
								FindMyDoctorListActivity.this.page++;
							}
							FindMyDoctorListActivity.this.doctorListBeans.addAll(beans);
						}
						// Notified even when no rows arrive, so the pull-to-refresh list redraws
						// and can show the empty view.
						adapter.notifyDataSetChanged();
					}else {
						ToastUtil.showLongToast(FindMyDoctorListActivity.this, JsonParseUtil.getMessage(json));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int sCode, String errorCode,String msg, String json) {
				super.onFailure(sCode, errorCode, msg, json);
				completeOnRefresh();
				if (filtersChanged(keyWord, areaId, departmentId, itemId, sort)) {
					onRefreshloading(true);
					return;
				}
				ToastUtil.showLongToast(FindMyDoctorListActivity.this,JsonParseUtil.getMessage(json));
			}
		};

		String url = "http://203.0.113.10/shangpin/user/findDoctor/getDoctorList.do";
		httpManager.post(url, params, httpResponseHandler);
	}

	@Override
	protected void onDestroy() {
		// Null-checked because the popup helper is only created in initData.
		if (showPopupUtils != null) {
			showPopupUtils.finish();
		}
		super.onDestroy();
	}
}
