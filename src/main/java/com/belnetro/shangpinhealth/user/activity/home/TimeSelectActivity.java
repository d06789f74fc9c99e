/*
 * Lets the user pick an appointment date and time slot. getTime posts a doctor id and service id,
 * turns the "result" array into TimeSelectBean entries in arrayList, and calls showData. showData
 * binds those entries to the date list and to three grids of fixed half-hour slots for morning,
 * afternoon and evening. All three grids always describe the same date, chosen by its index in
 * arrayList, and tapping a date rebuilds them for that index. onCreate must find the views before
 * initListener runs, and showData replaces the listener that initListener installed.
 */
package com.belnetro.shangpinhealth.user.activity.home;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.activity.BaseActivity;
import com.belnetro.shangpinhealth.user.adapter.DateSelectAdapter;
import com.belnetro.shangpinhealth.user.adapter.TimeSelectAdapter;
import com.belnetro.shangpinhealth.user.bean.TimeSelectBean;
import com.belnetro.shangpinhealth.user.http.HttpManager;
import com.belnetro.shangpinhealth.user.http.HttpManagerFactory;
import com.belnetro.shangpinhealth.user.http.HttpResponseHandler;
import com.belnetro.shangpinhealth.user.widgets.ScrollGridView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TimeSelectActivity extends BaseActivity{
	/**
	 * Morning slots: 9 half-hour steps from 8:00 to 12:00. Each array feeds its own grid, paired
	 * with one date bean.
	 */
	private String[] time1={"8:00","8:30","9:00","9:30","10:00","10:30","11:00","11:30","12:00"};
	/**
	 * 12 afternoon slots starting at 12:30, so 12:00 appears only in the morning grid.
	 */
	private String[] time2={"12:30","13:00","13:30","14:00","14:30","15:00","15:30","16:00","16:30","17:00","17:30","18:00"};
	/**
	 * 9 evening slots from 18:30 to 22:30.
	 */
	private String[] time3={"18:30","19:00","19:30","20:00","20:30","21:00","21:30","22:00","22:30"};
	private ScrollGridView morningGridView,afternoonGridView,nightGridView;
	private TimeSelectAdapter timeAdapter1,timeAdapter2,timeAdapter3;
	private ListView listView;
	private ArrayList<TimeSelectBean> arrayList;
	private DateSelectAdapter dateAdapter;
	private String times;
	/**
	 * Keeps the activity so the anonymous listeners can hand it to the adapters.
	 */
	private Activity mContext;
	private static String TAG="Time2SelectActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_time_select);
		mContext=this;
		// Views are looked up before initListener, which reads listView.
		initView();
		initData();
		initListener();
	}

	private void initView(){
		morningGridView=(ScrollGridView) findViewById(R.id.gv_pic_morning);
		afternoonGridView=(ScrollGridView) findViewById(R.id.gv_pic_afternoon);
		nightGridView=(ScrollGridView) findViewById(R.id.gv_pic_night);
		listView=(ListView) findViewById(R.id.time_select_lv);
	}

	private void initData(){
	}

	private void initListener(){
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// This only moves the date highlight; the grids stay the same until showData
				// installs its own listener.
				dateAdapter.setPressPostion(position);
				dateAdapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void canSetTitle() {
		super.canSetTitle();
		// The title reads "Select appointment time".
		setTitleText("选择预约时间");
	}

	private void getTime(int doctorId,int serviceId){
		HttpManager httpManager=HttpManagerFactory.getInstance().getHttpManager();
		RequestParams params=new RequestParams();
		params.put("doctorId", doctorId);
		params.put("serviceId", serviceId);
		HttpResponseHandler httpResponseHandler=new HttpResponseHandler(this, true, httpManager){
			@Override
			public void onSuccess(String jsonStr) {
				try {
					JSONObject json=new JSONObject(jsonStr);
					String code=json.getString("code");
					// Only code "10000" is treated as success. Any other code, or a missing
					// "result" array, leaves the screen unchanged.
					if (code.equals("10000")) {
						JSONArray array=json.optJSONArray("result");
						if (array!=null) {
							arrayList=new ArrayList<TimeSelectBean>();
							for (int i = 0; i < array.length(); i++) {
								TimeSelectBean timeSelectBean=new TimeSelectBean(array.optJSONObject(i));
								arrayList.add(timeSelectBean);
							}
							showData();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// Runs after parsing even when a JSONException was thrown, because the catch only
				// prints the stack trace.
				super.onSuccess(jsonStr);
			}

			@Override
			public void onFailure(int statusCode, String code, String msg,
					String json) {
				super.onFailure(statusCode, code, msg, json);
			}
		};
		String url="http://203.0.113.10/shangpin/doctor/service/getDoctorServiceTimeByDate.do";
		httpManager.post(url, params, httpResponseHandler);
	}

	private void showData(){
		this.dateAdapter=new DateSelectAdapter(mContext, arrayList);
		// Row 0 starts highlighted to match the grids below, which are built from
		// arrayList.get(0).
		dateAdapter.setPressPostion(0);
		listView.setAdapter(dateAdapter);
		timeAdapter1=new TimeSelectAdapter(mContext, time1, arrayList.get(0));
		timeAdapter2=new TimeSelectAdapter(mContext, time2, arrayList.get(0));
		timeAdapter3=new TimeSelectAdapter(mContext, time3, arrayList.get(0));
		morningGridView.setAdapter(timeAdapter1);
		afternoonGridView.setAdapter(timeAdapter2);
		nightGridView.setAdapter(timeAdapter3);
		// Selecting a date rebuilds the time grids for that date
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Rows map one-to-one onto arrayList, so position picks the bean directly. New
				// adapters are built instead of the old ones being updated.
				timeAdapter1=new TimeSelectAdapter(mContext, time1, arrayList.get(position));
				timeAdapter2=new TimeSelectAdapter(mContext, time2, arrayList.get(position));
				timeAdapter3=new TimeSelectAdapter(mContext, time3, arrayList.get(position));
				morningGridView.setAdapter(timeAdapter1);
				afternoonGridView.setAdapter(timeAdapter2);
				nightGridView.setAdapter(timeAdapter3);
				// Highlight and grids are updated in the same click, so they stay on the same
				// date.
				dateAdapter.setPressPostion(position);
				dateAdapter.notifyDataSetChanged();
			}
		});
	}
}
