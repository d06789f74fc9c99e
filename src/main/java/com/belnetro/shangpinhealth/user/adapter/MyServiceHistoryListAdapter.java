/*
 * Shows past service orders as doctor rows with head picture, name, department, post title,
 * hospital and consultation type, using the item_list_doctor layout. getView reuses rows through a
 * ViewHolder kept in the view tag and refills it from the ServiceHistoryBean at that position. It
 * then attaches a click listener that opens MyServiceDetailsActivity. Of the four static type
 * codes, only NOTSINGLE is sent from here.
 */
package com.belnetro.shangpinhealth.user.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.activity.my.MyServiceDetailsActivity;
import com.belnetro.shangpinhealth.user.bean.ServiceHistoryBean;
import com.belnetro.shangpinhealth.user.widgets.CircleImage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class MyServiceHistoryListAdapter extends BaseAdapter {
	private List<ServiceHistoryBean> list;
	private Context context;

	/**
	 * Type codes 1 to 4, read by the details screen through the "type" extra.
	 */
	public static int NOTSINGLE = 1;
	public static int SINGLEONE = 2;
	public static int SINGLETWO = 3;
	public static int COMPLETE = 4;

	public MyServiceHistoryListAdapter(List<ServiceHistoryBean> list, Context context) {
		super();
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_list_doctor, null);
			holder = new ViewHolder();
			holder.setHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Refills all six views from the bean, so a reused row shows only the current order.
		holder.initView(list.get(position));
		// The listener is replaced on every bind, so a reused view opens the order of the row it
		// now shows; position is declared final so the listener can capture it.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(context, MyServiceDetailsActivity.class);
				// The details screen loads the order by the row's own service order number.
				intent.putExtra("serviceOrderNo", list.get(position).getServiceOrderNo());
				// Every row sends NOTSINGLE, which is 1, whatever the order's state.
				intent.putExtra("type",NOTSINGLE);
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
		public TextView consultation_type;

		public void setHolder(View view) {
			headPic = (CircleImage) view.findViewById(R.id.doctor_list_head_pic);
			nameTv = (TextView) view.findViewById(R.id.doctor_list_name);
			professionTv = (TextView) view.findViewById(R.id.doctor_list_profession);
			positionTv = (TextView) view.findViewById(R.id.doctor_list_position);
			hospitalTv = (TextView) view.findViewById(R.id.doctor_list_hospital);
			consultation_type = (TextView) view.findViewById(R.id.consultation_type);

		}

		public void initView(ServiceHistoryBean doctor) {
			// The options are rebuilt on each bind and handed to the ImageLoader singleton, which
			// loads the head picture into the CircleImage.
			ImageLoader mImageLoader = ImageLoader.getInstance();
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
			// The consultation type is shown as the bean supplies it, with no mapping.
			consultation_type.setText(doctor.getConsultation_type());

		}

	}
}
