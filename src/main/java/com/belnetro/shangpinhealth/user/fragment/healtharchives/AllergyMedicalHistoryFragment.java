/*
 * Shows a family member's three allergy records (food, contact, medicine) and lets each one be
 * edited in a list screen. After the view is bound, it posts a fetch with type 3 and the member
 * id. The response handler replaces the allergy bean and writes each value into its text view,
 * using a placeholder text for empty values. Tapping a row opens MedicalListActivity with that
 * row's current value and its server field name. A RESULT_OK for this fragment's request code
 * triggers a fresh fetch, so the screen shows the server's copy rather than anything the list
 * screen kept locally.
 */
package com.belnetro.shangpinhealth.user.fragment.healtharchives;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.activity.my.MedicalListActivity;
import com.belnetro.shangpinhealth.user.activity.sign.LoginUserInfo;
import com.belnetro.shangpinhealth.user.bean.HealthFileInfo;
import com.belnetro.shangpinhealth.user.bean.MedicalAllergy;
import com.belnetro.shangpinhealth.user.http.HttpManager;
import com.belnetro.shangpinhealth.user.http.HttpManagerFactory;
import com.belnetro.shangpinhealth.user.http.HttpResponseHandler;
import com.belnetro.shangpinhealth.user.utils.JsonParseUtil;
import com.belnetro.shangpinhealth.user.utils.ToastUtil;
import com.belnetro.shangpinhealth.user.utils.Tools;
import com.loopj.android.http.RequestParams;

/**
 * 过敏史fragment
 */
public class AllergyMedicalHistoryFragment extends Fragment implements View.OnClickListener {
    /**
     * One request code serves all three rows, and onActivityResult checks only this code, so a
     * RESULT_OK from any row triggers the same full reload.
     */
    public static final int RequestListCode = 7132;
    private Activity activity;
    private TextView allergyFootTV;
    private TextView allergyTouchTV;
    private TextView allergyMedicineTV;
    /**
     * Read from the fragment arguments in onAttach. Bundle.getLong returns 0 when the key is
     * absent, so a missing argument becomes member id 0 rather than null.
     */
    private Long familyMemberId;
    /**
     * Starts as an empty bean, so its getters can be called if a row is tapped before the first
     * fetch returns. Each valid response replaces it wholesale.
     */
    private MedicalAllergy medicalAllergy = new MedicalAllergy();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        // The arguments Bundle has to be set before the fragment is attached, or this line fails.
        familyMemberId = getArguments().getLong("familyMemberId");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_allergy_medical_layout, container, false);
        initView(view);
        // Runs after initView so that the text views are already bound when the response handler
        // writes into them.
        getMedicalHistroyData();
        return view;
    }

    private void initView(View view) {
        allergyFootTV = (TextView) view.findViewById(R.id.allergyFootTV);
        allergyTouchTV = (TextView) view.findViewById(R.id.allergyTouchTV);
        allergyMedicineTV = (TextView) view.findViewById(R.id.allergyMedicineTV);
        view.findViewById(R.id.layout_allergyFoot).setOnClickListener(this);
        view.findViewById(R.id.layout_allergyTouch).setOnClickListener(this);
        view.findViewById(R.id.layout_allergyMedicine).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The three cases differ only in which bean getter they call and which field name string
        // they pass. AllergyMedicalListFragment reads arguments under the same keys and uses
        // parameterFieldName directly as the key of its edit request.
        switch (v.getId()) {
            //食物过敏
            case R.id.layout_allergyFoot:
                Intent intentHistor = new Intent(activity, MedicalListActivity.class);
                intentHistor.putExtra("medical_type_key", 3);
                intentHistor.putExtra("familyMemberId", familyMemberId);
                intentHistor.putExtra("parameterValue", medicalAllergy.getFoodAllergic());
                intentHistor.putExtra("parameterFieldName", "foodAllergic");
                startActivityForResult(intentHistor, RequestListCode);
                break;
            //接触性过敏
            case R.id.layout_allergyTouch:
                Intent intentContagion = new Intent(activity, MedicalListActivity.class);
                intentContagion.putExtra("medical_type_key", 3);
                intentContagion.putExtra("familyMemberId", familyMemberId);
                intentContagion.putExtra("parameterValue", medicalAllergy.getTouchAllergic());
                intentContagion.putExtra("parameterFieldName", "touchAllergic");
                startActivityForResult(intentContagion, RequestListCode);

                break;

            //药物过敏
            case R.id.layout_allergyMedicine:
                Intent intentDrug = new Intent(activity, MedicalListActivity.class);
                intentDrug.putExtra("medical_type_key", 3);
                intentDrug.putExtra("familyMemberId", familyMemberId);
                intentDrug.putExtra("parameterValue", medicalAllergy.getMedicineAllergic());
                intentDrug.putExtra("parameterFieldName", "medicineAllergic");
                startActivityForResult(intentDrug, RequestListCode);
                break;
        }

    }

    /**
     * 获取过敏史数据
     */
    public void getMedicalHistroyData() {
        // Builds the read request from the login token, type 3 for the allergy section, and the
        // member id.
        HttpManager httpManager = HttpManagerFactory.getInstance().getHttpManager();
        RequestParams params = new RequestParams();
        String tokenId = LoginUserInfo.getInstance(activity).getTokenId();
        params.put("tokenId", tokenId);
        params.put("type", 3);
        params.put("familyMemberId", familyMemberId);

        HttpResponseHandler httpResponseHandler = new HttpResponseHandler(activity, true, httpManager) {
            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                // An invalid response is ignored without a message, leaving the previous bean and
                // texts in place.
                if (JsonParseUtil.isValidate(json)) {
                    // The parser gets the same type 3 that was sent in the request.
                    HealthFileInfo healthFileInfo = JsonParseUtil.getHealthFileInfo(3, json);
                    medicalAllergy = healthFileInfo.getMedicalAllergy();
                    // Empty values, as judged by Tools.isEmpty, show a placeholder text instead of
                    // a blank row. The bean still holds the empty value, so a later tap passes
                    // empty rather than the placeholder.
                    if (Tools.isEmpty(medicalAllergy.getFoodAllergic())) {
                        allergyFootTV.setText("无");
                    } else {
                        allergyFootTV.setText(medicalAllergy.getFoodAllergic());
                    }

                    if (Tools.isEmpty(medicalAllergy.getTouchAllergic())) {
                        allergyTouchTV.setText("无");
                    } else {
                        allergyTouchTV.setText(medicalAllergy.getTouchAllergic());
                    }
                    if (Tools.isEmpty(medicalAllergy.getMedicineAllergic())) {
                        allergyMedicineTV.setText("无");
                    } else {
                        allergyMedicineTV.setText(medicalAllergy.getMedicineAllergic());
                    }

                }
            }

            @Override
            public void onFailure(int statusCode, String code, String msg, String json) {
                super.onFailure(statusCode, code, msg, json);
                // The toast text is parsed from the raw response body, not taken from the msg
                // parameter.
                ToastUtil.showLongToast(activity, JsonParseUtil.getMessage(json));
            }
        };
        httpManager.post("http://203.0.113.10/shangpin/user/family/info/get.do", params, httpResponseHandler);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both checks must pass: a cancelled list screen, or a result for another request code,
        // leaves the current data as it is.
        if (Activity.RESULT_OK == resultCode && RequestListCode == requestCode) {
            getMedicalHistroyData();
        }
    }
}
