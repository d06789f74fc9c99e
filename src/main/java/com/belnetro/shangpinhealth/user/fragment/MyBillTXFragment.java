/*
 * Fetches bill records of type "2" and shows them in an expandable list. Creating the view
 * inflates the layout and calls getBillData right away. getBillData posts the stored token and the
 * paging fields through the shared HttpManager. Its handler parses the reply into a Pagenation and
 * copies the items into billBeens. It then sets a new MyBillAdapter over that list on listView.
 */
package com.belnetro.shangpinhealth.user.fragment;

import android.content.Context;
import android.content.SharedPreferences;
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

public class MyBillTXFragment extends Fragment {
    private ExpandableListView listView;
    private MyBillAdapter adapter;
    /**
     * Page sent with the next request. The success handler advances it, or resets it to 1, after
     * each non-empty reply.
     */
    private int page = 1;
    private int pagesiz = Integer.MAX_VALUE;
    private Pagenation pagenation;
    public MyBillTXFragment() {


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView;
        rootView = inflater.inflate(R.layout.activity_bill, container, false);
       listView= (ExpandableListView) rootView.findViewById(R.id.expandableListView);
        // listView must already be assigned, because the reply handler sets the adapter on it.
        // Each time the view is created, a new request goes out.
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

    /**
     * The same list object is cleared and refilled on each reply. A reply without an object leaves
     * the earlier items in place.
     */
    private List<BillBean> billBeens = new ArrayList<>();

    public void getBillData() {
        HttpManager manager = HttpManagerFactory.getInstance().getHttpManager();
        RequestParams params = new RequestParams();
        // Needs an attached activity, which holds when this is called from onCreateView.
        SharedPreferences sp = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE);
        params.put("tokenId", sp.getString("tokenId", ""));
        params.put("startDate", "");
        params.put("endDate", "");
        params.put("billType", "2");
        params.put("page", page);
        params.put("pageSize", pagesiz);
        HttpResponseHandler handler = new HttpResponseHandler(getActivity(), true, manager) {
            @Override
            public void onSuccess(String response) {
                try {
                    // Text that is not JSON throws here and jumps to the catch, so the list and
                    // page stay as they were.
                    JSONObject jsonObject = new JSONObject(response);
                    if (JsonParseUtil.isValidate(response)) {
                        pagenation = JsonParseUtil.getBillBeans(response);
                        if (pagenation.getObject() != null){
                            billBeens.clear();
                            billBeens.addAll((List) pagenation.getObject());
                        }

                        // An empty result neither moves the page nor sets an adapter.
                        if(billBeens.size()>0){
                            // Example: page 1 and a hasNext of 1 gives page 2 for the next
                            // request, while a hasNext of 0 sets it back to 1.
                            if(pagenation.getHasNext() == 0){
                                page = 1;
                            }else {
                                page++;
                            }
                            // A fresh adapter is built on each reply rather than updating the
                            // previous one.
                            adapter = new MyBillAdapter(getActivity(),billBeens);
                            listView.setAdapter(adapter);
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after the parsing whether or not parsing succeeded.
                super.onSuccess(response);
            }

            @Override
            public void onFailure(int statusCode, String code, String msg, String json) {
                super.onFailure(statusCode, code, msg, json);
            }
        };
        manager.post("http://203.0.113.10/app/common/my/balance/getBillList.do", params, handler);
    }
}
