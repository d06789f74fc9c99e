/*
 * Lists five MyConsultation entries whose status runs from 1 to 5 and opens
 * MyConsultationDetailsActivity when any entry is tapped. onCreate calls initView first so the
 * ListView exists before initData sets its adapter and click listener.
 */
package com.belnetro.shangpinhealth.user.activity.home.consultation;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.activity.BaseActivity;
import com.belnetro.shangpinhealth.user.adapter.MyConsultationAdapter;
import com.belnetro.shangpinhealth.user.bean.MyConsultation;

import java.util.ArrayList;
import java.util.List;

public class MyConsultationActivity extends BaseActivity {
	private ListView mConsultationList;
	private MyConsultationAdapter mConsultationAdapter;
	/**
	 * Holds only the entry built most recently in initData; each loop pass replaces it after the
	 * previous one has been added to mData.
	 */
	private MyConsultation model;
	private List<MyConsultation> mData = new ArrayList<MyConsultation>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_consultation);
		initView();
		initData();
	}

	@Override
	public void canSetTitle() {
		super.canSetTitle();
		setTitleText("我的会诊");
	}

	private void initData() {
		for (int i = 0; i < 5; i++) {
			model = new MyConsultation();
			// Status is i + 1, so the five rows get statuses 1, 2, 3, 4 and 5 in list order.
			model.setStatus(i + 1);
			mData.add(model);
		}
		mConsultationAdapter = new MyConsultationAdapter(this, mData);
		mConsultationList.setAdapter(mConsultationAdapter);
		mConsultationList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The detail screen gets no extras, so it is not told which row was tapped.
				Intent intent = new Intent(MyConsultationActivity.this,MyConsultationDetailsActivity.class);
				startActivity(intent);
			}
		});
	}

	private void initView() {
		mConsultationList = (ListView) findViewById(R.id.consultation_my);
	}
}
