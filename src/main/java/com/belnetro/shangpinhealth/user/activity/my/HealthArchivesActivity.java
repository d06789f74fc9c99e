/*
 * Shows a family member's health record as four swipeable fragment pages under a tab strip with a
 * sliding underline; the member id from the launching intent reaches every page through one shared
 * Bundle. Tapping a tab calls setCurrentItem, and both taps and swipes end in onPageSelected,
 * which moves the underline, recolours the tabs and shows the title's right "编辑" button only on
 * page 0. That button, and the "past_medical_history_update_edit_state" broadcast, toggle edit
 * mode on the first page's fragment, while "past_medical_history_update" makes that fragment
 * reload. The receiver is registered in onCreate after initView and unregistered in onDestroy.
 */
package com.belnetro.shangpinhealth.user.activity.my;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.activity.BaseActivity;
import com.belnetro.shangpinhealth.user.adapter.HealthArchivesAdapter;
import com.belnetro.shangpinhealth.user.fragment.healtharchives.AllergyMedicalHistoryFragment;
import com.belnetro.shangpinhealth.user.fragment.healtharchives.FamilyMedicalHistoryFragment;
import com.belnetro.shangpinhealth.user.fragment.healtharchives.HabitsCustomsFragment;
import com.belnetro.shangpinhealth.user.fragment.healtharchives.PastMedicalHistoryFragment;
import com.belnetro.shangpinhealth.user.utils.DisplayUtility;

import java.util.ArrayList;
import java.util.List;

public class HealthArchivesActivity extends BaseActivity implements
		View.OnClickListener {
	private ViewPager viewPager; // 用来放置界面切换
	private List<Fragment> mFragmentLists;
	private TextView tab1, tab2, tab3, tab4;
	private ImageView mTabImg;// 动画图片
	/**
	 * Width of one tab in pixels, the screen width divided by the tab count; the underline for
	 * page i sits i * onePx from its layout position.
	 */
	private int onePx;
	private long familyMemberId;

	/**
	 * 当前所在位置
	 */
	private int currentPosition = 0;
	/**
	 * Tab labels in page order; changePage indexes this list with the pager position, so its order
	 * must match mFragmentLists.
	 */
	private List<TextView> views = new ArrayList<TextView>();
	/**
	 * Page the underline was last moved to; it is the start point of the next animation and
	 * decides whether canSetTitle shows the right button.
	 */
	private int currIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_healtharchive);
		// The default is the field's own initial value, so a missing extra gives 0.
		familyMemberId = getIntent().getLongExtra("familyMemberId",
				familyMemberId);
		// initView runs before the receiver is registered so that mFragmentLists already exists
		// when a broadcast arrives.
		initView();
		// 注册广播-->添加成功后刷新数据
		registerBoradcastReceiver();
	}

	@Override
	public void canSetTitle() {
		super.canSetTitle();
		setTitleText("健康档案");
		// Same rule as onPageSelected: the edit button belongs to the first page only.
		if (currIndex == 0) {
			setRightLayoutVisiable(true);
		}
		setRightClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Passes true so that the toggle is skipped while the first fragment reports it is
				// not editable.
				setRightViewState(true);
			}
		});
	}

	/**
	 * mTabImg must be looked up before initTabView, because initTabView sizes it and changePage(0)
	 * animates it.
	 */
	private void initView() {
		TextView rightTextView = (TextView) findViewById(R.id.title_right_text);
		ImageView rightImageView = (ImageView) findViewById(R.id.title_right_image);
		rightTextView.setVisibility(View.VISIBLE);
		rightImageView.setVisibility(View.GONE);
		rightTextView.setText("编辑");

		tab1 = (TextView) findViewById(R.id.tab1);
		tab1.setOnClickListener(this);
		tab2 = (TextView) findViewById(R.id.tab2);
		tab2.setOnClickListener(this);
		tab3 = (TextView) findViewById(R.id.tab3);
		tab3.setOnClickListener(this);
		tab4 = (TextView) findViewById(R.id.tab4);
		tab4.setOnClickListener(this);
		mTabImg = (ImageView) findViewById(R.id.tab_line);
		// The count 4 must equal the number of fragments added below, or onePx and the underline
		// positions will not line up with the pages.
		initTabView(4, tab1, tab2, tab3, tab4);// 第一个参数是Tab的个数
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				currentPosition = position;
				changePage(position);
				if (position == 0) {
					setRightLayoutVisiable(true);
				} else {
					setRightLayoutVisiable(false);
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		// The same Bundle instance is handed to all four fragments, so each one gets the same
		// familyMemberId.
		Bundle b = new Bundle();
		b.putLong("familyMemberId", familyMemberId);
		PastMedicalHistoryFragment pastMedicalHistoryFragment = new PastMedicalHistoryFragment();
		pastMedicalHistoryFragment.setArguments(b);

		FamilyMedicalHistoryFragment familyMedicalHistoryFragment = new FamilyMedicalHistoryFragment();
		familyMedicalHistoryFragment.setArguments(b);

		AllergyMedicalHistoryFragment allergyMedicalHistoryFragment = new AllergyMedicalHistoryFragment();
		allergyMedicalHistoryFragment.setArguments(b);

		HabitsCustomsFragment habitsCustomsFragment = new HabitsCustomsFragment();
		habitsCustomsFragment.setArguments(b);

		// List order sets the page order used by onClick and the tab labels; index 0 must stay the
		// PastMedicalHistoryFragment, since setRightViewState and the receiver read get(0).
		mFragmentLists = new ArrayList<Fragment>();
		mFragmentLists.add(pastMedicalHistoryFragment);
		mFragmentLists.add(familyMedicalHistoryFragment);
		mFragmentLists.add(allergyMedicalHistoryFragment);
		mFragmentLists.add(habitsCustomsFragment);
		viewPager.setAdapter(new HealthArchivesAdapter(mFragmentLists,
				getSupportFragmentManager()));
	}

	/**
	 * Toggles edit mode on the first fragment, using the right layout's selected state as the
	 * flag: selected means editing with the text "完成", unselected means "编辑". With isCheck true, a
	 * non-editable fragment is left alone; with false the check is skipped. Nothing happens while
	 * the right layout is hidden.
	 */
	private void setRightViewState(boolean isCheck) {
		Fragment childFragment = mFragmentLists.get(0);
		if (childFragment instanceof PastMedicalHistoryFragment) {
			PastMedicalHistoryFragment fragment = (PastMedicalHistoryFragment) childFragment;
			if (isCheck && !fragment.isEditable()) {
				return;
			}
			if (getRightLayout().getVisibility() == View.VISIBLE) {
				if (getRightLayout().isSelected()) {
					setRightText("编辑");
					getRightLayout().setSelected(false);
					fragment.setEditMediacl(false);
				} else {
					fragment.setEditMediacl(true);
					setRightText("完成");
					getRightLayout().setSelected(true);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tab1:
			viewPager.setCurrentItem(0);
			break;
		case R.id.tab2:
			viewPager.setCurrentItem(1);
			break;
		case R.id.tab3:
			viewPager.setCurrentItem(2);
			break;
		case R.id.tab4:
			viewPager.setCurrentItem(3);
			break;
		default:
			break;
		}
	}

	/**
	 * 切换Tab页
	 * 
	 * @param index
	 */
	private void changePage(int index) {
		// Example: on a 1080 px wide screen onePx is 270, so moving from page 0 to page 2 animates
		// from 0 to 540.
		int one = currIndex * onePx;
		int two = index * onePx;
		TranslateAnimation mAnimation = new TranslateAnimation(one, two, 0F, 0F); // 矩阵移动动画
		// currIndex is updated only after the start offset has been computed from the old value.
		currIndex = index;
		// The view's real layout position never changes, so both offsets are measured from the
		// first tab, and the fill-after frame is what keeps the underline under the selected tab.
		mAnimation.setFillAfter(true); // 动画终止时停留在最后一帧
		mAnimation.setDuration(300); // 动画持续300毫秒
		mTabImg.startAnimation(mAnimation);
		setBtnState(views.get(index), views);
	}

	/**
	 * Every tab is reset to the normal colour first, so only the selected one ends up blue.
	 */
	private void setBtnState(TextView currentView, List<TextView> views) {
		for (TextView v : views) {
			v.setTextColor(getResources().getColor(R.color.main_text_color));
		}
		currentView.setTextColor(getResources().getColor(R.color.blue));
	}

	/**
	 * Must run before any changePage call, since it sets onePx and fills views. Integer division
	 * drops the remainder, so 1082 / 4 gives 270. The closing changePage(0) animates from 0 to 0
	 * and only colours the first tab.
	 */
	public void initTabView(int tabCount, TextView... views) {
		Display display = getWindowManager().getDefaultDisplay();
		int screenW = display.getWidth();
		int screenH = display.getHeight();
		onePx = (screenW / tabCount);
		// The underline is 2 dp high, converted to pixels.
		mTabImg.getLayoutParams().height = DisplayUtility.instance().dip2px(2);
		mTabImg.getLayoutParams().width = onePx;
		for (TextView v : views) {
			this.views.add(v);
		}
		changePage(0);
	}

	/**
	 * 广播接收器
	 */
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// These action strings must match the ones added to the filter in
			// registerBoradcastReceiver.
			switch (action) {
			case "past_medical_history_update":
				Fragment mFragment = mFragmentLists.get(0);
				if (mFragment instanceof PastMedicalHistoryFragment) {
					PastMedicalHistoryFragment fragment = (PastMedicalHistoryFragment) mFragment;
					fragment.getMedicalHistroyData();
				}
				break;
			case "past_medical_history_update_edit_state":
				// Passes false, so the edit state toggles even when the fragment reports it is not
				// editable.
				setRightViewState(false);
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (broadcastReceiver != null) {
			unregisterReceiver(broadcastReceiver);
		}
	}

	/**
	 * 注册广播
	 */
	public void registerBoradcastReceiver() {
		// 注册广播
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("past_medical_history_update");
		myIntentFilter.addAction("past_medical_history_update_edit_state");
		registerReceiver(broadcastReceiver, myIntentFilter);
	}
}
