/*
 * Shows the fixed `activity_certification_submit` layout titled "审核". The real-name screen opens
 * it after a successful submission and then finishes itself.
 */
package com.belnetro.shangpinhealth.user.activity.my;

import android.os.Bundle;

import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.activity.BaseActivity;

public class CertificationSubmitActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_certification_submit);
    }

    @Override
    public void canSetTitle() {
        super.canSetTitle();
        setTitleText("审核");
    }
}
