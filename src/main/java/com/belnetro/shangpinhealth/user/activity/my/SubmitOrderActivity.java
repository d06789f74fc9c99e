package com.belnetro.shangpinhealth.user.activity.my;

import android.os.Bundle;

import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.activity.BaseActivity;

public class SubmitOrderActivity extends BaseActivity {

	private String uri;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_submit_order);
		// Null when the launching intent has no "result" extra.
		uri = getIntent().getStringExtra("result");
		initViews();
	}

    @Override
    public void canSetTitle() {
        super.canSetTitle();
        setTitleText("提交订单");
    }

    private void initViews(){
    }
}
