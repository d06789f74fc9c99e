/*
 * Layout-only screen titled 会诊详情. onCreate sets the layout, canSetTitle sets the title, and no
 * data is loaded.
 */
package com.belnetro.shangpinhealth.user.activity.home.consultation;

import android.os.Bundle;

import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.activity.BaseActivity;

/**
 * 会诊详情
 */
public class MyConsultationDetailsActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_consultation_details);
	}

	@Override
	public void canSetTitle() {
		super.canSetTitle();
		setTitleText("会诊详情");
	}
}
