/*
 * Shows the bill screen as five swipeable pages, one per entry in tabTitle, with a row of
 * radio-button tabs and a sliding indicator above them. initView sizes the indicator to a fifth of
 * the screen width and builds one RadioButton per title, with its id equal to its index. It then
 * attaches TabFragmentPagerAdapter, which gives each page a MyBillAllFragment whose billtype_key
 * matches that index. setListener ties the two together: a swipe clicks the matching tab, and a
 * checked tab moves the indicator, recolours the labels and sets the ViewPager page. The back
 * image in the title bar finishes the activity, and the right image opens ChooseDateActivity.
 */
package com.belnetro.shangpinhealth.user.activity.my;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.activity.BaseActivity;
import com.belnetro.shangpinhealth.user.fragment.MyBillAllFragment;
import com.belnetro.shangpinhealth.user.widgets.SyncHorizontalScrollView;

import java.util.ArrayList;
import java.util.List;

public class MyBillActivity extends BaseActivity implements View.OnClickListener {
    private View view;
    private ImageView ivBack;
    /**
     * Tab count and order. getCount returns this length, so it must stay equal to the size of the
     * fragment list built in TabFragmentPagerAdapter, or getItem reads past that list.
     */
    public static String[] tabTitle = new String[]{"全部","充值", "提现", "消费", "邀请收入"};
    private TextView title;
    private ImageView ivInformationPublishTopic;
    private LayoutInflater mInflater;
    private RelativeLayout rl_nav;
    private ImageView iv_nav_left;
    private ImageView iv_nav_right;
    private RadioGroup rg_nav_content;
    private ImageView iv_nav_indicator;
    /**
     * Left edge, in pixels, where the indicator last ended up. Each animation starts from it.
     */
    private int currentIndicatorLeft = 0;
    private ViewPager mViewPager;
    private TabFragmentPagerAdapter mAdapter;
    public static final String ARGUMENTS_NAME = "arg";
    private int indicatorWidth;
    private ImageView rightIMG;
    private SyncHorizontalScrollView mHsv;
    private TextView rightTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_coupon);

        // findViewById must run first because initView and setListener use the views it looks up.
        // setListener runs after initView, so the first tab check made inside initView happens
        // before any listener exists.
        findViewById();
        initView();
        setListener();
    }

    private void setListener() { // 设置ViewPager的滑动监听，RadioGroup的选中监听
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // The child-count check skips a page index with no tab. Clicking the tab routes a
                // swipe through the same checked-change code as a tap.
                if (rg_nav_content != null
                        && rg_nav_content.getChildCount() > position) {
                    ((RadioButton) rg_nav_content.getChildAt(position)).performClick();
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

        // 设置顶部导航栏的选中监听
        rg_nav_content.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // checkedId doubles as the child index because initNavigationHSV gives each button
                // its position as its id. An id with no matching child is ignored.
                if (rg_nav_content.getChildAt(checkedId) == null)
                    return;
                TranslateAnimation animation = new TranslateAnimation(
                        currentIndicatorLeft, ((RadioButton) rg_nav_content.getChildAt(checkedId)).getLeft(), 0f, 0f);
                animation.setInterpolator(new LinearInterpolator());
                animation.setDuration(100);
                // Keeps the indicator drawn at the end position after the animation, since the
                // view's layout position is never changed.
                animation.setFillAfter(true);

                // 执行位移动画
                iv_nav_indicator.startAnimation(animation);

                // When the check came from a swipe, this page is already current, so this call
                // changes nothing.
                mViewPager.setCurrentItem(checkedId); // ViewPager 跟随一起 切换

                // 选中项文字设为蓝色，其余设为黑色
                RadioButton radioButton = (RadioButton) rg_nav_content.getChildAt(checkedId);
                radioButton.setTextColor(getResources().getColor(R.color.blue));
                // Visits the four other tabs by wrapping around. For checkedId 3, i runs from 3 to
                // 6 and colours indices 4, 0, 1 and 2 black.
                for(int i=checkedId; i<tabTitle.length+checkedId-1; i++){
                    RadioButton radioButton1 = (RadioButton) rg_nav_content.getChildAt((i + 1) % tabTitle.length);
                    radioButton1.setTextColor(Color.BLACK);
                }
                // 记录当前 下标的距最左侧的 距离
                currentIndicatorLeft = ((RadioButton) rg_nav_content
                        .getChildAt(checkedId)).getLeft();
                if (tabTitle.length > tabTitle.length) {
                    mHsv.smoothScrollTo(
                            (checkedId > 1 ? ((RadioButton) rg_nav_content.getChildAt(checkedId)).getLeft() : 0) - ((RadioButton) rg_nav_content.getChildAt(2))
                                    .getLeft(), 0);
                }
            }
        });
    }

    private void initView() {
        // 初始化头标
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Five tabs share the full width. For example, 1080 px gives 216 px for each tab and for
        // the indicator.
        indicatorWidth = dm.widthPixels / 5;

        // 设置指示器的宽度
        ViewGroup.LayoutParams cursor_Params = iv_nav_indicator.getLayoutParams();
        cursor_Params.width = indicatorWidth;// 根据屏幕的分辨率和有多少item

        iv_nav_indicator.setLayoutParams(cursor_Params);

        mHsv.setSomeParam(rl_nav, iv_nav_left, iv_nav_right, this);
        mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Relies on indicatorWidth and mInflater being set above, since each button is inflated
        // with mInflater and sized to indicatorWidth.
        initNavigationHSV(); // 初始化 上面 横行的条目内容

        mAdapter = new TabFragmentPagerAdapter(this.getSupportFragmentManager());

        mViewPager.setAdapter(mAdapter);
    }

    // 初始化 头部 HSV
    private void initNavigationHSV() {
        // Clears earlier buttons so that a repeated call does not add duplicate tabs.
        rg_nav_content.removeAllViews();
        for (int i = 0; i < tabTitle.length; i++) {
            RadioButton rb = (RadioButton) mInflater.inflate(
                    R.layout.nav_radiogroup_item, null);
            // Tab 0 is coloured here directly, because the checked-change listener is not yet
            // attached when the click below runs.
            if(i==0){
                rb.setTextColor(getResources().getColor(R.color.blue));
            }
            // Ids 0 to 4 equal the child positions, which the checked-change listener relies on.
            rb.setId(i);
            rb.setText(tabTitle[i]);
            rb.setLayoutParams(new ViewGroup.LayoutParams(indicatorWidth,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            rg_nav_content.addView(rb);
        }

        // 设置第一次 的选中状态
        if (rg_nav_content != null && rg_nav_content.getChildCount() > 0) {
            (rg_nav_content.getChildAt(0)).performClick();
        }
    }

    /**
     * ViewPager 的适配器 对应左右滑动的效果
     */
    public class TabFragmentPagerAdapter extends FragmentPagerAdapter {

        /**
         * Filled once in the constructor in tab order, so position n returns the fragment whose
         * billtype_key is n.
         */
        private List<MyBillAllFragment> myBillAllFragments = new ArrayList<>();

        public TabFragmentPagerAdapter(FragmentManager fm) {
            super(fm);

            MyBillAllFragment ft0 = new MyBillAllFragment();
            Bundle arguments0 = new Bundle();
            // Each fragment's billtype_key equals its tab index, from 0 for 全部 to 4 for 邀请收入.
            arguments0.putInt("billtype_key", 0);
            ft0.setArguments(arguments0);
            myBillAllFragments.add(ft0);

            MyBillAllFragment ft1 = new MyBillAllFragment();
            Bundle arguments1 = new Bundle();
            arguments1.putInt("billtype_key", 1);
            ft1.setArguments(arguments1);
            myBillAllFragments.add(ft1);

            MyBillAllFragment ft2 = new MyBillAllFragment();
            Bundle arguments2 = new Bundle();
            arguments2.putInt("billtype_key", 2);
            ft2.setArguments(arguments2);
            myBillAllFragments.add(ft2);

            MyBillAllFragment ft3 = new MyBillAllFragment();
            Bundle arguments3 = new Bundle();
            arguments3.putInt("billtype_key", 3);
            ft3.setArguments(arguments3);
            myBillAllFragments.add(ft3);

            MyBillAllFragment ft4 = new MyBillAllFragment();
            Bundle arguments4 = new Bundle();
            arguments4.putInt("billtype_key", 4);
            ft4.setArguments(arguments4);
            myBillAllFragments.add(ft4);
        }

        @Override
        public Fragment getItem(int position) {
            // There is no bounds check here. position must stay below getCount, which is
            // tabTitle.length.
            return myBillAllFragments.get(position);
        }

        @Override
        public int getCount() {
            return tabTitle.length;
        }
    }

    private void findViewById() {
        ivBack = (ImageView) findViewById(R.id.title_back_iv);
        ivBack.setOnClickListener(this);
        ivBack.setVisibility(View.VISIBLE);
        title = (TextView) findViewById(R.id.title_text);
        title.setText("账单");
        rightIMG = (ImageView) findViewById(R.id.title_right_image);
        rightIMG.setVisibility(View.VISIBLE);
        rightIMG.setOnClickListener(this);

        rl_nav = (RelativeLayout) findViewById(R.id.rl_nav);
        mHsv = (SyncHorizontalScrollView) findViewById(R.id.mHsv);
        rg_nav_content = (RadioGroup) findViewById(R.id.rg_nav_content);
        iv_nav_indicator = (ImageView) findViewById(R.id.iv_nav_indicator);
        iv_nav_left = (ImageView) findViewById(R.id.iv_nav_left);
        iv_nav_right = (ImageView) findViewById(R.id.iv_nav_right);

        ivInformationPublishTopic = (ImageView) findViewById(R.id.information_publish_topic);
        // The publish image is part of the layout but is hidden with INVISIBLE, so it still keeps
        // its space.
        ivInformationPublishTopic.setVisibility(View.INVISIBLE);

        mViewPager = (ViewPager) findViewById(R.id.mViewPager);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public void onClick(View view) {
        // Only the back image and the right title image are registered with this listener, in
        // findViewById.
        switch (view.getId()) {
            case R.id.title_back_iv:
                finish();
                break;
            case R.id.title_right_image:
                Intent intent = new Intent(MyBillActivity.this,ChooseDateActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }
}
