/*
 * Shows the reason the server gives for a real-name certification check and offers a way to submit
 * again. onCreate binds the views and then at once posts the login token and base id to the
 * certification endpoint. A valid reply puts the result text into messageTv, and anything else
 * shows a toast. The re-submit button opens CertificationRealNameActivity and closes this page.
 */
package com.belnetro.shangpinhealth.user.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.activity.BaseActivity;
import com.belnetro.shangpinhealth.user.activity.sign.LoginUserInfo;
import com.belnetro.shangpinhealth.user.bean.Authentication;
import com.belnetro.shangpinhealth.user.http.ApiConstants;
import com.belnetro.shangpinhealth.user.http.HttpManager;
import com.belnetro.shangpinhealth.user.http.HttpManagerFactory;
import com.belnetro.shangpinhealth.user.http.HttpResponseHandler;
import com.belnetro.shangpinhealth.user.utils.JsonParseUtil;
import com.belnetro.shangpinhealth.user.utils.ToastUtil;
import com.loopj.android.http.RequestParams;

public class AuditingActivity extends BaseActivity implements View.OnClickListener {
    private Button re_submit;
    private TextView messageTv;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auditing);
        initView();
        getIdCertification();
    }
    private void initView(){
        re_submit=(Button)findViewById(R.id.re_submit);
        re_submit.setOnClickListener(this);
        messageTv=(TextView)findViewById(R.id.messageTv);
    }

    @Override
    public void canSetTitle() {
        super.canSetTitle();
        setTitleText("审核");
    }

    public void  getIdCertification() {
        HttpManager httpManager = HttpManagerFactory.getInstance().getHttpManager();
        RequestParams requestParams = new RequestParams();
        // The token goes under the key token here, and both values come from the stored login
        // info.
        requestParams.put("token", LoginUserInfo.getInstance(this).getTokenId());
        requestParams.put("baseId", LoginUserInfo.getInstance(this).getBaseId());
        HttpResponseHandler handler = new HttpResponseHandler(this, true, httpManager) {
            @Override
            public void onSuccess(String content) {
                if (JsonParseUtil.isValidate(content)) {
                    Authentication authentication=JsonParseUtil.getAuthentication(content);
                    // The result text is prefixed with a label meaning reason, so the page reads
                    // as an explanation of the outcome.
                    messageTv.setText("原因："+authentication.getResult());
                } else {
                    ToastUtil.showLongToast(AuditingActivity.this, JsonParseUtil.getMessage(content));
                }
            }
            @Override
            public void onFailure(int statusCode, String code, String msg, String content) {
                // On a failed request only the handler's message is shown, and messageTv keeps its
                // layout text.
                ToastUtil.showLongToast(AuditingActivity.this, msg);
            }
        };
        httpManager.post(ApiConstants.GETIDCERTIFICATION, requestParams, handler);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.re_submit:
                this.startActivity(new Intent(AuditingActivity.this,CertificationRealNameActivity.class));
                // Finishing after starting the new page removes this one from the back stack, so
                // going back does not return here.
                finish();
                break;
            default:
                break;
        }
    }
}
