/*
 * Displays four default DoctorInfo rows through MyConsultationCommentAdapter, with no click
 * handling. initView must run before initData, which binds the adapter to the ListView found
 * there.
 */
package com.belnetro.shangpinhealth.user.activity.home.consultation;

import android.os.Bundle;
import android.widget.ListView;

import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.activity.BaseActivity;
import com.belnetro.shangpinhealth.user.adapter.MyConsultationCommentAdapter;
import com.belnetro.shangpinhealth.user.bean.DoctorInfo;

import java.util.ArrayList;
import java.util.List;

public class MyConsultationCommentActivity extends BaseActivity{
	private ListView mListView;
	private List<DoctorInfo> data = new ArrayList<DoctorInfo>();
	private MyConsultationCommentAdapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_consultation_comment);
		initView();
		initData();
	}
	@Override
	public void canSetTitle() {
		super.canSetTitle();
		setTitleText("评价");
	}
	private void initData() {
		// The count is fixed at four, so the list shows four rows.
		for (int i = 0; i < 4; i++) {
			DoctorInfo model = new DoctorInfo();
			data.add(model);
		}
		adapter = new MyConsultationCommentAdapter(this, data);
		mListView.setAdapter(adapter);

	}
	private void initView() {
		mListView = (ListView) findViewById(R.id.consultation_comment_list);
	}
}
