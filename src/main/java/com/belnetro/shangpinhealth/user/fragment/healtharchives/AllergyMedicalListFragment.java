/*
 * Edits one comma-separated allergy field of a family member as a list of entries. onAttach splits
 * the incoming parameterValue into the medicals list that the adapter shows. The add row and each
 * item's tap open AddMedicalActivity with the whole current string, plus the tapped entry when
 * editing. Each item's delete asks for confirmation first. A confirmed delete rebuilds the comma
 * string without that entry, swaps it into parameterValue while saving the old value in
 * previousParameterValue, and posts it under the field's name. Success finishes the host activity
 * with RESULT_OK, and any failure puts the previous string back.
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
import android.widget.TextView;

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

/**
 * 过敏史列表页面fragment
 */
public class AllergyMedicalListFragment extends Fragment {
    /**
     * Pull-to-refresh is set to DISABLED in initView and its listener is empty, so the list is
     * filled once from the arguments and never reloaded here.
     */
    private PullToRefreshListView pullToRefreshListView;
    /**
     * Parsed once in onAttach. Deletion works on a copy, so this class does not change this list
     * after attach.
     */
    private List<String> medicals = new ArrayList<>();
    private Activity activity;
    private MedicaFamilyAdapter medicaFamilyAdapter;
    private Long familyMemberId;
    /**
     * The server field name (for example foodAllergic) that becomes the key of the edit request.
     */
    private String parameterFieldName;
    private String parameterValue;
    /**
     * Holds the string from before a pending delete, so a failed or rejected edit can restore
     * parameterValue.
     */
    private String previousParameterValue;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        Bundle bundle = getArguments();
        familyMemberId = bundle.getLong("familyMemberId");
        parameterFieldName = bundle.getString("parameterFieldName");
        parameterValue = bundle.getString("parameterValue");
        // For example, "A,B,C" gives three entries and "A" gives one. A null or empty value leaves
        // the list empty, and the empty view is shown.
        if (!Tools.isEmpty(parameterValue)) {
            if (parameterValue.indexOf(",") > 0) {
                Collections.addAll(medicals, parameterValue.split(","));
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
        ((TextView) view.findViewById(R.id.addTV)).setText("添加过敏源");
        LinearLayout addLayout = (LinearLayout) view.findViewById(R.id.addLayout);
        addLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, AddMedicalActivity.class);
                // 0 marks a plain add, and 3123 is the request code for both add and edit. The
                // call goes through the activity, so the result is delivered to the host activity,
                // not to this fragment.
                intent.putExtra("add_edit_type", 0);// 常规进入
                intent.putExtra("medical_type_key", 3);
                intent.putExtra("familyMemberId", familyMemberId);
                intent.putExtra("parameterFieldName",parameterFieldName);
                intent.putExtra("parameterValue",parameterValue);
                activity.startActivityForResult(intent, 3123);
            }
        });
        pullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.pull_refresh_list);
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        View nullLayout = LayoutInflater.from(activity).inflate(R.layout.null_layout, null);
        pullToRefreshListView.setEmptyView(nullLayout);
        // Both adapter callbacks receive the position p of the row, which indexes medicals.
        medicaFamilyAdapter = new MedicaFamilyAdapter(activity, medicals, new MedicaFamilyAdapter.onClickBack() {
            @Override
            public void OnDeleteBack(int p) {
                ShowDialogToDelete(R.string.selected_delete_dilog_title, R.string.selected_delete_dilog_ok, false, p);
            }

            @Override
            public void OnSelectedBack(int p) {
                Intent intent = new Intent(activity, AddMedicalActivity.class);
                intent.putExtra("add_edit_type", 1);// 编辑进入
                intent.putExtra("medical_type_key", 3);
                intent.putExtra("familyMemberId", familyMemberId);
                intent.putExtra("parameterFieldName",parameterFieldName);
                intent.putExtra("parameterValue",parameterValue);
                // The edit screen gets the single tapped entry as editValue, alongside the whole
                // field string in parameterValue.
                intent.putExtra("editValue",medicals.get(p));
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
     * 删除提示对话框
     */
    private void ShowDialogToDelete(int title, int ok, boolean is, final int p) {
        // The entry is read before the dialog opens, so the message names the entry that is at
        // position p at that moment.
        String medical = medicals.get(p);
        String msg = "亲,是否需要删除 \"" + medical + "\" 病史";
        DialogManage.showAlertDialog(Tools.getRootView(activity), title, msg, ok, R.string.selected_rz_dilog_cancel, is, new DialogManage.AlertBtnClickListener() {
            @Override
            public void buttonClick(boolean b) {
                DialogManage.dismiss();
                // Works on a copy so medicals, and therefore the adapter's rows, stay unchanged.
                // On success the activity finishes instead of updating the list.
                List<String>tempList=new ArrayList<>();
                tempList.addAll(medicals);
                // Removes by value, which takes out the first entry equal to the one at p. With
                // duplicate entries a different index may be removed, but the joined string comes
                // out the same.
                tempList.remove(tempList.get(p));
                String parameterValue="";
                // Joins with commas and no trailing comma. For example, ["A","B","C"] with p=1
                // gives "A,C". Deleting the only entry gives the empty string, which is sent as
                // the field's new value.
                for (int  i=0;i<tempList.size();i++){
                    String medical = tempList.get(i);
                    if (i==tempList.size()-1){
                        parameterValue+=medical;
                    }else{
                        parameterValue+=medical+",";
                    }
                }
                // The old value must be saved before the field is overwritten, because both
                // failure paths copy previousParameterValue back.
                previousParameterValue = AllergyMedicalListFragment.this.parameterValue;
                AllergyMedicalListFragment.this.parameterValue = parameterValue;
                AddOrEditMedical(true);
            }

            @Override
            public void cancelClick(boolean b) {
                DialogManage.dismiss();
            }
        });
    }

    /**
     * 添加过敏史数据
     */
    private void AddOrEditMedical(final boolean isShowDialog) {
        // Called only after a confirmed delete. Posts type 3, the member id and the single changed
        // field, keyed by parameterFieldName with the already updated parameterValue.
        HttpManager httpManager = HttpManagerFactory.getInstance().getHttpManager();
        RequestParams map = new RequestParams();
        String tokenId = LoginUserInfo.getInstance(activity).getTokenId();
        map.put("tokenId", tokenId);
        map.put("type",3);
        map.put("familyMemberId",familyMemberId);
        map.put(parameterFieldName,parameterValue);
        HttpResponseHandler responseHandler = new HttpResponseHandler(activity, isShowDialog, httpManager) {
            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                Log.i("json=-=-=-==-", json);
                if (JsonParseUtil.isValidate(json)) {
                    // On a valid response the host activity ends with RESULT_OK, so the screen
                    // that started it can tell a change was saved.
                    ToastUtil.showLongToast(activity, "删除成功");
                    activity.setResult(Activity.RESULT_OK);
                    activity.finish();
                } else {
                    // A rejected edit restores the old string, so a later add or edit starts from
                    // the value the server still holds.
                    AllergyMedicalListFragment.this.parameterValue = previousParameterValue;
                    ToastUtil.showLongToast(activity, JsonParseUtil.getMessage(json));
                }
            }

            @Override
            public void onFailure(int statusCode, String code, String msg, String json) {
                super.onFailure(statusCode, code, msg, json);
                // A network or HTTP failure gets the same rollback as a rejected response.
                AllergyMedicalListFragment.this.parameterValue = previousParameterValue;
                ToastUtil.showLongToast(activity, JsonParseUtil.getMessage(json));
            }
        };
        httpManager.post("http://203.0.113.10/shangpin/user/family/info/edit.do", map, responseHandler);
    }
}
