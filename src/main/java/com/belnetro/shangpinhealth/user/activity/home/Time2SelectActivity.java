/*
 * Lets the user pick an appointment date and time slot for the doctor and service passed in
 * through the launching intent. getTime posts doctorId and serviceId to a fixed URL, and a
 * response coded "10000" with a "result" array becomes one TimeSelectBean per date in arrayList.
 * showData shows those dates in the list view and fills the morning, afternoon and night grids
 * from the fixed slot arrays, paired with the first date's bean and the service type. Tapping a
 * date rebuilds all three grid adapters from that date's bean.
 */
package com.belnetro.shangpinhealth.user.activity.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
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

public class Time2SelectActivity extends BaseActivity {
	private Activity mContext;
	private ScrollGridView morningGridView, afternoonGridView, nightGridView;
	private TimeSelectAdapter timeAdapter1, timeAdapter2, timeAdapter3;
	private ArrayList<TimeSelectBean> arrayList;
	private DateSelectAdapter dateAdapter;
	private ListView listView;
	/**
	 * These ids default to -1 when the intent lacks the extra, and getTime sends them unchanged.
	 */
	private int doctorId = -1;
	private int serviceId = -1;
	private int serviceTpye = -1;// 服务类型
	private String times;
	private static String TAG="Time2SelectActivity";
	/**
	 * Fixed half-hour slot labels split across the three grids: "12:00" ends the morning, "12:30"
	 * starts the afternoon, and "18:30" starts the night after "18:00".
	 */
	private String time1[] = new String[]{ "8:00", "8:30", "9:00", "9:30",
			"10:00", "10:30", "11:00",
			"11:30","12:00"};
	private String time2[] = new String[]{ "12:30", "13:00", "13:30", "14:00",
			"14:30", "15:00", "15:30",
			"16:00", "16:30", "17:00","17:30","18:00"};
	private String time3[] = new String[]{ "18:30", "19:00", "19:30",
			"20:00", "20:30", "21:00", "21:30",
			"22:00", "22:30"};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_time_select2);
		mContext=this;
		Intent intent = getIntent();
		if (intent != null) {
			doctorId = intent.getIntExtra("doctorId", -1);
			serviceId = intent.getIntExtra("serviceId", -1);
			serviceTpye = intent.getIntExtra("serviceTpye", -1);
			Log.e("时间选择", "doctorId===" + doctorId + "       serviceId===" + serviceId);
		}
		// Views must be looked up before the request starts, so showData can attach adapters when
		// the response arrives.
		initView();
		initData();
		initListener();
	}

	private void initView() {
		morningGridView = (ScrollGridView) findViewById(R.id.gv_pic_morning);
		afternoonGridView = (ScrollGridView) findViewById(R.id.gv_pic_afternoon);
		nightGridView = (ScrollGridView) findViewById(R.id.gv_pic_night);
		listView = (ListView) findViewById(R.id.time_select_lv);
	}

	private void initData() {
		getTime(doctorId, serviceId);
	}

	private void initListener() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// This listener only stays in place until showData installs its own.
				dateAdapter.setPressPostion(position);
				dateAdapter.notifyDataSetChanged();
			}

		});
	}

	@Override
	public void canSetTitle() {
		super.canSetTitle();
		setTitleText("选择预约时间");

	}

	/**
	 * 获取时间
	 */
	private void getTime(final int doctorId, int serviceId) {
		HttpManager httpManager=HttpManagerFactory.getInstance().getHttpManager();
		RequestParams requestParams=new RequestParams();
		requestParams.put("doctorId", doctorId);
		requestParams.put("serviceId", serviceId);
		HttpResponseHandler httpResponseHandler=new HttpResponseHandler(Time2SelectActivity.this, true, httpManager){
			@Override
			public void onSuccess(String jsonStr) {
				JSONObject obj1 = null;
				try {
					obj1 = new JSONObject(jsonStr);
					// If "code" is missing, getString throws; the catch below swallows the
					// exception and super.onSuccess still runs.
					String result = obj1.getString("code");
					// Only a "10000" code with a "result" array replaces arrayList; any other
					// reply leaves the previous list and the screen untouched.
					if (result.equals("10000")) {
						JSONArray array = obj1.optJSONArray("result");
						if (array != null) {
							arrayList = new ArrayList<TimeSelectBean>();
							// One bean per array element, in response order, so list row i is
							// arrayList.get(i).
							for (int i = 0; i < array.length(); i++) {
								TimeSelectBean bean = new TimeSelectBean(array
										.optJSONObject(i));
								arrayList.add(bean);
							}
							showData();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Called after parsing on every path, including after a JSONException.
				super.onSuccess(jsonStr);
			}

			@Override
			public void onFailure(int statusCode, String code, String msg,
					String result) {
				super.onFailure(statusCode, code, msg, result);
			}
		};
		String url="http://203.0.113.10/shangpin/doctor/service/getDoctorServiceTimeByDate.do";
		httpManager.post(url, requestParams, httpResponseHandler);
	}

	/**
	 * 展示数据
	 */
	private void showData() {
		// The first date is marked as pressed because the grids below start out built from
		// arrayList.get(0).
		dateAdapter = new DateSelectAdapter(mContext, arrayList);
		dateAdapter.setPressPostion(0);
		listView.setAdapter(dateAdapter);
		// no dates returned: nothing to show in the time grids
		if (arrayList.isEmpty()) {
			return;
		}
		timeAdapter1=new TimeSelectAdapter(mContext, time1, arrayList.get(0),serviceTpye);
		timeAdapter2=new TimeSelectAdapter(mContext, time2, arrayList.get(0),serviceTpye);
		timeAdapter3=new TimeSelectAdapter(mContext, time3, arrayList.get(0),serviceTpye);
		morningGridView.setAdapter(timeAdapter1);
		afternoonGridView.setAdapter(timeAdapter2);
		nightGridView.setAdapter(timeAdapter3);
		// Replaces the listener from initListener. The tapped position indexes arrayList directly,
		// because the date adapter was built from that same list; tapping row 2 builds all three
		// grids from arrayList.get(2).
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				DateSelectAdapter adapter = (DateSelectAdapter) parent
						.getAdapter();
				timeAdapter1 = new TimeSelectAdapter(mContext, time1, arrayList.get(position),
						serviceTpye);
				timeAdapter2 = new TimeSelectAdapter(mContext, time2, arrayList.get(position),
						serviceTpye);
				timeAdapter3 = new TimeSelectAdapter(mContext, time3, arrayList.get(position),
						serviceTpye);
				morningGridView.setAdapter(timeAdapter1);
				afternoonGridView.setAdapter(timeAdapter2);
				nightGridView.setAdapter(timeAdapter3);
				// The pressed mark moves only after the grids have been rebuilt for the new date.
				dateAdapter.setPressPostion(position);
				dateAdapter.notifyDataSetChanged();
			}
		});

	}
	
}
