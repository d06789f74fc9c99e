/*
 * Shows the list of donors for one rescue application, built the same way as the message list.
 * onCreate takes the id from the "type" argument, stores the activity as context and registers a
 * "refresh_data" receiver. The first onCreateView inflates the layout and sends a POST for type
 * "2", page 1, with no practical size limit. A response whose code is "10000" is parsed into
 * RescueDonationUserListBean, and its comment list goes to LovePersonAdapter. Each refresh
 * broadcast sends the request again until onDestroy unregisters the receiver.
 */
package com.belnetro.shangpinhealth.user.fragment.help;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.adapter.LovePersonAdapter;
import com.belnetro.shangpinhealth.user.bean.RescueDonationUserListBean;
import com.belnetro.shangpinhealth.user.http.HttpManager;
import com.belnetro.shangpinhealth.user.http.HttpManagerFactory;
import com.belnetro.shangpinhealth.user.http.HttpResponseHandler;
import com.belnetro.shangpinhealth.user.widgets.ScrollListView;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class LovePersonFragment extends Fragment{
    private View view;
    private Context mContext;
    private ScrollListView helpList;
    private static final String TAG = "LovePersonFragment";
    /**
     * Fixed at 1; nothing in this class changes it.
     */
    private int page = 1;
    /**
     * Integer.MAX_VALUE as the page size makes the one page hold every entry.
     */
    private int count = Integer.MAX_VALUE;
    /**
     * Set in onCreate from the "type" argument and sent as rescueApplyId.
     */
    private int rescueApplyId;
    /**
     * Holds the last parsed response; each successful request replaces it.
     */
    private RescueDonationUserListBean bean;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The caller has to store the application id under "type"; if that key is missing, the id
        // is 0.
        rescueApplyId = getArguments().getInt("type");
        mContext = getActivity();
        registerBoradcastReceiver();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // On later calls the cached view is detached from its previous parent and returned, so no
        // new request is made. Only a broadcast fetches fresh data.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
            return view;
        }

        view = inflater.inflate(R.layout.fragment_help_dynamic, null);
        // helpList is looked up here, before getData, because the asynchronous response uses it in
        // parseData.
        initView();
        initData();
        initListener();
        return view;
    }

    private void initView() {
        helpList = (ScrollListView) view.findViewById(R.id.help_dynamic);
    }

    private void initData() {
        getData();
    }

    private void getData() {
        HttpManager httpManager = HttpManagerFactory.getInstance()
                .getHttpManager();
        RequestParams params = new RequestParams();
        params.put("rescueApplyId", rescueApplyId);
        // This value is sent as the string "2", while LoveMessageFragment sends the integer 3 to
        // the same endpoint.
        params.put("type", "2");
        params.put("page", page);
        params.put("count", count);
        HttpResponseHandler hadler = new HttpResponseHandler(mContext, true, httpManager) {
            @Override
            public void onFailure(int statusCode, String code, String errorString, String content) {
                super.onFailure(statusCode, code, errorString, content);
            }

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                try {
                    JSONObject object = new JSONObject(result);
                    // Only a code equal to "10000" leads to parsing. A missing code or result
                    // field throws JSONException, and the catch prints it.
                    if (object.getString("code").equals("10000")) {
                        JSONObject obj = object.getJSONObject("result");
                        parseData(obj);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };

        String url = "http://203.0.113.10/shangpin/user/rescue/getRescueExtraInfo.do";
        httpManager.post(url, params, hadler);
    }

    /**
     * An adapter is installed only for a non-empty list. An empty response leaves the earlier
     * adapter, and the entries it shows, in place.
     */
    private void parseData(JSONObject obj) {
        bean = new RescueDonationUserListBean(obj);
        if (bean.getRescueCommentList().size()>0){
            LovePersonAdapter adapter = new LovePersonAdapter(mContext, bean.getRescueCommentList());
            helpList.setAdapter(adapter);
        }
    }

    private void initListener() {

    }

    /**
     * Handles only "refresh_data", the single action added to the filter, by calling getData
     * again.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action){
                case "refresh_data":
                    getData();
                    break;
            }
        }
    };

    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("refresh_data");
        //注册广播
        mContext.registerReceiver(broadcastReceiver, myIntentFilter);
    }

    /**
     * Undoes the registration made in onCreate, using the same stored context.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (broadcastReceiver != null){
            mContext.unregisterReceiver(broadcastReceiver);
        }
    }
}
