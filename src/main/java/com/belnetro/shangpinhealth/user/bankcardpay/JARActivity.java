/*
 * Subclasses BankBaseActivity and overrides both of its hooks with empty bodies, so each call
 * returns at once.
 */
package com.belnetro.shangpinhealth.user.bankcardpay;

import android.app.Activity;
import android.widget.TextView;

public class JARActivity extends BankBaseActivity {
	@Override
	public void doStartUnionPayPlugin(Activity activity, String tn,
			String mode) {
	}

	@Override
	public void updateTextView(TextView tv) {
	}

}
