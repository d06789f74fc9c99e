/*
 * Binds a doctor's review list, one item_star_doctor_review row per UserToDoctorEvaluatBean. The
 * first inflation caches five views in a ViewHolder stored as the row's tag. Each getView then
 * copies the reviewer name, service item, score, text and time from the bean at that position.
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
import com.belnetro.shangpinhealth.user.bean.UserToDoctorEvaluatBean;

import java.util.ArrayList;

/**
 * 医生主页的用户评价列表：评价人、服务项目、评分、评价内容和时间
 */
public class StarDoctorInfoReviewAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Held by reference, so changes the caller makes show up after notifyDataSetChanged, and a
	 * null list fails in getCount.
	 */
	private ArrayList<UserToDoctorEvaluatBean> list;

	public StarDoctorInfoReviewAdapter(Context context, ArrayList<UserToDoctorEvaluatBean> list) {
		this.mContext = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public UserToDoctorEvaluatBean getItem(int position) {
		return list.get(position);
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
			// The layout must define all five ids looked up below, or a later setText or setRating
			// throws on a null view.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_star_doctor_review, null);
			holder.name = (TextView) convertView.findViewById(R.id.review_name);
			holder.item = (TextView) convertView.findViewById(R.id.review_item);
			holder.ratingBar = (RatingBar) convertView.findViewById(R.id.review_rating);
			holder.content = (TextView) convertView.findViewById(R.id.review_content);
			holder.time = (TextView) convertView.findViewById(R.id.review_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Every field is rebound on each call, so a recycled row never keeps the previous review's
		// values.
		UserToDoctorEvaluatBean bean = list.get(position);
		holder.name.setText(bean.getActualName());
		holder.item.setText(bean.getItem());
		// The total opinion score is shown as stars; how many stars appear depends on the
		// RatingBar's settings in the layout.
		holder.ratingBar.setRating(bean.getTotalOpinion());
		holder.content.setText(bean.getContent());
		holder.time.setText(bean.getEvaluatedDatetime());
		return convertView;
	}

	class ViewHolder {
		TextView name;
		TextView item;
		RatingBar ratingBar;
		TextView content;
		TextView time;
	}
}
