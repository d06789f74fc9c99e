/*
 * Shows one doctor's page inside a host BaseActivity: header details, follow state, nine service
 * slots with prices, a clinic booking row, four weekly appointment pages and a paged review list.
 * Loading runs as a chain on the main thread. The header reply posts message 0, whose handler
 * requests the service list; that reply posts message 1 and then requests reviews, which post
 * message 2. The header must come first because it sets hasBought and doctorBaseId. A flag,
 * isRefreshing, stops pull gestures from starting overlapping chains, and broadcasts from other
 * screens can restart the chain.
 */
package com.belnetro.shangpinhealth.user.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.ShangPinApplication;
import com.belnetro.shangpinhealth.user.activity.BaseActivity;
import com.belnetro.shangpinhealth.user.activity.home.BuyBaoYueServiceActivity;
import com.belnetro.shangpinhealth.user.activity.home.DoctorDetailInfoActivity;
import com.belnetro.shangpinhealth.user.activity.home.PhoneZixunActivity;
import com.belnetro.shangpinhealth.user.activity.home.PhotoZixunActivity;
import com.belnetro.shangpinhealth.user.activity.home.ShangMenActivity;
import com.belnetro.shangpinhealth.user.activity.home.ShiPinZixunActivity;
import com.belnetro.shangpinhealth.user.activity.my.MySeverceActivity;
import com.belnetro.shangpinhealth.user.activity.sign.LoginActivity;
import com.belnetro.shangpinhealth.user.activity.sign.LoginUserInfo;
import com.belnetro.shangpinhealth.user.activity.sign.Pay2Activity;
import com.belnetro.shangpinhealth.user.adapter.JiuZhuViewPagerAdapter;
import com.belnetro.shangpinhealth.user.adapter.StarDoctorInfoReviewAdapter;
import com.belnetro.shangpinhealth.user.bean.DoctorHeadInfoBean;
import com.belnetro.shangpinhealth.user.bean.DoctorServiceBean;
import com.belnetro.shangpinhealth.user.bean.UserToDoctorEvaluatBean;
import com.belnetro.shangpinhealth.user.fragment.date.DateFragment;
import com.belnetro.shangpinhealth.user.http.ApiConstants;
import com.belnetro.shangpinhealth.user.http.HttpManager;
import com.belnetro.shangpinhealth.user.http.HttpManagerFactory;
import com.belnetro.shangpinhealth.user.http.HttpResponseHandler;
import com.belnetro.shangpinhealth.user.utils.DateUtils;
import com.belnetro.shangpinhealth.user.utils.JsonParseUtil;
import com.belnetro.shangpinhealth.user.utils.ToastUtil;
import com.belnetro.shangpinhealth.user.utils.Tools;
import com.belnetro.shangpinhealth.user.utils.UniversalImageLoaderOptions;
import com.belnetro.shangpinhealth.user.widgets.ProgressManager;
import com.belnetro.shangpinhealth.user.widgets.ScrollListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.loopj.android.http.RequestParams;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECUserState;
import com.yuntongxun.ecsdk.ECVoIPCallManager;
import com.yuntongxun.ecsdk.ECVoIPSetupManager;
import com.yuntongxun.ecsdk.VoIPCallUserInfo;
import com.yuntongxun.kitsdk.ECDeviceKit;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Needs an arguments bundle with doctorId and doctorType before attach. The fragment itself
 * handles clicks on the header row and the follow icon.
 */
public class DoctorFragment extends Fragment implements OnClickListener {

    private static String TAG = "DoctorFragment";

    private BaseActivity mContext;
    private Activity activity;
    private TextView doctor_department_tv;
    private TextView doctor_postitle_tv;
    private TextView doctor_hospital_tv;
    private ScrollListView infoLv;

    /**
     * Bounds of the week shown in the date label, in the form produced by sdf at first;
     * onPageSelected overwrites both when the pager moves.
     */
    private String endDate;
    private String startDate;

    /**
     * Reviews gathered across pages. The list is cleared only when a non-empty first page arrives,
     * and its size fills the count label, so after two pages of five each the label reads (10).
     */
    private ArrayList<UserToDoctorEvaluatBean> evaluatBeans = new ArrayList<>();
    private StarDoctorInfoReviewAdapter evaluatAdapter;
    private RelativeLayout doctor_info_rl;
    /**
     * Replaced by a new list on each successful service-config reply and null before the first
     * one; message 1 is only posted once it holds at least one entry.
     */
    private ArrayList<DoctorServiceBean> serviceBeans;

    private TextView clinicText;
    private TextView goodAt;
    private TextView count;
    private TextView fansCount;
    private TextView name;
    private ImageView headImage;
    private RatingBar ratingBar;
    private LinearLayout clinic_ll;
    private TextView price;
    /**
     * Service id of the open clinic item (itemId 4), which toPay sends as serviceId; it stays -1
     * until such an item has been seen.
     */
    private int clinicServiceId = -1;
    private ViewPager viewPager;
    private JiuZhuViewPagerAdapter adapter;
    private TextView tvCurrentMonth;
    private ImageView btnNextMonth;
    private ImageView btnPreMonth;
    /**
     * Mirrors the header's isFavorite flag, and isFollow() reads it to choose between the cancel
     * request and the collect request.
     */
    private boolean isFollows = false;
    /**
     * The same list object is handed to JiuZhuViewPagerAdapter in initView, so clearing or filling
     * it changes the pager's pages. Case 5 of message 1 builds pages only while it is empty.
     */
    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
    /**
     * The yyyy-MM-dd pattern matters because the label code reads the month at positions 5–6 and
     * the day at 8–9.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    private SharedPreferences sp;
    private String userId;
    private View view;
    private TextView servedCount;

    private DoctorHeadInfoBean headBean;
    /**
     * Copied from the header in message 0 and sent as baseId in the review request. It is 0 until
     * a header has loaded, which is why reviews are fetched only after the header.
     */
    private int doctorBaseId = 0;
    private String tokenId;
    private int baseId;
    private int total;
    /**
     * Set together with clinicServiceId from the open clinic item. toPay sends it as the order
     * total, and a value of exactly 0.0 sends the order straight to pay() instead of the payment
     * screen.
     */
    private double clinicPrice = 0.00;
    private FrameLayout frameLayout;
    /**
     * The arrays titles, prices, images_p, layouts and kaiTong share one nine-slot index order
     * built in initView. Message 1 maps itemIds 1–3 to slots 0–2, 6–9 to slots 3–6, 10 to slot 7
     * and 11 to slot 8.
     */
    private TextView[] titles;
    private CheckBox[] images_p;
    private LinearLayout yuyue_layout1;

    private TextView baoyuePrice;
    private TextView[] prices;
    /**
     * Current appointment page. onPageSelected keeps it in step and MyClick moves it with
     * wrap-around.
     */
    private int index = 0;
    private FrameLayout[] layouts;
    private TextView moneyBespeakTV;
    private String doctorId;
    /**
     * Set from the header's hasBought code in message 0 and true only for code 1. Message 1 reads
     * it afterwards, so items 6–9 get tap handlers only when the already loaded header says the
     * package was bought.
     */
    private boolean hasBought = false;
    /**
     * Order number returned by the clinic order request in toPay. pay() sends it as
     * serviceOrderNo, or it is passed on to Pay2Activity.
     */
    private String orderNoStr;
    /**
     * Read from the arguments. 0 shows the service_layout block in initData and any other value
     * hides it; Bundle.getInt yields 0 when the key is absent.
     */
    private int doctorType = 0;
    private ImageView isFollow_image;
    private LinearLayout privateDocLayout;
    private ImageView[] kaiTong;

    /**
     * Next review page to request. onRefreshloading resets it to 1 and message 2 raises it by one
     * after each non-empty batch; each request asks for pageSize entries, five.
     */
    private int page = 1;
    private PullToRefreshScrollView scrollView;
    private int pageSize = 5;
    /**
     * itemId that message 1 treats as the monthly private-doctor offer shown in frameLayout.
     */
    private final static int PRIVATE_SERVICE = 100;
    /**
     * Bound to the main looper when the fragment is constructed. Network callbacks post to it, and
     * it handles four message kinds: 0 binds the header, 1 builds the service slots, 2 shows
     * reviews, 3 starts a full refresh.
     */
    @SuppressLint("HandlerLeak")
    private Handler mainHandler = new Handler() {


        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Reads the header's hasBought code. Code 1 hides the offer frame and labels it as
                // bought. Codes 0, 2 and 3 keep the frame visible with no tap on the frame itself,
                // and code 3 also shows a not-accepted label. Any other code leaves hasBought and
                // the frame as they were.
                case 0:
                    if (headBean != null) {
                        switch (headBean.getHasBought()) {
                            case 1:
                                hasBought = true;
                                baoyuePrice.setText("已购买");
                                frameLayout.setVisibility(View.GONE);
                                break;
                            case 0:
                                hasBought = false;
                                frameLayout.setVisibility(View.VISIBLE);
                                frameLayout.setOnClickListener(null);
                                break;
                            case 2:
                                hasBought = false;
                                frameLayout.setVisibility(View.VISIBLE);
                                frameLayout.setOnClickListener(null);

                                break;
                            case 3:
                                hasBought = false;
                                baoyuePrice.setText("未接单");
                                frameLayout.setVisibility(View.VISIBLE);
                                frameLayout.setOnClickListener(null);

                                break;

                        }
                        // Everything from here must run before the service request at the end,
                        // because that reply's message 1 reads hasBought and headBean, and the
                        // review request that follows reads doctorBaseId.
                        doctorBaseId = headBean.getBaseId();
                        ShangPinApplication.getImageLoader().displayImage(headBean.getPhoto(), headImage, UniversalImageLoaderOptions.getRoundedOptions(R.drawable.face_yisheng));
                        name.setText(headBean.getActualName());
                        ratingBar.setRating(headBean.getStars());
                        doctor_department_tv.setText(headBean.getDepartmentName());
                        doctor_postitle_tv.setText(headBean.getPostTitleName());
                        doctor_hospital_tv.setText(headBean.getHospitalName());
                        clinicText.setText(headBean.getClinicSign());
                        goodAt.setText(headBean.getSelfIntrodution());
                        servedCount.setText(headBean.getServedCount() + "");
                        fansCount.setText(headBean.getFansCount() + "");
                        // The follow icon and isFollows are taken from server data each time.
                        // openFollow and closeFollow therefore reload the header rather than
                        // flipping the state locally.
                        if (headBean.getIsFavorite() == 0) {
                            isFollow_image.setImageResource(R.drawable.selector_btn_follow);
                            isFollows = false;
                        } else {
                            isFollows = true;
                            isFollow_image.setImageResource(R.drawable.btn_followed);

                        }
                        // Chains the service-config request without a progress dialog. Its reply
                        // posts message 1 and then starts loading the current review page.
                        getDoctorServiceConfig(false);
                    }
                    break;
                // Rebuilds the service grid. All nine check boxes are cleared first, then each
                // bean marks its slot open or closed. Slots whose itemId is missing from the list
                // stay unchecked and keep any listener they already had.
                case 1:
                    for (CheckBox box : images_p) {
                        box.setChecked(false);
                    }
                    for (int i = 0; i < serviceBeans.size(); i++) {
                        final DoctorServiceBean bean = serviceBeans.get(i);
                        switch (bean.getItemId()) {
                            case 1:
                                // Open item: the title takes the main text colour, the not-opened
                                // marker is hidden, and a tap opens PhotoZixunActivity with type 6
                                // and the doctor's id, name and photo.
                                if (bean.getIsOpen() == 1) {
                                    titles[0].setTextColor(activity.getResources().getColor(R.color.main_text_color));
                                    kaiTong[0].setVisibility(View.INVISIBLE);
                                    layouts[0].setOnClickListener(new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {


                                            Intent intent = new Intent(mContext, PhotoZixunActivity.class);
                                            intent.putExtra("price", bean.getUnitPrice());
                                            intent.putExtra("serviceId", bean.getServiceId());
                                            intent.putExtra("doctorId", headBean.getDoctorId());
                                            intent.putExtra("name", headBean.getActualName());
                                            intent.putExtra("imgUrl", headBean.getPhoto());
                                            intent.putExtra("type", 6);

                                            mContext.startActivity(intent);
                                        }
                                    });
                                    // A unit price of exactly 0 shows the free label with a green
                                    // border; any other price shows the amount with an orange
                                    // border. The same pattern repeats for every slot below, with
                                    // 元/分钟 for the per-minute call items.
                                    if (bean.getUnitPrice() == 0) {
                                        prices[0].setText("免费");
                                        prices[0].setBackground(activity.getResources().getDrawable(R.drawable.shape_btn_round_green_border));
                                    } else {
                                        prices[0].setText("￥" + bean.getUnitPrice() + "元/次");
                                        prices[0].setTextColor(activity.getResources().getColor(R.color.assist_color));
                                        prices[0].setBackgroundResource(R.drawable.shape_btn_round_orange_border);
                                    }

                                    showImage(0);
                                } else {
                                    // Closed item: the check box stays cleared and a tap only
                                    // shows the not-opened toast from MyClick2.
                                    hideImage(0);
                                    layouts[0].setOnClickListener(new MyClick2());
                                }
                                break;
                            case 2:
                                if (bean.getIsOpen() == 1) {
                                    titles[1].setTextColor(activity.getResources().getColor(R.color.main_text_color));
                                    kaiTong[1].setVisibility(View.INVISIBLE);
                                    layouts[1].setOnClickListener(new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Opens the call-type sheet with type 7. Slot 2 below
                                            // uses 8, and items 7 and 8 use 13 and 14; CallDoctor
                                            // and createInstantCallOrder treat 7 and 13 as voice
                                            // and 8 and 14 as video.
                                            ShowSelectCallType(7, bean);
                                        }
                                    });
                                    if (bean.getUnitPrice() == 0) {
                                        prices[1].setText("免费");
                                        prices[1].setBackground(activity.getResources().getDrawable(R.drawable.shape_btn_round_green_border));
                                    } else {
                                        prices[1].setTextColor(activity.getResources().getColor(R.color.assist_color));
                                        prices[1].setText("￥" + bean.getUnitPrice() + "元/分钟");
                                        prices[1].setBackgroundResource(R.drawable.shape_btn_round_orange_border);
                                    }
                                    showImage(1);
                                } else {
                                    hideImage(1);
                                    layouts[1].setOnClickListener(new MyClick2());
                                }
                                break;
                            case 3:
                                if (bean.getIsOpen() == 1) {
                                    titles[2].setTextColor(activity.getResources().getColor(R.color.main_text_color));
                                    kaiTong[2].setVisibility(View.INVISIBLE);
                                    layouts[2].setOnClickListener(new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            ShowSelectCallType(8, bean);
                                        }
                                    });
                                    if (bean.getUnitPrice() == 0) {
                                        prices[2].setText("免费");
                                        prices[2].setBackground(activity.getResources().getDrawable(R.drawable.shape_btn_round_green_border));
                                    } else {
                                        prices[2].setTextColor(activity.getResources().getColor(R.color.assist_color));
                                        prices[2].setText("￥" + bean.getUnitPrice() + "元/分钟");
                                        prices[2].setBackgroundResource(R.drawable.shape_btn_round_orange_border);
                                    }
                                    showImage(2);
                                } else {
                                    hideImage(2);
                                    layouts[2].setOnClickListener(new MyClick2());
                                }
                                break;
                            // Clinic row. Its views are looked up in the root view each time this
                            // runs. With chanceLeft at 0 or below, the button text is greyed and a
                            // tap does nothing. With 2 left, the label shows 剩余2次 and a tap calls
                            // toPay. The service id and price are stored here for toPay.
                            case 4://门诊
                                if (bean.getIsOpen() == 1) {
                                    clinic_ll.setVisibility(View.VISIBLE);
                                    Button to_submit = (Button) view.findViewById(R.id.to_submit);
                                    TextView chanceLeftTV = (TextView) view.findViewById(R.id.chanceLeftTV);
                                    chanceLeftTV.setText("剩余" + bean.getChanceLeft() + "次");
                                    if (bean.getChanceLeft() <= 0) {
                                        to_submit.setTextColor(Color.parseColor("#D2D2D2"));
                                    }
                                    to_submit.setOnClickListener(new OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            if (bean.getChanceLeft() > 0) {
                                                toPay();
                                            }
                                        }
                                    });
                                    price.setText("￥" + bean.getUnitPrice() + "元/次");
                                    clinicServiceId = bean.getServiceId();
                                    clinicPrice = bean.getUnitPrice();
                                } else {
                                    clinic_ll.setVisibility(View.GONE);
                                }
                                break;
                            // Builds the four weekly appointment pages once per refresh, because
                            // onRefreshloading is what empties fragments; a later message 1
                            // without a refresh keeps the existing pages. Attaching MyClick here
                            // replaces the fragment-level listener that initListener set on the
                            // arrow buttons.
                            case 5:
                                if (bean.getIsOpen() == 1) {
                                    if (fragments.size() == 0) {
                                        int serviceId = bean.getServiceId();
                                        yuyue_layout1.setVisibility(View.VISIBLE);
                                        btnPreMonth.setOnClickListener(new MyClick());
                                        btnNextMonth.setOnClickListener(new MyClick());

                                        moneyBespeakTV.setText("￥" + bean.getUnitPrice() + "元/次");
                                        setYuyueTime(bean);
                                    }
                                } else {
                                    yuyue_layout1.setVisibility(View.GONE);
                                }
                                break;
                            // Same as slot 0 but with type 12. The tap handler is attached only
                            // when hasBought is true; otherwise the slot looks open but the layout
                            // keeps whatever listener it had before.
                            case 6:
                                if (bean.getIsOpen() == 1) {
                                    titles[3].setTextColor(activity.getResources().getColor(R.color.main_text_color));
                                    kaiTong[3].setVisibility(View.INVISIBLE);
                                    if (hasBought) {
                                        layouts[3].setOnClickListener(new OnClickListener() {
                                            @Override
                                            public void onClick(View v) {

                                                Intent intent = new Intent(mContext, PhotoZixunActivity.class);
                                                intent.putExtra("price", bean.getUnitPrice());
                                                intent.putExtra("serviceId", bean.getServiceId());
                                                intent.putExtra("doctorId", headBean.getDoctorId());
                                                intent.putExtra("imgUrl", headBean.getPhoto());
                                                intent.putExtra("type", 12);
                                                intent.putExtra("name", headBean.getActualName());

                                                mContext.startActivity(intent);
                                            }
                                        });
                                    }
                                    if (bean.getUnitPrice() == 0) {
                                        prices[3].setText("免费");
                                        prices[3].setBackground(activity.getResources().getDrawable(R.drawable.shape_btn_round_green_border));
                                    } else {
                                        prices[3].setTextColor(activity.getResources().getColor(R.color.assist_color));
                                        prices[3].setText("￥" + bean.getUnitPrice() + "元/次");
                                        prices[3].setBackgroundResource(R.drawable.shape_btn_round_orange_border);
                                    }
                                    showImage(3);
                                } else {
                                    hideImage(3);
                                    layouts[3].setOnClickListener(new MyClick2());
                                }
                                break;
                            // Voice call slot using type 13, again wired only when the header
                            // reported the package as bought.
                            case 7:
                                if (bean.getIsOpen() == 1) {
                                    titles[4].setTextColor(activity.getResources().getColor(R.color.main_text_color));
                                    kaiTong[4].setVisibility(View.INVISIBLE);
                                    if (hasBought) {
                                        layouts[4].setOnClickListener(new OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                ShowSelectCallType(13, bean);
                                            }
                                        });
                                    }
                                    if (bean.getUnitPrice() == 0) {
                                        prices[4].setText("免费");
                                        prices[4].setBackground(activity.getResources().getDrawable(R.drawable.shape_btn_round_green_border));
                                    } else {
                                        prices[4].setTextColor(activity.getResources().getColor(R.color.assist_color));
                                        prices[4].setText("￥" + bean.getUnitPrice() + "元/分钟");
                                        prices[4].setBackgroundResource(R.drawable.shape_btn_round_orange_border);
                                    }
                                    showImage(4);
                                } else {
                                    hideImage(4);
                                    layouts[4].setOnClickListener(new MyClick2());
                                }
                                break;
                            // Video call slot using type 14, wired under the same hasBought
                            // condition as the two slots above.
                            case 8:
                                if (bean.getIsOpen() == 1) {
                                    titles[5].setTextColor(activity.getResources().getColor(R.color.main_text_color));
                                    kaiTong[5].setVisibility(View.INVISIBLE);
                                    if (hasBought) {
                                        layouts[5].setOnClickListener(new OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                ShowSelectCallType(14, bean);
                                            }
                                        });
                                    }
                                    if (bean.getUnitPrice() == 0) {
                                        prices[5].setText("免费");
                                        prices[5].setBackground(activity.getResources().getDrawable(R.drawable.shape_btn_round_green_border));
                                    } else {
                                        prices[5].setTextColor(activity.getResources().getColor(R.color.assist_color));
                                        prices[5].setText("￥" + bean.getUnitPrice() + "元/分钟");
                                        prices[5].setBackgroundResource(R.drawable.shape_btn_round_orange_border);
                                    }
                                    showImage(5);
                                } else {
                                    hideImage(5);
                                    layouts[5].setOnClickListener(new MyClick2());
                                }
                                break;
                            // Opens ShangMenActivity with the price, service id and the whole
                            // header bean. The handler is attached only when hasBought is true.
                            case 9:
                                if (bean.getIsOpen() == 1) {
                                    titles[6].setTextColor(activity.getResources().getColor(R.color.main_text_color));
                                    kaiTong[6].setVisibility(View.INVISIBLE);
                                    if (hasBought) {
                                        layouts[6].setOnClickListener(new OnClickListener() {
                                            @Override
                                            public void onClick(View v) {


                                                Intent intent = new Intent(mContext, ShangMenActivity.class);
                                                intent.putExtra("price", bean.getUnitPrice());
                                                intent.putExtra("serviceId", bean.getServiceId());
                                                intent.putExtra("data", headBean);
                                                mContext.startActivity(intent);
                                            }
                                        });
                                    }
                                    if (bean.getUnitPrice() == 0) {
                                        prices[6].setText("免费");
                                        prices[6].setBackground(activity.getResources().getDrawable(R.drawable.shape_btn_round_green_border));
                                    } else {
                                        prices[6].setTextColor(activity.getResources().getColor(R.color.assist_color));
                                        prices[6].setText("￥" + bean.getUnitPrice() + "元/次");
                                        prices[6].setBackgroundResource(R.drawable.shape_btn_round_orange_border);
                                    }
                                    showImage(6);
                                } else {
                                    hideImage(6);
                                    layouts[6].setOnClickListener(new MyClick2());
                                }
                                break;
                            // Items 10 and 11 are always shown as not opened, whatever their
                            // isOpen flag says.
                            case 10:
                                hideImage(7);
                                layouts[7].setOnClickListener(new MyClick2());
                                break;
                            case 11:
                                hideImage(8);
                                layouts[8].setOnClickListener(new MyClick2());
                                break;

                            // Private-doctor offer, handled only when the package is not bought.
                            // For header codes 0 and 2, the label shows the monthly price and a
                            // tap opens BuyBaoYueServiceActivity with the service id, price and
                            // header. For code 3, the tap is removed and the label set in message
                            // 0 stays.
                            case PRIVATE_SERVICE:
                                if (!hasBought) {
                                    frameLayout.setVisibility(View.VISIBLE);
                                    if (headBean.getHasBought() == 0 || headBean.getHasBought() == 2) {
                                        baoyuePrice.setText("购买私人医生：￥" + bean.getUnitPrice() + "元/月");
                                        privateDocLayout.setOnClickListener(new OnClickListener() {


                                            @Override
                                            public void onClick(View v) {
                                                Intent intent = new Intent(getActivity(), BuyBaoYueServiceActivity.class);
                                                intent.putExtra("serviceId", bean.getServiceId());
                                                intent.putExtra("price", bean.getUnitPrice());
                                                intent.putExtra("data", headBean);
                                                startActivity(intent);
                                            }
                                        });
                                    } else {
                                        privateDocLayout.setOnClickListener(null);
                                    }

                                }
                                break;
                            default:
                                break;
                        }

                    }
                    break;
                // Binds the accumulated reviews through a new adapter, shows the review section,
                // updates the count and advances page. An empty list leaves the section and page
                // untouched.
                case 2:
                    if (evaluatBeans != null && evaluatBeans.size() > 0) {
                        view.findViewById(R.id.user_pingjia).setVisibility(View.VISIBLE);
                        evaluatAdapter = new StarDoctorInfoReviewAdapter(mContext, evaluatBeans);
                        infoLv.setAdapter(evaluatAdapter);
                        count.setText("(" + evaluatBeans.size() + ")");
                        page++;
                    }
                    break;
                // initData posts this message so the first load starts on a later main-loop turn
                // rather than inside onCreateView.
                case 3:
                    onRefreshloading(true);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Reads doctorId and doctorType from the arguments bundle. Callers must supply that bundle,
     * because getArguments() is used without a null check.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        Bundle bundle = getArguments();
        doctorId = bundle.getString("doctorId");
        doctorType = bundle.getInt("doctorType");
    }

    /**
     * Reloads the logged-in user's baseId, userId and token on every resume, so requests made
     * after a login on another screen carry the new values.
     */
    @Override
    public void onResume() {
        super.onResume();
        baseId = LoginUserInfo.getInstance(mContext).getBaseId();
        userId = LoginUserInfo.getInstance(mContext).getUserId();
        tokenId = LoginUserInfo.getInstance(mContext).getTokenId();
    }

    /**
     * mContext is first assigned here, after onCreateView. The receiver is registered once; the
     * flag blocks a second registration when the fragment restarts, and onDestroy clears it.
     */
    @Override
    public void onStart() {
        super.onStart();
        mContext = (BaseActivity) getActivity();
        if (!receiverRegistered) {
            registerBoradcastReceiver();
            receiverRegistered = true;
        }
    }

    /**
     * Dismisses any shared progress dialog so it does not stay up after the fragment is no longer
     * visible.
     */
    @Override
    public void onStop() {
        super.onStop();
        ProgressManager.getInstance().cancelProgress();
    }

    /**
     * initView must run before initData and initListener, because both read the view fields it
     * assigns.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_star_doctor_info, container, false);
        initView();
        initData();
        initListener();

        return view;
    }

    /**
     * 初始化控件
     */
    private void initView() {
        baoyuePrice = (TextView) view.findViewById(R.id.baoyue_price);
        headImage = (ImageView) view.findViewById(R.id.doctor_head_iv);
        name = (TextView) view.findViewById(R.id.doctor_name_tv);
        ratingBar = (RatingBar) view.findViewById(R.id.doctor_rating_rb);
        doctor_department_tv = (TextView) view.findViewById(R.id.doctor_department_tv);
        doctor_postitle_tv = (TextView) view.findViewById(R.id.doctor_postitle_tv);
        doctor_hospital_tv = (TextView) view.findViewById(R.id.doctor_hospital_tv);


        infoLv = (ScrollListView) view.findViewById(R.id.star_doctor_info_review_lv);
        doctor_info_rl = (RelativeLayout) view.findViewById(R.id.doctor_info_rl);
        goodAt = (TextView) view.findViewById(R.id.goodAtText);
        clinicText = (TextView) view.findViewById(R.id.clinicText);
        count = (TextView) view.findViewById(R.id.count);
        fansCount = (TextView) view.findViewById(R.id.fansCount);
        servedCount = (TextView) view.findViewById(R.id.servedCount);
        clinic_ll = (LinearLayout) view.findViewById(R.id.clinic_ll);
        yuyue_layout1 = (LinearLayout) view.findViewById(R.id.yuyue_layout1);
        privateDocLayout = (LinearLayout) view.findViewById(R.id.privateDocLayout);

        price = (TextView) view.findViewById(R.id.price);

        moneyBespeakTV = (TextView) view.findViewById(R.id.moneyBespeakTV);

        btnPreMonth = (ImageView) view.findViewById(R.id.btnPreMonth);
        tvCurrentMonth = (TextView) view.findViewById(R.id.tvCurrentMonth);
        btnNextMonth = (ImageView) view.findViewById(R.id.btnNextMonth);
        viewPager = (ViewPager) view.findViewById(R.id.date_vp);
        BaseActivity activity = (BaseActivity) getActivity();
        // The adapter gets the shared fragments list. It is attached to the pager only in
        // setYuyueTime, once the pages exist.
        adapter = new JiuZhuViewPagerAdapter(activity.getSupportFragmentManager(), fragments, null);

        isFollow_image = (ImageView) view.findViewById(R.id.isFollow_image);

        frameLayout = (FrameLayout) view.findViewById(R.id.my_doctor_fl);

        titles = new TextView[]{(TextView) view.findViewById(R.id.photo_title),
                (TextView) view.findViewById(R.id.phone_title),
                (TextView) view.findViewById(R.id.video_title),
                (TextView) view.findViewById(R.id.my_photo_title),
                (TextView) view.findViewById(R.id.my_phone_title),
                (TextView) view.findViewById(R.id.my_video_title),
                (TextView) view.findViewById(R.id.my_shangMen_title),
                (TextView) view.findViewById(R.id.my_liaoCheng_title),
                (TextView) view.findViewById(R.id.my_baoyue_title)

        };
        prices = new TextView[]{(TextView) view.findViewById(R.id.photo_text),
                (TextView) view.findViewById(R.id.phone_text),
                (TextView) view.findViewById(R.id.video_text),
                (TextView) view.findViewById(R.id.my_photo_text),
                (TextView) view.findViewById(R.id.my_phone_text),
                (TextView) view.findViewById(R.id.my_video_text),
                (TextView) view.findViewById(R.id.my_shangMen_text),
                (TextView) view.findViewById(R.id.my_liaoCheng_text),
                (TextView) view.findViewById(R.id.my_baoyue_text)


        };
        images_p = new CheckBox[]{
                (CheckBox) view.findViewById(R.id.photo_image),
                (CheckBox) view.findViewById(R.id.phone_image),
                (CheckBox) view.findViewById(R.id.video_image),
                (CheckBox) view.findViewById(R.id.my_photo_image),
                (CheckBox) view.findViewById(R.id.my_phone_image),
                (CheckBox) view.findViewById(R.id.my_video_image),
                (CheckBox) view.findViewById(R.id.my_shangMen_image),
                (CheckBox) view.findViewById(R.id.my_liaoCheng_image),
                (CheckBox) view.findViewById(R.id.my_baoyue_image)

        };
        layouts = new FrameLayout[]{
                (FrameLayout) view.findViewById(R.id.photo_fl),
                (FrameLayout) view.findViewById(R.id.phone_fl),
                (FrameLayout) view.findViewById(R.id.video_fl),
                (FrameLayout) view.findViewById(R.id.my_photo_fl),
                (FrameLayout) view.findViewById(R.id.my_phone_fl),
                (FrameLayout) view.findViewById(R.id.my_video_fl),
                (FrameLayout) view.findViewById(R.id.my_shangMen_fl),
                (FrameLayout) view.findViewById(R.id.my_liaoCheng_fl),
                (FrameLayout) view.findViewById(R.id.my_baoYue_fl)

        };
        kaiTong = new ImageView[]{
                (ImageView) view.findViewById(R.id.photo_kaitong),
                (ImageView) view.findViewById(R.id.phone_kaitong),
                (ImageView) view.findViewById(R.id.video_kaitong),
                (ImageView) view.findViewById(R.id.my_photo_kaitong),
                (ImageView) view.findViewById(R.id.my_phone_kaitong),
                (ImageView) view.findViewById(R.id.my_video_kaitong),
                (ImageView) view.findViewById(R.id.my_shangMen_kaitong),
                (ImageView) view.findViewById(R.id.my_liaoCheng_kaitong),
                (ImageView) view.findViewById(R.id.my_baoyue_kaitong)

        };


        scrollView = (PullToRefreshScrollView) view.findViewById(R.id.fragment_home_sv);
        // Pulling down restarts the whole load chain with a progress dialog. Pulling up fetches
        // the next review page. Mode BOTH below enables both gestures.
        scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                onRefreshloading(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                nLastItemVisible(false);
            }
        });
        ScrollView refreshableView = scrollView.getRefreshableView();
        scrollView.setMode(PullToRefreshBase.Mode.BOTH);
    }

    /**
     * Full reload, skipped while another load holds isRefreshing. It resets page to 1, empties the
     * appointment pages and notifies the adapter so the pager drops them, then requests the
     * header. completeOnRefresh releases the flag, either at the end of the chain or when a step
     * fails.
     */
    private void onRefreshloading(boolean isShow) {
        if (!isRefreshing) {
            isRefreshing = true;
            page = 1;
            fragments.clear();
            adapter.notifyDataSetChanged();
            getDoctorHeadIndo(isShow);


        }
    }

    /**
     * Loads the review page held in page, guarded by the same flag as a full reload. The boolean
     * argument is not read.
     */
    private void nLastItemVisible(boolean isShow) {
        if (!isRefreshing) {
            isRefreshing = true;
            getDoctorUserEvaluateList(page, pageSize);

        }
    }

    /**
     * Releases the load flag and ends the pull-to-refresh animation. Each request in the chain
     * calls it on failure so later gestures are not blocked.
     */
    private void completeOnRefresh() {
        isRefreshing = false;

        scrollView.onRefreshComplete();
    }

    /**
     * 初始化item数据
     */
    private void initData() {
        if (Tools.isEmpty(doctorId)) {
            doctorId = LoginUserInfo.getInstance(mContext).getPrivateDoctorId();
        }

        if (doctorType == 0) {
            view.findViewById(R.id.service_layout).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.service_layout).setVisibility(View.GONE);
        }

        // startDate is today formatted by sdf and endDate is six days later, a seven-day span. The
        // substrings turn both into the form MM月dd日-MM月dd日 for the label.
        startDate = sdf.format(Calendar.getInstance().getTime());
        endDate = DateUtils.addPeriodDate(startDate, 6);
        String date = (startDate.substring(5, 7) + "月" + startDate.substring(8, 10) + "日-" +
                endDate.substring(5, 7) + "月" + endDate.substring(8, 10) + "日");
        tvCurrentMonth.setText(date);
        mainHandler.sendEmptyMessage(3);


    }

    /**
     * 初始化监听函数
     */
    private void initListener() {

        doctor_info_rl.setOnClickListener(this);
        doctor_info_rl.setFocusable(false);
        doctor_info_rl.setFocusableInTouchMode(false);
        isFollow_image.setOnClickListener(this);
        view.findViewById(R.id.btnPreMonth).setOnClickListener(this);
        view.findViewById(R.id.btnNextMonth).setOnClickListener(this);
        viewPager.addOnPageChangeListener(new OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int pos) {
                // Page n covers day offsets 7n to 7n+6 from today, so page 0 is 0–6 and page 3 is
                // 21–27. These match the windows setYuyueTime gives each DateFragment. Any
                // position above 3 keeps the previous dates.
                switch (pos) {
                    case 0:
                        startDate = DateUtils.addPeriodDate(0);
                        endDate = DateUtils.addPeriodDate(6);
                        break;
                    case 1:
                        startDate = DateUtils.addPeriodDate(7);
                        endDate = DateUtils.addPeriodDate(13);
                        break;
                    case 2:
                        startDate = DateUtils.addPeriodDate(14);
                        endDate = DateUtils.addPeriodDate(20);
                        break;
                    case 3:
                        startDate = DateUtils.addPeriodDate(21);
                        endDate = DateUtils.addPeriodDate(27);
                        break;
                }

                String date = (startDate.substring(5, 7) + "月" + startDate.substring(8, 10) + "日-" +
                        endDate.substring(5, 7) + "月" + endDate.substring(8, 10) + "日");
                tvCurrentMonth.setText(date);
                // Keeps index in step with the pager, so swipes and the arrow buttons agree on the
                // current page.
                index = pos;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }


    /**
     * Arrow buttons for the weekly pages, wrapping at both ends. With four pages, previous from 0
     * goes to 3 and next from 3 goes to 0. Nothing happens while the adapter has no pages.
     */
    class MyClick implements OnClickListener {


        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btnPreMonth:
                    if (adapter != null && adapter.getCount() != 0) {
                        if (index == 0) {
                            index = adapter.getCount() - 1;
                        } else {
                            index--;
                        }
                        viewPager.setCurrentItem(index);
                    }
                    break;
                case R.id.btnNextMonth:
                    if (adapter != null && adapter.getCount() != 0) {
                        if (index < adapter.getCount() - 1) {
                            index++;
                        } else {
                            index = 0;
                        }
                        viewPager.setCurrentItem(index);
                    }

                    break;
            }
        }
    }

    /**
     * The header row opens DoctorDetailInfoActivity with the current headBean as a serializable
     * extra. The follow icon goes to isFollow.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.doctor_info_rl:
                Intent intent = new Intent(mContext, DoctorDetailInfoActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("data", headBean);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.isFollow_image:
                isFollow();
                break;
        }
    }

    /**
     * If the user is not logged in, opens the login screen. If logged in but no header has loaded
     * yet, does nothing. Otherwise sends the cancel or collect request according to isFollows.
     */
    private void isFollow() {
        if (!LoginUserInfo.getInstance(mContext).isLogin()) {
            Intent intent = new Intent(mContext, LoginActivity.class);
            startActivity(intent);
        } else if (headBean != null) {
            if (isFollows) {
                closeFollow();
            } else {
                openFollow();
            }
        }
    }

    /**
     * Sends the user's baseId, the doctor's baseId as objectId and favoriteType 3. On code 10000
     * it reloads the header with a progress dialog, which updates the icon and fan count, then
     * shows a toast. Other codes get only the base handler's behaviour.
     */
    private void closeFollow() {
        HttpManager manager = HttpManagerFactory.getInstance().getHttpManager();
        RequestParams params = new RequestParams();
        params.put("token", tokenId);
        params.put("baseId", baseId);
        params.put("objectId", headBean.getBaseId());
        params.put("favoriteType", 3);
        HttpResponseHandler handler = new HttpResponseHandler(mContext, true, manager) {
            @Override
            public void onSuccess(String json) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    if (jsonObject.getString("code").equals("10000")) {
                        getDoctorHeadIndo(true);
                        ToastUtil.showShortToast(mContext, "取消关注成功");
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
        String url = "http://203.0.113.10/shangpin/common/my/cancelCollect.do";
        manager.post(url, params, handler);
    }

    /**
     * Same parameters as closeFollow, sent to the collect endpoint. The reloaded header supplies
     * the new follow state.
     */
    private void openFollow() {
        HttpManager manager = HttpManagerFactory.getInstance().getHttpManager();
        RequestParams params = new RequestParams();
        params.put("token", tokenId);
        params.put("baseId", baseId);
        params.put("objectId", headBean.getBaseId());
        params.put("favoriteType", 3);
        HttpResponseHandler handler = new HttpResponseHandler(mContext, true, manager) {
            @Override
            public void onSuccess(String json) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    if (jsonObject.getString("code").equals("10000")) {
                        getDoctorHeadIndo(true);
                        ToastUtil.showShortToast(mContext, "关注成功");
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
        String url = "http://203.0.113.10/shangpin/common/my/collect.do";
        manager.post(url, params, handler);
    }

    /**
     * 获取医生详细信息
     */
    private void getDoctorHeadIndo(boolean showProgress) {
        HttpManager manager = HttpManagerFactory.getInstance().getHttpManager();
        RequestParams params = new RequestParams();
        params.put("token", tokenId);
        params.put("doctorId", doctorId);
        params.put("baseId", baseId);
        HttpResponseHandler handler = new HttpResponseHandler(mContext, showProgress, manager) {
            @Override
            public void onSuccess(String json) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    if (jsonObject.getString("code").equals("10000")) {
                        headBean = new DoctorHeadInfoBean(jsonObject.optJSONObject("result"));
                        mainHandler.sendEmptyMessage(0);
                    } else {
                        completeOnRefresh();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                super.onSuccess(json);
            }

            @Override
            public void onFailure(int statusCode, String code, String msg, String json) {
                super.onFailure(statusCode, code, msg, json);
                completeOnRefresh();
            }
        };
        manager.post("http://203.0.113.10/shangpin/doctor/personalPage/getDoctorDetailInfo.do", params, handler);
    }

    /**
     * 获取医生服务项
     */
    private void getDoctorServiceConfig(boolean isShowProgress) {
        HttpManager manager = HttpManagerFactory.getInstance().getHttpManager();
        RequestParams params = new RequestParams();
        params.put("tokenId", tokenId);
        params.put("doctorId", doctorId);
        HttpResponseHandler handler = new HttpResponseHandler(mContext, isShowProgress, manager) {
            @Override
            public void onSuccess(String json) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    if (jsonObject.optString("code").equals("10000")) {
                        serviceBeans = new ArrayList<DoctorServiceBean>();
                        JSONArray array = jsonObject.optJSONArray("result");
                        if (array != null) {
                            for (int i = 0; i < array.length(); i++) {
                                DoctorServiceBean bean = new DoctorServiceBean(array.optJSONObject(i));
                                serviceBeans.add(bean);
                            }
                            if (serviceBeans.size() > 0) {
                                mainHandler.sendEmptyMessage(1);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                super.onSuccess(json);
                completeOnRefresh();
                nLastItemVisible(false);
            }

            @Override
            public void onFailure(int statusCode, String code, String msg, String json) {
                super.onFailure(statusCode, code, msg, json);
                completeOnRefresh();
                nLastItemVisible(false);
            }
        };
        manager.post("http://203.0.113.10/shangpin/doctor/personalPage/getDoctorServiceConfig.do", params, handler);
    }

    /**
     * 获取医生评价信息
     *
     */
    private void getDoctorUserEvaluateList(int page, int pagesize) {
        HttpManager manager = HttpManagerFactory.getInstance().getHttpManager();
        RequestParams params = new RequestParams();
        params.put("baseId", doctorBaseId);
        params.put("page", page);//当前页
        params.put("pagesize", pagesize);//每页显示个数
        HttpResponseHandler handler = new HttpResponseHandler(mContext, false, manager) {
            @Override
            public void onSuccess(String json) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    if (jsonObject.getString("code").equals("10000")) {
                        JSONArray array = jsonObject.optJSONObject("result").optJSONArray("data");
                        if (array != null && array.length() > 0) {
                            if (page == 1) {
                                evaluatBeans.clear();
                            }
                            for (int i = 0; i < array.length(); i++) {
                                UserToDoctorEvaluatBean bean = new UserToDoctorEvaluatBean(array.optJSONObject(i));
                                evaluatBeans.add(bean);

                            }
                            mainHandler.sendEmptyMessage(2);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                completeOnRefresh();
            }

            @Override
            public void onFailure(int statusCode, String code, String msg, String json) {
                super.onFailure(statusCode, code, msg, json);
                completeOnRefresh();
            }
        };
        manager.post("http://203.0.113.10/shangpin/doctor/homepage/getDoctorUserEvaluateList.do", params, handler);
    }


    /**
     * If the user is not logged in, launches the login screen. Otherwise creates a clinic order
     * with busType 9, one unit, clinicServiceId and clinicPrice. On success it stores orderNoStr
     * and either confirms a free order through pay() or opens Pay2Activity with the price and
     * order number. A non-success code shows the server message; a failed request shows the raw
     * reply text.
     */
    private void toPay() {
        if (!LoginUserInfo.getInstance(getActivity()).isLogin()) {// 先判断是否登录
            LoginActivity.launch(getActivity());
        } else {
            HttpManager httpManager = HttpManagerFactory.getInstance().getHttpManager();
            RequestParams params = new RequestParams();
            params.put("tokenId", tokenId);
            params.put("busType", 9);
            params.put("userId", userId);
            params.put("doctorId", doctorId);
            params.put("serviceId", clinicServiceId);
            params.put("orderedNumber", 1);
            params.put("totalAmount", clinicPrice);
            HttpResponseHandler httpResponseHandler = new HttpResponseHandler(mContext, true, httpManager) {

                @Override
                public void onSuccess(String jsonStr) {
                    try {
                        JSONObject json = new JSONObject(jsonStr);
                        Intent intent;
                        String code = json.optString("code");
                        if (code.equals("10000")) {
                            JSONObject obj = json.optJSONObject("result");
                            orderNoStr = obj.optString("orderNoStr");
                            if (0.0 == clinicPrice) {
                                pay();
                            } else {
                                intent = new Intent(mContext, Pay2Activity.class);
                                intent.putExtra("price", clinicPrice);
                                intent.putExtra("orderNoStr", orderNoStr);
                                startActivity(intent);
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
                    Toast.makeText(mContext, json, Toast.LENGTH_LONG).show();
                    super.onFailure(statusCode, code, msg, json);
                }
            };
            String url = "http://203.0.113.10/shangpin/doctor/personalPage/bougthDoctorService.do";
            httpManager.post(url, params, httpResponseHandler);
        }
    }

    /**
     * Confirms payment for orderNoStr with payType 1 and actualPay equal to the total. On code
     * 10000 it shows a toast and opens MySeverceActivity. It is reached only when the clinic price
     * is exactly 0.0.
     */
    private void pay() {
        HttpManager manager = HttpManagerFactory.getInstance().getHttpManager();
        RequestParams params = new RequestParams();
        params.put("tokenId", tokenId);
        params.put("serviceOrderNo", orderNoStr);
        params.put("totalAmount", clinicPrice);
        params.put("actualPay", clinicPrice);
        params.put("payType", 1);
        HttpResponseHandler handler = new HttpResponseHandler(mContext, true, manager) {
            @Override
            public void onSuccess(String json) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    if (jsonObject.getString("code").equals("10000")) {
                        ToastUtil.showLongToast(mContext, "支付成功");
                        Intent intent = new Intent(mContext, MySeverceActivity.class);
                        startActivity(intent);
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
     * Shared by onRefreshloading and nLastItemVisible; set when a load starts and cleared only by
     * completeOnRefresh.
     */
    private boolean isRefreshing = false;
    /**
     * Tracks whether the receiver is registered, so onStart registers only once. onDestroy resets
     * it.
     */
    private boolean receiverRegistered = false;

    /**
     * 创建订单
     */
    private void createInstantCallOrder(final int type, final DoctorServiceBean bean, final String called, final ECVoIPCallManager.CallType callType) {
        HttpManager manager = HttpManagerFactory.getInstance().getHttpManager();
        RequestParams params = new RequestParams();
        params.put("tokenId", tokenId);
        params.put("busType", type);
        params.put("doctorId", doctorId);
        params.put("serviceId", bean.getServiceId());
        params.put("caller", "user" + userId);
        params.put("called", called);

        HttpResponseHandler handler = new HttpResponseHandler(mContext, true, manager) {
            @Override
            public void onSuccess(String json) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    if (jsonObject.getString("code").equals("10000")) {
                        String serviceOrderNo = jsonObject.optJSONObject("result").optString("serviceOrderNo");//创建订单返回订单号
                        String phoneNamber = LoginUserInfo.getInstance(activity).getPhoneNumber();
                        String name = LoginUserInfo.getInstance(activity).getUserName();
                        if (7 == type) {
                            VoIPCallUserInfo userInfo = new VoIPCallUserInfo();
                            userInfo.setNickName(name);//昵称(主叫方)
                            userInfo.setPhoneNumber(phoneNamber);//主叫电话

                            ECVoIPSetupManager voip = ECDevice.getECVoIPSetupManager();
                            voip.setVoIPCallUserInfo(userInfo);
                            ECDeviceKit.getVoipKitManager().makeVoiceCall(headBean.getActualName(), called, name, bean.getCanPayMaxTime(), serviceOrderNo, callType);

                        } else if (8 == type) {
                            //视频
                            VoIPCallUserInfo userInfo = new VoIPCallUserInfo();
                            userInfo.setNickName(name);//昵称(主叫方)
                            userInfo.setPhoneNumber(phoneNamber);//主叫电话
                            ECVoIPSetupManager voip = ECDevice.getECVoIPSetupManager();
                            if (voip != null) {
                                voip.setVoIPCallUserInfo(userInfo);
                                ECDeviceKit.getVoipKitManager().makeVideoCall(headBean.getActualName(), called, name, bean.getCanPayMaxTime(), serviceOrderNo);
                            }
                        } else if (13 == type) {
                            VoIPCallUserInfo userInfo = new VoIPCallUserInfo();
                            userInfo.setNickName(name);//昵称(主叫方)
                            userInfo.setPhoneNumber(phoneNamber);//主叫电话
                            ECVoIPSetupManager voip = ECDevice.getECVoIPSetupManager();
                            voip.setVoIPCallUserInfo(userInfo);
                            ECDeviceKit.getVoipKitManager().makeVoiceCall(headBean.getActualName(), called, name, bean.getCanPayMaxTime(), serviceOrderNo, callType);
                        } else if (14 == type) {
                            VoIPCallUserInfo userInfo = new VoIPCallUserInfo();
                            userInfo.setNickName(name);//昵称(主叫方)
                            userInfo.setPhoneNumber(phoneNamber);//主叫电话
                            ECVoIPSetupManager voip = ECDevice.getECVoIPSetupManager();
                            voip.setVoIPCallUserInfo(userInfo);
                            ECDeviceKit.getVoipKitManager().makeVideoCall(headBean.getActualName(), called, name, bean.getCanPayMaxTime(), serviceOrderNo);
                        }
                    } else {
                        // A non-success code shows the server's message and no call is started.
                        ToastUtil.showLongToast(activity, JsonParseUtil.getMessage(json));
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
        manager.post(ApiConstants.CREATE_INSTANT_CALL_ORDER, params, handler);
    }

    /**
     * The check box serves as the slot's open marker; hideImage clears it.
     */
    private void showImage(int pos) {
        images_p[pos].setChecked(true);
    }

    private void hideImage(int pos) {
        images_p[pos].setChecked(false);
    }

    /**
     * 注册广播
     */
    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("doctor_servcie");
        myIntentFilter.addAction("shangping_pay_success");
        myIntentFilter.addAction("selectmydoctor");
        myIntentFilter.addAction("update_doc");

        // 注册广播
        mContext.registerReceiver(broadcastReceiver, myIntentFilter);
    }

    /**
     * 广播接收者
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "doctor_servcie":
                    getDoctorHeadIndo(false);
                    break;
                case "update_doc":
                    break;
                case "shangping_pay_success":
                    Intent intent1 = new Intent(mContext, MySeverceActivity.class);
                    startActivity(intent1);
                    break;
                case "selectmydoctor":
                    doctorId = LoginUserInfo.getInstance(mContext).getPrivateDoctorId();
                    headBean=null;
                    onRefreshloading(false);
                    break;
            }
        }
    };

    /**
     * Unregisters from the activity stored in onStart. The check skips this when onStart never
     * ran, leaving mContext null.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (broadcastReceiver != null && mContext != null) {
            mContext.unregisterReceiver(broadcastReceiver);
            receiverRegistered = false;
        }
    }

    /**
     * Builds four DateFragments, each with the service id, doctor id, price and a seven-day window
     * at day offsets 0–6, 7–13, 14–20 and 21–27 from today. Only the text before the first "@" of
     * each date is kept. Adding them to the shared list and then setting the adapter makes the
     * pager show them.
     */
    private void setYuyueTime(DoctorServiceBean bean) {
        DateFragment date1 = new DateFragment();
        Bundle bundle1 = new Bundle();
        bundle1.putInt("serviceId", bean.getServiceId());
        bundle1.putString("doctorId", doctorId);
        bundle1.putString("startDate", DateUtils.addPeriodDate(0).split("@")[0]);
        bundle1.putString("endDate", DateUtils.addPeriodDate(6).split("@")[0]);
        bundle1.putDouble("price", bean.getUnitPrice());

        date1.setArguments(bundle1);


        DateFragment date2 = new DateFragment();
        Bundle bundle2 = new Bundle();
        bundle2.putInt("serviceId", bean.getServiceId());
        bundle2.putString("doctorId", doctorId);
        bundle2.putString("startDate", DateUtils.addPeriodDate(7).split("@")[0]);
        bundle2.putString("endDate", DateUtils.addPeriodDate(13).split("@")[0]);
        bundle2.putDouble("price", bean.getUnitPrice());
        date2.setArguments(bundle2);


        DateFragment date3 = new DateFragment();
        Bundle bundle3 = new Bundle();
        bundle3.putInt("serviceId", bean.getServiceId());
        bundle3.putString("doctorId", doctorId);
        bundle3.putString("startDate", DateUtils.addPeriodDate(14).split("@")[0]);
        bundle3.putString("endDate", DateUtils.addPeriodDate(20).split("@")[0]);
        bundle3.putDouble("price", bean.getUnitPrice());
        date3.setArguments(bundle3);

        DateFragment date4 = new DateFragment();
        Bundle bundle4 = new Bundle();
        bundle4.putInt("serviceId", bean.getServiceId());
        bundle4.putString("doctorId", doctorId);
        bundle4.putString("startDate", DateUtils.addPeriodDate(21).split("@")[0]);
        bundle4.putString("endDate", DateUtils.addPeriodDate(27).split("@")[0]);
        bundle4.putDouble("price", bean.getUnitPrice());
        date4.setArguments(bundle4);
        fragments.add(date1);
        fragments.add(date2);
        fragments.add(date3);
        fragments.add(date4);

        viewPager.setAdapter(adapter);
    }

    /**
     * 选择呼叫方式
     */
    private void ShowSelectCallType(final int type, final DoctorServiceBean bean) {
        if (!LoginUserInfo.getInstance(activity).isLogin()) {// 先判断是否登录
            startActivity(new Intent(activity, LoginActivity.class));
        } else {
            // This local shadows the root view field, so the lookups below search the dialog
            // layout.
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_fill_in_word_call_type, null);
            final Button appointmentBtn = (Button) view.findViewById(R.id.appointmentBtn);//预约
            final Button quicklyCallBtn = (Button) view.findViewById(R.id.quicklyCallBtn);//立即
            TextView canPayBalanceTV = (TextView) view.findViewById(R.id.canPayBalanceTV);
            TextView canPayMaxTimeTV = (TextView) view.findViewById(R.id.canPayMaxTimeTV);
            canPayBalanceTV.setText("账户可用余额：" + Tools.formatMoney(bean.getCanPayBalance() + "") + " 元");
            canPayMaxTimeTV.setText("最多可用时长：" + bean.getCanPayMaxTime() + " 分钟");

            if (bean.getUnitPrice() == 0.0) {
                CallDoctor(type, bean);//呼叫医生
            } else {
                final Dialog dialog = new Dialog(getActivity(), R.style.AppTheme_Dialog);
                dialog.setContentView(view);
                dialog.setCanceledOnTouchOutside(true);
                dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // The menu key also closes the sheet. Returning false lets other keys,
                        // such as back, get their default handling.
                        if (keyCode == KeyEvent.KEYCODE_MENU) {
                            dialog.dismiss();
                        }
                        return false;
                    }
                });
                Window window = dialog.getWindow();
                window.setGravity(Gravity.BOTTOM);
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                dialog.show();
                appointmentBtn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // Appointment: types 7 and 13 open PhoneZixunActivity, and 8 and 14 open
                        // ShiPinZixunActivity, each with the price, service id, doctor details and
                        // type.
                        if (7 == type || 13 == type) {
                            //电话
                            Intent intent = new Intent(mContext, PhoneZixunActivity.class);
                            intent.putExtra("price", bean.getUnitPrice());
                            intent.putExtra("serviceId", bean.getServiceId());
                            intent.putExtra("doctorId", headBean.getDoctorId());
                            intent.putExtra("name", headBean.getActualName());
                            intent.putExtra("imgUrl", headBean.getPhoto());
                            intent.putExtra("type", type);

                            mContext.startActivity(intent);
                        } else if (8 == type || 14 == type) {
                            //视频
                            Intent intent = new Intent(mContext, ShiPinZixunActivity.class);
                            intent.putExtra("price", bean.getUnitPrice());
                            intent.putExtra("serviceId", bean.getServiceId());
                            intent.putExtra("doctorId", headBean.getDoctorId());
                            intent.putExtra("imgUrl", headBean.getPhoto());
                            intent.putExtra("type", type);
                            intent.putExtra("name", headBean.getActualName());
                            mContext.startActivity(intent);
                        }
                    }
                });
                quicklyCallBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();


                        // Calling now needs enough balance. With canPayMaxTime 0, the top-up toast
                        // appears. With 3 minutes and limitTimeMin 5, the minimum-duration toast
                        // appears. With 10 minutes and a limit of 5, the call goes ahead.
                        if (bean.getCanPayMaxTime() == 0) {
                            ToastUtil.showLongToast(mContext, "您的余额不足，请先充值");
                        } else if (bean.getCanPayMaxTime() < bean.getLimitTimeMin()) {
                            ToastUtil.showLongToast(mContext, "您的余额不足，咨询时长不能小余" + bean.getLimitTimeMin() + "分钟");
                        } else {
                            CallDoctor(type, bean);//呼叫医生
                        }
                    }
                });
            }
        }
    }

    /**
     * Asks the SDK whether the account "doctor"+doctorId is online, with a progress dialog until
     * it answers. A null state shows a reconnect toast and broadcasts a reconnect action. For
     * types 7 and 13, an online doctor is called on that account with VOICE, and an offline one on
     * headBean's mobile number with DIRECT. Other types always use the account.
     */
    private void CallDoctor(int type, DoctorServiceBean bean) {
        ProgressManager.getInstance().showProgress(activity, "", null, true);
        ECDevice.getUserState("doctor" + doctorId, new ECDevice.OnGetUserStateListener() {
            @Override
            public void onGetUserState(ECError error, ECUserState userState) {
                ProgressManager.getInstance().cancelProgress();
                if (userState == null) {
                    ToastUtil.showLongToast(activity, "网络异常,正在重连...请稍后");
                    Intent intent = new Intent("register_rong_lian");
                    activity.sendBroadcast(intent);
                } else if (7 == type || 13 == type) {
                    //电话咨询：医生不在线时直接拨打医生手机
                    if (userState.isOnline()) {
                        String called = "doctor" + doctorId;
                        createInstantCallOrder(type, bean, called, ECVoIPCallManager.CallType.VOICE);
                    } else {
                        String called = headBean.getMobile();
                        createInstantCallOrder(type, bean, called, ECVoIPCallManager.CallType.DIRECT);
                    }
                } else {
                    String called = "doctor" + doctorId;
                    createInstantCallOrder(type, bean, called, ECVoIPCallManager.CallType.VOICE);
                }
            }
        });
    }

    /**
     * Listener for slots that are not open; it only shows a toast.
     */
    class MyClick2 implements OnClickListener {


        @Override
        public void onClick(View v) {

            ToastUtil.showShortToast(mContext, "该服务暂未开通");
        }
    }

}
