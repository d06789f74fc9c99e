/*
 * Collects a real name, gender and birth date for a registration step and posts them to the
 * registration endpoint through Volley. The confirm button is enabled only while all three fields
 * hold text. Gender comes from a popup whose row clicks return to this activity's onClick, and the
 * birth date comes from a SelectBirthday popup. Every exit goes through the handler: the skip
 * button finishes the activity at once, and a response whose code is "10000" finishes it after
 * 2000 ms.
 */
package com.belnetro.shangpinhealth.user.activity.sign;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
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
import com.belnetro.shangpinhealth.user.dialog.ChoseDateDialog;
import com.belnetro.shangpinhealth.user.http.ApiConstants;
import com.belnetro.shangpinhealth.user.utils.JsonParseUtil;
import com.belnetro.shangpinhealth.user.utils.SelectBirthday;
import com.belnetro.shangpinhealth.user.widgets.GenderPopupWindow;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WriteInfoActivity extends BaseActivity implements View.OnClickListener,TextWatcher{
    private EditText realName,sex,birth;
    private TextView title;
    private Button sure;
    private ChoseDateDialog choseDateDialog = null;
    public static final int DIALOG = 1;
    private RequestQueue mQueue;
    private int count;
    private GenderPopupWindow genderPopWindow;

    private String baseId;
    /**
     * Replaced in onCreate by the "loginType" intent extra, so it becomes null when that extra is
     * absent.
     */
    private String loginType="simpleLogin";

    private String initStartDateTime="1970-1-01";
    /**
     * Any message finishes the activity, since its what value is ignored.
     */
    private Handler handler = new Handler(new Handler.Callback(){

        @Override
        public boolean handleMessage(Message message) {
            finish();
            return true;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_write_info);
        // Both extras are read once; baseId is later sent unchanged as a request parameter.
        loginType=getIntent().getStringExtra("loginType");
        baseId=getIntent().getStringExtra("baseId");
        // The queue lives as long as the activity and is stopped in onDestroy.
        mQueue=Volley.newRequestQueue(this);
        initeView();
    }

    private void initeView() {
        realName= (EditText) findViewById(R.id.et_real_name);
        sex= (EditText) findViewById(R.id.et_sex);
        sex.setOnClickListener(this);
        birth= (EditText) findViewById(R.id.et_birth);
        birth.setOnClickListener(this);
        sure= (Button) findViewById(R.id.sure);
        sure.setOnClickListener(this);

        // The date is written as plain concatenation with no separators, so "1990", "05", "01"
        // becomes "19900501".
        choseDateDialog = new ChoseDateDialog(WriteInfoActivity.this){
            @Override
            public void onCommitBtnClick(String mYear, String mMonth, String mDay) {
                super.onCommitBtnClick(mYear, mMonth, mDay);
                birth.setText(mYear + mMonth + mDay);
            }
        };
        title= (TextView) findViewById(R.id.title_text);
        title.setText("完善个人信息");
        // One watcher serves all three fields, so any edit re-evaluates the button state.
        realName.addTextChangedListener(this);
        sex.addTextChangedListener(this);
        birth.addTextChangedListener(this);
    }

    @Override
    public void canSetTitle() {
        setRightText("跳过");
        setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.sendEmptyMessage(0);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // This dispatch also receives clicks from the gender popup rows, because the popup is
        // given this activity as its listener.
        switch (v.getId()){
            case R.id.et_sex:{
                // Hides the keyboard opened by the name field so it does not cover the
                // bottom-anchored popup.
                InputMethodManager inputmanger = (InputMethodManager)
                        this.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputmanger.hideSoftInputFromWindow(realName.getWindowToken(), 0);
                genderPopWindow = new GenderPopupWindow(WriteInfoActivity.this);
                genderPopWindow.showPhotoPopupWindow(this);
                View rootview = LayoutInflater.from(WriteInfoActivity.this).inflate(R.layout.activity_write_info, null);
                genderPopWindow.showAtLocation(rootview, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,0, 0);
                break;
            }
            case R.id.et_birth:{
                // The popup writes the chosen date straight into the birth field.
                SelectBirthday s = new SelectBirthday(this, birth);
                s.showAtLocation(findViewById(android.R.id.content), Gravity.CENTER, 0, 0);
                break;
            }
            // Fields are checked in order name, sex, birth, and only the first empty one is
            // reported. A field holding only spaces passes this check because it is compared to ""
            // untrimmed.
            case R.id.sure:

                if(realName.getText().toString().equals("")){
                    Toast.makeText(this, "姓名不能为空请重新输入", Toast.LENGTH_SHORT).show();
                }else if (sex.getText().toString().equals("")){
                    Toast.makeText(this, "性别不能为空请重新选择", Toast.LENGTH_SHORT).show();
                }else if (birth.getText().toString().equals("")){
                    Toast.makeText(this, "出生日期不能为空请重新选择", Toast.LENGTH_SHORT).show();
                }else{
                    completRegister();
                }
                break;
            // The gender rows only appear after the et_sex case has created genderPopWindow, so
            // dismiss has an instance to act on. These fixed texts are what getParams maps to
            // gender codes.
            case R.id.popwindow_gender_m_ll: {
                sex.setText("男");
                Log.i("YJ","选择了男生");
                genderPopWindow.dismiss();
            }
            break;
            case R.id.popwindow_gender_f_ll: {
                Log.i("YJ","选择了女生");
                sex.setText("女");
                genderPopWindow.dismiss();
            }
            break;

            case R.id.popwindow_gender_cancel_ll: {
                genderPopWindow.dismiss();
            }
            break;
            default:
                break;
        }
    }




    /**
     * 完善个人信息
     */
    private void completRegister() {
        // Volley delivers both listeners on the main thread, so they can show toasts and touch
        // views directly.
        StringRequest stringRequest=new StringRequest(Request.Method.POST, ApiConstants.REGIST,new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // An empty body is reported with a toast and is never parsed.
                if(!response.equals("")) {//总入口的判断
                    Log.i("完成注册时获取的Json:", response);
                    try {
                        JSONObject register = new JSONObject(response);
                        // getString throws when a key is missing; the catch below only prints the
                        // trace, so the user sees nothing.
                        String message=register.getString("message");
                        String code=register.getString("code");
                            // On "10000" the activity finishes after 2000 ms, which leaves time
                            // for feedback. Any other code shows the server message extracted by
                            // JsonParseUtil.
                            if(code.equals("10000")) {
                                handler.sendEmptyMessageDelayed(0,2000);
                            }else{
                                Toast.makeText(WriteInfoActivity.this,JsonParseUtil.getMessage(response),Toast.LENGTH_SHORT).show();
                            }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else {
                    Toast.makeText(WriteInfoActivity.this,"完成注册时返回的json空",Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Covers network failures and error statuses alike, with the same toast for both.
                Log.i("注册失败：",error.toString());
                Toast.makeText(WriteInfoActivity.this,"网络异常",Toast.LENGTH_SHORT).show();

            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                SharedPreferences sp=getSharedPreferences("register",MODE_PRIVATE);
                Map<String,String> Params=new HashMap<String,String>();
                // The mobile number comes from the "register" preferences, with "110" as the
                // fallback when the key is absent.
                Params.put("mobile",sp.getString("mobile","110").toString());
                Params.put("actualName",realName.getText().toString());
                Params.put("baseId",baseId);
                Params.put("step","3");
                Params.put("userType","1");
                // The trimmed text "男" maps to "1"; anything else, including "女", maps to "0".
                if (sex.getText().toString().trim().equals("男")){
                    Log.i("YJ","传的1");
                    Params.put("gender","1");//1表示是男
                }else {
                    Log.i("YJ","传的0");
                    Params.put("gender","0");//0表示女
                }
                // The text is sent exactly as displayed, in whatever format the picker wrote.
                String birthday = birth.getText().toString();
                Params.put("birthday", birthday);
                // Increments once for each time Volley asks for the parameters.
                count++;
                return Params;
            }
        };
        mQueue.add(stringRequest);
    }


    /**
     * 用登录注册成功后关闭注册登录页面
     */
    private void closeLoginAndRegisterActivity() {
        // Scans BaseActivity's allActivityList and finishes every RegisterActivity,
        // WriteInfoActivity or RegisterSetPwActivity instance, this one included.
        for (int i=0;i<allActivityList.size();i++) {
            if(allActivityList.get(i) instanceof RegisterActivity
                ||allActivityList.get(i) instanceof WriteInfoActivity
                ||allActivityList.get(i) instanceof RegisterSetPwActivity
                )
            allActivityList.get(i).finish();
        }
    }


    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // All three fields are checked on every change, not only the one that fired.
        boolean nameIsNotEmpty=false;
        boolean sexIsNotEmpty=false;
        boolean birthIsNotEmpty=false;

        if(realName.getText().length()>0){
            nameIsNotEmpty=true;
        }

        if(sex.getText().length()>0){
            sexIsNotEmpty=true;
        }

        if(birth.getText().length()>0){
            birthIsNotEmpty=true;
        }
        // Enabled state and background colour change together: blue when all fields are filled,
        // gray otherwise.
        if(nameIsNotEmpty&&sexIsNotEmpty&&birthIsNotEmpty){
            sure.setEnabled(true);
            sure.setBackground(getResources().getDrawable(R.drawable.shape_regist_blue));
        }else {
            sure.setEnabled(false);
            sure.setBackground(getResources().getDrawable(R.drawable.shape_regist_gray));
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the dispatchers of the queue created in onCreate.
        mQueue.stop();
    }
}
