/*
 * Shows the user's invitation page: the counts of invited users and doctors, the invite code and a
 * QR code image. onCreate binds the views and fires two Volley requests on one queue, which
 * onDestroy stops. One request loads the QR code into codeIV. The other posts the token and
 * baseId, fills the counters and the code, and caches them in the "myInvite" preferences. The two
 * responses may arrive in either order. Clicks open the invite list for users or health-care
 * staff, a share dialog, or a web page with the invitation rules.
 */
package com.belnetro.shangpinhealth.user.activity.my;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.activity.BaseActivity;
import com.belnetro.shangpinhealth.user.dialog.InviteShareDialog;
import com.belnetro.shangpinhealth.user.http.ApiConstants;
import com.belnetro.shangpinhealth.user.utils.WebHasTitleActivity;
import com.belnetro.shangpinhealth.user.widgets.SharePopupWindow;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的邀请活动
 */
public class SPDoctorMypageFunctionPopularizeActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout invite_user;
    private TextView inviteRule;
    private TextView invitedCode;
    private TextView titleTV;
    private TextView titleRightTV;
    private ImageView codeIV;
    private String url;
    private String headUrl;
    private TextView myInvitedUser;
    private TextView myInvitedDoctor;
    private RequestQueue queue;
    /**
     * POST endpoint that returns the invite counts and the invite code.
     */
    private String myInviteInfoUrl = ApiConstants.myInviteInfoUrl;
    /**
     * Base address of the QR code image; getMyQrCodeInfo appends "baseId=" and the id to it.
     */
    private String myQrCodeURL = ApiConstants.myQrCodeURL;
    public static String TAG = "SPDoctorMypageFunctionPopularizeActivity";
    private LinearLayout invite_health_care;
    private SharePopupWindow share;
    private String inviteCode;
    private String linkText;
    private String title;
    private Button shareBut;
    /**
     * Sent as the "id" extra to MyInviteActivity to choose which invite list it shows;
     * INVITEHEALTHCARE selects the health-care list.
     */
    public static int INVITEUSER = 1;
    public static int INVITEHEALTHCARE = 2;

    /**
     * Starts this screen from any Context, without extras.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, SPDoctorMypageFunctionPopularizeActivity.class);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mypage_popularze);
        // The queue must exist before both requests below are added to it.
        queue = Volley.newRequestQueue(this);
        initView();
        getMyQrCodeInfo();
        getMyInviteInfo();
    }

    @Override
    protected void onDestroy() {
        queue.stop();
        super.onDestroy();
    }

    private void initView() {
        inviteRule = (TextView) findViewById(R.id.mypage_tuiguang_share_rule);
        inviteRule.setOnClickListener(this);
        invitedCode = (TextView) findViewById(R.id.mypage_tuiguang_yaoqingmatv);

        titleTV = (TextView) findViewById(R.id.title_text);
        titleRightTV = (TextView) findViewById(R.id.title_right_text);
        // The title bar is configured directly here, including the right-hand text and its layout.
        titleTV.setText("我的邀请");
        titleTV.setVisibility(View.VISIBLE);
        titleRightTV.setVisibility(View.VISIBLE);
        findViewById(R.id.title_right_layout).setVisibility(View.VISIBLE);
        titleRightTV.setOnClickListener(this);
        shareBut = (Button) findViewById(R.id.mypage_tuiguang_sharebt);
        shareBut.setOnClickListener(this);

        codeIV = (ImageView) findViewById(R.id.mypage_tuiguang_erweimaiv);
        invite_user = (LinearLayout) findViewById(R.id.mypage_invite_user);
        invite_user.setOnClickListener(this);
        invite_health_care = (LinearLayout) findViewById(R.id.mypage_invite_health_care);
        invite_health_care.setOnClickListener(this);
        myInvitedUser = (TextView) findViewById(R.id.mypage_popularze_count_user_tv);
        myInvitedDoctor = (TextView) findViewById(R.id.mypage_popularze_count_doc_tv);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens the invited-user list with request code 100.
            case R.id.mypage_invite_user:
                Intent intent = new Intent(this, MyInviteActivity.class);
                intent.putExtra("id", INVITEUSER);
                startActivityForResult(intent, 100);
                break;
            // Opens the invited health-care list with request code 200.
            case R.id.mypage_invite_health_care:
                Intent intent1 = new Intent(this, MyInviteActivity.class);
                intent1.putExtra("id", INVITEHEALTHCARE);
                startActivityForResult(intent1, 200);
                break;
            case R.id.mypage_tuiguang_sharebt:
                // Sharing is left to InviteShareDialog; this screen only shows it.
                final InviteShareDialog dialog = new InviteShareDialog(this);
                dialog.show();
                break;
            case R.id.mypage_tuiguang_share_rule:
                // Opens a fixed rules page in WebHasTitleActivity, with the title "邀请规则".
                Intent xzIntent = new Intent(this, WebHasTitleActivity.class);
                xzIntent.putExtra("url", "http://www.health-app.example/guide/yaoqing.html");
                xzIntent.putExtra("title", "邀请规则");
                startActivity(xzIntent);
                break;
        }
    }


    /**
     * 获取我的邀请的信息
     */
    public void getMyInviteInfo() {
        // A form POST whose fields come from getParams below.
        StringRequest request = new StringRequest(Request.Method.POST, myInviteInfoUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // An empty body is ignored silently, without a toast.
                        if (!response.equals("")) {
                            Log.i("获取我的邀请信息的json::", response);
                            JSONObject jsonObject = null;
                            try {
                                jsonObject = new JSONObject(response);
                                // getString throws JSONException when "code" or any of the result
                                // fields below is missing.
                                if (jsonObject.getString("code").equals("10000")) {
                                    // The counts and the code are also saved under "myInvite" as
                                    // invitedUserCount, invitedDoctorCount and invitedCode.
                                    SharedPreferences prderence = getSharedPreferences
                                            ("myInvite", Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editor = prderence.edit();
                                    myInvitedUser.setText(jsonObject.getJSONObject("result").getString("numberUser"));
                                    editor.putString("invitedUserCount", jsonObject.getJSONObject("result").getString("numberUser"));
                                    myInvitedDoctor.setText(jsonObject.getJSONObject("result").getString("numberDoctor"));
                                    editor.putString("invitedDoctorCount", jsonObject.getJSONObject("result").getString("numberDoctor"));
                                    editor.putString("invitedCode", jsonObject.getJSONObject("result").getString("inviteCode"));
                                    invitedCode.setText("我的邀请码：" + jsonObject.getJSONObject("result").getString("inviteCode"));
                                    // Commits only after every field is read; if a field is
                                    // missing, text already set stays on screen but nothing is
                                    // saved.
                                    editor.commit();
                                } else {
                                    Toast.makeText(SPDoctorMypageFunctionPopularizeActivity.this, "获取失败", Toast.LENGTH_LONG).show();
                                }

                            } catch (JSONException
                                    e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, new Response.ErrorListener

        () {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.i("获取我的邀请信息失败：：", volleyError.toString());
                // Any Volley error, including timeouts and HTTP error codes, shows the same toast.
                Toast.makeText(SPDoctorMypageFunctionPopularizeActivity.this, "网络异常", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                SharedPreferences preferences = getSharedPreferences("user", Context.MODE_PRIVATE);
                map.put("tokenId", preferences.getString("tokenId", "0000"));
                map.put("baseId", preferences.getString("baseId", "0000"));
                return map;
            }
        };
        queue.add(request);

    }

    /**
     * 获取我的二维码信息
     */
    private void getMyQrCodeInfo() {
        SharedPreferences preference = getSharedPreferences("user",
                Context.MODE_PRIVATE);
        Log.i("获取二维码的URL:::", myQrCodeURL + "?userId=" + preference.getString("baseId", ""));
        // The baseId is appended as-is, or as an empty string when it is absent; the bitmap is
        // decoded at most 150x150 in ARGB_8888.
        ImageRequest imageRequest = new ImageRequest(myQrCodeURL + "baseId=" + preference.getString("baseId", ""),
                new Response.Listener<Bitmap>() {
                    @Override
                    public void onResponse(Bitmap bitmap) {
                        Log.i("二维码获取成功：：：", "11111111111");
                        // Delivered on the main thread, so the image view can be set here
                        // directly.
                        codeIV.setImageBitmap(bitmap);
                    }
                }, 150, 150, Bitmap.Config.ARGB_8888, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A failure is only logged; codeIV keeps whatever image the layout gave it.
                Log.i("二维码获取失败：：：", "11111111111");
            }
        });
        // Queued right after initView, at the same time as the invite-info request.
        queue.add(imageRequest);
    }


}
