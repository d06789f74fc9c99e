/*
 * Lets the user book a timed phone consultation with one doctor and then order and pay for it.
 * onCreate reads the price, service, doctor, name, image and type from the launching intent. The
 * add and minus buttons change a minute count that multiplies the unit price, and
 * TimeSelectNewActivity returns the appointment time. The confirm button posts an order using the
 * token and user fields that onResume reloads from the "user" preferences. A zero price confirms
 * payment directly, while any other price hands the order to Pay2Activity. A receiver for
 * "shangping_pay_success" moves the user on to MySeverceActivity.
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

public class PhoneZixunActivity extends BaseActivity implements View.OnClickListener {
    private CircleImage image;
    private TextView name,price,danjia,time,select_time_text;
    private String imgUrl,nameStr;
    private ImageLoader loader;
    private DisplayImageOptions options;
    private ImageButton add,minus;
    /**
     * Minutes booked. It starts at 10, and the minus button refuses to go below 10, so it never
     * drops under that floor.
     */
    private int count=10;
    private LinearLayout select_time;
    /**
     * Stays empty until the time picker returns a result. The confirm button will not place an
     * order while it is empty.
     */
    private String time_text="";
    /**
     * Unit price times count. onCreate sets it unrounded, and add and minus round it to at most
     * two decimals through df.
     */
    private double totalPrice;
    private String tokenId;
    private PhoneZixunActivity mContext;
    /**
     * The -1 defaults mark an extra that was absent from the launching intent.
     */
    private int doctorId=-1;
    private double zixunPrice=.0;
    private int serviceId=-1;
    private String actualName, mobile,userId,orderNoStr;
    private SharedPreferences sp;
    private static String TAG="PhoneZixunActivity";
    private int type=-1;
    /**
     * Uses US symbols so the decimal separator is always '.', which lets Double.valueOf parse the
     * formatted text back on any device locale.
     */
    private DecimalFormat df = new DecimalFormat("#.##", new DecimalFormatSymbols(Locale.US));

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_zixun);
        mContext=this;
        // Registered before anything else runs, and paired with the unregister in onDestroy.
        registerBoradcastReceiver();
        Intent intent=getIntent();
        sp=getSharedPreferences("user",Context.MODE_PRIVATE);
        if (intent!=null){
            zixunPrice= intent.getDoubleExtra("price",-1);
            serviceId=intent.getIntExtra("serviceId",-1);
            imgUrl=intent.getStringExtra("imgUrl");
            doctorId=intent.getIntExtra("doctorId",-1);
            nameStr=intent.getStringExtra("name");
            type=intent.getIntExtra("type",-1);
            // The starting total uses the initial count of 10. For example, a price of 2.5 gives
            // 25.0.
            totalPrice=zixunPrice*count;
            Log.e(TAG,"医生id==="+doctorId+"  服务id==="+serviceId);
        }
        initView();
        initData();
        initListener();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reread on every resume, so a token stored by the login screen that toPay may launch is
        // picked up when the user comes back.
        tokenId = sp.getString("tokenId", "");
        actualName = sp.getString("actualName", "");
        mobile = sp.getString("mobile", "");
        userId = sp.getString("userId", "");
    }

    @Override
    public void canSetTitle() {
        super.canSetTitle();
        setTitleText("电话咨询");
    }

    private void initView(){
        add= (ImageButton) findViewById(R.id.add);
        minus= (ImageButton) findViewById(R.id.minus);
        image= (CircleImage) findViewById(R.id.image);
        name= (TextView) findViewById(R.id.name);
        price= (TextView) findViewById(R.id.price);
        danjia=(TextView) findViewById(R.id.danjia);
        select_time= (LinearLayout) findViewById(R.id.select_time);
        time= (TextView) findViewById(R.id.time);
        select_time_text= (TextView) findViewById(R.id.select_time_text);
    }

    private void initData() {
        loader=ImageLoader.getInstance();
        options=new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.default_image)
                .showImageForEmptyUri(R.drawable.default_image)
                .showImageOnFail(R.drawable.default_image)
                .cacheInMemory(true)
                .resetViewBeforeLoading(false)
                .build();
        loader.displayImage(imgUrl,image,options);
        // Only a real price extra wires the add and minus buttons and fills the price and minutes.
        // Without it those buttons do nothing.
        if (zixunPrice!=-1) {
            danjia.setText("￥"+zixunPrice);
            price.setText("￥" + zixunPrice * count);
            add.setOnClickListener(this);
            minus.setOnClickListener(this);
            time.setText(count+"分钟");
        }
        name.setText(nameStr);

    }

    private void initListener() {
        findViewById(R.id.login_loginbt).setOnClickListener(this);
        select_time.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 5 from the time picker sets the time. Any other result leaves the
        // earlier selection in place. The stored text has the form "date begintime:00".
        if (resultCode==5){
            time_text=data.getStringExtra("date")+" "+data.getStringExtra("begintime")+":00";
            select_time_text.setText(time_text);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.add:
                count++;
                // Formatting and then parsing trims floating noise. For example, 1.99 × 11 =
                // 21.89.
                totalPrice=Double.valueOf(df.format(zixunPrice*count));
                time.setText(count+"分钟");
                price.setText("￥"+totalPrice);
                break;
            case R.id.minus:
                // 10 is the floor, and the toast tells the user the minimum booking is 10 minutes.
                if (count==10){
                    ToastUtil.showShortToast(mContext,"最低预约10分钟");
                }else {
                    count--;
                    totalPrice=  Double.valueOf(df.format(zixunPrice*count));
                    time.setText(count+"分钟");
                    price.setText("￥"+totalPrice);
                }
                break;
            case R.id.select_time:
                Intent intent=new Intent(mContext, TimeSelectNewActivity.class);
                intent.putExtra("doctorId",doctorId);
                intent.putExtra("serviceId",serviceId);
                startActivityForResult(intent,5);
                break;
            case R.id.login_loginbt:
                // An appointment time is required before ordering.
                if (TextUtils.isEmpty(time_text)){
                    ToastUtil.showShortToast(mContext,"请选择预约时间");
                }else {
                    toPay();
                }

                break;
        }

    }

    private void toPay() {
        // A user who is not logged in is sent to the login screen and no request is made. The user
        // taps confirm again after returning.
        if (!LoginUserInfo.getInstance(this).isLogin()) {
            LoginActivity.launch(this);
        } else {
            HttpManager httpManager = HttpManagerFactory.getInstance().getHttpManager();
            RequestParams params = new RequestParams();
            params.put("tokenId", tokenId);
            // busType is sent only when the intent carried a type. totalAmount is sent only when
            // the price is non-negative, so a missing price omits it.
            if (type!=-1)
                params.put("busType",type);
            params.put("userId", userId);
            params.put("doctorId", doctorId);
            params.put("serviceId", serviceId);
            // The ordered quantity is the minute count.
            params.put("orderedNumber", count);
            params.put("appointmentTime",time_text);
            if (zixunPrice>=0)
                params.put("totalAmount", totalPrice);
            Log.e(TAG,"用户id "+userId+"   服务ID"+serviceId+"  医生Id"+doctorId+"   价格  "+zixunPrice +"    预约时间"+time_text);
            HttpResponseHandler httpResponseHandler = new HttpResponseHandler(this, true, httpManager) {
                @Override
                public void onSuccess(String jsonStr) {
                    try {
                        JSONObject json = new JSONObject(jsonStr);
                        // optString yields an empty string when "code" is absent, so this
                        // comparison cannot throw. The getString for "message" can throw, and the
                        // catch below handles that.
                        if (json.optString("code").equals("10000")) {
                            Log.e(TAG,"提交订单成功"+json.optJSONObject("result").toString());
                            // Kept in a field because pay() reads it for the confirm request.
                            orderNoStr=json.optJSONObject("result").optString("orderNoStr");
                            // A price of exactly 0 skips the payment screen and confirms at once.
                            // Any other price opens Pay2Activity with the type, total, service and
                            // order number, then this screen closes.
                            if (zixunPrice==0){
                                pay();
                            }else {
                                Intent intent = new Intent(mContext, Pay2Activity.class);
                                intent.putExtra("busType",type);
                                intent.putExtra("price", totalPrice);
                                intent.putExtra("serviceId",serviceId);
                                intent.putExtra("orderNoStr",orderNoStr);
                                startActivity(intent);
                                finish();}

                        } else {
                            Toast.makeText(mContext, json.getString("message"), Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The base handler runs after the custom handling, whatever the outcome.
                    super.onSuccess(jsonStr);
                }
                @Override
                public void onFailure(int statusCode, String code, String msg, String json) {
                    // On failure the raw response body is shown to the user.
                    Toast.makeText(mContext, json, Toast.LENGTH_LONG).show();
                    super.onFailure(statusCode, code, msg, json);
                }
            };
            String url = "http://203.0.113.10/shangpin/doctor/personalPage/bougthDoctorService.do";
            httpManager.post(url, params, httpResponseHandler);
        }
    }
    /**
     * Confirms payment for the order number stored by toPay. It is reached only on the zero-price
     * path, where totalPrice is 0 × count = 0, and it sends that total as both totalAmount and
     * actualPay with payType 1.
     */
    private void pay() {
        HttpManager manager = HttpManagerFactory.getInstance().getHttpManager();
        RequestParams params = new RequestParams();
        params.put("tokenId", tokenId);
        params.put("serviceOrderNo", orderNoStr);
        params.put("totalAmount",totalPrice);
        params.put("actualPay",totalPrice);
        params.put("payType",1);
        Log.e(TAG,"确认支付   订单号==="+orderNoStr+"  订单总金额==="+zixunPrice);
        HttpResponseHandler handler = new HttpResponseHandler(mContext, true, manager) {
            @Override
            public void onSuccess(String json) {
                try {
                    JSONObject object = new JSONObject(json);
                    // If "code" is missing, getString throws and the error is only logged. Any
                    // other code leaves the user on this screen.
                    if (object.getString("code").equals("10000")) {
                        ToastUtil.showLongToast(mContext, "支付成功");
                        Intent intent= new Intent(mContext,MySeverceActivity.class);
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
        // Listens only for the "shangping_pay_success" action.
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("shangping_pay_success");
        //注册广播
        registerReceiver(broadcastReceiver, myIntentFilter);
    }

    // 定义广播
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // On that action the user goes to MySeverceActivity and this screen finishes, which is
            // the same end as a confirmed free order. Every other action is ignored.
            String action = intent.getAction();
            switch (action) {
                case "shangping_pay_success":
                    Log.e(TAG,"电话服务受到广播");
                    Intent intent11=new Intent(mContext,MySeverceActivity.class);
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
