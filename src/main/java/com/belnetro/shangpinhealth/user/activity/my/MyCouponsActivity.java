package com.belnetro.shangpinhealth.user.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.activity.BaseActivity;
import com.belnetro.shangpinhealth.user.fragment.mypage.MyCouponGuoQiFragmen;
import com.belnetro.shangpinhealth.user.fragment.mypage.MyCouponNoUseFragmen;
import com.belnetro.shangpinhealth.user.fragment.mypage.MyCouponUsedFragmen;

/**
 * 优惠券：tabs 未使用 / 已使用 / 已过期.
 * Only the selected tab's fragment view is in the container (the others are detached), because
 * each fragment looks its list up through the activity (getActivity().findViewById(R.id.xlv)).
 */
public class MyCouponsActivity extends BaseActivity {

	private RadioGroup tabGroup;
	private FrameLayout container;
	private int current = -1;
	private Fragment[] fragments = new Fragment[] { new MyCouponNoUseFragmen(), new MyCouponUsedFragmen(),
			new MyCouponGuoQiFragmen() };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_coupons);
		tabGroup = (RadioGroup) findViewById(R.id.my_coupons_tab_rg);
		container = (FrameLayout) findViewById(R.id.my_coupons_container);
		RadioButton noUse = (RadioButton) findViewById(R.id.my_coupons_no_use_rb);
		RadioButton used = (RadioButton) findViewById(R.id.my_coupons_used_rb);
		RadioButton guoQi = (RadioButton) findViewById(R.id.my_coupons_guoqi_rb);
		noUse.setText("未使用");
		used.setText("已使用");
		guoQi.setText("已过期");
		tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.my_coupons_no_use_rb:
					showTab(0);
					break;
				case R.id.my_coupons_used_rb:
					showTab(1);
					break;
				case R.id.my_coupons_guoqi_rb:
					showTab(2);
					break;
				}
			}
		});
		noUse.setChecked(true);
	}

	@Override
	public void canSetTitle() {
		super.canSetTitle();
		setTitleText("优惠券");
		setRightText("使用规则");
		setRightClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MyCouponsActivity.this, UseRuleActivity.class));
			}
		});
	}

	private void showTab(int index) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		if (current >= 0) {
			ft.detach(fragments[current]);
		}
		if (fragments[index].isAdded()) {
			ft.attach(fragments[index]);
		} else {
			ft.add(container.getId(), fragments[index]);
		}
		ft.commit();
		current = index;
	}
}
