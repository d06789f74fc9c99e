/*
 * Fetches a list of red packets from a server and shows it in an XListView when the fragment's
 * view is first created. onCreateView inflates the layout once and starts getSeverListData. That
 * method posts the user's stored credentials with fixed paging values. The response handler parses
 * the result.data array into RedPacket objects and attaches a new MyRedPacketAdapter. Later
 * onCreateView calls reuse the cached view and send no new request.
 */
package com.belnetro.shangpinhealth.user.fragment.mypage;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.adapter.MyRedPacketAdapter;
import com.belnetro.shangpinhealth.user.bean.RedPacket;
import com.belnetro.shangpinhealth.user.http.HttpManager;
import com.belnetro.shangpinhealth.user.http.HttpManagerFactory;
import com.belnetro.shangpinhealth.user.http.HttpResponseHandler;
import com.belnetro.shangpinhealth.user.widgets.view.XListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyRedPacageUsedFragmen extends Fragment {
    private View view;
    private XListView xListView;
    private MyRedPacketAdapter adapter;
    /**
     * Replaced with a new list on each successful response, so results are never appended to
     * earlier ones.
     */
    private List<RedPacket> data = new ArrayList<>();
    private int update = 1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A View can have only one parent, so the cached view is detached from its old container
        // before it is returned again.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        } else {
            // The request is sent only on this first inflation, so recreating the fragment's view
            // does not refetch.
            view = inflater.inflate(R.layout.activity_my_sever_list, container, false);
            getSeverListData();
        }
        return view;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    private void getSeverListData() {
        HttpManager httpManager = HttpManagerFactory.getInstance().getHttpManager();
        RequestParams requestParams = new RequestParams();
        // Both values come from the "user" preferences and fall back to an empty string when
        // absent; the request is still sent.
        requestParams.put("tokenId", getActivity().getSharedPreferences("user", Context.MODE_PRIVATE).getString("tokenId", ""));
        requestParams.put("baseId", getActivity().getSharedPreferences("user", Context.MODE_PRIVATE).getString("baseId", ""));
        requestParams.put("status", "2");
        // Only the first page is requested, with a count of 10.
        requestParams.put("page", "1");
        requestParams.put("count", "10");
        HttpResponseHandler httpResponseHandler = new HttpResponseHandler(getActivity(), true, httpManager) {
            @Override
            public void onSuccess(String content) {
                Log.i("json=-=-=-==-", content);
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    data = new ArrayList<RedPacket>();
                    // Any entry missing "name", "value" or "endTime" throws JSONException, which
                    // stops the loop and skips the adapter setup below.
                    for (int i = 0; i < jsonObject.getJSONObject("result").getJSONArray("data").length(); i++) {
                        String name = jsonObject.getJSONObject("result").getJSONArray("data").getJSONObject(i).getString("name");
                        String value = jsonObject.getJSONObject("result").getJSONArray("data").getJSONObject(i).getString("value");
                        String endTime = jsonObject.getJSONObject("result").getJSONArray("data").getJSONObject(i).getString("endTime");
                        Log.i("name===", name);
                        RedPacket r = new RedPacket();
                        r.setName(name);
                        r.setMoney(value);
                        r.setLimitTime(endTime);
                        data.add(r);
                    }
                    // The adapter is set only after every entry has parsed, so a failed parse
                    // never shows a partial list.
                    xListView = (XListView) view.findViewById(R.id.xlv);
                    adapter = new MyRedPacketAdapter(data, getActivity());
                    xListView.setAdapter(adapter);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // The response can arrive after the fragment has detached, when getActivity()
                    // returns null.
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), "红包加载失败", Toast.LENGTH_SHORT).show();
                    }
                }
                // Runs after both the parsed and the failed case, so the base handler's work
                // happens either way.
                super.onSuccess(content);
            }

            @Override
            public void onFailure(int statusCode, String title, String content, String errorContent) {
                super.onFailure(statusCode, title, content, errorContent);
            }
        };
        httpManager.post("http://203.0.113.10/app/common/my/redpacket/getRedPacketList.do", requestParams, httpResponseHandler);
    }
}
