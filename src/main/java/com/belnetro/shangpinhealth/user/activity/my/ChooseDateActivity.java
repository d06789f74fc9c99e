/*
 * Lets the user fill two time fields, each by tapping its row to open a `TimePickerDialog`. The
 * day, hours and minutes chosen in the dialog are concatenated and shown in that row's TextView.
 * Nothing is saved or returned to the calling screen.
 */
package com.belnetro.shangpinhealth.user.activity.my;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.activity.BaseActivity;
import com.belnetro.shangpinhealth.user.dialog.TimePickerDialog;

/**
 * 选择时间段界面
 */

public class ChooseDateActivity extends BaseActivity implements View.OnClickListener {

    private TextView selectTime1,selectTime2;
    private LinearLayout ll_choose_date1,ll_choose_date2;
    /**
     * Replaced on each tap, so it refers only to the most recently opened dialog.
     */
    private TimePickerDialog timePickerDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_date);
        initView();
    }

    private void initView() {
        selectTime1 = (TextView) findViewById(R.id.my_info_time1_tv);
        selectTime2 = (TextView) findViewById(R.id.my_info_time2_tv);
        ll_choose_date1 = (LinearLayout) findViewById(R.id.ll_choose_date1);
        ll_choose_date2 = (LinearLayout) findViewById(R.id.ll_choose_date2);
        ll_choose_date1.setOnClickListener(this);
        ll_choose_date2.setOnClickListener(this);
    }

    @Override
    public void canSetTitle() {
        super.canSetTitle();
        setTitleText("选择时间范围");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_choose_date1:
                // Each tap builds a fresh dialog whose commit override writes to the first time
                // field.
                timePickerDialog = new TimePickerDialog(this){
                    @Override
                    public void onCommitBtnClick(String day, String hours, String minutes) {
                        // The base commit handling runs before the text is set.
                        super.onCommitBtnClick(day,hours,minutes);
                        // The three strings are joined with no separator, so the shown format is
                        // whatever the dialog passes in.
                        selectTime1.setText(day+hours+minutes);
                    }
                };
                timePickerDialog.show();
                break;
            case R.id.ll_choose_date2:
                // Same as the first row, except the committed value goes to the second time field.
                timePickerDialog = new TimePickerDialog(this){
                    @Override
                    public void onCommitBtnClick(String day, String hours, String minutes) {
                        super.onCommitBtnClick(day, hours, minutes);
                        selectTime2.setText(day+hours+minutes);
                    }
                };
                timePickerDialog.show();
                break;
        }
    }
}
