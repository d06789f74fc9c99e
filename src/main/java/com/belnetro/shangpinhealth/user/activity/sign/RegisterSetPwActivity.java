/*
 * Second registration step: sets the password, optionally takes an invite code and completes
 * registration. It receives the mobile number, SMS code and loginType from RegisterActivity's
 * intent and posts them with step "2" to the same register endpoint, adding the third-party fields
 * when loginType is "thirdLogin". When JsonParseUtil accepts the reply, it stores the number in
 * the "register" preferences, finishes the registration screens found in allActivityList and opens
 * WriteInfoActivity with the returned baseId. A ProgressManager progress is shown for the request
 * and cancelled on each reply or error path.
 */
package com.belnetro.shangpinhealth.user.activity.sign;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.activity.BaseActivity;
import com.belnetro.shangpinhealth.user.http.ApiConstants;
import com.belnetro.shangpinhealth.user.utils.JsonParseUtil;
import com.belnetro.shangpinhealth.user.widgets.ProgressManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterSetPwActivity extends BaseActivity implements View.OnClickListener, TextWatcher {


    private EditText et_password;
    private EditText et_sure_password;
    private EditText et_invite_code;
    private Button btn_next_step;
    /**
     * Set only from the intent in onCreate, then sent as the request's mobile field and stored on
     * success.
     */
    private String phone;
    /**
     * RegisterActivity trimmed this before putting it in the intent.
     */
    private String phoneCode;
    private RequestQueue mQueue;
    private String loginType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_pw);
        loginType=getIntent().getStringExtra("loginType");
        phone = getIntent().getStringExtra("phone");
        phoneCode = getIntent().getStringExtra("phoneCode");
        initView();
        // The queue is created after initView; no request can start before it, since nextStep runs
        // only from a click.
        mQueue = Volley.newRequestQueue(this);

    }

    @Override
    protected void onDestroy() {
        // Stops the queue before BaseActivity's own teardown, so queued requests are no longer
        // dispatched.
        mQueue.stop();
        super.onDestroy();
    }

    private void initView() {
        et_password = (EditText) findViewById(R.id.et_password);
        et_sure_password = (EditText) findViewById(R.id.et_sure_password);
        et_invite_code = (EditText) findViewById(R.id.et_invite_code);
        btn_next_step = (Button) findViewById(R.id.btn_next_step);
        btn_next_step.setOnClickListener(this);
        et_password.addTextChangedListener(this);
        // The invite code field has no watcher, so it never affects the button and may stay empty.
        et_sure_password.addTextChangedListener(this);
    }

    @Override
    public void canSetTitle() {
        setTitleText("设置密码");
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Both password fields must be non-empty to enable the button; whether they match is
        // checked only on click.
        boolean Sign1 = et_password.getText().length() > 0;
        boolean Sign4 = et_sure_password.getText().length() > 0;
        if (Sign1 & Sign4) {
            btn_next_step.setEnabled(true);
            btn_next_step.setBackground(getResources().getDrawable(R.drawable.shape_regist_blue));
        } else {
            btn_next_step.setEnabled(false);
            btn_next_step.setBackground(getResources().getDrawable(R.drawable.shape_regist_gray));
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    private void nextStep() {
        // Shown before the request is queued; each path through both listeners ends with
        // cancelProgress.
        ProgressManager.getInstance().showProgress(this, "", null, false);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, ApiConstants.REGIST, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Null and empty bodies skip straight to cancelling the progress.
                if (response != null && !response.equals("")) {
                    Log.i("注册下一步时获取到的json：", response);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String message = jsonObject.optString("message");
                        String code = jsonObject.optString("code");
                        // Acceptance is decided by JsonParseUtil.isValidate, not by the code read
                        // above.
                        if (JsonParseUtil.isValidate(response)) {
                            // getJSONObject throws when "result" is missing; that is caught below,
                            // and the progress is still cancelled after the try.
                            JSONObject resultJson = jsonObject.getJSONObject("result");
                            // optString yields an empty string when baseId is absent, and that
                            // value is passed on unchanged.
                            String baseId = resultJson.optString("baseId");
                            SharedPreferences.Editor editor = getSharedPreferences("register", MODE_PRIVATE).edit();
                            editor.putString("mobile", phone);
                            // commit writes synchronously, so the number is stored before the
                            // screens are closed.
                            editor.commit();//注册成功，保存手机号到sp中
                            // This also finishes the current activity, but finish only schedules
                            // closing, so the lines below still run and start WriteInfoActivity.
                            closeLoginAndRegisterActivity();
                            Intent intent = new Intent(RegisterSetPwActivity.this, WriteInfoActivity.class);
                            intent.putExtra("loginType",loginType);
                            intent.putExtra("baseId", baseId);
                            startActivity(intent);
                        } else {
                            Toast.makeText(RegisterSetPwActivity.this, JsonParseUtil.getMessage(response), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Runs after the try and catch, so a JSON error still removes the progress.
                ProgressManager.getInstance().cancelProgress();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(RegisterSetPwActivity.this, "网络错误，请稍后重试", Toast.LENGTH_SHORT).show();
                ProgressManager.getInstance().cancelProgress();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("mobile", phone);
                map.put("userType", "1");
                // The code checked in step 1 is sent again with step "2".
                map.put("validateCode", phoneCode);
                map.put("step", "2");
                map.put("password", et_password.getText().toString());
                // Sent even when empty.
                map.put("inviteCode", et_invite_code.getText().toString());
                if ("thirdLogin".equals(loginType)){
                    SharedPreferences preferences=getSharedPreferences("thirdLogin",MODE_PRIVATE);
                    map.put("thirdOAuthType",preferences.getString("thirdOAuthType",""));
                    map.put("thirdOAuthAccount",preferences.getString("thirdOAuthAccount",""));
                }
                return map;
            }
        };
        mQueue.add(stringRequest);
    }

    //关闭注册流程中的各个activity
    private void closeLoginAndRegisterActivity() {
        // Walks every tracked activity and finishes each instance of the three listed types,
        // including any WriteInfoActivity left from an earlier pass.
        for (int i = 0; i < allActivityList.size(); i++) {
            if (allActivityList.get(i) instanceof RegisterActivity
                    || allActivityList.get(i) instanceof WriteInfoActivity
                    || allActivityList.get(i) instanceof RegisterSetPwActivity) {
                allActivityList.get(i).finish();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next_step:
                // Exact comparison with no trimming: "abc " and "abc" do not match, and a mismatch
                // clears only the confirmation field.
                if (et_password.getText().toString().equals(et_sure_password.getText().toString())) {
                    nextStep();
                } else {
                    Toast.makeText(this, "二次输入的密码不匹配", Toast.LENGTH_SHORT).show();
                    et_sure_password.setText("");
                }
                break;
        }
    }
}
