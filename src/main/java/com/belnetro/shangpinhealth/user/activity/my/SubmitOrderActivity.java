/*
 * Turns a scanned QR result into a hospital payment: it pulls hospitalId from the scanned text,
 * opens PayActivity in scan-pay mode, and closes itself either way.
 */
package com.belnetro.shangpinhealth.user.activity.my;

import android.content.Intent;
import android.os.Bundle;

import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.activity.BaseActivity;
import com.belnetro.shangpinhealth.user.activity.sign.PayActivity;
import com.belnetro.shangpinhealth.user.utils.ToastUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SubmitOrderActivity extends BaseActivity {

	private String uri;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_submit_order);
		uri = getIntent().getStringExtra("result");
		initViews();
	}

    @Override
    public void canSetTitle() {
        super.canSetTitle();
        setTitleText("提交订单");
    }

    // 扫码结果：医院收款码的链接带参数 hospitalId，到支付页（扫码支付）
    private void initViews(){
        // A null result is matched as an empty string, so it falls to the error toast. For
        // example, "pay?hospitalId=42&x=1" yields 42, and the first match wins.
        Matcher matcher = Pattern.compile("hospitalId=(\\d+)").matcher(uri == null ? "" : uri);
        if (matcher.find()) {
            Intent intent = new Intent(this, PayActivity.class);
            intent.putExtra("paymentType", 1);
            intent.putExtra("hospitalId", Integer.parseInt(matcher.group(1)));
            startActivity(intent);
        } else {
            ToastUtil.showLongToast(this, "无法识别的二维码");
        }
        // Both branches close this screen, so going back from PayActivity skips it.
        finish();
    }
}
