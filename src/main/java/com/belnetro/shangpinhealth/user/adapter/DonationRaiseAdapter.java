package com.belnetro.shangpinhealth.user.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * 我的救助（旧页面）。The caller hands in no data, so the list stays empty; the live
 * 我的救助 list is HelpProceedAdapter in HistoryActivity.
 */
public class DonationRaiseAdapter extends BaseAdapter {

	private Context mContext;

	public DonationRaiseAdapter(Context context) {
		this.mContext = context;
	}

	@Override
	public int getCount() {
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return convertView;
	}
}
