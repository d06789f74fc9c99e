/*
 * Shows bills of type "1" in an expandable list, fetched once when the view is created.
 * getBillData asks for the current page with a page size of Integer.MAX_VALUE. The response
 * replaces billBeens and sets a new MyBillAdapter on the list.
 */
package com.belnetro.shangpinhealth.user.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyBillCZFragment extends Fragment{
    private Pagenation pagenation;
    private ExpandableListView listView;
    private MyBillAdapter adapter;
    private int page = 1;
    /**
     * Integer.MAX_VALUE asks the server for as many rows as it will return in one page.
     */
    private int pagesiz = Integer.MAX_VALUE;
    private List<BillBean> billBeens = new ArrayList<BillBean>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.activity_bill, container, false);
        listView=(ExpandableListView)rootView.findViewById(R.id.expandableListView);
        getBillData();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    public void getBillData() {
        HttpManager httpManager = HttpManagerFactory.getInstance().getHttpManager();
        RequestParams requestParams = new RequestParams();
        requestParams.put("tokenId", getActivity()
                .getSharedPreferences("user", getActivity().MODE_PRIVATE)
                .getString("tokenId", ""));
        requestParams.put("startDate","");
        requestParams.put("endDate","");
        requestParams.put("billType","1");
        requestParams.put("page", page);
        requestParams.put("pageSize", pagesiz);
        HttpResponseHandler httpResponseHandler = new HttpResponseHandler(getActivity(), true, httpManager) {
            @Override
            public void onSuccess(String jsonStr) {
                try {
                    // The parsed object is discarded. This call only makes malformed text throw
                    // JSONException and skip the parsing below.
                    new JSONObject(jsonStr);
                    if (JsonParseUtil.isValidate(jsonStr)) {
                        pagenation = JsonParseUtil.getBillBeans(jsonStr);
                        if(pagenation.getObject()!=null){
                            // Cleared before adding, so each response replaces the rows rather
                            // than appending to them.
                            billBeens.clear();
                            billBeens.addAll((List<BillBean>)pagenation.getObject());
                        }
                        if(billBeens.size()>0){
                            // A hasNext of 0 sets page back to 1, and any other value moves it on.
                            // For example, page 1 with hasNext 1 makes the next call ask for page
                            // 2.
                            if(pagenation.getHasNext()==0){
                                page=1;
                            }else {
                                page++;
                            }
                            // The adapter is created only once rows exist, so an empty response
                            // leaves the list with no adapter or with the previous one.
                            adapter=new MyBillAdapter(getActivity(),billBeens);
                            listView.setAdapter(adapter);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The base handler is called after parsing, whether or not parsing succeeded.
                super.onSuccess(jsonStr);
            }

            @Override
            public void onFailure(int statusCode, String code, String msg, String jsonStr) {
                super.onFailure(statusCode, code, msg, jsonStr);
            }
        };
        httpManager.post("http://203.0.113.10/healthapp/common/my/balance/getBillList.do", requestParams, httpResponseHandler);
    }
}
