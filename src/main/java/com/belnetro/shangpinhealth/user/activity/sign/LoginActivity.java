/*
 * Handles sign-in in two ways: a phone-and-password form posted to the login endpoint, and a
 * third-party authorization through ShareSDK (Weibo, WeChat, QQ) whose platform user id is posted
 * to the third-party login endpoint. On a success code of "10000", both paths write the returned
 * profile into the "user" SharedPreferences and pass the raw JSON to saveData. saveData fills the
 * LoginUserInfo singleton and opens the next screen according to whether a private doctor id came
 * back. Every request goes through one Volley queue, created in onCreate and stopped in onDestroy.
 * The click handler sets thirdOAuthType and platform, and thirdLogin reads them later, so a
 * third-party login depends on that order.
 */
package com.belnetro.shangpinhealth.user.activity.sign;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.activity.BaseActivity;
import com.belnetro.shangpinhealth.user.activity.MainActivity;
import com.belnetro.shangpinhealth.user.activity.home.RecommendDoctorActivity;
import com.belnetro.shangpinhealth.user.activity.sign.thirdlogin.OnLoginListener;
import com.belnetro.shangpinhealth.user.bean.UserInfo;
import com.belnetro.shangpinhealth.user.http.ApiConstants;
import com.belnetro.shangpinhealth.user.utils.JsonParseUtil;
import com.belnetro.shangpinhealth.user.utils.Tools;
import com.belnetro.shangpinhealth.user.widgets.ProgressManager;
import com.igexin.sdk.PushManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private static final int MSG_SMSSDK_CALLBACK = 1;
    private static final int MSG_AUTH_CANCEL = 2;
    private static final int MSG_AUTH_ERROR = 3;
    private static final int MSG_AUTH_COMPLETE = 4;
    /**
     * What codes for the handler below: 1 starts a password login and 2 shows a not-registered
     * toast. Both are sent only from checkUserExistInfo.
     */
    private static final int  MSG_USERID_FOUND  = 1 ;
    private static final int MSG_LOGIN = 2;
    private String smssdkAppkey;
    private String smssdkAppSecret;
    private OnLoginListener signupListener;
    private ImageView img_wx;
    private EditText phone,passw;
    private String code;
    private Dialog msgLoginDlg;
    private Activity mContext;
    private Button mLoginButton;
    private static String TAG = "LoginActivity";
    private EditText login_id_et , login_key_et ;
    private TextView login_forgetpwtv ;
    private String account , loginId ;
    private ImageButton clearPhoneButton, clearPasswordButton , login_qqlogin ,login_weibologin ;
    private int accountType;
    private RequestQueue mQueue;
    private Button mRegistButton;
    private PlatformActionListener platformActionListener;
    private String thirdOAuthType;
    private Platform platform ;
    public static String roleType = "0" ;
    public static String contactId;
    /**
     * The endpoint addresses are copied from ApiConstants once, when the activity instance is
     * constructed.
     */
    private String ThirdLoginURL = ApiConstants.ThirdLoginURL;
    private String loginURL = ApiConstants.loginURL ;
    private String userExistURL = ApiConstants.userExistURL ;
    /**
     * Counts getParams calls on password-login requests over the life of this instance. It is used
     * only for logging.
     */
    private int count ;


    /**
     * Only onCreate calls this, passing the class constants.
     */
    public void setSMSSDKAppkey(String SMSSDKAppkey, String SMSSDKAppSecret) {
        this.smssdkAppkey = SMSSDKAppkey;
        this.smssdkAppSecret = SMSSDKAppSecret;

    }

    public void setOnLoginListener(OnLoginListener listener) {
        this.signupListener = listener;
    }

    /**
     * The Handler is created during field initialization, so it binds to the looper of the thread
     * that constructs the activity. Messages from checkUserExistInfo therefore run httpPostLogin
     * or the toast on that thread. Returning true marks each message handled.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        public boolean handleMessage(Message msg) {
            if (msg.what == MSG_USERID_FOUND) {
                httpPostLogin() ;
            }
            if (msg.what == MSG_LOGIN) {
                Toast.makeText(LoginActivity.this ,"此号码尚未注册" ,Toast.LENGTH_SHORT).show();
            }
            return true;
        }
    });
    private static String APPKEY = "YOUR_SMSSDK_APPKEY";
    private static String APPSECRET = "YOUR_SMSSDK_APPSECRET";
    private String password;

    /**
     * Convenience entry point that starts this screen from any Context with a plain Intent.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ShareSDK must be initialized before onClick asks it for a platform.
        ShareSDK.initSDK(this);
        setContentView(R.layout.activity_login);
        // The queue is created before initView so that any click can post a request at once.
        mQueue = Volley.newRequestQueue(this);
        setSMSSDKAppkey(APPKEY, APPSECRET);
        // mContext must be set before initView, because initView passes it to
        // LoginUserInfo.getInstance to read the stored phone number.
        mContext = this;
        initView();
    }


    private void initView() {
        //微信登陆
        img_wx = (ImageView) findViewById(R.id.login_weixinlogin);
        img_wx.setOnClickListener(this);
        phone = (EditText) findViewById(R.id.spdoctor_login_phoneet);
        passw = (EditText) findViewById(R.id.spdoctor_login_passwordet);
        // loginId is the phone number kept by LoginUserInfo from an earlier login. It pre-fills
        // the phone field only when it is not the empty string.
        loginId = LoginUserInfo.getInstance(mContext).getPhoneNumber() ;
        clearPhoneButton = (ImageButton) findViewById(R.id.spdoctor_login_phoneib);
        clearPhoneButton.setOnClickListener(this);
        clearPasswordButton = (ImageButton) findViewById(R.id.spdoctor_login_passwordib);
        clearPasswordButton.setOnClickListener(this);
        // This looks up the same view id as phone, so login_id_et and phone are the same EditText.
        // Clearing one clears what httpPostLogin sends.
        login_id_et = (EditText) findViewById(R.id.spdoctor_login_phoneet);
        if (!loginId.equals("")) {
            login_id_et.setText(loginId) ;
        }
        login_key_et = (EditText) findViewById(R.id.spdoctor_login_passwordet);
        login_forgetpwtv = (TextView) findViewById(R.id.login_forgetpwtv);
        login_forgetpwtv.setOnClickListener(this);
        login_qqlogin = (ImageButton) findViewById(R.id.login_qqlogin);
        login_qqlogin.setOnClickListener(this);
        login_weibologin = (ImageButton) findViewById(R.id.login_weibologin);
        login_weibologin.setOnClickListener(this);
        mLoginButton = (Button) findViewById(R.id.login_login_btn);
        mLoginButton.setOnClickListener(this);
        mRegistButton = (Button) findViewById(R.id.login_regist_btn);
        mRegistButton.setOnClickListener(this);
        // One listener is shared by whichever platform thirdLoginFirstStep hands it to. Only a
        // completed user-info action leads to a server login.
        platformActionListener = new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                // action 8: user info returned by showUser
                if (i == 8) {
                    Log.i("微信授权成功：：：", "0000000000000000000");
                    // With authorization done, the platform's stored user id is available for
                    // thirdLogin to post.
                    thirdLogin() ;
                }

            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                // Cancels the progress dialog that onClick showed before the authorization
                // started.
                ProgressManager.getInstance().cancelProgress();
                Toast.makeText(LoginActivity.this, "微信授权失败", Toast.LENGTH_SHORT).show();
                Log.i("微信授权失败：：：", "0000000000000000000");
            }

            @Override
            public void onCancel(Platform platform, int i) {
                ProgressManager.getInstance().cancelProgress();
                Toast.makeText(LoginActivity.this, "微信授权取消", Toast.LENGTH_SHORT).show();
                Log.i("微信授权取消：：：", "0000000000000000000");
            }
        };
    }

    /**
     * Posts the phone and password as a form. The values are read from the fields when Volley
     * builds the body, not when the request is enqueued. Success stores the profile and moves on
     * through saveData; codes 10002 and 10001 and anything else each produce their own toast.
     */
    private void httpPostLogin() {

        StringRequest jsonObjectRequest = new StringRequest(Request.Method.POST,loginURL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        // An empty body is ignored completely, so the progress dialog stays up in
                        // that case.
                        if (!"".equals(s)) {
                            // 获取服务器返回Json
                            Log.i("登录成功获取的s：", s) ;
                            try {
                                JSONObject response = new JSONObject(s);
                                // Success needs code "10000" and also the exact success message
                                // text. A "10000" response with any other message falls through to
                                // the final else and shows the generic failure toast.
                                if (response.getString("code").equals("10000") && response.getString("message").equals("操作成功")) {
                                    ProgressManager.getInstance().cancelProgress();
                                    // Tells any receiver of "update_my" that the logged-in user is
                                    // changing.
                                    sendBroadcast(new Intent("update_my"));
                                    // The singleton is cleared here and refilled by saveData. If a
                                    // JSONException occurs in between, it stays cleared.
                                    LoginUserInfo.getInstance(mContext).clearLoginInfo();
                                    // Mode 0 is MODE_PRIVATE.
                                    SharedPreferences sp = getSharedPreferences("user", 0);
                                    SharedPreferences.Editor editor = sp.edit();
                                    // getString throws JSONException when a key is missing. That
                                    // lands in the catch below before commit, so none of the
                                    // staged values are written.
                                    editor.putString("name", response.getJSONObject("result").getJSONObject("baseUser").getString("actualName"));
                                    editor.putString("baseId", response.getJSONObject("result").getJSONObject("baseUser").getString("baseId"));
                                    editor.putString("name", response.getJSONObject("result").getJSONObject("baseUser").getString("actualName"));
                                    Log.i("登录成功获取的baseId:" , response.getJSONObject("result").getJSONObject("baseUser").getString("baseId")) ;
                                    editor.putString("tokenId", response.getJSONObject("result").getJSONObject("baseUser").getString("tokenId"));
                                    editor.putString("userId", response.getJSONObject("result").getJSONObject("user").getString("userId"));
                                    Log.i("登录成功获取的userId:", response.getJSONObject("result").getJSONObject("user").getString("userId"));
                                    editor.putString("mobile", response.getJSONObject("result").getJSONObject("baseUser").getString("mobile"));
                                    editor.putString("actualName", response.getJSONObject("result").getJSONObject("baseUser").getString("actualName"));
                                    editor.putString("photo", response.getJSONObject("result").getJSONObject("baseUser").getString("photo"));
                                    // isNull is true for an absent key as well as a JSON null. In
                                    // either case the earlier birthday or gender in the file is
                                    // kept.
                                    if (!response.getJSONObject("result").getJSONObject("baseUser").isNull("birthday")) {
                                        editor.putString("birthday", response.getJSONObject("result").getJSONObject("baseUser").getString
                                                ("birthday"));
                                    }
                                    if (!response.getJSONObject("result").getJSONObject("baseUser").isNull("gender")) {
                                        editor.putString("gender", response.getJSONObject("result").getJSONObject("baseUser").getString
                                                ("gender"));
                                    }
                                    // This put replaces the baseId staged from baseUser above, so
                                    // the committed baseId comes from result.user.
                                    editor.putString("baseId", response.getJSONObject("result").getJSONObject("user").getString("baseId"));
                                    editor.putString("shareLinkText", response.getJSONObject("result").getJSONObject("baseUser").getString
                                            ("shareLinkText"));
                                    editor.putString("shareTitle", response.getJSONObject("result").getJSONObject("baseUser").getString
                                            ("shareTitle"));
                                    editor.putString("shareLinkUrl", response.getJSONObject("result").getJSONObject("baseUser").getString
                                            ("shareLinkUrl"));
                                    // commit writes synchronously, so the values are on disk
                                    // before saveData opens the next activity.
                                    editor.commit();

                                    // saveData parses the same response string again into a
                                    // UserInfo bean.
                                    saveData(s);
                                } else if (response.getString("code").equals("10002")) {
                                    ProgressManager.getInstance().cancelProgress();
                                    Toast.makeText(LoginActivity.this, "密码错误，请重新输入", Toast.LENGTH_SHORT).show();
                                } else if (response.getString("code").equals("10001")) {
                                    ProgressManager.getInstance().cancelProgress();
                                    Toast.makeText(LoginActivity.this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                                } else {
                                    ProgressManager.getInstance().cancelProgress();
                                    Toast.makeText(LoginActivity.this, "登录失败，请稍后重试", Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                ProgressManager.getInstance().cancelProgress();
                                Toast.makeText(LoginActivity.this, "登录失败，请稍后重试", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError response) {
                // Network or HTTP failure: hides the progress dialog and shows a network-error
                // toast.
                ProgressManager.getInstance().cancelProgress();
                Log.i("登陆失败" , "11111111");
                Toast.makeText(LoginActivity.this ,"网络异常，登录出现问题",Toast.LENGTH_SHORT).show();

            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError{
                count++ ;
                Log.i("count:::", count+"") ;
                Map<String , String> map = new HashMap<String, String>() ;
                map.put("mobile", phone.getText().toString());
                Log.i("登陆时的mobile", phone.getText().toString()) ;
                map.put("password", passw.getText().toString());
                Log.i("登陆时的password", phone.getText().toString()) ;
                map.put("clientId", PushManager.getInstance().getClientid(LoginActivity.this));
                map.put("userType", "1");
                return map ;

            }
        };

        mQueue.add(jsonObjectRequest);
    }


    /**
     * Copies the user id, private doctor id, base id and token from the parsed bean into
     * LoginUserInfo.
     */
    private void saveData(String s) {
        UserInfo userinfo = JsonParseUtil.getUserInfo(s);
        LoginUserInfo.getInstance(LoginActivity.this)
                .setUserId(String.valueOf(userinfo.getUser().getUserId()));
        LoginUserInfo.getInstance(LoginActivity.this)
                .setPrivateDoctorId(userinfo.getUser().getPrivateDoctorId());
        LoginUserInfo.getInstance(LoginActivity.this)
                .setBaseId(userinfo.getUser().getBaseId());
        LoginUserInfo.getInstance(LoginActivity.this)
                .setTokenId(userinfo.getBaseUser().getTokenId());
        // Mobile and real name are written only when non-empty, so an empty value in the response
        // keeps the one already stored.
        if (!Tools.isEmpty(userinfo.getBaseUser().getMobile())) {
            LoginUserInfo.getInstance(LoginActivity.this).setPhoneNumber(
                    userinfo.getBaseUser().getMobile());
        }
        if (!Tools.isEmpty(userinfo.getBaseUser().getActualName())) {
            LoginUserInfo.getInstance(LoginActivity.this).setUserName(
                    userinfo.getBaseUser().getActualName());
        }
        // With no private doctor id, the user is sent to choose one. Otherwise MainActivity opens
        // with extra check=4. Either way this screen finishes.
        if (Tools.isEmpty(userinfo.getUser().getPrivateDoctorId())) {
            Log.i("YJ", "****!!!!!****");
            Intent intent = new Intent(this , RecommendDoctorActivity.class);
            startActivity(intent);
            finish();
        } else {
            Log.i("YJ", "****^^^^^^****");
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("check", 4);
            startActivity(intent);
            finish();
        }
        // finish() only schedules teardown, so this broadcast is still sent from this activity
        // after the next screen starts.
        sendBroadcast(new Intent("register_rong_lian"));
    }


    public void onClick(View v) {
        switch (v.getId()) {


            case R.id.spdoctor_login_phoneib:
                login_id_et.setText("");
                break;
            case R.id.spdoctor_login_passwordib:
                login_key_et.setText("");
                break;

            // Empty fields are checked first, then the format. Only a valid number shows the
            // progress dialog and posts.
            case R.id.login_login_btn:
                if (phone.getText().toString().equals("") || passw.getText().toString().equals("")) {
                    Toast.makeText(LoginActivity.this, "账号或密码为空，请重新输入", Toast.LENGTH_SHORT).show();
                } else {
                    // matches needs the whole string to fit: a 1, then one of 3, 4, 5, 7, 8 or 9,
                    // then nine digits, for 11 digits in all. "13800000000" passes. "12800000000"
                    // fails on the second digit, and the 10-digit "1380000000" fails on length.
                    if (!(phone.getText().toString().matches("[1][345789]\\d{9}")) || phone.getText().toString().equals("")) {
                        Toast.makeText(LoginActivity.this, "手机号码格式不合法，请重新输入", Toast.LENGTH_SHORT).show();
                        // Only the phone field is cleared. The password is kept.
                        phone.setText("");
                    } else {
                        ProgressManager.getInstance().showProgress(this, "正在登陆", null, false);
                       httpPostLogin() ;
                    }
                }
                break;
            case R.id.login_regist_btn:
                Intent intent = new Intent(LoginActivity.this,
                        RegisterActivity.class);
                // The "simpleLogin" extra marks a plain registration. thirdLogin passes
                // "thirdLogin" when the server reports no bound account.
                intent.putExtra("loginType", "simpleLogin");
                startActivity(intent);
                break;
            case R.id.login_forgetpwtv:
                startActivity(new Intent(LoginActivity.this, ForgetPassWordActivity.class));
                break;
            case R.id.login_weibologin:
                // The type code sent to the server is 1 for Weibo, 2 for WeChat and 3 for QQ. The
                // field is stored here because thirdLogin reads it later.
                thirdOAuthType = "1";
                platform = ShareSDK.getPlatform(SinaWeibo.NAME);
                ProgressManager.getInstance().showProgress(this, "正在登陆", null, false);
                thirdLoginFirstStep(platform);
                break;
            case R.id.login_weixinlogin:
                // 微信登陆的平台判断
                thirdOAuthType = "2";
                // WeChat is fetched through the overload that takes a Context. The other two are
                // fetched by name only.
                platform = ShareSDK.getPlatform(this, Wechat.NAME);
                ProgressManager.getInstance().showProgress(this, "正在登陆", null, false);
                thirdLoginFirstStep(platform);
                break;
            case R.id.login_qqlogin:
                thirdOAuthType = "3";
                platform = ShareSDK.getPlatform(QQ.NAME) ;
                ProgressManager.getInstance().showProgress(this, "正在登陆", null, false);
                thirdLoginFirstStep(platform) ;


                break;
            default:
                break;
        }
    }

    /**
     * Posts the phone number to ask the server whether it is registered. Code 10000 with exists
     * "true" messages the handler to run a password login, and code 10001 messages it to show the
     * not-registered toast. Any other result, a parse error or a network error does nothing.
     */
    private void checkUserExistInfo() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, userExistURL,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String json) {
                        if (!json.equals("")) {
                            Log.i("获取用户是否存在的json::" , json) ;
                            try {
                                JSONObject mJsonObject = new JSONObject(json);
                                Message  msg = new  Message();
                                if (mJsonObject.getString("code").equals("10000")) {
                                    if (mJsonObject.getJSONObject("result").getString("exists").equals("true")) {
                                       Log.i("用户存在：：：" , ":1111111111111111111") ;
                                        msg.what = MSG_USERID_FOUND;
                                        handler.sendMessage(msg);
                                    }

                                }
                                if (mJsonObject.getString("code").equals("10001")) {
                                    msg.what = MSG_LOGIN ;
                                    handler.sendMessage(msg);
                                }


                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError response) {

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError{
                Map<String , String> map = new HashMap<String, String>() ;
                map.put("mobile", phone.getText().toString());
                return map ;

            }
        };

        mQueue.add(stringRequest);
    }


    /**
     * Posts the platform type, the platform user id and the push client id. Code 10000 means the
     * account is already bound, and its profile is stored as in httpPostLogin. Any other code
     * opens registration instead.
     */
    private void thirdLogin() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, ThirdLoginURL,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        if (!response.equals("")) {
                            Log.i("三方登陆时获取到的json::::" , response);
                            try {
                                JSONObject mJsonObject = new JSONObject(response);
                                // The type and platform account are saved for every parsed
                                // response, whether or not the server reports a bound account.
                                SharedPreferences sp = getSharedPreferences("thirdLogin" , 0) ;
                                SharedPreferences.Editor editor = sp.edit();
                                editor.putString("thirdOAuthType" , thirdOAuthType) ;
                                editor.putString("thirdOAuthAccount" , platform.getDb().getUserId());
                                editor.commit();

                                if (mJsonObject.getString("code").equals("10000")) {
                                    ProgressManager.getInstance().cancelProgress();
                                    LoginUserInfo.getInstance(LoginActivity.this).clearLoginInfo();
                                    sendBroadcast(new Intent("update_my"));
                                    // Duration 0 is Toast.LENGTH_SHORT.
                                    Toast.makeText( LoginActivity.this, "三方登陆成功", 0).show();
                                    SharedPreferences spUser = getSharedPreferences("user", 0);
                                    SharedPreferences.Editor editorUser = spUser.edit();
                                    editorUser.putString("baseId", mJsonObject.getJSONObject("result").getJSONObject("baseUser").getString("baseId"));
                                    Log.i("登录成功获取的baseId:" , mJsonObject.getJSONObject("result").getJSONObject("baseUser").getString("baseId")) ;
                                    editorUser.putString("tokenId", mJsonObject.getJSONObject("result").getJSONObject("baseUser").getString("tokenId"));
                                    editorUser.putString("userId", mJsonObject.getJSONObject("result").getJSONObject("user").getString("userId"));
                                    Log.i("登录成功获取的userId:", mJsonObject.getJSONObject("result").getJSONObject("user").getString("userId"));
                                    if (!mJsonObject.getJSONObject("result").getJSONObject("baseUser").isNull("birthday")) {
                                        editorUser.putString("birthday", mJsonObject.getJSONObject("result").getJSONObject("baseUser").getString
                                                ("birthday"));
                                    }
                                    if (!mJsonObject.getJSONObject("result").getJSONObject("baseUser").isNull("gender")) {
                                        editorUser.putString("gender", mJsonObject.getJSONObject("result").getJSONObject("baseUser").getString
                                                ("gender"));
                                    }
                                    // As in httpPostLogin, this replaces the baseId staged from
                                    // baseUser, so the stored value comes from result.user.
                                    editorUser.putString("baseId", mJsonObject.getJSONObject("result").getJSONObject("user").getString("baseId"));
                                    editorUser.putString("shareLinkText", mJsonObject.getJSONObject("result").getJSONObject("baseUser").getString
                                            ("shareLinkText"));
                                    editorUser.putString("shareTitle", mJsonObject.getJSONObject("result").getJSONObject("baseUser").getString
                                            ("shareTitle"));
                                    editorUser.putString("shareLinkUrl", mJsonObject.getJSONObject("result").getJSONObject("baseUser").getString
                                            ("shareLinkUrl"));
                                    // The "login" flag is set to "true" only on this third-party
                                    // path. The password path does not write it.
                                    editorUser.putString("login", "true");
                                    editorUser.commit();

                                    saveData(response);
                                    // After a successful login, the platform's stored
                                    // authorization is removed. The next tap on the same platform
                                    // then goes through authorization again instead of the
                                    // shortcut in thirdLoginFirstStep.
                                    if (platform.isValid()) {
                                        platform.removeAccount();
                                        ShareSDK.stopSDK();
                                    }
                                } else {
                                    ProgressManager.getInstance().cancelProgress();
                                    Toast.makeText(LoginActivity.this, "绑定成功，请完善资料", Toast.LENGTH_SHORT).show();
                                    Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
                                    intent.putExtra("loginType", "thirdLogin");
                                    startActivity(intent);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                ProgressManager.getInstance().cancelProgress();
                                Toast.makeText(LoginActivity.this, "登录失败，请稍后重试", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError response) {
                ProgressManager.getInstance().cancelProgress();
                Toast.makeText(LoginActivity.this , "网络错误，请稍后重试" , Toast.LENGTH_SHORT).show();

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("thirdOAuthType", thirdOAuthType);
                // The platform user id is read when the body is built. It comes from the platform
                // field set in onClick.
                map.put("thirdOAuthAccount", platform.getDb().getUserId());
                map.put("clientId", PushManager.getInstance().getClientid(LoginActivity.this));
                Log.i("三方平台的用户ID:::", platform.getDb().getUserId());
                return map;

            }
        };
        mQueue.add(stringRequest);
    }


    /**
     * The parameter hides the field of the same name, but onClick passes that same object. When
     * the platform is already authorized and has a stored user id, authorization is skipped and
     * thirdLogin runs at once. A null platform does nothing.
     */
    private void thirdLoginFirstStep(Platform platform) {
        if (platform != null) {
            if (platform.isValid()) {
                platform.getDb().getToken();
                platform.getDb().getUserGender() ;
                if (platform.getDb().getUserId()!=null) {
                    thirdLogin() ;
                    return;
                }
            }
            // The listener must be set before showUser, because showUser reports its result
            // through onComplete, onError or onCancel.
            platform.setPlatformActionListener(platformActionListener);
            platform.SSOSetting(false);
            // Passing null asks for the current user's own info. This runs the authorization first
            // when needed.
            platform.showUser(null);
            Log.i("userID::::", String.valueOf(platform.getDb().getUserId())) ;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mQueue is null only if onCreate did not reach its creation. stop() shuts down the
        // queue's dispatchers.
        if (mQueue != null) {
            mQueue.stop();
        }
    }

    public void onBackPressed() {
        super.onBackPressed();
        // After the usual back handling, announces "update_my_data" to any receiver.
        sendBroadcast(new Intent("update_my_data"));
    }
}
