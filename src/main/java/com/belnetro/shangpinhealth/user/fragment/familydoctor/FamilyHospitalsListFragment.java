/*
 * A fragment that shows a paged list of hospitals in a pull-to-refresh list; tapping a row opens
 * FamilyDocOnHospitalActivity for that hospital's id. Pulling down, and creating the view, reset
 * the list to page 1 through onRefreshloading. Pulling up adds the next page through
 * nLastItemVisible. An isRefreshing flag allows one request at a time and is cleared in the
 * response handler. Each request also sends the latitude and longitude saved in shared
 * preferences. A reply is discarded and the list reloaded if the area id or areaPara in the
 * SeachKey changed while the request was pending.
 */
package com.belnetro.shangpinhealth.user.fragment.familydoctor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.activity.familyDoctor.FamilyDocOnHospitalActivity;
import com.belnetro.shangpinhealth.user.adapter.FindFamilyHospitalsAdapter;
import com.belnetro.shangpinhealth.user.bean.HospitalListBean;
import com.belnetro.shangpinhealth.user.bean.SeachKey;
import com.belnetro.shangpinhealth.user.http.HttpManager;
import com.belnetro.shangpinhealth.user.http.HttpManagerFactory;
import com.belnetro.shangpinhealth.user.http.HttpResponseHandler;
import com.belnetro.shangpinhealth.user.utils.JsonParseUtil;
import com.belnetro.shangpinhealth.user.utils.ToastUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FamilyHospitalsListFragment extends Fragment {
	private Activity activity;
	private PullToRefreshListView pull_refresh_list;
	private SeachKey seachKey = new SeachKey();
	private boolean isRefreshing = false;
	/**
	 * The adapter holds this same list, so it is cleared and refilled in place rather than
	 * reassigned.
	 */
	private ArrayList<HospitalListBean> hospitalLists = new ArrayList<HospitalListBean>();
	private FindFamilyHospitalsAdapter hospitalsAdapter;
	private int pageSize = 10;
	/**
	 * The next page to request: set to 1 on refresh and increased by one for each page that
	 * returns rows.
	 */
	private int hasPage;

	public void setSeachKey(SeachKey seachKey) {
		this.seachKey = seachKey;
	}

	public SeachKey getSeachKey() {
		return seachKey;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.pull_list_view, container, false);
		initView(view);
		onRefreshloading(true);
		return view;
	}

	private void initView(View view) {
		pull_refresh_list = (PullToRefreshListView) view
				.findViewById(R.id.pull_refresh_list);
		pull_refresh_list.setMode(PullToRefreshBase.Mode.BOTH);
		View nullLayout = LayoutInflater.from(activity).inflate(
				R.layout.null_layout, null);
		pull_refresh_list.setEmptyView(nullLayout);
		hospitalsAdapter = new FindFamilyHospitalsAdapter(activity,
				hospitalLists);
		// The adapter is set on the pull-to-refresh wrapper, which adds its header as the first
		// list row; this is why the click handler subtracts one.
		pull_refresh_list.setAdapter(hospitalsAdapter);

		pull_refresh_list
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						onRefreshloading(true);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						nLastItemVisible(false);
					}
				});
		pull_refresh_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {

				// position is offset by one for the pull-to-refresh header
				Intent intent = new Intent(activity,
						FamilyDocOnHospitalActivity.class);
				// Example: the first hospital row arrives as position 1 and maps to hospitalLists
				// index 0.
				intent.putExtra("hospitalId",
						hospitalLists.get(position - 1).getHospitalId());
				startActivity(intent);
			}
		});
	}

	private void getHospitalList(final boolean showDialog) {
		SharedPreferences sps = activity.getSharedPreferences("user",
				Context.MODE_PRIVATE);
		// Coordinates are stored as strings in the "user" preferences; if none were saved, "0" is
		// parsed, so latitude and longitude 0 are sent.
		final double la = Double.valueOf(sps.getString("latitude", "0"));
		final double lo = Double.valueOf(sps.getString("longitude", "0"));
		HttpManager httpManager = HttpManagerFactory.getInstance()
				.getHttpManager();
		final String areaId = seachKey.getAreaId();
		// Both area values are captured so the handlers can detect a change to either while the
		// request is pending.
		final int areaPara = seachKey.getAreaPara();
		RequestParams params = new RequestParams();
		params.put("keyWord", seachKey.getKeyWord());
		params.put("areaId", seachKey.getAreaId());
		params.put("cityType", seachKey.getCityType());
		params.put("sort", seachKey.getSort());
		params.put("latitude", la);
		params.put("longitude", lo);
		// The value -1 leaves areaPara out of the query.
		if (-1 != seachKey.getAreaPara()) {
			params.put("areaPara", seachKey.getAreaPara());
		}

		params.put("page", hasPage);
		params.put("count", pageSize);
		HttpResponseHandler handler = new HttpResponseHandler(activity,
				showDialog, httpManager) {
			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				// The flag is cleared first so that the onRefreshloading call below is not
				// blocked.
				completeOnRefresh();
				// Either change triggers a reload. Example: the same areaId with areaPara changed
				// from 2 to -1 still drops this reply and requests page 1 again.
				if (!TextUtils.equals(areaId, seachKey.getAreaId()) || areaPara != seachKey.getAreaPara()) {
					onRefreshloading(true);
					return;
				}
				try {
					JSONObject object = new JSONObject(response);
					if (object.getString("code").equals("10000")) {

						ArrayList<HospitalListBean> hosList = new ArrayList<HospitalListBean>();
						JSONObject resultObj = object.optJSONObject("result");
						JSONArray dataArr = resultObj.optJSONArray("data");
						// New rows are added to the list. With no rows, hasPage is not advanced,
						// so the next pull-up repeats the same page.
						if (dataArr != null && dataArr.length() > 0) {
							for (int i = 0; i < dataArr.length(); i++) {
								JSONObject hopsObj = dataArr.optJSONObject(i);
								HospitalListBean hospitalBean = new HospitalListBean(
										hopsObj);
								hosList.add(hospitalBean);
							}
							if (hosList.size() > 0) {
								hasPage++;
							}
							hospitalLists.addAll(hosList);
						}
						hospitalsAdapter.notifyDataSetChanged();
					} else {
						ToastUtil.showLongToast(activity,
								JsonParseUtil.getMessage(response));
					}
				} catch (JSONException e) {
					// A parse failure is only logged; the list keeps whatever it held before.
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int responseStatus, String code,
								  String message, String response) {
				super.onFailure(responseStatus, code, message, response);
				completeOnRefresh();
				// Unlike the doctor list, the error toast is skipped when the criteria changed,
				// because a new load replaces this request.
				if (!TextUtils.equals(areaId, seachKey.getAreaId()) || areaPara != seachKey.getAreaPara()) {
					onRefreshloading(true);
					return;
				}
				ToastUtil.showLongToast(activity,
						JsonParseUtil.getMessage(response));
			}
		};
		httpManager.post("http://203.0.113.1/shangpin/user/findHospital/getHospitalList.do", params,
				handler);
	}

	/**
	 * Public so that the host can reload after setting new criteria; it does nothing while a
	 * request is pending.
	 */
	public void onRefreshloading(boolean isShow) {
		if (!isRefreshing) {
			isRefreshing = true;
			hasPage = 1;
			hospitalLists.clear();
			hospitalsAdapter.notifyDataSetChanged();
			getHospitalList(isShow);
		}
	}

	/**
	 * Keeps hasPage and the current rows, so the fetched page is added after them.
	 */
	private void nLastItemVisible(boolean isShow) {
		if (!isRefreshing) {
			isRefreshing = true;
			getHospitalList(isShow);
		}
	}

	private void completeOnRefresh() {
		isRefreshing = false;
		// Ends the pull-to-refresh animation for either direction.
		pull_refresh_list.onRefreshComplete();
	}
}
