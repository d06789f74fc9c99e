/*
 * Books a doctor's home visit for the user. The launching intent supplies the price, the doctor
 * header bean and the service id. On create, the screen fetches the visit details and the user's
 * address list, and the user then picks a time and an address through child screens that return
 * result codes 5 and 6. The pay button validates the description, time and address, then posts an
 * order. A zero price is confirmed at once by a second request, while any other price passes the
 * returned order number to a payment screen. A registered pay-success broadcast also routes to the
 * service list and closes this screen; the time_text, addressId and orderNoStr fields carry state
 * from the callbacks into toPay and pay.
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
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.activity.BaseActivity;
import com.belnetro.shangpinhealth.user.activity.my.MySeverceActivity;
import com.belnetro.shangpinhealth.user.activity.sign.LoginActivity;
import com.belnetro.shangpinhealth.user.activity.sign.LoginUserInfo;
import com.belnetro.shangpinhealth.user.activity.sign.Pay2Activity;
import com.belnetro.shangpinhealth.user.bean.AddressBean;
import com.belnetro.shangpinhealth.user.bean.DoctorHeadInfoBean;
import com.belnetro.shangpinhealth.user.bean.DoctorShangMenBean;
import com.belnetro.shangpinhealth.user.http.HttpManager;
import com.belnetro.shangpinhealth.user.http.HttpManagerFactory;
import com.belnetro.shangpinhealth.user.http.HttpResponseHandler;
import com.belnetro.shangpinhealth.user.utils.MLog;
import com.belnetro.shangpinhealth.user.utils.ToastUtil;
import com.belnetro.shangpinhealth.user.widgets.CircleImage;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShangMenActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG="ShangMenActivity";
    private Context mContext;
    /**
     * -1 means the intent carried no price: toPay then leaves totalAmount out, and an exact 0.0
     * instead selects the direct confirmation path.
     */
    private double zixunPrice =-1;
    private int serviceId=-1;
    /**
     * -1 means no address is chosen yet, and the pay button refuses to continue until getData
     * finds a default or the address picker returns one.
     */
    private int addressId=-1;
    /**
     * Read from the "user" preferences; an empty value leaves the address rows without click
     * listeners, and the value is sent with the address list request and forwarded to the address
     * picker.
     */
    private String baseId;

    private DisplayImageOptions options;
    private ImageLoader loader;
    private TextView address_name,address_phone;
    private TextView address_text,service_quyu,service_time,service_shuoming;
    private CircleImage image;
    private TextView service_text,price,name,keshi,title,hospital;
    private TextView select_time_text;

    /**
     * Holds "date time:00" built from the time picker result; it stays null until a time is
     * picked, which the pay button checks.
     */
    private String time_text;
    private DoctorHeadInfoBean infoBean;
    private DoctorShangMenBean bean;
    private AddressBean defaultAddressBean;

    private RelativeLayout select_address;
    private EditText illD_description_edit;
    private String illDescription;

    /**
     * The "user" preferences file, holding the tokenId, userId and baseId strings that later
     * requests send.
     */
    private SharedPreferences sp;

    private String tokenId,userId;
    /**
     * Order number returned by the order request; pay() sends it as serviceOrderNo.
     */
    private String orderNoStr;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shangmen);
        mContext = this;
        // Registered first so the receiver is active for the whole life of the screen; onDestroy
        // unregisters it.
        registerBoradcastReceiver();
        Intent intent = getIntent();
        // Must be assigned before initListener and getData, because both read from it.
        sp = mContext.getSharedPreferences("user", Context.MODE_PRIVATE);
        // If an extra is absent, the -1 defaults stay in place and infoBean is null.
        if(intent!=null){
            zixunPrice = intent.getDoubleExtra("price",-1);
            infoBean= (DoctorHeadInfoBean) intent.getSerializableExtra("data");
            serviceId=intent.getIntExtra("serviceId",-1);
        }
        // initView must run before initData, which writes into the found views and starts the
        // visit-info request.
        initView();
        initData();
        initListener();
        getData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rereads the credentials on every resume, so values written to the preferences while
        // another screen was in front are used by later requests.
        tokenId = sp.getString("tokenId", "");
        userId = sp.getString("userId", "");
        baseId = sp.getString("baseId", "");

    }
    @Override
    public void canSetTitle() {
        setTitleText("上门服务");
    }

    private void initView(){
        address_name = (TextView) findViewById(R.id.address_name);
        address_phone = (TextView) findViewById(R.id.address_phone);
        address_text= (TextView) findViewById(R.id.address_text);

        image= (CircleImage) findViewById(R.id.image);
        service_text= (TextView) findViewById(R.id.service_text);
        service_quyu= (TextView) findViewById(R.id.service_quyu);
        service_time= (TextView) findViewById(R.id.service_time);
        service_shuoming= (TextView) findViewById(R.id.service_shuoming);
        price= (TextView) findViewById(R.id.price);
        illD_description_edit = (EditText) findViewById(R.id.ill_description_edit);
        select_time_text=(TextView) findViewById(R.id.select_time_text);

        name= (TextView) findViewById(R.id.name);
        keshi= (TextView) findViewById(R.id.keshi);
        title= (TextView) findViewById(R.id.title);
        hospital= (TextView) findViewById(R.id.hospital);
        select_address= (RelativeLayout) findViewById(R.id.select_address);
    }
    private void initData(){
        loader = ImageLoader.getInstance();
        // Empty image URIs and failed loads both show the default drawable, and loaded images are
        // kept in the memory cache.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.default_image)
                .showImageForEmptyUri(R.drawable.default_image)
                .showImageOnFail(R.drawable.default_image)
                .cacheInMemory(true)
                .resetViewBeforeLoading(false)
                .build();
        // Without a header bean the doctor fields stay blank. The price prints as a double, so 50
        // shows as "￥50.0元/次".
        if(infoBean!=null){
            loader.displayImage(infoBean.getPhoto(), image, options);
            price.setText("￥"+zixunPrice+"元/次");
            name.setText(infoBean.getActualName());
            keshi.setText(infoBean.getDepartmentName());
            title.setText(infoBean.getPostTitleName());
            hospital.setText(infoBean.getHospitalName());
        }
        // Runs whether or not infoBean is present, using serviceId as received, which may be -1.
        getDoctorVisitInfo(serviceId);
    }
    private void initListener(){
        findViewById(R.id.select_time).setOnClickListener(this);
        findViewById(R.id.pay_btn).setOnClickListener(this);
        baseId = sp.getString("baseId", "");
        // With no baseId only a toast is shown; the two address rows get no listener, so the
        // address can come only from a default found by getData.
        if("".equals(baseId)) {
            ToastUtil.showShortToast(mContext, "未登录，请先登录");
        }else{
            findViewById(R.id.select_address).setOnClickListener(this);
            findViewById(R.id.select_address_ll).setOnClickListener(this);
        }
    }

    /**
     * 获取医生上门信息
     * @param serviceId
     */
    private void  getDoctorVisitInfo(int serviceId){
        HttpManager manager= HttpManagerFactory.getInstance().getHttpManager();
        RequestParams params= new RequestParams();
        params.put("serviceId",serviceId);
        HttpResponseHandler handler=new HttpResponseHandler(mContext,true,manager){
            @Override
            public void onSuccess(String json) {
                try{
                    JSONObject jsonObject= new JSONObject(json);
                    // Only code "10000" counts as success: its "result" object becomes the bean
                    // and is shown. Any other code leaves the service fields untouched without a
                    // message.
                    if(jsonObject.optString("code").equals("10000")){
                        bean= new DoctorShangMenBean(jsonObject.optJSONObject("result"));
                        showData();
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                }
                super.onSuccess(json);
            }

            @Override
            public void onFailure(int statusCode, String code, String msg, String json) {
                MLog.i(TAG, json);
                super.onFailure(statusCode, code, msg, json);
            }
        };
        String url= "http://203.0.113.10/shangpin/doctor/personalPage/getDoctorVisitInfo.do";
        manager.post(url, params, handler);
    }
    /**
     * Fills the service content, scope and time from bean and gives the explanation label fixed
     * text; it is called only after bean has been assigned.
     */
    private void showData(){
        service_text.setText(bean.getServiceContent());
        service_quyu.setText(bean.getServiceScope());
        service_time.setText(bean.getServiceTime());
        service_shuoming.setText("服务说明");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Branches on resultCode, not requestCode: the time picker returns 5 and the address
        // picker returns 6. Both cases require a non-null data Intent that carries the expected
        // extras.
        switch (resultCode) {
            case 5:
                // For example, a picked time "09:30" after date D gives "D 09:30:00", the form
                // sent as appointmentTime.
                time_text = data.getStringExtra("date") + " " + data.getStringExtra("time")+":00";
                select_time_text.setText(time_text);
                break;
            // An address picked here replaces any default shown by getData and reveals the address
            // row.
            case 6:
                select_address.setVisibility(View.VISIBLE);
                select_address.setFocusableInTouchMode(true);
                select_address.setFocusable(true);
                AddressBean bean= (AddressBean) data.getSerializableExtra("data");
                address_name.setText(bean.getContact());
                address_text.setText("地址："+bean.getAddress());
                address_phone.setText(bean.getTel1());
                // Whichever runs last, this result or getData's callback, decides the addressId
                // sent with the order.
                addressId = bean.getAddressId();
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Both address views open the same picker with request code 6 and pass baseId along.
            case R.id.select_address:
                Intent intent = new Intent(mContext, MyAddressActivity.class);
                intent.putExtra("baseId", baseId);
                startActivityForResult(intent, 6);
                break;
            case  R.id.select_address_ll:
                Intent intent2 = new Intent(mContext, MyAddressActivity.class);
                intent2.putExtra("baseId", baseId);
                startActivityForResult(intent2, 6);
                break;
            case R.id.select_time:
                Intent intent1 = new Intent(mContext, Time2SelectActivity.class);
                // Needs infoBean to be non-null, because the doctor id is read from it.
                intent1.putExtra("doctorId",infoBean.getDoctorId());
                intent1.putExtra("serviceId",serviceId);
                intent1.putExtra("serviceTpye", 9);
                startActivityForResult(intent1, 5);
                break;
            case R.id.pay_btn:
                // The checks run in this order: description present, at most 100 characters, time
                // picked, address chosen. The first failure shows a toast and returns, so a
                // 101-character description never reaches toPay.
                illDescription = illD_description_edit.getText().toString();
                if(TextUtils.isEmpty(illDescription)){
                    ToastUtil.showShortToast(mContext, "请简单描述病情");
                    return;
                }
                if(illDescription.length()>100){
                    ToastUtil.showShortToast(mContext, "输入限100字以内");
                    return;
                }
                if(TextUtils.isEmpty(time_text)){
                    ToastUtil.showShortToast(mContext, "请选择预约时间");
                    return;
                }
                if(addressId==-1){
                    ToastUtil.showShortToast(mContext, "请选择服务地点");
                    return;
                }
                toPay();
                break;
        }
    }
    private void toPay(){
        // A user who is not logged in is sent to the login screen and nothing is posted; they must
        // press pay again afterwards.
        if(!LoginUserInfo.getInstance(this).isLogin()){
            LoginActivity.launch(this);
        }else{
            HttpManager httpManager= HttpManagerFactory.getInstance().getHttpManager();
            RequestParams params= new RequestParams();
            // Reads the token straight from preferences, unlike pay(), which uses the tokenId
            // field.
            params.put("tokenId",sp.getString("tokenId", ""));
            params.put("busType",15);
            params.put("userId",userId);
            params.put("doctorId",infoBean.getDoctorId());
            params.put("serviceId",serviceId);
            params.put("orderedNumber",1);
            params.put("appointmentTime",time_text);
            params.put("illDescription",illDescription);
            // totalAmount is sent only when the intent supplied a price.
            if(zixunPrice!=-1){
                params.put("totalAmount",zixunPrice);
            }
            params.put("addressId",addressId);
            Log.e("ShangMenActivity","用户id "+userId+"   服务ID  "+serviceId+"  医生Id "+infoBean.getDoctorId()+"    预约时间    "+time_text);
            Log.e("ShangMenActivity","用户id "+userId+"   服务ID"+serviceId+"  医生Id"+infoBean.getDoctorId()+"   价格  "+zixunPrice);

            HttpResponseHandler httpResponseHandler=new HttpResponseHandler(this,true,httpManager){
                @Override
                public void onSuccess(String jsonStr) {
                    try {
                        JSONObject json=new JSONObject(jsonStr);
                        if(json.optString("code").equals("10000")){
                             // Stored in the field so that pay() can send it if the free-service
                             // branch runs.
                             orderNoStr = json.optJSONObject("result").optString("orderNoStr");

                            // Exact comparison: a price of 0.0 skips the payment screen and
                            // confirms the order directly, while a price such as 30.0 opens
                            // Pay2Activity with that price and the order number and closes this
                            // screen.
                            if (0.0 == zixunPrice){
                                pay();
                            }else{
                                Log.e(TAG, "提交订单成功"+json.optJSONObject("result").toString());
                                Intent intent=new Intent(mContext,Pay2Activity.class);
                                intent.putExtra("price", zixunPrice);
                                intent.putExtra("orderNoStr",orderNoStr);
                                mContext.startActivity(intent);
                                finish();
                            }
                        }else{
                            // getString throws if "message" is missing, and the catch below then
                            // shows the order-failure toast.
                            Toast.makeText(mContext,json.getString("message"), Toast.LENGTH_LONG).show();
                        }
                    }catch(JSONException e){
                        e.printStackTrace();
                        ToastUtil.showShortToast(mContext, "提交订单失败");
                    }
                    super.onSuccess(jsonStr);
                }

                @Override
                public void onFailure(int statusCode, String code, String msg, String json) {
                    Toast.makeText(mContext,json,Toast.LENGTH_LONG).show();
                    super.onFailure(statusCode, code, msg, json);
                }
            };
            httpManager.post("http://203.0.113.10/shangpin/doctor/personalPage/bougthDoctorService.do", params, httpResponseHandler);
        }

    }
    /**
     * Confirms a free order: totalAmount and actualPay both carry zixunPrice, which on this path
     * is 0.0, along with the order number from toPay.
     */
    private void pay(){
        HttpManager manager= HttpManagerFactory.getInstance().getHttpManager();
        RequestParams params= new RequestParams();
        params.put("tokenId",tokenId);
        params.put("serviceOrderNo",orderNoStr);
        params.put("totalAmount", zixunPrice);
        params.put("actualPay",zixunPrice);
        params.put("payType",1);
        Log.e("ShangMenActivity","确认支付   订单号==="+orderNoStr + "  订单总金额==="+zixunPrice);
        HttpResponseHandler handler=new HttpResponseHandler(mContext,true,manager){
            @Override
            public void onSuccess(String json) {
                try {
                    JSONObject jsonObject= new JSONObject(json);
                    // Success opens the service list and closes this screen; any other code
                    // produces no message here.
                    if(jsonObject.getString("code").equals("10000")){
                        ToastUtil.showLongToast(mContext, "支付成功");
                        Intent intent=new Intent(mContext,MySeverceActivity.class);
                        mContext.startActivity(intent);
                        finish();
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                }
                super.onSuccess(json);
            }

            @Override
            public void onFailure(int statusCode, String code, String msg, String json) {
                super.onFailure(statusCode, code, msg, json);
            }
        };
        String url= "http://203.0.113.10/shangpin/doctor/personalPage/confirmToPay.do";
        manager.post(url, params, handler);
    }

    /**
     * 应用内部接收支付成功的广播
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only the pay-success action is handled, leading to the same destination as a
            // successful pay(): the service list, then finish.
            switch (action) {
                case "shangping_pay_success":
                    Log.e(TAG,"上门服务受到广播");
                    Intent intent1=new Intent(mContext,MySeverceActivity.class);
                    mContext.startActivity(intent1);
                    finish();
                    break;

            }
        }
    };
    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("shangping_pay_success");
        registerReceiver(broadcastReceiver, myIntentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver field is initialised with the instance, so it is unregistered here,
        // matching the registration in onCreate.
        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
        }
    }
    /**
     * 获取地址的方法
     */
    public void getData(){
        // Rereads the credentials itself, because it runs from onCreate before onResume has set
        // the fields.
        tokenId = sp.getString("tokenId", "");
        userId = sp.getString("userId", "");
        baseId = sp.getString("baseId", "");
        HttpManager manager = HttpManagerFactory.getInstance().getHttpManager();
        RequestParams params = new RequestParams();
        params.put("baseId", baseId);
        HttpResponseHandler handler = new HttpResponseHandler(mContext, true, manager) {
            @Override
            public void onSuccess(String json) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    // Only code "10000" with a "result" array changes anything. A missing array or
                    // a list with no default leaves the address row as it is and addressId at -1.
                    if (jsonObject.optString("code").equals("10000")) {
                        JSONArray array = jsonObject.optJSONArray("result");
                        if (array!=null){
                            Log.e("ShangMenActivity","地址列表==="+array.length());
                            // Every entry whose isDefault equals 1 rewrites the display and
                            // addressId, so if the list holds several defaults the last one wins.
                            for (int i=0;i<array.length();i++){
                                AddressBean bean = new AddressBean(array.optJSONObject(i));
                                if (bean.getIsDefault()==1){
                                    defaultAddressBean = new AddressBean(array.optJSONObject(i));
                                    select_address.setVisibility(View.VISIBLE);
                                    select_address.setFocusableInTouchMode(true);
                                    select_address.setFocusable(true);
                                    address_name.setText(defaultAddressBean.getContact());
                                    address_text.setText("地址："+defaultAddressBean.getAddress());
                                    address_phone.setText(defaultAddressBean.getTel1());
                                    addressId = defaultAddressBean.getAddressId();
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                super.onSuccess(json);
            }

            @Override
            public void onFailure(int statusCode, String code, String msg, String json) {
                MLog.i(TAG, json);
                Log.e("ShangMenActivity",json);
                super.onFailure(statusCode, code, msg, json);
            }
        };
        String url = "http://203.0.113.10/shangpin/doctor/user/getAddressList.do";
        manager.post(url, params, handler);
    }

}
