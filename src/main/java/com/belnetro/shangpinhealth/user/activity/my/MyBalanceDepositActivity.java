/*
 * Runs a balance top-up screen in which the user enters an amount, picks one of three payment
 * methods and presses pay. A request creates a recharge order on the server, and the returned
 * serial numbers go to the chosen payment path: a pay screen, WeiXinPayMethod.pay, or a bank card
 * screen. Payment outcomes come back as broadcasts caught by a receiver registered in onCreate.
 * Success leads to a receipt screen built by seResult_ok, and failure or cancel closes the
 * activity. The HTTP callback writes orderNo and serialTn, and the receipt later reads them, so a
 * payment result is only meaningful after a successful order request.
 */
package com.belnetro.shangpinhealth.user.activity.my;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.activity.BaseActivity;
import com.belnetro.shangpinhealth.user.activity.TXActivity;
import com.belnetro.shangpinhealth.user.bankcardpay.BankCardPayActivity;
import com.belnetro.shangpinhealth.user.demo.PayDemoActivity;
import com.belnetro.shangpinhealth.user.http.HttpManager;
import com.belnetro.shangpinhealth.user.http.HttpManagerFactory;
import com.belnetro.shangpinhealth.user.http.HttpResponseHandler;
import com.belnetro.shangpinhealth.user.utils.JsonParseUtil;
import com.belnetro.shangpinhealth.user.utils.ToastUtil;
import com.belnetro.shangpinhealth.user.utils.Tools;
import com.belnetro.shangpinhealth.user.utils.WebHasTitleActivity;
import com.belnetro.shangpinhealth.user.wxapi.WeiXinPayMethod;
import com.loopj.android.http.RequestParams;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class MyBalanceDepositActivity extends BaseActivity implements
        View.OnClickListener {
    /**
     * Only onClick keeps these exclusive, by checking the clicked box and unchecking the other
     * two; the pay button dispatches on whichever one is checked.
     */
    private CheckBox checkBoxBankCard, checkBoxAlipay, checkBoxWeixin;
    private Button button,pay_now;
    private EditText etChongZhi;
    private SharedPreferences preferences;
    private String name;
    private String money;
    private String loginId;
    private String baseId;
    private String userId;
    private String tokenId;
    private Intent intent;
    /**
     * Both are filled only in the order request's success callback, from result.serialNo and
     * result.serialTn, and stay null until then.
     */
    private String orderNo,serialTn;//充值订单号
    private String payNo;
    /**
     * Holds this activity; it is set in onCreate and used for receiver registration, toasts and
     * the WeiXin pay call.
     */
    private Activity mContext;
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            return true;
        }
    });

    /**
     * Starts the screen without the "YLJ" extra, so neither the preset amount nor the 100 minimum
     * applies.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, MyBalanceDepositActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be assigned before registerBoradcastReceiver runs, because registration goes
        // through mContext.
        this.mContext = this;
        setContentView(R.layout.activity_mypage_my_balance_deposit);
        // Missing keys fall back to empty strings rather than null.
        preferences = getSharedPreferences("user", Context.MODE_PRIVATE);
        tokenId = preferences.getString("tokenId", "");
        userId = preferences.getString("userId", "");
        loginId = preferences.getString("loginId", "");
        baseId = preferences.getString("baseId", "");
        // Registered before any payment can start, so no result broadcast is missed, and
        // unregistered in onDestroy.
        registerBoradcastReceiver();
        initView();
        WeiXinPayMethod.regist_WeiXinPay(this);

    }

    private void initView() {
        checkBoxBankCard = (CheckBox) findViewById(R.id.mybalance_deposit_bankcard_cb);
        checkBoxAlipay = (CheckBox) findViewById(R.id.mybalance_deposit_alipay_cb);
        checkBoxWeixin = (CheckBox) findViewById(R.id.mybalance_deposit_weixin_cb);
        etChongZhi = (EditText)findViewById(R.id.pay_money);
        // With the "YLJ" extra the amount starts at 100, the same minimum that the pay button
        // enforces for this mode.
        if(getIntent().getBooleanExtra("YLJ",false)){
            etChongZhi.setText("100");
        }

        checkBoxBankCard.setOnClickListener(this);
        checkBoxAlipay.setOnClickListener(this);
        checkBoxWeixin.setOnClickListener(this);
        pay_now = (Button) findViewById(R.id.pay_now);
        pay_now.setOnClickListener(this);

        findViewById(R.id.ruleTV).setOnClickListener(this);

    }

    @Override
    public void canSetTitle() {
        super.canSetTitle();
        setTitleText("充值");
        setTitleBackground(getResources().getColor(R.color.title_bg_color));

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping a box always leaves it checked, even if it was already checked, so the group
            // acts like radio buttons.
            case R.id.mybalance_deposit_bankcard_cb:
                checkBoxBankCard.setChecked(true);
                checkBoxAlipay.setChecked(false);
                checkBoxWeixin.setChecked(false);
                break;
            case R.id.mybalance_deposit_alipay_cb:
                checkBoxBankCard.setChecked(false);
                checkBoxAlipay.setChecked(true);
                checkBoxWeixin.setChecked(false);
                break;
            case R.id.mybalance_deposit_weixin_cb:
                checkBoxBankCard.setChecked(false);
                checkBoxAlipay.setChecked(false);
                checkBoxWeixin.setChecked(true);
                break;

            case R.id.pay_now:
                // In "YLJ" mode an empty amount shows a toast, and an amount below 100 shows a
                // dialog; either way pay stops. For example "99.5" is rejected while "100"
                // continues to the payment branches.
                if(getIntent().getBooleanExtra("YLJ",false)){
                    String menystr = etChongZhi.getText().toString();
                    if(Tools.isEmpty(menystr)){
                        ToastUtil.showLongToast(MyBalanceDepositActivity.this, "请输入充值金额");
                        return;
                    }else {
                        if(Double.valueOf(menystr)<100){
                            AlertDialog.Builder builder = new AlertDialog.Builder(this);
                            builder.setMessage("激活医疗金充值不能少于100元");
                            builder.setTitle("充值提示");
                            builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            builder.create().show();
                            return;
                        }
                    }
                }
                // The three checks are independent ifs, but since onClick leaves at most one box
                // checked, at most one order request is sent. If no box is checked, pressing pay
                // does nothing.
                if (checkBoxAlipay.isChecked()) {
                    // Only an exactly empty field is rejected here; otherwise the payType code "2"
                    // is sent for this method.
                    if ("".equals(etChongZhi.getText().toString())) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setMessage("请输入充值金额");
                        builder.setTitle("充值提示");
                        builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.create().show();
                    } else {
                        getMyCountChongZhiData("2");
                    }

                }
                if (checkBoxWeixin.isChecked()) {
                    if ("".equals(etChongZhi.getText().toString())) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setMessage("请输入充值金额");
                        builder.setTitle("充值提示");
                        builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.create().show();
                    } else {
                        // Code "3" selects the WeiXin path in getMyCountChongZhiData.
                        getMyCountChongZhiData("3");
                    }

                }
                if (checkBoxBankCard.isChecked()) {
                    if ("".equals(etChongZhi.getText().toString())) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setMessage("请输入充值金额");
                        builder.setTitle("充值提示");
                        builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.create().show();
                    } else {
                        // Code "4" selects the bank card path, which relies on serialTn from the
                        // response.
                        getMyCountChongZhiData("4");
                    }

                }


                break;

            case R.id.ruleTV:
                // Opens the recharge rules page in a titled web screen.
                Intent czIntent = new Intent(this, WebHasTitleActivity.class);
                czIntent.putExtra("url","http://www.health-app.example/guide/chongzhi.html");
                czIntent.putExtra("title","充值说明");
                startActivity(czIntent);
                break;

        }
    }


    /*
     * 充值请求数据
     */
    public void getMyCountChongZhiData(final String type) {
        // Disabling pay blocks duplicate orders while the request is pending; both onSuccess and
        // onFailure enable it again.
        pay_now.setEnabled(false);
        final HttpManager httpManager = HttpManagerFactory.getInstance().getHttpManager();
        RequestParams params = new RequestParams();
        // Token and base id are read from preferences again rather than from the fields loaded in
        // onCreate.
        params.put("tokenId", getSharedPreferences("user", MODE_PRIVATE).getString("tokenId", ""));
        params.put("baseId", getSharedPreferences("user", MODE_PRIVATE).getString("baseId", ""));
        // The amount goes to the server as the raw field text, with no reformatting.
        params.put("money", etChongZhi.getText().toString());
        params.put("payType", type);

        HttpResponseHandler responseHandler = new HttpResponseHandler(this,true,httpManager) {
            @Override
            public void onSuccess(String json) {
                System.out.println("is success......" + json);
                // When JsonParseUtil.isValidate rejects the reply, the server's message from
                // JsonParseUtil.getMessage is shown instead.
                if (JsonParseUtil.isValidate(json)) {
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        // Both result.serialNo and result.serialTn must be present; if either is
                        // missing, the JSONException branch shows a failure toast and no payment
                        // starts.
                        orderNo = jsonObject.getJSONObject("result").getString("serialNo");
                        serialTn = jsonObject.getJSONObject("result").getString("serialTn");

                        if ("2".equals(type)) {
                           // Type "2" hands the entered price and the new order number to
                           // PayDemoActivity, with payStatus "2".
                           intent = new Intent(MyBalanceDepositActivity.this,PayDemoActivity.class);
                            intent.putExtra("name", "康宁健康商品");
                            intent.putExtra("describe", "康宁健康服务");
                            intent.putExtra("price", etChongZhi.getText().toString());
                            intent.putExtra("orderNumber", orderNo);
                            intent.putExtra("payStatus", "2");
                            startActivity(intent);

                        } else if ("3".equals(type)) {
                            // Converts the amount to an integer count of hundredths. For example
                            // "9.999" formats to "10", and 10 × 100 gives 1000. Locale.US keeps a
                            // dot as the decimal separator, so Float.valueOf can parse the
                            // formatted string back in any device locale.
                            float temp = Float.valueOf(etChongZhi.getText().toString().trim());
                            DecimalFormat df = new DecimalFormat("#.##", new DecimalFormatSymbols(Locale.US));
                            String s2 = df.format(temp);
                            float    price = Float.valueOf(s2);
                            int money = Math.round(price * 100);
                            WeiXinPayMethod.pay(mContext,orderNo,money+"");
                        } else if ("4".equals(type)) {
                            // The bank card screen receives only serialTn, not the order number.
                            Intent intent = new Intent(MyBalanceDepositActivity.this, BankCardPayActivity.class);
                            intent.putExtra("serialTn",serialTn);
                            startActivity(intent);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtil.showLongToast(MyBalanceDepositActivity.this, "充值失败");
                    }
                } else {
                    ToastUtil.showLongToast(MyBalanceDepositActivity.this,JsonParseUtil.getMessage(json));
                }
                // Runs after every onSuccess outcome, including a JSON error or a rejected reply.
                pay_now.setEnabled(true);
            }

            @Override
            public void onFailure(int statusCode,String code,String msg, String json) {
               // Network or server failures show only the handler's message; no order fields
               // change.
               ToastUtil.showLongToast(MyBalanceDepositActivity.this, msg);
                pay_now.setEnabled(true);
            }
        };

        // The reply arrives through responseHandler; this method returns right after posting.
        httpManager.post("http://203.0.113.10/app/common/my/balance/createRechargeOrder.do", params,responseHandler);
    }


    /**
     * 注册支付结果广播接收
     */
    public void registerBoradcastReceiver() {
        // These actions match the cases in broadcastReceiver; adding a new result needs a change
        // in both places.
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("wxpay_success");
        myIntentFilter.addAction("wxpay_cancel");
        myIntentFilter.addAction("wxpay_error");
        myIntentFilter.addAction("pay_error");
        myIntentFilter.addAction("pay_success");
        myIntentFilter.addAction("pay_yl_success");
        myIntentFilter.addAction("pay_yl_error");
        // From API 33 a dynamically registered receiver must declare whether it is exported.
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mContext.registerReceiver(broadcastReceiver, myIntentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mContext.registerReceiver(broadcastReceiver, myIntentFilter);
        }
    }

    // 接收支付结果广播
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            // Success actions send "update_my", show a success toast and go to seResult_ok. Error
            // actions show a failure toast and finish, while wxpay_cancel finishes silently. None
            // of these finish paths sets a result.
            switch (action) {
                case "wxpay_success":
                    sendBroadcast(new Intent("update_my"));
                    ToastUtil.showLongToast(mContext,"充值成功");

                    // The action name is passed on so that seResult_ok can choose which serial to
                    // show on the receipt.
                    seResult_ok("wxpay_success");
                    break;
                case "wxpay_cancel":
                    finish();
                    break;
                case "wxpay_error":
                    ToastUtil.showLongToast(mContext,"充值失败");
                    finish();
                    break;
                case "pay_error":
                    ToastUtil.showLongToast(mContext,"充值失败");
                    finish();
                    break;
                case "pay_success":
                    sendBroadcast(new Intent("update_my"));
                    ToastUtil.showLongToast(mContext,"充值成功");
                    seResult_ok("pay_success");
                    break;
                case "pay_yl_success":
                    sendBroadcast(new Intent("update_my"));
                    ToastUtil.showLongToast(mContext,"充值成功");
                    seResult_ok("pay_yl_success");
                    break;
                case "pay_yl_error":
                    ToastUtil.showLongToast(mContext,"充值失败");
                    finish();
                    break;
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver was registered through mContext, which is this activity, so unregistering
        // it here on the same context matches that registration.
        if(broadcastReceiver!=null){
            unregisterReceiver(broadcastReceiver);
        }
    }

    /**
     * Builds the receipt and closes this screen. pay_yl_success shows serialTn, and every other
     * success shows orderNo. After starting TXActivity it sets RESULT_OK for the caller and
     * finishes.
     */
    private void seResult_ok(String type){
        Intent intent = new Intent(this,TXActivity.class);
        intent.putExtra("tiltle","充值提醒");
        intent.putExtra("type",1);
        // The amount is re-read from the field at result time. With "#.##" in the default locale,
        // "100.50" shows as "100.5" and "100" as "100".
        float money = Float.valueOf(etChongZhi.getText().toString().trim());
        DecimalFormat df = new DecimalFormat("#.##");
        String s = df.format(money);
        String number;
        if("pay_yl_success".equals(type)){
            number =serialTn;
        }else{
            number =orderNo;
        }
        intent.putExtra("message"," 您已经在平台成功充值"+s+"元");
        intent.putExtra("orderNo", "充值流水号："+number);
        // The receipt time is the moment the success broadcast is handled, formatted by
        // Tools.getFormat().
        intent.putExtra("time", Tools.getFormat().format(new Date(System.currentTimeMillis())));
        startActivity(intent);
        setResult(RESULT_OK);
        finish();
    }
}
