/*
 * Shows the signed-in user's profile page: a pull-to-refresh screen whose header (name, level,
 * fans, balance, points, red packet, coupons, certification badges) is filled from a POST to the
 * home endpoint, and whose rows each open another screen. The root view and a Volley queue are
 * built once and reused when the fragment's view is recreated; the queue is stopped in onDestroy
 * and restarted on reuse. Loading starts on first creation and on each pull, guarded by
 * isRefreshing, and each response or error path ends in completeOnRefresh. A successful response
 * is saved into the "user" SharedPreferences, which the request reads for its tokenId and baseId
 * and onClick reads to route the real-name certification row.
 */
package com.belnetro.shangpinhealth.user.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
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
import com.belnetro.shangpinhealth.user.ShangPinApplication;
import com.belnetro.shangpinhealth.user.activity.help.HistoryActivity;
import com.belnetro.shangpinhealth.user.activity.my.AuditingActivity;
import com.belnetro.shangpinhealth.user.activity.my.CertificationRealNameActivity;
import com.belnetro.shangpinhealth.user.activity.my.CertificationSubmitActivity;
import com.belnetro.shangpinhealth.user.activity.my.CertificationSuccessActivity;
import com.belnetro.shangpinhealth.user.activity.my.FamilyActivity;
import com.belnetro.shangpinhealth.user.activity.my.MyAttentionActivity;
import com.belnetro.shangpinhealth.user.activity.my.MyBalanceActivity;
import com.belnetro.shangpinhealth.user.activity.my.MyCollectionActivity;
import com.belnetro.shangpinhealth.user.activity.my.MyCountActivity;
import com.belnetro.shangpinhealth.user.activity.my.MyCouponsActivity;
import com.belnetro.shangpinhealth.user.activity.my.MyInfoActivity;
import com.belnetro.shangpinhealth.user.activity.my.MyMedicalGoldActivity;
import com.belnetro.shangpinhealth.user.activity.my.MyPointDetailActivity;
import com.belnetro.shangpinhealth.user.activity.my.MySeverceActivity;
import com.belnetro.shangpinhealth.user.activity.my.SPDoctorMypageFunctionPopularizeActivity;
import com.belnetro.shangpinhealth.user.activity.my.TabFragmentActivity;
import com.belnetro.shangpinhealth.user.activity.sign.LoginActivity;
import com.belnetro.shangpinhealth.user.activity.sign.LoginUserInfo;
import com.belnetro.shangpinhealth.user.bean.UserInfo;
import com.belnetro.shangpinhealth.user.http.ApiConstants;
import com.belnetro.shangpinhealth.user.http.HttpManager;
import com.belnetro.shangpinhealth.user.http.HttpManagerFactory;
import com.belnetro.shangpinhealth.user.http.HttpResponseHandler;
import com.belnetro.shangpinhealth.user.utils.JsonParseUtil;
import com.belnetro.shangpinhealth.user.utils.ToastUtil;
import com.belnetro.shangpinhealth.user.utils.Tools;
import com.belnetro.shangpinhealth.user.utils.UniversalImageLoaderOptions;
import com.belnetro.shangpinhealth.user.utils.UserInfoFactory;
import com.belnetro.shangpinhealth.user.utils.WebHasTitleActivity;
import com.belnetro.shangpinhealth.user.zbar.client.CaptureActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的页面
 */
public class MyFragment extends Fragment implements android.view.View.OnClickListener {
    /**
     * Public, static and not final, so any code can reassign it.
     */
    public static String TAG = "MyFragment";
    /**
     * Root view, inflated once and kept across onCreateView calls so the fragment keeps its loaded
     * header instead of inflating and reloading again.
     */
    private View view;
    private TextView nameTV, LeveTV, fansTV, realName_certification,card_certification, yueTv, pointTv, redpacageTv, couponTv;
    private ImageView headCI;// 头像
    /**
     * 获取主页信息的URL
     */
    private String myHomeUrl = ApiConstants.myHomeUrl;
    /**
     * Created in initFunctionView before the first request is queued; stopped in onDestroy and
     * started again in onCreateView when the cached view is reused.
     */
    private RequestQueue mQueue;
    //是否在刷新，避免同时多次调用
    private boolean isRefreshing = false;

    /**
     * Reuses the cached view when it exists, otherwise inflates it, wires it up and starts the
     * first load; the inflate, init, load order matters because onRefreshloading needs scrollView
     * and mQueue set by initFunctionView.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (view != null) {
            // MainActivity re-adds this same instance after onDestroy stopped the queue.
            mQueue.start();
            // A view can only have one parent, so the cached root is detached from the container
            // it was last added to before being returned for re-adding.
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        } else {
            view = inflater.inflate(R.layout.fragment_my, null);
            initFunctionView(view);
            onRefreshloading();
        }
        return view;
    }

    @Override
    public void onDestroy() {
        // mQueue is only null if the view was never created; the queue object is kept rather than
        // cleared so a later onCreateView can restart it.
        if (mQueue != null) {
            mQueue.stop();
        }
        super.onDestroy();
    }

    /**
     * Set in initFunctionView; completeOnRefresh calls onRefreshComplete on it, so it must exist
     * before any load finishes.
     */
    private PullToRefreshScrollView scrollView;

    /**
     * Creates the request queue, attaches this fragment as the click listener for every row
     * (onClick tells them apart by view id), looks up the header TextViews that
     * getJsonDataForHeader fills, and hooks pull-down to onRefreshloading.
     */
    private void initFunctionView(View vi) {
        mQueue = Volley.newRequestQueue(getActivity());
        headCI = (ImageView) vi.findViewById(R.id.spdoctor_mypage_myhead_cl);
        // 邀请好友
        vi.findViewById(R.id.mypage_invite_rl).setOnClickListener(this);
        // 实名认证
        vi.findViewById(R.id.mypage_name_certification_rl).setOnClickListener(this);
        // 我的服务
        vi.findViewById(R.id.mypage_myservice_rl).setOnClickListener(this);
        // 我的帮助
        vi.findViewById(R.id.mypage_myhelp_rl).setOnClickListener(this);
        // 用户须知
        vi.findViewById(R.id.mypage_mymedical_rl).setOnClickListener(this);
        // 我的关注
        vi.findViewById(R.id.mypage_attention_rl).setOnClickListener(this);
        // 健康记录
        vi.findViewById(R.id.mypage_health_rl).setOnClickListener(this);
        // 我的收藏
        vi.findViewById(R.id.mypage_collection_rl).setOnClickListener(this);
        // 红包
        vi.findViewById(R.id.mypage_red_packet_rl).setOnClickListener(this);
        // 余额
        vi.findViewById(R.id.mypage_balance_rl).setOnClickListener(this);
        // 积分
        vi.findViewById(R.id.mypage_point_rl).setOnClickListener(this);
        vi.findViewById(R.id.mypage_coupon_rl).setOnClickListener(this);

        vi.findViewById(R.id.spdoctor_mypage_myinfo_ll).setOnClickListener(this);
        vi.findViewById(R.id.mypage_my_count_rl).setOnClickListener(this);
        vi.findViewById(R.id.mypage_electronicPayment_rl).setOnClickListener(this);
        vi.findViewById(R.id.family_layout).setOnClickListener(this);

        nameTV = (TextView) vi.findViewById(R.id.spdoctor_mypage_nametv);
        LeveTV = (TextView) vi.findViewById(R.id.spdoctor_mypage_departmenttv);
        fansTV = (TextView) vi.findViewById(R.id.spdoctor_mypage_fanstv);

        realName_certification = (TextView) vi.findViewById(R.id.spdoctor_mypage_realname_certification_tv);
        card_certification = (TextView) vi.findViewById(R.id.spdoctor_mypage_card_certification_tv);
        yueTv = (TextView) vi.findViewById(R.id.spdoctor_mypage_yuetv);
        pointTv = (TextView) vi.findViewById(R.id.spdoctor_mypage_jifentv1);
        redpacageTv = (TextView) vi.findViewById(R.id.spdoctor_mypage_hongbaotv);
        couponTv = (TextView) vi.findViewById(R.id.spdoctor_mypage_tuijiantv1);
        //下拉刷新
        scrollView = (PullToRefreshScrollView) vi.findViewById(R.id.fragment_home_sv);
        // Each pull goes through onRefreshloading, so a pull made while a request is still running
        // does not start a second one.
        scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

            @Override
            public void onRefresh(
                    PullToRefreshBase<ScrollView> refreshView) {
                onRefreshloading();
            }
        });
        ScrollView refsh = scrollView.getRefreshableView();
        // Only pulling down from the top triggers a refresh; pulling up from the bottom does
        // nothing.
        scrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    }

    /**
     * When logged out no request is sent: the header image shows the default head and the spinner
     * is stopped at once. When logged in, a request is sent only if none is in flight;
     * isRefreshing is cleared again by completeOnRefresh when that request's response or error
     * arrives.
     */
    private void onRefreshloading() {
        if (!LoginUserInfo.getInstance(getActivity()).isLogin()) {
            ShangPinApplication.getImageLoader().displayImage("http://203.0.113.10/app/regist/images/user_default_head.png", headCI, UniversalImageLoaderOptions.getRoundedOptions(R.drawable.user_default_head));
            completeOnRefresh();
        } else {
            if (!isRefreshing) {
                isRefreshing = true;
                getJsonDataForHeader();
            }
        }
    }

    /**
     * Resets the in-flight flag and stops the pull-to-refresh spinner; each exit of the response
     * and error listeners calls it, so the flag cannot stay set after a request ends.
     */
    private void completeOnRefresh() {
        isRefreshing = false;
        scrollView.onRefreshComplete();
    }

    private static final int SCANNIN_GREQUEST_CODE = 1;

    /**
     * Any row tap while logged out opens the login screen and stops there, so the routing below
     * only runs for a logged-in user.
     */
    @Override
    public void onClick(View paramView) {
        if (!LoginUserInfo.getInstance(getActivity()).isLogin()) {
            getActivity().startActivity(new Intent(getActivity(), LoginActivity.class));
            return;
        }
        switch (paramView.getId()) {
            case R.id.mypage_electronicPayment_rl: {
                Intent intent = new Intent();
                intent.setClass(getActivity(), CaptureActivity.class);
                startActivity(intent);
                return;
            }
            // Passes the points text currently shown in the header, so the detail screen gets
            // whatever the last successful refresh displayed.
            case R.id.mypage_point_rl:
                Intent int7 = new Intent(getActivity(),
                        MyPointDetailActivity.class);
                int7.putExtra("point", pointTv.getText().toString());
                startActivity(int7);
                return;
            case R.id.mypage_invite_rl: {
                SPDoctorMypageFunctionPopularizeActivity.launch(getActivity());
                return;
            }
            case R.id.mypage_myservice_rl: {//我的服务
                Intent int4 = new Intent(getActivity(), MySeverceActivity.class);
                startActivity(int4);
                return;
            }
            case R.id.mypage_myhelp_rl: {// 帮助历史
                HistoryActivity.launch(getActivity(), 0);
                return;
            }
            case R.id.mypage_my_count_rl: {// 完善资料
                MyCountActivity.launch(getActivity());
                return;
            }
            case R.id.mypage_attention_rl: {// 我的关注
                MyAttentionActivity.launch(getActivity());
                return;
            }
            case R.id.spdoctor_mypage_myinfo_ll://个人信息
                MyInfoActivity.launch(getActivity());
                return;
            case R.id.mypage_red_packet_rl: {// 红包
                Intent intent = new Intent(getActivity(), MyMedicalGoldActivity.class);
                startActivity(intent);
            }
            return;
            case R.id.mypage_coupon_rl: {// 优惠劵
                Intent intent = new Intent(getActivity(), MyCouponsActivity.class);
                startActivity(intent);
            }
            return;

            case R.id.mypage_collection_rl:// 我的收藏
                startActivity(new Intent(getActivity(), MyCollectionActivity.class));
                return;
            // Opens the tab screen with type 6 as its "type" extra.
            case R.id.mypage_health_rl: {// 健康
                Intent intent7 = new Intent(getActivity(),
                        TabFragmentActivity.class);
                intent7.putExtra("type", 6);
                startActivity(intent7);
            }
            return;

            // Routes by realnameAuthStatus as last saved by getJsonDataForHeader, defaulting to
            // "0" when nothing is saved yet: "0" opens CertificationRealNameActivity, "1"
            // CertificationSubmitActivity, "2" CertificationSuccessActivity, "3" AuditingActivity.
            // Any other string leaves state at -1, which matches no case, so the tap does nothing.
            case R.id.mypage_name_certification_rl: {//实名认证
                int state = -1;
                String status = getActivity().getSharedPreferences("user", 0).getString("realnameAuthStatus", "0");
                switch (status) {
                    case "0":
                        state=0;
                        break;
                    case "1":
                        state=1;
                        break;
                    case "2":
                        state=2;
                        break;
                    case "3":
                        state=3;
                        break;
                    default:
                        break;
                }
                        switch (state) {
                            case 0:
                                CertificationRealNameActivity.launch(getActivity());
                                break;
                            case 1:
                                startActivity(new Intent(getActivity(), CertificationSubmitActivity.class));
                                break;
                            case 2:
                                startActivity(new Intent(getActivity(), CertificationSuccessActivity.class));
                                break;
                            case 3:
                                startActivity(new Intent(getActivity(), AuditingActivity.class));
                                break;
                        }
                        return;
                   }

            case R.id.mypage_balance_rl: {// 余额
                MyBalanceActivity.launch(getActivity());
                return;
            }
            case R.id.mypage_mymedical_rl: {// 用户须知
                Intent xzIntent = new Intent(getActivity(), WebHasTitleActivity.class);
                xzIntent.putExtra("url", "http://www.health-app.example/guide/usernotes.html");
                xzIntent.putExtra("title", "用户须知");
                startActivity(xzIntent);
                return;
            }
            // Last case, so falling out of the switch here ends the method the same way the return
            // statements do.
            case R.id.family_layout:
                startActivity(new Intent(getActivity(), FamilyActivity.class));
        }

    }

    /**
     * Queues a POST to myHomeUrl carrying tokenId and baseId from the "user" preferences. On
     * success it fills the header views and writes the profile fields back to the same
     * preferences; on error it shows a dialog. Both listeners end in completeOnRefresh.
     */
    public void getJsonDataForHeader() {
        StringRequest gethomeRequest = new StringRequest(Request.Method.POST, myHomeUrl, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // A null or empty body skips parsing and goes straight to completeOnRefresh at the
                // end.
                if (response != null && !"".equals(response)) {
                    try {
                        JSONObject obj = new JSONObject(response);
                        if (obj.isNull("code")) {
                            Toast.makeText(getActivity(), "返回的code为null", Toast.LENGTH_SHORT).show();
                            completeOnRefresh();
                            return;
                        }
                        // Code 10007 opens the login screen; it is not an else branch, so
                        // execution continues to the 10000 check, which then fails, and the method
                        // ends in completeOnRefresh.
                        if (obj.getString("code").equals("10007")) {
                            getActivity().startActivity(new Intent(getActivity(), LoginActivity.class));
                        }
                        if (obj.getString("code").equals("10000")) {
                            // Changes are gathered in this editor and only saved by commit at the
                            // end, so if any getString below throws on a missing key, the views
                            // already set stay updated but none of the preference writes are
                            // saved.
                            SharedPreferences.Editor editor = getActivity().getSharedPreferences("user", 0).edit();

                            // The response is expected to hold result.user (level, fans, ids,
                            // question times) and result.baseUser (everything else);
                            // otherInfo.qaPriceLimit is read with optString, so a missing field
                            // gives an empty string rather than an exception.
                            JSONObject subject = obj.getJSONObject("result").getJSONObject("user");
                            JSONObject baseUser = obj.getJSONObject("result").getJSONObject("baseUser");
                            String qaPriceLimit = obj.getJSONObject("result").getJSONObject("otherInfo").optString("qaPriceLimit");

                            LoginUserInfo.getInstance(getActivity()).setQaPriceLimit(qaPriceLimit);
                            editor.putString("photo", baseUser.getString("photo"));
                            // An empty photo string leaves the current head image in place instead
                            // of loading an empty path.
                            if (!"".equals(baseUser.getString("photo"))) {//头像
                                Log.v("head", baseUser.getString("photo").toString());
                                ShangPinApplication.getImageLoader().displayImage(baseUser.getString("photo"), headCI, UniversalImageLoaderOptions.getRoundedOptions(R.drawable.user_default_head));

                            }
                            LoginUserInfo.getInstance(getActivity()).setHasTradingPasswordState(baseUser.optInt("hasTradingPassword"));//是否设置过交易密码

                            nameTV.setText(baseUser.getString("actualName"));//实名
                            editor.putString("actualName", baseUser.getString("actualName"));
                            if (!Tools.isEmpty(baseUser.getString("actualName")))
                                LoginUserInfo.getInstance(getActivity()).setUserName(baseUser.getString("actualName"));//缓存用户姓名

                            LeveTV.setText("等级：" + subject.getString("degreeName"));//等级
                            editor.putString("degreeName", subject.getString("degreeName"));

                            fansTV.setText(subject.getString("fansCount"));//粉丝数
                            editor.putString("fansCount", subject.getString("fansCount"));

                            // Missing qaTimes is saved as 0 instead of throwing.
                            editor.putInt("qaTimes", subject.optInt("qaTimes", 0));
                            // The balance is stored in its formatted form, whereas redPacket below
                            // is shown formatted but stored as the raw server string.
                            String ye = Tools.formatMoney(baseUser.getString("checkoutBalance"));
                            yueTv.setText(ye);//钱包余额
                            editor.putString("checkoutBalance", ye);

                            pointTv.setText(baseUser.getString("point"));//积分总额
                            editor.putString("point", baseUser.getString("point"));

                            redpacageTv.setText(Tools.formatMoney(baseUser.getString("redPacket")));//优惠红包
                            editor.putString("redPacket", baseUser.getString("redPacket"));

                            couponTv.setText(baseUser.getString("coupon"));//优惠券
                            editor.putString("coupon", baseUser.getString("coupon"));

                            editor.putString("tokenId", baseUser.getString("tokenId"));
                            editor.putString("userId", subject.getString("userId"));
                            editor.putString("baseId", subject.getString("baseId"));
                            editor.putString("bankCardCount", baseUser.getString("bankCardCount"));
                            // Saved here so onClick can route the certification row without
                            // another request.
                            editor.putString("realnameAuthStatus", baseUser.getString("realnameAuthStatus"));
                            Log.i("实名认证返回：：", baseUser.getString("realnameAuthStatus"));
                            // Only status "2" changes the badge colour; other values leave the
                            // background as it already is.
                            if (baseUser.getString("realnameAuthStatus").equals("2")) {
                                realName_certification.setBackgroundColor(0xFF59CAB2);
                            }
                            editor.putString("hasBankAuthStatus", baseUser.getString("hasBankAuthStatus"));
                            Log.i("绑卡认证返回：：", baseUser.getString("hasBankAuthStatus"));
                            if (baseUser.getString("hasBankAuthStatus").equals("1")) {
                                card_certification.setBackgroundColor(0xFFF46B65);
                            }
                            // Keeps the first ten characters of the birthday, e.g. "1990-05-01
                            // 00:00:00" is saved as "1990-05-01"; a non-empty value shorter than
                            // ten characters throws, which the catch below absorbs, skipping the
                            // commit.
                            String birth = baseUser.getString("birthday");
                            if (!Tools.isEmpty(birth)) {
                                editor.putString("birthday", birth.substring(0, 10));
                            }
                            editor.putString("gender", baseUser.getString("gender"));
                            editor.putString("userType", baseUser.getString("userType"));
                            editor.putString("registDate", baseUser.getString("registDate"));
                            editor.putString("mobile", baseUser.getString("mobile"));
                            if (!Tools.isEmpty(baseUser.getString("mobile")))
                                LoginUserInfo.getInstance(getActivity()).setPhoneNumber(baseUser.getString("mobile"));//缓存用户手机号

                            editor.putString("inviteCode", baseUser.getString("inviteCode"));
                            editor.putString("addressCount", baseUser.getString("addressCount"));
                            editor.putString("shareLinkText", baseUser.getString("shareLinkText"));
                            editor.putString("shareTitle", baseUser.getString("shareTitle"));
                            editor.putString("shareLinkUrl", baseUser.getString("shareLinkUrl"));
                            editor.commit();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Reached after every parse outcome, including caught exceptions, so the spinner
                // always stops once a body was received.
                completeOnRefresh();
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i("获取主页信息错误：：", error.toString());
                // If the fragment is no longer attached, no dialog can be built, so it only resets
                // the refresh state.
                if (getActivity() == null) {
                    completeOnRefresh();
                    return;
                }
                // The dialog cannot be cancelled, so the user must press the button, which sends
                // the "back_home_show" broadcast if the fragment is still attached.
                AlertDialog.Builder build = new AlertDialog.Builder(getActivity());
                build.setMessage("返回首页");
                build.setTitle("亲，网络异常");
                build.setCancelable(false);
                build.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        if (getActivity() != null) {
                            getActivity().sendBroadcast(new Intent("back_home_show"));
                        }

                    }
                });
                build.create().show();
                // The refresh state is reset right away, without waiting for the dialog to be
                // dismissed.
                completeOnRefresh();
            }
        }) {
            // Volley calls this when it builds the request body, so the token and baseId are read
            // from preferences at send time, with "0000" sent for any that were never saved.
            @Override
            protected Map<String, String> getParams()
                    throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                SharedPreferences shp = getActivity().getSharedPreferences("user", 0);
                map.put("tokenId", shp.getString("tokenId", "0000"));
                map.put("baseId", shp.getString("baseId", "0000"));
                Log.i("baseId", shp.getString("baseId", "000000"));
                return map;
            }
        };
        mQueue.add(gethomeRequest);
    }

    /**
     * Fetches the same home endpoint through HttpManager instead of Volley and stores the parsed
     * UserInfo through UserInfoFactory; unlike getJsonDataForHeader, it takes baseId from the
     * locally stored UserInfo rather than from the preferences.
     */
    public void getUserInfo() throws Exception {
        final HttpManager httpManager = HttpManagerFactory.getInstance().getHttpManager();
        RequestParams params = new RequestParams();
        params.put("tokenId", getActivity().getSharedPreferences("user", 0).getString("tokenId", "0000"));
        params.put("baseId", UserInfoFactory.getLocalUserInfo(getActivity()).getBaseUser().getBaseId());
        HttpResponseHandler handler = new HttpResponseHandler(getActivity(), true, httpManager) {
            @Override
            public void onSuccess(String content) {
                // Only content that JsonParseUtil.isValidate accepts is parsed; anything else is
                // silently ignored, and a failure saving the parsed user is only printed.
                if (JsonParseUtil.isValidate(content)) {
                    final UserInfo userinfo = JsonParseUtil.getUserInfo(content);
                    try {
                        UserInfoFactory.setLocalUserInfo(MyFragment.this.getActivity(), userinfo);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // Failures show the message provided by HttpManager as a long toast; the status, error
            // code and content are not used.
            @Override
            public void onFailure(int errorStaus, String errorCode, String message, String content) {
                ToastUtil.showLongToast(MyFragment.this.getActivity(), message);
            }
        };
        httpManager.post(ApiConstants.myHomeUrl, params, handler);
    }
}
