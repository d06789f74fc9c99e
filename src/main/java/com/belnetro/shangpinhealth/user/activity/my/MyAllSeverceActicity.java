/*
 * Loads the signed-in user's service orders for one service-status filter into a pull-to-refresh
 * list, a page of 10 at a time, through POST requests. It is a plain helper bound to a Context
 * rather than an Activity, and assignViews must run first because it builds the list, the adapter
 * and the first load. Pull-down resets the page to 1 and clears the rows, while pull-up asks for
 * the current page. The isRefreshing flag lets only one load start at a time, and
 * completeOnRefresh clears it on success or failure. Each response is parsed into DoctorInfo rows
 * appended to the shared data list, and tapping a row opens MyServiceDetailsActivity.
 */
package com.belnetro.shangpinhealth.user.activity.my;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.activity.sign.LoginUserInfo;
import com.belnetro.shangpinhealth.user.adapter.MyServiceListAdapter;
import com.belnetro.shangpinhealth.user.bean.DoctorInfo;
import com.belnetro.shangpinhealth.user.http.HttpManager;
import com.belnetro.shangpinhealth.user.http.HttpManagerFactory;
import com.belnetro.shangpinhealth.user.http.HttpResponseHandler;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyAllSeverceActicity {
    private Context mContext;
    private View view;
    private PullToRefreshListView xListView;
    private ListView doneOrderListview;
    private MyServiceListAdapter adapter;
    private List<DoctorInfo> data = new ArrayList<>();
    private int update = 1;
    private int page = 1;
    /**
     * These fields are overwritten for every parsed row and reused across requests, so after a
     * response they hold the values of its last row only.
     */
    private String name, zhicheng, address, headePic, orderId, serviceId, orderStatus, postTitleName;
    /**
     * Sent as the serviceStatus parameter on every request, so each instance lists orders of one
     * status only.
     */
    private int serverStatus = 1;
    /**
     * True from the start of a load until completeOnRefresh, so a second pull in that time is
     * ignored rather than sending a parallel request.
     */
    private boolean isRefreshing = false;

    public MyAllSeverceActicity(Context mcontext, int serverstatus) {
        this.mContext = mcontext;
        this.serverStatus = serverstatus;
    }

    /**
     * Creates xListView and adapter, which onRefreshloading and the response callback both use, so
     * this must be called before any refresh.
     */
    public void assignViews(View v) {
        xListView = (PullToRefreshListView) v.findViewById(R.id.pull_refresh_list);
        xListView.setMode(PullToRefreshBase.Mode.BOTH);
        // Shown by the list whenever the adapter has no rows, for example after a refresh clears
        // data or a response brings an empty page.
        final View view = LayoutInflater.from(mContext).inflate(R.layout.null_layout, null);
        xListView.setEmptyView(view);
        xListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(final PullToRefreshBase<ListView> refreshView) {
                onRefreshloading(false);
            }

            @Override
            public void onPullUpToRefresh(final PullToRefreshBase<ListView> refreshView) {
                nLastItemVisible(false);
            }
        });
        adapter = new MyServiceListAdapter(data, mContext, 1);
        xListView.setAdapter(adapter);
        // The first load passes true to show the handler's progress, while both pull gestures pass
        // false.
        onRefreshloading(true);
    }

    /**
     * 下拉刷新
     */
    public void onRefreshloading(boolean isShow) {
        if (!isRefreshing) {
            isRefreshing = true;
            // Page and rows are reset before the request, so page 1 results replace the list
            // instead of being appended after old rows.
            page = 1;
            data.clear();
            adapter.notifyDataSetChanged();
            getSeverListData(page, isShow);
        }
    }

    /**
     * 上滑刷新
     */
    private void nLastItemVisible(boolean isShow) {
        // The page is not reset here: it was advanced by the last non-empty response, so this asks
        // for the next unseen page.
        if (!isRefreshing) {
            isRefreshing = true;
            getSeverListData(page, isShow);
        }
    }

    /**
     * 完成刷新
     */
    private void completeOnRefresh() {
        // Called from both onSuccess and onFailure; without it isRefreshing would stay true and
        // every later pull would be ignored.
        isRefreshing = false;
        xListView.onRefreshComplete();
    }

    private void addPage() {
        page++;
    }

    private void getSeverListData(int page2, boolean isShow) {
        HttpManager manager = HttpManagerFactory.getInstance().getHttpManager();
        RequestParams map = new RequestParams();
        map.put("tokenId", LoginUserInfo.getInstance(mContext).getTokenId());
        map.put("serviceStatus", serverStatus);
        map.put("page",page2);
        // With a fixed page size of 10, page n covers rows 10(n-1)+1 to 10n, e.g. page 3 holds
        // rows 21 to 30.
        map.put("pageSize","10");
        HttpResponseHandler responeHandler = new HttpResponseHandler(mContext, isShow, manager) {
            @Override
            public void onSuccess(String json) {
                Log.i("json=-=-=-==-",json);
                try {
                    JSONObject object = new JSONObject(json);
                    JSONArray array = object.getJSONObject("result").getJSONArray("data");
                    Log.e("ces","****///****:"+array.toString());
                    if (array != null) {
                        for (int i = 0; i < array.length(); i++) {
                            name = object.getJSONObject("result").getJSONArray("data").getJSONObject(i).optString("actualName");
                            zhicheng = object.getJSONObject("result").getJSONArray("data").getJSONObject(i).optString("departmentName");
                            address = object.getJSONObject("result").getJSONArray("data").getJSONObject(i).optString("hospitalName");
                            String consultationType = object.getJSONObject("result").getJSONArray("data").getJSONObject(i).optString("item");
                            headePic = object.getJSONObject("result").getJSONArray("data").getJSONObject(i).optString("photo");
                            serviceId = object.getJSONObject("result").getJSONArray("data").getJSONObject(i).optString("serviceId");
                            postTitleName = object.getJSONObject("result").getJSONArray("data").getJSONObject(i).optString("postTitleName");
                            orderStatus = object.getJSONObject("result").getJSONArray("data").getJSONObject(i).optString("orderStatus");
                            orderId = object.getJSONObject("result").getJSONArray("data").getJSONObject(i).optString("orderId");
                            String itemId=object.getJSONObject("result").getJSONArray("data").getJSONObject(i).optString("item_id");
                            String serverstatus = object.getJSONObject("result").getJSONArray("data").getJSONObject(i).optString("serviceStatus");
                            String evaluateStar = object.getJSONObject("result").getJSONArray("data").getJSONObject(i).optString("stars");
                            int doctorId = object.getJSONObject("result").getJSONArray("data").getJSONObject(i).optInt("doctorId");
                            String serviceOrderNo = object.getJSONObject("result").getJSONArray("data").getJSONObject(i).optString("serviceOrderNo");
                            String appointmentTime = object.getJSONObject("result").getJSONArray("data").getJSONObject(i).optString("appointmentTime");
                            String createAt = object.getJSONObject("result").getJSONArray("data").getJSONObject(i).optString("createdAt");
                            DoctorInfo doctorInfo = new DoctorInfo();
                            doctorInfo.setServiceOrderNo(serviceOrderNo);
                            doctorInfo.setOrderId(orderId);
                            doctorInfo.setHeadpic(headePic);
                            doctorInfo.setDoctorId(doctorId);
                            doctorInfo.setCreatedAt(createAt);
                            doctorInfo.setAppointmentTime(appointmentTime);
                            doctorInfo.setStar(evaluateStar);
                            // A missing or explicit JSON null serviceStatus becomes "0", so rows
                            // always carry a status string.
                            if(object.getJSONObject("result").getJSONArray("data").getJSONObject(i).isNull("serviceStatus")){
                                doctorInfo.setServiceStatus("0");
                            }else {
                                doctorInfo.setServiceStatus(serverstatus);
                            }
                            // isNull is true for both an absent key and a JSON null, so either
                            // case yields an empty string instead of the optString value.
                            if(object.getJSONObject("result").getJSONArray("data").getJSONObject(i).isNull("actualName")){
                                doctorInfo.setName("");
                            }else {
                                doctorInfo.setName(name);
                            }
                            if(object.getJSONObject("result").getJSONArray("data").getJSONObject(i).isNull("departmentName")){
                                doctorInfo.setDepartmentName("");
                            }else {
                                doctorInfo.setDepartmentName(zhicheng);
                            }
                            if(object.getJSONObject("result").getJSONArray("data").getJSONObject(i).isNull("hospitalName")){
                                doctorInfo.setHospital("");
                            }else {
                                doctorInfo.setHospital(address);
                            }
                            if(object.getJSONObject("result").getJSONArray("data").getJSONObject(i).isNull("item")){
                                doctorInfo.setConsultation_type("");
                            }else {
                                doctorInfo.setConsultation_type(consultationType);
                            }
                            doctorInfo.setService_id(serviceId);
                            // The evaluateStar value is fixed at 3 for every row, while the
                            // server's stars string goes to setStar above.
                            doctorInfo.setEvaluateStar(3);
                            if(object.getJSONObject("result").getJSONArray("data").getJSONObject(i).isNull("postTitleName")){
                                doctorInfo.setPostTitleName("");
                            }else {
                                doctorInfo.setPostTitleName(postTitleName);
                            }
                            doctorInfo.setOrderStatus(orderStatus);
                            // optInt gives 0 when payStatus is absent or not numeric.
                            int payStatus=object.getJSONObject("result").getJSONArray("data").getJSONObject(i).optInt("payStatus");
                            doctorInfo.setPayStatus(payStatus);
                            doctorInfo.setItemId(itemId);
                            data.add(doctorInfo);
                        }
                        // Example: page is 1, a response with 10 rows makes it 2 and the next
                        // pull-up asks for page 2; if that page is empty, page stays 2 and the
                        // next pull-up asks for it again.
                        if (array.length() > 0) {
                            addPage();
                        }
                    }
                    adapter.notifyDataSetChanged();
                    // The click listener is set only for a logged-in user and is set again on each
                    // successful response, replacing the previous one.
                    if (LoginUserInfo.getInstance(mContext).isLogin()) {
                        xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                // 列表头部的刷新视图占一个位置
                                Intent intent = new Intent(mContext, MyServiceDetailsActivity.class);
                                // Adapter position 1 is the first data row, so it reads
                                // data.get(0).
                                intent.putExtra("serviceOrderNo", data.get(i - 1).getServiceOrderNo());
                                mContext.startActivity(intent);
                                // Stores the tapped row's orderId under key orderId in the private
                                // preferences file of the same name; commit writes it
                                // synchronously.
                                SharedPreferences sharedPreferences = mContext.getSharedPreferences("orderId", mContext.MODE_PRIVATE);
                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                editor.putString("orderId", data.get(i - 1).getOrderId());
                                editor.commit();
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after parse errors too, so the flag and the refresh indicator are always
                // reset on success.
                completeOnRefresh();
                super.onSuccess(json);
            }

            @Override
            public void onFailure(int statusCode, String responseString, String state, String message) {
                super.onFailure(statusCode, responseString, state, message);
                completeOnRefresh();
            }
        };
        manager.post("http://203.0.113.10/shangpin/user/myserve/getMyAllOrderList.do", map, responeHandler);
    }

}
