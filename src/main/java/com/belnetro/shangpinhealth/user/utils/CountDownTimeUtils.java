package com.belnetro.shangpinhealth.user.utils;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * Countdown on the "get SMS code" button: disabled and showing the seconds left while it runs,
 * clickable again with "重新获取" when it ends.
 */
public class CountDownTimeUtils extends CountDownTimer {
	private TextView textView;

	public CountDownTimeUtils(TextView textView, long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.textView = textView;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		textView.setClickable(false);
		textView.setEnabled(false);
		textView.setText("重新获取(" + millisUntilFinished / 1000 + "s)");
	}

	@Override
	public void onFinish() {
		textView.setText("重新获取");
		textView.setClickable(true);
		textView.setEnabled(true);
	}
}
