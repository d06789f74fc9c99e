/*
 * Shows a list of five default DoctorInfo rows through ChooseZhiChengAdapter and opens
 * ConsultationActivity whenever a row is tapped. onCreate must call initView before initData,
 * because initData attaches the adapter and click listener to the ListView that initView looks up.
 */
package com.belnetro.shangpinhealth.user.activity.home.consultation;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.activity.BaseActivity;
import com.belnetro.shangpinhealth.user.adapter.ChooseZhiChengAdapter;
import com.belnetro.shangpinhealth.user.bean.DoctorInfo;

import java.util.ArrayList;
import java.util.List;

public class ChooseZhiChengActivity extends BaseActivity {
	private ListView mListView;
	private List<DoctorInfo> data = new ArrayList<DoctorInfo>();
	private ChooseZhiChengAdapter adapter;
	/**
	 * Index of the last tapped row, or -1 when none; tapping the same row twice in a row resets it
	 * to -1.
	 */
	private int clickPosition = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_zhicheng);
		initView();
		initData();
	}

	@Override
	public void canSetTitle() {
		super.canSetTitle();
		setTitleText("选择职称");
	}

	private void initView() {
		mListView = (ListView) findViewById(R.id.choose_zhicheng);
	}

	private void initData() {
		for (int i = 0; i < 5; i++) {
			DoctorInfo model = new DoctorInfo();
			data.add(model);
		}
		adapter = new ChooseZhiChengAdapter(this, data);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (position != clickPosition) {
					clickPosition = position;
				} else {
					clickPosition = -1;
				}
				Intent intent = new Intent(ChooseZhiChengActivity.this,
						ConsultationActivity.class);
				// Every tap sends the same fixed string under the "zhicheng" key, whichever row
				// was chosen.
				intent.putExtra("zhicheng", "asdsd");
				startActivity(intent);
			}
		});
	}
}
