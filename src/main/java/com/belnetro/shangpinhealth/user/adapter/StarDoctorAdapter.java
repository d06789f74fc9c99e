/*
 * Binds a list of DoctorListBean entries to rows of home_star_doctor_lv_item. getView inflates a
 * row once, caches its child views in a ViewHolder stored as the row's tag, and rewrites each
 * shown field from the bean at that position on every call, whether the row is fresh or recycled.
 * Tapping a row opens StarDoctorInfoActivity with that doctor's id and name, plus the doctorType
 * given to the constructor.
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
import com.belnetro.shangpinhealth.user.bean.DoctorListBean;
import com.belnetro.shangpinhealth.user.utils.Tools;
import com.belnetro.shangpinhealth.user.utils.UniversalImageLoaderOptions;

import java.util.ArrayList;

public class StarDoctorAdapter extends BaseAdapter {
    /**
     * Held by reference, not copied; getCount and getItem read it on every call, so after changing
     * the list the caller should call notifyDataSetChanged.
     */
    private ArrayList<DoctorListBean> arrayList;
    private Context mContext;
    /**
     * Not used for display; it is only forwarded as the doctorType extra when a row is tapped.
     */
    private int doctorType;

    public StarDoctorAdapter(Context context, ArrayList<DoctorListBean> arrayList, int doctorType) {
        this.mContext = context;
        this.arrayList = arrayList;
        this.doctorType = doctorType;
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public DoctorListBean getItem(int position) {
        return arrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so they do not stay with a doctor when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        final DoctorListBean bean = getItem(position);
        // Only a fresh row is inflated and has its views looked up. Recycled rows reuse the holder
        // stored in their tag, which is why every field below is set again on each call rather
        // than only when inflating.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.home_star_doctor_lv_item, null);
            holder.headImg = (ImageView) convertView.findViewById(R.id.star_doctor_head_iv);
            holder.name = (TextView) convertView.findViewById(R.id.star_doctor_name_tv);
            holder.postTitle = (TextView) convertView.findViewById(R.id.star_doctor_postitle_tv);
            holder.rating = (RatingBar) convertView.findViewById(R.id.star_doctor_rating_rb);
            holder.hospital = (TextView) convertView.findViewById(R.id.star_doctor_hospital_tv);
            holder.price = (TextView) convertView.findViewById(R.id.price);
            holder.skill = (TextView) convertView.findViewById(R.id.star_doctor_skill_tv);
            holder.text = (ImageView) convertView.findViewById(R.id.image1);
            holder.voice = (ImageView) convertView.findViewById(R.id.image2);
            holder.video = (ImageView) convertView.findViewById(R.id.image3);
            holder.register = (ImageView) convertView.findViewById(R.id.image4);
            holder.isPrivateDoctor = (ImageView) convertView.findViewById(R.id.image5);
            holder.star_doctor_hospital_Layout = (LinearLayout) convertView.findViewById(R.id.star_doctor_hospital_Layout);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // For a minPrice of 50 this shows ￥50起.
        holder.price.setText("￥"+bean.getMinPrice()+"起");
        holder.name.setText(bean.getName());
        ShangPinApplication.getImageLoader().displayImage(bean.getHeadUrl(), holder.headImg, UniversalImageLoaderOptions.getRoundedOptions(R.drawable.face_yisheng));
        holder.postTitle.setText(bean.getPositionTitle());
        // The overall score is cast to float because RatingBar takes a float rating.
        holder.rating.setRating((float) bean.getOverallScore());
        holder.hospital.setText(bean.getDepartment());
        // Introduction wins over selfIntroduction; if both are empty per Tools.isEmpty, the
        // placeholder 暂无简介 is shown, so a recycled row never keeps the previous doctor's text.
        if (!Tools.isEmpty(bean.getIntroduction())) {
            holder.skill.setText(bean.getIntroduction());
        } else if (!Tools.isEmpty(bean.getSelfIntroduction())) {
            holder.skill.setText(bean.getSelfIntroduction());
        } else {
            holder.skill.setText("暂无简介");
        }
        // Each of the five service flags picks between two icons: 0 shows the plain drawable and
        // any other value shows the _able variant. Both branches set a background, so a recycled
        // row's icons are always overwritten.
        if (bean.getText() == 0) {// 0关闭
            holder.text.setBackgroundResource(R.drawable.clinic_ico_twzx);
        } else {
            holder.text.setBackgroundResource(R.drawable.clinic_ico_twzx_able);
        }
        if (bean.getVoice() == 0) {// 0关闭
            holder.voice.setBackgroundResource(R.drawable.clinic_ico_dhzx);
        } else {
            holder.voice.setBackgroundResource(R.drawable.clinic_ico_dhzx_able);
        }
        if (bean.getVideo() == 0) {// 0关闭
            holder.video.setBackgroundResource(R.drawable.clinic_ico_spzx);
        } else {
            holder.video.setBackgroundResource(R.drawable.clinic_ico_spzx_able);
        }
        if (bean.getRegistor() == 0) {// 0关闭
            holder.register.setBackgroundResource(R.drawable.clinic_ico_byfw);
        } else {
            holder.register.setBackgroundResource(R.drawable.clinic_ico_byfw_able);
        }
        if (bean.getIsPrivateDoctor() == 0) {// 0关闭
            holder.isPrivateDoctor.setBackgroundResource(R.drawable.clinic_ico_hzfw);
        } else {
            holder.isPrivateDoctor.setBackgroundResource(R.drawable.clinic_ico_hzfw_able);
        }
        // A new listener is set on each bind so that the click uses this position's bean, not the
        // one the recycled row showed earlier.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, StarDoctorInfoActivity.class);
                intent.putExtra("doctorId", bean.getId());
                intent.putExtra("doctorName", bean.getName());
                intent.putExtra("doctorType", doctorType);
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * Caches the row's child views so findViewById runs once per inflated row, not on each bind.
     */
    class ViewHolder {
        ImageView headImg;
        TextView name;
        TextView postTitle;
        RatingBar rating;
        TextView hospital;
        TextView price;
        TextView skill;
        ImageView text;
        ImageView voice;
        ImageView video;
        ImageView register;
        ImageView isPrivateDoctor;
        LinearLayout star_doctor_hospital_Layout;
    }
}
