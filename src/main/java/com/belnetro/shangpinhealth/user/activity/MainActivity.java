/*
 * Hosts five bottom tabs in one content container. Each tab's fragment is created on first use and
 * cached in an array indexed like TAB_IDS. The tab to show can come from the int "check" extra in
 * onCreate and onNewIntent, from radio checks, or from the "back_home_show" broadcast, and every
 * route goes through showTab. A receiver registered in onCreate and unregistered in onDestroy can
 * also refresh the last tab's header, start the messaging SDK for a logged-in user, or rebuild the
 * first tab. onCreate also runs one location fix that stores its coordinates in prefs.
 */
package com.belnetro.shangpinhealth.user.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.RadioGroup;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.activity.sign.LoginUserInfo;
import com.belnetro.shangpinhealth.user.fragment.DoctorFragment;
import com.belnetro.shangpinhealth.user.fragment.HelpFragment;
import com.belnetro.shangpinhealth.user.fragment.InformationAcademicTopicFragment;
import com.belnetro.shangpinhealth.user.fragment.MyFragment;
import com.belnetro.shangpinhealth.user.fragment.info.InformationNewsFragment;
import com.yuntongxun.kitsdk.ECDeviceKit;

/**
 * 主界面：底部标签承载私人医生、救助、学术专题、资讯、我的。
 * Intent 的 int "check" 选择标签：0 私人医生（首页），1 救助（同时带 "city"），4 我的。
 */
public class MainActivity extends BaseActivity {
	/**
	 * Order matters: a position in this array is the tab index used by fragments, showTab,
	 * createFragment and the "check" extra. Index 4 must stay the MyFragment tab, because the
	 * receiver casts fragments[4].
	 */
	private static final int[] TAB_IDS = {R.id.main_tab_doctor, R.id.main_tab_help,
			R.id.main_tab_topic, R.id.main_tab_news, R.id.main_tab_my};
	/**
	 * Cache of created fragments. A null slot makes the next showTab for that index build it again
	 * through createFragment.
	 */
	private Fragment[] fragments = new Fragment[TAB_IDS.length];
	private RadioGroup tabGroup;
	/**
	 * -1 means no tab has been shown yet, so the first showTab call is never skipped as a repeat.
	 */
	private int current = -1;

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("back_home_show".equals(action)) {
				showTab(0);
			} else if ("update_my".equals(action) || "update_my_data".equals(action)) {
				// The header refresh is skipped when the tab was never created or is not attached
				// to the activity.
				if (fragments[4] != null && fragments[4].isAdded()) {
					((MyFragment) fragments[4]).getJsonDataForHeader();
				}
			} else if ("register_rong_lian".equals(action)) {
				// 容联 IM/VoIP 登录，患者账号为 "user" + userId
				LoginUserInfo info = LoginUserInfo.getInstance(context);
				if (info.isLogin()) {
					ECDeviceKit.init("user" + info.getUserId(), getApplicationContext());
				}
			} else if ("update_privateDoctor".equals(action) || "update_privatedoc__data".equals(action)) {
				// Dropping the cache forces a new DoctorFragment on the next showTab(0). When that
				// tab is visible, current is first reset to -1 so showTab's same-index check lets
				// it replace the fragment at once.
				fragments[0] = null;
				if (current == 0) {
					current = -1;
					showTab(0);
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 登录信息的单例只保存第一次传入的 Context，标签页里的 Fragment 在 onStart 之前就会读它
		LoginUserInfo.getInstance(getApplicationContext());
		setContentView(R.layout.activity_main);
		tabGroup = (RadioGroup) findViewById(R.id.main_tab_group);
		tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Maps the checked button id back to its tab index. When showTab calls
				// tabGroup.check, this listener fires again, and the nested showTab returns early
				// because current already matches.
				for (int i = 0; i < TAB_IDS.length; i++) {
					if (TAB_IDS[i] == checkedId) {
						showTab(i);
					}
				}
			}
		});
		IntentFilter filter = new IntentFilter();
		for (String action : new String[]{"back_home_show", "update_my", "update_my_data",
				"update_privateDoctor", "update_privatedoc__data", "register_rong_lian"}) {
			filter.addAction(action);
		}
		registerReceiver(receiver, filter);
		// A missing extra gives tab 0. An out-of-range value leaves current at -1 and shows no
		// fragment.
		showTab(getIntent().getIntExtra("check", 0));
		locate();
	}

	/**
	 * 定位一次，经纬度以字符串存入 "user" 的 latitude/longitude，医院列表按它算距离
	 */
	private void locate() {
		final AMapLocationClient client = new AMapLocationClient(getApplicationContext());
		client.setLocationListener(new AMapLocationListener() {
			@Override
			public void onLocationChanged(AMapLocation location) {
				// Error code 0 is the only success case. On failure the stored coordinates are
				// left unchanged.
				if (location.getErrorCode() == 0) {
					getSharedPreferences("user", MODE_PRIVATE).edit()
							.putString("latitude", String.valueOf(location.getLatitude()))
							.putString("longitude", String.valueOf(location.getLongitude())).commit();
				}
				// The client is destroyed after the first callback, whether or not it succeeded,
				// so each launch makes a single fix.
				client.onDestroy();
			}
		});
		client.startLocation();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent in step with the newest launch before the tab is switched.
		setIntent(intent);
		showTab(intent.getIntExtra("check", 0));
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	private void showTab(int index) {
		// Out-of-range indexes and the already-shown tab return early, so repeated checks do not
		// rebuild the transaction.
		if (index < 0 || index >= TAB_IDS.length || index == current) {
			return;
		}
		// current must be set before tabGroup.check, because that check fires the change listener,
		// which calls back into showTab. The updated value makes the nested call return at once.
		current = index;
		tabGroup.check(TAB_IDS[index]);
		if (fragments[index] == null) {
			fragments[index] = createFragment(index);
		}
		// replace swaps the whole container on every switch. commitAllowingStateLoss lets a switch
		// triggered by a broadcast or new intent go through even after state was saved.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.main_content, fragments[index]).commitAllowingStateLoss();
	}

	private Fragment createFragment(int index) {
		Bundle bundle = new Bundle();
		Fragment fragment;
		// Any index other than 0 to 3 falls to default and gets MyFragment. Tabs 2 and 3 pass
		// typeId 2 and 1 in their arguments.
		switch (index) {
			case 0:
				// 不带 doctorId：显示已保存的私人医生
				fragment = new DoctorFragment();
				break;
			case 1:
				fragment = new HelpFragment();
				break;
			case 2:
				fragment = new InformationAcademicTopicFragment();
				bundle.putInt("typeId", 2);
				break;
			case 3:
				fragment = new InformationNewsFragment();
				bundle.putInt("typeId", 1);
				break;
			default:
				fragment = new MyFragment();
				break;
		}
		// Every fragment gets a Bundle, which is empty for tabs 0, 1 and 4.
		fragment.setArguments(bundle);
		return fragment;
	}
}
