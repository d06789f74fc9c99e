/*
 * Displays the usage-rules screen by inflating its layout resource and setting the title through
 * the base activity's canSetTitle hook, so the rules text shown comes from that layout.
 */
package com.belnetro.shangpinhealth.user.activity.my;

import android.os.Bundle;
import android.widget.TextView;

import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.activity.BaseActivity;

public class UseRuleActivity extends BaseActivity {
    private TextView one,oneSub,two,twoSub,three,threeSub,four,fourSub,five,fiveSub;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_use_rule);
        initView();
    }

    private void initView() {
    }

    @Override
    public void canSetTitle() {
        super.canSetTitle();
        setTitleText("使用规则");
    }
}
