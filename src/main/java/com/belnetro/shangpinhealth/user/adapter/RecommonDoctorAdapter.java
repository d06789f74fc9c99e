/*
 * Binds recommended hospitals to list rows with an image, name, rating, up to four service tags
 * and the distance from the user. The user's position is read once, in the constructor, from the
 * "user" SharedPreferences, so an existing adapter does not see later changes to the stored
 * coordinates. Tapping a row opens AppointmentActivity for that hospital's id.
 */
package com.belnetro.shangpinhealth.user.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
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
import com.belnetro.shangpinhealth.user.bean.RecommenHospital;
import com.belnetro.shangpinhealth.user.utils.UniversalImageLoaderOptions;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

public class RecommonDoctorAdapter extends BaseAdapter{

    private Context context;
    private List<RecommenHospital> data;

	/**
	 * Start point for every distance calculation; either coordinate is 0 when its stored string is
	 * empty.
	 */
	private LatLng startLatlng;
	/**
	 * Formats to one decimal place with the US locale, so the text always uses '.' and
	 * Double.valueOf can parse it back.
	 */
	private DecimalFormat df = new DecimalFormat("#.#", new DecimalFormatSymbols(Locale.US));
    public RecommonDoctorAdapter(Context context, List<RecommenHospital> data) {
        this.context = context;
        this.data=data;
		SharedPreferences sp = context.getSharedPreferences("user", Context.MODE_PRIVATE);
		// Defaults used when no coordinate has been stored.
		double lat = 0;
		double lot = 0;
		if(!"".equals(sp.getString("latitude", "")))
			lat = Double.valueOf(sp.getString("latitude", ""));
		if(!"".equals(sp.getString("longitude", "")))
			lot = Double.valueOf(sp.getString("longitude", ""));
		startLatlng = new LatLng(lat, lot);
    }

    @Override
    public int getCount() {
        return  data.size();
    }

    @Override
    public RecommenHospital getItem(int position) {
        return  data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.home_hospitals_item, null);
            holder = new ViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.image);
            holder.hospital = (TextView) convertView.findViewById(R.id.name);
            holder.type1 = (TextView) convertView.findViewById(R.id.text1);
            holder.type2 = (TextView) convertView.findViewById(R.id.text2);
            holder.type3 = (TextView) convertView.findViewById(R.id.text3);
			holder.type4 = (TextView) convertView.findViewById(R.id.text4);
			holder.distance = (TextView) convertView.findViewById(R.id.juli);
			holder.ratingBar=(RatingBar) convertView.findViewById(R.id.star_doctor_rating_rb);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final RecommenHospital model = data.get(position);
        ShangPinApplication.getImageLoader().displayImage(model.getImage(), holder.image, UniversalImageLoaderOptions.getListOptions(R.drawable.default_image));
        holder.hospital.setText(model.getHospital());
        holder.type1.setText(model.getType1());
        holder.type2.setText(model.getType2());
        holder.type3.setText(model.getType3());
		holder.type4.setText(model.getType4());
		holder.ratingBar.setRating((float) model.getStar());
		// Each type field acts as a flag. "1" replaces the raw text set above with a fixed label
		// and shows the tag, and any other value hides it, so only enabled services appear.
		if(model.getType1().equals("1")){
			holder.type1.setText("体检");
			holder.type1.setVisibility(View.VISIBLE);
		}else{
			holder.type1.setVisibility(View.GONE);
		}
		if(model.getType2().equals("1")){
			holder.type2.setText("挂号");
			holder.type2.setVisibility(View.VISIBLE);
		}else{
			holder.type2.setVisibility(View.GONE);
		}
		if(model.getType3().equals("1")){
			holder.type3.setText("医保");
			holder.type3.setVisibility(View.VISIBLE);
		}else{
			holder.type3.setVisibility(View.GONE);
		}
		if(model.getType4().equals("1")){
			holder.type4.setText("一甲");
			holder.type4.setVisibility(View.VISIBLE);
		}else{
			holder.type4.setVisibility(View.GONE);
		}

		// 获取两点距离
		LatLng latLng = new LatLng(model.getLatitude(), model.getLongitude());
		// Straight-line distance in metres from the user to the hospital, truncated to an int.
		int ju = (int) AMapUtils.calculateLineDistance(startLatlng, latLng);
		// Below 1000 m the raw metres are shown; for example, 850 gives "850m".
		if(ju < 1000){
			holder.distance.setText(ju + "m");
		}else{
			// Larger values are shown in km with one decimal. For example, 1234 becomes 1.234,
			// formats as "1.2", parses to 1.2 and shows "1.2km". 2000 formats as "2" but parses
			// back to 2.0, so it shows "2.0km".
			double j = ju/1000.0;
			String s = df.format(j);
			double jj = Double.valueOf(s);
			holder.distance.setText(jj + "km");
		}


        // A new listener is set on each bind so a recycled row opens the hospital of its current
        // item.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, AppointmentActivity.class);
                intent.putExtra("hospitalId", model.getHospitalId());
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    class ViewHolder{
        ImageView image;
        TextView hospital;
        TextView type1;
        TextView type2;
        TextView type3;
		TextView type4;
		TextView distance;
		RatingBar ratingBar;

    }
}
