/*
 * Shows the nurse details layout; the screen does nothing beyond setting its content view.
 */
package com.belnetro.shangpinhealth.user.activity.home;

import android.os.Bundle;

import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.activity.BaseActivity;

public class NurseDetailsActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		 setContentView(R.layout.activity_nurse_details);
	}

}
