/*
 * Base for lists that show one text per item, where subclasses supply the text through text(T).
 * getView inflates the given layout, finds the textId view and colours the row recorded by
 * setPressPostion blue, with main_text_color for every other row. When pressBackground is true,
 * the pressed row also gets a white background and the others gray_color.
 */
package com.belnetro.shangpinhealth.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belnetro.shangpinhealth.user.R;

import java.util.List;

/**
 * 一行一个名字的列表（地区、科室弹窗等），按下的行文字变蓝；
 * pressBackground 时按下的行背景为白色，其余为灰色
 */
public abstract class PressTextAdapter<T> extends BaseAdapter {

	private Context mContext;
	private List<T> list;
	private int layout;
	private int textId;
	private boolean pressBackground;
	/**
	 * -1 is no position, so no row is highlighted at first.
	 */
	private int pressPostion = -1;

	/**
	 * Package-private, so only subclasses in this package, such as ProvinceAdapter, can construct
	 * it.
	 */
	PressTextAdapter(Context context, List<T> list, int layout, int textId, boolean pressBackground) {
		this.mContext = context;
		this.list = list;
		this.layout = layout;
		this.textId = textId;
		this.pressBackground = pressBackground;
	}

	/** 行上显示的文字 */
	abstract String text(T item);

	/**
	 * Marks the pressed row. The caller redraws with notifyDataSetChanged().
	 */
	public void setPressPostion(int position) {
		this.pressPostion = position;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public T getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(layout, null);
		}
		// No ViewHolder is used, so the view is looked up again on every bind.
		TextView name = (TextView) convertView.findViewById(textId);
		name.setText(text(list.get(position)));
		boolean pressed = position == pressPostion;
		// The colour is set on every call so a recycled row that was pressed is turned back to the
		// normal colour.
		name.setTextColor(mContext.getResources().getColor(pressed ? R.color.blue : R.color.main_text_color));
		if (pressBackground) {
			// With pressBackground false the row background is never set here, so it stays as the
			// layout defines it.
			convertView.setBackgroundColor(mContext.getResources().getColor(pressed ? R.color.white : R.color.gray_color));
		}
		return convertView;
	}
}
