/*
 * Binds recommended doctors to list rows. The row views are looked up once into a ViewHolder kept
 * in the tag. Each bind then fills name, avatar, title, rating, department, introduction, starting
 * price and five service icons from the RecommendDoc at that position. A flag set through
 * setIsOnItemclick decides, at each bind, whether tapping a row opens StarDoctorInfoActivity for
 * that doctor or does nothing.
 */
package com.belnetro.shangpinhealth.user.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.ShangPinApplication;
import com.belnetro.shangpinhealth.user.activity.sign.StarDoctorInfoActivity;
import com.belnetro.shangpinhealth.user.bean.help.RecommendDoc;
import com.belnetro.shangpinhealth.user.utils.Tools;
import com.belnetro.shangpinhealth.user.utils.UniversalImageLoaderOptions;

import java.util.List;

/**
 * 推荐的专家信息适配器
 */
public class RecommendDocAdapter extends BaseAdapter {
	private Context context;
	private List<RecommendDoc> data;
	private List<RecommendDoc> dataSub;
	/**
	 * When false, tapping a row opens the doctor detail page; when true, row clicks are disabled.
	 * The value is read inside getView, so it only affects rows bound after it changes.
	 */
	private boolean isOnItemclick = false;

	public RecommendDocAdapter(Context context, List<RecommendDoc> data) {
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public RecommendDoc getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.home_star_doctor_lv_item, null);
			holder = new ViewHolder();
			holder.headImg = (ImageView) convertView.findViewById(R.id.star_doctor_head_iv);
			holder.name = (TextView) convertView.findViewById(R.id.star_doctor_name_tv);
			holder.postTitle = (TextView) convertView.findViewById(R.id.star_doctor_postitle_tv);
			holder.rating = (RatingBar) convertView.findViewById(R.id.star_doctor_rating_rb);
			holder.hospital = (TextView) convertView.findViewById(R.id.star_doctor_hospital_tv);
			holder.skill = (TextView) convertView.findViewById(R.id.star_doctor_skill_tv);
			holder.price = (TextView) convertView.findViewById(R.id.price);
			holder.text=(ImageView) convertView.findViewById(R.id.image1);
			holder.voice=(ImageView) convertView.findViewById(R.id.image2);
			holder.video=(ImageView) convertView.findViewById(R.id.image3);
			holder.register=(ImageView) convertView.findViewById(R.id.image4);
			holder.isPrivateDoctor=(ImageView) convertView.findViewById(R.id.image5);
			holder.star_doctor_hospital_Layout = (LinearLayout) convertView.findViewById(R.id.star_doctor_hospital_Layout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final RecommendDoc bean = getItem(position);
		// A missing name is shown as empty text so a recycled row does not keep the previous
		// doctor's name.
		if (bean.getName()==null) {
			holder.name.setText("");
		} else {
			holder.name.setText(bean.getName());
		}
		// The avatar uses rounded display options, with face_yisheng as the placeholder.
		ShangPinApplication.getImageLoader().displayImage(bean.getHeadUrl(), holder.headImg,
				UniversalImageLoaderOptions.getRoundedOptions(R.drawable.face_yisheng));
		if (Tools.isEmpty(bean.getPositionTitle())) {
			holder.postTitle.setText("");
		} else {
			holder.postTitle.setText(bean.getPositionTitle());
		}
		// The rating falls back to 0 when the name is null; otherwise the overall score is
		// narrowed to float for the RatingBar.
		if (bean.getName()==null) {
			holder.rating.setRating(0f);
		} else {
			holder.rating.setRating((float) bean.getOverallScore());
		}
		holder.hospital.setText(bean.getDepartment());
		// An empty introduction shows the fixed placeholder text instead.
		if (Tools.isEmpty(bean.getIntroduction())) {
			holder.skill.setText("暂无简介");
		} else {
			holder.skill.setText(bean.getIntroduction());
		}
		if (Tools.isEmpty(bean.getMinPrice())) {
			holder.price.setText("");
		} else {
			// For example, a minimum price of "80" is shown as "￥80起".
			holder.price.setText("￥"+bean.getMinPrice()+"起");
		}
		// A service flag of "0" selects the plain icon, and any other value selects the matching
		// "_able" drawable. Because both branches set the background, recycled rows never keep the
		// previous doctor's icons.
		if (bean.getText().equals("0")) {
			holder.text.setBackgroundResource(R.drawable.clinic_ico_twzx);
		} else {
			holder.text.setBackgroundResource(R.drawable.clinic_ico_twzx_able);
		}
		if (bean.getVoice().equals("0")) {
			holder.voice.setBackgroundResource(R.drawable.clinic_ico_dhzx);
		} else {
			holder.voice.setBackgroundResource(R.drawable.clinic_ico_dhzx_able);
		}
		if (bean.getVideo ().equals("0")) {
			holder.video.setBackgroundResource(R.drawable.clinic_ico_spzx);
		} else {
			holder.video.setBackgroundResource(R.drawable.clinic_ico_spzx_able);
		}
		if (bean.getRegister().equals("0")) {
			holder.register.setBackgroundResource(R.drawable.clinic_ico_byfw);
		} else {
			holder.register.setBackgroundResource(R.drawable.clinic_ico_byfw_able);
		}
		if (bean.getIsPrivateDoctor().equals("0")) {
			holder.isPrivateDoctor.setBackgroundResource(R.drawable.clinic_ico_hzfw);
		} else {
			holder.isPrivateDoctor.setBackgroundResource(R.drawable.clinic_ico_hzfw_able);
		}
		// The listener is set anew on each bind because the row may be recycled. The closure
		// captures this position's bean, so the Intent carries the doctorId, doctorName and
		// doctorBaseId of the row that was actually tapped.
		if(!isOnItemclick){
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {				
					Intent intent = new Intent(context, StarDoctorInfoActivity.class);
					intent.putExtra("doctorId", bean.getDoctorId());
					intent.putExtra("doctorName", bean.getName());
					intent.putExtra("doctorBaseId", bean.getBaseId());
					context.startActivity(intent);
				}
			});
		} else {
			// Clearing the listener and the clickable state resets rows that were bound while
			// clicks were enabled.
			convertView.setOnClickListener(null);
			convertView.setClickable(false);
		}
		return convertView;
	}

	public boolean isOnItemclick() {
		return isOnItemclick;
	}

	public void setIsOnItemclick(boolean isOnItemclick) {
		this.isOnItemclick = isOnItemclick;
	}


	class ViewHolder {
		ImageView headImg;
		TextView name;
		TextView postTitle;
		RatingBar rating;
		TextView hospital;
		TextView skill;
		TextView price;

		ImageView text;
		ImageView voice;
		ImageView video;
		ImageView register;
		ImageView isPrivateDoctor;
		LinearLayout star_doctor_hospital_Layout;
	}
}
