/*
 * Shows a pull-to-refresh, load-more list of information articles fetched page by page with
 * Volley, and opens an article's details on tap. getNewsListData posts the current page and the
 * typeId from the arguments, appends each returned item to the shared data list, and advances page
 * when items came back. It then either attaches an adapter or notifies the existing one. onRefresh
 * resets page and clears data before requesting again, while onLoadMore only requests the next
 * page; both wait two seconds on the handler and then stop the list's refresh and load-more
 * indicators.
 */
package com.belnetro.shangpinhealth.user.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.activity.information.InformationDetailsActivity;
import com.belnetro.shangpinhealth.user.adapter.InformationAcademicTopicAdapter;
import com.belnetro.shangpinhealth.user.bean.InformationZiXunBean;
import com.belnetro.shangpinhealth.user.widgets.view.XListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class InformationAcademicTopicFragment extends Fragment implements XListView.IXListViewListener {


    private List<InformationZiXunBean> data = new ArrayList<InformationZiXunBean>();
    private XListView listview;
    private InformationAcademicTopicAdapter mAdapter;
    private boolean isPullToRefresh = true;
    private int start = 0;
    private int page = 1;
    private Handler mHandler;
    /**
     * Static, so the count in onRefresh keeps rising across all instances of this fragment.
     */
    private static int refreshCnt = 0;

    public InformationAcademicTopicFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.fragment_information_academic_topic_list, container, false);
        getArguments();
        listview = (XListView) rootView.findViewById(R.id.shop_list);
        listview.setPullLoadEnable(true);
        listview.setXListViewListener(this);
        mHandler = new Handler();
        // Created before doActivity, since getNewsListData adds its request to this queue.
        queue = Volley.newRequestQueue(getActivity());
        doActivity();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (queue != null) {
            // Stopping the queue when the view goes away keeps queued requests from being
            // dispatched afterwards.
            queue.stop();
        }
    }

    private void doActivity() {
        getNewsListData();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onRefresh() {
        // The two-second delay runs on the main thread. The request itself answers later, so
        // onLoad ends the indicator before the new rows arrive.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                start = ++refreshCnt;
                page = 1;
                // data is cleared and a fresh adapter is set on it. The list stays empty until the
                // response appends page 1 and, finding an adapter already set, notifies it.
                data.clear();
                doActivity();
                mAdapter = new InformationAcademicTopicAdapter(getActivity(), data);
                listview.setAdapter(mAdapter);
                onLoad();
            }
        }, 2000);
    }

    @Override
    public void onLoadMore() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                doActivity();
                // The request started just above has not answered yet. Its response notifies the
                // adapter again when it arrives.
                mAdapter.notifyDataSetChanged();
                onLoad();
            }
        }, 2000);
    }

    private void onLoad() {
        listview.stopRefresh();
        listview.stopLoadMore();
        listview.setRefreshTime(new Date().toLocaleString());
    }

    private RequestQueue queue;
    private String str;

    public void getNewsListData() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "http://203.0.113.10/healthapp/common/info/getInfoList.do", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.i("-----ss------", s);
                try {
                    final JSONObject jsonObject = new JSONObject(s);
                    // Each item needs title, content, createdAt, thumbnailUrl and newsId. A
                    // missing key throws JSONException, which skips the remaining items and the
                    // page update, while items before it stay appended.
                    for (int i = 0; i < jsonObject.getJSONObject("result").getJSONArray("infoList").length(); i++) {
                        String title = jsonObject.getJSONObject("result").getJSONArray("infoList").getJSONObject(i).getString("title");
                        String content = jsonObject.getJSONObject("result").getJSONArray("infoList").getJSONObject(i).getString("content");
                        String createdAt = jsonObject.getJSONObject("result").getJSONArray("infoList").getJSONObject(i).getString("createdAt");
                        String imgUrl = jsonObject.getJSONObject("result").getJSONArray("infoList").getJSONObject(i).getString("thumbnailUrl");
                        String newsId = jsonObject.getJSONObject("result").getJSONArray("infoList").getJSONObject(i).getString("newsId");
                        InformationZiXunBean model = new InformationZiXunBean();
                        model.setThumbnailUrl(imgUrl);
                        model.setTitle(title);
                        model.setSummary(content);
                        model.setCreatedAt(createdAt);
                        model.setNewsId(newsId);
                        data.add(model);
                    }
                    // page advances only when the page had items, so an empty page makes the next
                    // load-more ask for the same page again. For example, after page 1 returns 10
                    // items page is 2; if page 2 comes back empty, page stays 2.
                    if (jsonObject.getJSONObject("result").getJSONArray("infoList").length() > 0) {
                        page++;
                    }
                    // A new adapter is attached on the first response or when the list has none.
                    // Otherwise the shared data list already holds the new rows and only needs a
                    // notify.
                    if (mAdapter == null || listview.getAdapter() == null) {
                        mAdapter = new InformationAcademicTopicAdapter(getActivity(), data);
                        listview.setAdapter(mAdapter);
                    } else {
                        mAdapter.notifyDataSetChanged();
                    }
                    listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            Intent intent = new Intent(getActivity(), InformationDetailsActivity.class);
                            // position minus one indexes data, so list position 1 opens the first
                            // item.
                            intent.putExtra("newsId", data.get(position - 1).getNewsId());
                            startActivity(intent);
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.i("-----ee------", volleyError.getMessage(), volleyError);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley reads these when it sends the request, so page is whatever value it holds
                // at send time. searchKey and recommendOnly are sent empty, count is fixed at ten
                // items per page, and typeId is read from the arguments, which must be set.
                Map<String, String> map = new HashMap<String, String>();
                map.put("type", "1");
                map.put("typeId", String.valueOf(getArguments().getInt("typeId")));
                map.put("searchKey", "");
                map.put("recommendOnly", "");
                map.put("page", String.valueOf(page));
                map.put("count", "10");
                return map;
            }
        };
        queue.add(stringRequest);
    }
}
