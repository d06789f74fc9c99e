/*
 * Lists every service the signed-in user has, of any status, and opens a detail screen for a
 * tapped row. onCreateView inflates the layout and calls getSeverListData, which posts the user's
 * token and id, read from the "user" shared preferences. The response handler turns each entry of
 * result.data into a DoctorInfo and appends it to the shared data list. If the fragment is still
 * added, it then binds a new MyServiceListAdapter to the XListView. The click listener reads the
 * same data list and passes the chosen item's fields to MyServiceDetailsActivity as intent extras.
 */
package com.belnetro.shangpinhealth.user.fragment.mypage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.activity.my.MyServiceDetailsActivity;
import com.belnetro.shangpinhealth.user.adapter.MyServiceListAdapter;
import com.belnetro.shangpinhealth.user.bean.DoctorInfo;
import com.belnetro.shangpinhealth.user.http.HttpManager;
import com.belnetro.shangpinhealth.user.http.HttpManagerFactory;
import com.belnetro.shangpinhealth.user.http.HttpResponseHandler;
import com.belnetro.shangpinhealth.user.widgets.view.XListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyAllSeverceListFragment extends Fragment {
    private MyServiceListAdapter adapter;
    private XListView xListView;
    private List<DoctorInfo> data = new ArrayList<DoctorInfo>();
    /**
     * This field and the following scratch fields are overwritten for each parsed entry, so only
     * the last entry's values remain in them after the loop.
     */
    private String headePic;
    private String name;
    private String zhicheng;
    private String address;
    private String service_order_no;
    private String postTitleName;
    private String orderStatus;
    private View view;
    private int update = 1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // The view is inflated anew on every onCreateView, so each view creation also sends a new
        // request.
        view = inflater.inflate(R.layout.activity_my_sever_list, container, false);
        LinearLayout layout = (LinearLayout) view.findViewById(R.id.no_data);

        // The handler appends to this list instead of replacing it, so clearing it drops entries
        // kept from an earlier view.
        getSeverListData();
        data.clear();
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    // serviceStatus is sent empty so that services of every status are returned
    private void getSeverListData() {

        HttpManager httpManager = HttpManagerFactory.getInstance().getHttpManager();
        RequestParams map = new RequestParams();
        // Both values come from the "user" preferences and default to an empty string when absent;
        // getActivity must return an activity at this point.
        map.put("tokenId", getActivity().getSharedPreferences("user", Context.MODE_PRIVATE).getString("tokenId", ""));
        map.put("userId", getActivity().getSharedPreferences("user", Context.MODE_PRIVATE).getString("userId", ""));
        map.put("serviceStatus", "");
        // A single fixed request for page 1 with up to 100 entries; there is no paging, so entries
        // beyond the first 100 are not loaded.
        map.put("page", "1");
        map.put("pageSize", "100");


        HttpResponseHandler responseHandler = new HttpResponseHandler(getActivity(), true, httpManager) {
            @Override
            public void onSuccess(String content) {
                Log.i("json=-=-=-==-", content);
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    // The loop re-reads result.data on each pass. If result or data is missing,
                    // getJSONObject or getJSONArray throws JSONException, which skips to the catch
                    // below and leaves the list unbound.
                    for (int i = 0; i < jsonObject.getJSONObject("result").getJSONArray("data").length(); i++) {
                        // optString gives "" for a missing key but the text "null" for a JSON
                        // null, which is why the isNull checks below substitute their own
                        // defaults.
                        name = jsonObject.getJSONObject("result").getJSONArray("data").getJSONObject(i).optString("actualName");
                        zhicheng = jsonObject.getJSONObject("result").getJSONArray("data").getJSONObject(i).optString("departmentName");
                        address = jsonObject.getJSONObject("result").getJSONArray("data").getJSONObject(i).optString("hospitalName");
                        String wenZhengType = jsonObject.getJSONObject("result").getJSONArray("data").getJSONObject(i).optString("item");
                        headePic = jsonObject.getJSONObject("result").getJSONArray("data").getJSONObject(i).optString("photo");
                        service_order_no = jsonObject.getJSONObject("result").getJSONArray("data").getJSONObject(i).optString("serviceOrderNo");
                        postTitleName = jsonObject.getJSONObject("result").getJSONArray("data").getJSONObject(i).optString("postTitleName");
                        orderStatus = jsonObject.getJSONObject("result").getJSONArray("data").getJSONObject(i).optString("orderStatus");
                        DoctorInfo doctor = new DoctorInfo();
                        doctor.setHeadpic(headePic);
                        // For example, {"actualName":null} yields "null" from optString, but
                        // isNull is true, so the name is set to "". A key that is absent also
                        // counts as null.
                        if (jsonObject.getJSONObject("result").getJSONArray("data").getJSONObject(i).isNull("actualName")) {
                            doctor.setName("");
                        } else {
                            doctor.setName(name);
                        }
                        if (jsonObject.getJSONObject("result").getJSONArray("data").getJSONObject(i).isNull("departmentName")) {
                            doctor.setDepartmentName("");
                        } else {
                            doctor.setDepartmentName(zhicheng);
                        }
                        if (jsonObject.getJSONObject("result").getJSONArray("data").getJSONObject(i).isNull("hospitalName")) {
                            doctor.setHospital("");
                        } else {
                            doctor.setHospital(address);
                        }
                        if (jsonObject.getJSONObject("result").getJSONArray("data").getJSONObject(i).isNull("item")) {
                            doctor.setConsultation_type("");
                        } else {
                            doctor.setConsultation_type(wenZhengType);
                        }
                        if (jsonObject.getJSONObject("result").getJSONArray("data").getJSONObject(i).isNull("serviceOrderNo")) {
                            // A null or missing order number becomes "0" rather than "", unlike
                            // the other fields.
                            doctor.setOrderNo("0");
                        } else {
                            doctor.setOrderNo(service_order_no);
                        }
                        // Every item gets the fixed rating 3; the response is not read for it.
                        doctor.setEvaluateStar(3);
                        if (jsonObject.getJSONObject("result").getJSONArray("data").getJSONObject(i).isNull("postTitleName")) {
                            doctor.setPostTitleName("");
                        } else {
                            doctor.setPostTitleName(postTitleName);
                        }
                        if (jsonObject.getJSONObject("result").getJSONArray("data").getJSONObject(i).isNull("orderStatus")) {
                            doctor.setOrderStatus("");
                        } else {
                            doctor.setOrderStatus(orderStatus);
                        }
                        data.add(doctor);
                    }
                    // When the fragment is detached or has no view, parsing still fills data but
                    // nothing is bound. super.onSuccess is called before the early return, so the
                    // base handler still runs.
                    if (!MyAllSeverceListFragment.this.isAdded() || view == null) {
                        super.onSuccess(content);
                        return;
                    }
                    xListView = (XListView) view.findViewById(R.id.xlv);
                    // A fresh adapter over data is built for each response and set on the list,
                    // replacing any earlier one.
                    adapter = new MyServiceListAdapter(data, getActivity(), 1);
                    xListView.setAdapter(adapter);

                    xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // positions are offset by one for the list header
                            Intent intent = new Intent(getActivity(), MyServiceDetailsActivity.class);
                            intent.putExtra("headePic", data.get((position - 1)).getHeadpic());
                            intent.putExtra("name", data.get((position - 1)).getName());
                            intent.putExtra("zhicheng", data.get((position - 1)).getDepartmentName());
                            intent.putExtra("postTitleName", data.get((position - 1)).getPostTitleName());
                            Log.i("tititiitiitiititi", data.get((position - 1)).getPostTitleName());
                            intent.putExtra("address", data.get((position - 1)).getHospital());
                            intent.putExtra("service_order_no", data.get((position - 1)).getOrderNo());
                            // The consultation type is sent under two keys, type here and
                            // wenzhenType below.
                            intent.putExtra("type", data.get((position - 1)).getConsultation_type());
                            intent.putExtra("status", data.get((position - 1)).getOrderStatus());
                            intent.putExtra("wenzhenType", data.get((position - 1)).getConsultation_type());
                            startActivity(intent);
                        }
                    });

                }catch(JSONException e){
                    e.printStackTrace();
                }
                // Reached after parsing whether or not a JSONException was caught, so the base
                // handler's success handling runs on this path too.
                super.onSuccess(content);
            }

            @Override
            public void onFailure(int statusCode, String method,String content,String error) {
                // Failure only delegates to the base handler; data and the list are left as they
                // were.
                super.onFailure(statusCode, method,content,error);
            }
        };
        httpManager.post("http://203.0.113.10/app/user/myserve/getAllServiceAndHistoryList.do", map, responseHandler);
    }

}
