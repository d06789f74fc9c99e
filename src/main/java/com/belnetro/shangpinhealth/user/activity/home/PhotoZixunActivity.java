/*
 * Lets the user buy a single picture-and-text consultation from one doctor at a fixed price.
 * onCreate reads the price, service, doctor, name, image and type from the launching intent. The
 * confirm button goes straight to toPay, which posts an order for one unit with the token and user
 * id that onResume reloads from the "user" preferences. A price of 0 is confirmed at once through
 * pay(), while any other price opens Pay2Activity. A receiver for "shangping_pay_success" sends
 * the user to MySeverceActivity and is unregistered in onDestroy.
 */
package com.belnetro.shangpinhealth.user.activity.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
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

import org.json.JSONException;
import org.json.JSONObject;

public class PhotoZixunActivity extends BaseActivity {
    private CircleImage image;
    private TextView name;
    private String imgUrl, nameStr;
    private ImageLoader loader;
    private DisplayImageOptions options;
    private TextView price;
    private Context mContext;
    private int doctorId = -1;
    /**
     * Becomes -1 when the intent has no "price" extra, and initData then leaves the price label
     * unset.
     */
    private double zixunPrice = 0;
    private int serviceId = -1;
    private String userId, tokenId, orderNoStr;
    private SharedPreferences sp;
    private static String TAG = "PhotoZixunActivity";
    private int type = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_zixun);
        mContext = this;
        // Registered first so a pay-success broadcast is caught while this screen lives. onDestroy
        // pairs it with an unregister.
        registerBoradcastReceiver();
        Intent intent = getIntent();
        sp = getSharedPreferences("user", Context.MODE_PRIVATE);
        if (intent != null) {
            zixunPrice = intent.getDoubleExtra("price", -1);
            serviceId = intent.getIntExtra("serviceId", -1);
            imgUrl = intent.getStringExtra("imgUrl");
            nameStr = intent.getStringExtra("name");
            doctorId = intent.getIntExtra("doctorId", -1);
            type = intent.getIntExtra("type", -1);
        }
        initView();
        initData();
        // No time or quantity is picked here, so tapping confirm always goes straight to ordering.
        findViewById(R.id.login_loginbt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toPay();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on every resume so a login completed elsewhere supplies a current token and
        // user id to the next order.
        userId = sp.getString("userId", "");
        tokenId = sp.getString("tokenId", "");
    }

    @Override
    public void canSetTitle() {
        super.canSetTitle();
        setTitleText("图文咨询");
    }

    private void initView() {
        image = (CircleImage) findViewById(R.id.image);
        name = (TextView) findViewById(R.id.name);
        price = (TextView) findViewById(R.id.price);
    }

    private void initData() {
        loader = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.default_image)
                .showImageForEmptyUri(R.drawable.default_image)
                .showImageOnFail(R.drawable.default_image)
                .cacheInMemory(true)
                .resetViewBeforeLoading(false)
                .build();
        // Only a real price extra is displayed.
        if (zixunPrice!=-1){
            price.setText("￥" + zixunPrice);
        }
        loader.displayImage(imgUrl, image, options);
        name.setText(nameStr);

    }

    private void toPay() {
        if (!LoginUserInfo.getInstance(this).isLogin()) {
            // Without a login the user is sent to the login screen and no order is posted. The
            // user taps again after returning.
            LoginActivity.launch(this);
        } else {
            HttpManager httpManager = HttpManagerFactory.getInstance().getHttpManager();
            RequestParams params = new RequestParams();
            params.put("tokenId", tokenId);
            // busType is sent only when the intent carried a type. totalAmount is sent only when
            // the price is non-negative, so a missing price omits it.
            if (type != -1)
                params.put("busType", type);
            params.put("userId", userId);
            params.put("doctorId", doctorId);
            params.put("serviceId", serviceId);
            // The quantity is fixed at one, so the unit price is also the total.
            params.put("orderedNumber", 1);
            if (zixunPrice >= 0)
                params.put("totalAmount", zixunPrice);
            HttpResponseHandler httpResponseHandler = new HttpResponseHandler(this, true, httpManager) {
                @Override
                public void onSuccess(String jsonStr) {
                    try {
                        JSONObject json = new JSONObject(jsonStr);
                        // optString returns an empty string for a missing "code", which avoids a
                        // throw here. A JSON error from getString on "message" is caught and
                        // logged below.
                        if (json.optString("code").equals("10000")) {
                            Log.e(TAG, "提交订单成功" + json.optJSONObject("result").toString());
                            // Kept in a field because pay() sends it as serviceOrderNo.
                            orderNoStr = json.optJSONObject("result").optString("orderNoStr");
                            // A price of exactly 0 confirms payment directly. Any other price
                            // opens Pay2Activity with the type, price and order number, then this
                            // screen closes.
                            if (zixunPrice == 0) {
                                pay();
                            } else {
                                Intent intent = new Intent(mContext, Pay2Activity.class);
                                intent.putExtra("busType", type);
                                intent.putExtra("price", zixunPrice);
                                intent.putExtra("orderNoStr", orderNoStr);
                                startActivity(intent);
                                finish();
                            }
                        } else {
                            Toast.makeText(mContext, json.getString("message"), Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The base handler runs after the custom handling on every success response.
                    super.onSuccess(jsonStr);
                }

                @Override
                public void onFailure(int statusCode, String code, String msg, String json) {
                    // On failure the raw response body is shown as a toast.
                    Toast.makeText(mContext, json, Toast.LENGTH_LONG).show();
                    super.onFailure(statusCode, code, msg, json);
                }
            };
            String url = "http://203.0.113.10/shangpin/doctor/personalPage/bougthDoctorService.do";
            httpManager.post(url, params, httpResponseHandler);
        }
    }

    /**
     * Confirms payment for the order number that toPay stored. It is reached only when the price
     * is 0, so totalAmount and actualPay are both 0, sent with payType 1.
     */
    private void pay() {
        HttpManager manager = HttpManagerFactory.getInstance().getHttpManager();
        RequestParams params = new RequestParams();
        params.put("tokenId", tokenId);
        params.put("serviceOrderNo", orderNoStr);
        params.put("totalAmount", zixunPrice);
        params.put("actualPay", zixunPrice);
        params.put("payType", 1);
        Log.e(TAG, "确认支付   订单号===" + orderNoStr + "  订单总金额===" + zixunPrice);
        HttpResponseHandler handler = new HttpResponseHandler(mContext, true, manager) {
            @Override
            public void onSuccess(String json) {
                try {
                    JSONObject object = new JSONObject(json);
                    // Only the matching code shows the paid toast and opens MySeverceActivity. Any
                    // other code leaves the user here, and a missing code throws and is caught.
                    if (object.getString("code").equals("10000")) {
                        ToastUtil.showLongToast(mContext, "支付成功");
                        Intent intent = new Intent(mContext, MySeverceActivity.class);
                        startActivity(intent);
                        finish();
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
        String url = "http://203.0.113.10/shangpin/doctor/personalPage/confirmToPay.do";
        manager.post(url, params, handler);
    }

    //创建广播
    public void registerBoradcastReceiver() {
        // The only action this screen listens for is the pay-success one.
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("shangping_pay_success");
        //注册广播
        registerReceiver(broadcastReceiver, myIntentFilter);
    }

    // 定义广播
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // On "shangping_pay_success" the user goes to MySeverceActivity and this screen
            // closes, the same end as a confirmed free order.
            String action = intent.getAction();
            switch (action) {
                case "shangping_pay_success":
                    Log.e(TAG, "图文服务受到广播");
                    Intent intent11 = new Intent(mContext, MySeverceActivity.class);
                    startActivity(intent11);
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the registerReceiver call made in onCreate.
        if (broadcastReceiver != null)//广播销毁
            unregisterReceiver(broadcastReceiver);
    }
}
