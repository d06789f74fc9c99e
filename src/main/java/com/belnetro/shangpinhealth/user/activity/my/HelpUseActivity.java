/*
 * Shows the usage-rules layout and puts "使用规则" into the title view.
 */
package com.belnetro.shangpinhealth.user.activity.my;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.activity.BaseActivity;

public class HelpUseActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help_use);
		// initView assigns title, so it must run before the setText call below.
		initView();
		title.setText("使用规则");

	}

	private TextView title;

	private void initView() {
		title = (TextView) findViewById(R.id.title_text);
	}

	@Override
	public void onClick(View v) {

	}

}
