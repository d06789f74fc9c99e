/*
 * Shows a list of doctors, one row per VolunteerDoctorList entry, and opens StarDoctorInfoActivity
 * for the tapped doctor. getView inflates clinic_star_doctor_item only when the list passes no
 * recycled view. It caches the row's child views in a ViewHolder stored as the view's tag, then
 * rebinds the fields from the entry at that position. The adapter reads the caller's list
 * directly, so getCount and getItem follow whatever that list holds at the time.
 */
package com.belnetro.shangpinhealth.user.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.ShangPinApplication;
import com.belnetro.shangpinhealth.user.activity.sign.StarDoctorInfoActivity;
import com.belnetro.shangpinhealth.user.bean.VolunteerDoctorList;
import com.belnetro.shangpinhealth.user.utils.Tools;
import com.belnetro.shangpinhealth.user.utils.UniversalImageLoaderOptions;

import java.util.ArrayList;

public class HomeStarDoctorAdapter extends BaseAdapter {
	/**
	 * Kept as passed in; the caller owns it and must call notifyDataSetChanged after changing it.
	 */
	private ArrayList<VolunteerDoctorList> arrayList;
	private Context mContext;
	
	public HomeStarDoctorAdapter(Context context,ArrayList<VolunteerDoctorList> data) {
		mContext = context;
		arrayList = data;
	}

	@Override
	public int getCount() {
		   return arrayList.size();
	}

	@Override
	public VolunteerDoctorList getItem(int position) {
		  return arrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		  // The position doubles as the id, so ids are not stable across changes to the list.
		  return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		 // Final so the click listener created below can capture it.
		 final VolunteerDoctorList bean = getItem(position);
		 ViewHolder holder;
		  // A recycled row already carries its holder as a tag, so the findViewById lookups run
		  // once per inflated view.
		  if (convertView == null) {
		   holder = new ViewHolder();
		   convertView = View.inflate(mContext, R.layout.clinic_star_doctor_item, null);
		   holder.item = (RelativeLayout) convertView.findViewById(R.id.star_doctor_item_rl);
		   holder.name = (TextView) convertView.findViewById(R.id.star_doctor_name_tv);
		   holder.headImg = (ImageView) convertView.findViewById(R.id.star_doctor_head_iv);
		   holder.postTitle = (TextView) convertView.findViewById(R.id.star_doctor_postitle_tv);
		   holder.hospital = (TextView) convertView.findViewById(R.id.star_doctor_hospital_tv);
		   holder.skill = (TextView) convertView.findViewById(R.id.star_doctor_skill_tv);
		   holder.rating = (RatingBar) convertView.findViewById(R.id.star_doctor_rating_rb);
		   holder.price = (TextView) convertView.findViewById(R.id.price);
		   holder.count = (TextView) convertView.findViewById(R.id.count);
		   holder.older_price = (TextView) convertView.findViewById(R.id.older_price);
		   holder.star_doctor_hospital_Layout = (LinearLayout) convertView.findViewById(R.id.star_doctor_hospital_Layout);
		   convertView.setTag(holder);
		  } else {
		   holder = (ViewHolder) convertView.getTag();
		  }
		  ShangPinApplication.getImageLoader().displayImage(bean.getPhoto(),holder.headImg,UniversalImageLoaderOptions.getRoundedOptions(R.drawable.face_yisheng));
		  holder.name.setText(bean.getDoctorName());
		  holder.postTitle.setText(bean.getDiscription());
		  holder.hospital.setText(bean.getDepartmentName());
		  // The summary falls back in order: introduction, then self-introduction, then a fixed
		  // placeholder text. It uses the first one that Tools.isEmpty does not report as empty.
		  if(!Tools.isEmpty(bean.getIntroduction())){
			   holder.skill.setText(bean.getIntroduction()); 
		  }else if(!Tools.isEmpty(bean.getSelfIntroduction())){
			  holder.skill.setText(bean.getSelfIntroduction()); 
		  }else{
			  holder.skill.setText("暂无简介"); 
		  }
		  
		  holder.rating.setRating(bean.getStars());
		  // Appending an empty string turns the price into text before it reaches setText.
		  holder.price.setText(bean.getPrice()+"");
		  holder.count.setText("剩余"+bean.getChanceLeft()+"次机会");
		  holder.older_price.setText("原价￥"+bean.getOriginalPrice());
		  // Strike-through is added to the paint's existing flags rather than replacing the whole
		  // flag set.
		  holder.older_price.setPaintFlags(holder.older_price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		  // The listener is replaced on every bind because a recycled row would otherwise still
		  // open the doctor it showed before.
		  holder.item.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,StarDoctorInfoActivity.class);
				// StarDoctorInfoActivity receives the doctor's id and name as the extras doctorId
				// and doctorName.
				intent.putExtra("doctorId", bean.getDoctorId());
				intent.putExtra("doctorName", bean.getDoctorName());
				mContext.startActivity(intent);
			}
		});
		  return convertView;
	}
	class ViewHolder {
		   RelativeLayout item;
		   TextView name;
		   ImageView headImg;
		   TextView postTitle;
		   TextView hospital;
		   TextView skill;
		   RatingBar rating;
		   TextView price;
		   TextView count;
		   TextView older_price;
		   LinearLayout star_doctor_hospital_Layout;
		  }

}
