/*
 * Binds DoctorInfo entries to rows of avatar, name, department, title, hospital and a RatingBar,
 * and writes any star change back into the same DoctorInfo object in the caller's list. Each call
 * first shows the stored evaluateStar, then attaches a listener bound to the row's current doctor,
 * so the chosen ratings are read later from evaluateStar in the list. The avatar loads through the
 * ImageLoader singleton, with face_yisheng passed to the rounded options.
 */
package com.belnetro.shangpinhealth.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.bean.DoctorInfo;
import com.belnetro.shangpinhealth.user.widgets.CircleImage;
import com.belnetro.shangpinhealth.user.utils.UniversalImageLoaderOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 会诊评价列表：每位会诊医生一行（头像、姓名、科室、职称、医院），用星级给医生打分。The
 * chosen stars are kept on the doctor's evaluateStar, so a recycled row shows them again.
 */
public class MyConsultationCommentAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * The caller's list; the adapter changes its DoctorInfo elements in place but never adds or
	 * removes entries.
	 */
	private List<DoctorInfo> dataList;

	public MyConsultationCommentAdapter(Context context, List<DoctorInfo> dataList) {
		this.mContext = context;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_consultation_comment, null);
			holder.head = (CircleImage) convertView.findViewById(R.id.consultation_comment_head);
			holder.name = (TextView) convertView.findViewById(R.id.consultation_comment_name);
			holder.department = (TextView) convertView.findViewById(R.id.consultation_comment_department);
			holder.title = (TextView) convertView.findViewById(R.id.consultation_comment_title);
			holder.hospital = (TextView) convertView.findViewById(R.id.consultation_comment_hospital);
			holder.ratingBar = (RatingBar) convertView.findViewById(R.id.consultation_comment_rating);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Final so the rating listener captures this doctor; rebinding a recycled row replaces the
		// listener, so stars never go to a doctor the row showed before.
		final DoctorInfo doctor = dataList.get(position);
		ImageLoader.getInstance().displayImage(doctor.getHeadpic(), holder.head,
				UniversalImageLoaderOptions.getRoundedOptions(R.drawable.face_yisheng));
		holder.name.setText(doctor.getName());
		holder.department.setText(doctor.getDepartmentName());
		holder.title.setText(doctor.getPostTitleName());
		holder.hospital.setText(doctor.getHospital());
		// The listener is cleared first so setting the stored rating does not write it back.
		holder.ratingBar.setOnRatingBarChangeListener(null);
		holder.ratingBar.setRating(doctor.getEvaluateStar());
		holder.ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
				// The float rating is truncated to an int, so a half step such as 3.5 is stored as
				// 3. Because fromUser is not checked, this runs for every change after the
				// listener is attached.
				doctor.setEvaluateStar((int) rating);
			}
		});
		return convertView;
	}

	class ViewHolder {
		CircleImage head;
		TextView name;
		TextView department;
		TextView title;
		TextView hospital;
		RatingBar ratingBar;
	}
}
