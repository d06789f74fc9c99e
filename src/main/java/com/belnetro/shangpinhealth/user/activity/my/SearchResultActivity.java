/*
 * Shows the results of a text search for information articles. onCreate builds a Volley queue and
 * calls getSearchData, which POSTs the search key passed in the intent. The response listener
 * parses the reply into sea_data, attaches it to the list, and asks the handler to check for an
 * empty result. Tapping a row opens InformationDetailsActivity with that item's newsId. onDestroy
 * stops the queue.
 */
package com.belnetro.shangpinhealth.user.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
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
import com.belnetro.shangpinhealth.user.activity.information.InformationDetailsActivity;
import com.belnetro.shangpinhealth.user.adapter.InformationAcademicTopicAdapter;
import com.belnetro.shangpinhealth.user.adapter.SearchResultAdapter;
import com.belnetro.shangpinhealth.user.bean.InformationZiXunBean;
import com.belnetro.shangpinhealth.user.widgets.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchResultActivity extends BaseActivity {

    /**
     * List widget from the shared academic-topic layout; it only gets an adapter once a reply has
     * been parsed.
     */
    private XListView  resultList;
    /**
     * Created in onCreate before getSearchData runs, and stopped in onDestroy.
     */
    private RequestQueue queue;
    /**
     * Parsed results; the response listener appends to it, and the adapters, the empty check and
     * the click handler read it.
     */
    private List<InformationZiXunBean> sea_data=new ArrayList<>();
    /**
     * The field is initialised while the activity is constructed on the main thread, so this
     * handler runs there; its message only triggers the empty-result check.
     */
    private Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            // An empty list after parsing means the server returned no items, so a toast says
            // nothing was found; the message content is ignored.
            if(sea_data.size()==0){

                Toast.makeText(SearchResultActivity.this,"你搜索的内容不存在！！",Toast.LENGTH_SHORT).show();

            }

            return true;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_academic_topic);
        resultList=(XListView) findViewById(R.id.my_academic_topic_lv);
        queue = Volley.newRequestQueue(this);
        getSearchData();

    }

    @Override
    public void canSetTitle() {
        super.canSetTitle();
        setTitleText("搜索结果");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the queue's dispatchers so requests still pending are not processed after the
        // screen is gone.
        queue.stop();
    }

    /**
     * Sends a single POST for the first page. It is called once from onCreate, so sea_data is not
     * cleared first.
     */
    public  void  getSearchData(){
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "http://203.0.113.10/shangpin/common/info/getInfoList.do",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.i("-----ss------", response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);

                            // Walks result.infoList, re-reading the path from the root for each
                            // field. A missing key throws JSONException, which skips everything
                            // after the loop including setAdapter, so items already added stay in
                            // sea_data but are not shown.
                            for (int i = 0; i < jsonObject.getJSONObject("result").getJSONArray("infoList").length(); i++) {
                               String title = jsonObject.getJSONObject("result").getJSONArray("infoList").getJSONObject(i).getString("title");
                                String content = jsonObject.getJSONObject("result").getJSONArray("infoList").getJSONObject(i).getString("summary");
                                String createdAt = jsonObject.getJSONObject("result").getJSONArray("infoList").getJSONObject(i).getString("createdAt");
                                String imgUrl=jsonObject.getJSONObject("result").getJSONArray("infoList").getJSONObject(i).getString("thumbnailUrl");
                                String newsId=jsonObject.getJSONObject("result").getJSONArray("infoList").getJSONObject(i).getString("newsId");
                                Log.i("newsIdnewsId",newsId);
                                InformationZiXunBean model = new InformationZiXunBean();
                                model.setThumbnailUrl(imgUrl);
                                model.setTitle(title);
                                model.setSummary(content);
                                model.setCreatedAt(createdAt);
                                model.setNewsId(newsId);
                                sea_data.add(model);


                            }
                            resultList.setAdapter(new InformationAcademicTopicAdapter(SearchResultActivity.this,sea_data));
                            // Sent after the loop so the handler sees the final count.
                            handler.sendEmptyMessage(0);
                            resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    // The position is shifted down by one before indexing, so a
                                    // tap at position 1 opens sea_data item 0.
                                    startActivity(new Intent(SearchResultActivity.this,
                                            InformationDetailsActivity.class).putExtra("newsId", sea_data.get(position - 1).getNewsId()));

                                }
                            });

                            SearchResultAdapter mAdapter = new SearchResultAdapter(SearchResultActivity.this, sea_data);
                            resultList.setAdapter(mAdapter);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // Failures are only logged; the list stays empty and no toast is shown.
                        Log.i("-----ee------", volleyError.getMessage(), volleyError);

                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Form fields: type 1, the search text from the intent extra "et", and page 1 with
                // count 10, so only the first page of ten is asked for.
                Map<String, String> map = new HashMap<String, String>();
                map.put("type", "1");
                map.put("searchKey", getIntent().getStringExtra("et"));
                map.put("page", "1");
                map.put("count", "10");
                return map;
            }
        };
        queue.add(stringRequest);
    }

}
