/*
 * Binds Coupon entries to rows of name, validity text and amount, reusing inflated rows through a
 * ViewHolder kept in each view's tag; rows have no listeners.
 */
package com.belnetro.shangpinhealth.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.bean.Coupon;

import java.util.List;

/**
 * 我的优惠券列表：名称、有效期、金额（只展示，不可选择）
 */
public class MyCouponAdater extends BaseAdapter {

	/**
	 * Used only as the context for inflating rows.
	 */
	private Context mCotext;
	private List<Coupon> list;

	public MyCouponAdater(Context context, List<Coupon> list) {
		this.mCotext = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Coupon getItem(int position) {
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
			// The row is inflated without a parent only on first use; the holder in the tag spares
			// later calls the findViewById lookups.
			convertView = LayoutInflater.from(mCotext).inflate(R.layout.listitem_my_coupon, null);
			holder.nameTV = (TextView) convertView.findViewById(R.id.my_coupon_name);
			holder.timeTV = (TextView) convertView.findViewById(R.id.my_coupon_time);
			holder.moneyTV = (TextView) convertView.findViewById(R.id.my_coupon_money);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// All three texts are rebound on every call, because a recycled row still shows the
		// previous coupon.
		Coupon coupon = list.get(position);
		holder.nameTV.setText(coupon.getName());
		holder.timeTV.setText(coupon.getLimitTime());
		holder.moneyTV.setText(coupon.getMoney());
		return convertView;
	}

	class ViewHolder {
		TextView nameTV;
		TextView timeTV;
		TextView moneyTV;
	}
}
