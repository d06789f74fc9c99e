/*
 * Settings screen whose only control is the exit-login button, which opens the login screen
 * through the click handler.
 */
package com.belnetro.shangpinhealth.user.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.activity.BaseActivity;
import com.belnetro.shangpinhealth.user.activity.sign.LoginActivity;

public class SystemSettingActivity extends BaseActivity implements View.OnClickListener{

	private Button exitLogin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_system_setting);
		initView();
	}

    @Override
    public void canSetTitle() {
        super.canSetTitle();
        setTitleText("系统设置");
    }

    private void initView() {
		exitLogin = (Button) findViewById(R.id.exit_login);
		exitLogin.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.exit_login:
			// Only starts LoginActivity; nothing here finishes this activity, so it stays on the
			// back stack.
			startActivity(new Intent(this, LoginActivity.class));
			break;

		default:
			break;
		}
	}

	
}
