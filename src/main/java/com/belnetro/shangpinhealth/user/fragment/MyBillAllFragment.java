/*
 * Shows the bill list for one bill type in a pull-to-refresh expandable list, ten bills per page.
 * Pulling down restarts at page 1 with an emptied list, and pulling up requests the page stored in
 * page. Both go through getBillData, which appends the returned bills, advances page when any
 * came, and then calls completeOnRefresh. The isRefreshing flag lets only one request run at a
 * time and is cleared on both success and failure. The bill type comes from the fragment's
 * arguments, read in onAttach.
 */
package com.belnetro.shangpinhealth.user.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.adapter.MyBillAdapter;
import com.belnetro.shangpinhealth.user.bean.BillBean;
import com.belnetro.shangpinhealth.user.bean.Pagenation;
import com.belnetro.shangpinhealth.user.http.HttpManager;
import com.belnetro.shangpinhealth.user.http.HttpManagerFactory;
import com.belnetro.shangpinhealth.user.http.HttpResponseHandler;
import com.belnetro.shangpinhealth.user.utils.JsonParseUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyBillAllFragment extends Fragment{
    private Pagenation pagenation;
    private ExpandableListView mView;
    private MyBillAdapter adapter;
    private int billtype_key=-1;
    private PullToRefreshExpandableListView listView;
    private boolean isRefreshing = false;
    private int page = 1;
    private int pagesiz = 10;
    /**
     * Kept in the fragment rather than the view, so the loaded bills survive when the view is
     * rebuilt.
     */
    private List<BillBean> billBeens = new ArrayList<BillBean>();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        billtype_key=getArguments().getInt("billtype_key");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.activity_bill, container, false);
        listView=(PullToRefreshExpandableListView)rootView.findViewById(R.id.expandableListView);
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        adapter=new MyBillAdapter(getActivity(),billBeens);
        mView=listView.getRefreshableView();
        mView.setAdapter(adapter);
        setListener();
        // Both branches reload from page 1 and differ only in the flag. The flag is true when
        // there is nothing to show yet, and it is passed to HttpResponseHandler.
        if(billBeens.size()>0){
            onRefreshloading(false);
        }else {
            onRefreshloading(true);
        }
        return rootView;
    }

    private void onRefreshloading(boolean isShowDialog){
        // Ignored while a request is running, so a pull during a load neither starts a second
        // request nor clears rows that are still loading.
        if(!isRefreshing){
            isRefreshing=true;
            page=1;
            // Clearing and notifying before the request empties the screen at once; the rows
            // reappear when the response appends page 1.
            billBeens.clear();
            adapter.notifyDataSetChanged();
            getBillData(isShowDialog);
        }
    }
    private void nLastItemVisible(boolean isShowDialog){
        if(!isRefreshing){
            isRefreshing=true;
            // page already points to the next page after each successful load
            getBillData(isShowDialog);
        }
    }
    private void completeOnRefresh(){
        isRefreshing=false;
        listView.onRefreshComplete();
    }
    private void setListener() {
        listView.getRefreshableView().setGroupIndicator(null);
        listView.getRefreshableView().setSelector(android.R.color.transparent);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ExpandableListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
                onRefreshloading(false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
                nLastItemVisible(false);
            }
        });
    }

    public void getBillData(final boolean isShow) {
        HttpManager httpManager = HttpManagerFactory.getInstance().getHttpManager();
        RequestParams requestParams = new RequestParams();
        // The token is read from the "user" shared preferences and sent empty if it was never
        // stored.
        requestParams.put("tokenId", getActivity()
                .getSharedPreferences("user", getActivity().MODE_PRIVATE)
                .getString("tokenId", ""));
        requestParams.put("startDate","");
        requestParams.put("endDate","");
        requestParams.put("billType",billtype_key);
        requestParams.put("page", page);
        requestParams.put("pageSize", pagesiz);
        HttpResponseHandler httpResponseHandler = new HttpResponseHandler(getActivity(), isShow, httpManager) {
            @Override
            public void onSuccess(String jsonStr) {
                try {
                    JSONObject jsonObject = new JSONObject(jsonStr);
                    Log.e("ces", "jsonObject to String ~~~" + jsonObject.toString());
                    if (JsonParseUtil.isValidate(jsonStr)) {
                        pagenation = JsonParseUtil.getBillBeans(jsonStr);
                        if(pagenation.getObject()!=null){
                            List<BillBean> billBeenList= (List<BillBean>)pagenation.getObject();
                            // A non-empty page is appended and page moves on. An empty page leaves
                            // page unchanged, so the next pull-up asks for it again. For example,
                            // two full loads leave 20 bills and page at 3.
                            if(billBeenList.size()>0){
                                billBeens.addAll(billBeenList);
                                page++;
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs even after a JSON error or a rejected response, so the indicator and
                // isRefreshing are reset in every success case.
                adapter.notifyDataSetChanged();
                completeOnRefresh();
                super.onSuccess(jsonStr);
            }

            @Override
            public void onFailure(int statusCode, String code, String msg, String jsonStr) {
                super.onFailure(statusCode, code, msg, jsonStr);
                // Failure must also clear isRefreshing, or no later pull could start a request.
                completeOnRefresh();
            }
        };
        httpManager.post("http://203.0.113.10/healthapp/common/my/balance/getBillList.do", requestParams, httpResponseHandler);
    }
}
