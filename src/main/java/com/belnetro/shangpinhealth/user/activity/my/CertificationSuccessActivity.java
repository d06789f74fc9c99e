/*
 * Shows the fixed `activity_doctor_certification_real_name_status` layout under the title "认证结果".
 * It has no input, network work or navigation of its own.
 */
package com.belnetro.shangpinhealth.user.activity.my;

import android.os.Bundle;

import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.activity.BaseActivity;

public class CertificationSuccessActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_certification_real_name_status);
    }

    @Override
    public void canSetTitle() {
        super.canSetTitle();
        setTitleText("认证结果");
    }
}
