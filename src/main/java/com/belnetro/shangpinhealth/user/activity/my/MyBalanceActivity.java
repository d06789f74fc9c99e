/*
 * Shows the user's account balance and routes to deposit, withdrawal, bill and certification
 * screens. On creation it posts the stored tokenId and baseId to the balance endpoint, fills four
 * text views from the reply, and caches the withdrawal limits in the "user" SharedPreferences. The
 * withdraw button checks the cached realnameAuthStatus: status "2" opens the withdrawal screen,
 * and other known statuses show a dialog that leads to a certification screen. When the deposit or
 * withdrawal screen returns RESULT_OK, the balance is fetched again.
 */
package com.belnetro.shangpinhealth.user.activity.my;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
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
import com.belnetro.shangpinhealth.user.utils.Tools;
import com.belnetro.shangpinhealth.user.widgets.DialogManage;
import com.belnetro.shangpinhealth.user.widgets.ProgressManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyBalanceActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Created once in onCreate, used by every getYuEData call and stopped in onDestroy.
     */
    private RequestQueue queue;
    private TextView allMoney;
    private TextView tixian;
    private TextView weijiesuan;
    private TextView tv_tx;//提现处理中
    /**
     * onActivityResult checks for this code alongside MyBalanceWithdrawActivity.TXSUCCES to decide
     * whether to reload the balance.
     */
    private static final  int CZ_SUCCES=210;//充值成功请求码



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mypage_my_balance);
        // The queue must exist before getYuEData runs, because that method adds its request to it.
        queue = Volley.newRequestQueue(MyBalanceActivity.this);
        // Views are looked up before the fetch so the response handler has targets to write into.
        initView();
        getYuEData();
    }

    public static void launch(Context context) {
        // Starts the screen with no extras; all its data comes from the network fetch.
        Intent intent = new Intent(context, MyBalanceActivity.class);
        context.startActivity(intent);
    }

    private void initView() {
        findViewById(R.id.my_balance_deposit_btn).setOnClickListener(this);
        findViewById(R.id.my_balance_withdraw_btn).setOnClickListener(this);
        allMoney = (TextView) findViewById(R.id.tv_all_money);
        tixian = (TextView) findViewById(R.id.tv_tixian);
        weijiesuan = (TextView) findViewById(R.id.tv_weijiesuan);
        tv_tx =(TextView) findViewById(R.id.tv_tx);

    }

    @Override
    public void canSetTitle() {
        super.canSetTitle();
        setTitleText("余额");
        setTitleBackground(getResources().getColor(R.color.title_bg_color));
        setRightText("账单");
        // Sends clicks on the title's right-hand item into onClick.
        setRightClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.my_balance_deposit_btn:
                Intent intent = new Intent(this, MyBalanceDepositActivity.class);
                // Started for a result so that a successful deposit triggers a balance refresh in
                // onActivityResult.
                startActivityForResult(intent,CZ_SUCCES);
                break;
            case R.id.my_balance_withdraw_btn:
                // A missing status defaults to "0", so the user is sent toward real-name
                // certification. Any value other than "0" to "3" makes the button do nothing.
                String realnameAuthStatus = getSharedPreferences("user",
                        Activity.MODE_PRIVATE).getString("realnameAuthStatus", "0");//实名信息状态
                if ("0".equals(realnameAuthStatus)) {
                    ShowDialogToRZ(R.string.selected_rz_dilog_title,
                            R.string.selected_rz_dilog_msg, R.string.selected_rz_dilog_ok, false,realnameAuthStatus);
                } else if ("1".equals(realnameAuthStatus)) {
                    ShowDialogToRZ(R.string.selected_rz_sh_dilog_title,
                            R.string.selected_rz_sh_dilog_msg, R.string.selected_rz_sh_dilog_ok, false,realnameAuthStatus);

                } else if ("2".equals(realnameAuthStatus)) {//审核通过的时候才能提现
                    // Passes the displayed balance text, which is the formatted value from the
                    // last successful fetch or the layout's initial text if no fetch has
                    // succeeded.
                    MyBalanceWithdrawActivity.launch(this, allMoney.getText().toString().trim());
                } else if ("3".equals(realnameAuthStatus)) {
                    ShowDialogToRZ(R.string.selected_rz_sb_dilog_title,
                            R.string.selected_rz_sb_dilog_msg, R.string.selected_rz_sb_dilog_ok, false,realnameAuthStatus);
                }
                break;
            case R.id.title_right_layout:
                startActivity(new Intent(MyBalanceActivity.this, MyBillActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * The status is captured as final so the dialog callback can choose where to navigate. Every
     * caller passes isSingleBtn false, so a cancel button is shown.
     */
    private void ShowDialogToRZ(int ok_title, int msg, int ok_btn, boolean isSingleBtn,final String realnameAuthStatus ) {

        DialogManage.showAlertDialog(Tools.getRootView(this), ok_title, msg, ok_btn,
                R.string.selected_rz_dilog_cancel,
                isSingleBtn, new DialogManage.AlertBtnClickListener() {
                    @Override
                    public void buttonClick(boolean isPositiveClick) {
                        // isPositiveClick is not checked. Any call to buttonClick dismisses the
                        // dialog and navigates by status.
                        DialogManage.dismiss();
                        // Status "0" opens real-name entry, "1" the submitted screen and "3" the
                        // auditing screen. The "2" branch is not reached from onClick, which opens
                        // the withdrawal screen for that status instead.
                        if ("0".equals(realnameAuthStatus)) {
                            CertificationRealNameActivity.launch(
                                    MyBalanceActivity.this);
                        } else if ("1".equals(realnameAuthStatus)) {
                            startActivity(new Intent(MyBalanceActivity.this, CertificationSubmitActivity.class));
                        } else if ("2".equals(realnameAuthStatus)) {
                            startActivity(new Intent(MyBalanceActivity.this, CertificationSuccessActivity.class));//审核成功
                        } else if ("3".equals(realnameAuthStatus)) {
                            startActivity(new Intent(MyBalanceActivity.this, AuditingActivity.class));
                        }

                        // Closes the balance screen after starting the certification screen.
                        finish();
                    }

                    @Override
                    public void cancelClick(boolean dealCancel) {
                        // Cancel only dismisses the dialog, leaving the user on the balance
                        // screen.
                        DialogManage.dismiss();
                    }
                });
    }

    public void getYuEData() {
        // The progress indicator is cancelled in both the success and the error listener.
        ProgressManager.getInstance().showProgress(this, "", null, false);
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "http://203.0.113.10/shangpin/common/my/getAccountBalance.do",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // balance and unsettledMoney are read with getString, so a missing key
                            // throws and jumps to the catch. The withdrawLimits fields use opt*
                            // calls, so missing values become "" or 0 instead.
                            String mny = Tools.formatMoney(jsonObject.getJSONObject("result").getString("balance"));
                            JSONObject withdrawLimitsJsonObj = jsonObject.getJSONObject("result").getJSONObject("withdrawLimits");
                            tv_tx.setText(Tools.formatMoney(withdrawLimitsJsonObj.optString("withdrawFrozen")));
                            String realCanDrawMoney = Tools.formatMoney(withdrawLimitsJsonObj.optString("realCandrawMoney"));
                            String drawCashLimitMin = Tools.formatMoney(withdrawLimitsJsonObj.optString("drawCashLimitMin"));
                            String drawCashLimitMax = Tools.formatMoney(withdrawLimitsJsonObj.optString("drawCashLimitMax"));
                            // optInt yields 0 when the key is missing or not numeric.
                            int withdrawTotalLimit = withdrawLimitsJsonObj.optInt("withdrawTotalLimit");
                            int canDrawInviteAward = withdrawLimitsJsonObj.optInt("canDrawInviteAward");
                            int withdrawTimeLimit = withdrawLimitsJsonObj.optInt("withdrawTimeLimit");
                            String inviteDrawLimit = Tools.formatMoney(withdrawLimitsJsonObj.optString("inviteDrawLimit"));
                            allMoney.setText(mny);
                            // Cached in the same "user" preferences file that holds tokenId,
                            // baseId and realnameAuthStatus.
                            SharedPreferences sp = getSharedPreferences("user", Activity.MODE_PRIVATE);
                            SharedPreferences.Editor ed = sp.edit();
                            ed.putString("checkoutBalance", mny);
                            ed.putString("realCanDrawMoney",realCanDrawMoney);
                            ed.putString("drawCashLimitMin",drawCashLimitMin);
                            ed.putString("drawCashLimitMax",drawCashLimitMax);
                            ed.putInt("canDrawInviteAward",canDrawInviteAward);
                            ed.putInt("withdrawTimeLimit",withdrawTimeLimit);
                            ed.putInt("withdrawTotalLimit",withdrawTotalLimit);
                            ed.putString("inviteDrawLimit",inviteDrawLimit);
                            // commit writes synchronously before the remaining text views are
                            // updated.
                            ed.commit();
                            tixian.setText(realCanDrawMoney);
                            // If unsettledMoney is missing, the exception comes after the
                            // preferences were committed and two views were already set. Only this
                            // view is then left unchanged.
                            weijiesuan.setText(Tools.formatMoney(jsonObject.getJSONObject("result").getString("unsettledMoney")));
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // The toast appears only when parsing fails. Network errors only close
                            // the progress indicator.
                            Toast.makeText(MyBalanceActivity.this, "获取余额失败", Toast.LENGTH_SHORT).show();
                        }

                        // Runs after both a successful parse and a JSONException, so the indicator
                        // never stays open after a reply.
                        ProgressManager.getInstance().cancelProgress();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // A failed request leaves the previous values on screen and shows no
                        // message.
                        ProgressManager.getInstance().cancelProgress();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Sent as the POST form body. A missing tokenId or baseId is sent as an empty
                // string.
                Map<String, String> map = new HashMap<String, String>();
                map.put("tokenId", getSharedPreferences("user",
                        Activity.MODE_PRIVATE).getString("tokenId", ""));
                map.put("baseId", getSharedPreferences("user",
                        Activity.MODE_PRIVATE).getString("baseId", ""));
                return map;
            }
        };
        queue.add(stringRequest);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result other than RESULT_OK, such as the user backing out, leaves the displayed values
        // as they are.
        if( requestCode == MyBalanceWithdrawActivity.TXSUCCES ||requestCode==CZ_SUCCES ){
            if( resultCode == Activity.RESULT_OK ){
                //充值或提现成功，重新获取余额
                getYuEData();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (queue != null) {
            // Stops the queue created in onCreate so it does no further work once the activity is
            // destroyed.
            queue.stop();
        }
    }
}
