/*
 * Pages through a caller-supplied list of fragments by index and reports an optional title for
 * each page.
 */
package com.belnetro.shangpinhealth.user.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages over a list of fragments. The titles feed TabLayout.setTabsFromPagerAdapter; callers
 * without tabs pass null titles.
 */
public class JiuZhuViewPagerAdapter extends FragmentPagerAdapter {

	private List<Fragment> fragments;
	private String[] titles;

	public JiuZhuViewPagerAdapter(FragmentManager fm, List<Fragment> fragments, String[] titles) {
		super(fm);
		this.fragments = fragments;
		this.titles = titles;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// A null array and a shorter array both give a null title instead of an index error; for
		// example, three fragments with two titles leave page 2 without a title.
		if (titles == null || position >= titles.length) {
			return null;
		}
		return titles[position];
	}
}
