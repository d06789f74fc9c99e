/*
 * Shows the invite-rules layout under the title "邀请规则".
 */
package com.belnetro.shangpinhealth.user.activity.my;

import android.os.Bundle;

import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.activity.BaseActivity;

public class InviteRuleActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invite_rule);
	}

	@Override
	public void canSetTitle() {
		super.canSetTitle();
		setTitleText("邀请规则");
	}
}
