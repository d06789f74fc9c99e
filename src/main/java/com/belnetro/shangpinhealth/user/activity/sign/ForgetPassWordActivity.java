/*
 * Lets a user reset a password by phone. One TextChange watcher on all four inputs swaps an inert
 * gray confirm label for a clickable blue one once every field is non-empty. Tapping the code
 * button checks the number, starts a countdown on that button and posts a code request. Tapping
 * the blue label checks the number and that both passwords match, then posts the reset. Both
 * requests share one Volley queue, created in onCreate and stopped in onDestroy, and read the
 * field values only when Volley asks for the form parameters at send time.
 */
package com.belnetro.shangpinhealth.user.activity.sign;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.activity.BaseActivity;
import com.belnetro.shangpinhealth.user.http.ApiConstants;
import com.belnetro.shangpinhealth.user.utils.CountDownTimeUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPassWordActivity extends BaseActivity implements View.OnClickListener {


    private EditText mPhoneNum;
    private EditText mCode;
    private EditText mPassword;
    private EditText mRePassword;
    private Button mGetCode;
    /**
     * Both endpoints are copied from ApiConstants when the activity instance is built, before
     * onCreate runs.
     */
    private String phoneCodeURl = ApiConstants.getPhoneCodeURl;
    private RequestQueue mQueue;
    /**
     * The two labels act as one confirm button: only mSureBlue gets a click listener, so showing
     * mSureGray is the disabled state.
     */
    private TextView mSureBlue;
    private TextView mSureGray;
    private String changePasswordURL = ApiConstants.changePasswordURL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        // The queue is created before the listeners are wired, so any click that adds a request
        // finds a live queue.
        mQueue = Volley.newRequestQueue(this);
        initView();
        initData();

    }

    private void initView() {
        mPhoneNum = (EditText) findViewById(R.id.et_input_phone);
        mCode = (EditText) findViewById(R.id.et_input_code);
        mPassword = (EditText) findViewById(R.id.et_input_password);
        mRePassword = (EditText) findViewById(R.id.et_input_repassword);
        mGetCode = (Button) findViewById(R.id.tv_get_code);
        mGetCode.setOnClickListener(this);
        mSureGray = (TextView) findViewById(R.id.tv_sure_gray);
        mSureBlue = (TextView) findViewById(R.id.tv_sure_blue);
        mSureBlue.setOnClickListener(this);
    }

    /**
     * A single watcher instance can serve all four fields because its check re-reads every field
     * instead of using the changed text it is handed.
     */
    private void initData() {
        TextChange tc = new TextChange();
        mPhoneNum.addTextChangedListener(tc);
        mCode.addTextChangedListener(tc);
        mPassword.addTextChangedListener(tc);
        mRePassword.addTextChangedListener(tc);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_get_code:
                // An invalid number clears the field and returns without starting a countdown or
                // sending a request.
                if (!isMobileNO(mPhoneNum.getText().toString())){
                    mPhoneNum.setText("");
                    Toast.makeText(ForgetPassWordActivity.this,"手机号码格式不合法，请重新输入",Toast.LENGTH_SHORT).show();

                }else {
                    // 60000 ms in 1000 ms steps gives 60 ticks; each valid tap builds and starts a
                    // fresh timer.
                    CountDownTimeUtils countDownTimeUtils = new CountDownTimeUtils(mGetCode, 60000L, 1000L);
                    countDownTimeUtils.start();
                    getPhoneCode();
                }
                break;
            case R.id.tv_sure_blue:
                // The blue label only shows when all four fields are filled, so this branch checks
                // format and the match; for example "abc" against "abd" stops at the mismatch
                // toast.
                if (!isMobileNO(mPhoneNum.getText().toString())){
                    Toast.makeText(ForgetPassWordActivity.this,"手机格式不对，请重新输入",Toast.LENGTH_SHORT).show();
                }else if (!mPassword.getText().toString().equals(mRePassword.getText().toString())){
                    Toast.makeText(ForgetPassWordActivity.this,"二次输入的密码不匹配",Toast.LENGTH_SHORT).show();
                }else {
                    changePassword();
                }
                break;
        }
    }

    /**
     * 所有输入框都不为空时显示可点击的确认按钮
     */
    public class TextChange implements TextWatcher{

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Runs on every edit in any field. equals("") is an exact test, so a field holding
            // only spaces counts as filled.
            if (!mPhoneNum.getText().toString().equals("") && !mCode.getText().toString().equals("") && !mPassword.getText().toString().equals("") && !mRePassword.getText().toString().equals("")){
                mSureBlue.setVisibility(View.VISIBLE);
                mSureGray.setVisibility(View.GONE);
            }else {
                mSureGray.setVisibility(View.VISIBLE);
                mSureBlue.setVisibility(View.GONE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    @Override
    public void canSetTitle() {
        super.canSetTitle();
        setTitleText("找回密码");
    }


    /**
     * 手机号验证
     *
     * @param mobiles
     * @return 验证通过返回true
     */
    public static boolean isMobileNO(String mobiles) {
        // Requires exactly 11 digits: a 1, then 3, 5 or 8, then nine more digits. matches() tests
        // the whole string, so "13812345678" passes while "14812345678" or a 12-digit string
        // fails.
        Pattern pattern = Pattern.compile("[1][358]\\d{9}");
        Matcher matcher = pattern.matcher(mobiles);
        return matcher.matches();
    }

    /**
     * 获取验证码
     */

    public void getPhoneCode(){
        StringRequest stringRequest = new StringRequest(Request.Method.POST, phoneCodeURl, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                // An empty body is ignored. Only code "10000" produces a toast; other codes and
                // parse errors are only logged.
                if (!s.equals("")){
                    Log.i("获取验证码得到的json：" ,s);
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        if ("10000".equals(jsonObject.getString("code"))){
                            Toast.makeText(ForgetPassWordActivity.this,"“已发送验证码短信到您的手机",Toast.LENGTH_SHORT).show();
                    }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.i("获取验证码失败：" ,volleyError.toString());
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> map = new HashMap<> ();
                map.put("mobile",mPhoneNum.getText().toString());
                map.put("userType","1");
                return map;
            }
        };
        // 10000 ms first timeout and one retry; Volley grows the timeout by 10000 × 1.0, so the
        // retry waits 20000 ms.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
        mQueue.add(stringRequest);
    }



    private void changePassword() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, changePasswordURL, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                if (!s.equals("")) {
                    Log.i("ssss",s);
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        // Success needs both the code "10000" and this exact message text.
                        // LoginActivity is then started, while this screen is not finished.
                        if (jsonObject.getString("code").equals("10000") && jsonObject.getString("message").equals("操作成功")) {
                            Toast.makeText(ForgetPassWordActivity.this, "修改密码成功", Toast.LENGTH_SHORT).show();
                            startActivity(new Intent(ForgetPassWordActivity.this,LoginActivity.class));
                        } else if (jsonObject.getString("code").equals("10001")){
                            Toast.makeText(ForgetPassWordActivity.this, "用户未注册", Toast.LENGTH_SHORT).show();
                        }else {
                            Toast.makeText(ForgetPassWordActivity.this, "修改密码遇到问题", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(ForgetPassWordActivity.this, "修改密码遇到问题", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.i("错误消息：：：", volleyError.toString());
                Toast.makeText(ForgetPassWordActivity.this, "修改密码遇到问题", Toast.LENGTH_SHORT).show();
            }
        }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // tokenId is read from the private "user" preferences at send time, and "00000" is
                // sent when no value is stored.
                SharedPreferences sharedPreferences = getSharedPreferences("user", Activity.MODE_PRIVATE);
                Map<String, String> map = new HashMap<String, String>();
                map.put("mobile", mPhoneNum.getText().toString());
                map.put("userType", "1");
                map.put("password",mPassword.getText().toString());
                map.put("validateCode",mCode.getText().toString());
                map.put("tokenId", sharedPreferences.getString("tokenId", "00000"));
                return map;
            }
        };
        // No retry policy is set on this request, so Volley's default policy applies.
        mQueue.add(stringRequest);
    }

    @Override
    protected void onDestroy() {
        // Stopping the queue halts its dispatcher threads, so queued requests are not processed
        // after the screen is destroyed.
        mQueue.stop();
        super.onDestroy();
    }
}
