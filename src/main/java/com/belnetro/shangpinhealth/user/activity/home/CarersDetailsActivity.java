/*
 * Static 保姆详情 screen. launch starts it with no extras, onCreate only sets the layout, and
 * canSetTitle sets the title.
 */
package com.belnetro.shangpinhealth.user.activity.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.activity.BaseActivity;

/**
 * 保姆详情
 */
public class CarersDetailsActivity extends BaseActivity {

	/**
	 * Starts the screen with a bare Intent, so no data reaches it.
	 */
	public static void launch(Context context) {
		Intent intent = new Intent(context, CarersDetailsActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_carers_details);
	}

	@Override
	public void canSetTitle() {
		super.canSetTitle();
		setTitleText("保姆详情");
	}
}
