/*
 * Shows one family member's past medical history records in a pull-to-refresh list and lets the
 * user add, edit and delete them. The member id comes from the fragment arguments in onAttach and
 * is sent with every request, always with record type 1. getMedicalHistroyData refills the shared
 * medicals list from the server and notifies the adapter; it runs when the view is built and on
 * each pull. Deletion goes through a confirmation dialog and then a server call, after which the
 * list is either cleared locally or reloaded. The host switches edit mode through setEditMediacl
 * and can ask isEditable first.
 */
package com.belnetro.shangpinhealth.user.fragment.healtharchives;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.activity.my.AddMedicalActivity;
import com.belnetro.shangpinhealth.user.activity.sign.LoginUserInfo;
import com.belnetro.shangpinhealth.user.adapter.MedicalAdapter;
import com.belnetro.shangpinhealth.user.bean.HealthFileInfo;
import com.belnetro.shangpinhealth.user.bean.Medical;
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
import java.util.List;

public class PastMedicalHistoryFragment extends Fragment {
	/**
	 * Host activity, kept from onAttach and used as the context for intents, dialogs, requests and
	 * toasts. It is also the caller of startActivityForResult, so add and edit results arrive in
	 * the activity rather than in this fragment.
	 */
	private Activity activity;
	private Long familyMemberId;
	private MedicalAdapter medicalAdapter;
	private PullToRefreshListView pullToRefreshListView;
	/**
	 * Backing list handed to MedicalAdapter; the adapter is built over this same instance, so the
	 * list is refilled in place with clear and addAll rather than replaced.
	 */
	private List<Medical> medicals = new ArrayList<Medical>();
	/**
	 * Request code used for both the add and the edit launch; the host activity receives results
	 * under it.
	 */
	public final static int RequestListCode=913;
	/**
	 * Area holding the add button; hidden while edit mode is on.
	 */
	private LinearLayout bottomLayout;
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
		// The arguments must carry a long "familyMemberId"; Bundle.getLong gives 0 when the key is
		// absent.
		familyMemberId = getArguments().getLong("familyMemberId");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_past_medical_history,
				container, false);
		// initView wires the listeners and starts the first load, so data is requested every time
		// the view is created.
		initView(view);
		return view;

	}
      
	private void initView(View view) {
		bottomLayout=(LinearLayout) view.findViewById(R.id.bottomLayout);
		LinearLayout addLayout = (LinearLayout) view.findViewById(R.id.addLayout);
		addLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity,AddMedicalActivity.class);
				// add_edit_type 0 with no record extra is the add case; the item click below sends
				// 1 together with the tapped record.
				intent.putExtra("add_edit_type", 0);
				// medical_type_key 1 matches the type 1 sent in the list and delete requests.
				intent.putExtra("medical_type_key", 1);
				intent.putExtra("familyMemberId", familyMemberId);
				activity.startActivityForResult(intent,RequestListCode);
			}
		});
		pullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.pull_refresh_list);
		// Only pulling from the top is enabled; there is no paging, and each refresh reloads the
		// full list.
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		View nuldata=LayoutInflater.from(activity).inflate(R.layout.null_layout,null);
		// Shown whenever the adapter has no items, for example after the last record is deleted.
		pullToRefreshListView.setEmptyView(nuldata);
		// The adapter reports delete taps as an index into medicals.
		medicalAdapter = new MedicalAdapter(activity, medicals, new MedicalAdapter.MedicalOnBack() {
			@Override
			public void OnDelete(int position) {
				ShowDialogToDelete(R.string.selected_delete_dilog_title, R.string.selected_delete_dilog_ok,
						 false, position);
				
			}
		});
		pullToRefreshListView.setAdapter(medicalAdapter);
		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				getMedicalHistroyData();
			}
		});
		pullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions reported here are one higher than indices in medicals: position 1 maps
				// to medicals.get(0).
				Medical medical=medicals.get(position-1);
				Intent intent = new Intent(activity,AddMedicalActivity.class);
				intent.putExtra("add_edit_type", 1);
				intent.putExtra("medical_type_key", 1);
				intent.putExtra("familyMemberId", familyMemberId);
				intent.putExtra("medical", medical);
				activity.startActivityForResult(intent,RequestListCode);
			}
		});
		// The first load starts as soon as the list is set up.
		getMedicalHistroyData();
	}

	private void ShowDialogToDelete(int title, int ok,
			boolean isSingleBtn, final int position) {
		// The record is captured now, so the confirm callback deletes this record by its id.
		final Medical medical=medicals.get(position);
		String msg="亲,是否需要删除 \""+ medical.getDiseaseType()+"\" 病史";
		DialogManage.showAlertDialog(Tools.getRootView(activity),
				title, msg, ok, R.string.selected_rz_dilog_cancel,
				isSingleBtn, new DialogManage.AlertBtnClickListener() {
					@Override
					public void buttonClick(boolean isPositiveClick) {
						// The confirm button dismisses the dialog and sends the delete for the
						// captured record.
						DialogManage.dismiss();
						getDeleteMedicalHistroy(medical.getDiseaseRecordId());
					}
					@Override
					public void cancelClick(boolean dealCancel) {
						DialogManage.dismiss();
					}
		});
	}

	/**
	 * Posts the login token, the member id and type 1 to the list endpoint. On a valid response
	 * the type 1 health file is parsed and its records replace medicals; otherwise the server
	 * message is toasted.
	 */
	public void getMedicalHistroyData() {
		HttpManager httpManager = HttpManagerFactory.getInstance().getHttpManager();
		RequestParams params = new RequestParams();
		String tokenid = LoginUserInfo.getInstance(activity).getTokenId();
		params.put("tokenId", tokenid);
		params.put("type", 1);
		params.put("familyMemberId", familyMemberId);
		HttpResponseHandler httpResponseHandler = new HttpResponseHandler(activity,true,httpManager) {
			@Override
			public void onSuccess(String json) {
				super.onSuccess(json);
				// The refresh indicator is stopped first, so it ends whether or not the payload is
				// valid; the failure path stops it too.
				pullToRefreshListView.onRefreshComplete();
				if (JsonParseUtil.isValidate(json)) {
					HealthFileInfo healthFileInfo=JsonParseUtil.getHealthFileInfo(1,json);
					// Clear then addAll keeps the list reference the adapter holds.
					medicals.clear();
					medicals.addAll(healthFileInfo.getMedical());
					medicalAdapter.notifyDataSetChanged();
				}else{
					ToastUtil.showLongToast(activity,JsonParseUtil.getMessage(json));
				}
			}
			
			@Override
			public void onFailure(int statusCode, String code, String msg,String json) {
				super.onFailure(statusCode, code, msg,json);
				ToastUtil.showLongToast(activity,JsonParseUtil.getMessage(json));
				pullToRefreshListView.onRefreshComplete();
			}
		};
		httpManager.post("http://203.0.113.10/shangpin/user/family/info/get.do",
				params, httpResponseHandler);

	}
	/**
	 * Sends the same fields as the list request plus the record id.
	 */
	public void getDeleteMedicalHistroy(long diseaseRecordId) {
		HttpManager httpManager = HttpManagerFactory.getInstance().getHttpManager();
		RequestParams params = new RequestParams();
		String tokenid = LoginUserInfo.getInstance(activity).getTokenId();
		params.put("tokenId", tokenid);
		params.put("type", 1);
		params.put("familyMemberId", familyMemberId);
		params.put("diseaseRecordId", diseaseRecordId);
		HttpResponseHandler httpResponseHandler = new HttpResponseHandler(activity,true,httpManager) {
			@Override
			public void onSuccess(String json) {
				super.onSuccess(json);
				if (JsonParseUtil.isValidate(json)) {
					// When the deleted record was the only one, the list is cleared locally
					// instead of reloaded, so the empty view shows and the
					// past_medical_history_update_edit_state broadcast is sent. With two or more
					// records, the whole list is fetched again from the server.
					if (medicals.size()==1) {
						medicals.clear();
						medicalAdapter.notifyDataSetChanged();
						activity.sendBroadcast(new Intent("past_medical_history_update_edit_state"));
					}else{
						getMedicalHistroyData();
					}
				}else{
					ToastUtil.showLongToast(activity,JsonParseUtil.getMessage(json));
				}
			}
			@Override
			public void onFailure(int statusCode, String code, String msg,String json) {
				super.onFailure(statusCode, code, msg,json);
				ToastUtil.showLongToast(activity,JsonParseUtil.getMessage(json));
			}
		};
		httpManager.post("http://203.0.113.10/shangpin/user/family/info/delete.do",
				params, httpResponseHandler);

	}

	/**
	 * Entering edit mode sets the adapter's edit flag, redraws the list and hides the add area;
	 * leaving edit mode shows the area again.
	 */
	public void setEditMediacl(boolean isedit) {
		medicalAdapter.setEdit(isedit);
		medicalAdapter.notifyDataSetChanged();
		if (isedit) {
			bottomLayout.setVisibility(View.GONE);
		}else{
			bottomLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Returns false and shows a hint toast when there are no records, otherwise true; callers can
	 * use it as a guard before setEditMediacl(true).
	 */
	public boolean isEditable() {
		boolean isedit=true;
		if (medicals.size()==0) {
			isedit=false;
			ToastUtil.showLongToast(activity,"亲,您还没有添加病史");
		}
		return isedit;
	}
}
