/*
 * Binds a list of FamilyDoctor items to list rows, reusing each inflated row through a ViewHolder
 * kept in the row's tag. Each getView call fills the name, title, hospital and introduction from
 * the item at that position. It also builds a signed-count line whose number is shown in blue.
 * Finally it hands the head image URL to the application-wide image loader, which falls back to a
 * default avatar.
 */
package com.belnetro.shangpinhealth.user.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.ShangPinApplication;
import com.belnetro.shangpinhealth.user.bean.FamilyDoctor;
import com.belnetro.shangpinhealth.user.utils.UniversalImageLoaderOptions;

import java.util.List;
import java.util.Random;

public class FindFamilyDoctorAdapter extends BaseAdapter {
	private Context mContext;
	private List<FamilyDoctor> dataList;

	/**
	 * The list is stored by reference, not copied, and getCount, getItem and getView all read it
	 * by index.
	 */
	public FindFamilyDoctorAdapter(Context context,List<FamilyDoctor>arrayList){
		this.mContext=context;
		this.dataList=arrayList;
	}
	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public FamilyDoctor getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so an item's id changes whenever the list order changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Only a new row is inflated and has its child views looked up. A recycled row gets its
		// holder back from the tag set below, so both paths yield the same holder fields.
		if(convertView==null){
			viewHolder=new ViewHolder();
			convertView=View.inflate(mContext, R.layout.activity_family_doctor_item, null);
			viewHolder.nameTV=(TextView) convertView.findViewById(R.id.nameTV);
			viewHolder.signedTV=(TextView) convertView.findViewById(R.id.signedTV);
			viewHolder.head=(ImageView) convertView.findViewById(R.id.head);
			viewHolder.distanceTV=(TextView) convertView.findViewById(R.id.distanceTV);
			viewHolder.positionTitleTV=(TextView) convertView.findViewById(R.id.positionTitleTV);
			viewHolder.hospitalTV=(TextView) convertView.findViewById(R.id.hospitalTV);
			viewHolder.introductionTV=(TextView) convertView.findViewById(R.id.introductionTV);
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder) convertView.getTag();
		}
		// Every field is rebound on each call, because a recycled row still holds the previous
		// item's values.
		FamilyDoctor familyMember=dataList.get(position);
		viewHolder.nameTV.setText(familyMember.getName());
		viewHolder.distanceTV.setText(new Random().nextInt(100)+"km");
		viewHolder.positionTitleTV.setText(familyMember.getPositionTitle());
		viewHolder.hospitalTV.setText(familyMember.getHospital());
		viewHolder.introductionTV.setText(familyMember.getSelfIntroduction());
		String starStr = "已签:";
		String endStr = "户";
		String sigedStr = starStr
				+ new Random().nextInt(10000) + endStr;
		SpannableStringBuilder spanBuilder = new SpannableStringBuilder(sigedStr);
		// Colors only the number. For "已签:42户" (length 6) the span covers index 3 up to 5, which
		// is "42", and leaves "户" unstyled.
		spanBuilder.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.blue)),
				starStr.length(), sigedStr.length()-1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		viewHolder.signedTV.setText(spanBuilder);
		ShangPinApplication.getImageLoader().displayImage(familyMember.getHeadUrl(), viewHolder.head, UniversalImageLoaderOptions.getAvatar(R.drawable.default_avatar));
		return convertView;
	}
	/**
	 * Caches a row's child views so that findViewById runs once per inflated row rather than on
	 * every bind.
	 */
	class ViewHolder {
		private TextView nameTV;
		private ImageView head;
		private TextView signedTV;
		private TextView distanceTV;//与我的距离
		private TextView positionTitleTV;//医生级别
		private TextView hospitalTV;//医院
		private TextView introductionTV;//简介
	}

}
