/*
 * Lists hospitals with image, rating, degree, service tags and straight-line distance from the
 * user's saved location, and opens AppointmentActivity for the tapped hospital. The constructor
 * reads that location once from the user SharedPreferences into startLatlng. getView then measures
 * each hospital against it with AMapUtils.calculateLineDistance and formats the result through the
 * shared df formatter. Rows are recycled through a ViewHolder tag, so every field, visibility and
 * listener is set again on each bind.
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

public class HospitalsAdapter extends BaseAdapter {
	private ArrayList<HospitalListBean> arrayList;
	private Context mContext;

	public HospitalsAdapter(Context context,ArrayList<HospitalListBean> data) {
		mContext = context;
		arrayList = data;
		
		// Latitude and longitude are stored as strings. An empty or missing entry leaves that
		// coordinate at 0, so distances are measured from 0,0 when nothing has been saved.
		SharedPreferences sp =  mContext.getSharedPreferences("user", 0);
    	double latitude = 0;//纬度
		double longitude = 0;//经度
		
		if("".equals(sp.getString("latitude", "")))
		{
			
		}else{
			latitude = Double.valueOf(sp.getString("latitude", ""));
		}
    	if("".equals(sp.getString("longitude", "")))
		{
    		
		}else{
			longitude = Double.valueOf(sp.getString("longitude", ""));
		}
    	
    	// The start point is fixed here, so a location saved after construction is not used until
    	// a new adapter is made.
    	startLatlng = new LatLng(latitude, longitude);
    	
	}

	@Override
	public int getCount() {
		return arrayList.size();
	}

	@Override
	public HospitalListBean getItem(int position) {
		return arrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final HospitalListBean bean = getItem(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.home_hospitals_item, null);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.image = (ImageView) convertView.findViewById(R.id.image);
			holder.ratingBar = (RatingBar) convertView.findViewById(R.id.star_doctor_rating_rb);
			holder.text1 = (TextView) convertView.findViewById(R.id.text1);
			holder.text2 = (TextView) convertView.findViewById(R.id.text2);
			holder.text3 = (TextView) convertView.findViewById(R.id.text3);
			holder.text4 = (TextView) convertView.findViewById(R.id.text4);
			holder.juli = (TextView) convertView.findViewById(R.id.juli);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ShangPinApplication.getImageLoader().displayImage(bean.getImageUrl(),holder.image,UniversalImageLoaderOptions.getListOptions(R.drawable.default_image));
		  holder.name.setText(bean.getHospitalName());
		  holder.ratingBar.setRating((float)bean.getScore());
		  holder.text1.setText(bean.getHospitalDegree());
		  holder.text1.setVisibility(View.VISIBLE);
		 // Each flag of 0 hides its tag and any other value shows it with a fixed label.
		 // Visibility is set both ways because a recycled row keeps its last state.
		 if(bean.getIsCheckUpReserve()==0)
		 {
			 holder.text2.setVisibility(View.GONE);
		 }else{
			 holder.text2.setText("体检");
			 holder.text2.setVisibility(View.VISIBLE);
		 }
		 if(bean.getIsSocialInsurance()==0)
		 {
			 holder.text3.setVisibility(View.GONE);
		 }else{
			 holder.text3.setText("医保");
			 holder.text3.setVisibility(View.VISIBLE);
		 }
		 if(bean.getIsRegisterReserve()==0)
		 {
			 holder.text4.setVisibility(View.GONE);
		 }else{
			 holder.text4.setText("挂号");
			 holder.text4.setVisibility(View.VISIBLE);
		 }
		
		 	LatLng endLatlng = new LatLng(bean.getLatitude(),bean.getLongitude());
	    	
	    	// The distance in metres is truncated to an int, so 999.7 shows as 999m.
	    	int ju = (int) AMapUtils.calculateLineDistance(startLatlng, endLatlng);
	    	if(ju<1000)
	    	{
	    		holder.juli.setText(ju+"m");
	    	}else
	    	{
	    		// From 1000 m up, kilometres are rounded to one decimal by df and parsed back to a
	    		// double. For example, 1234 gives 1.234, then 1.2, shown as 1.2km; 2000 gives 2.0,
	    		// formatted as 2, shown as 2.0km.
	    		double j = ju/1000.0;
		    	String s =  df.format(j);
		    	double jj = Double.valueOf(s);
	    		holder.juli.setText(jj+"km");
	    	}
		  // The whole row is clickable, and the listener is replaced on each bind so it points at
		  // the current hospital.
		  convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,AppointmentActivity.class);
				intent.putExtra("hospitalId", bean.getHospitalId());
				mContext.startActivity(intent);
			}
		});
		  return convertView;
	}

	class ViewHolder {
		TextView name;
		ImageView image;
		RatingBar ratingBar;
		 TextView text1;
		 TextView text2;
		 TextView text3;
		 TextView text4;
		 TextView juli;
	}
	
	private LatLng startLatlng ;
    /**
     * Locale.US fixes the decimal separator to a dot so Double.valueOf in getView can parse the
     * formatted string. One instance is shared by all rows.
     */
    private DecimalFormat    df   = new DecimalFormat("#.#", new DecimalFormatSymbols(Locale.US));
    
}
