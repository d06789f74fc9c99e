/*
 * Lists treatment courses as single-choice rows with name, description and price, and reports the
 * chosen row to a MyCheck listener. The selection index lives in the adapter. Clicks change it
 * through setPressPostion and call notifyDataSetChanged, and the redraw of the selected row is
 * what sends its sub-item id and price to the listener.
 */
package com.belnetro.shangpinhealth.user.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.bean.LiaoChengBean;

import java.util.ArrayList;

public class LiaoChengAdapter extends BaseAdapter {
	
	
	private ArrayList<LiaoChengBean> arrayList;

	private MyCheck showPrice;
	private Context mContext;
	
	/**
	 * Row index of the checked course, or -1 for none. The constructor sets it to 0, so the first
	 * row starts checked.
	 */
	private int selection = -1;
	

	public LiaoChengAdapter(Context context,ArrayList<LiaoChengBean> data,MyCheck sp) {
		mContext = context;
		arrayList = data;
		showPrice = sp;
		selection = 0;
	}

	@Override
	public int getCount() {
		return arrayList.size();
	}

	@Override
	public LiaoChengBean getItem(int position) {
		return arrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final LiaoChengBean bean = getItem(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.liaocheng_list_item, null);
			holder.discription = (TextView) convertView.findViewById(R.id.discription);
			holder.name = (TextView) convertView.findViewById(R.id.star_doctor_name_tv);
			holder.price = (TextView) convertView.findViewById(R.id.price);
			holder.check = (CheckBox) convertView.findViewById(R.id.yue_check);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.discription.setText(bean.getDiscription());
		holder.price.setText("￥"+bean.getPrice());
		holder.name.setText(bean.getName());
		// The selected row is checked and reports its values; every other row is bound unchecked.
		if (position == selection) {   
				 holder.check.setChecked(true);
				 // These callbacks fire on every bind of the selected row, scrolling included, so
				 // the listener may receive the same values many times.
				 showPrice.getSubItemId(bean.getSubItemId());
				 showPrice.getPrice(bean.getPrice());
		} else {    
			 holder.check.setChecked(false);   
		} 
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A tap on the checked row unchecks it and reports -1 for both id and price; on another
				// row it stores the position, and the redraw checks that row and reports its values.
				if (position == selection) {
					setPressPostion(-1);
					showPrice.getSubItemId(-1);
					showPrice.getPrice(-1);
				} else {
					setPressPostion(position);
				}
				notifyDataSetChanged();
			}
		});
		  return convertView;
	}
	
	class ViewHolder {
		TextView discription;
		TextView name;
		TextView price;
		CheckBox check;
	}
	
	 /**
	  * Only stores the index; the views change when the list is redrawn, which the click handler
	  * triggers itself.
	  */
	 public void setPressPostion(int position){
	      selection = position;  
	 }
	 
	 /**
	  * Receives the selection: an id and a price, or -1 for both when the row is unchecked.
	  */
	 public interface MyCheck{
		 public void getPrice(double price);
		 public void getSubItemId(int subItemId);
	 }
	
}
