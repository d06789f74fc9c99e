/*
 * Lets a signed-in user set either the login password or the transaction password, chosen by the
 * "type" intent extra read in onCreate. initView maps that type to the value sent to the server as
 * passwordType (login becomes 1, anything else becomes 2) and labels the form, and canSetTitle
 * picks the title from the same field. Tapping the code button starts a countdown on that button
 * and posts a request for an SMS code. The confirm button checks the three fields locally and then
 * posts the new password, the code and passwordType. Both requests run on mQueue, which is created
 * in onCreate and stopped in onDestroy, and both send baseId and tokenId read from the "user"
 * shared preferences.
 */
package com.belnetro.shangpinhealth.user.activity.setting;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputType;
import android.text.Selection;
import android.text.Spannable;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.belnetro.shangpinhealth.user.activity.sign.LoginActivity;
import com.belnetro.shangpinhealth.user.activity.sign.LoginUserInfo;
import com.belnetro.shangpinhealth.user.http.ApiConstants;
import com.belnetro.shangpinhealth.user.utils.CountDownTimeUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置密码的Activity
 */
public class PasswordSettingActivity extends BaseActivity implements View.OnClickListener{
    private EditText password_et;
    private EditText repeat_et;
    private EditText test_code_et;
    private Button get_test_code_tv;
    private Button en_sure_btn;
    private ImageView password_visibility_iv;
    private ImageView repeat_visibility_iv;
    private TextView setting_password_name_tv;
    private RequestQueue mQueue;
    private String changePasswordGetValidateCodeURL = ApiConstants.changePasswordGetValidateCodeURL;
    private String changePasswordURL = ApiConstants.changePasswURL;
    /**
     * These track whether each password field currently shows plain text; the two eye icons toggle
     * them independently in onClick.
     */
    private boolean isPasswordVisible = false;
    private boolean isRepeatVisible = false;
    /**
     * Holds the "type" extra and is compared with TYPE_LOGIN_PASSWORD and
     * TYPE_TRANSACTION_PASSWORD; any other value still gets passwordType 2 in initView but no
     * title in canSetTitle.
     */
    private int type;
    /**
     * Set once in initView: 1 for the login password and 2 otherwise, so it does not use the same
     * numbers as type (0 and 1).
     */
    private int passwordType;//发送给服务端接口的类型
    //登录密码
    public static final int TYPE_LOGIN_PASSWORD = 0;
    //交易密码
    public static final int TYPE_TRANSACTION_PASSWORD = 1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_setting);
        // Each instance owns its own request queue, and onDestroy stops it so no further queued
        // requests are dispatched after the screen is destroyed.
        mQueue = Volley.newRequestQueue(this);
        // Must be read before initView, which branches on type to set passwordType and the labels;
        // a missing extra, as from launch, means the login password.
        type = getIntent().getIntExtra("type", TYPE_LOGIN_PASSWORD);
        initView();


    }

    private void initView() {
        password_et = (EditText) findViewById(R.id.password_et);
        repeat_et = (EditText) findViewById(R.id.repeat_et);
        test_code_et = (EditText) findViewById(R.id.test_code_et);
        get_test_code_tv = (Button) findViewById(R.id.get_test_code_tv);
        en_sure_btn= (Button) findViewById(R.id.password_setting_ensure_btn);
        password_visibility_iv = (ImageView) findViewById(R.id.password_visibility);
        repeat_visibility_iv = (ImageView) findViewById(R.id.repeat_visibility);
        setting_password_name_tv = (TextView) findViewById(R.id.setting_password_name);
        password_visibility_iv.setOnClickListener(this);
        repeat_visibility_iv.setOnClickListener(this);
        get_test_code_tv.setOnClickListener(this);
        en_sure_btn.setOnClickListener(this);
        // Only the login case replaces the hints; the transaction case keeps whatever hints the
        // layout defines.
        if(type==TYPE_LOGIN_PASSWORD) {//如果type值为0， 则设置登录密码
            passwordType = 1;
            setting_password_name_tv.setText("登录密码");
            password_et.setHint("请输入登录密码");
            repeat_et.setHint("请重复登录密码");
        }else {
            passwordType = 2;
            setting_password_name_tv.setText("交易密码");
        }
    }

    @Override
    protected void onDestroy() {
        mQueue.stop();
        super.onDestroy();
    }

    /**
     * Starts the screen without a "type" extra, so this entry point always opens it in
     * login-password mode; transaction mode needs an intent carrying type 1.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context,PasswordSettingActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void canSetTitle() {
        super.canSetTitle();
        // When type matches neither constant no title is set, but the background colour below is
        // still applied.
        if(type == TYPE_LOGIN_PASSWORD){
            setTitleText("设置登录密码");
        }else if(type == TYPE_TRANSACTION_PASSWORD){
            setTitleText("设置交易密码");
        }
        setTitleBackground(getResources().getColor(R.color.title_bg_color));
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the view id to handle the two eye icons, the code button and the confirm
        // button registered in initView.
        switch (v.getId()){
            case R.id.password_visibility://处理密码是否可见
                if(!isPasswordVisible){//当前为隐藏状态,点击变为显示状态
                    // Changing the input type redraws the field as plain text, and the icon's
                    // selected state is set to match the new visibility.
                    password_et.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    password_visibility_iv.setSelected(!isPasswordVisible);
                    isPasswordVisible = true;
                }else {//当前为显示状态，点击成为隐藏状态
                    password_et.setInputType(InputType.TYPE_CLASS_TEXT
                            | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    password_visibility_iv.setSelected(!isPasswordVisible);
                    isPasswordVisible = false;
                }
                // After the input type changes, the cursor is put back at the end of the existing
                // text so typing continues where it left off.
                CharSequence content = password_et.getText();
                if(content != null){
                    Spannable spanText = (Spannable)content;
                    Selection.setSelection(spanText,content.length());
                }
                break;
            case R.id.repeat_visibility://处理密码是否可见
                // The same toggle for the repeat field, tracked separately in isRepeatVisible.
                if(!isRepeatVisible){//当前为隐藏状态,点击变为显示状态
                    repeat_et.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    repeat_visibility_iv.setSelected(!isRepeatVisible);
                    isRepeatVisible = true;
                }else {//当前为显示状态，点击成为隐藏状态
                    repeat_et.setInputType(InputType.TYPE_CLASS_TEXT
                            | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    repeat_visibility_iv.setSelected(!isRepeatVisible);
                    isRepeatVisible = false;
                }
                CharSequence content1 = repeat_et.getText();
                if(content1 != null){
                    Spannable spanText = (Spannable)content1;
                    Selection.setSelection(spanText, content1.length());
                }
                break;
            case R.id.get_test_code_tv://处理获取验证码的点击
                // The countdown gets a 60 000 ms total and a 1000 ms interval and starts before
                // the request is sent, whatever the request's outcome.
                CountDownTimeUtils countDownTimeUtils = new CountDownTimeUtils(get_test_code_tv,60 * 1000, 1000);
                countDownTimeUtils.start();
                getChangePasswordValidateCode();
                break;
            case R.id.password_setting_ensure_btn://处理设置点击事件
                // An empty password is refused before the fields are compared. On a mismatch only
                // the repeat field is cleared.
                if(password_et.getText().toString().equals("")){
                    Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
                }else if(!password_et.getText().toString().equals(repeat_et.getText().toString())){
                    Toast.makeText(this, "二次输入的密码不匹配",Toast.LENGTH_SHORT).show();
                    repeat_et.setText("");
                }else if(test_code_et.getText().toString().equals("")){
                    Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show();
                }else {
                    // Runs only when all three checks pass, using the passwordType set in
                    // initView.
                    settingPassword(passwordType);
                }
            default:
                break;
        }
    }

    /**
     * Posts the new password to changePasswordURL. Volley calls getParams when it sends the
     * request, so the text fields are read at that moment rather than when this method runs.
     */
    private void settingPassword( final int passType) {

        StringRequest stringRequest = new StringRequest(Request.Method.POST, changePasswordURL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // An empty body is ignored with no feedback to the user.
                if (response.equals("")) {
                    return;
                }
                Log.i("设置密码时获取的json::", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Success needs both code "10000" and this exact message text. On success the
                    // user is sent to GeneralSettingsActivity, this screen finishes, and in
                    // transaction mode the cached LoginUserInfo state is set to 1.
                    if (jsonObject.getString("code").equals("10000")
                            && jsonObject.get("message").equals("操作成功")) {
                        Toast.makeText(PasswordSettingActivity.this, "设置成功", Toast.LENGTH_SHORT).show();
                        startActivity(new Intent(PasswordSettingActivity.this, GeneralSettingsActivity.class));
                        finish();
                        if(type == TYPE_TRANSACTION_PASSWORD){//如果该activity是进行交易密码的设置
                            LoginUserInfo.getInstance(PasswordSettingActivity.this).setHasTradingPasswordState(1);//表示已设置了交易密码
                        }
                    }
                    // The three code checks are separate ifs rather than else-ifs; code 10008
                    // shows the wrong-code toast.
                    if (jsonObject.getString("code").equals("10008")) {
                        Toast.makeText(PasswordSettingActivity.this, "验证码错误", Toast.LENGTH_SHORT).show();
                    }
                    // Code 10007 opens a dialog that back cannot dismiss. Its positive button
                    // opens LoginActivity and finishes this screen, and the negative button only
                    // closes the dialog.
                    if (jsonObject.getString("code").equals("10007")){
                        AlertDialog.Builder builder = new AlertDialog.Builder(PasswordSettingActivity.this);
                        builder.setMessage("现在去登录？");
                        builder.setTitle("提示");
                        builder.setCancelable(false);
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                startActivity(new Intent(PasswordSettingActivity.this,LoginActivity.class));
                                finish();
                            }
                        });
                        builder.setNegativeButton("取消", null);
                        builder.create().show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Volley failures, such as a timeout or an HTTP error status, end here with a
                // generic network toast.
                Log.i("密码设置出错：：", error.toString());
                Toast.makeText(PasswordSettingActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
            }
        }){
            @Override
            protected Map<String, String> getParams()
                    throws AuthFailureError {
                // Credentials come from the "user" preferences file, not from AccountInfo's
                // USER_INFO file; a missing key is sent as "0000".
                SharedPreferences userInfo = getSharedPreferences("user", MODE_PRIVATE);
                Map<String, String> map = new HashMap<String, String>();
                map.put("baseId", userInfo.getString("baseId", "0000"));
                Log.i("baseId::",userInfo.getString("baseId", "0000"));
                map.put("tokenId", userInfo.getString("tokenId", "0000"));
                map.put("password", password_et.getText().toString());
                // passType is sent as its decimal text, for example 2 becomes "2".
                map.put("type", passType+"");
                Log.i("type::",passType+"");
                map.put("validateCode", test_code_et.getText().toString());
                return map;
            }
        };
        mQueue.add(stringRequest);
    }

    //设置密码时获取验证码
    private void getChangePasswordValidateCode(){
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                changePasswordGetValidateCodeURL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response.equals("")) {
                    return;
                }
                Log.i("设置密码获取验证码时获取的json::", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // The success toast needs code "10000" and message "success". Any other reply
                    // is ignored without feedback, while the countdown started in onClick keeps
                    // running.
                    if (jsonObject.get("code").equals("10000") && jsonObject.get("message").equals("success")) {
                        Toast.makeText(PasswordSettingActivity.this,"已发送验证码短信到您的手机",Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i("验证码获取失败：：", error.toString());
                Toast.makeText(PasswordSettingActivity.this,"网络异常，请稍后重试",Toast.LENGTH_SHORT).show();
            }
        }){
            @Override
            protected Map<String, String> getParams()
                    throws AuthFailureError {
                SharedPreferences userInfo = getSharedPreferences("user", MODE_PRIVATE);
                Map<String, String> map = new HashMap<String, String>();
                map.put("baseId", userInfo.getString("baseId", "0000"));
                map.put("tokenId", userInfo.getString("tokenId", "0000"));
                return map;
            }
        };
        // The first attempt times out after 10 s and one retry is allowed. The retry's timeout
        // grows to 10 000 + 10 000 × 1.0 = 20 000 ms. settingPassword does not set a policy, so
        // its request keeps Volley's default.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10*1000,1,1.0f));
        mQueue.add(stringRequest);
    }
}
