/*
 * Shows five lifestyle fields for a family member (exercise, diet, smoking, drinking and
 * occupational disease), loads them from the server when the view is created, and saves them after
 * any one is changed. Each row click asks the host HealthArchivesActivity for a dictionary list by
 * type code. A wheel dialog then writes the chosen value into that row's TextView, and all five
 * texts are posted as type 4. medicalType picks the add or edit endpoint: it starts at 0 and
 * becomes 1 once a save succeeds, or once the user submits a row that already had text.
 */
package com.belnetro.shangpinhealth.user.fragment.healtharchives;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.activity.BaseActivity;
import com.belnetro.shangpinhealth.user.activity.my.HealthArchivesActivity;
import com.belnetro.shangpinhealth.user.activity.sign.LoginUserInfo;
import com.belnetro.shangpinhealth.user.bean.Dictionaries;
import com.belnetro.shangpinhealth.user.bean.HealthFileInfo;
import com.belnetro.shangpinhealth.user.bean.MedicalHabitsCustom;
import com.belnetro.shangpinhealth.user.http.HttpManager;
import com.belnetro.shangpinhealth.user.http.HttpManagerFactory;
import com.belnetro.shangpinhealth.user.http.HttpResponseHandler;
import com.belnetro.shangpinhealth.user.utils.JsonParseUtil;
import com.belnetro.shangpinhealth.user.utils.ToastUtil;
import com.belnetro.shangpinhealth.user.utils.Tools;
import com.belnetro.shangpinhealth.user.utils.WheelUtil;
import com.loopj.android.http.RequestParams;

import java.util.List;

public class HabitsCustomsFragment extends Fragment implements android.view.View.OnClickListener {
	private HealthArchivesActivity activity;

	// 0 add 1 edit
	private int medicalType = 0;
	private Long familyMemberId;
	private TextView sportsTV, dietTV, smokeTV, drinkTV, professionTV;
	private RelativeLayout layout1;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a HealthArchivesActivity, because this cast throws ClassCastException
		// for any other activity.
		this.activity = (HealthArchivesActivity) activity;
		familyMemberId = getArguments().getLong("familyMemberId");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_habitscustom_medical_layout, container, false);
		initView(view);
		// Loading runs on each view creation, after initView, so the TextViews it fills already
		// exist.
		getMedicalHistroyData();
		return view;
	}

	private void initView(View view) {
		sportsTV = (TextView) view.findViewById(R.id.sportsTV);
		dietTV = (TextView) view.findViewById(R.id.dietTV);
		smokeTV = (TextView) view.findViewById(R.id.smokeTV);
		drinkTV = (TextView) view.findViewById(R.id.drinkTV);
		professionTV = (TextView) view.findViewById(R.id.professionTV);

		view.findViewById(R.id.layout1).setOnClickListener(this);
		view.findViewById(R.id.layout2).setOnClickListener(this);
		view.findViewById(R.id.layout3).setOnClickListener(this);
		view.findViewById(R.id.layout4).setOnClickListener(this);
		view.findViewById(R.id.layout5).setOnClickListener(this);
		// The add row is hidden because saving happens on each wheel submit instead.
		view.findViewById(R.id.addLayout).setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {

		// Each row passes its own dictionary type code and the TextView that the wheel should
		// fill.
		switch (v.getId()) {
		case R.id.layout1:
			showWheel(26, sportsTV);
			break;
		case R.id.layout2:
			showWheel(27, dietTV);
			break;
		case R.id.layout3:
			showWheel(28, smokeTV);
			break;

		case R.id.layout4:
			showWheel(29, drinkTV);
			break;

		case R.id.layout5:
			showWheel(30, professionTV);
			break;
		default:
			break;
		}

	}

	private void showWheel(final int type, final TextView textView) {
		activity.getDicts(type, new BaseActivity.BaseActivityOnBack() {

			@Override
			public void Succes(Object object) {
				// This is an unchecked cast: Succes is expected to deliver a List of Dictionaries
				// for the requested type.
				List<Dictionaries> list = (List<Dictionaries>) object;
				// a filled field before selection means the record already exists
				final String str = textView.getText().toString();
				WheelUtil.initWheelDialog(activity, activity.DictionariesListToStrArray(list), textView, new WheelUtil.OnWheelBack() {

					@Override
					public void sunbmit() {
						// str was read before the wheel wrote the new choice. An empty field
						// leaves medicalType unchanged, which may already be 1 from an earlier
						// save.
						if (!Tools.isEmpty(str)) {
							medicalType = 1;
						}
						// Submitting any one row sends all five fields together.
						AddOrEditMedical(true);
					}

					@Override
					public void cancel() {
					}
				});
			}

			@Override
			public void Fail() {

			}
		});
	}

	/**
	 * Sends the current text of all five TextViews, with empty strings for unset fields, to the
	 * edit endpoint when medicalType is 1 and to the add endpoint otherwise.
	 */
	private void AddOrEditMedical(boolean showDialog) {
		HttpManager httpManager = HttpManagerFactory.getInstance().getHttpManager();
		RequestParams map = new RequestParams();
		String tokenid = LoginUserInfo.getInstance(activity).getTokenId();
		map.put("tokenId", tokenid);
		map.put("type", 4);
		map.put("familyMemberId", familyMemberId);
		map.put("physicalExercise", sportsTV.getText().toString());
		map.put("diet", dietTV.getText().toString());
		map.put("smoking", smokeTV.getText().toString());
		map.put("drink", drinkTV.getText().toString());
		map.put("occupationalDisease", professionTV.getText().toString());

		String url;
		if (medicalType == 1) {
			url = "http://203.0.113.1/shangpin/user/family/info/edit.do";
		} else {
			url = "http://203.0.113.1/shangpin/user/family/info/add.do";
		}

		HttpResponseHandler responseHandler = new HttpResponseHandler(activity, showDialog, httpManager) {
			@Override
			public void onSuccess(String json) {
				super.onSuccess(json);
				Log.i("json=-=-=-==-", json);
				if (JsonParseUtil.isValidate(json)) {
					if (medicalType == 0) {
						ToastUtil.showLongToast(activity, "保存成功");
					} else {
						ToastUtil.showLongToast(activity, "修改成功");
					}
					// After the first successful save, later saves go to the edit endpoint.
					medicalType = 1;
				} else {
					ToastUtil.showLongToast(activity, JsonParseUtil.getMessage(json));
				}
			}

			@Override
			public void onFailure(int statusCode, String code, String msg, String json) {
				super.onFailure(statusCode, code, msg, json);
				ToastUtil.showLongToast(activity, JsonParseUtil.getMessage(json));
			}

		};
		httpManager.post(url, map, responseHandler);
	}

	/**
	 * Fetches the type 4 record for familyMemberId and fills the five TextViews; it does not
	 * change medicalType.
	 */
	public void getMedicalHistroyData() {
		final HttpManager httpManager = HttpManagerFactory.getInstance().getHttpManager();
		RequestParams params = new RequestParams();
		String tokenid = LoginUserInfo.getInstance(activity).getTokenId();
		params.put("tokenId", tokenid);
		params.put("type", 4);
		params.put("familyMemberId", familyMemberId);
		HttpResponseHandler httpResponseHandler = new HttpResponseHandler(activity, true, httpManager) {

			@Override
			public void onSuccess(String json) {
				super.onSuccess(json);
				if (JsonParseUtil.isValidate(json)) {
					// The same type code 4 selects which part of the JSON is parsed into
					// HealthFileInfo.
					HealthFileInfo healthFileInfo = JsonParseUtil.getHealthFileInfo(4, json);
					MedicalHabitsCustom medicalHabitsCustom = healthFileInfo.getMedicalHabitsCustom();
					sportsTV.setText(medicalHabitsCustom.getPhysicalExercise());
					dietTV.setText(medicalHabitsCustom.getDiet());
					smokeTV.setText(medicalHabitsCustom.getSmoking());
					drinkTV.setText(medicalHabitsCustom.getDrink());
					professionTV.setText(medicalHabitsCustom.getOccupationalDisease());
				}
			}

			@Override
			public void onFailure(int statusCode, String code, String msg, String json) {
				super.onFailure(statusCode, code, msg, json);
				// The failure path only shows the server message and leaves the fields as they
				// are.
				ToastUtil.showLongToast(activity, JsonParseUtil.getMessage(json));
			}
		};
		httpManager.post("http://203.0.113.1/shangpin/user/family/info/get.do", params, httpResponseHandler);

	}

}
