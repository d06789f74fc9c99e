/*
 * Loads red packets with status 3 into the ListView listView3 of a layout the caller provides.
 * After construction with a Context, assignViews stores the list and posts tokenId, baseId, status
 * 3, page 1 and count 10 to the red-packet list endpoint. Each entry of result.data becomes a
 * RedPacket that also carries its own status, shown through MyRedPacketAdapter. An empty or
 * missing array, or any parse error, shows NullDataAdapter instead.
 */
package com.belnetro.shangpinhealth.user.fragment.mypage;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.adapter.MyRedPacketAdapter;
import com.belnetro.shangpinhealth.user.adapter.NullDataAdapter;
import com.belnetro.shangpinhealth.user.bean.RedPacket;
import com.belnetro.shangpinhealth.user.http.HttpManager;
import com.belnetro.shangpinhealth.user.http.HttpManagerFactory;
import com.belnetro.shangpinhealth.user.http.HttpResponseHandler;
import com.belnetro.shangpinhealth.user.widgets.view.XListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的医金-已过期
 */

public class MyMedicalGoldGuoQi {
    private ListView doneOrderListview;
    /**
     * Used to read preferences and passed to the response handler and to both adapters.
     */
    private Context mContext;

    private String zhicheng;
    private String headePic;
    private String name;
    private String orderStatus;
    private String address;
    private String service_order_no;
    private String postTitleName;
    private String orderId;
    private View view;
    private XListView xListView;
    /**
     * Holds the packets from the latest non-empty response; each such response replaces it with a
     * new list.
     */
    private List<RedPacket> data = new ArrayList<RedPacket>();
    private int update = 1;
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            return true;
        }
    });
    private MyRedPacketAdapter adapter;

    public MyMedicalGoldGuoQi(Context context) {
        mContext = context;
    }

    /**
     * doneOrderListview has to be set before the request goes out, because the callback binds
     * adapters to it. Calling this again repeats the request.
     */
    public void assignViews(View view) {
        doneOrderListview = (ListView) view.findViewById(R.id.listView3);
        getSeverListData();
    }

    /**
     * 获取已过期红包
     */
    private void getSeverListData() {
        final HttpManager httpManager = HttpManagerFactory.getInstance()
                .getHttpManager();

        RequestParams map = new RequestParams();

        // Missing credentials are read as empty strings and sent anyway.
        String tokenId = mContext.getSharedPreferences("user", Context.MODE_PRIVATE)
                .getString("tokenId", "");
        String baseId = mContext.getSharedPreferences("user",Context.MODE_PRIVATE).getString("baseId", "");
        map.put("tokenId", tokenId);
        map.put("baseId", baseId);
        // Only the first page of 10 is requested, with the same status value as MyCouponsGuoQi.
        map.put("status", "3");
        map.put("page", "1");
        map.put("count","10");
        HttpResponseHandler responseHandler = new HttpResponseHandler(mContext, true, httpManager) {
            @Override
            public void onSuccess(String response) {
                Log.i("json=-=-=-==-", response);
                try {
                    JSONObject json=new JSONObject(response);

                    // A missing result throws into the catch. A missing or non-array data yields
                    // null and takes the else branch. Either way the empty-state adapter is shown.
                    JSONArray jsonArray = json.getJSONObject("result").optJSONArray("data");
                    if (jsonArray != null && jsonArray.length() > 0) {
                        data=new ArrayList<RedPacket>();
                        for(int i=0;i<jsonArray.length();i++) {
                            // name, value and endTime are required and throw if absent. That
                            // discards the packets parsed so far and goes to the catch.
                            String name = jsonArray.getJSONObject(i).getString("name");
                            String money = jsonArray.getJSONObject(i).getString("value");
                            String limitTime = jsonArray.getJSONObject(i).getString("endTime");
                            Log.i("name===", name);

                            RedPacket redPacket=new RedPacket();
                            redPacket.setName(name);
                            redPacket.setMoney(money);
                            redPacket.setLimitTime(limitTime);
                            // status is optional: optInt gives 0 when it is absent or not numeric,
                            // so a packet without it is stored with status 0.
                            redPacket.setStatus(jsonArray.getJSONObject(i).optInt("status"));
                            data.add(redPacket);
                        }
                        // This adapter takes the list first and the context second, the reverse of
                        // MyCouponAdater.
                        adapter=new MyRedPacketAdapter(data, mContext);
                        doneOrderListview.setAdapter(adapter);
                    } else {
                        NullDataAdapter adapter1 = new NullDataAdapter(mContext);
                        doneOrderListview.setAdapter(adapter1);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // The empty state replaces any rows from an earlier response when this one
                    // cannot be parsed.
                    doneOrderListview.setAdapter(new NullDataAdapter(mContext));
                }
                // The base handler runs last, after the list has been updated or cleared.
                super.onSuccess(response);
            }

            @Override
            public void onFailure(int statusCode, String code, String msg, String json) {
                super.onFailure(statusCode, code, msg, json);
            }
        };
        // The parameters are the same as in the coupon loaders, but the request goes to the
        // red-packet list endpoint.
        httpManager.post("http://203.0.113.10/shangpin/common/my/redpacket/getRedPacketList.do", map, responseHandler);

    }
}
