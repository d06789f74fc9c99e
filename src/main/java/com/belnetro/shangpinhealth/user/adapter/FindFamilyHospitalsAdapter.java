/*
 * Shows a list of hospitals as rows, with each row giving its straight-line distance from a stored
 * user position. The constructor reads the latitude and longitude once from the "user" shared
 * preferences into startLatlng. Every later getView measures from that point. Rows are recycled
 * through a ViewHolder kept in the row's tag, and the hospital image is drawn by the shared image
 * loader with rounded corners.
 */
package com.belnetro.shangpinhealth.user.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.model.LatLng;
import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.ShangPinApplication;
import com.belnetro.shangpinhealth.user.bean.HospitalListBean;
import com.belnetro.shangpinhealth.user.utils.UniversalImageLoaderOptions;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Random;

public class FindFamilyHospitalsAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<HospitalListBean>arrayList;
	/**
	 * Uses US symbols so the decimal separator is always '.', which Double.valueOf needs when it
	 * parses the formatted distance. "#.#" keeps at most one decimal.
	 */
	private DecimalFormat df = new DecimalFormat("#.#", new DecimalFormatSymbols(Locale.US));

	/**
	 * Fixed when the adapter is built, so a position saved afterwards is not picked up by this
	 * instance.
	 */
	private LatLng startLatlng;
	public FindFamilyHospitalsAdapter(Context context,ArrayList<HospitalListBean>arrayList){
		this.mContext=context;
		this.arrayList=arrayList;
		SharedPreferences sp = context.getSharedPreferences("user", Context.MODE_PRIVATE);
		double latitude = 0.0;
		double longitude = 0.0;
		// An empty or missing preference leaves that coordinate at 0.0. A stored value that is not
		// numeric makes Double.valueOf throw NumberFormatException from the constructor.
		if(!"".equals(sp.getString("latitude",""))){
			latitude = Double.valueOf(sp.getString("latitude", ""));
		}
		if(!"".equals(sp.getString("longitude",""))){
			longitude = Double.valueOf(sp.getString("longitude", ""));
		}
		startLatlng=new LatLng(latitude, longitude);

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
		ViewHolder viewHolder;
		// Only a new row inflates the layout and looks up its views. A recycled row reuses the
		// holder from its tag.
		if(convertView==null){
			viewHolder=new ViewHolder();
			convertView=View.inflate(mContext, R.layout.activity_family_hospital_item, null);
			viewHolder.nameTV=(TextView) convertView.findViewById(R.id.nameTV);
			viewHolder.signedTV=(TextView) convertView.findViewById(R.id.signedTV);
			viewHolder.distanceTV=(TextView) convertView.findViewById(R.id.distanceTV);
			viewHolder.head=(ImageView) convertView.findViewById(R.id.head);
			viewHolder.levelAndDocsTV=(TextView) convertView.findViewById(R.id.levelAndDocsTV);
			viewHolder.adressTV=(TextView) convertView.findViewById(R.id.adressTV);
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder) convertView.getTag();
		}
		HospitalListBean hospitalListBean=arrayList.get(position);
		viewHolder.nameTV.setText(hospitalListBean.getHospitalName());
		// The distance is in metres, and the int cast drops the fractional part.
		int ju = (int) AMapUtils.calculateLineDistance(startLatlng, new LatLng(hospitalListBean.getLatitude(), hospitalListBean.getLongitude()));
		// 850 gives "850m". 12345 formats to "12.3", which is parsed to 12.3 and shown as
		// "12.3km". 2000 formats to "2" and is shown as "2.0km", because the value passes through
		// a Double.
		viewHolder.distanceTV.setText(ju < 1000 ? ju + "m" : Double.valueOf(df.format(ju / 1000.0)) + "km");
		viewHolder.levelAndDocsTV.setText("一甲 | 5个医生");
		viewHolder.adressTV.setText(hospitalListBean.getAddress());
		String starStr = "已签:";
		String endStr = "户";
		String sigedStr = starStr
				+ new Random().nextInt(10000) + endStr;
		SpannableStringBuilder spanBuilder = new SpannableStringBuilder(sigedStr);
		// The span runs from the end of "已签:" up to the character before "户", so only the number
		// is blue.
		spanBuilder.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.blue)),
				starStr.length(), sigedStr.length()-1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		viewHolder.signedTV.setText(spanBuilder);
		// Uses default_image as the fallback and a corner radius of 25 for the rounded options.
		ShangPinApplication.getImageLoader().displayImage(hospitalListBean.getImageUrl(), viewHolder.head,
				UniversalImageLoaderOptions.getRoundedOptions(R.drawable.default_image, 25));
		return convertView;
	}
	/**
	 * Holds a row's child views so that each bind only sets their contents.
	 */
	class ViewHolder {
		private TextView nameTV;
		private ImageView head;
		private TextView signedTV;
		private TextView distanceTV;//与当前距离
		private TextView levelAndDocsTV;//医院等级及旗下医生数量
		private TextView adressTV;
	}

}
