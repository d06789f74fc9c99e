/*
 * Shows the message list for one rescue application. onCreate reads the application id and
 * registers a receiver. onCreateView inflates the layout once and sends the first request, a POST
 * for type 3 that asks for everything from page 1 at once. The response handler parses the result
 * into RescueCommentListBean and passes its dynamic news list to LoveMessageAdapter. A
 * "refresh_data" broadcast received before onDestroy sends the same request again, and onDestroy
 * unregisters the receiver from the context it was registered on.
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
import com.belnetro.shangpinhealth.user.adapter.LoveMessageAdapter;
import com.belnetro.shangpinhealth.user.bean.RescueCommentListBean;
import com.belnetro.shangpinhealth.user.http.HttpManager;
import com.belnetro.shangpinhealth.user.http.HttpManagerFactory;
import com.belnetro.shangpinhealth.user.http.HttpResponseHandler;
import com.belnetro.shangpinhealth.user.widgets.ScrollListView;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class LoveMessageFragment extends Fragment {
    private View view;
    private Context mContext;
    private ScrollListView helpList;
    private static final String TAG = "LoveMessageFragment";
    /**
     * Page sent with every request; nothing here changes it, so each request asks for page 1.
     */
    private int page = 1;
    /**
     * Page size of Integer.MAX_VALUE asks the server for the whole list in one page.
     */
    private int count = Integer.MAX_VALUE;
    /**
     * Read from the "type" argument in onCreate and sent as rescueApplyId.
     */
    private int rescueApplyId;
    private RescueCommentListBean bean;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The creating code must put the application id under the key "type"; if that key is
        // absent, Bundle.getInt returns 0.
        rescueApplyId = getArguments().getInt("type");
        // The context is stored before any view exists, because the receiver registration below
        // and every later request use it.
        mContext = getActivity();
        registerBoradcastReceiver();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view inflated earlier is reused, which keeps its adapter and skips a second request.
        // It is first detached from its old parent, because a view that has a parent cannot be
        // added to another.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
            return view;
        }

        view = inflater.inflate(R.layout.fragment_help_dynamic, null);
        // initView must run before getData so that helpList is set when the response reaches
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

    /**
     * A new request is built on each call, so a refresh sends the same id, type, page and count
     * again.
     */
    private void getData() {
        HttpManager httpManager = HttpManagerFactory.getInstance()
                .getHttpManager();
        RequestParams params = new RequestParams();
        params.put("rescueApplyId", rescueApplyId);
        // Type 3 picks this list from an endpoint it shares with LovePersonFragment, which sends
        // "2".
        params.put("type", 3);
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
                    // The result is parsed only when the code field equals "10000"; any other code
                    // leaves the shown list as it is. If code or result is missing, a
                    // JSONException is thrown and the catch below prints it.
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
     * A new adapter is set only when the list has at least one entry. An empty result keeps the
     * previous adapter, so a refresh that returns nothing does not clear the list.
     */
    private void parseData(JSONObject obj) {
        bean = new RescueCommentListBean(obj);
        if (bean.getDynamicNewsList().size()>0){
            LoveMessageAdapter adapter = new LoveMessageAdapter(mContext, bean.getDynamicNewsList());
            helpList.setAdapter(adapter);
        }
    }

    private void initListener() {

    }

    /**
     * Each matching broadcast starts a new request, whether or not the fragment is on screen.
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
     * Pairs with the registration in onCreate. Both use mContext, so the receiver is removed from
     * the same context it was added to.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (broadcastReceiver != null){
            mContext.unregisterReceiver(broadcastReceiver);
        }
    }
}
