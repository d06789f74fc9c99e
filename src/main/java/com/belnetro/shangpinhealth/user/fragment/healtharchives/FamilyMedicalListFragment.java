/*
 * Shows a family member's medical-history entries, taken from a comma-separated argument, in a
 * list that cannot be pulled to refresh, and lets the user add, edit or delete them. Adding and
 * editing are handed to AddMedicalActivity, started from the host activity with the member id,
 * field name and current value. Deleting rebuilds the comma-separated string without the chosen
 * entry and posts it as type 2 under the field name from the arguments. previousParameterValue
 * keeps the value from before a delete so it can be restored if the server rejects the change or
 * the request fails; on success the host activity is finished with RESULT_OK.
 */
package com.belnetro.shangpinhealth.user.fragment.healtharchives;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.activity.my.AddMedicalActivity;
import com.belnetro.shangpinhealth.user.activity.sign.LoginUserInfo;
import com.belnetro.shangpinhealth.user.adapter.MedicaFamilyAdapter;
import com.belnetro.shangpinhealth.user.http.HttpManager;
import com.belnetro.shangpinhealth.user.http.HttpManagerFactory;
import com.belnetro.shangpinhealth.user.http.HttpResponseHandler;
import com.belnetro.shangpinhealth.user.utils.JsonParseUtil;
import com.belnetro.shangpinhealth.user.utils.ToastUtil;
import com.belnetro.shangpinhealth.user.utils.Tools;
import com.belnetro.shangpinhealth.user.widgets.DialogManage;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FamilyMedicalListFragment extends Fragment {
	private PullToRefreshListView pullToRefreshListView;
	private Activity activity;

	private Long familyMemberId;
	private String parameterFieldName;// 参数域名称
	private String parameterValue;// 参数值，以逗号分隔
	private String previousParameterValue;
	private List<String> medicals = new ArrayList<String>();
	private MedicaFamilyAdapter medicaFamilyAdapter;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
		Bundle bundle = getArguments();
		// The arguments Bundle must have been set before attach, because the reads here do not
		// check it for null.
		familyMemberId = bundle.getLong("familyMemberId");
		parameterFieldName = bundle.getString("parameterFieldName");
		parameterValue = bundle.getString("parameterValue");
		if (!Tools.isEmpty(parameterValue)) {
			// A value with a comma after its first character is split into entries, so "A,B" gives
			// [A, B]; any other non-empty value becomes a single entry.
			if (parameterValue.indexOf(",") > 0) {
				String[] s = parameterValue.split(",");
				Collections.addAll(medicals, s);
			} else {
				medicals.add(parameterValue);
			}
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_past_medical_history, container, false);
		initView(view);
		return view;
	}

	private void initView(View view) {
		LinearLayout addLayout = (LinearLayout) view.findViewById(R.id.addLayout);
		addLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, AddMedicalActivity.class);
				// add_edit_type is 0 from the add row and 1 from a tap on an item, which also
				// passes the tapped text as editValue.
				intent.putExtra("add_edit_type", 0);
				intent.putExtra("medical_type_key", 2);
				intent.putExtra("familyMemberId", familyMemberId);
				intent.putExtra("parameterFieldName", parameterFieldName);
				intent.putExtra("parameterValue", parameterValue);
				// The activity is started from the host activity, not the fragment, so the result
				// with request code 3123 arrives in the activity's onActivityResult.
				activity.startActivityForResult(intent, 3123);
			}
		});
		pullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.pull_refresh_list);
		// With the mode DISABLED, pulling does nothing, so the empty refresh listener below is
		// never triggered by a pull.
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
		View nullLayout = LayoutInflater.from(activity).inflate(R.layout.null_layout, null);
		// The null_layout view replaces the list while medicals is empty.
		pullToRefreshListView.setEmptyView(nullLayout);
		// The adapter shares the medicals list, and both callbacks receive a position into that
		// list.
		medicaFamilyAdapter = new MedicaFamilyAdapter(activity, medicals, new MedicaFamilyAdapter.onClickBack() {

			@Override
			public void OnDeleteBack(final int position) {
				ShowDialogToDelete(R.string.selected_delete_dilog_title, R.string.selected_delete_dilog_ok, false, position);
			}

			@Override
			public void OnSelectedBack(int position) {
				Intent intent = new Intent(activity, AddMedicalActivity.class);
				intent.putExtra("add_edit_type", 1);
				intent.putExtra("medical_type_key", 2);
				intent.putExtra("familyMemberId", familyMemberId);
				intent.putExtra("parameterFieldName", parameterFieldName);
				intent.putExtra("parameterValue", parameterValue);
				intent.putExtra("editValue", medicals.get(position));
				activity.startActivityForResult(intent, 3123);
			}
		});
		pullToRefreshListView.setAdapter(medicaFamilyAdapter);

		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {

			}
		});

	}

	/**
	 * Builds a confirmation message that quotes the entry at position, then on confirm sends the
	 * shortened list to the server.
	 */
	private void ShowDialogToDelete(int title, int ok, boolean isSingleBtn, final int position) {

		String medical = medicals.get(position);
		String msg = "亲,是否需要删除" + " \"" + medical + "\" " + "病史";
		DialogManage.showAlertDialog(Tools.getRootView(activity), title, msg, ok, R.string.selected_rz_dilog_cancel, isSingleBtn, new DialogManage.AlertBtnClickListener() {

			@Override
			public void buttonClick(boolean isPositiveClick) {
				DialogManage.dismiss();
				// The copy leaves medicals and the visible list unchanged until the server
				// answers.
				List<String> tempList = new ArrayList<String>();
				tempList.addAll(medicals);
				// remove(Object) drops the first entry equal to the chosen text.
				tempList.remove(tempList.get(position));
				String tempstr = "";
				// Joins the entries with commas and no trailing comma, so deleting B from [A, B,
				// C] gives "A,C". Deleting the only entry gives "".
				for (int i = 0; i < tempList.size(); i++) {
					String medical = tempList.get(i);
					if (i == tempList.size() - 1) {
						tempstr += medical;
					} else {
						tempstr += medical + ",";
					}

				}

				// Kept so both failure paths below can put the value back.
				previousParameterValue = parameterValue;
				parameterValue = tempstr;
				AddOrEditMedical(true);

			}

			@Override
			public void cancelClick(boolean dealCancel) {
				DialogManage.dismiss();
			}
		});
	}

	/**
	 * Posts the token, type 2, the member id and the current parameterValue under the field name
	 * from the arguments. The showDialog flag is passed through to the response handler.
	 */
	private void AddOrEditMedical(boolean showDialog) {
		HttpManager httpManager = HttpManagerFactory.getInstance().getHttpManager();
		RequestParams map = new RequestParams();
		String tokenid = LoginUserInfo.getInstance(activity).getTokenId();
		map.put("tokenId", tokenid);
		map.put("type", 2);
		map.put("familyMemberId", familyMemberId);
		map.put(parameterFieldName, parameterValue);
		HttpResponseHandler responseHandler = new HttpResponseHandler(activity, showDialog, httpManager) {
			@Override
			public void onSuccess(String json) {
				super.onSuccess(json);
				Log.i("json=-=-=-==-", json);
				if (JsonParseUtil.isValidate(json)) {
					ToastUtil.showLongToast(activity, "删除成功");

					// Ends the host activity with RESULT_OK, which is how a successful delete is
					// reported to whatever started it.
					activity.setResult(Activity.RESULT_OK);
					activity.finish();

				} else {
					// Rolls back to the value from before the delete so that a later add or edit
					// sends the unchanged list.
					parameterValue = previousParameterValue;
					ToastUtil.showLongToast(activity, JsonParseUtil.getMessage(json));
				}
			}

			@Override
			public void onFailure(int statusCode, String code, String msg, String json) {
				super.onFailure(statusCode, code, msg, json);
				parameterValue = previousParameterValue;
				ToastUtil.showLongToast(activity, JsonParseUtil.getMessage(json));
			}

		};
		httpManager.post("http://203.0.113.1/shangpin/user/family/info/edit.do", map, responseHandler);
	}

}
