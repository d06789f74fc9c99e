/*
 * Backs the share grid with two parallel constant arrays, so position n shows icon ICONS[n] above
 * name NAMES[n]. getCount follows NAMES, so both arrays must keep the same length and order. Rows
 * are reused through convertView and refilled on each getView call.
 */
package com.belnetro.shangpinhealth.user.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnetro.shangpinhealth.user.R;

/**
 * The share grid's four platforms, in the order the share windows switch on:
 * 0 QQ, 1 Weibo, 2 WeChat Moments, 3 WeChat.
 */
public class ShareAdapter extends BaseAdapter {

	/**
	 * Order must match NAMES and the position numbers the share windows switch on.
	 */
	private static final int[] ICONS = {R.drawable.logo_qq, R.drawable.logo_sinaweibo,
			R.drawable.logo_wechatmoments, R.drawable.logo_wechat};
	private static final String[] NAMES = {"QQ", "新浪微博", "朋友圈", "微信"};

	private Context context;

	public ShareAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return NAMES.length;
	}

	@Override
	public Object getItem(int position) {
		// The item is the display name, not a platform object.
		return NAMES[position];
	}

	@Override
	public long getItemId(int position) {
		// Ids are the positions 0 to 3.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated without a parent, so layout params come from the grid; both child views are
			// looked up again on every call, reused or not.
			convertView = LayoutInflater.from(context).inflate(R.layout.share_item, null);
		}
		ImageView icon = (ImageView) convertView.findViewById(R.id.share_item_iv);
		TextView name = (TextView) convertView.findViewById(R.id.share_item_tv);
		icon.setImageResource(ICONS[position]);
		name.setText(NAMES[position]);
		return convertView;
	}
}
