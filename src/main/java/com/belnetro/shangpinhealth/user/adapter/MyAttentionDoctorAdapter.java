/*
 * Binds a list of Attention entries to rows with name, post title, department and hospital,
 * introduction, star rating and a photo, and opens StarDoctorInfoActivity for the tapped entry.
 * Photos come from the ImageLoader singleton, using one options object built in the constructor
 * and shared by all rows. ViewHolder caches each row's views once. Its initView offers a second
 * binding from a DoctorAndNurse, choosing extra fields by getType and using its own image options.
 */
package com.belnetro.shangpinhealth.user.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.activity.sign.StarDoctorInfoActivity;
import com.belnetro.shangpinhealth.user.bean.Attention;
import com.belnetro.shangpinhealth.user.bean.DoctorAndNurse;
import com.belnetro.shangpinhealth.user.bean.DoctorInfo;
import com.belnetro.shangpinhealth.user.bean.NurseInfo;
import com.belnetro.shangpinhealth.user.bean.NurseWorker;
import com.belnetro.shangpinhealth.user.widgets.CircleImage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class MyAttentionDoctorAdapter extends BaseAdapter {

	private List<Attention> list;
	private Context context;
	private ImageLoader mImageLoader;
	private DisplayImageOptions options;

	public MyAttentionDoctorAdapter(Context context, List<Attention> list) {
		this.context = context;
		this.list = list;
		mImageLoader = ImageLoader.getInstance();
		// A null or empty photo URL, or a failed load, shows default_image. Images are cached in
		// memory and on disk, and RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888,
		// halving bitmap memory.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.default_image)
				.showImageOnFail(R.drawable.default_image).cacheInMemory(true)// 设置下载的图片是否缓存在内存中
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY).cacheInMemory(true)
				.cacheOnDisc(true).resetViewBeforeLoading(false)
				.delayBeforeLoading(1000).build();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Attention getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		Log.i("getView===", position + "");
		if (convertView == null) {
			// A row is inflated only when there is no recycled view; a recycled view already
			// carries its ViewHolder in the tag.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.listitem_my_attention, null);
			holder = new ViewHolder();
			holder.setHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final Attention attention = list.get(position);
		holder.name.setText(attention.getActualName());
		Log.i("xxxxx", attention.getActualName());
		holder.sui.setText(attention.getActualName());
		holder.postTitle.setText(attention.getPostTitleName());
		// Department and hospital share one line separated by two spaces, so "Cardiology" and
		// "City Hospital" show as "Cardiology  City Hospital".
		holder.hospital.setText(attention.getDepartmentName() + "  "
				+ attention.getHospitalName());
		holder.introduction.setText(attention.getSelfIntrodution());
		holder.star.setRating(attention.getStars());
		// Loading is asynchronous and waits 1000 ms first. Because resetViewBeforeLoading is
		// false, a recycled row keeps its previous photo until this one arrives.
		mImageLoader.displayImage(attention.getPhoto(), holder.headPic, options);
		// A new listener is set on each bind, so a recycled row always opens the entry it
		// currently shows, passing that entry's name and id.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						StarDoctorInfoActivity.class);
				intent.putExtra("doctorName", attention.getActualName());
				intent.putExtra("doctorId", attention.getId());
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	/**
	 * Delegates to BaseAdapter, which returns 0, so all rows share one view type and one layout.
	 */
	@Override
	public int getItemViewType(int position) {
		return super.getItemViewType(position);
	}

	class ViewHolder {
		public TextView name;
		public TextView sex;
		public TextView age;
		public TextView weizhi;
		public TextView serveLocation;
		public TextView postTitle;
		public TextView hospital;
		public TextView introduction;
		public TextView sui;
		public CircleImage headPic;
		public RatingBar star;

		public void setHolder(View view) {
			name = (TextView) view.findViewById(R.id.item_my_attention_name);
			sex = (TextView) view.findViewById(R.id.item_my_attention_sex);
			age = (TextView) view.findViewById(R.id.item_my_attention_age);
			sui = (TextView) view.findViewById(R.id.item_my_attention_sui);
			headPic = (CircleImage) view
					.findViewById(R.id.item_my_attention_headpic);
			serveLocation = (TextView) view
					.findViewById(R.id.item_my_attention_serve_location);
			weizhi = (TextView) view.findViewById(R.id.item_my_attention_weizhi);
			hospital = (TextView) view
					.findViewById(R.id.item_my_attention_hospital);
			introduction = (TextView) view
					.findViewById(R.id.item_my_attention_introduction);
			star = (RatingBar) view.findViewById(R.id.item_my_attention_star);
			postTitle = (TextView) view
					.findViewById(R.id.item_my_attention_post_title_name);
		}

		/**
		 * Binds a DoctorAndNurse straight into the cached views. Each call builds its own options
		 * with an ico_head placeholder and memory-only caching.
		 */
		public void initView(DoctorAndNurse doctorAndNurse) {
			ImageLoader mImageLoader = ImageLoader.getInstance();
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.showImageForEmptyUri(R.drawable.ico_head)
					.showImageOnFail(R.drawable.ico_head)
					.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
					.bitmapConfig(Bitmap.Config.RGB_565)
					.imageScaleType(ImageScaleType.EXACTLY).build();
			mImageLoader.displayImage(doctorAndNurse.getHeadpic(), headPic,
					options);
			name.setText(doctorAndNurse.getName());
			star.setRating(doctorAndNurse.getEvaluateStar());
			introduction.setText(doctorAndNurse.getIntroduction());
			// getType selects the subclass to cast to: 1 is DoctorInfo, 2 is NurseInfo and 3 is
			// NurseWorker. The cast throws if the object's class does not match, and any other
			// type sets only the common fields above.
			switch (doctorAndNurse.getType()) {
			case 1:
				DoctorInfo doctorInfo = (DoctorInfo) doctorAndNurse;
				hospital.setText(doctorInfo.getHospital());
				postTitle.setText(doctorInfo.getPostTitleName());
				break;
			case 2:
				NurseInfo nurseInfo = (NurseInfo) doctorAndNurse;
				hospital.setText(nurseInfo.getHospital());
				postTitle.setText(nurseInfo.getPostTitleName());
				break;
			case 3:
				NurseWorker nurseWorker = (NurseWorker) doctorAndNurse;
				// Sex 0 shows 男 and every other value shows 女, so 1 and 2 both show 女.
				if (nurseWorker.getSex() == 0) {
					sex.setText("男");
				} else {
					sex.setText("女");
				}
				// The age is converted to text first; an int passed straight to setText would be
				// read as a resource id.
				age.setText(String.valueOf(nurseWorker.getAge()));
				serveLocation.setText(nurseWorker.getServeLocation());
				break;
			}
		}

	}
}
