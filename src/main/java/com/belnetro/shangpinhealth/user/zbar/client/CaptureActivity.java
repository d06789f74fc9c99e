package com.belnetro.shangpinhealth.user.zbar.client;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.belnetro.shangpinhealth.user.activity.sign.PayActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.camera.ScanCameraStandIn;

/**
 * Scan-to-pay ("电子支付" on the My tab). The camera reads a hospital's collection QR code, whose
 * text carries the hospital id, either as a link parameter "hospitalId=12" or as the bare number
 * "12". A readable code opens PayActivity with paymentType 1 and that hospitalId, and this screen
 * closes. While nothing is scanned the screen stays; the back key leaves it. A code without a
 * hospital id is reported and scanning goes on.
 */
public class CaptureActivity extends Activity {

	private static final Pattern HOSPITAL_ID = Pattern.compile("hospitalId=(\\d+)");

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
		Matcher matcher = HOSPITAL_ID.matcher(text);
		String id = matcher.find() ? matcher.group(1) : text.trim();
		int hospitalId;
		try {
			hospitalId = Integer.parseInt(id);
		} catch (NumberFormatException e) {
			Toast.makeText(this, "无法识别的二维码", Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent = new Intent(this, PayActivity.class);
		intent.putExtra("paymentType", 1);
		intent.putExtra("hospitalId", hospitalId);
		startActivity(intent);
		finish();
	}
}
