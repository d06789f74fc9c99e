package com.belnetro.shangpinhealth.user.bankcardpay;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Base of the UnionPay screens. It shows one line of text that the subclass fills in
 * updateTextView, then hands the transaction number (extra "serialTn") to
 * doStartUnionPayPlugin in live mode "00".
 */
public abstract class BankBaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView textView = new TextView(this);
		updateTextView(textView);
		setContentView(textView);
		doStartUnionPayPlugin(this, getIntent().getStringExtra("serialTn"), "00");
	}

	public abstract void doStartUnionPayPlugin(Activity activity, String tn, String mode);

	public abstract void updateTextView(TextView tv);
}
