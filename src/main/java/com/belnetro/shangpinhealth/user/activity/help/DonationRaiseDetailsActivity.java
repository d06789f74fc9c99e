/*
 * Shows one rescue case passed in as a serialized "data" extra: the recipient's details, a
 * raised-versus-target progress bar, and three tabbed list fragments keyed by the case id.
 * onCreate runs initView, initData and initListener in that order, because the later two use the
 * views the first one finds. The details link opens the description page, and the help button
 * opens payment when logged in or the login screen otherwise. The title's share icon opens a share
 * popup, and the share callbacks post a message code back through UIHandler to handleMessage,
 * which shows a toast and dismisses the popup.
 */
package com.belnetro.shangpinhealth.user.activity.help;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.activity.BaseActivity;
import com.belnetro.shangpinhealth.user.activity.sign.LoginActivity;
import com.belnetro.shangpinhealth.user.activity.sign.LoginUserInfo;
import com.belnetro.shangpinhealth.user.activity.sign.PayActivity;
import com.belnetro.shangpinhealth.user.adapter.JiuZhuViewPagerAdapter;
import com.belnetro.shangpinhealth.user.bean.HelpInfo;
import com.belnetro.shangpinhealth.user.fragment.help.HelpDynamicFragment;
import com.belnetro.shangpinhealth.user.fragment.help.LoveMessageFragment;
import com.belnetro.shangpinhealth.user.fragment.help.LovePersonFragment;
import com.belnetro.shangpinhealth.user.utils.ToastUtil;
import com.belnetro.shangpinhealth.user.utils.Tools;
import com.belnetro.shangpinhealth.user.widgets.AutoHeightViewPager1;
import com.belnetro.shangpinhealth.user.widgets.JiuZhuSharePopupWindow;
import com.belnetro.shangpinhealth.user.widgets.ShareModel;
import com.mob.tools.utils.UIHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * It implements the share listener and Handler.Callback so that share results are delivered back
 * to handleMessage on this same object.
 */
public class DonationRaiseDetailsActivity extends BaseActivity implements View.OnClickListener, PlatformActionListener, Handler.Callback{

	private Context mContext;
	/**
	 * Null when the intent lacks the "data" extra; in that case initData fills nothing and no tabs
	 * are created.
	 */
	private HelpInfo bean;
	private ImageLoader loader;
	private DisplayImageOptions options;

	private Button jiuzhu_btn;
	private TextView details;

	private String tokenId;
	private String userId;
	private SharedPreferences sp;

	private TextView name, gender, age, address, begin_date, info, currentAmount, targetAmount,lovePoint,percentage;
	private ProgressBar progressBar;

	private TabLayout mTabLayout;
	/**
	 * Titles are matched to fragments by position, so this order must follow the order in which
	 * initData adds the fragments.
	 */
	private  String[] mTitle = {"救助动态","爱心人士","爱心留言"};
	private List<Fragment> mFragmentList;
	private JiuZhuViewPagerAdapter adapter;
	private AutoHeightViewPager1 viewPager;

	private JiuZhuSharePopupWindow share;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_donationraise_details);
		mContext = this;
		loader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.default_image)
				.showImageForEmptyUri(R.drawable.default_image)
				.showImageOnFail(R.drawable.default_image).cacheInMemory(true)
				.resetViewBeforeLoading(false).build();
		// Reads the private "user" preferences; a missing key yields an empty string.
		sp=getSharedPreferences("user",MODE_PRIVATE);
		tokenId =sp.getString("tokenId","");
		userId =sp.getString("userId","");
		Intent intent = getIntent();
		if (intent != null) {
			bean = (HelpInfo) intent.getSerializableExtra("data");
		}
		initView();
		initData();
		initListener();
	}

	private void initView() {
		jiuzhu_btn = (Button) findViewById(R.id.jiuzhu_btn);
		details = (TextView) findViewById(R.id.details);

		mTabLayout = (TabLayout) findViewById(R.id.tablayout);
		viewPager = (AutoHeightViewPager1) findViewById(R.id.vp_FindFragment_pager);

		name = (TextView) findViewById(R.id.name);
		gender = (TextView) findViewById(R.id.gender);
		age = (TextView) findViewById(R.id.age);
		address = (TextView) findViewById(R.id.address);
		begin_date = (TextView) findViewById(R.id.begin_date);
		info = (TextView) findViewById(R.id.info);

		progressBar = (ProgressBar) findViewById(R.id.progressBar_id);
		percentage = (TextView) findViewById(R.id.percentage);
		currentAmount = (TextView) findViewById(R.id.currentAmount);
		targetAmount = (TextView) findViewById(R.id.targetAmount);
		lovePoint = (TextView) findViewById(R.id.lovePoint);
	}

	private void initData() {
		if (bean != null) {
			name.setText(bean.getDonee());
			// Only 1 gives the first label; any other value, including 0 or an unknown code, gives
			// the second.
			if (bean.getGender() == 1) {
				gender.setText("男");
			} else {
				gender.setText("女");
			}
			age.setText(bean.getAge() + "岁");
			address.setText(bean.getAddress());
			begin_date.setText(bean.getStartTime());
			info.setText(bean.getReason());
			currentAmount.setText(Tools.formatMoney(""+bean.getCurrentAmount()));
			targetAmount.setText(Tools.formatMoney(""+bean.getTargetAmount()));
			// A ratio of 0.3 gives max 100, progress 30 and text "30%". Above 1 the max becomes
			// the integer part times 100: 2.5 gives max 200 and progress 250.
			double bai = bean.getCurrentAmount() / bean.getTargetAmount();
			if(bai>1){
				progressBar.setMax(((int)bai)*100);
			}else{
				progressBar.setMax(100);
			}

			progressBar.setProgress((int)(bai*100));
			int prec = (int)(bai*100);
			// Only the percentage text is capped at 100; the bar's progress keeps the uncapped
			// value.
			if(prec>100)prec = 100;	
			percentage.setText(prec+"%");
			lovePoint.setText(""+bean.getLovePoint());

			Bundle bundle = new Bundle();
			// Under the key "type", the same bundle carries the case id to all three fragments.
			bundle.putInt("type",bean.getRescueApplyId());

			HelpDynamicFragment helpDynamicFragment = new HelpDynamicFragment();
			LovePersonFragment lovePersonFragment = new LovePersonFragment();
			LoveMessageFragment loveMessageFragment = new LoveMessageFragment();

			mFragmentList = new ArrayList<>();

			// Statuses 0 to 6 each build the same three fragments. Any other status leaves the
			// list empty, so no adapter is set and the tabs stay blank.
			switch (bean.getRescueStatusId()){
				case 0:
					helpDynamicFragment.setArguments(bundle);
					lovePersonFragment.setArguments(bundle);
					loveMessageFragment.setArguments(bundle);

					mFragmentList.add(helpDynamicFragment);
					mFragmentList.add(lovePersonFragment);
					mFragmentList.add(loveMessageFragment);
					break;
				case 1:
					helpDynamicFragment.setArguments(bundle);
					lovePersonFragment.setArguments(bundle);
					loveMessageFragment.setArguments(bundle);

					mFragmentList.add(helpDynamicFragment);
					mFragmentList.add(lovePersonFragment);
					mFragmentList.add(loveMessageFragment);
					break;
				case 2:
					helpDynamicFragment.setArguments(bundle);
					lovePersonFragment.setArguments(bundle);
					loveMessageFragment.setArguments(bundle);

					mFragmentList.add(helpDynamicFragment);
					mFragmentList.add(lovePersonFragment);
					mFragmentList.add(loveMessageFragment);
					break;
				case 3:
					helpDynamicFragment.setArguments(bundle);
					lovePersonFragment.setArguments(bundle);
					loveMessageFragment.setArguments(bundle);

					mFragmentList.add(helpDynamicFragment);
					mFragmentList.add(lovePersonFragment);
					mFragmentList.add(loveMessageFragment);
					break;
				case 4:
					helpDynamicFragment.setArguments(bundle);
					lovePersonFragment.setArguments(bundle);
					loveMessageFragment.setArguments(bundle);

					mFragmentList.add(helpDynamicFragment);
					mFragmentList.add(lovePersonFragment);
					mFragmentList.add(loveMessageFragment);
					break;
				case 5:
					helpDynamicFragment.setArguments(bundle);
					lovePersonFragment.setArguments(bundle);
					loveMessageFragment.setArguments(bundle);

					mFragmentList.add(helpDynamicFragment);
					mFragmentList.add(lovePersonFragment);
					mFragmentList.add(loveMessageFragment);
					break;
				case 6:
					helpDynamicFragment.setArguments(bundle);
					lovePersonFragment.setArguments(bundle);
					loveMessageFragment.setArguments(bundle);

					mFragmentList.add(helpDynamicFragment);
					mFragmentList.add(lovePersonFragment);
					mFragmentList.add(loveMessageFragment);
					break;
				default:
					break;
			}
		}
		// This also covers a null bean, because mFragmentList is only created inside the bean
		// branch.
		if(mFragmentList!=null && mFragmentList.size()>0) {
			adapter = new JiuZhuViewPagerAdapter(getSupportFragmentManager(), mFragmentList, mTitle);
			// Tabs are built from the adapter's page titles, which come from mTitle.
			mTabLayout.setTabsFromPagerAdapter(adapter);
			viewPager.setAdapter(adapter);
		}
	}

	private void initListener() {
		details.setOnClickListener(this);
		jiuzhu_btn.setOnClickListener(this);

		// Together with the tab listener below, this keeps both sides in step: swiping the pager
		// selects the matching tab, and tapping a tab moves the pager.
		TabLayout.TabLayoutOnPageChangeListener listener = new TabLayout.TabLayoutOnPageChangeListener(mTabLayout);
		viewPager.addOnPageChangeListener(listener);
		mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				viewPager.setFocusable(false);
				viewPager.setFocusableInTouchMode(false);
				viewPager.setCurrentItem(tab.getPosition());
			}
			@Override
			public void onTabUnselected(TabLayout.Tab tab) {
			}

			@Override
			public void onTabReselected(TabLayout.Tab tab) {
			}
		});
	}

	/**
	 * Replaces the base title with a fixed text and a share icon whose click opens the share
	 * popup.
	 */
	@Override
	public void canSetTitle() {
		setTitleText("详情");
		ImageView dateIv = new ImageView(mContext);
		dateIv.setImageResource(R.drawable.top_btn_share);
		setRightLayout(dateIv);
		setRightClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showSelfShare();
			}
		});
	}

	private void showSelfShare() {
		// Every tap initializes the SDK and builds a new popup, which replaces the share field, so
		// handleMessage dismisses only the most recent popup.
		ShareSDK.initSDK(this);
		share = new JiuZhuSharePopupWindow(mContext);
		share.setPlatformActionListener(this);
		ShareModel model = new ShareModel();
		// The image link is fixed; the text and title come from the case's reason and recipient
		// name, and the link comes from its description URL.
		model.setImageUrl("http://www.health-share.example/favicon.png");
		model.setText(bean.getReason());
		model.setTitle("上品救助--受助人:"+bean.getDonee());
		model.setUrl(bean.getDescriptionUrl());
		share.initShareParams(model);
		share.showShareWindow();
		// The popup is anchored to the title bar view with bottom, horizontally centred gravity.
		share.showAtLocation((View) findViewById(R.id.title_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.details:
			Intent intent1 = new Intent(mContext, JiuZhuDetailsActivity.class);
			intent1.putExtra("url",bean.getDescriptionUrl());
			startActivity(intent1);
			break;
		case R.id.jiuzhu_btn:
			// A logged-out user is sent to login only; after login the payment screen is not
			// opened automatically.
			if(LoginUserInfo.getInstance(mContext).isLogin()){
				Intent intent = new Intent(mContext, PayActivity.class);
				intent.putExtra("rescueApplyId",bean.getRescueApplyId());
				// The payment screen gets the case id and payment type 0.
				intent.putExtra("paymentType",0);
				startActivity(intent);
			}else{
				Intent intent3 = new Intent(mContext, LoginActivity.class);
				startActivity(intent3);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onCancel(Platform platform, int i) {
		// Each share callback only builds a message with a what code: 0 for cancel, 1 for error, 2
		// for success. It passes the message to UIHandler with this activity as the callback, so
		// the toast and dismissal happen in handleMessage.
		Message msg = new Message();
		msg.what = 0;
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
		Message msg = new Message();
		// handleMessage reads only what, so arg1, arg2 and obj are carried along without being
		// used.
		msg.arg1 = 1;
		msg.arg2 = action;
		msg.obj = plat;
		msg.what = 2;
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public void onError(Platform platform, int i, Throwable throwable) {
		Message msg = new Message();
		msg.what = 1;
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
			case 0:
				ToastUtil.showLongToast(mContext, "分享取消");
				break;
			case 1:
				ToastUtil.showLongToast(mContext, "分享失败");
				break;
			case 2:
				ToastUtil.showLongToast(mContext, "分享成功");
				break;
		}
		// The popup is dismissed for every code, including codes that match no case, as long as
		// one was opened.
		if (share != null) {
			share.dismiss();
		}
		// Returning false reports the message as not handled by this callback.
		return false;
	}

}
