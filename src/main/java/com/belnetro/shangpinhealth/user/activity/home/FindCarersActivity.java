/*
 * Shows a list of carers inside a pull-to-refresh list that also supports load-more, with this
 * activity registered as both listeners. onCreate first binds the views, then fills the in-memory
 * list with four fixed CarersInfo entries, then hands that list to a CarersListAdapter on the
 * inner ListView. Tapping any row opens CarersDetailsActivity.
 */
package com.belnetro.shangpinhealth.user.activity.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.activity.BaseActivity;
import com.belnetro.shangpinhealth.user.adapter.CarersListAdapter;
import com.belnetro.shangpinhealth.user.bean.CarersInfo;
import com.belnetro.shangpinhealth.user.widgets.SwipeRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 找保姆
 */
public class FindCarersActivity extends BaseActivity implements View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener, SwipeRefreshListView.OnLoadMoreListener {


    private ListView carersLv;
    private SwipeRefreshListView carersSwipe;
    private Activity mContext;
    /**
     * The only list the adapter is built from; initData fills it before the adapter is created.
     */
    private List<CarersInfo>  nurseInfos = new ArrayList<>();

    public static void launch(Context context) {
        Intent intent = new Intent(context, FindCarersActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept so the anonymous item listener can pass this activity as the context.
        mContext = this;
        setContentView(R.layout.activity_find_carers);
        // Must run before the adapter is set, because carersLv is only assigned inside initView.
        initView();
        initData();
        CarersListAdapter adapter=new CarersListAdapter(nurseInfos,mContext);
        carersLv.setAdapter(adapter);
        carersLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the context is passed, so the detail screen is not told which position was
                // tapped.
                CarersDetailsActivity.launch(mContext);
            }
        });
    }

    private void initData() {
        CarersInfo nurseInfo=new CarersInfo();
        nurseInfo.setName("adf");
        nurseInfo.setAge("18岁");
        nurseInfo.setSex("女");
        nurseInfo.setStar(3);
        CarersInfo nurseInfo1=new CarersInfo();
        nurseInfo1.setName("adf");
        nurseInfo1.setAge("18岁");
        nurseInfo1.setSex("女");
        nurseInfo1.setStar(3);
        CarersInfo nurseInfo2=new CarersInfo();
        nurseInfo2.setName("wafe");
        nurseInfo2.setSex("女");
        nurseInfo2.setAge("18岁");
        nurseInfo2.setStar(3);
        CarersInfo nurseInfo3=new CarersInfo();
        nurseInfo3.setName("wafe");
        nurseInfo3.setSex("女");
        nurseInfo3.setAge("18岁");
        nurseInfo3.setStar(3);
        nurseInfos.add(nurseInfo);
        nurseInfos.add(nurseInfo1);
        nurseInfos.add(nurseInfo2);
        nurseInfos.add(nurseInfo3);
    }


    private void initView() {
        carersSwipe= (SwipeRefreshListView) findViewById(R.id.find_carers_swipe);
        carersSwipe.setOnRefreshListener(this);
        carersSwipe.setOnLoadMoreListener(this);
        // The ListView comes from inside the SwipeRefreshListView, so the adapter and item clicks
        // attach to the inner list rather than to the wrapper.
        carersLv=carersSwipe.getListView();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

    }
}
