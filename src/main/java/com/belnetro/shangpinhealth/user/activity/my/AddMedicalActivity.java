/*
 * Lets the user add or edit one health record for a family member: a medical history entry
 * (medical_type_key 1), or a comma-separated list sent under a server field name (types 2 and 3,
 * where type 3 with a field name is shown as an allergy). onCreate reads every setting from the
 * launching Intent, and intView fills the form when editing. The name row opens
 * EditMedicalNameActivity, and onActivityResult writes the returned name into nameTV and folds it
 * into parameterValue. Saving checks that nameTV is not empty, then posts to the edit or add
 * endpoint depending on type; a valid reply returns RESULT_OK and finishes.
 */
package com.belnetro.shangpinhealth.user.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.activity.BaseActivity;
import com.belnetro.shangpinhealth.user.activity.sign.LoginUserInfo;
import com.belnetro.shangpinhealth.user.bean.Medical;
import com.belnetro.shangpinhealth.user.http.HttpManager;
import com.belnetro.shangpinhealth.user.http.HttpManagerFactory;
import com.belnetro.shangpinhealth.user.http.HttpResponseHandler;
import com.belnetro.shangpinhealth.user.utils.JsonParseUtil;
import com.belnetro.shangpinhealth.user.utils.SelectBirthday;
import com.belnetro.shangpinhealth.user.utils.ToastUtil;
import com.belnetro.shangpinhealth.user.utils.Tools;
import com.loopj.android.http.RequestParams;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * <p>
 * 添加或修改病史、过敏源;
 * </p>
 * <p>
 * 过敏源等字段时，接口字段为 parameterFieldName，参数值为 parameterValue
 * </p>
 * <p>
 * 病史时，需要传入 familyMemberId，修改时还需要病历ID
 * </p>
 */

public class AddMedicalActivity extends BaseActivity implements
        View.OnClickListener {
    /**
     * titleTV is the label above the name row, which setTitleNameTV renames for allergy kinds;
     * nameTV shows the chosen name and is what the save check and the history request read.
     */
    private TextView titleTV, nameTV,dataTV;
    private EditText describeET;
    private Medical medical;
    // 如果type=0 就是添加病史，如果=1就是修改病史
    private int type=0;
    // 1为病史，2和3按 parameterFieldName 提交
    private int medicalType;
    /**
     * Sent with every request; it is 0 when the Intent has no familyMemberId extra.
     */
    private long familyMemberId;
    // 接口字段 parameterFieldName 和参数值为 parameterValue
    private String parameterFieldName ,parameterValue;
    private LinearLayout visibilityLayout;

    // 该值不为null时，就是修改tag；
    private String editValue;
    // 进入页面时传入的原始参数值
    private String baseParameterValue;
    /**
     * Request code that ties the name picker's result back to onActivityResult.
     */
    private final int RequestEditName=0x120;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_medical);
        // Missing extras fall back to 0 or null, so an Intent without add_edit_type opens in add
        // mode, and one without medical_type_key matches no case in intView or AddOrEditMedical.
        type = getIntent().getIntExtra("add_edit_type", 0);
        medicalType =getIntent().getIntExtra("medical_type_key",0);
        familyMemberId=getIntent().getLongExtra("familyMemberId",0);
        medical =(Medical)getIntent().getSerializableExtra("medical");
        parameterFieldName =getIntent().getStringExtra("parameterFieldName");
        parameterValue =getIntent().getStringExtra("parameterValue");
        // Kept unchanged so that in add mode each new name is prepended to the original list
        // rather than to an earlier pick.
        baseParameterValue = parameterValue;
        editValue = getIntent().getStringExtra("editValue");
        intView();
    }

    @Override
    public void canSetTitle() {
        if (type == 0) {
            // Only type 3 with a field name gets allergy wording; type 2, type 1 and type 3
            // without a field name all use the medical history titles.
            if(!Tools.isEmpty(parameterFieldName)&&medicalType==3){
                setTitleText("添加过敏源");
                setTitleNameTV();
            }else {
                setTitleText("添加病史");
            }
        } else {
            if(!Tools.isEmpty(parameterFieldName)&&medicalType==3){
                setTitleText("修改过敏源");
                setTitleNameTV();
            }else {
                setTitleText("修改病史");
            }
        }
    }

    private void setTitleNameTV(){
        // Any field name other than these three leaves the label as the layout sets it.
        if(parameterFieldName.equals("foodAllergic")){
            titleTV.setText("食物名称");
        }else if(parameterFieldName.equals("touchAllergic")){
            titleTV.setText("接触物名称");
        }else if(parameterFieldName.equals("medicineAllergic")){
            titleTV.setText("药物名称");
        }
    }

    private void intView() {
        visibilityLayout =(LinearLayout)findViewById(R.id.visibilityLayout) ;
        titleTV = (TextView) findViewById(R.id.titleTV);
        findViewById(R.id.nameLayout).setOnClickListener(this);
        findViewById(R.id.dataLayout).setOnClickListener(this);
        nameTV = (TextView) findViewById(R.id.nameTV);
        describeET = (EditText) findViewById(R.id.describeET);
        dataTV=(TextView) findViewById(R.id.dataTV);
        Button saveBtn = (Button) findViewById(R.id.saveBtn);
        saveBtn.setOnClickListener(this);
        // Only medical history shows the extra date and description rows; for types 2 and 3 an
        // edit shows just the single item passed as editValue, not the whole list.
        switch (medicalType){
            case 1:
                visibilityLayout.setVisibility(View.VISIBLE);
                // Editing history fills every field from the passed Medical and puts the cursor
                // after the existing description.
                if(type==1){
                    nameTV.setText(medical.getDiseaseType());
                    dataTV.setText(medical.getDiagnosisTime());
                    describeET.setText(medical.getDiseaseDetail());
                    describeET.setSelection(describeET.length());
                }
                break;
            case 2:
                visibilityLayout.setVisibility(View.GONE);
                if(type==1){
                    nameTV.setText(editValue);
                }
                break;
            case 3:
                visibilityLayout.setVisibility(View.GONE);
                if(type==1){
                    nameTV.setText(editValue);
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.saveBtn:
                String name = nameTV.getText().toString();
                // For types 2 and 3 the request never reads this name, but an empty row still
                // blocks saving.
                if (Tools.isEmpty(name)) {
                    ToastUtil.showLongToast(this, "请添加病史名称");
                    return;
                }
                AddOrEditMedical(true);
                break;
            case R.id.nameLayout:
                intent=new Intent(this,EditMedicalNameActivity.class);
                intent.putExtra("medical_type_key", medicalType);
                // Passing the field name tells the picker which allergy kind is being chosen; it
                // is sent only in the same case that canSetTitle treats as an allergy.
                if(!Tools.isEmpty(parameterFieldName)&&medicalType==3){
                    intent.putExtra("parameterFieldName",parameterFieldName);
                }
                startActivityForResult(intent, RequestEditName);
                break;
            case R.id.dataLayout:
                // The picker writes the chosen date straight into dataTV, which the history
                // request reads on save.
                SelectBirthday sb = new SelectBirthday(this, dataTV);
                sb.showAtLocation(this.findViewById(android.R.id.content),
                        Gravity.CENTER, 0, 0);
                break;
        }
    }

    private void AddOrEditMedical(boolean showD) {
        String name = nameTV.getText().toString();
        HttpManager httpManager = HttpManagerFactory.getInstance().getHttpManager();
        RequestParams map = new RequestParams();
        String tokenid = LoginUserInfo.getInstance(this).getTokenId();
        map.put("tokenId", tokenid);
        // Every kind of record sends the token and the member, with medicalType sent as type.
        map.put("type", medicalType);
        map.put("familyMemberId",familyMemberId);

        switch (medicalType) {
            case 1://病史
                if (type == 1) {
                    // Only an edit names the existing record; an add leaves it out.
                    map.put("diseaseRecordId", medical.getDiseaseRecordId());
                }
                map.put("diseaseType", name);
                map.put("diagnosisTime", dataTV.getText().toString());
                map.put("diseaseDetail", describeET.getText().toString());
                break;
            case 3:
                // Types 2 and 3 send the whole comma-separated list under the field name, so
                // adding or renaming one item resubmits all items; nameTV itself is not sent.
                map.put(parameterFieldName, parameterValue);
                break;
            case 2:
                map.put(parameterFieldName, parameterValue);
                break;
        }
        String url;
        if (type == 1) {
            url = "http://203.0.113.10/shangpin/user/family/info/edit.do";
        } else {
            url = "http://203.0.113.10/shangpin/user/family/info/add.do";
        }
        // showD is handed to the handler as is; onClick passes true, the only value used.
        HttpResponseHandler responseHandler = new HttpResponseHandler(this, showD, httpManager) {
            public void onSuccess(String content) {
                super.onSuccess(content);
                Log.i("json=-=-=-==-", content);
                if (JsonParseUtil.isValidate(content)) {
                    if (type == 0) {
                        ToastUtil.showLongToast(AddMedicalActivity.this, "添加成功");
                    } else {
                        ToastUtil.showLongToast(AddMedicalActivity.this, "修改成功");
                    }
                    // The result is set before finish so the caller sees RESULT_OK. The broadcast
                    // after finish still runs because finish does not end this method, and it goes
                    // out only for medical history.
                    setResult(RESULT_OK);
                    finish();
                    if(medicalType==1){
                        sendBroadcast(new Intent("past_medical_history_update"));
                    }
                } else {
                    // A reply that fails validation keeps the page open and shows the server's
                    // message.
                    ToastUtil.showLongToast(AddMedicalActivity.this, JsonParseUtil.getMessage(content));
                }
            }

            public void onFailure(int statusCode, String code, String msg, String content) {
                super.onFailure(statusCode, code, msg, content);
                ToastUtil.showLongToast(AddMedicalActivity.this, JsonParseUtil.getMessage(content));
            }

        };
        httpManager.post(url, map, responseHandler);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with another request code, or from a cancelled picker, change nothing.
        if(resultCode==RESULT_OK&&requestCode==RequestEditName){
            // In edit mode the old name is swapped for the new one inside parameterValue. Wrapping
            // the list in commas means only a whole item matches: with a,b,c, old name b and new
            // name d, ",a,b,c," becomes ",a,d,c,", and trimming the ends gives a,d,c, while b
            // would not match inside ab. If the old name is not found, the list stays as it was.
            // Updating editValue afterwards lets a second rename find the current name.
            if(type==1&&!Tools.isEmpty(editValue)&&(medicalType==3||medicalType==2)) {
                // 按原文替换旧名称，不当作正则
                String wrapped = ("," + parameterValue + ",").replaceFirst(Pattern.quote("," + editValue + ","), Matcher.quoteReplacement("," + data.getStringExtra("name") + ","));
                parameterValue = wrapped.substring(1, wrapped.length() - 1);
                editValue=data.getStringExtra("name");
                Log.v("replaceFirst=",parameterValue);
            }else if(type==0){
                // 添加时把新名称拼接到参数值前面
                if(Tools.isEmpty(baseParameterValue)){
                    // Add mode always builds from baseParameterValue, so picking z and then w over
                    // x,y gives w,x,y, not w,z,x,y; with an empty original the list is just the
                    // new name.
                    parameterValue =data.getStringExtra("name");
                }else {
                    parameterValue= data.getStringExtra("name")+","+baseParameterValue;
                }
            }
            // The row shows the new name in every mode, including history, where it is the value
            // the request sends.
            nameTV.setText(data.getStringExtra("name"));
        }
    }


}
