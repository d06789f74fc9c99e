/*
 * Shows a screen titled with a prompt to choose a time range; after inflating its layout it looks
 * up a back layout, a title view and a right-side layout, sets the title, then runs an empty
 * listener step.
 */
package com.belnetro.shangpinhealth.user.activity.help;

import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.activity.BaseActivity;

public class TimeScreenAvtivity extends BaseActivity {
    private RelativeLayout leftLayout;
    private TextView titleTextView;
    private RelativeLayout rightLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_time_screen);
        // initView must run before initData, because initData writes to titleTextView, which stays
        // null until initView assigns it.
        initView();
        initData();
        initListener();
    }

    /**
     * 初始化View
     */
    private void initView() {
        leftLayout = (RelativeLayout) findViewById(R.id.left_return);
        titleTextView = (TextView) findViewById(R.id.jiuzhu_base_title);
        rightLayout = (RelativeLayout) findViewById(R.id.right_shark);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        titleTextView.setText("选择时间范围");

    }

    /**
     * 初始化点击事件
     */
    private void initListener() {

    }
}
