/*
 * Runs a payment screen for one service order. The hosting activity passes in the order total,
 * business type and order number, and the user picks one payment channel (payBoxs) and at most one
 * deduction (moneyBoxs: red packet, coupon or points). Changes to the deduction boxes recompute
 * the shared fields price, discountPrice and DeductibleType in onCheckedChanged, and toPay sends
 * these values with the order. A balance payment first needs a trade password, entered in a bottom
 * dialog. After a valid server reply, a balance payment finishes the activity at once, while the
 * other channels go to payType(); their outcome comes back as broadcasts that the receiver
 * registered in onAttach turns into a success broadcast and finish. The account data fetched in
 * initData feeds the balance check and the points dialog.
 */
package com.belnetro.shangpinhealth.user.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.activity.home.RedPacketListActivity;
import com.belnetro.shangpinhealth.user.activity.setting.PasswordSettingActivity;
import com.belnetro.shangpinhealth.user.activity.sign.LoginUserInfo;
import com.belnetro.shangpinhealth.user.bankcardpay.BankCardPayActivity;
import com.belnetro.shangpinhealth.user.bean.AccountInfo;
import com.belnetro.shangpinhealth.user.bean.Coupon;
import com.belnetro.shangpinhealth.user.bean.RedPacket;
import com.belnetro.shangpinhealth.user.demo.PayDemoActivity;
import com.belnetro.shangpinhealth.user.http.ApiConstants;
import com.belnetro.shangpinhealth.user.http.HttpManager;
import com.belnetro.shangpinhealth.user.http.HttpManagerFactory;
import com.belnetro.shangpinhealth.user.http.HttpResponseHandler;
import com.belnetro.shangpinhealth.user.utils.JsonParseUtil;
import com.belnetro.shangpinhealth.user.utils.ToastUtil;
import com.belnetro.shangpinhealth.user.utils.Tools;
import com.belnetro.shangpinhealth.user.wxapi.WeiXinPayMethod;
import com.loopj.android.http.RequestParams;

import java.text.DecimalFormat;
import java.util.Timer;
import java.util.TimerTask;

public class PayFragment extends Fragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private static final String TAG = "PayFragment";
    private View view;
    /**
     * Index order 0 balance, 1 bank card, 2 zhifubao, 3 weixin, matching layouts by index;
     * selectPay keeps exactly one of them checked.
     */
    private CheckBox[] payBoxs;
    /**
     * Index order 0 red packet, 1 coupon, 2 points; onCheckedChanged hard-codes these indices when
     * it unchecks the other two boxes.
     */
    private CheckBox[] moneyBoxs;
    private LinearLayout[] layouts;
    private TextView initial_price_tv;
    private TextView price_tv;
    private TextView yue_text;
    private TextView red_packets_text;
    private TextView discount_text;
    private TextView integral_text;
    private TextView red_packets_tv;
    private TextView discount_tv;
    private TextView integral_tv;
    private Button toPayBtn;
    /**
     * Coupon amount set from the coupon result in onActivityResult; it stays -1 until a coupon is
     * picked.
     */
    private double discount = -1;
    /**
     * Money value of the points accepted in the points dialog (points * rate / 100); it stays -1
     * until the dialog accepts an entry.
     */
    private double integral = -1;
    /**
     * Amount actually charged. It starts equal to initial_price and is always recomputed from
     * initial_price, never from its own previous value, so deductions do not stack.
     */
    private float price = 0;
    /**
     * Read from the arguments with a default of -1; it is only used to build the product name for
     * payType 2.
     */
    private int busType = -1;
    /**
     * Spendable balance from account info; it stays 0 when the server reports no positive balance.
     */
    private double yue = 0;
    private Activity mContext;
    /**
     * 0 means no channel chosen yet (toPay rejects it); 1 balance, 2 zhifubao row, 3 weixin row, 4
     * bank card row, as set in onClick. The value is sent as the payType request parameter.
     */
    private int payType = 0;
    /**
     * Order total from the arguments; every deduction and the totalAmount parameter are computed
     * from this unchanged value.
     */
    private double initial_price;
    private SharedPreferences sp;
    private String tokenId;
    private String baseId;
    private DecimalFormat df = new DecimalFormat("#.##");
    private String busTypeName;
    private RedPacket redPacket;

    /**
     * Result string of the confirm call; only the bank card branch of payType() uses it, as
     * serialTn.
     */
    private String orderTnStr;
    private String orderNoStr;
    private AccountInfo accountinfo;
    private int doctorId;
    /**
     * Money deducted by the checked deduction, initial_price minus price; it resets to 0 whenever
     * a deduction box is unchecked.
     */
    private double discountPrice = 0;
    private LinearLayout integral_layout;
    /*抵扣方式 0红包 1优惠 2积分*/
    private int DeductibleType = -1;

    /**
     * Reads the session token and ids and the order arguments before any view exists, so
     * initial_price and price are ready when onCreateView fills the labels. It also registers the
     * receiver that onDestroy unregisters.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
        Bundle bundle = this.getArguments();
        sp = mContext.getSharedPreferences("user", Context.MODE_PRIVATE);
        tokenId = sp.getString("tokenId", "");
        baseId = sp.getString("baseId", "");
        if (bundle != null) {
            initial_price = bundle.getDouble("price", 0);
            busType = bundle.getInt("busType", -1);
            doctorId = bundle.getInt("doctorId", -1);
            // The double goes through its string form into a float, e.g. 25.5 becomes "25.5" and
            // then 25.5f.
            price = Float.valueOf("" + initial_price);
            orderNoStr = bundle.getString("orderNoStr");
        }
        registerBoradcastReceiver();
        // Registers the weixin pay helper with the activity before any call to
        // WeiXinPayMethod.pay.
        WeiXinPayMethod.regist_WeiXinPay(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept in a field. On a later call it is detached from its old parent
        // and returned as is, so the init steps run once and the selections and price survive.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        } else {
            view = inflater.inflate(R.layout.activity_to_doubt2, container, false);
            initView();
            initData();
            initListener();

        }
        return view;
    }

    /**
     * Builds the three arrays in the index order that selectPay, selectMoney and onCheckedChanged
     * rely on.
     */
    private void initView() {
        payBoxs = new CheckBox[4];
        payBoxs[0] = (CheckBox) view.findViewById(R.id.yue_check);
        payBoxs[1] = (CheckBox) view.findViewById(R.id.back_check);
        payBoxs[2] = (CheckBox) view.findViewById(R.id.zhifubao_check);
        payBoxs[3] = (CheckBox) view.findViewById(R.id.weixin_check);
        moneyBoxs = new CheckBox[3];
        moneyBoxs[0] = (CheckBox) view.findViewById(R.id.hongbao_check);
        moneyBoxs[1] = (CheckBox) view.findViewById(R.id.youhui_check);
        moneyBoxs[2] = (CheckBox) view.findViewById(R.id.jifen_check);
        layouts = new LinearLayout[4];
        layouts[0] = (LinearLayout) view.findViewById(R.id.yue_layout);
        layouts[1] = (LinearLayout) view.findViewById(R.id.back_layout);
        layouts[2] = (LinearLayout) view.findViewById(R.id.zhifubao_layout);
        layouts[3] = (LinearLayout) view.findViewById(R.id.weixin_layout);
        initial_price_tv = (TextView) view.findViewById(R.id.initial_price);
        price_tv = (TextView) view.findViewById(R.id.price);
        yue_text = (TextView) view.findViewById(R.id.yue_text);
        red_packets_text = (TextView) view.findViewById(R.id.red_packets_tv);
        discount_text = (TextView) view.findViewById(R.id.discount_tv);
        integral_text = (TextView) view.findViewById(R.id.integral_tv);
        red_packets_tv = (TextView) view.findViewById(R.id.red_packets);
        discount_tv = (TextView) view.findViewById(R.id.discount);
        integral_tv = (TextView) view.findViewById(R.id.integral);
        toPayBtn = (Button) view.findViewById(R.id.pay_paybtn);
        integral_layout = (LinearLayout) view.findViewById(R.id.integral_layout);


    }

    private void initData() {
        // Both labels show the full total until a deduction box is checked.
        initial_price_tv.setText("￥" + initial_price + "元");
        price_tv.setText("￥" + initial_price + "元");
        getAccountInfo();
    }

    /**
     * Fetches account info asynchronously with the LoginUserInfo token. Until the reply arrives,
     * accountinfo is null and yue is 0, so the balance row cannot pass its check yet.
     */
    private void getAccountInfo() {
        HttpManager httpManager = HttpManagerFactory.getInstance().getHttpManager();
        RequestParams params = new RequestParams();
        params.put("tokenId", LoginUserInfo.getInstance(mContext).getTokenId());
        HttpResponseHandler httpResponseHandler = new HttpResponseHandler(mContext, true, httpManager) {
            @Override
            public void onSuccess(String json) {
                if (JsonParseUtil.isValidate(json)) {
                    accountinfo = JsonParseUtil.getAccountInfo(json);
                    double s = accountinfo.getCanPayBalance();
                    if (s > 0) {
                        yue = s;
                        yue_text.setText(Tools.formatMoney(yue + ""));
                    } else {
                        yue_text.setText("0.0");
                        // With no spendable balance the balance row loses its click listener, so
                        // balance payment cannot be selected at all.
                        layouts[0].setOnClickListener(null);
                    }

                    if (accountinfo.getPoint() > 0) {
                        integral_tv.setText("可用积分" + accountinfo.getPoint());
                        // The points row gets a listener only here, when the account has points;
                        // initListener does not register it.
                        integral_layout.setOnClickListener(PayFragment.this);
                    } else {
                        integral_tv.setText("暂无积分");
                    }
                } else {
                    ToastUtil.showLongToast(mContext, JsonParseUtil.getMessage(json));
                }
            }

            @Override
            public void onFailure(int statusCode, String code, String msg, String json) {
                super.onFailure(statusCode, code, msg, json);
            }
        };
        httpManager.post(ApiConstants.GETACCOUNTINFO, params, httpResponseHandler);
    }

    private void initListener() {

        // Every payment row shares this fragment as its listener; onClick tells them apart by view
        // id.
        for (LinearLayout layout : layouts) {
            layout.setOnClickListener(this);
        }

        toPayBtn.setOnClickListener(this);
        view.findViewById(R.id.red_packets_layout).setOnClickListener(this);
        view.findViewById(R.id.discount_layout).setOnClickListener(this);

    }

    /**
     * Toggles the target box and unchecks the others, so at most one deduction is active. Each
     * change of state fires onCheckedChanged for boxes that already have the listener, and that
     * recomputes the price. Example: with the red packet checked, selectMoney(1) unchecks box 0,
     * which resets price, and then checks box 1.
     */
    private void selectMoney(int checkId) {
        for (int i = 0; i < moneyBoxs.length; i++) {
            if (checkId == i) {
                if (moneyBoxs[i].isChecked()) {
                    moneyBoxs[i].setChecked(false);
                } else {
                    moneyBoxs[i].setChecked(true);
                }
            } else {
                moneyBoxs[i].setChecked(false);
            }
        }
    }

    /**
     * payBoxs have no change listener, so this only updates the display; the chosen channel lives
     * in payType.
     */
    private void selectPay(int checkId) {
        for (int i = 0; i < payBoxs.length; i++) {
            if (checkId == i) {
                payBoxs[i].setChecked(true);
            } else {
                payBoxs[i].setChecked(false);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.yue_layout:
                // The balance must be strictly greater than the current price; e.g. yue 50 and
                // price 50 shows the recharge toast and leaves payType unchanged.
                if (yue > price) {
                    payType = 1;
                    selectPay(0);
                } else {
                    ToastUtil.showLongToast(mContext, "余额不足，请充值");
                }
                break;
            case R.id.back_layout:
                payType = 4;
                selectPay(1);
                break;
            case R.id.zhifubao_layout:
                payType = 2;
                selectPay(2);
                break;
            case R.id.weixin_layout:
                payType = 3;
                selectPay(3);
                break;
            case R.id.pay_paybtn:
                if (1 == payType) {
                    // A trading-password state of 0 sends the user to PasswordSettingActivity with
                    // type 1 instead of paying; otherwise the password dialog collects the
                    // password and calls toPay.
                    if (LoginUserInfo.getInstance(getActivity()).getHasTradingPasswordState() == 0) {
                        Intent PasswordSIntent = new Intent(mContext, PasswordSettingActivity.class);
                        PasswordSIntent.putExtra("type", 1);
                        mContext.startActivity(PasswordSIntent);
                        ToastUtil.showLongToast(mContext, "请先设置交易密码");

                    } else {
                        ShowPopupWindow();
                    }

                } else {
                    // Non-balance channels pass an empty password; toPay adds tradePassword only
                    // for payType 1, so the value is not sent.
                    toPay("");
                }

                break;
            case R.id.red_packets_layout:
                Intent intent = new Intent(mContext, RedPacketListActivity.class);
                intent.putExtra("type", 0);
                // The list receives a tenth of the total, e.g. 30.0 is sent as 3.0.
                // onActivityResult switches on the result code, not on this request code.
                intent.putExtra("initial_price", initial_price / 10);
                startActivityForResult(intent, 1);
                break;
            case R.id.hongbao_check:
                selectMoney(0);

                break;
            case R.id.discount_layout:
                Intent intent2 = new Intent(mContext, RedPacketListActivity.class);
                intent2.putExtra("type", 1);
                intent2.putExtra("initial_price", initial_price / 10);
                startActivityForResult(intent2, 2);
                break;
            case R.id.youhui_check:
                selectMoney(1);
                break;
            case R.id.integral_layout:

                // accountinfo is filled by getAccountInfo; this row is clickable only after that
                // reply reported points.
                if (accountinfo.getPoint() == 0) {
                    ToastUtil.showLongToast(mContext, "您没有可以使用的积分");
                } else {
                    JFShowPopupWindow();
                }

                break;
            case R.id.jifen_check:
                selectMoney(2);
                break;
            default:
                break;

        }
    }

    /**
     * Checks run in a fixed order: a channel is chosen, price is not negative, the stored tokenId
     * is not empty, and for balance payment price does not exceed yue. Each failure shows a toast
     * and sends nothing.
     */
    private void toPay(String passwod) {

        if (payType == 0) {

            ToastUtil.showShortToast(mContext, "请选择支付方式");
            return;


        } else if (price < 0) {
            ToastUtil.showShortToast(mContext, "请输入有效金额");
            return;

        } else if ("".equals(tokenId)) {
            ToastUtil.showLongToast(mContext, "未登录,请先登录");
            return;
        } else {

            if (1 == payType && price > yue) {
                ToastUtil.showLongToast(mContext, "余额不足,请充值...");
                return;
            }

            if (1 != payType) {
                // For non-balance channels the button stays disabled until either callback
                // re-enables it, which blocks a second submit while the request is pending.
                toPayBtn.setEnabled(false);
            }

            HttpManager manager = HttpManagerFactory.getInstance().getHttpManager();
            RequestParams params = new RequestParams();
            params.put("tokenId", tokenId);
            params.put("serviceOrderNo", orderNoStr);
            // totalAmount is the undiscounted total and actualPay is the price after the checked
            // deduction.
            params.put("totalAmount", initial_price);
            params.put("actualPay", price);

            if (1 == payType) {
                params.put("tradePassword", passwod);
            }

            // At most one deduction is sent. Points send discountPrice, the money value, as
            // useScore (e.g. total 100, points worth 5, so price 95 and useScore 5). A red packet
            // also needs redPacket set. A coupon (type 1) adds no field of its own and shows up
            // only in actualPay.
            if (DeductibleType == 2) {

                if (discountPrice > 0) {
                    params.put("useScore", discountPrice);
                }

            } else {
                if (DeductibleType == 0) {
                    if (redPacket != null && discountPrice > 0) {
                        params.put("redpackageId", redPacket.getRedPackId());
                        params.put("redpackageUse", discountPrice);
                    }
                }

            }

            params.put("payType", payType);
            if (redPacket != null) {
                Log.e("支付", "红包id===" + redPacket.getRedPackId() + "抵扣金额===" + discountPrice);
            }

            HttpResponseHandler handler = new HttpResponseHandler(mContext, true, manager) {
                @Override
                public void onSuccess(String json) {
                    try {
                        if (JsonParseUtil.isValidate(json)) {
                            // The result is kept for the bank card branch of payType().
                            orderTnStr = JsonParseUtil.getresult(json);
                            // A balance payment completes on the server here, so the activity sets
                            // RESULT_OK, sends update_my and shangping_pay_success, and closes.
                            if (1 == payType) {//余额支付直接到成功页
                                Log.i("YJ", "余额支付成功。准备关闭页面");
                                setResqult();
                                mContext.sendBroadcast(new Intent("update_my"));
                                Intent intent = new Intent("shangping_pay_success");
                                mContext.sendBroadcast(intent);
                                mContext.finish();
                            } else {
                                payType();
                            }
                        } else {
                            // Error code "10021" opens password setting with the server message,
                            // and "10022" only shows the message; any other error code gets no
                            // handling in this method.
                            if ("10021".equals(JsonParseUtil.getErrorCode(json))) {
                                Intent intent = new Intent(mContext, PasswordSettingActivity.class);
                                intent.putExtra("type", 1);
                                mContext.startActivity(intent);
                                ToastUtil.showLongToast(mContext, JsonParseUtil.getMessage(json));
                            } else if ("10022".equals(JsonParseUtil.getErrorCode(json))) {
                                ToastUtil.showLongToast(mContext, JsonParseUtil.getMessage(json));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // super.onSuccess runs after the local handling, and the button is re-enabled
                    // whatever the outcome.
                    super.onSuccess(json);
                    toPayBtn.setEnabled(true);

                }

                @Override
                public void onFailure(int statusCode, String code, String msg, String json) {
                    super.onFailure(statusCode, code, msg, json);
                    toPayBtn.setEnabled(true);
                }
            };

            String url = "http://203.0.113.10/shangpin/doctor/personalPage/confirmToPay.do";
            manager.post(url, params, handler);

        }
    }

    /**
     * Hands the confirmed order to the chosen external channel. Completion comes back later as one
     * of the broadcasts registered in registerBoradcastReceiver.
     */
    private void payType() {
        switch (payType) {
            case 2:
                Intent intent = new Intent(mContext, PayDemoActivity.class);//支付宝支付
                intent.putExtra("name", formatCodeToName(busType));
                intent.putExtra("describe", "上品专医服务");
                intent.putExtra("price", price + "");
                intent.putExtra("orderNumber", orderNoStr);
                startActivity(intent);
                break;
            case 3:
                // The amount goes in hundredths as an integer string, e.g. price 12.5 gives 1250;
                // the int cast drops any fraction.
                int money = (int) (price * 100);
                WeiXinPayMethod.pay(mContext, orderNoStr, money + "");
                break;
            case 4://银联支付
                Intent intent2 = new Intent(mContext, BankCardPayActivity.class);
                // The bank card activity gets the server result from toPay, not the order number.
                intent2.putExtra("serialTn", orderTnStr);

                startActivity(intent2);
                break;
        }
    }

    /**
     * Maps business codes 1 to 17 to display names and anything else, including the default -1, to
     * a generic product name. It also stores the name in busTypeName.
     */
    private String formatCodeToName(int busType) {
        Log.e("ces", "busType" + busType);
        switch (busType) {

            case 1:
                busTypeName = "充值";
                break;
            case 2:
                busTypeName = "提现";
                break;
            case 3:
                busTypeName = "支付";
                break;
            case 4:
                busTypeName = "捐款";
                break;
            case 5:
                busTypeName = "快速问诊";
                break;
            case 6:
                busTypeName = "图文问诊";
                break;
            case 7:
                busTypeName = "语音问诊";
                break;
            case 8:
                busTypeName = "视频问诊";
                break;
            case 9:
                busTypeName = "义诊";
                break;
            case 10:
                busTypeName = "预约挂号";
                break;
            case 11:
                busTypeName = "私人医生服务";
                break;
            case 12:
                busTypeName = "私人医生图文问诊";
                break;
            case 13:
                busTypeName = "私人医生语音问诊";
                break;
            case 14:
                busTypeName = "私人医生视频问诊";
                break;
            case 15:
                busTypeName = "私人医生上门诊断";
                break;
            case 16:
                busTypeName = "私人医生疗程服务";
                break;
            case 17:
                busTypeName = "私人医生包月服务";
                break;
            default:
                busTypeName = "上品专医商品";
                break;
        }
        return busTypeName;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 1 carries a RedPacket and 2 a Coupon under "data"; any other code, such as a
        // cancelled pick, changes nothing.
        switch (resultCode) {
            case 1:
                redPacket = (RedPacket) data.getSerializableExtra("data");
                red_packets_tv.setText(redPacket.getName());

                // The discount rate is a percentage string, e.g. total 150 and rate "20" give 150
                // * 20 / 100 = 30.0 shown as usable.
                if (!Tools.isEmpty(redPacket.getDiscountRate())) {

                    int dis = Integer.valueOf(redPacket.getDiscountRate());
                    Double discountRate = initial_price * dis / 100;

                    red_packets_text.setText("可使用  " + discountRate + "元");
                }
                if (!"".equals(redPacket.getMoney()) && Double.valueOf(redPacket.getMoney()) > 0) {
                    // The listener is attached before selectMoney checks the box, so the check
                    // fires onCheckedChanged and applies the packet to price. This happens only
                    // when the packet money is positive.
                    moneyBoxs[0].setOnCheckedChangeListener(this);
                    moneyBoxs[0].setVisibility(View.VISIBLE);
                    selectMoney(0);
                }
                break;
            case 2:
                Coupon coupon = (Coupon) data.getSerializableExtra("data");
                discount_tv.setText(coupon.getName());
                // Each coupon pick replaces the previous amount, and box 1 is then checked to
                // apply it.
                discount = Double.valueOf(coupon.getMoney());
                moneyBoxs[1].setOnCheckedChangeListener(this);
                selectMoney(1);
                break;
            default:
                break;


        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // For each box, the other two are unchecked before price is set, because their unchecked
        // branch resets price to the full total. Doing it afterwards would erase the new
        // deduction.
        switch (buttonView.getId()) {
            case R.id.hongbao_check:
                if (isChecked) {
                    moneyBoxs[1].setChecked(false);
                    moneyBoxs[2].setChecked(false);
                    DeductibleType = 0;

                    if (redPacket != null && !Tools.isEmpty(redPacket.getDiscountRate())) {
                        int dis = Integer.valueOf(redPacket.getDiscountRate());
                        Double discountRate = initial_price * dis / 100;

                        // Example: total 150 with rate 20 gives a deduction of 30, price 120.0f
                        // and discountPrice 30.
                        price = Float.valueOf((initial_price - discountRate) + "");
                        price_tv.setText("￥" + price + "元");
                        discountPrice = initial_price - price;
                    }

                } else {
                    // Unchecking any deduction restores the full total and a zero deduction.
                    price = Float.valueOf(initial_price + "");
                    price_tv.setText("￥" + price + "元");
                    discountPrice = 0.00;
                }
                break;
            case R.id.youhui_check:
                if (isChecked) {
                    moneyBoxs[0].setChecked(false);
                    moneyBoxs[2].setChecked(false);
                    DeductibleType = 1;

                    // The result is clamped at zero, e.g. total 100 and coupon 120 give -20, so
                    // price becomes 0 and discountPrice 100.
                    price = Float.valueOf((initial_price - discount) + "");
                    if (price < 0) {
                        price = 0;
                        price_tv.setText("￥" + price + "元");
                    } else {
                        price_tv.setText("￥" + price + "元");
                    }

                    discountPrice = initial_price - price;
                } else {
                    price = Float.valueOf(initial_price + "");
                    price_tv.setText("￥" + price + "元");
                    discountPrice = 0.00;
                }
                break;
            case R.id.jifen_check:
                if (isChecked) {
                    moneyBoxs[0].setChecked(false);
                    moneyBoxs[1].setChecked(false);
                    DeductibleType = 2;

                    // integral was set by the points dialog before it checked this box, e.g. total
                    // 100 and integral 15 give price 85.
                    price = Float.valueOf((initial_price - integral) + "");
                    price_tv.setText("￥" + price + "元");
                    discountPrice = initial_price - price;
                } else {
                    price = Float.valueOf(initial_price + "");
                    price_tv.setText("￥" + price + "元");
                    discountPrice = 0.00;
                }
                break;
        }

    }

    private void ShowPopupWindow() {
        // Bottom, full-width dialog for the trade password. The menu key or a touch outside
        // dismisses it without paying.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_fill_in_word, null);
        Button okBtn = (Button) view.findViewById(R.id.okBtn);
        final EditText edt = (EditText) view.findViewById(R.id.edt);
        final Dialog dialog = new Dialog(getActivity(), R.style.AppTheme_Dialog);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_MENU) {
                    dialog.dismiss();
                }
                return false;
            }
        });
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.show();
        edt.setFocusable(true);
        edt.setFocusableInTouchMode(true);
        edt.requestFocus();
        // The keyboard request waits 300 ms so the dialog is shown and the field holds focus
        // first.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) edt.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(edt, 0);
            }
        }, 300);

        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trimmed password goes to toPay, which repeats the channel, amount and
                // balance checks before sending.
                toPay(edt.getText().toString().trim());
                dialog.dismiss();
            }
        });

    }

    //积分
    private void JFShowPopupWindow() {
        // Shows the points rules, then validates the entered point count before turning it into
        // the integral deduction. All limits come from accountinfo, so this needs getAccountInfo
        // to have returned.
        View view = LayoutInflater.from(getActivity()).inflate(com.belnetro.shangpinhealth.user.R.layout.dialog_fill_in_word_jf, null);

        TextView totolPointTV = (TextView) view.findViewById(R.id.totolPointTV);
        TextView minUserPoint = (TextView) view.findViewById(R.id.minUserPoint);
        TextView maxUserMoney = (TextView) view.findViewById(R.id.maxUserMoney);
        TextView msg1 = (TextView) view.findViewById(R.id.msg1);
        TextView msg2 = (TextView) view.findViewById(R.id.msg2);

        final LinearLayout msgLayout = (LinearLayout) view.findViewById(R.id.msgLayout);
        final LinearLayout inputLayout = (LinearLayout) view.findViewById(R.id.inputLayout);

        totolPointTV.setText("可使用积分：" + accountinfo.getPoint());
        // dis is the money value of 100 points as a percent and is used as a divisor. Example:
        // total 200 and max rate 10 give maxMoneyRate 20.0; with dis 1, 20.0 / 0.01 gives maxpoint
        // 2000.
        final int dis = accountinfo.getPointDiscountRate();
        final int minpoint = accountinfo.getUsePointLimitMin();
        /** 计算当前最大使用积分数量**/
        //最大可以使用的金额
        final double maxMoneyRate = initial_price * accountinfo.getUsePointMaxRate() / 100;
        //最大可以使用的积分数量
        final int maxpoint = (int) (maxMoneyRate / ((double) dis / 100));

        if (minpoint == 0) {
            minUserPoint.setText("最低使用积分要求：无");
        } else {
            minUserPoint.setText("最低使用积分要求：" + minpoint + "积分");

        }

        maxUserMoney.setText("当前订单最多可以使用积分：" + maxpoint + ",抵扣 " + Tools.formatMoney(maxMoneyRate + "") + "元");
        msg1.setText("1、积分兑换比例为" + dis + "%，即100积分可以兑换" + dis + "元钱;");
        msg2.setText("2、单笔订单使用的积分抵扣金额不超过订单金额的" + accountinfo.getUsePointMaxRate() + "%;");
        // 最低积分折算的金额超过可抵扣上限时只显示提示
        int minMoney = (minpoint * dis / 100);
        // Integer math, e.g. minpoint 500 and dis 1 give minMoney 5. If even the minimum is worth
        // more than the cap, only the message block is shown and the input is hidden.
        if (minMoney > maxMoneyRate) {
            msgLayout.setVisibility(View.VISIBLE);
            inputLayout.setVisibility(View.GONE);

        } else {
            msgLayout.setVisibility(View.GONE);
            inputLayout.setVisibility(View.VISIBLE);
        }


        Button okBtn = (Button) view.findViewById(R.id.okBtn);
        final EditText edt = (EditText) view.findViewById(R.id.edt);
        final Dialog dialog = new Dialog(getActivity(), R.style.AppTheme_Dialog);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_MENU) {
                    dialog.dismiss();
                }
                return false;
            }
        });
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.show();
        edt.setFocusable(true);
        edt.setFocusableInTouchMode(true);
        edt.requestFocus();

        // The keyboard is raised only when the input block is visible.
        if (inputLayout.getVisibility() == View.VISIBLE) {
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                public void run() {
                    InputMethodManager inputManager = (InputMethodManager) edt.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.showSoftInput(edt, 0);
                }
            }, 300);
        }

        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before validation, so a rejected entry shows only a toast, and
                // the user must reopen the row to try again.
                dialog.dismiss();
                String jfstr = edt.getText().toString();//使用积分数量
                // Empty input is ignored silently, leaving the current deduction as it was.
                if (!Tools.isEmpty(jfstr)) {

                    int dis = Integer.valueOf(accountinfo.getPointDiscountRate());
                    //最小使用积分limit
                    if (accountinfo.getUsePointLimitMin() > Double.valueOf(jfstr)) {
                        ToastUtil.showLongToast(mContext, "最少使用积分" + accountinfo.getUsePointLimitMin());
                        return;
                    }

                    if (Integer.valueOf(jfstr) > maxpoint) {
                        ToastUtil.showLongToast(mContext, "最多使用积分" + maxpoint);
                        return;
                    }

                    /**
                     * 积分大于总数量
                     */
                    if ((accountinfo.getPoint()) < Double.valueOf(jfstr)) {
                        ToastUtil.showLongToast(mContext, "已超出您的积分数量");
                        return;
                    }


                    //可抵扣积分兑换可抵扣金额
                    integral = (Double.valueOf(jfstr)) * dis / 100;
                    //积分 抵扣完金额
                    double itg_price = initial_price - integral;
                    if (itg_price < 0) {
                        //不满足条件
                        ToastUtil.showLongToast(mContext, "抵扣金额已超出实付金额");
                        return;
                    }

                    integral_text.setText(jfstr + "积分" + " 可抵扣  " + integral + "元");
                    // As with the red packet, the listener is attached before selectMoney(2), so
                    // checking the box applies integral to price.
                    moneyBoxs[2].setOnCheckedChangeListener(PayFragment.this);
                    moneyBoxs[2].setVisibility(View.VISIBLE);
                    selectMoney(2);


                }
            }
        });
    }

    public void registerBoradcastReceiver() {
        // Covers the completion, cancel and error actions of the channels started in payType(); it
        // is called from onAttach with the attached activity.
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("wxpay_success");
        myIntentFilter.addAction("wxpay_cancel");
        myIntentFilter.addAction("wxpay_error");
        myIntentFilter.addAction("pay_error");
        myIntentFilter.addAction("pay_success");
        myIntentFilter.addAction("pay_yl_success");
        myIntentFilter.addAction("pay_yl_error");
        // 注册广播
        mContext.registerReceiver(broadcastReceiver, myIntentFilter);
    }

    /**
     * 发送更改后的状态
     */
    private void setResqult() {
        // Only RESULT_OK, with no data Intent; callers call it just before finishing the activity.
        mContext.setResult(Activity.RESULT_OK);
    }

    /**
     * The three success actions set RESULT_OK, rebroadcast shangping_pay_success and finish the
     * activity, as the balance branch of toPay does. The cancel and error actions leave the screen
     * and its selections as they are.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "wxpay_success":
                    // 支付成功
                    setResqult();
                    Intent intent2 = new Intent();
                    intent2.setAction("shangping_pay_success");
                    mContext.sendBroadcast(intent2);
                    mContext.finish();
                    break;
                case "pay_yl_success":
                    // 支付成功
                    setResqult();
                    Intent intent3 = new Intent();
                    intent3.setAction("shangping_pay_success");
                    mContext.sendBroadcast(intent3);
                    mContext.finish();
                    break;
                case "wxpay_cancel":
                    // 支付取消
                    break;
                case "wxpay_error":
                    // 支付失败
                    break;
                case "pay_error":
                    // 支付错误
                    break;
                case "pay_yl_error":
                    // 支付错误
                    break;
                case "pay_success":
                    // 支付成功
                    setResqult();
                    Intent intent1 = new Intent();
                    intent1.setAction("shangping_pay_success");
                    mContext.sendBroadcast(intent1);
                    mContext.finish();
                    break;
            }

        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (broadcastReceiver != null) {
            // Unregisters from the same activity that onAttach registered the receiver with.
            mContext.unregisterReceiver(broadcastReceiver);
        }

    }
}
