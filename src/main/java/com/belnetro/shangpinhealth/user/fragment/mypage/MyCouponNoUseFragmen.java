/*
 * Shows the user's coupons with status code "1", loaded once per fragment instance. onCreateView
 * keeps the first inflated view in a field. On later calls it detaches that view from its previous
 * parent and returns it without fetching again, so the request is sent only when the view is first
 * built. getSeverListData posts the token and baseId from the "user" preferences, parses
 * result.data into Coupon objects, and sets a new MyCouponAdater on the XListView. A JSON error
 * shows a short failure toast while an activity is attached.
 */
package com.belnetro.shangpinhealth.user.fragment.mypage;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.adapter.MyCouponAdater;
import com.belnetro.shangpinhealth.user.bean.Coupon;
import com.belnetro.shangpinhealth.user.http.HttpManager;
import com.belnetro.shangpinhealth.user.http.HttpManagerFactory;
import com.belnetro.shangpinhealth.user.http.HttpResponseHandler;
import com.belnetro.shangpinhealth.user.widgets.view.XListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyCouponNoUseFragmen extends Fragment {
    private MyCouponAdater adapter;
    private XListView xListView;
    private List<Coupon> data =new ArrayList<Coupon>();
    private View view;
    private int update = 1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        if (view != null) {
            // The cached view may still be attached to the container from an earlier creation;
            // detaching it first avoids adding a view that already has a parent.
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        } else {
            view = inflater.inflate(R.layout.activity_my_sever_list, container,
                    false);
            getSeverListData();
            // Runs after the request is issued; onSuccess assigns a new list to data instead of
            // reusing this one.
            data.clear();
        }
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
    private void getSeverListData() {
        HttpManager httpManager = HttpManagerFactory.getInstance().getHttpManager();
        RequestParams map = new RequestParams();
        map.put("tokenId", MyCouponNoUseFragmen.this.getActivity().getSharedPreferences("user", Context.MODE_PRIVATE).getString("tokenId",""));
        map.put("baseId", MyCouponNoUseFragmen.this.getActivity().getSharedPreferences("user", Context.MODE_PRIVATE).getString("baseId",""));
        // Status "1" selects this fragment's coupons, where the sibling fragment sends "3". Only
        // page 1 with at most 5 items is requested, so a sixth coupon is not shown.
        map.put("status", "1");
        map.put("page", "1");
        map.put("count", "5");


        HttpResponseHandler responseHandler = new HttpResponseHandler(MyCouponNoUseFragmen.this.getActivity(), true, httpManager) {
            @Override
            public void onSuccess(String content) {
                Log.i("json=-=-=-==-", content);
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    // Starting from a new list on each response prevents a repeated response from
                    // doubling the entries, and the adapter below is given this list.
                    data = new ArrayList<Coupon>();
                    for(int i =0;i<jsonObject.getJSONObject("result").getJSONArray("data").length();i++){
                        // getString throws JSONException for a missing key, so a single entry
                        // lacking name, value or endTime drops the whole list and triggers the
                        // toast.
                        String name = jsonObject.getJSONObject("result").getJSONArray("data").getJSONObject(i).getString("name");
                        String value = jsonObject.getJSONObject("result").getJSONArray("data").getJSONObject(i).getString("value");
                        String endTime = jsonObject.getJSONObject("result").getJSONArray("data").getJSONObject(i).getString("endTime");

                        Log.i("name===",name);
                        Coupon coupon = new Coupon();
                        coupon.setName(name);
                        coupon.setMoney(value);
                        coupon.setLimitTime(endTime);
                        data.add(coupon);
                    }
                    // view is assigned before getSeverListData is called, so this lookup has a
                    // view to search.
                    xListView = (XListView) view.findViewById(R.id.xlv);
                    adapter = new MyCouponAdater(MyCouponNoUseFragmen.this.getActivity(),data);
                    xListView.setAdapter(adapter);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // getActivity becomes null after the fragment is detached, so the toast is
                    // skipped then.
                    if (MyCouponNoUseFragmen.this.getActivity() != null) {
                        Toast.makeText(MyCouponNoUseFragmen.this.getActivity(), "优惠券加载失败", Toast.LENGTH_SHORT).show();
                    }
                }
                super.onSuccess(content);
            }

            @Override
            public void onFailure(int statusCode, String method,String content,String error) {
                super.onFailure(statusCode, method,content,error);
            }
        };
        httpManager.post("http://203.0.113.10/app/common/my/coupon/getCouponList.do", map, responseHandler);
    }
}
