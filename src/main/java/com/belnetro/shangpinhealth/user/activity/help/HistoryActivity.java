/*
 * Shows two tabbed lists of rescue records: the user's own rescues (type 0) or historical topics
 * (type 1). The type comes from launch, which stores it in a static field and also sends it as an
 * Intent extra. onCreate reads the extra and picks the tab titles. initData then builds two
 * HelpProceedFragment pages with "type" arguments 0/1 or 2/3 and binds them through one adapter to
 * both the TabLayout and the ViewPager. initListener keeps the tabs and the pages in step in both
 * directions.
 */
package com.belnetro.shangpinhealth.user.activity.help;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.activity.BaseActivity;
import com.belnetro.shangpinhealth.user.adapter.JiuZhuViewPagerAdapter;
import com.belnetro.shangpinhealth.user.fragment.help.HelpProceedFragment;

import java.util.ArrayList;
import java.util.List;

public class HistoryActivity extends BaseActivity{

	private static final String TAG = "HistoryActivity";

	//页面类型   0我的救助   1历史专题
	private static int type = -1;

	private Context mContext;

	private TabLayout mTabLayout;
	private ViewPager mViewPager;

	private String[] mTitle;
	private List<Fragment> mFragmentList;

	public static void launch(Context context,int t){
		type = t;
		Intent intent = new Intent(context,HistoryActivity.class);
		intent.putExtra("type", t);
		context.startActivity(intent);
	}

	@Override
	public void canSetTitle() {
		super.canSetTitle();
		// Type 0 adds an image view on the right of the title bar that opens StartHelpActivity;
		// type 1 only sets the title text.
		switch (type){
			case 0:
				setTitleText("我的救助");
				View view = View.inflate(mContext, R.layout.title_image, null);
				setRightLayout(view);
				//跳转--发起救助
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext,StartHelpActivity.class);
						startActivity(intent);
					}
				});
				break;
			case 1:
				setTitleText("历史专题");
				break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The Intent extra takes priority, and the static value is the fallback when the extra is
		// missing. It is set before super.onCreate so that anything the base class runs during its
		// setup sees the current type.
		type = getIntent().getIntExtra("type", type);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_history);
		mContext = this;
		switch (type){	//0为我的救助  1为历史专题
			case 0:
				mTitle = new String[]{"我发起的救助","我参与的救助"};
				break;
			case 1:
				mTitle = new String[]{"救助进行时","救助已完成"};
				break;
		}

		initView();
		initData();
		initListener();

	}

	private void initView() {
		mTabLayout = (TabLayout) findViewById(R.id.mTabLayout);
		mViewPager = (ViewPager) findViewById(R.id.mViewPager);
	}

	private void initData() {
		mFragmentList = new ArrayList<>();
		HelpProceedFragment doingFragment = new HelpProceedFragment();
		HelpProceedFragment doneFrangment = new HelpProceedFragment();

		// Each pair of fragment types follows the order of mTitle. For example, type 1 gives "in
		// progress" the fragment type 2 and "completed" the fragment type 3.
		switch (type){ //0为我的救助  1为历史专题

			case 0:	//我的救助
				Bundle bundle_one = new Bundle();
				bundle_one.putInt("type",0);
				doingFragment.setArguments(bundle_one);
				mFragmentList.add(doingFragment);

				Bundle bundle_two = new Bundle();
				bundle_two.putInt("type",1);
				doneFrangment.setArguments(bundle_two);
				mFragmentList.add(doneFrangment);
				break;

			case 1:	//历史专题
				Bundle bundle_doing = new Bundle();
				bundle_doing.putInt("type",2);
				doingFragment.setArguments(bundle_doing);
				mFragmentList.add(doingFragment);

				Bundle bundle_done = new Bundle();
				bundle_done.putInt("type",3);
				doneFrangment.setArguments(bundle_done);
				mFragmentList.add(doneFrangment);
				break;
		}
		//适配器
		PagerAdapter mTabLayoutAdapter = new JiuZhuViewPagerAdapter(getSupportFragmentManager(), mFragmentList, mTitle);
		// One adapter feeds both the tab labels and the pages, so tab index i always matches page
		// i.
		mTabLayout.setTabsFromPagerAdapter(mTabLayoutAdapter);
		mViewPager.setAdapter(mTabLayoutAdapter);
		mViewPager.setFocusable(false);
		mViewPager.setFocusableInTouchMode(false);
	}

	private void initListener() {

		// Swiping a page moves the tab selection; the tab listener below handles the opposite
		// direction.
		TabLayout.TabLayoutOnPageChangeListener listener = new TabLayout.TabLayoutOnPageChangeListener(mTabLayout);
		mViewPager.addOnPageChangeListener(listener);

		mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				mViewPager.setFocusable(false);
				mViewPager.setFocusableInTouchMode(false);
				// Tapping a tab switches the page. Focus is cleared again before each switch, as
				// it is in initData.
				mViewPager.setCurrentItem(tab.getPosition());
			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {

			}

			@Override
			public void onTabReselected(TabLayout.Tab tab) {

			}
		});
	}
}
