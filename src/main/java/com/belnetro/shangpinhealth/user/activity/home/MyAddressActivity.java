/*
 * Address list screen: it loads the addresses for the baseId passed in and lets the user delete
 * one, make one the default, or add a new one. Each change ends by calling getData again, which
 * rebuilds the whole list and adapter from the server. The adapter receives the delete and default
 * callbacks as one object. Adding goes through AddAddressActivity, and its result code 7 triggers
 * the reload.
 */
package com.belnetro.shangpinhealth.user.activity.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.activity.BaseActivity;
import com.belnetro.shangpinhealth.user.adapter.MyAddressAdapter2;
import com.belnetro.shangpinhealth.user.bean.AddressBean;
import com.belnetro.shangpinhealth.user.http.HttpManager;
import com.belnetro.shangpinhealth.user.http.HttpManagerFactory;
import com.belnetro.shangpinhealth.user.http.HttpResponseHandler;
import com.belnetro.shangpinhealth.user.utils.MLog;
import com.belnetro.shangpinhealth.user.utils.ToastUtil;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyAddressActivity extends BaseActivity implements View.OnClickListener{
    private static String TAG = "MyAddressActivity";
    private Activity mContext;
    private ListView listView;
    private MyAddressAdapter2 adapter;
    /**
     * Passed in by the caller; sent with the list request and forwarded to the add screen.
     */
    private String baseId;
    private ArrayList<AddressBean> arrayList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_address);
        mContext = this;
        Intent intent = getIntent();
        if (intent != null) {
            baseId = intent.getStringExtra("baseId");
        }
        initView();
        initData();
        initListener();
    }

    @Override
    public void canSetTitle() {
        super.canSetTitle();
        setTitleText("我的地址");
    }

    private void initView() {
        listView = (ListView) findViewById(R.id.address_listview);
    }

    private void initData() {
        // Skips the first load only for an exact empty string; a null baseId still triggers the
        // request.
        if (!"".equals(baseId)) {
            getData();
        }
    }

    private void initListener() {
        findViewById(R.id.add_address).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_address:
                // Opens the add screen with type 0 under request code 7.
                Intent intent = new Intent(mContext, AddAddressActivity.class);
                intent.putExtra("baseId", baseId);
                intent.putExtra("type", 0);
                startActivityForResult(intent, 7);
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Keyed on the result code: 7 reloads the list, and any other result, a cancel included,
        // changes nothing.
        switch (resultCode) {
            case 7:
                getData();
                break;
        }
    }

    /***
     * 删除地址、设置默认地址
     */
    private MyAddressAdapter2.DelectAddress address = new MyAddressAdapter2.DelectAddress() {
        @Override
        public void delect(AddressBean addressId) {
            HttpManager httpManager = HttpManagerFactory.getInstance().getHttpManager();
            RequestParams params = new RequestParams();
            // Deletes by the bean's id. A "10000" code refreshes the list, and any other code only
            // shows the failure toast.
            params.put("addressId", addressId.getAddressId());
            HttpResponseHandler httpResponseHandler = new HttpResponseHandler(mContext, true,
                    httpManager) {
                @Override
                public void onSuccess(String jsonStr) {
                    try {
                        JSONObject json = new JSONObject(jsonStr);
                        if (json.optString("code").equals("10000")) {
                            ToastUtil.showShortToast(mContext, "删除成功");
                            getData();
                        } else {
                            ToastUtil.showShortToast(mContext, "删除失败");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    super.onSuccess(jsonStr);
                }


                @Override
                public void onFailure(int statusCode, String strCode, String strMsg, String jsonStr) {
                    super.onFailure(statusCode, strCode, strMsg, jsonStr);
                }
            };
            String url = "http://203.0.113.10/shangpin/doctor/user/deleteAddressInfo.do";
            httpManager.post(url, params, httpResponseHandler);
        }

        @Override
        public void isDefault(AddressBean addressBean) {
            HttpManager httpManager = HttpManagerFactory.getInstance().getHttpManager();
            RequestParams params = new RequestParams();
            // Sends the bean's own baseId, not this screen's field, together with the address id.
            params.put("baseId", addressBean.getBaseId());
            params.put("addressId", addressBean.getAddressId());
            HttpResponseHandler httpResponseHandler = new HttpResponseHandler(mContext, true,
                    httpManager) {
                @Override
                public void onSuccess(String jsonStr) {
                    try {
                        JSONObject json = new JSONObject(jsonStr);
                        if (json.optString("code").equals("10000")) {
                            ToastUtil.showShortToast(mContext, "设置默认地址成功");
                            // The list is only ever built from the server, so reloading is how the
                            // new default becomes visible.
                            getData();
                        } else {
                            ToastUtil.showShortToast(mContext, "设置默认地址失败");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    super.onSuccess(jsonStr);
                }


                @Override
                public void onFailure(int statusCode, String strCode, String strMsg, String jsonStr) {
                    super.onFailure(statusCode, strCode, strMsg, jsonStr);
                }
            };
            String url = "http://203.0.113.10/shangpin/doctor/user/setDefaultAddressInfo.do";
            httpManager.post(url, params, httpResponseHandler);
        }
    };

    /***
     * 获取地址数据
     */
    public void getData() {
        // Each successful load creates a new list and adapter; if "result" is missing, the
        // previous list stays on screen.
        HttpManager httpManager = HttpManagerFactory.getInstance().getHttpManager();
        RequestParams params = new RequestParams();
        params.put("baseId", baseId);
        HttpResponseHandler httpResponseHandler = new HttpResponseHandler(mContext, true,
                httpManager) {
            @Override
            public void onSuccess(String jsonStr) {
                try {
                    JSONObject json = new JSONObject(jsonStr);
                    if (json.optString("code").equals("10000")) {
                        JSONArray array = json.optJSONArray("result");
                        if (array != null) {
                            arrayList = new ArrayList<AddressBean>();
                            Log.e(TAG, "地址列表===" + array.length());
                            for (int i = 0; i < array.length(); i++) {
                                AddressBean bean = new AddressBean(array.optJSONObject(i));
                                arrayList.add(bean);
                            }
                            // The same callback object is handed to every new adapter, so delete
                            // and default keep working after a reload.
                            adapter = new MyAddressAdapter2(mContext, arrayList, address);
                            listView.setAdapter(adapter);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Only a parse error shows this toast; a code other than "10000" returns
                    // silently.
                    ToastUtil.showShortToast(mContext, "获取地址失败");
                }
                super.onSuccess(jsonStr);
            }


            @Override
            public void onFailure(int statusCode, String strCode, String strMsg, String jsonStr) {
                MLog.i(TAG, jsonStr);
                super.onFailure(statusCode, strCode, strMsg, jsonStr);
            }
        };
        String url = "http://203.0.113.10/shangpin/doctor/user/getAddressList.do";
        httpManager.post(url, params, httpResponseHandler);

    }
}
