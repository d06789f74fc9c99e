/*
 * Binds RecommendDoc entries to rows showing a circular head image, name, department, title,
 * hospital, introduction and a star rating. Head images are loaded through the Universal Image
 * Loader singleton with options built once in the constructor. The rating is parsed from a string
 * on each bind.
 */
package com.belnetro.shangpinhealth.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.bean.help.RecommendDoc;
import com.belnetro.shangpinhealth.user.widgets.CircleImage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 我的粉丝列表适配器
 *
 */
public class MyFansAdapter extends BaseAdapter {

    private Context context;
    private List<RecommendDoc> data;
    private DisplayImageOptions options;
    private ImageLoader loader;

    public MyFansAdapter(Context context,List<RecommendDoc> data ){
        this.context = context;
        this.data = data;
        // The singleton must already be initialized with a configuration before the first bind, as
        // Universal Image Loader requires for displayImage.
        loader = ImageLoader.getInstance();
        // The default image covers both an empty URI and a failed load. Images are cached in
        // memory. Because the view is not reset before loading, a recycled row shows its previous
        // head until the new image arrives.
        options = new DisplayImageOptions.Builder()
        .showImageForEmptyUri(R.drawable.default_image)
        .showImageForEmptyUri(R.drawable.default_image)
        .showImageOnFail(R.drawable.default_image)
        .cacheInMemory(true)
        .resetViewBeforeLoading(false)
       
        .build();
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
        if (convertView ==null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_my_fans,null);
            holder = new ViewHolder();
            // The head view is cast to CircleImage, so the layout's star_doctor_head_iv must be
            // that widget.
            holder.headImg = (CircleImage) convertView.findViewById(R.id.star_doctor_head_iv);
            holder.name = (TextView) convertView.findViewById(R.id.star_doctor_name_tv);
            holder.postTitle = (TextView) convertView.findViewById(R.id.star_doctor_postitle_tv);
            holder.rating = (RatingBar) convertView.findViewById(R.id.star_doctor_rating_rb);
            holder.hospital = (TextView) convertView.findViewById(R.id.star_doctor_hospital_tv);
            holder.department = (TextView) convertView.findViewById(R.id.star_doctor_department_tv);
            holder.skill = (TextView) convertView.findViewById(R.id.star_doctor_skill_tv);
            holder.price = (TextView) convertView.findViewById(R.id.price);
            holder.text = (ImageView) convertView.findViewById(R.id.image1);
            holder.voice = (ImageView) convertView.findViewById(R.id.image2);
            holder.video = (ImageView) convertView.findViewById(R.id.image3);
            holder.register = (ImageView) convertView.findViewById(R.id.image4);
            holder.isPrivateDoctor = (ImageView) convertView.findViewById(R.id.image5);
            // The holder is stored on the row so recycled rows skip the view lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        RecommendDoc bean = getItem(position);
        // The request is tied to holder.headImg, so when a row is recycled the newer URL's image
        // is the one shown in it.
        loader.displayImage(bean.getHeadUrl(), holder.headImg,options);
        holder.name.setText(bean.getName());
        holder.department.setText(bean.getDepartment());
        holder.postTitle.setText(bean.getPositionTitle());
        holder.hospital.setText(bean.getHospital());
        // The skill view is filled from getIntroduction, not from a separate skill field.
        holder.skill.setText(bean.getIntroduction());
        // The star value comes as text and is parsed on every bind. For example, "4.5" shows four
        // and a half stars. A null or non-numeric value shows no stars.
        String star = bean.getStar();
        try {
            holder.rating.setRating(star == null ? 0f : Float.parseFloat(star));
        } catch (NumberFormatException e) {
            holder.rating.setRating(0f);
        }
        return convertView;
    }

    /*
     * 缓存的view
     */
    class ViewHolder{
        CircleImage headImg;
        TextView name;
        TextView hospital;
        TextView skill;
        TextView price;
        ImageView text;
        ImageView register;
        ImageView voice;
        TextView postTitle;
        RatingBar rating;
        TextView department;
        ImageView isPrivateDoctor;
        ImageView video;
    }

}
