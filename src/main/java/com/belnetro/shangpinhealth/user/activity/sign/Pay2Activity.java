/*
 * Hosts PayFragment for an order. The price, order number, business type and doctor ID from the
 * launching intent are copied into the fragment's arguments under the same keys, and the fragment
 * is placed in the R.id.context container.
 */
package com.belnetro.shangpinhealth.user.activity.sign;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.activity.BaseActivity;
import com.belnetro.shangpinhealth.user.fragment.PayFragment;

public class Pay2Activity extends BaseActivity {

    private static final String TAG = "Pay2Activity";

    private String orderNoStr;
    private double initial_price;
    /**
     * -1 marks an ID or type that was not supplied, both here and as the getIntExtra default, so
     * PayFragment receives -1 when the extra is missing.
     */
    private int doctorId = -1;
    private int busType = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_star_doctor);
        Intent intent = getIntent();
        if (null != intent) {
            initial_price = intent.getDoubleExtra("price", 0.00);
            orderNoStr = intent.getStringExtra("orderNoStr");
            busType = intent.getIntExtra("busType", -1);
            doctorId = intent.getIntExtra("doctorId", -1);
        }
        PayFragment payFragment = new PayFragment();
        Bundle b = new Bundle();
        b.putDouble("price", initial_price);
        b.putString("orderNoStr", orderNoStr);
        b.putInt("busType", busType);
        b.putInt("doctorId", doctorId);
        payFragment.setArguments(b);

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // replace drops any fragment already in the container, so a recreated activity ends up
        // with one PayFragment rather than two.
        ft.replace(R.id.context,payFragment);
        ft.commit();
    }

    @Override
    public void canSetTitle() {
        setTitleText("订单支付");
    }
}
