/*
 * Lists volunteer doctors page by page in a pull-to-refresh list, filtered by department and
 * ordered by the chosen sort. Pulling down or changing a filter empties the list and restarts at
 * page 1, while pulling up fetches the next page. Both paths go through getData behind the
 * isRefreshing flag, so only one request runs at a time. Filter popups are opened through
 * mHandler, and their callbacks store departmentId or sort and ask for a reload. A reply that
 * arrives for filters changed in the meantime is dropped, and a fresh load with the current
 * filters starts.
 */
package com.belnetro.shangpinhealth.user.activity.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.activity.BaseActivity;
import com.belnetro.shangpinhealth.user.adapter.HomeStarDoctorAdapter;
import com.belnetro.shangpinhealth.user.bean.DepartmentListBean;
import com.belnetro.shangpinhealth.user.bean.Pagenation;
import com.belnetro.shangpinhealth.user.bean.VolunteerDoctorList;
import com.belnetro.shangpinhealth.user.http.HttpManager;
import com.belnetro.shangpinhealth.user.http.HttpManagerFactory;
import com.belnetro.shangpinhealth.user.http.HttpResponseHandler;
import com.belnetro.shangpinhealth.user.utils.JsonParseUtil;
import com.belnetro.shangpinhealth.user.utils.ScreenUtils;
import com.belnetro.shangpinhealth.user.utils.ShowPopupUtils;
import com.belnetro.shangpinhealth.user.utils.ToastUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 义诊医生列表界面，可按科室筛选和排序
 */
public class TheClinicActivity extends BaseActivity implements View.OnClickListener {

    private static String TAG = "TheClinicActivity";
    private Activity mContext;
    private PullToRefreshListView pull_refresh_list;
    private ShowPopupUtils showPopupUtils;
    private HomeStarDoctorAdapter adapter;
    private TextView classText;
    private TextView sortText;
    private ArrayList<DepartmentListBean> departmentListBeans;
    /**
     * Labels for the sort popup; their positions 0 and 1 are the ids passed with them and become
     * the orderBy value.
     */
    private final String[] strSort = { "智能排序", "评价最高" };
    /**
     * 0 means no department filter: getData then leaves departmentId out of the request.
     */
    private int departmentId = 0;
    private int sort = 0;
    /**
     * Set before each request and cleared by completeOnRefresh on success and failure alike. While
     * it is set, refresh and load-more calls are ignored.
     */
    private boolean isRefreshing = false;
    /**
     * Next page to request; reset to 1 on refresh and advanced only after a page that returned
     * doctors.
     */
    private int page = 1;
    private int pagesiz = 10;
    private Pagenation pagenation;
    /**
     * The adapter holds this same list, so clearing or adding here and then calling
     * notifyDataSetChanged updates what is shown.
     */
    private ArrayList<VolunteerDoctorList> doctorLists = new ArrayList<>();

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
        mContext = this;
		setContentView(R.layout.activity_the_clinic);
        showPopupUtils = new ShowPopupUtils(mContext);
        initView();
        initData();
        initListener();
        // The first load shows the progress dialog.
        onRefreshloading(true);
	}

    //	设置标题

    @Override
    public void canSetTitle() {
        super.canSetTitle();
        setTitleText("义诊");
    }

    private void initListener() {
        findViewById(R.id.class_ll).setOnClickListener(this);
        findViewById(R.id.sort_ll).setOnClickListener(this);
    }

    private void initData() {
        // Message 2 falls into the handler's default branch, so no popup opens at start.
        mHandler.sendEmptyMessage(2);
    }

    private void initView() {
        classText = (TextView) findViewById(R.id.class_ll_text);
        sortText = (TextView) findViewById(R.id.sort_ll_text);
        pull_refresh_list = (PullToRefreshListView) findViewById(R.id.find_swipe);
        // BOTH enables pull-down for refresh and pull-up for the next page.
        pull_refresh_list.setMode(PullToRefreshBase.Mode.BOTH);
        pull_refresh_list.setEmptyView(LayoutInflater.from(this).inflate(R.layout.null_layout, null));
        pull_refresh_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull gestures pass false for the dialog flag, unlike the first load and filter
                // changes.
                onRefreshloading(false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                nLastItemVisible(false);
            }
        });
        adapter = new HomeStarDoctorAdapter(mContext, doctorLists);
        pull_refresh_list.setAdapter(adapter);
    }

    private void onRefreshloading(boolean showDialog) {
        if (!isRefreshing) {
            isRefreshing = true;
            // The list is emptied before the request, so the view stays blank until the reply
            // arrives.
            doctorLists.clear();
            adapter.notifyDataSetChanged();
            page = 1;
            getData(departmentId, sort, page, pagesiz, showDialog);
        }
    }

    private void nLastItemVisible(boolean showDialog) {
        if (!isRefreshing) {
            isRefreshing = true;
            getData(departmentId, sort, page, pagesiz, showDialog);
        }
    }

    private void completeOnRefresh() {
        isRefreshing = false;
        pull_refresh_list.onRefreshComplete();
    }

	@Override
	public void onClick(View v) {
        switch (v.getId()) {
            case R.id.class_ll:
                mHandler.sendEmptyMessage(0);
                break;
            case R.id.sort_ll:
                mHandler.sendEmptyMessage(1);
                break;
        }
	}

	/**
	 * 使用Handler弹出科室选择或排序选择的PopupWindow
	 */
	@SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Popup height is 40% of the screen height, for example 768 px on a 1920 px screen.
			double screenHeight = ScreenUtils.getScreenHeight(mContext) * (0.4);
			switch (msg.what) {
                case 0:
                    showPopupUtils.setCallBack(new ShowPopupUtils.PopupGetName() {
                        @Override
                        public void getSelect(String answer) {
                            classText.setText(answer);
                        }

                        @Override
                        public void getSelectId(int id) {
                            // A new department restarts at page 1. If a request is still running,
                            // this call is ignored and the stale-reply check in getData reloads
                            // instead.
                            departmentId = id;
                            onRefreshloading(true);
                        }

                        @Override
                        public void getSelectId(String id) {

                        }
                    });
                    showPopupUtils.initDepartment(findViewById(R.id.clinic_root), (int) screenHeight);
                    break;
				case 1:
                    showPopupUtils.setCallBack(new ShowPopupUtils.PopupGetName() {
                        @Override
                        public void getSelect(String answer) {
                            sortText.setText(answer);
                        }

                        @Override
                        public void getSelectId(int id) {
                            // A new sort follows the same reload path as a department change.
                            sort = id;
                            onRefreshloading(true);
                        }

                        @Override
                        public void getSelectId(String id) {

                        }
                    });

					int[] sortId = new int[]{0,1};
                    showPopupUtils.initSortPopup(strSort, sortId, findViewById(R.id.clinic_root),
                            (int) screenHeight);
					break;
			default:
				break;
			}
		};
	};



    /**
     * department and sort are captured when the request is sent, so the reply can compare them
     * with the fields as they are when it arrives. isShow is passed on as HttpResponseHandler's
     * dialog flag.
     */
    private void getData(final int department, final int sort, final int page, final int count, final boolean isShow) {
        HttpManager manager = HttpManagerFactory.getInstance().getHttpManager();
        RequestParams params = new RequestParams();
        if (departmentId != 0) {
            params.put("departmentId", department);
        }
        params.put("orderBy", sort);
        params.put("page", page);
        params.put("pageSize", count);

        HttpResponseHandler handler = new HttpResponseHandler(mContext, isShow, manager) {
            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                completeOnRefresh();
                // Stale reply: a request sent for department 3 may return after the user picked 5.
                // The popup's reload was ignored while isRefreshing was set, so it is issued here
                // once the flag is cleared, and this reply is discarded.
                if (department != departmentId || sort != TheClinicActivity.this.sort) {
                    onRefreshloading(true);
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    if (jsonObject.getString("code").equals("10000")) {
                        ArrayList<VolunteerDoctorList> beans = new ArrayList<>();
                        JSONArray array = jsonObject.optJSONObject("result").optJSONArray("doctorList");
                        if (array != null && array.length() > 0) {
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject object = array.optJSONObject(i);
                                VolunteerDoctorList list = new VolunteerDoctorList(object);
                                beans.add(list);
                            }
                            // Example: 23 doctors at 10 per page fill pages 1 to 3 and leave page
                            // at 4. An empty page 4 keeps it at 4, so the next pull-up asks for
                            // the same page again.
                            if (beans.size() > 0) {
                                TheClinicActivity.this.page++;
                            }
                            doctorLists.addAll(beans);
                        }
                        // Called even when nothing was added, so the adapter matches a list that a
                        // refresh has just cleared.
                        adapter.notifyDataSetChanged();
                    } else {
                        ToastUtil.showLongToast(TheClinicActivity.this, JsonParseUtil.getMessage(json));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String code, String msg, String json) {
                super.onFailure(statusCode, code, msg, json);
                completeOnRefresh();
                // A failure for outdated filters is also dropped without a toast, in favour of a
                // reload with the current filters.
                if (department != departmentId || sort != TheClinicActivity.this.sort) {
                    onRefreshloading(true);
                    return;
                }
                ToastUtil.showLongToast(TheClinicActivity.this, JsonParseUtil.getMessage(json));
            }
        };
        String url = "http://203.0.113.10/shangpin/user/getVolunteerDoctorList.do";
        manager.post(url, params, handler);
    }


    @Override
    protected void onDestroy() {
        if (null != showPopupUtils) {
            showPopupUtils.finish();
        }
        super.onDestroy();
    }
}
