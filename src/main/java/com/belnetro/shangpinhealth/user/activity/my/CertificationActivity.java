/*
 * Collects a name and an identity card number for real-name certification and posts them with
 * Volley. onCreate binds the views and creates the request queue that onDestroy stops. The submit
 * button validates both fields before getRealNameDataFromJson sends them, together with the token
 * and base id stored in the user preferences. A success reply shows a toast, and one second later
 * handler opens AuditingActivity and finishes. The title's right text opens
 * CertificationRealNameActivity instead.
 */
package com.belnetro.shangpinhealth.user.activity.my;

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
import android.widget.RelativeLayout;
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

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实名认证
 *
 */

public class CertificationActivity extends BaseActivity implements View.OnClickListener{

    private RelativeLayout rightLayout;
    private Button submit;
    private EditText cardNumber,name;
    private Intent intent;
    /**
     * Copied from ApiConstants when the activity is built and used as the target of every
     * submission.
     */
    private String submitCertificationURL= ApiConstants.submitCertificationURL;
    /**
     * Created in onCreate and stopped in onDestroy, so requests run only as long as the page
     * exists.
     */
    private RequestQueue mQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_certification);
        initView();
        mQueue=Volley.newRequestQueue(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mQueue.stop();
    }
    private void  initView(){
        rightLayout=(RelativeLayout)findViewById(R.id.title_right_layout);
        submit=(Button)findViewById(R.id.submit_realname);
        submit.setOnClickListener(this);
        name=(EditText)findViewById(R.id.name);
        cardNumber=(EditText)findViewById(R.id.cardNumber);

    }

    /**
     * Lets callers open this page from any Context without building the Intent themselves.
     */
    public static void launch(Context context){
        Intent intent=new Intent(context,CertificationActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void canSetTitle() {
        super.canSetTitle();
        setTitleText("实名认证");
        setTitleRightClear();
    }
    private void setTitleRightClear() {
        setRightText("证照认证");

        // The activity handles the right title click itself, and onClick matches it by
        // title_right_layout.
        setRightClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_right_layout:
                startActivity(new Intent(CertificationActivity.this, CertificationRealNameActivity.class));
                break;
            case R.id.submit_realname:
                // Both fields must be filled before the number format is tested, so an empty
                // number gets the incomplete-data message, not the format message.
                if (name.getText().toString().equals("")||cardNumber.getText().toString().equals("")){
                    Toast.makeText(this, "数据填写不完整", Toast.LENGTH_SHORT).show();
                }else if (!cardNumber.getText().toString().matches("^(\\d{15}$|^\\d{18}$|^\\d{17}(\\d|X|x))$")){
                    Toast.makeText(this, "身份证号码格式不正确", Toast.LENGTH_SHORT).show();
                }else {
                    getRealNameDataFromJson();
                }
              break;
            default:
                break;
        }
    }

    public void getRealNameDataFromJson(){
        StringRequest stringRequest=new StringRequest(Request.Method.POST, submitCertificationURL, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                // An empty body is ignored with no message; any other body must be JSON with a
                // code field.
                if (!s.equals("")){
                    Log.i("提交认证信息时的json::",s);
                    try {
                        JSONObject jsonObject=new JSONObject(s);
                        String code=jsonObject.getString("code");
                        // Only this exact code string counts as success; any other code, or a body
                        // whose JSON cannot be read, shows the same failure toast.
                        if (code.equals("10000")){
                            Toast.makeText(CertificationActivity.this, "认证消息提交成功！", Toast.LENGTH_SHORT).show();
                            Message message=new Message();
                            message.what=0;
                            // The one-second delay lets the success toast be seen before handler
                            // moves to the audit page.
                            handler.sendMessageDelayed(message,1000);
                        }else {
                            Toast.makeText(CertificationActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(CertificationActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.i("提交认证数据错误：：：", volleyError.toString());
                Toast.makeText(CertificationActivity.this,"网络异常", Toast.LENGTH_SHORT).show();

            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Token and base id come from the user preferences, falling back to 0000 when
                // missing; the name and number are read from the fields when Volley asks for the
                // parameters.
                SharedPreferences sharedPreferences=getSharedPreferences("user", Context.MODE_PRIVATE);
                Map<String,String> map=new HashMap<String, String>();
                map.put("tokenId",sharedPreferences.getString("tokenId","0000"));
                map.put("baseId",sharedPreferences.getString("baseId","0000"));
                map.put("idCardName",name.getText().toString());
                map.put("idCardNumber",cardNumber.getText().toString());

                return map;
            }
        };
        mQueue.add(stringRequest);
    }
    Handler handler=new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            // what 0 is the only message this activity sends, and the callback returns true for
            // every message.
            if (message.what==0){
                intent=new Intent(CertificationActivity.this,AuditingActivity.class);
                startActivity(intent);
                finish();
            }
            return true;
        }
    });
}
