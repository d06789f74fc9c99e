/*
 * Shows a list of nurses filled from four hard-coded, identical NurseInfo entries rather than from
 * a request. onCreate fills the list, wires NurseListAdapter to the ListView taken from the swipe
 * container, and opens NurseDetailsActivity on any row tap. The find_nurse_tv text opens
 * FindActivity, and the refresh and load-more callbacks leave the list untouched.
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
import android.widget.TextView;

import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.activity.BaseActivity;
import com.belnetro.shangpinhealth.user.adapter.NurseListAdapter;
import com.belnetro.shangpinhealth.user.bean.NurseInfo;
import com.belnetro.shangpinhealth.user.widgets.SwipeRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class FindNurseActivity extends BaseActivity implements View.OnClickListener,SwipeRefreshLayout.OnRefreshListener,SwipeRefreshListView.OnLoadMoreListener {
    private Activity mContext;
    private static String TAG = "FindNurseActivity";
    private TextView findNurseTv;
    private SwipeRefreshListView nurseSwipe;
    private ListView nurserLv;

    private List<NurseInfo> nurseInfos = new ArrayList<>();

    /**
     * Static entry point, so callers can start this screen from any Context without building the
     * Intent themselves.
     */
    public static void launch(Context context){
        Intent intent = new Intent(context,FindNurseActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_find_nurse_list);
        initView();
        initData();
        // Must follow initView, which sets nurserLv, and initData, which fills nurseInfos before
        // the adapter receives the list.
        NurseListAdapter adapter = new NurseListAdapter(nurseInfos,mContext);
        nurserLv.setAdapter(adapter);
        nurserLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // No extras are attached, so the details screen is told nothing about which row
                // was tapped.
                startActivity(new Intent(FindNurseActivity.this, NurseDetailsActivity.class));
            }
        });
    }

    /**
     * Adds four entries with the same name, hospital, position and star rating of 3; nothing else
     * adds to nurseInfos.
     */
    private void initData(){
       NurseInfo nurseInfo1 = new NurseInfo();
        nurseInfo1.setName("wafe");
        nurseInfo1.setHospital("欧亚男科");
        nurseInfo1.setPosition("主刀医生");
        nurseInfo1.setStar(3);

        NurseInfo nurseInfo2 = new NurseInfo();
        nurseInfo2.setName("wafe");
        nurseInfo2.setHospital("欧亚男科");
        nurseInfo2.setPosition("主刀医生");
        nurseInfo2.setStar(3);

        NurseInfo nurseInfo3 = new NurseInfo();
        nurseInfo3.setName("wafe");
        nurseInfo3.setHospital("欧亚男科");
        nurseInfo3.setPosition("主刀医生");
        nurseInfo3.setStar(3);

        NurseInfo nurseInfo4 = new NurseInfo();
        nurseInfo4.setName("wafe");
        nurseInfo4.setHospital("欧亚男科");
        nurseInfo4.setPosition("主刀医生");
        nurseInfo4.setStar(3);

        nurseInfos.add(nurseInfo1);
        nurseInfos.add(nurseInfo2);
        nurseInfos.add(nurseInfo3);
        nurseInfos.add(nurseInfo4);
    }

    private void initView(){
        nurseSwipe = (SwipeRefreshListView) findViewById(R.id.find_nurse_swipe);
        nurseSwipe.setOnRefreshListener(this);
        nurseSwipe.setOnLoadMoreListener(this);
        // The ListView comes from inside the SwipeRefreshListView rather than from the layout, so
        // the swipe view must be found first.
        nurserLv = nurseSwipe.getListView();
        findNurseTv = (TextView) findViewById(R.id.find_nurse_tv);
        findNurseTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.find_nurse_tv:
                // Only taps on find_nurse_tv are handled; any other view id falls through to
                // default and does nothing.
                FindActivity.launch(this);
                break;
            default:
                break;
        }
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onRefresh() {

    }
}
