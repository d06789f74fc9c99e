/*
 * Fills a popup's option list from a string array. Each row is inflated from the caller's layout
 * and its popup_item_text view is cached in a ViewHolder. setPressPostion records one highlighted
 * index, and getView gives that row the pressed background and every other row the normal one.
 */
package com.belnetro.shangpinhealth.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belnetro.shangpinhealth.user.R;

/**
 * 下拉弹窗的选项列表。The caller picks the row layout (popup_item / popup_simple_item, each
 * holding a TextView popup_item_text) and the normal and pressed backgrounds; the pressed row
 * gets the pressed one.
 */
public class PopupAdapter extends BaseAdapter {

	private Context mContext;
	private int resource;
	private String[] items;
	private int normalBgResource;
	private int pressBgResource;
	/**
	 * -1 matches no position, since positions start at 0, so no row is highlighted until
	 * setPressPostion is called.
	 */
	private int pressPostion = -1;

	public PopupAdapter(Context context, int resource, String[] items, int normalBgResource, int pressBgResource) {
		this.mContext = context;
		this.resource = resource;
		this.items = items;
		this.normalBgResource = normalBgResource;
		this.pressBgResource = pressBgResource;
	}

	/**
	 * Marks the pressed row. The caller redraws with notifyDataSetChanged().
	 */
	public void setPressPostion(int position) {
		this.pressPostion = position;
	}

	@Override
	public int getCount() {
		// The length is read on each call, so a null items array fails here.
		return items.length;
	}

	@Override
	public String getItem(int position) {
		return items[position];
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
			// The layout must contain popup_item_text, or holder.text stays null and the setText
			// below throws.
			convertView = LayoutInflater.from(mContext).inflate(resource, null);
			holder.text = (TextView) convertView.findViewById(R.id.popup_item_text);
			// The holder is stored as the view's tag so a recycled row can skip findViewById.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.text.setText(items[position]);
		// Both branches set a background, because a recycled view keeps its old one. For example,
		// with pressPostion 2, the view that showed row 2 may be reused for row 5 and must be
		// reset to normal.
		if (position == pressPostion) {
			holder.text.setBackgroundResource(pressBgResource);
		} else {
			holder.text.setBackgroundResource(normalBgResource);
		}
		return convertView;
	}

	class ViewHolder {
		TextView text;
	}
}
