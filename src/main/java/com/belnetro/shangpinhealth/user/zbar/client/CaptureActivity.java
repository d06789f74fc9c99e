package com.belnetro.shangpinhealth.user.zbar.client;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.belnetro.shangpinhealth.user.activity.my.SubmitOrderActivity;

import standin.camera.ScanCameraStandIn;

/**
 * QR scanner ("电子支付" on the My tab). The camera is a device (standin.camera.ScanCameraStandIn
 * here); the text of the code it reads goes to SubmitOrderActivity as "result", and this screen
 * closes. While nothing is scanned the screen stays; the back key leaves it.
 */
public class CaptureActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView hint = new TextView(this);
		hint.setGravity(Gravity.CENTER);
		hint.setText("将二维码放入框内，即可自动扫描");
		setContentView(hint);
	}

	@Override
	protected void onResume() {
		super.onResume();
		String text = ScanCameraStandIn.takeScannedText();
		if (text != null) {
			handleDecode(text);
		}
	}

	private void handleDecode(String text) {
		Intent intent = new Intent(this, SubmitOrderActivity.class);
		intent.putExtra("result", text);
		startActivity(intent);
		finish();
	}
}
