/*
 * Shows the user's coupons with status 2 in a list. On the first onCreateView it inflates the
 * layout and posts the stored tokenId and baseId, with status 2, page 1 and count 10, to the
 * coupon-list endpoint. The response callback turns result.data into Coupon objects, replaces the
 * data field with that new list and binds a new MyCouponAdater to the XListView with id xlv. The
 * inflated view is kept in a field, so later onCreateView calls return that same view and send no
 * new request.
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

public class MyCouponUsedFragmen extends Fragment{

    /**
     * Cached root view. Once it is non-null, the layout has been inflated and the request sent for
     * this fragment instance.
     */
    private View view;
    private XListView xListView;
    private List<Coupon> data = new ArrayList<>();
    private MyCouponAdater adapter;
    private int update = 1;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // 复用已创建的视图，先从旧的父容器中移除
        if (view != null) {
            // A cached view can still be attached to the container from an earlier creation.
            // ViewGroup throws if a child that already has a parent is added again, so it is
            // detached first.
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
            return view;
        } else {
            view = inflater.inflate(R.layout.activity_my_sever_list, container, false);
            // The request is sent only when the layout is first inflated, so coming back to this
            // fragment shows the list already bound instead of loading it again.
            getSeverListData();
            data.clear();
        }
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * 获取优惠券列表
     */
    private void getSeverListData() {
        final HttpManager httpManager = HttpManagerFactory.getInstance()
                .getHttpManager();
        RequestParams map = new RequestParams();

        // Credentials come from the private "user" preferences. A missing key yields an empty
        // string, and the request is still sent with it.
        String tokenId = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE)
                .getString("tokenId", "");
        String baseId = getActivity().getSharedPreferences("user",Context.MODE_PRIVATE).getString("baseId", "");
        map.put("tokenId", tokenId);
        map.put("baseId", baseId);
        map.put("status", "2");
        // Page is always 1 and count always 10, so only the first page is ever asked for.
        map.put("page", "1");
        map.put("count","10");
        HttpResponseHandler responseHandler = new HttpResponseHandler(getActivity(), true, httpManager) {
            @Override
            public void onSuccess(String response) {
                Log.i("json=-=-=-==-", response);
                try {
                    JSONObject json=new JSONObject(response);
                    data=new ArrayList<Coupon>();
                    // The result and data lookups run again on every pass. A missing key or a
                    // non-object entry throws JSONException and jumps to the catch, so a
                    // half-built list is never bound. An empty array skips the loop and binds an
                    // adapter over an empty list.
                    for(int i=0;i<json.getJSONObject("result").getJSONArray("data").length();i++) {
                        String name = json.getJSONObject("result").getJSONArray("data").getJSONObject(i).getString("name");
                        String money = json.getJSONObject("result").getJSONArray("data").getJSONObject(i).getString("value");
                        String limitTime = json.getJSONObject("result").getJSONArray("data").getJSONObject(i).getString("endTime");
                        Log.i("name===", name);
                        Coupon coupon=new Coupon();
                        coupon.setName(name);
                        coupon.setMoney(money);
                        coupon.setLimitTime(limitTime);
                        data.add(coupon);

                    }

                    // The list is looked up in the cached view when the response arrives, so the
                    // inflated layout must contain xlv.
                    xListView = (XListView) view.findViewById(R.id.xlv);
                    adapter=new MyCouponAdater(getActivity(),data);
                    xListView.setAdapter(adapter);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // getActivity() returns null once the fragment is detached, so the toast
                    // appears only while it is still attached.
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), "优惠券加载失败", Toast.LENGTH_SHORT).show();
                    }
                }
                // The base handler runs after parsing, whether parsing finished or threw.
                super.onSuccess(response);
            }

            @Override
            public void onFailure(int statusCode, String code, String msg, String json) {
                super.onFailure(statusCode, code, msg, json);
            }
        };
        httpManager.post("http://203.0.113.10/shangpin/common/my/coupon/getCouponList.do", map, responseHandler);

    }
}
