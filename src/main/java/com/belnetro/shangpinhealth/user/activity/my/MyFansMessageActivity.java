/*
 * Shows the user's fans in an XListView. onCreate sets the layout, finds the list and then calls
 * getMyFansData, which posts the tokenId with fixed paging values. Each entry in result.data
 * becomes a RecommendDoc. After a reply with code "10000" and a full parse, a new MyFansAdapter is
 * attached. Network failures are ignored, so the list simply stays empty.
 */
package com.belnetro.shangpinhealth.user.activity.my;

import android.content.Context;
import android.os.Bundle;

import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.activity.BaseActivity;
import com.belnetro.shangpinhealth.user.adapter.MyFansAdapter;
import com.belnetro.shangpinhealth.user.bean.help.RecommendDoc;
import com.belnetro.shangpinhealth.user.http.ApiConstants;
import com.belnetro.shangpinhealth.user.widgets.view.XListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFansMessageActivity extends BaseActivity{
    private XListView xlv_fans;
    private MyFansAdapter adapter;
    private List<RecommendDoc> data=new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_fans_massage);
        initView();
        getMyFansData();
    }

    @Override
    public void canSetTitle() {
        super.canSetTitle();
        // The title text is set inside the canSetTitle hook provided by BaseActivity.
        setTitleText("我的粉丝");
    }

    private void initView() {
        xlv_fans=(XListView)findViewById(R.id.xlv_fans);
    }

    /**
     * 获取我的粉丝数据
     */
    public void getMyFansData(){
        AsyncHttpClient client=new AsyncHttpClient();
        RequestParams params=new RequestParams();
        // A missing saved tokenId is sent as an empty string.
        params.put("tokenId",this.getSharedPreferences("user", Context.MODE_PRIVATE).getString("tokenId", ""));
        params.put("type","2");
        params.put("page","1");
        params.put("count","15");
        params.put("userOnly","");
        client.post(ApiConstants.GET_MY_FANS,params,new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                if ("10000".equals(response.optString("code"))) {
                    try {
                        for (int i = 0; i < response.getJSONObject("result").getJSONArray("data").length(); i++) {
                            RecommendDoc model = new RecommendDoc();
                            model.setHeadUrl(response.getJSONObject("result").getJSONArray("data").getJSONObject(i).getString("photo"));
                            model.setName(response.getJSONObject("result").getJSONArray("data").getJSONObject(i).getString("actualName"));
                            model.setDepartment(response.getJSONObject("result").getJSONArray("data").getJSONObject(i).getString("department"));
                            model.setPositionTitle(response.getJSONObject("result").getJSONArray("data").getJSONObject(i).getString("positionTitle"));
                            model.setStar(response.getJSONObject("result").getJSONArray("data").getJSONObject(i).getString("overallScore"));
                            model.setHospital(response.getJSONObject("result").getJSONArray("data").getJSONObject(i).getString("hospital"));
                            // isNull is true for a missing key and for JSON null, and both become
                            // an empty introduction. The other fields use getString, so a missing
                            // key ends the parse.
                            if (response.getJSONObject("result").getJSONArray("data").getJSONObject(i).isNull("introduction")){
                                model.setIntroduction("");
                            }else{
                                model.setIntroduction(response.getJSONObject("result").getJSONArray("data").getJSONObject(i).getString("introduction"));
                            }
                            data.add(model);
                        }
                        // The adapter is created only after parsing, so before a successful reply
                        // the list has no adapter.
                        adapter=new MyFansAdapter(MyFansMessageActivity.this,data);
                        xlv_fans.setAdapter(adapter);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

            }
        });
    }
}
