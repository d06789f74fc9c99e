/*
 * Fetches a bank list from the server with a Volley POST and shows it in a ListView through
 * MyBankSelectAdapter. onCreate creates the request queue, finds the list view, shows a progress
 * dialog and starts the request. The response listener parses the JSON into dataList and sends an
 * empty message to the handler, which sets a new adapter. A rejected response, a JSON error or a
 * network error cancels the progress dialog and shows a toast, and onDestroy stops the queue.
 */
package com.belnetro.shangpinhealth.user.activity.my;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.activity.BaseActivity;
import com.belnetro.shangpinhealth.user.adapter.MyBankSelectAdapter;
import com.belnetro.shangpinhealth.user.bean.BankInfo;
import com.belnetro.shangpinhealth.user.http.ApiConstants;
import com.belnetro.shangpinhealth.user.widgets.ProgressManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyAccountSelectBankActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Created in onCreate and stopped in onDestroy.
     */
    private RequestQueue mQueue;
    private ListView lv;
    /**
     * Null until a successful response, which replaces it with a new list that the handler then
     * wraps in a new adapter.
     */
    private List<BankInfo> dataList;
    private String getBankListURL = ApiConstants.getBankListURL;
    /**
     * Built without a Looper, this handler runs on the thread that creates the activity. The
     * message content is ignored, and any message sets the adapter from the current dataList.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {

            lv.setAdapter(new MyBankSelectAdapter(MyAccountSelectBankActivity.this, dataList));
            return true;
        }
    });
    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_select_bank);
        // newRequestQueue starts the queue's own dispatcher threads, and Volley delivers listener
        // callbacks on the main thread.
        mQueue = Volley.newRequestQueue(this);
        initView();
        ProgressManager.getInstance().showProgress(this, "正在加载", null, false);
        getBankListInfo();
    }

    @Override
    public void canSetTitle() {
        super.canSetTitle();
        setTitleText("选择银行");
    }

    private void initView(){
        lv = (ListView) findViewById(R.id.select_bank_lv);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            default:
                break;
        }
    }
    private void getBankListInfo(){
        StringRequest stringRequest = new StringRequest(StringRequest.Method.POST,getBankListURL,new Response.Listener<String>(){
            @Override
            public void onResponse(String s) {
                // An empty body is ignored.
                if(!s.equals("")){
                    Log.i("获取银行列表的json:",s);
                    try{
                        JSONObject jsonObject = new JSONObject(s);
                        // Success needs both the "message" text and a "code" of "10000". getString
                        // throws JSONException if either key is missing, which lands in the catch
                        // below.
                        if(jsonObject.getString("message").equals("操作成功") && jsonObject.getString("code").equals("10000") ){
                            ProgressManager.getInstance().cancelProgress();

                            JSONArray jsonArray = jsonObject.getJSONArray("result");
                            dataList = new ArrayList<BankInfo>();
                            // Each element must have bankCode, bankName and iconUrl. One missing
                            // key throws and ends the loop before the handler message, so no rows
                            // are shown, not even the ones already parsed.
                            for(int i = 0;i<jsonArray.length();i++){
                                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                    Log.i("bankCode",jsonObject1.getString("bankCode") + "  " +jsonObject1.getString("bankName") );
                                    BankInfo bankInfo = new BankInfo(jsonObject1.getString("bankCode"),
                                            jsonObject1.getString("bankName"),
                                            jsonObject1.getString("iconUrl"));
                                    dataList.add(bankInfo);
                            }
                            handler.sendEmptyMessage(0);
                            Log.i("dataList",dataList.toString());

                        }else{
                            ProgressManager.getInstance().cancelProgress();
                            Toast.makeText(MyAccountSelectBankActivity.this, "获取失败", Toast.LENGTH_SHORT ).show();

                        }
                    }catch(JSONException je){
                        je.printStackTrace();
                        ProgressManager.getInstance().cancelProgress();
                        Toast.makeText(MyAccountSelectBankActivity.this, "获取失败", Toast.LENGTH_SHORT ).show();
                    }
                }
            }
        },new Response.ErrorListener(){
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ProgressManager.getInstance().cancelProgress();
                Log.i("获取银行列表错误：",volleyError.toString());
                Toast.makeText(MyAccountSelectBankActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
            }
        });
        mQueue.add(stringRequest);
    }

    /**
     * Fills dataList with ten identical entries that carry the launcher drawable's resource id, as
     * a string, in the icon position.
     */
    private void loadData(){
        dataList =new ArrayList<>();
        for(int i =0 ;i<10;i++){
            BankInfo bankInfo = new BankInfo("1000","中国邮政储蓄银行",String.valueOf(R.drawable.ic_launcher));
            dataList.add(bankInfo);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the cache and network dispatcher threads that newRequestQueue started.
        mQueue.stop();
    }
}
