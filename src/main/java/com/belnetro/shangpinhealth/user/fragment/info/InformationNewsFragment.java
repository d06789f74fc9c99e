/*
 * Shows a pull-to-refresh list of information items for one category, fetched page by page from
 * the server by typeId. onCreateView reads typeId from the arguments, wires pull-down to
 * onRefreshloading and pull-up to nLastItemVisible, and starts the first load. Both paths share
 * the isRefreshing flag and the page counter: pull-down resets page to 1 and clears datas, pull-up
 * keeps them, and both call getSeverListData. The response handler appends results to datas, which
 * the adapter displays, advances page, and calls completeOnRefresh to clear the flag and stop the
 * refresh animation.
 */
package com.belnetro.shangpinhealth.user.fragment.info;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.adapter.InformationNewsAdapter;
import com.belnetro.shangpinhealth.user.bean.InformationZiXunBean;
import com.belnetro.shangpinhealth.user.bean.Pagenation;
import com.belnetro.shangpinhealth.user.http.HttpManager;
import com.belnetro.shangpinhealth.user.http.HttpManagerFactory;
import com.belnetro.shangpinhealth.user.http.HttpResponseHandler;
import com.belnetro.shangpinhealth.user.utils.JsonParseUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class InformationNewsFragment extends Fragment {

    private ListView listView;
    private List<InformationZiXunBean> datas = new ArrayList<InformationZiXunBean>();
    private PullToRefreshListView pull_refresh_list;
    private Pagenation pagenation;
    /**
     * Next page to request, starting at 1; it is advanced only after a response that carries at
     * least one item.
     */
    private int page = 1;
    private int pagesiz = 10;
    /**
     * Set while a request is outstanding so that a second pull is ignored instead of sending an
     * overlapping request; only completeOnRefresh clears it.
     */
    private boolean isRefreshing = false;
    private Activity activity;
    private InformationNewsAdapter adapter;
    private int typeId;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.pull_list_view, container, false);
        Bundle bundle = getArguments();
        // Bundle.getInt yields 0 when the key is absent, so a missing typeId is sent as 0.
        typeId = bundle.getInt("typeId");
        pull_refresh_list = (PullToRefreshListView) rootView.findViewById(R.id.pull_refresh_list);
        rootView.findViewById(R.id.rootLayout).setBackgroundResource(R.color.white);
        // BOTH enables pulling down to reload from page 1 and pulling up to append the next page.
        pull_refresh_list.setMode(PullToRefreshBase.Mode.BOTH);
        View nullLayout = LayoutInflater.from(activity).inflate(R.layout.null_layout, null);
        pull_refresh_list.setEmptyView(nullLayout);
        pull_refresh_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                onRefreshloading(false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                nLastItemVisible(false);
            }
        });
        listView = pull_refresh_list.getRefreshableView();
        adapter = new InformationNewsAdapter(activity, datas);
        listView.setAdapter(adapter);
        // The first load passes true so the handler shows its loading dialog, while gesture-driven
        // loads pass false.
        onRefreshloading(true);
        return rootView;
    }

    private void onRefreshloading(boolean hasSearchLoading){
        if(!isRefreshing){
            isRefreshing = true;
            page = 1;
            // Clearing and notifying before the request empties the visible list at once, so the
            // reply's items are not appended after stale ones.
            datas.clear();
            adapter.notifyDataSetChanged();
            getSeverListData(hasSearchLoading,typeId);
        }
    }

    private void nLastItemVisible(boolean hasSearchLoading){
        if(!isRefreshing){
            isRefreshing = true;
            getSeverListData(hasSearchLoading, typeId);
        }
    }

    /**
     * Must run on both success and failure; otherwise isRefreshing stays true and every later pull
     * is ignored.
     */
    private void completeOnRefresh(){
        isRefreshing = false;
        pull_refresh_list.onRefreshComplete();
    }



    private void getSeverListData(boolean hasSearchDialog ,int type) {
        HttpManager httpManager = HttpManagerFactory.getInstance().getHttpManager();
        RequestParams map = new RequestParams();
        map.put("type", "1");
        map.put("typeId", type);
        map.put("page", page);
        map.put("count", pagesiz);

        HttpResponseHandler responseHandler = new HttpResponseHandler(getActivity(), hasSearchDialog, httpManager) {
            @Override
            public void onSuccess(String content) {
                Log.i("json=-=-=-==-", content);
                try {
                    if (JsonParseUtil.isValidate(content)) {
                        pagenation = JsonParseUtil.getInformationZiXunBeans(content);
                        if(pagenation.getObject() != null){
                            List<InformationZiXunBean> nzxbs = (List<InformationZiXunBean>) pagenation.getObject();
                            // An empty page leaves page unchanged. For example, after pages 1 and
                            // 2 with 10 items each, page is 3; if page 3 returns no items it stays
                            // 3, and the next pull-up asks for page 3 again.
                            if(nzxbs.size()>0){
                                datas.addAll(nzxbs);
                                page += 1;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs after the catch, so a parse failure still refreshes the list and ends the
                // refresh state.
                adapter.notifyDataSetChanged();
                completeOnRefresh();
                super.onSuccess(content);
            }

            @Override
            public void onFailure(int statusCode, String method,String content,String error) {
                super.onFailure(statusCode, method,content,error);
                completeOnRefresh();
            }
        };
        httpManager.post("http://203.0.113.10/app/common/info/getInfoList.do", map, responseHandler);
    }
}
