/*
 * Supplies the health archive pager with fragments from the caller's list, where getItem returns
 * the fragment at the page index and getCount returns the list size.
 */
package com.belnetro.shangpinhealth.user.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 健康档案的页面适配器，页面顺序就是列表顺序
 */
public class HealthArchivesAdapter extends FragmentPagerAdapter {

	/**
	 * Held by reference rather than copied, so a change in its size needs notifyDataSetChanged
	 * before the pager sees it.
	 */
	private List<Fragment> fragments;

	public HealthArchivesAdapter(List<Fragment> fragments, FragmentManager fm) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
