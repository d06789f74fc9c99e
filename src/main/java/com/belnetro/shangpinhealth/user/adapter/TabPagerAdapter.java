package com.belnetro.shangpinhealth.user.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.belnetro.shangpinhealth.user.fragment.BaseFragment;
import com.belnetro.shangpinhealth.user.fragment.mypage.MyHealthDataFragment;
import com.belnetro.shangpinhealth.user.fragment.mypage.MyhealthBaseDataFragment;

/**
 * Pager adapter whose pages are all built in the constructors. The constructor used fixes the page
 * count at 2, 3 or 4.
 */
public class TabPagerAdapter extends FragmentPagerAdapter {
    private BaseFragment fragment0;
    private BaseFragment fragment1;
    private BaseFragment fragment2;
    private BaseFragment fragment3;
    
    /**
     * This array is static, so every constructor overwrites it. It holds the pages of the most
     * recently built adapter, or those of the last setFragments call.
     */
    private static Fragment[] fragments;
    // The pages this instance built; getItem reads these.
    private Fragment[] pages;
    private int tabCount;
    private int type;

    /**
     * 两个列表页的适配器
     *
     * @param fm
     * @param type
     * @param adapter1
     * @param adapter2
     */
    public TabPagerAdapter(FragmentManager fm, int type, ListAdapter adapter1, ListAdapter adapter2) {
        super(fm);
        this.type = type;
        // tabCount must equal the array length, because getItem indexes the array directly.
        tabCount = 2;
        fragment0 = new BaseFragment();
        fragment0.setAdapter(adapter1);
        fragment1 = new BaseFragment();
        fragment1.setAdapter(adapter2);
        fragments = pages = new Fragment[]{fragment0, fragment1};
    }

    /**
     * 两个带点击监听的列表页的适配器
     *
     * @param fm
     * @param type
     * @param adapter1
     * @param listViewListener1
     * @param adapter2
     * @param listViewListener2
     */
    public TabPagerAdapter(FragmentManager fm, int type, ListAdapter adapter1, AdapterView.OnItemClickListener listViewListener1, ListAdapter adapter2, AdapterView.OnItemClickListener listViewListener2) {
        super(fm);
        this.type = type;
        tabCount = 2;
        fragment0 = new BaseFragment();
        fragment0.setAdapter(adapter1);
        fragment0.setListViewListener(listViewListener1);
        fragment1 = new BaseFragment();
        fragment1.setAdapter(adapter2);
        fragment1.setListViewListener(listViewListener2);
        fragments = pages = new Fragment[]{fragment0, fragment1};
    }

    /**
     * type 为 6 时是健康数据页（四页），否则为三个列表页
     *
     * @param fm
     * @param type
     * @param adapter1
     * @param adapter2
     * @param adapter3
     */
    public TabPagerAdapter(FragmentManager fm, int type, ListAdapter adapter1, ListAdapter adapter2, ListAdapter adapter3) {
        super(fm);
        this.type = type;
        // With type 6 the pages are one base-data page followed by three data pages, fed
        // adapter1..3 in order. This branch leaves fragment0..2 unset.
        if (type == 6) {
            tabCount = 4;
            Fragment fragment1 = new MyhealthBaseDataFragment();
            MyHealthDataFragment fragment2 =new MyHealthDataFragment();
            fragment2.setAdapter(adapter1);
            MyHealthDataFragment fragment3 =new MyHealthDataFragment();
            fragment3.setAdapter(adapter2);
            MyHealthDataFragment fragment4 =new MyHealthDataFragment();
            fragment4.setAdapter(adapter3);
            fragments = pages = new Fragment[]{fragment1, fragment2, fragment3, fragment4};
        } else {
            tabCount = 3;
            fragment0 = new BaseFragment();
            fragment0.setAdapter(adapter1);
            fragment1 = new BaseFragment();
            fragment1.setAdapter(adapter2);
            fragment2 = new BaseFragment();
            fragment2.setAdapter(adapter3);
            fragments = pages = new Fragment[]{fragment0, fragment1, fragment2};
        }
    }

    @Override
    public Fragment getItem(int position) {
        // position must be below the array length, or this throws ArrayIndexOutOfBoundsException.
        return pages[position];
    }

    @Override
    public int getCount() {
        return tabCount;
    }

    /**
     * 获取 Fragment
     *
     * @return Value: Fragment
     */
    public static Fragment[] getFragments() {
        return fragments;
    }

    /**
     * 设置 Fragment
     *
     * @param fragments Set: Fragment
     */
    public static void setFragments(Fragment[] fragments) {
        TabPagerAdapter.fragments = fragments;
    }

    /**
     * @see android.support.v4.app.FragmentPagerAdapter#getItemId(int)
     */
    @Override
    public long getItemId(int position) {
        // The id stays the position, which FragmentPagerAdapter uses to tag and find cached
        // fragments.
        return super.getItemId(position);
    }

}
