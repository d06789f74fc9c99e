/*
 * Shows medical-gold entries under three radio tabs without a pager. Three copies of one page
 * layout are stacked in a FrameLayout, each handed to its own page controller, and the checked tab
 * decides which copy is visible. Tab, page index and controller line up as 0 unused, 1 used and 2
 * expired.
 */
package com.belnetro.shangpinhealth.user.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.activity.BaseActivity;
import com.belnetro.shangpinhealth.user.fragment.mypage.MyMedicalGoldGuoQi;
import com.belnetro.shangpinhealth.user.fragment.mypage.MyMedicalGoldNoUse;
import com.belnetro.shangpinhealth.user.fragment.mypage.MyMedicalGoldUsed;

/**
 * 医疗金：tabs 未使用 / 已使用 / 已过期, one page each, filled by the MyMedicalGold* page controllers.
 */
public class MyMedicalGoldActivity extends BaseActivity {

	private RadioGroup tabGroup;
	private FrameLayout container;
	/**
	 * Indexed like the tabs. showPage relies on every slot being filled in onCreate.
	 */
	private View[] pages = new View[3];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_medical_gold);
		tabGroup = (RadioGroup) findViewById(R.id.my_medical_gold_tab_rg);
		container = (FrameLayout) findViewById(R.id.my_medical_gold_container);
		RadioButton noUse = (RadioButton) findViewById(R.id.my_medical_gold_no_use_rb);
		RadioButton used = (RadioButton) findViewById(R.id.my_medical_gold_used_rb);
		RadioButton guoQi = (RadioButton) findViewById(R.id.my_medical_gold_guoqi_rb);
		noUse.setText("未使用");
		used.setText("已使用");
		guoQi.setText("已过期");

		for (int i = 0; i < pages.length; i++) {
			// Inflated against the container for its layout params but not attached (false), then
			// added explicitly so each page is added to the FrameLayout exactly once.
			pages[i] = LayoutInflater.from(this).inflate(R.layout.page_my_medical_gold, container, false);
			container.addView(pages[i]);
		}
		new MyMedicalGoldNoUse(this).assignViews(pages[0]);
		new MyMedicalGoldUsed(this).assignViews(pages[1]);
		new MyMedicalGoldGuoQi(this).assignViews(pages[2]);

		tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.my_medical_gold_no_use_rb:
					showPage(0);
					break;
				case R.id.my_medical_gold_used_rb:
					showPage(1);
					break;
				case R.id.my_medical_gold_guoqi_rb:
					showPage(2);
					break;
				}
			}
		});
		// Comes after the listener is set, so it fires showPage(0). Until then all three pages are
		// visible on top of each other.
		noUse.setChecked(true);
	}

	@Override
	public void canSetTitle() {
		super.canSetTitle();
		setTitleText("医疗金");
		setRightText("使用规则");
		setRightClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MyMedicalGoldActivity.this, UseRuleActivity.class));
			}
		});
	}

	/**
	 * Leaves only the page at index visible and sets the rest to GONE; for example, index 1 hides
	 * pages 0 and 2.
	 */
	private void showPage(int index) {
		for (int i = 0; i < pages.length; i++) {
			pages[i].setVisibility(i == index ? View.VISIBLE : View.GONE);
		}
	}
}
