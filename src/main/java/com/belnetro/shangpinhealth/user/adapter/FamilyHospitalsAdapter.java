/*
 * Lists hospitals with image, name, rating, service tags and straight-line distance from the
 * user's saved location. Tapping a row opens AppointmentActivity for that hospital. The start
 * point is read once from the "user" preferences in the constructor, so a later change of location
 * is picked up only by a new adapter.
 */
package com.belnetro.shangpinhealth.user.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.model.LatLng;
import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.ShangPinApplication;
import com.belnetro.shangpinhealth.user.activity.home.hospitals.AppointmentActivity;
import com.belnetro.shangpinhealth.user.bean.HospitalListBean;
import com.belnetro.shangpinhealth.user.utils.UniversalImageLoaderOptions;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

public class FamilyHospitalsAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<HospitalListBean> arrayList;
    private LatLng startLatlng;
    /**
     * Formats to at most one decimal with '.' on any locale, so the text parses back with
     * Double.valueOf.
     */
    private DecimalFormat df = new DecimalFormat("#.#", new DecimalFormatSymbols(Locale.US));

    public FamilyHospitalsAdapter(Context context, ArrayList<HospitalListBean> data) {
        this.mContext = context;
        this.arrayList = data;

        // Latitude and longitude are stored as strings; a missing or empty value leaves that
        // coordinate at 0.
        SharedPreferences sp = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        double lat = 0;
        double lot = 0;
        if (!"".equals(sp.getString("latitude", ""))) {
            lat = Double.valueOf(sp.getString("latitude", ""));
        }
        if (!"".equals(sp.getString("longitude", ""))) {
            lot = Double.valueOf(sp.getString("longitude", ""));
        }
        // If neither coordinate is saved, distances are measured from (0, 0).
        startLatlng = new LatLng(lat, lot);
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public HospitalListBean getItem(int i) {
        return arrayList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final HospitalListBean bean = getItem(i);
        ViewHolder holder = null;
        if (view == null) {
            holder = new ViewHolder();
            view = View.inflate(mContext, R.layout.home_hospitals_item, null);
            holder.name = (TextView) view.findViewById(R.id.name);
            holder.image = (ImageView) view.findViewById(R.id.image);
            holder.ratingBar = (RatingBar) view.findViewById(R.id.star_doctor_rating_rb);
            holder.text1 = (TextView) view.findViewById(R.id.text1);
            holder.text2 = (TextView) view.findViewById(R.id.text2);
            holder.text3 = (TextView) view.findViewById(R.id.text3);
            holder.text4 = (TextView) view.findViewById(R.id.text4);
            holder.juli = (TextView) view.findViewById(R.id.juli);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        ShangPinApplication.getImageLoader().displayImage(
                bean.getImageUrl(), holder.image,
                UniversalImageLoaderOptions
                        .getListOptions(R.drawable.default_image));
        holder.name.setText(bean.getHospitalName());
        holder.ratingBar.setRating((float) bean.getScore());
        holder.text1.setText(bean.getHospitalDegree());
        // Each tag's visibility is set in both branches on every bind, because recycled rows keep
        // the visibility of the hospital they showed before.
        holder.text1.setVisibility(View.VISIBLE);
        // Each of the three flags shows its tag (check-up, medical insurance, registration) when
        // it is nonzero and hides it when it is 0.
        if (bean.getIsCheckUpReserve() == 0) {
            holder.text2.setVisibility(View.GONE);
        }else {
            holder.text2.setText("体检");
            holder.text2.setVisibility(View.VISIBLE);
        }
        if(bean.getIsSocialInsurance() == 0){
            holder.text3.setVisibility(View.GONE);
        }else{
            holder.text3.setText("医保");
            holder.text3.setVisibility(View.VISIBLE);
        }
        if(bean.getIsRegisterReserve() == 0){
            holder.text4.setVisibility(View.GONE);
        }else{
            holder.text4.setText("挂号");
            holder.text4.setVisibility(View.VISIBLE);
        }

        LatLng latLng = new LatLng(bean.getLatitude(), bean.getLongitude());
        // AMapUtils returns meters as a float, and the cast drops the fraction. For example, 999.9
        // becomes 999 and is shown as "999m".
        int ju = (int) AMapUtils.calculateLineDistance(startLatlng, latLng);
        if (ju < 1000) {
            holder.juli.setText(ju + "m");
        } else {
            // From 1000 m up, the distance is shown in kilometers to one decimal. For example,
            // 2345 gives 2.345, formats as "2.3" and is shown as "2.3km". 2000 formats as "2",
            // parses to 2.0 and is shown as "2.0km", because a double prints with ".0".
            double j = ju / 1000.0;
            String s = df.format(j);
            double jj = Double.valueOf(s);
            holder.juli.setText(jj + "km");
        }
        // The listener is replaced on every bind so it captures this row's bean, not the one a
        // recycled view held before.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, AppointmentActivity.class);
                // The hospital id is the only extra the appointment screen receives.
                intent.putExtra("hospitalId", bean.getHospitalId());
                mContext.startActivity(intent);
            }
        });
        return view;
    }

    class ViewHolder {
        TextView text1, text2, text3, text4, name, juli;
        ImageView image;
        RatingBar ratingBar;
    }
}
