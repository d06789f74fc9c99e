/*
 * Shows the user's point balance above a two-tab pager, with point records on the first tab and
 * point rules on the second. A row of radio buttons with a sliding indicator picks the page. Each
 * button's id equals its index, so one number serves as child index, tab and pager position.
 * Swiping the pager clicks the matching button, and checking a button animates the indicator and
 * moves the pager, which keeps bar and pager in step. The balance text is read from the "point"
 * intent extra, and tapping the exchange label opens PointExchangeActivity.
 */
package com.belnetro.shangpinhealth.user.activity.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.activity.BaseActivity;
import com.belnetro.shangpinhealth.user.fragment.mypage.MyPointRecordFragment;
import com.belnetro.shangpinhealth.user.fragment.mypage.MyPointRuleFragment;
import com.belnetro.shangpinhealth.user.widgets.SyncHorizontalScrollView;

import java.util.ArrayList;

/**
 * 积分记录
 */
public class MyPointDetailActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout rlNav;
	private SyncHorizontalScrollView mHsv;
	private RadioGroup rgNavContent;
	private ImageView ivNavIndicator;
	private ImageView ivNavLeft;
	private ImageView ivNavRight;
	private ViewPager mViewPager;
	private LayoutInflater inflater;
	private ArrayList<String> tabTitleList = new ArrayList<String>();
	private ArrayList<Integer> catIdList = new ArrayList<Integer>();
	private int currentIndicatorLeft = 0;
	private int indicatorWidth;
	private TabFragmentPagerAdapter mAdapter;
	private TextView title;
	private ImageButton call;
	private ImageView add;
	private TextView piontExchange;
	private TextView my_point_detail_point;

	/**
	 * Starts this screen with no extras, so the "point" extra read in onCreate is absent and the
	 * balance text gets null.
	 */
	public static void launch(Context context)
	{
		Intent intent =new Intent(context,MyPointDetailActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_point_detail);

		rlNav = (RelativeLayout) this.findViewById(R.id.rl_nav);
		mHsv = (SyncHorizontalScrollView) this.findViewById(R.id.mHsv);
		rgNavContent = (RadioGroup) this.findViewById(R.id.rg_nav_content);
		ivNavIndicator = (ImageView) this.findViewById(R.id.iv_nav_indicator);
		ivNavLeft = (ImageView) this.findViewById(R.id.iv_nav_left);
		ivNavRight = (ImageView) this.findViewById(R.id.iv_nav_right);
		mViewPager = (ViewPager) this.findViewById(R.id.mViewPager);
		piontExchange = (TextView) this.findViewById(R.id.tv_my_point_exchange);
		piontExchange.setOnClickListener(this);
		my_point_detail_point = (TextView) this.findViewById(R.id.my_point_detail_point);
		// Listeners are registered before initView builds the buttons, so the first-tab click in
		// initNavigationHSV already runs through the checked-change listener.
		setListener();

		// Titles must be in the list before initView, because it divides the screen width by their
		// count; an empty list would divide by zero.
		tabTitleList.add("积分记录");
		tabTitleList.add("积分规则");
		initView();
		my_point_detail_point.setText(getIntent().getStringExtra("point"));
	}

	@Override
	public void canSetTitle() {
		super.canSetTitle();
		setTitleText("积分");
	}

	/**
	 * Sizes the indicator to one tab width, builds the buttons and only then attaches the pager
	 * adapter. On a 1080px-wide screen with two titles, the indicator and each button are 540px
	 * wide.
	 */
	public void initView() {
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);

		// each tab takes an equal share of the screen width
		indicatorWidth = dm.widthPixels / tabTitleList.size();
		ViewGroup.LayoutParams cursor_Params = ivNavIndicator.getLayoutParams();
		cursor_Params.width = indicatorWidth;
		ivNavIndicator.setLayoutParams(cursor_Params);

		mHsv.setSomeParam(rlNav, ivNavLeft, ivNavRight, this);

		inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		initNavigationHSV();

		mAdapter = new TabFragmentPagerAdapter(getSupportFragmentManager());
		mViewPager.setAdapter(mAdapter);
	}

	/**
	 * Fills the navigation bar with one radio button per tab title.
	 */
	public void initNavigationHSV() {
		rgNavContent.removeAllViews();
		for (int i = 0; i < tabTitleList.size(); i++) {
			RadioButton rb = (RadioButton) inflater.inflate(
					R.layout.nav_radiogroup_item_doctor, null);
			// The index becomes the id, so onCheckedChanged can use checkId directly as child
			// index and page number.
			rb.setId(i);
			rb.setText(tabTitleList.get(i));
			rb.setTextSize(14);
			rb.setLayoutParams(new ViewGroup.LayoutParams(indicatorWidth,
					ViewGroup.LayoutParams.MATCH_PARENT));
			rgNavContent.addView(rb);
		}
		// Clicking the first button checks it, which selects tab 0 through the checked-change
		// listener.
		if (rgNavContent != null && rgNavContent.getChildCount() > 0) {
			rgNavContent.getChildAt(0).performClick();
		}

	}

	public void setListener() {
		mViewPager
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					public void onPageSelected(int position) {

						// Ignores pages that have no matching button.
						if (rgNavContent != null
								&& rgNavContent.getChildCount() > position) {
							((RadioButton) rgNavContent.getChildAt(position))
									.performClick();
						}
					}

					public void onPageScrolled(int arg0, float arg1, int arg2) {
					}

					public void onPageScrollStateChanged(int state) {

					}
				});

		rgNavContent
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					// Runs only when the checked button changes. A click on an already checked
					// RadioButton does not change its state, so the click that onPageSelected
					// sends back after setCurrentItem ends here and does not loop.
					public void onCheckedChanged(RadioGroup group, int checkId) {

						if (rgNavContent.getChildAt(checkId) != null) {
							// Slides from the last stored left edge to the new button's left edge.
							// fillAfter keeps the indicator at the end point, and
							// currentIndicatorLeft is then updated so the next slide starts there,
							// for example 0 to 540 when moving to the second tab.
							TranslateAnimation animation = new TranslateAnimation(
									currentIndicatorLeft,
									((RadioButton) rgNavContent
											.getChildAt(checkId)).getLeft(), 0f,
									0f);
							animation.setInterpolator(new LinearInterpolator());
							animation.setDuration(100);
							animation.setFillAfter(true);
							ivNavIndicator.startAnimation(animation);
							mViewPager.setCurrentItem(checkId);
							currentIndicatorLeft = ((RadioButton) rgNavContent
									.getChildAt(checkId)).getLeft();
							if (tabTitleList.size() > tabTitleList.size()) {
								mHsv.smoothScrollTo(
										(checkId > 1 ? ((RadioButton) rgNavContent
												.getChildAt(checkId)).getLeft()
												: 0)
												- ((RadioButton) rgNavContent
														.getChildAt(2))
														.getLeft(), 0);
							}
						}
					}
				});
	}

	public class TabFragmentPagerAdapter extends FragmentPagerAdapter {

		public TabFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment = null;
			switch (position) {
			case 0:
				fragment = new MyPointRecordFragment();
				break;

			case 1:
				MyPointRuleFragment ft = new MyPointRuleFragment();
				ft.setUrl("http://www.pointsguide.example/guide/jifen.html");
				fragment = ft;
				break;

			default:
				break;
			}
			return fragment;
		}

		@Override
		public int getCount() {
			// The page count follows the title list, so tabs and pages stay equal in number.
			return tabTitleList.size();
		}
	}

	@Override
	public void onClick(View view) {
		// Only the exchange label has this activity registered as its click listener.
		switch (view.getId()) {
			case R.id.tv_my_point_exchange:
				Intent intentExchange = new Intent(this,PointExchangeActivity.class);
				startActivity(intentExchange);
				break;

		}
	}
}
