/*
 * Shows the user's point records in a pull-to-refresh list that can be pulled down to reload from
 * the start or pulled up to fetch the next page of ten. Pull-down resets page to 1 and clears the
 * adapter before requesting, pull-up requests the current page, and each reply appends its rows to
 * points and advances page when rows arrive. The isRefreshing flag lets only one request run at a
 * time and is cleared by completeOnRefresh on both success and failure. The inflated view is kept
 * and reused across onCreateView calls.
 */
package com.belnetro.shangpinhealth.user.fragment.mypage;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.activity.sign.LoginUserInfo;
import com.belnetro.shangpinhealth.user.adapter.MyPointListAdapter;
import com.belnetro.shangpinhealth.user.bean.Pagenation;
import com.belnetro.shangpinhealth.user.bean.Point;
import com.belnetro.shangpinhealth.user.http.HttpManager;
import com.belnetro.shangpinhealth.user.http.HttpManagerFactory;
import com.belnetro.shangpinhealth.user.http.HttpResponseHandler;
import com.belnetro.shangpinhealth.user.utils.JsonParseUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class MyPointRecordFragment  extends Fragment {
	private View view;
	private PullToRefreshListView pull_refresh_list;
	private ListView listView;
	/**
	 * Set before each request and cleared only in completeOnRefresh; while it is true, further
	 * pulls are ignored.
	 */
	private boolean isRefreshing = false;
	private Pagenation pagenation;
	private int page = 1;
	private int pagesiz = 10;
	private MyPointListAdapter pointListAdapter;
	/**
	 * The adapter is built over this list; each reply appends here and then notifies the adapter.
	 */
	private List<Point> points = new ArrayList<Point>();

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// On re-creation the cached view is detached from its old parent before being returned,
		// since a view can have only one parent; no new request is made in that case.
		if (view != null) {
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null) {
				parent.removeView(view);
			}
			return view;
		}
		view = inflater.inflate(R.layout.pull_list_view, container, false);
		pull_refresh_list = (PullToRefreshListView) view
				.findViewById(R.id.pull_refresh_list);
		// BOTH turns on pull-down and pull-up, each routed to one of the listener methods below.
		pull_refresh_list.setMode(PullToRefreshBase.Mode.BOTH);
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
		listView = pull_refresh_list.getRefreshableView();
		pointListAdapter = new MyPointListAdapter(getActivity(),points);
		listView.setAdapter(pointListAdapter);
		listView.setDividerHeight(0);
		// The first load passes true as the handler's second argument, while both pull gestures
		// pass false.
		onRefreshloading(true);
		return view;
	}

	private void onRefreshloading(boolean isLoading) {
		if (!isRefreshing) {
			isRefreshing = true;
			// page is reset before the request so the reload asks for the first page again.
			page=1;
			pointListAdapter.clearDate();
			getSeverListData(isLoading);
		}
	}

	private void nLastItemVisible(boolean isLoading) {
		if (!isRefreshing) {
			isRefreshing = true;
			// page is left as is here; it already points past the last page received, e.g. after
			// two replies with rows it is 3.
			getSeverListData(isLoading);
		}
	}

	private void completeOnRefresh() {
		isRefreshing = false;
		pull_refresh_list.onRefreshComplete();
	}

	private void getSeverListData(final boolean isLoading) {
		HttpManager httpManager = HttpManagerFactory.getInstance().getHttpManager();
		RequestParams requestParams = new RequestParams();
		String tokenId = LoginUserInfo.getInstance(getActivity()).getTokenId();
		// baseId is sent as an int here, read from LoginUserInfo rather than from shared
		// preferences.
		int baseId = LoginUserInfo.getInstance(getActivity()).getBaseId();
		requestParams.put("tokenId",tokenId);
		requestParams.put("baseId", baseId);
		requestParams.put("page", page);
		requestParams.put("count", pagesiz);
		HttpResponseHandler httpResponseHandler = new HttpResponseHandler(
				getActivity(), isLoading, httpManager) {
			@Override
			public void onSuccess(final String response) {
				Log.i("json=-=-=-==-", response);
				try {
					if (JsonParseUtil.isValidate(response)) {
						pagenation = JsonParseUtil.getPoints(response);

						if (pagenation.getObject() != null) {
							List<Point> objects = (List<Point>)
									pagenation.getObject();
							// page advances only when a reply has rows, so an empty last page
							// leaves it in place and the next pull-up asks for the same page
							// again.
							if(objects.size()>0) {
								points.addAll(objects);
								page++;
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Runs after the try even when parsing failed, so every successful reply resets
				// the refresh indicator and isRefreshing.
				pointListAdapter.notifyDataSetChanged();
				completeOnRefresh();
				super.onSuccess(response);
			}

			@Override
			public void onFailure(int statusCode, String code, String msg, String json) {
				super.onFailure(statusCode, code, msg, json);
				// Without this the flag would stay set after a failed request and every later pull
				// would be ignored.
				completeOnRefresh();
			}
		};
		httpManager
				.post("http://203.0.113.10/api/common/my/point/getPointList.do",
						requestParams, httpResponseHandler);
	}
}
