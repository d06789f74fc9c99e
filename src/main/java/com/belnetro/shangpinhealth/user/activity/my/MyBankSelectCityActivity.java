/*
 * Lets the user pick a province and then a city from lists fetched with Volley POST requests,
 * reusing one ListView for both levels. onCreate shows a progress dialog and requests provinces. A
 * successful reply is parsed into dataList and handed to handler, which builds the adapter and
 * registers the activity as its watcher. When notifyCityData receives a province's areaId, it
 * requests that province's cities, and handler1 rebuilds the adapter with select set to 2. The
 * select field is shared state that drives the title, the adapter mode and the back key, which
 * goes from cities back to a freshly loaded province list before finishing.
 */
package com.belnetro.shangpinhealth.user.activity.my;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.activity.BaseActivity;
import com.belnetro.shangpinhealth.user.adapter.MyBankSelectCityAdapter;
import com.belnetro.shangpinhealth.user.bean.CityInfo;
import com.belnetro.shangpinhealth.user.http.ApiConstants;
import com.belnetro.shangpinhealth.user.utils.MyBankWatched;
import com.belnetro.shangpinhealth.user.widgets.ProgressManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择银行开户省市Activity
 *
 */
public class MyBankSelectCityActivity extends BaseActivity implements View.OnClickListener, MyBankWatched {

    private ListView lv;
    private List<CityInfo> dataList;
    private MyBankSelectCityAdapter myBankSelectCityAdapter;
    private RequestQueue mQueue;//Volley请求队列
    /**
     * Level currently shown. canSetTitle reads it, each new adapter receives it, and onBackPressed
     * checks it. Only handler1 sets it to 2, and only onBackPressed sets it back to 1.
     */
    private int select = 1;//1代表省 2代表市
    private String type = "";//Intent中带有非空type时为0000，其他情况为空字符串
    private String getCityProvinceUrl = ApiConstants.getCityProvinceUrl;
    private String getCityUrbanUrl = ApiConstants.getCityUrbanUrl;

    //获取省份完毕后，将数据传入adapter的方法
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            // select is read when the message runs, not when the request was sent. So after
            // onBackPressed has reset select to 1, the reloaded province list is built in mode 1.
            // dataList is filled before getProvince sends this message.
            if("0000".equals(type)){//type为0000时把type一并传给adapter
                myBankSelectCityAdapter = new MyBankSelectCityAdapter(dataList,MyBankSelectCityActivity.this,select,type);
            }else{//其他情况为空字符串
                myBankSelectCityAdapter = new MyBankSelectCityAdapter(dataList,MyBankSelectCityActivity.this,select);
            }
            //把本Activity作为watcher注册给myBankSelectCityAdapter
            myBankSelectCityAdapter.register(MyBankSelectCityActivity.this);
            lv.setAdapter(myBankSelectCityAdapter);
            return true;
        }
    });

    //获取城市完毕后，将数据传入adapter的方法
    private Handler handler1 = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            // The level changes here, not in getUrban, so it only changes once a city list has
            // actually arrived. A failed or empty reply leaves select at 1.
            select = 2;
            if(type.equals("0000")){
                myBankSelectCityAdapter = new MyBankSelectCityAdapter(dataList,MyBankSelectCityActivity.this,select,type);
            }else{
                myBankSelectCityAdapter = new MyBankSelectCityAdapter(dataList,MyBankSelectCityActivity.this,select);
            }
            // Unlike the adapter built in handler, this one is not passed to register.
            lv.setAdapter(myBankSelectCityAdapter);
            return true;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_bank_select_city);
        mQueue = Volley.newRequestQueue(this);//获取Volley请求队列的实例
        initView();//初始化控件
        // Dismissed by getProvince's success, failure or error branch, but not when the reply body
        // is empty.
        ProgressManager.getInstance().showProgress(this, "正在加载", null, false);
        getProvince();//请求获取省份接口
    }

    /**
     * 标题栏title的文本显示
     */
    @Override
    public void canSetTitle() {
        super.canSetTitle();
        // Any other value of select leaves the title unchanged.
        switch (select){//根据select的值设置标题
            case 1:
                setTitleText("选择省份");
                break;
            case 2:
                setTitleText("选择城市");
                break;
        }
    }

    /*初始化控件*/
    private void initView() {
        String tp = getIntent().getStringExtra("type");//从Intent中获取type
        // Only presence matters here. Any non-empty extra becomes the fixed marker "0000", and a
        // missing or empty extra keeps type as the empty string.
        if(tp!=null && !"".equals(tp)){
            type = "0000";//Intent中带有非空type时，将本activity中的type设置为0000
        }
        lv = (ListView) findViewById(R.id.lv);
    }

    @Override
    public void onClick(View view) {

    }

    /*获取省份*/
    private void getProvince() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, getCityProvinceUrl
                , new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                // An empty body skips all handling, so neither the list nor the progress dialog is
                // touched.
                if (!s.equals("")) {//如果返回数据对象不为空
                    Log.i("获取省份得到的json：",s);
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        String messString = jsonObject.getString("message");
                        // Both the message text and the code "10000" must match. A reply where
                        // either differs takes the failure branch.
                        if (messString.equals("操作成功")&& jsonObject.getString("code").equals("10000")) {//如果返回的数据有正确的返回值
                            ProgressManager.getInstance().cancelProgress();

                            // A missing result array throws JSONException and ends in the same
                            // failure toast in the catch below.
                            JSONArray jsonArray = jsonObject.getJSONArray("result");//获取result字段

                            // A new list replaces the previous one, so province and city entries
                            // are never mixed.
                            dataList = new ArrayList<CityInfo>();
                            for(int i=0;i <jsonArray.length();i++){//循环遍历
                                JSONObject jsonObject1 = jsonArray.getJSONObject(i);//获取某一条数据
                                String name = jsonObject1.getString("name");
                                String code = jsonObject1.getString("code");
                                // The ids are read as strings and then parsed, so a JSON value of
                                // "12" or 12 both become 12.
                                int areaId = Integer.parseInt(jsonObject1.getString("areaId"));
                                int parentId = Integer.parseInt(jsonObject1.getString("parentId"));

                                CityInfo cityInfo = new CityInfo(name, code, areaId, parentId);
                                Log.i("cityInfo:::", cityInfo.toString());
                                dataList.add(cityInfo);
                            }
                            // Adapter creation is deferred to handler. The empty message carries
                            // no data, because handler reads dataList, select and type from the
                            // fields.
                            handler.sendEmptyMessage(0);
                        } else {//返回异常
                            ProgressManager.getInstance().cancelProgress();
                            Toast.makeText(MyBankSelectCityActivity.this, "获取失败", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ProgressManager.getInstance().cancelProgress();
                        Toast.makeText(MyBankSelectCityActivity.this, "获取失败", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ProgressManager.getInstance().cancelProgress();
                Log.i("获取省份失败：",volleyError.toString());
                Toast.makeText(MyBankSelectCityActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
            }
        });
        mQueue.add(stringRequest);
    }

    /*获取城市*/
    private void getUrban(final int areaId) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, getCityUrbanUrl
                , new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                if (!s.equals("")) {//如果返回数据对象不为空
                    Log.i("获取市区得到的json：", s);
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        if (jsonObject.getString("code").equals("10000")&& jsonObject.getString("message").equals("操作成功")) {//如果返回的数据有正确的返回值
                            ProgressManager.getInstance().cancelProgress();

                            JSONArray jsonArray = jsonObject.getJSONArray("result");//获取result字段

                            dataList = new ArrayList<CityInfo>();
                            for(int i=0;i <jsonArray.length();i++){//循环遍历
                                JSONObject jsonObject1 = jsonArray.getJSONObject(i);//获取某一条数据
                                String name = jsonObject1.getString("name");
                                String code = jsonObject1.getString("code");
                                // This areaId is each row's own id and shadows the method
                                // parameter. The parameter is used only in getParams.
                                int areaId = Integer.parseInt(jsonObject1.getString("areaId"));
                                int parentId = Integer.parseInt(jsonObject1.getString("parentId"));

                                CityInfo cityInfo = new CityInfo(name, code, areaId, parentId);
                                Log.i("cityInfo:::", cityInfo.toString());
                                dataList.add(cityInfo);
                            }
                            // handler1 switches select to 2 and shows the city list.
                            handler1.sendEmptyMessage(0);
                        } else {//返回异常
                            ProgressManager.getInstance().cancelProgress();
                            Toast.makeText(MyBankSelectCityActivity.this, "获取失败", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ProgressManager.getInstance().cancelProgress();
                        Toast.makeText(MyBankSelectCityActivity.this, "获取失败", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ProgressManager.getInstance().cancelProgress();
                Log.i("获取验证码失败：",volleyError.toString());
                Toast.makeText(MyBankSelectCityActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
            }
        }){//此处覆盖父类方法，提供POST请求参数
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("areaId", String.valueOf(areaId));
                return map;
            }
        };
        mQueue.add(stringRequest);
    }

    @Override
    public void notifyData(String s, int position, int type) {

    }

    /**
     * 根据传入的areaId获取其下的城市
     * @param areaId
     */
    @Override
    public void notifyCityData(int areaId) {
        // Same progress dialog as onCreate. getUrban's success, failure and error branches dismiss
        // it.
        ProgressManager.getInstance().showProgress(this, "正在加载", null, false);
        getUrban(areaId);//获取城市信息
        // The title changes at once, before the city reply arrives, while select only becomes 2
        // when handler1 runs.
        setTitleText("选择城市");
    }

    @Override
    public void notifyDeleteAddress(String s, int position) {

    }

    /**
     * 点击返回键后触发该方法
     */
    @Override
    public void onBackPressed() {
        // getProvince is asynchronous, so select is already 1 by the time its reply reaches
        // handler. No progress dialog is shown for this reload.
        if(this.select==2){//如果select=2，代表此时为获取城市页面，点击此处后应该reload提取省份信息，并将select描述改为1
            getProvince();
            setTitleText("选择省份");
            select = 1;
        }else if(this.select==1){
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the queue's dispatchers so no further queued request is dispatched once the
        // activity is destroyed.
        mQueue.stop();
    }
}
