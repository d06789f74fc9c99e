/*
 * Shows one doctor's details by placing a DoctorFragment in the layout's context container,
 * passing it the id and type read from the launching intent; the title uses the doctor's name when
 * one was given.
 */
package com.belnetro.shangpinhealth.user.activity.sign;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;

import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.activity.BaseActivity;
import com.belnetro.shangpinhealth.user.fragment.DoctorFragment;

public class StarDoctorInfoActivity extends BaseActivity {
    private int doctorId;
    private static String TAG = "StarDoctorInfoActivity";
    private String doctorName;
    private int doctorType;

    @Override
    public void canSetTitle() {
        super.canSetTitle();
        // TextUtils.isEmpty covers both a null and an empty name; otherwise a name X becomes the
        // title "X医生".
        if (TextUtils.isEmpty(doctorName)) {
            setTitleText("医生信息");
        } else {
            setTitleText(doctorName + "医生");
        }
    }

    private int doctorBaseId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            // -1 marks a missing id; 0 is the default type.
            doctorId = intent.getIntExtra("doctorId", -1);
            doctorName = intent.getStringExtra("doctorName");
            doctorType = intent.getIntExtra("doctorType", 0);
        }
        Log.e(TAG, "医生姓名===" + doctorName + "    医生Id===" + doctorId);
        setContentView(R.layout.activity_star_doctor);
        DoctorFragment fragment = new DoctorFragment();
        Bundle bundle = new Bundle();
        // The fragment gets the id as text, so a missing id arrives as "-1".
        bundle.putString("doctorId", "" + doctorId);
        bundle.putInt("doctorType", doctorType);
        fragment.setArguments(bundle);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // replace removes whatever fragment was in the container before adding this one.
        ft.replace(R.id.context, fragment);
        ft.commit();
    }

}
