/*
 * Shows the single-care layout, with no extras, listeners or network calls of its own.
 */
package com.belnetro.shangpinhealth.user.activity.home;

import android.os.Bundle;

import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.activity.BaseActivity;

public class SingleCareActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_single_care);
	}
}
