/*
 * Shows the string from the "zhicheng" extra in one TextView under the title 会诊. A missing extra
 * leaves the text empty.
 */
package com.belnetro.shangpinhealth.user.activity.home.consultation;

import android.os.Bundle;
import android.widget.TextView;

import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.activity.BaseActivity;

/**
 * 会诊：shows the title chosen on ChooseZhiChengActivity (extra "zhicheng").
 */
public class ConsultationActivity extends BaseActivity {
	private TextView zhichengTV;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_consultation);
		zhichengTV = (TextView) findViewById(R.id.consultation_zhicheng);
		zhichengTV.setText(getIntent().getStringExtra("zhicheng"));
	}

	@Override
	public void canSetTitle() {
		super.canSetTitle();
		setTitleText("会诊");
	}
}
