/*
 * Shows four family-history fields for one member (father, mother, siblings, children) and lets
 * each be edited in a list screen. onCreateView binds the views and posts a fetch with type 2. The
 * response handler replaces the medicalFamily bean and writes each field into its text view,
 * showing a placeholder text for empty fields. Tapping a row starts MedicalListActivity with the
 * field's current value and server field name. A RESULT_OK for RequestListCode reloads every field
 * from the server.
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
import com.belnetro.shangpinhealth.user.bean.MedicalFamily;
import com.belnetro.shangpinhealth.user.http.HttpManager;
import com.belnetro.shangpinhealth.user.http.HttpManagerFactory;
import com.belnetro.shangpinhealth.user.http.HttpResponseHandler;
import com.belnetro.shangpinhealth.user.utils.JsonParseUtil;
import com.belnetro.shangpinhealth.user.utils.ToastUtil;
import com.belnetro.shangpinhealth.user.utils.Tools;
import com.loopj.android.http.RequestParams;

/**
 * 家族病史页面fragment
 */
public class FamilyMedicalHistoryFragment extends Fragment implements View.OnClickListener {
    private Activity activity;
    private TextView medicalTV_fa;
    private TextView medicalTV_mo;
    private TextView medicalTV_br;
    private TextView medicalTV_sun;
    /**
     * Bundle.getLong returns 0 when the argument is missing, so the member id becomes 0 rather
     * than null.
     */
    private Long familyMemberId;
    /**
     * One code covers all four rows. Which row was edited is not tracked, because the reload
     * refreshes every field.
     */
    public static final int RequestListCode = 4523;
    /**
     * Empty until the first fetch returns, so tapping a row early passes this empty bean's values.
     */
    private MedicalFamily medicalFamily = new MedicalFamily();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        // The arguments Bundle has to be set before the fragment is attached, or this line fails.
        familyMemberId = getArguments().getLong("familyMemberId");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_family_medical_layout, container, false);
        initView(view);
        // Runs after initView so that the text views exist when the response writes into them.
        getMedicalHistroyData();
        return view;
    }

    private void initView(View view) {
        medicalTV_fa = (TextView) view.findViewById(R.id.medicalTV_fa);
        medicalTV_mo = (TextView) view.findViewById(R.id.medicalTV_mo);
        medicalTV_br = (TextView) view.findViewById(R.id.medicalTV_br);
        medicalTV_sun = (TextView) view.findViewById(R.id.medicalTV_sun);
        view.findViewById(R.id.layout_fa).setOnClickListener(this);
        view.findViewById(R.id.layout_mo).setOnClickListener(this);
        view.findViewById(R.id.layout_br).setOnClickListener(this);
        view.findViewById(R.id.layout_sun).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The cases differ only in the bean getter and the field name string. The siblings and
        // children cases put their extras in the opposite order, which has no effect on the
        // Intent.
        switch (v.getId()) {
            case R.id.layout_fa:
                Intent intent = new Intent(activity, MedicalListActivity.class);
                intent.putExtra("medical_type_key", 2);
                intent.putExtra("familyMemberId", familyMemberId);
                intent.putExtra("parameterValue", medicalFamily.getFather());
                intent.putExtra("parameterFieldName", "father");
                startActivityForResult(intent, RequestListCode);
                break;

            case R.id.layout_mo:
                Intent intent_mo = new Intent(activity, MedicalListActivity.class);
                intent_mo.putExtra("medical_type_key", 2);
                intent_mo.putExtra("familyMemberId", familyMemberId);
                intent_mo.putExtra("parameterValue", medicalFamily.getMother());
                intent_mo.putExtra("parameterFieldName", "mother");
                startActivityForResult(intent_mo, RequestListCode);

                break;

            case R.id.layout_br:
                Intent intent_br = new Intent(activity, MedicalListActivity.class);
                intent_br.putExtra("medical_type_key", 2);
                intent_br.putExtra("familyMemberId", familyMemberId);
                intent_br.putExtra("parameterFieldName", "siblings");
                intent_br.putExtra("parameterValue", medicalFamily.getSiblings());
                startActivityForResult(intent_br, RequestListCode);

                break;
            case R.id.layout_sun:
                Intent intent_sun = new Intent(activity, MedicalListActivity.class);
                intent_sun.putExtra("medical_type_key", 2);
                intent_sun.putExtra("familyMemberId", familyMemberId);
                intent_sun.putExtra("parameterFieldName", "children");
                intent_sun.putExtra("parameterValue", medicalFamily.getChildren());
                startActivityForResult(intent_sun, RequestListCode);

                break;
        }

    }

    /**
     * 获取家族病史数据
     */
    public void getMedicalHistroyData() {
        HttpManager httpManager = HttpManagerFactory.getInstance().getHttpManager();
        RequestParams params = new RequestParams();
        String tokenId = LoginUserInfo.getInstance(activity).getTokenId();
        params.put("tokenId", tokenId);
        // Type 2 selects the family-history section, and the same number is passed to the parser
        // below.
        params.put("type", 2);
        params.put("familyMemberId", familyMemberId);
        HttpResponseHandler httpResponseHandler = new HttpResponseHandler(activity, true, httpManager) {
            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                // An invalid response leaves the old bean and texts unchanged, with no message
                // shown.
                if (JsonParseUtil.isValidate(json)) {
                    HealthFileInfo healthFileInfo = JsonParseUtil.getHealthFileInfo(2, json);
                    // The bean is replaced, not merged, so later taps send the server's current
                    // values.
                    medicalFamily = healthFileInfo.getMedicalFamily();
                    // Tools.isEmpty decides when to show the placeholder. The bean keeps the raw
                    // value, so the list screen receives an empty value rather than the
                    // placeholder text.
                    if (Tools.isEmpty(medicalFamily.getFather())) {
                        medicalTV_fa.setText("无");
                    } else {
                        medicalTV_fa.setText(medicalFamily.getFather());
                    }

                    if (Tools.isEmpty(medicalFamily.getMother())) {
                        medicalTV_mo.setText("无");
                    } else {
                        medicalTV_mo.setText(medicalFamily.getMother());
                    }
                    if (Tools.isEmpty(medicalFamily.getSiblings())) {
                        medicalTV_br.setText("无");
                    } else {
                        medicalTV_br.setText(medicalFamily.getSiblings());
                    }
                    if (Tools.isEmpty(medicalFamily.getChildren())) {
                        medicalTV_sun.setText("无");
                    } else {
                        medicalTV_sun.setText(medicalFamily.getChildren());
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, String code, String msg, String json) {
                super.onFailure(statusCode, code, msg, json);
                // The message is parsed from the raw response body.
                ToastUtil.showLongToast(activity, JsonParseUtil.getMessage(json));
            }
        };
        httpManager.post("http://203.0.113.10/shangpin/user/family/info/get.do", params, httpResponseHandler);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or unrelated results skip the reload. This support Fragment receives the
        // result because the row taps call the fragment's own startActivityForResult.
        if (Activity.RESULT_OK == resultCode && RequestListCode == requestCode) {
            getMedicalHistroyData();
        }
    }
}
