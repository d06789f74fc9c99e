/*
 * A fragment that shows a paged list of family doctors in a pull-to-refresh list, fetched from a
 * server using the criteria held in a SeachKey. Creating the view and pulling down both call
 * onRefreshloading, which resets to page 1, empties the list and requests again. Pulling up calls
 * nLastItemVisible, which adds the next page to the rows already shown. The isRefreshing flag is
 * set when a request starts and cleared by completeOnRefresh in the response handler, so a second
 * load is ignored while one is pending. onAttach must run before onCreateView, because the view
 * setup uses the stored activity.
 */
package com.belnetro.shangpinhealth.user.fragment.familydoctor;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.adapter.FindFamilyDoctorAdapter;
import com.belnetro.shangpinhealth.user.bean.FamilyDoctor;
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
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FamilyDotorListFragment extends Fragment {
	private Activity activity;
	private PullToRefreshListView pull_refresh_list;
	/**
	 * setSeachKey replaces this object as a whole, and each request reads it afresh, so a caller
	 * can set new criteria and then call onRefreshloading.
	 */
	private SeachKey seachKey = new SeachKey();
	private ListView listView;
	/**
	 * Both load entry points return without doing anything while this is true.
	 */
	private boolean isRefreshing = false;
	private List<FamilyDoctor> doctors = new ArrayList<FamilyDoctor>();
	private FindFamilyDoctorAdapter docAdapter;
	private int pageSize = 10;
	/**
	 * The next page to request. onRefreshloading sets it to 1, and each successful non-empty page
	 * adds one, so after two pages with results it is 3.
	 */
	private int docPage;
	private OnFamilyDocListBackListener onFamilyDocListBackListener;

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
		// Loads the first page as soon as the view exists, with the dialog shown.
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
		docAdapter = new FindFamilyDoctorAdapter(activity, doctors);
		listView = pull_refresh_list.getRefreshableView();
		listView.setAdapter(docAdapter);
		// The listener is notified only if it was set before onCreateView; a listener set later
		// gets no callback.
		if (onFamilyDocListBackListener != null) {
			onFamilyDocListBackListener.onBindSuccess();
		}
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
						// Pull-up adds the next page without a dialog and keeps the rows already
						// loaded.
						nLastItemVisible(false);
					}
				});
		pull_refresh_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {

			}
		});
	}

	private void getSeverDoctorListData(final boolean showDialog) {
		HttpManager httpManager = HttpManagerFactory.getInstance()
				.getHttpManager();
		// Captured when the request is built, so the handlers can tell whether the area changed
		// while the request was pending.
		final String areaId = seachKey.getAreaId();
		RequestParams params = new RequestParams();
		params.put("keyWord", seachKey.getKeyWord());
		params.put("areaId", seachKey.getAreaId());
		// The value -1 leaves the department out of the query entirely; the same applies to itemId
		// below.
		if (seachKey.getDepartmentId() != -1) {
			params.put("departmentId", seachKey.getDepartmentId());
		}
		if (seachKey.getItemId() != -1) {
			params.put("itemId", seachKey.getItemId());
		}
		params.put("sort", seachKey.getSort());
		params.put("privateOnly", seachKey.getPrivateOnly());
		params.put("page", docPage);
		params.put("count", pageSize);
		HttpResponseHandler handler = new HttpResponseHandler(activity,
				showDialog, httpManager) {
			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				// The flag is cleared before the area check because onRefreshloading would
				// otherwise return at once while isRefreshing is still set.
				completeOnRefresh();
				// Example: a request for area A is pending when the key switches to area B; this
				// reply is dropped and page 1 for B is requested instead.
				if (!TextUtils.equals(areaId, seachKey.getAreaId())) {
					onRefreshloading(true);
					return;
				}
				try {
					JSONObject object = new JSONObject(response);
					if (object.getString("code").equals("10000")) {
						ArrayList<FamilyDoctor> docList = new ArrayList<FamilyDoctor>();
						JSONObject resultObj = object.optJSONObject("result");
						// Rows are added to the existing list rather than replacing it. A missing
						// or empty data array leaves docPage unchanged, so the next pull-up
						// requests the same page again.
						JSONArray dataArr = resultObj.optJSONArray("data");
						if (dataArr != null && dataArr.length() > 0) {
							for (int i = 0; i < dataArr.length(); i++) {
								JSONObject doctorObj = dataArr.optJSONObject(i);
								FamilyDoctor doctor = new FamilyDoctor(
										doctorObj);
								docList.add(doctor);
							}
							if (docList.size() > 0) {
								docPage++;
							}
							doctors.addAll(docList);
						}
						docAdapter.notifyDataSetChanged();
					} else {
						ToastUtil.showLongToast(activity,
								JsonParseUtil.getMessage(response));
					}
				} catch (JSONException e) {
					// A parse error is only logged; the refresh state has already been reset
					// above.
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int responseStatus, String code,
								  String message, String response) {
				super.onFailure(responseStatus, code, message, response);
				ToastUtil.showLongToast(activity,
						JsonParseUtil.getMessage(response));
				completeOnRefresh();
				// The error toast is shown in every case, and a fresh load starts only if the area
				// changed meanwhile.
				if (!TextUtils.equals(areaId, seachKey.getAreaId())) {
					onRefreshloading(true);
				}
			}
		};
		httpManager.post("http://203.0.113.1/shangpin/user/findDoctor/getDoctorList.do",
				params, handler);
	}

	/**
	 * Public so that the host can reload after changing the search key. The guard means a call
	 * made during a pending request is dropped; the area check in the handler covers area changes.
	 */
	public void onRefreshloading(boolean isShow) {
		if (!isRefreshing) {
			isRefreshing = true;
			docPage = 1;
			doctors.clear();
			// The adapter holds this same list instance, so it must be notified right after the
			// clear to stop it from showing rows that no longer exist.
			docAdapter.notifyDataSetChanged();
			getSeverDoctorListData(isShow);
		}
	}

	/**
	 * Unlike onRefreshloading, this keeps docPage and the current rows, so the new page is added
	 * at the end.
	 */
	private void nLastItemVisible(boolean isShow) {
		if (!isRefreshing) {
			isRefreshing = true;
			getSeverDoctorListData(isShow);
		}
	}

	private void completeOnRefresh() {
		isRefreshing = false;
		// Ends the header or footer refresh animation that the pull started.
		pull_refresh_list.onRefreshComplete();
	}

	/**
	 * Called from initView once the ListView has its adapter, so the host can safely use
	 * getListView.
	 */
	public interface OnFamilyDocListBackListener {
		void onBindSuccess();
	}

	public void setOnFamilyDocListBackListener(
			OnFamilyDocListBackListener onFamilyDocListBackListener) {
		this.onFamilyDocListBackListener = onFamilyDocListBackListener;
	}

	/**
	 * Returns null until onCreateView has run initView.
	 */
	public ListView getListView() {
		return listView;
	}

}
