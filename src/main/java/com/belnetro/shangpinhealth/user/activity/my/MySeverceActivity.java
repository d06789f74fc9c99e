/*
 * Shows the user's services under three radio tabs: three pull-to-refresh list pages stacked in
 * one FrameLayout, one shown at a time by showPage. Pages 0 and 2 are driven by
 * MyAllSeverceActicity with in-service and finished status, and page 1 by MyDoctorListActicity. A
 * receiver registered in onCreate and removed in onDestroy reloads both status lists on an
 * "update_server_data" broadcast.
 */
package com.belnetro.shangpinhealth.user.activity.my;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.activity.BaseActivity;
import com.belnetro.shangpinhealth.user.global.Global;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * 我的服务：tabs 我的服务 / 私人医生 / 服务历史, one page each, filled by the page controllers
 * MyAllSeverceActicity (current and finished services) and MyDoctorListActicity.
 */
public class MySeverceActivity extends BaseActivity {

	private RadioGroup tabGroup;
	private FrameLayout container;
	private View[] pages = new View[3];
	/**
	 * Kept as fields, unlike the doctor-page controller, because the broadcast receiver reloads
	 * these two lists.
	 */
	private MyAllSeverceActicity serviceList;
	private MyAllSeverceActicity historyList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_severce);
		tabGroup = (RadioGroup) findViewById(R.id.my_severce_tab_rg);
		container = (FrameLayout) findViewById(R.id.my_severce_container);
		RadioButton service = (RadioButton) findViewById(R.id.my_severce_service_rb);
		RadioButton doctor = (RadioButton) findViewById(R.id.my_severce_doctor_rb);
		RadioButton history = (RadioButton) findViewById(R.id.my_severce_history_rb);
		service.setText("我的服务");
		doctor.setText("私人医生");
		history.setText("服务历史");

		for (int i = 0; i < pages.length; i++) {
			pages[i] = LayoutInflater.from(this).inflate(R.layout.pull_list_view, container, false);
			// the page controllers fill this list
			PullToRefreshListView listView = (PullToRefreshListView) pages[i].findViewById(R.id.pull_refresh_list);
			container.addView(pages[i]);
		}
		serviceList = new MyAllSeverceActicity(this, Global.ServiceStatus_Inservice);
		serviceList.assignViews(pages[0]);
		new MyDoctorListActicity(this).assignViews(pages[1]);
		historyList = new MyAllSeverceActicity(this, Global.ServiceStatus_Finish);
		historyList.assignViews(pages[2]);

		tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.my_severce_service_rb:
					showPage(0);
					break;
				case R.id.my_severce_doctor_rb:
					showPage(1);
					break;
				case R.id.my_severce_history_rb:
					showPage(2);
					break;
				}
			}
		});
		// Fires showPage(0) through the listener set just above, hiding the other two pages.
		service.setChecked(true);
		IntentFilter filter = new IntentFilter("update_server_data");
		// Context.RECEIVER_NOT_EXPORTED exists from API 33, and with it the receiver takes no
		// broadcasts sent by other apps. Older releases use the two-argument call.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(broadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(broadcastReceiver, filter);
		}
	}

	@Override
	public void canSetTitle() {
		super.canSetTitle();
		setTitleText("我的服务");
	}

	private void showPage(int index) {
		for (int i = 0; i < pages.length; i++) {
			pages[i].setVisibility(i == index ? View.VISIBLE : View.GONE);
		}
	}

	// 服务详情里评价/确认后刷新列表
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Both lists are assigned in onCreate before the receiver is registered, so they are
			// set whenever this runs.
			serviceList.onRefreshloading(false);
			historyList.onRefreshloading(false);
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the single registration in onCreate, so each onDestroy removes exactly what
		// its onCreate added.
		unregisterReceiver(broadcastReceiver);
	}
}
