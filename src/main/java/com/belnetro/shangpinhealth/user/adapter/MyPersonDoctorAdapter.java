/*
 * Shows the user's doctors, each row with head picture, name, department, post title, hospital and
 * a default-doctor marker. getView reuses rows through a ViewHolder. The holder's setHolder runs
 * once per inflated view, and its initView refills the row from the DoctorInfo at that position on
 * every bind. A click on a row opens MyServiceDetailsActivity for that doctor's service order.
 */
package com.belnetro.shangpinhealth.user.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.activity.my.MyServiceDetailsActivity;
import com.belnetro.shangpinhealth.user.bean.DoctorInfo;
import com.belnetro.shangpinhealth.user.widgets.CircleImage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class MyPersonDoctorAdapter extends BaseAdapter {
    private Context context;
    private List<DoctorInfo> dataList;

    public MyPersonDoctorAdapter(Context context, List<DoctorInfo> dataList) {
        super();
        this.context = context;
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public DoctorInfo getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so the id does not tell rows apart.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.itme_my_person_doctor, null);
            holder = new ViewHolder();
            // setHolder must run before initView because initView writes straight into the fields
            // it fills; it runs only for newly inflated views.
            holder.setHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // On a recycled view this overwrites every field the previous doctor set, including the
        // marker icon and text.
        holder.initView(dataList.get(position));
        // The listener is replaced on each bind. Each row opens MyServiceDetailsActivity with the
        // service order number of the doctor it shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MyServiceDetailsActivity.class);
                // The entry is read from the list when the click happens, so whatever doctor sits
                // at this index at that moment is the one opened.
                intent.putExtra("serviceOrderNo", dataList.get(position).getServiceOrderNo());
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    class ViewHolder {
        public CircleImage headPic;
        public TextView nameTv;
        public TextView professionTv;
        public TextView positionTv;
        public TextView hospitalTv;
        public CheckBox cb;
        public TextView default_text;
        public ImageView default_img;
        private Drawable layoutDefaultImg;

        public void setHolder(View view) {
            headPic = (CircleImage) view.findViewById(R.id.doctor_list_head_pic);
            nameTv = (TextView) view.findViewById(R.id.doctor_list_name);
            professionTv = (TextView) view.findViewById(R.id.doctor_list_profession);
            positionTv = (TextView) view.findViewById(R.id.doctor_list_position);
            hospitalTv = (TextView) view.findViewById(R.id.doctor_list_hospital);
            cb = (CheckBox) view.findViewById(R.id.mybalance_cb);
            default_text = (TextView) view.findViewById(R.id.text_default);
            default_img = (ImageView) view.findViewById(R.id.img_default);
            // Captures the drawable the layout gives img_default when the row is first inflated,
            // so later binds can restore it after a default doctor's row swapped in
            // com_icon_choose.
            layoutDefaultImg = default_img.getDrawable();
        }

        public void initView(DoctorInfo doctor) {
            ImageLoader mImageLoader = ImageLoader.getInstance();
            // The options are rebuilt on every bind and handed to the shared ImageLoader
            // singleton, which loads the head picture into the CircleImage.
            DisplayImageOptions options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.ico_head) // 设置图片Uri为空或是错误的时候显示的图片
                    .showImageOnFail(R.drawable.ico_head) // 设置图片加载或解码过程中发生错误显示的图片
                    .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                    .bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
                    .imageScaleType(ImageScaleType.EXACTLY) // 设置图片以如何的编码方式显示
                    .build();
            mImageLoader.displayImage(doctor.getHeadpic(), headPic, options);
            nameTv.setText(doctor.getName());
            professionTv.setText(doctor.getDepartmentName());
            positionTv.setText(doctor.getPostTitleName());
            hospitalTv.setText(doctor.getHospital());
            //是否选中
            if (cb.isChecked()) {
                default_text.setText("默认私人医生");
                default_text.invalidate();
            } else {
                default_text.setText("设为默认私人医生");
            }
            // Runs after the checkbox branch, so when is_default is "1" the default label wins
            // regardless of the checkbox. With an unchecked box and "1", the row ends with the
            // default label and the choose icon. With "0" it keeps the prompt text and the
            // layout's own drawable. Any value other than exactly "1", null included, counts as
            // not default.
            if ("1".equals(doctor.getIs_default())) {
                default_img.setImageResource(R.drawable.com_icon_choose);
                default_text.setText("默认私人医生");
            } else {
                default_img.setImageDrawable(layoutDefaultImg);
            }


        }

    }
}
