/*
 * Shows one hospital's details, fetched by the hospitalId extra, and lets the user open its map
 * location, browse its photos and switch among three tabbed fragments. onCreate looks up the
 * views, queues a fetch through myHandler, builds the photo grid adapter and wires the listeners;
 * the queued message runs only after onCreate returns. When the server answers with code "10000",
 * getHospitaInfo stores the parsed HospitalInfoBean in bean, and showData fills the views, photos
 * and tabs. Until then bean is null, so canSetTitle and the map click both do nothing.
 */
package com.belnetro.shangpinhealth.user.activity.home.hospitals;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.activity.BaseActivity;
import com.belnetro.shangpinhealth.user.activity.home.PhotoListActivity;
import com.belnetro.shangpinhealth.user.activity.home.PhotoViewActtacherActivity;
import com.belnetro.shangpinhealth.user.activity.sign.NearbyMapActivity;
import com.belnetro.shangpinhealth.user.adapter.AddPhotoAdapter;
import com.belnetro.shangpinhealth.user.adapter.JiuZhuViewPagerAdapter;
import com.belnetro.shangpinhealth.user.bean.HospitalInfoBean;
import com.belnetro.shangpinhealth.user.bean.HospitalListBean;
import com.belnetro.shangpinhealth.user.bean.PhotoInfo;
import com.belnetro.shangpinhealth.user.fragment.hospitals.BookingFragment;
import com.belnetro.shangpinhealth.user.fragment.hospitals.ClassDoctorFragment;
import com.belnetro.shangpinhealth.user.fragment.hospitals.RegisteredRuleFragment;
import com.belnetro.shangpinhealth.user.http.HttpManager;
import com.belnetro.shangpinhealth.user.http.HttpManagerFactory;
import com.belnetro.shangpinhealth.user.http.HttpResponseHandler;
import com.belnetro.shangpinhealth.user.utils.MLog;
import com.belnetro.shangpinhealth.user.utils.Tools;
import com.belnetro.shangpinhealth.user.widgets.AutoHeightViewPager;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AppointmentActivity extends BaseActivity implements View.OnClickListener {
    private final String TAG = "AppointmentActivity";
    private Context mContext;
    private RelativeLayout selectAllLayout;
    private LinearLayout info_layout;
    private ScrollView sclView;
    private ImageView image, ico_arow_info;
    private TextView name, phone, text1, text2, text3, text4, count, info, address, findAddress;
    private LinearLayout photoLayout;
    private TextView photoLayoutTitle;
    private GridView photoGridView;
    private AddPhotoAdapter photoAdapter;
    /**
     * Grid subset: at most the first four photos parsed in showData, shown in photoGridView.
     */
    private ArrayList<PhotoInfo> arrayList = new ArrayList<PhotoInfo>();
    /**
     * Every photo parsed in showData; it is passed whole to the photo viewer and to the photo list
     * screen.
     */
    private ArrayList<PhotoInfo> photoInfos = new ArrayList<PhotoInfo>();
    /**
     * Null until a successful response; getHospitaInfo sets it before calling showData.
     */
    private HospitalInfoBean bean;
    private ImageLoader loader;
    private DisplayImageOptions options;
    private RatingBar ratingBar;
    private TabLayout mTabLayout;
    private AutoHeightViewPager viewPager;
    private JiuZhuViewPagerAdapter adapter;
    private List<Fragment> mFragmentList;
    /**
     * Tab titles, in the same order as the three fragments added in showData; reordering one
     * without the other mislabels the tabs.
     */
    private String[] mTitle = {"科室医生", "挂号规则", "预约体检"};
    /**
     * Read from the "hospitalId" extra and sent as the request parameter; it stays 0 when the
     * intent or the extra is missing.
     */
    private int hospitalId;
    @SuppressLint("HandlerLeak")
    private Handler myHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Message 0 is the only one handled, and it starts the hospital detail request; any
            // other what value is ignored.
            switch (msg.what) {
                case 0:
                    getHospitaInfo();
                    break;
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_appointment);
        Intent intent = getIntent();
        if (intent != null) {
            hospitalId = intent.getIntExtra("hospitalId", 0);
        }
        loader = ImageLoader.getInstance();
        // Missing or failing image URLs fall back to default_image, and loaded images are cached
        // in memory.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.default_image).showImageForEmptyUri(R.drawable.default_image)
                .showImageOnFail(R.drawable.default_image).cacheInMemory(true)
                .resetViewBeforeLoading(false).build();
        initView();
        initData();
        initListener();
    }

    private void initView() {
        selectAllLayout = (RelativeLayout) findViewById(R.id.selectAllLayout);
        info_layout = (LinearLayout) findViewById(R.id.info_layout);
        sclView = (ScrollView) findViewById(R.id.sclView);
        image = (ImageView) findViewById(R.id.image);
        ico_arow_info = (ImageView) findViewById(R.id.ico_arow_info);
        name = (TextView) findViewById(R.id.name);
        ratingBar = (RatingBar) findViewById(R.id.star_doctor_rating_rb);
        phone = (TextView) findViewById(R.id.phone);
        text1 = (TextView) findViewById(R.id.text1);
        text2 = (TextView) findViewById(R.id.text2);
        text3 = (TextView) findViewById(R.id.text3);
        text4 = (TextView) findViewById(R.id.text4);
        count = (TextView) findViewById(R.id.count);
        info = (TextView) findViewById(R.id.info);
        address = (TextView) findViewById(R.id.address);
        findAddress = (TextView) findViewById(R.id.find_address);
        mTabLayout = (TabLayout) findViewById(R.id.tablayout);
        viewPager = (AutoHeightViewPager) findViewById(R.id.vp_FindFragment_pager);
        photoLayout = (LinearLayout) findViewById(R.id.photoLayout);
        photoLayoutTitle = (TextView) findViewById(R.id.photoLayoutTitle);
        photoGridView = (GridView) findViewById(R.id.photoGridView);
    }

    private void initData() {
        // Queues the fetch instead of calling it directly, so it runs on the main thread after
        // onCreate finishes, and photoAdapter below is already built when showData uses it.
        myHandler.sendEmptyMessage(0);

        photoAdapter = new AddPhotoAdapter(this, arrayList, new AddPhotoAdapter.ListenerMethod() {
            @Override
            public void OnBackListener() {
            }

            // Grid positions match photoInfos indices because arrayList holds a prefix of
            // photoInfos, so the viewer opens the tapped photo within the full list.
            @Override
            public void OnBackListener(int position) {
                Intent intent = new Intent(AppointmentActivity.this, PhotoViewActtacherActivity.class);
                intent.putExtra("infos", photoInfos);
                intent.putExtra("position", position);
                startActivity(intent);
            }
        });
        photoGridView.setAdapter(photoAdapter);
    }

    private void initListener() {
        findAddress.setOnClickListener(this);
        info_layout.setOnClickListener(this);
        selectAllLayout.setOnClickListener(this);
        // Swiping the pager moves the tab indicator, and the tab listener below moves the pager,
        // keeping the two in step.
        TabLayout.TabLayoutOnPageChangeListener listener = new TabLayout.TabLayoutOnPageChangeListener(mTabLayout);
        viewPager.addOnPageChangeListener(listener);
        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setFocusable(false);
                viewPager.setFocusableInTouchMode(false);
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Sets the title to the hospital name once bean is loaded; before that it leaves the title
     * unchanged.
     */
    @Override
    public void canSetTitle() {
        if (bean != null) {
            setTitleText(bean.getHospital().getHospitalName());
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.find_address:
                // hospital details not loaded yet
                if (bean == null) {
                    break;
                }
                Intent intent = new Intent(mContext, NearbyMapActivity.class);
                // NearbyMapActivity takes a list of HospitalListBean, so this hospital's
                // coordinates, address, name and id are copied into a one-item list sent under
                // "data".
                ArrayList<HospitalListBean> hospitalListBeans = new ArrayList<HospitalListBean>();
                HospitalListBean bean1 = new HospitalListBean();
                bean1.setLatitude(bean.getHospital().getLatitude());
                bean1.setLongitude(bean.getHospital().getLongitude());
                bean1.setAddress(bean.getHospital().getAddress());
                bean1.setHospitalName(bean.getHospital().getHospitalName());
                bean1.setHospitalId(bean.getHospital().getHospitalId());
                hospitalListBeans.add(bean1);
                intent.putParcelableArrayListExtra("data", hospitalListBeans);
                startActivity(intent);
                break;
            case R.id.info_layout:
                // Integer.MAX_VALUE marks the expanded state. Collapsing scrolls back to the top,
                // cuts the introduction to five lines and flips the arrow icon; any other
                // max-lines value counts as collapsed, and the text expands fully.
                if (info.getMaxLines() == Integer.MAX_VALUE) {
                    sclView.smoothScrollTo(0, 0);
                    info.setMaxLines(5);
                    ico_arow_info.setImageResource(R.drawable.icon_xiangxia);
                } else {
                    info.setMaxLines(Integer.MAX_VALUE);
                    ico_arow_info.setImageResource(R.drawable.icon_xiangshang);
                }
                break;
            case R.id.selectAllLayout:
                // Passes every photo, not just the four or fewer shown in the grid.
                Intent it = new Intent(this, PhotoListActivity.class);
                it.putExtra("photoInfos", photoInfos);
                startActivity(it);
                break;
        }
    }

    /**
     * 获取医院详细信息
     */
    private void getHospitaInfo() {
        HttpManager manager = HttpManagerFactory.getInstance().getHttpManager();
        RequestParams params = new RequestParams();
        params.put("hospitalId", hospitalId);
        HttpResponseHandler handler = new HttpResponseHandler(mContext, true, manager) {
            @Override
            public void onSuccess(String t) {
                try {
                    JSONObject jsonObject = new JSONObject(t);
                    // Any code other than the string "10000" leaves bean and the screen unchanged.
                    // A malformed body is caught and only its stack trace printed, and
                    // super.onSuccess still runs in both cases.
                    if (jsonObject.getString("code").equals("10000")) {
                        bean = new HospitalInfoBean(jsonObject.optJSONObject("result"));
                        showData();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                super.onSuccess(t);
            }

            @Override
            public void onFailure(int statusCode, String errorNo, String strMsg,
                                  String t) {
                // On failure only the response text is logged; bean stays null, so the screen
                // keeps its initial state.
                MLog.i(TAG, t);
                super.onFailure(statusCode, errorNo, strMsg, t);
            }

        };
        String url = "http://203.0.113.43/shangpin/user/findHospital/getHospitalDetail.do";
        // Sent as a form post whose only parameter is hospitalId.
        manager.post(url, params, handler);
    }

    /**
     * 显示数据
     */
    private void showData() {
        // Runs canSetTitle now that bean is set, so the title becomes the hospital name.
        canSetTitle();
        loader.displayImage(bean.getHospital().getImageUrl(), image, options);
        name.setText(bean.getHospital().getHospitalName());
        phone.setText(bean.getHospital().getPhone());
        // Appending "" turns the number into a string, so setText shows it rather than reading the
        // int as a resource id.
        count.setText(bean.getHospital().getDoctorNumber() + "");
        info.setText(bean.getHospital().getIntroduction());
        // setRating takes a float, so the score is cast.
        ratingBar.setRating((float) bean.getHospital().getScore());
        address.setText(bean.getHospital().getAddress());

        //二级甲等
        text1.setText(bean.getHospital().getHospitalDegree());
        text1.setVisibility(View.VISIBLE);
        //体检
        if (bean.getHospital().getIsCheckUpReserve() == 0) {
            text2.setVisibility(View.GONE);
        } else {
            text2.setText("体检");
            text2.setVisibility(View.VISIBLE);
        }
        //医保
        if (bean.getHospital().getIsSocialInsurance() == 0) {
            text3.setVisibility(View.GONE);
        } else {
            text3.setText("医保");
            text3.setVisibility(View.VISIBLE);
        }
        //挂号
        if (bean.getHospital().getIsRegisterReserve() == 0) {
            text4.setVisibility(View.GONE);
        } else {
            text4.setText("挂号");
            text4.setVisibility(View.VISIBLE);
        }

        String hphotos = bean.getHospital().getHospitalPhotos();
        if (!Tools.isEmpty(hphotos)) {
            // A comma after the first character means several URLs: each is trimmed and kept, but
            // only indices 0 to 3 go into the grid. For "a.jpg, b.jpg, c.jpg, d.jpg, e.jpg",
            // photoInfos gets five entries, arrayList four, and the title shows 5. A string with
            // no comma, or one that starts with a comma, is kept whole as a single photo.
            if (hphotos.indexOf(",") > 0) {
                String[] photos = hphotos.split(",");
                for (int i = 0; i < photos.length; i++) {
                    PhotoInfo photo = new PhotoInfo();
                    photo.setUri(photos[i].trim());
                    photoInfos.add(photo);
                    if (i < 4) {
                        arrayList.add(photo);
                    }
                }
            } else {
                PhotoInfo phtoinfo = new PhotoInfo();
                phtoinfo.setUri(hphotos.trim());
                photoInfos.add(phtoinfo);
                arrayList.add(phtoinfo);
            }
            photoLayoutTitle.setText("医院相册(" + photoInfos.size() + ")");
            photoAdapter.notifyDataSetChanged();
        } else {
            // Empty or missing photo data leaves both lists empty and the grid unchanged.
            photoLayoutTitle.setText("医院相册(0)");
        }

        // Fragment order must match mTitle: the doctors tab gets the department list, the rule tab
        // gets the checkup rule text, and the booking tab gets no arguments.
        ClassDoctorFragment fragment1 = new ClassDoctorFragment();
        Bundle bundle1 = new Bundle();
        bundle1.putSerializable("list", bean.getDepartment());
        fragment1.setArguments(bundle1);

        RegisteredRuleFragment fragment2 = new RegisteredRuleFragment();
        Bundle bundle2 = new Bundle();
        bundle2.putString("data", bean.getHospital().getCheckupRule());
        fragment2.setArguments(bundle2);

        BookingFragment fragment3 = new BookingFragment();

        mFragmentList = new ArrayList<>();
        mFragmentList.add(fragment1);
        mFragmentList.add(fragment2);
        mFragmentList.add(fragment3);
        adapter = new JiuZhuViewPagerAdapter(getSupportFragmentManager(), mFragmentList, mTitle);
        // Tabs are built from the adapter's titles here, after the data arrives, and the same
        // adapter then drives the pager.
        mTabLayout.setTabsFromPagerAdapter(adapter);
        viewPager.setAdapter(adapter);
        viewPager.setFocusable(false);
        viewPager.setFocusableInTouchMode(false);
    }
}
