/*
 * Shows a health-data list with whatever ListAdapter its owner supplied through setAdapter, plus
 * an add button that opens PushHealthDataActivity. The adapter is read only in onCreateView, so
 * setAdapter must be called before the view is created to take effect. On a click, the fragment
 * that TabFragmentActivity reports as current is matched against the TabPagerAdapter fragments to
 * choose the type extra for the new screen.
 */
package com.belnetro.shangpinhealth.user.fragment.mypage;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.activity.my.PushHealthDataActivity;
import com.belnetro.shangpinhealth.user.activity.my.TabFragmentActivity;
import com.belnetro.shangpinhealth.user.adapter.TabPagerAdapter;

/**
 * 我的健康数据界面fragment
 */
public class MyHealthDataFragment extends Fragment implements View.OnClickListener {

    /**
     * 添加健康数据
     */
	private ImageView addData;
    /**
     * Null until setAdapter is called; a null adapter leaves the list empty.
     */
    protected ListAdapter mAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so layout parameters on the XML root are not applied.
        View view = inflater.inflate(R.layout.activity_health_data, null);
        ListView listView = (ListView) view.findViewById(R.id.lv_health_data_list);
        listView.setAdapter(mAdapter);
        initView(view);
        return view;
    }

	private void initView(View view) {
		addData = (ImageView) view.findViewById(R.id.add_data);
		addData.setOnClickListener(this);
	}
    
    /**
     * Only stores the adapter. A view that already exists keeps the adapter it was given.
     */
    public void setAdapter(ListAdapter adapter){
    	this.mAdapter = adapter;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_data:
            	Intent intent = new Intent(getActivity(), PushHealthDataActivity.class);
            	// 根据当前所在的标签页决定要添加的数据类型
            	MyHealthDataFragment mcurrent = TabFragmentActivity.getCurrentFragment();
            	// Matching is by reference: index 1 sends type 4, index 2 sends 5, and index 3
            	// sends 6. Index 0, or no match, sends no type extra. The checks are independent,
            	// so if one instance sat at two indexes, the later putExtra would overwrite the
            	// earlier one.
            	if(mcurrent == TabPagerAdapter.getFragments()[1]){
            		intent.putExtra("type", 4);
            	}
            	if(mcurrent == TabPagerAdapter.getFragments()[2]){
            		intent.putExtra("type", 5);
            	}
            	if(mcurrent == TabPagerAdapter.getFragments()[3]){
            		intent.putExtra("type", 6);
            	}
            	startActivity(intent);
                break;
            default:
                break;
        }

    }

}
