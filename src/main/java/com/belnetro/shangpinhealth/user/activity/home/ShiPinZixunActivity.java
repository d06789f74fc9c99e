/*
 * Books a video consultation with one doctor. The unit price, service, doctor, type and image
 * arrive in the launching Intent, and the user sets a minute count and picks an appointment slot.
 * The add and minus buttons keep count and totalPrice in step, and the order request reads both.
 * toPay creates the order on the server and stores orderNoStr; a zero price then goes straight to
 * pay(), any other price goes to Pay2Activity. The pay button is refused until a slot is chosen,
 * and both a pay-success broadcast and a confirmed free order end on MySeverceActivity and close
 * this screen.
 */
package com.belnetro.shangpinhealth.user.activity.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.activity.BaseActivity;
import com.belnetro.shangpinhealth.user.activity.my.MySeverceActivity;
import com.belnetro.shangpinhealth.user.activity.sign.LoginActivity;
import com.belnetro.shangpinhealth.user.activity.sign.LoginUserInfo;
import com.belnetro.shangpinhealth.user.activity.sign.Pay2Activity;
import com.belnetro.shangpinhealth.user.http.HttpManager;
import com.belnetro.shangpinhealth.user.http.HttpManagerFactory;
import com.belnetro.shangpinhealth.user.http.HttpResponseHandler;
import com.belnetro.shangpinhealth.user.utils.ToastUtil;
import com.belnetro.shangpinhealth.user.widgets.CircleImage;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 在线咨询界面
 */
public class ShiPinZixunActivity extends BaseActivity implements View.OnClickListener {
    private static String TAG = "ShiPinZixunActivity";
    private Context mContext;
    private ImageButton add, minus;
    /**
     * Booked minutes. It starts at 10, which is also the floor the minus button enforces, and each
     * click changes it by exactly one.
     */
    private int count = 10;
    /**
     * Appointment time built from the time picker's reply; it stays empty until a slot is chosen,
     * and the pay button checks for that.
     */
    private String time_text = "";
    private TextView price, danjia;
    private CircleImage image;
    private TextView name;
    private TextView time;
    private TextView select_time_text;
    private LinearLayout select_time;
    private String tokenId;
    private String userId;
    /**
     * -1 marks an extra missing from the launching Intent: zixunPrice at -1 hides the price labels
     * and keeps totalAmount out of the order request, and type at -1 leaves busType out.
     */
    private int doctorId = -1;
    private double zixunPrice = -1;
    private int serviceId = -1;
    private int type = -1;

    private SharedPreferences sp;
    private ImageLoader loader;
    private DisplayImageOptions options;
    private String imgUrl;

    private String mobile;
    private String actualName;
    private String nameStr;
    /**
     * Amount sent with the order and handed to Pay2Activity or pay(). It is set unrounded from
     * zixunPrice * count in onCreate and recomputed with rounding on each add or minus.
     */
    private double totalPrice;
    /**
     * Rounds to at most two decimals. Locale.US forces a dot separator so that Double.valueOf can
     * parse the formatted text whatever the device locale.
     */
    private DecimalFormat df = new DecimalFormat("#.##", new DecimalFormatSymbols(Locale.US));

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shipin_zixun);
        mContext = this;
        // The pay-success receiver is registered before anything else and removed in onDestroy.
        registerBoradcastReceiver();
        // 获取传递过来的信息
        Intent intent = getIntent();
        sp = getSharedPreferences("user", MODE_PRIVATE);
        if (intent != null) {
            zixunPrice = intent.getDoubleExtra("price", -1);
            serviceId = intent.getIntExtra("serviceId", -1);
            imgUrl = intent.getStringExtra("imgUrl");
            doctorId = intent.getIntExtra("doctorId", -1);
            type = intent.getIntExtra("type", -1);
            // 价格设置
            totalPrice = zixunPrice * count;
            nameStr = intent.getStringExtra("name");
        }
        // initData reads imgUrl, zixunPrice and nameStr, so the Intent extras must be read before
        // it runs.
        initView();
        initData();
        initListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Credentials are read here rather than in onCreate, so values stored while the login
        // screen was on top are current when pay is pressed again.
        userId = sp.getString("userId", "");
        tokenId = sp.getString("tokenId", "");
        actualName = sp.getString("actualName", "");
        mobile = sp.getString("mobile", "");
    }

    @Override
    public void canSetTitle() {
        super.canSetTitle();
        setTitleText("视频咨询");
    }

    private void initView() {
        add = (ImageButton) findViewById(R.id.add);
        minus = (ImageButton) findViewById(R.id.minus);
        image = (CircleImage) findViewById(R.id.image);
        name = (TextView) findViewById(R.id.name);
        price = (TextView) findViewById(R.id.price);
        danjia = (TextView) findViewById(R.id.danjia);
        select_time = (LinearLayout) findViewById(R.id.select_time);
        time = (TextView) findViewById(R.id.time);
        select_time_text = (TextView) findViewById(R.id.select_time_text);
    }

    /**
     * Missing or failing image URLs fall back to the default drawable. Without a passed price the
     * add and minus buttons get no listener, so the count cannot change.
     */
    private void initData() {
        loader = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.default_image)
                .showImageForEmptyUri(R.drawable.default_image)
                .showImageOnFail(R.drawable.default_image)
                .cacheInMemory(true)
                .resetViewBeforeLoading(false)
                .build();
        loader.displayImage(imgUrl, image, options);
        if (zixunPrice != -1) {
            danjia.setText("￥" + zixunPrice);
            price.setText("￥" + zixunPrice * count);
            add.setOnClickListener(this);
            minus.setOnClickListener(this);
            time.setText(count + "分钟");
        }
        name.setText(nameStr);
    }

    private void initListener() {
        findViewById(R.id.login_loginbt).setOnClickListener(this);
        select_time.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the result code is checked, against the 5 the time picker is started with; data
        // must carry date and begintime. A begintime of 09:30 makes time_text end in 09:30:00.
        if (resultCode == 5) {
            time_text = data.getStringExtra("date") + " " + data.getStringExtra("begintime") + ":00";
            select_time_text.setText(time_text);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The floor is checked before decrementing, so a press at 10 only shows the toast and
            // count never drops below 10.
            case R.id.minus:
                // 数量最小为10
                if (count == 10) {
                    ToastUtil.showShortToast(mContext, "最低预约10分钟");
                } else {
                    count--;
                    // Example: unit price 2.5 and count going from 11 to 10 gives 25.0, shown as
                    // ￥25.0.
                    totalPrice = Double.valueOf(df.format(zixunPrice * count));
                    time.setText(count + "分钟");
                    price.setText("￥" + totalPrice);
                }
                break;
            case R.id.add:
                // 数量随便加
                count++;
                // Example: a unit price of 0.1 at 3 minutes multiplies to 0.30000000000000004,
                // which the format reduces to 0.3 before it is stored and shown.
                totalPrice = Double.valueOf(df.format(zixunPrice * count));
                time.setText(count + "分钟");
                price.setText("￥" + totalPrice);
                break;
            // Pay is refused until the time picker has returned a slot.
            case R.id.login_loginbt:
                // 支付
                if (TextUtils.isEmpty(time_text)) {
                    ToastUtil.showShortToast(mContext, "请选择预约时间");
                } else {
                    toPay();
                }
                break;
            case R.id.select_time:
                // 选择时间
                Intent intent = new Intent(mContext, TimeSelectNewActivity.class);
                intent.putExtra("doctorId", doctorId);
                intent.putExtra("serviceId", serviceId);
                // The reply is handled in onActivityResult, which reacts to result code 5.
                startActivityForResult(intent, 5);
                break;
        }
    }

    /**
     * If not logged in, only the login screen opens and no order is sent; the user must press pay
     * again after returning. If logged in, the order is posted with the current count, slot and
     * total.
     */
    private void toPay() {
        if (!LoginUserInfo.getInstance(this).isLogin()) {
            LoginActivity.launch(this);
        } else {
            HttpManager httpManager = HttpManagerFactory.getInstance().getHttpManager();
            RequestParams params = new RequestParams();
            params.put("tokenId", tokenId);
            if (type != -1) {
                params.put("busType", type);
            }
            params.put("userId", userId);
            params.put("doctorId", doctorId);
            params.put("serviceId", serviceId);
            params.put("orderedNumber", count);
            params.put("appointmentTime", time_text);
            if (zixunPrice != -1) {
                // 价格 = 数量 * 单价
                params.put("totalAmount", totalPrice);
            }
            Log.e(TAG, "支付类型     " + type + "      购买数量    " + count);
            Log.e(TAG, "用户id "+userId+"   服务ID  "+serviceId+"  医生Id "+doctorId+"   价格  "+totalPrice+"    预约时间    "+time_text);
            HttpResponseHandler httpResponseHandler = new HttpResponseHandler(this, true, httpManager) {
                @Override
                public void onSuccess(String jsonStr) {
                    try {
                        JSONObject json = new JSONObject(jsonStr);
                        String code = json.optString("code");
                        // Only code 10000 counts as success; any other code shows the server
                        // message and leaves the screen open.
                        if (code.equals("10000")) {
                            JSONObject result = json.optJSONObject("result");
                            // Stored in a field because pay() builds its request from this field
                            // rather than from a parameter.
                            orderNoStr = result.optString("orderNoStr");
                            // A zero price skips Pay2Activity and confirms the order at once, with
                            // totalPrice of 0 as both amounts.
                            if (zixunPrice == 0) {
                                // 免费服务直接确认支付
                                pay();
                            } else {
                                // 跳转支付
                                Intent intent = new Intent(mContext, Pay2Activity.class);
                                // 总金额
                                intent.putExtra("price", totalPrice);
                                // 服务流水号
                                intent.putExtra("orderNoStr", orderNoStr);
                                startActivity(intent);
                                // The screen closes once the payment screen has been opened.
                                finish();
                            }
                        } else {
                            Toast.makeText(mContext, json.getString("message"), Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    super.onSuccess(jsonStr);
                }

                @Override
                public void onFailure(int statusCode, String code, String msg, String json) {
                    // The toast shows the raw response body, not msg.
                    Toast.makeText(mContext, json, Toast.LENGTH_LONG).show();
                    super.onFailure(statusCode, code, msg, json);
                }
            };
            httpManager.post("http://203.0.113.10/shangpin/doctor/personalPage/bougthDoctorService.do", params,
                    httpResponseHandler);
        }
    }

    /**
     * Order number from the last successful order call; pay() reads it, so it must run only after
     * toPay has set it.
     */
    private String orderNoStr;

    /**
     * Confirms an order without a payment screen. totalAmount and actualPay are both totalPrice
     * and payType is fixed at 1. On code 10000 it opens the service list and closes this screen;
     * otherwise it shows the server message.
     */
    private void pay() {
        HttpManager manager = HttpManagerFactory.getInstance().getHttpManager();
        RequestParams params = new RequestParams();
        params.put("tokenId", tokenId);
        params.put("serviceOrderNo", orderNoStr);
        params.put("totalAmount", totalPrice);
        params.put("actualPay", totalPrice);
        params.put("payType", 1);
        Log.e(TAG, "确认支付   订单号===" + orderNoStr + "  订单总金额===" + zixunPrice);
        HttpResponseHandler handler = new HttpResponseHandler(mContext, true, manager) {
            @Override
            public void onSuccess(String json) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    String code = jsonObject.getString("code");
                    if (code.equals("10000")) {
                        ToastUtil.showLongToast(mContext, "支付成功");
                        Intent intent = new Intent(mContext, MySeverceActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        Toast.makeText(mContext, jsonObject.optString("message"), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                super.onSuccess(json);
            }

            @Override
            public void onFailure(int statusCode, String code, String msg, String json) {
                super.onFailure(statusCode, code, msg, json);
            }
        };
        manager.post("http://203.0.113.10/shangpin/doctor/personalPage/confirmToPay.do", params, handler);
    }

    /**
     * Only the shangping_pay_success action is received, so a payment completed on another screen
     * also leads this one to the service list.
     */
    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("shangping_pay_success");
        // 注册广播
        registerReceiver(broadcastReceiver, myIntentFilter);
    }

    //定义广播接收
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        // On the pay-success action this screen opens MySeverceActivity and finishes, the same end
        // state as a confirmed free order.
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "shangping_pay_success":
                    Log.e(TAG, "视频服务受到广播");
                    Intent intent1 = new Intent(mContext, MySeverceActivity.class);
                    startActivity(intent1);
                    finish();
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 注销广播接受者
        if (broadcastReceiver != null) {
            // Paired with the registration made in onCreate.
            unregisterReceiver(broadcastReceiver);
        }
    }

}
