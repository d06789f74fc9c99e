/*
 * Shows coupons under three radio tabs, each tied to one ViewPager page holding the fragment for
 * unused, used or expired coupons. The tabIds array maps tab ids to page positions. Two listeners
 * keep the checked tab and the current page in step in both directions. The title bar's right-hand
 * text opens the usage rules screen.
 */
package com.belnetro.shangpinhealth.user.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.activity.BaseActivity;
import com.belnetro.shangpinhealth.user.fragment.mypage.MyCouponGuoQiFragmen;
import com.belnetro.shangpinhealth.user.fragment.mypage.MyCouponNoUseFragmen;
import com.belnetro.shangpinhealth.user.fragment.mypage.MyCouponUsedFragmen;

/**
 * 优惠券：tabs 未使用 / 已使用 / 已过期, one pager page each (MyCoupon*Fragmen).
 */
public class MyCouponsActivity extends BaseActivity {

	private RadioGroup tabGroup;
	private ViewPager mViewPager;
	/**
	 * Index i is pager position i: getCount, onPageSelected and the tab loop all read this array,
	 * so its order must match the cases in getItem.
	 */
	private int[] tabIds = new int[] { R.id.my_coupons_no_use_rb, R.id.my_coupons_used_rb, R.id.my_coupons_guoqi_rb };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_coupons);
		tabGroup = (RadioGroup) findViewById(R.id.my_coupons_tab_rg);
		mViewPager = (ViewPager) findViewById(R.id.my_coupons_pager);
		((RadioButton) findViewById(R.id.my_coupons_no_use_rb)).setText("未使用");
		((RadioButton) findViewById(R.id.my_coupons_used_rb)).setText("已使用");
		((RadioButton) findViewById(R.id.my_coupons_guoqi_rb)).setText("已过期");
		mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				switch (position) {
				case 0:
					return new MyCouponNoUseFragmen();
				case 1:
					return new MyCouponUsedFragmen();
				// Position 2 lands here, so the expired-coupon fragment is the third page.
				default:
					return new MyCouponGuoQiFragmen();
				}
			}

			@Override
			public int getCount() {
				return tabIds.length;
			}
		});
		// Swiping to a page checks its tab. The tab listener then asks for the page already
		// showing, which selects nothing new, so the two listeners do not call each other without
		// end.
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				tabGroup.check(tabIds[position]);
			}
		});
		tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Linear scan from the checked id back to its page index. An id not in tabIds,
				// such as -1 when the group is cleared, leaves the page unchanged.
				for (int i = 0; i < tabIds.length; i++) {
					if (tabIds[i] == checkedId) {
						mViewPager.setCurrentItem(i);
					}
				}
			}
		});
		// Runs after both listeners are set, so on start the first tab shows as checked and page 0
		// is selected.
		tabGroup.check(tabIds[0]);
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
}
