/*
 * Shows the doctors the user follows as a pull-to-refresh list on the screen titled "我的关注".
 * onCreate sets the layout, creates a Volley queue that onDestroy stops, builds the list and
 * starts a load with progress shown. Pulling in either direction sends the same unpaged POST
 * request with favorite type 3, so each success rebuilds the whole list from the result array. A
 * parse error shows a toast, and success and failure both end the refresh indicator.
 */
package com.belnetro.shangpinhealth.user.activity.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.activity.BaseActivity;
import com.belnetro.shangpinhealth.user.adapter.MyAttentionDoctorAdapter;
import com.belnetro.shangpinhealth.user.bean.Attention;
import com.belnetro.shangpinhealth.user.bean.DoctorAndNurse;
import com.belnetro.shangpinhealth.user.http.HttpManager;
import com.belnetro.shangpinhealth.user.http.HttpManagerFactory;
import com.belnetro.shangpinhealth.user.http.HttpResponseHandler;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的关注的页面
 */
public class MyAttentionActivity extends BaseActivity {
    /**
     * Created in onCreate and stopped in onDestroy.
     */
    private RequestQueue mQueue;
    private PullToRefreshListView listView;
    private MyAttentionDoctorAdapter adapter;
    private List<DoctorAndNurse> list = new ArrayList<DoctorAndNurse>();
    private List<Attention> data = new ArrayList<Attention>();

    /**
     * Starts this screen from any Context without extras.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, MyAttentionActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void canSetTitle() {
        super.canSetTitle();
        setTitleText("我的关注");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_attention);
        mQueue = Volley.newRequestQueue(this);
        initView();
        // The first load shows the handler's progress, while pulls pass false.
        getMyAttentionInfo(true);
    }

    private void initView() {
        View view = LayoutInflater.from(this).inflate(R.layout.null_layout, null);
        listView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        // The single-callback listener fires for both pull-down and pull-up, and no page is sent,
        // so every pull reloads the full list.
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                getMyAttentionInfo(false);
            }
        });
        adapter = new MyAttentionDoctorAdapter(this, data);
        listView.setAdapter(adapter);
        // Shown when the adapter has no rows, e.g. when the user follows no one.
        listView.setEmptyView(view);
    }

    private void completeOnRefresh() {
        listView.onRefreshComplete();
    }

    @Override
    protected void onDestroy() {
        // The null check covers a destroy that happens before onCreate has created the queue.
        if (mQueue != null) {
            mQueue.stop();
        }
        super.onDestroy();
    }


    private void getMyAttentionInfo(boolean isShow) {
        HttpManager manager = HttpManagerFactory.getInstance().getHttpManager();
        RequestParams params = new RequestParams();
        // tokenId and baseId are read from the private "user" preferences and sent as empty
        // strings when absent.
        params.put("tokenId", getSharedPreferences("user", MODE_PRIVATE).getString("tokenId", ""));
        params.put("baseId", getSharedPreferences("user", MODE_PRIVATE).getString("baseId", ""));
        params.put("favoriteType", "3");
        HttpResponseHandler handler = new HttpResponseHandler(this, isShow, manager) {
            @Override
            public void onSuccess(String json) {
                Log.i("json ===", json);
                try {
                    JSONObject obj = new JSONObject(json);
                    // Throws if result is absent or not an array, before data.clear(), so the rows
                    // already shown stay and the catch shows the error toast.
                    obj.getJSONArray("result");
                    // Clearing here makes each successful load replace the list instead of
                    // appending to it.
                    data.clear();
                    for (int j = 0; j < obj.getJSONArray("result").length(); j++) {
                        String name = obj.getJSONArray("result").getJSONObject(j).optString("actualName");
                        String zhicheng = obj.getJSONArray("result").getJSONObject(j).optString("postTitleName");
                        String address = obj.getJSONArray("result").getJSONObject(j).optString("hospitalName");
                        String category = obj.getJSONArray("result").getJSONObject(j).optString("departmentName");
                        String logo = obj.getJSONArray("result").getJSONObject(j).optString("photo");
                        String introduction = obj.getJSONArray("result").getJSONObject(j).optString("selfIntrodution");
                        String age = obj.getJSONArray("result").getJSONObject(j).optString("age");
                        String sex = obj.getJSONArray("result").getJSONObject(j).optString("gender");
                        int id = obj.getJSONArray("result").getJSONObject(j).optInt("doctorId");
                        // optInt yields 0 for a missing or non-numeric doctorId or stars.
                        int stars = obj.getJSONArray("result").getJSONObject(j).optInt("stars");
                        Attention mAttention = new  Attention();

                        // A missing or JSON-null name or title becomes an empty string, while
                        // hospital, department and introduction fall back to fixed placeholder
                        // texts.
                        if (obj.getJSONArray("result").getJSONObject(j).isNull("actualName")) {
                            mAttention.setActualName("");
                        } else  {
                            mAttention.setActualName(name);
                        }
                        if (obj.getJSONArray("result").getJSONObject(j).isNull("postTitleName")) {
                            mAttention.setPostTitleName("");
                        } else  {
                            mAttention.setPostTitleName(zhicheng);
                        }
                        if (obj.getJSONArray("result").getJSONObject(j).isNull("hospitalName")) {
                            mAttention.setHospitalName("暂无医院信息");
                        } else  {
                            mAttention.setHospitalName(address);
                        }
                        if (obj.getJSONArray("result").getJSONObject(j).isNull("departmentName")) {
                            mAttention.setDepartmentName("暂无科室");
                        } else  {
                            mAttention.setDepartmentName(category);
                        }
                        mAttention.setPhoto(logo);
                        mAttention.setId(id);
                        if (obj.getJSONArray("result").getJSONObject(j).isNull("selfIntrodution")) {
                            mAttention.setSelfIntrodution("暂无介绍");
                        }else {
                            mAttention.setSelfIntrodution(introduction);
                        }
                        mAttention.setAge(age);
                        mAttention.setGender(sex);
                        mAttention.setStars(stars);
                        data.add(mAttention);
                    }
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                    // If parsing fails partway, data may hold only the rows parsed so far, and the
                    // adapter is notified so the list matches them.
                    adapter.notifyDataSetChanged();
                    Toast.makeText(MyAttentionActivity.this, "数据加载失败", Toast.LENGTH_SHORT).show();
                }
                // Runs after parse errors as well, so the pull indicator always stops once a
                // response arrives.
                completeOnRefresh();
                super.onSuccess(json);
            }

            @Override
            public void onFailure(int statusCode, String responseString, String state, String message) {
                super.onFailure(statusCode, responseString, state, message);
                // Ends the pull indicator after the base handler has processed the failed request.
                completeOnRefresh();
            }
        };
        manager.post("http://203.0.113.10/shangpin/common/my/getMyCollectList.do", params, handler);
    }
}
