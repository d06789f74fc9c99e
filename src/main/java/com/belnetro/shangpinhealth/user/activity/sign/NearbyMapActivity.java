/*
 * Shows the hospitals passed in by the caller on a map, centers it from the user's location fix,
 * and lets the user pick a hospital to book. The activity acts as the map's LocationSource:
 * enabling the location layer in setUpMap leads the map to call activate, which starts a
 * high-accuracy location client whose results arrive in onLocationChanged. A successful fix sets
 * latLng, fills the labels, adds one marker per hospital and stops the client. A marker click
 * shows that hospital's name, address and distance from latLng, and reveals a button that opens
 * AppointmentActivity with the hospital ID.
 */
package com.belnetro.shangpinhealth.user.activity.sign;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.AMapException;
import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.amap.api.maps2d.model.NaviPara;
import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.activity.BaseActivity;
import com.belnetro.shangpinhealth.user.activity.home.hospitals.AppointmentActivity;
import com.belnetro.shangpinhealth.user.bean.HospitalListBean;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

/**
 * 医院导航显示地图页面
 */
public class NearbyMapActivity extends BaseActivity implements LocationSource, AMapLocationListener, AMap.OnMarkerClickListener {

    private AMap aMap;
    private MapView mapView;
    private ArrayList<HospitalListBean> hospitalListBeans;
    private Context mContext;
    private Button btn_map;

    private TextView mapText;
    private final String TAG = "NearbyMapActivity";
    /**
     * Set by activate and cleared by deactivate. onLocationChanged ignores results while this is
     * null.
     */
    private OnLocationChangedListener mListener;
    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;

    private double latitude;
    private double longitude;
    private String cityCode;
    /**
     * The user's fixed position, from which setPoiItemDisplayContent measures distance. It is
     * assigned before any marker is added, so a marker click always has it.
     */
    private LatLng latLng;

    private TextView address, juli;
    /**
     * Counts the failure toasts shown. A failed fix shows a toast only once per activity instance,
     * while the text label is updated on every failure.
     */
    private int count = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nearby_map);
        mapView = (MapView) findViewById(R.id.map);
        //在activity执行onCreate时执行mapView.onCreate(savedInstanceState)，实现地图生命周期管理
        mapView.onCreate(savedInstanceState);
        Intent i = getIntent();
        if (i != null) {
            // Stays null when the extra is absent. onLocationChanged then centers on the user and
            // adds no markers.
            hospitalListBeans = i.getParcelableArrayListExtra("data");
        }
        mContext = this;
        initView();
        initData();
    }

    private void initView() {
        mapText = (TextView) findViewById(R.id.map_text);
        address = (TextView) findViewById(R.id.address);
        juli = (TextView) findViewById(R.id.juli);
        btn_map = (Button) findViewById(R.id.btn_map);
    }

    private void initData() {
        // The null check makes setUpMap run only once per activity instance.
        if (aMap == null) {
            aMap = mapView.getMap();
            setUpMap();
        }
    }

    /**
     * 设置一些amap的属性
     */
    private void setUpMap() {
        // 自定义系统定位小蓝点
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.map_icon_wo));// 设置小蓝点的图标
        myLocationStyle.strokeColor(Color.TRANSPARENT);// 设置圆形的边框颜色
        myLocationStyle.radiusFillColor(Color.argb(100, 135, 206, 250));// 设置圆形的填充颜色
        myLocationStyle.strokeWidth(1.0f);// 设置圆形的边框粗细
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.setLocationSource(this);// 设置定位监听
        aMap.getUiSettings().setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示
        aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
        aMap.setOnMarkerClickListener(this);
        // Initial zoom before any fix. The later camera moves use the same level 12.
        aMap.moveCamera(CameraUpdateFactory.zoomTo(12));
    }

    @Override
    public void canSetTitle() {
        setTitleText("找医院");
    }

    @Override
    protected void onResume() {
        super.onResume();
        //在activity执行onResume时执行mapView.onResume ()，实现地图生命周期管理
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        //在activity执行onPause时执行mapView.onPause ()，实现地图生命周期管理
        mapView.onPause();
        // Releases the location client while paused. deactivate nulls the client, so a later
        // activate builds a fresh one.
        deactivate();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        //在activity执行onSaveInstanceState时执行mapView.onSaveInstanceState (outState)，实现地图生命周期管理
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 在activity执行onDestroy时执行mapView.onDestroy()，实现地图生命周期管理
        mapView.onDestroy();
    }

    /**
     * amap的定位信息回调
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // Skips results once deactivate has cleared mListener. An error code of 0 marks a usable
        // fix, and any other code takes the failure branch.
        if (mListener != null && amapLocation != null) {
            if (amapLocation != null && amapLocation.getErrorCode() == 0) {
                latLng = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
                // With exactly one hospital the camera centers on that hospital instead of the
                // user. With none or several it centers on the user's position.
                if (hospitalListBeans != null && hospitalListBeans.size() == 1) {
                    mListener.onLocationChanged(amapLocation);
                    aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(hospitalListBeans.get(0).getLatitude(), hospitalListBeans.get(0).getLongitude()), 12));
                } else {
                    aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 12));
                    // 显示系统小蓝点
                    mListener.onLocationChanged(amapLocation);
                }

                mapText.setText(amapLocation.getAddress());
                juli.setText("");
                address.setText("我的位置");
                cityCode = amapLocation.getCityCode();
                latitude = amapLocation.getLatitude();
                longitude = amapLocation.getLongitude();

                if (hospitalListBeans != null && hospitalListBeans.size() > 0) {
                    for (int i = 0; i < hospitalListBeans.size(); i++) {
                        HospitalListBean hlb = hospitalListBeans.get(i);
                        Log.e(TAG, "地图显示医院：经度===" + hlb.getLatitude() + "   纬度===" + hlb.getLongitude());
                        MarkerOptions markerOption = new MarkerOptions();
                        markerOption.position(new LatLng(hlb.getLatitude(), hlb.getLongitude()));
                        // Name and address are joined with the @@@ separator that
                        // setPoiItemDisplayContent splits on, so the two places must change
                        // together.
                        markerOption.title(hlb.getHospitalName() + "@@@" + hlb.getAddress());
                        markerOption.draggable(true);
                        markerOption.icon(BitmapDescriptorFactory
                                .fromResource(R.drawable.map_icon_yi));
                        Marker marker = aMap.addMarker(markerOption);
                        // The marker's period field carries the hospital ID, which onMarkerClick
                        // reads back for the appointment intent.
                        marker.setPeriod(hlb.getHospitalId());

                    }
                }
                // Stopping after a good fix keeps later updates from adding the markers again.
                mlocationClient.stopLocation();
            } else {
                String errText = "定位失败，请刷新重试";
                mapText.setText(errText);
                if (count == 0) {
                    count++;
                    Toast.makeText(mContext, "定位失败，请刷新重试", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * 激活定位 以及开启定位监听
     */
    @Override
    public void activate(OnLocationChangedListener listener) {
        // Only the first activate after creation or after deactivate builds a client. While a
        // client exists, a repeat call just replaces the listener.
        mListener = listener;
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(this);
            mLocationOption = new AMapLocationClientOption();
            // 设置定位监听
            mlocationClient.setLocationListener(this);
            // 设置为高精度定位模式
            mLocationOption.setNeedAddress(true); //设置是否返回地址信息
            mLocationOption.setGpsFirst(true);
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            mlocationClient.setLocationOption(mLocationOption);
            // 开启定位监听
            mlocationClient.startLocation();
        }
    }

    /**
     * 停止定位
     */
    @Override
    public void deactivate() {
        mListener = null;
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }

    /**
     * 开始高德导航
     */
    public void startAMapNavi(Marker marker) {
        //构建导航参数类NaviPara，目的地为标记点位置
        NaviPara naviPara = new NaviPara();
        // Only the marker's position is passed to navigation. Its title and period are not.
        naviPara.setTargetPoint(marker.getPosition());
        //设置导航策略
        naviPara.setNaviStyle(4);

        //调起高德地图导航
        try
        {
            AMapUtils.openAMapNavi(naviPara, getApplicationContext());
        } catch (AMapException e)
        {
            //如果没安装会进入异常，调起下载页面
            AMapUtils.getLatestAMapApp(getApplicationContext());
        }
    }

    /**
     * 判断高德地图是否已安装
     */
    public boolean getAppIn() {
        PackageInfo packageInfo;
        try {
            // Looks up the package by name with no flags. A NameNotFoundException leaves
            // packageInfo null, so the method returns false.
            packageInfo = getPackageManager().getPackageInfo("com.autonavi.minimap", 0);
        } catch (PackageManager.NameNotFoundException e) {
            packageInfo = null;
            e.printStackTrace();
        }
        if (packageInfo == null) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 获取应用程序名称
     */
    public String getApplicationName() {
        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;
        try {
            packageManager = getApplicationContext().getPackageManager();
            // Reads the label of this app's own package.
            applicationInfo = packageManager.getApplicationInfo(
                    getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        String applicationName = (String) packageManager
                .getApplicationLabel(applicationInfo);
        return applicationName;
    }

    /**
     * 自定义地图标记点的点击事件
     */
    @Override
    public boolean onMarkerClick(final Marker marker) {
        setPoiItemDisplayContent(marker);
        btn_map.setVisibility(View.VISIBLE);
        // Each click installs a new listener that captures the clicked marker, so the button books
        // the most recently clicked hospital.
        btn_map.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(mContext, AppointmentActivity.class);
                i.putExtra("hospitalId", marker.getPeriod());
                startActivity(i);
                // finish removes the map from the back stack, so returning from
                // AppointmentActivity does not show it again.
                finish();
            }
        });

        // Returning true marks the click as handled by this listener.
        return true;
    }

    private void setPoiItemDisplayContent(Marker marker) {
        String title = marker.getTitle();
        // The limit of -1 keeps trailing empty parts, so a hospital with an empty address still
        // yields split[1] as an empty string.
        String[] split = title.split("@@@", -1);
        address.setText(split[0]);
        mapText.setText(split[1]);
        LatLng position = marker.getPosition();
        // Locale.US keeps '.' as the decimal separator, so the formatted text parses back with
        // Double.valueOf.
        DecimalFormat fmt = new DecimalFormat("#.#", new DecimalFormatSymbols(Locale.US));
        //算出当前位置与标记点之间的距离
        float v = AMapUtils.calculateLineDistance(latLng, position);
        String format = fmt.format(v);
        double distance = Double.valueOf(format);
        // Example: 850.27 m formats to "850.3" and is shown as "850m". 1234.56 m formats to
        // "1234.6", then 1.2346 formats to "1.2km". Exactly 1000 matches neither branch, so the
        // label keeps its earlier text.
        if (distance < 1000) {
            int juliInt = (int) distance;
            juli.setText(juliInt + "m");
        } else if (distance > 1000) {
            String juliStr = fmt.format(distance / 1000);
            juli.setText(juliStr + "km");
        }
    }
}
