/*
 * Binds an ArrayList of AddressBean to rows with contact, tel1, address, a default checkbox and
 * edit and delete areas, for a host Activity that both edits and picks addresses. Delete and
 * set-default requests go to the DelectAddress listener given to the constructor. Edit starts
 * AddAddressActivity for a result. Tapping a row hands that bean back to the host's caller with
 * result code 6 and finishes the host.
 */
package com.belnetro.shangpinhealth.user.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.activity.home.AddAddressActivity;
import com.belnetro.shangpinhealth.user.bean.AddressBean;

import java.util.ArrayList;

public class MyAddressAdapter2 extends BaseAdapter {

	private ArrayList<AddressBean> arrayList;
	private Activity mContext;
	/**
	 * Delete layout of the most recently bound row, overwritten on every getView and returned by
	 * delect().
	 */
	private LinearLayout delect;
	private DelectAddress delectAddress;

	public MyAddressAdapter2(Activity context, ArrayList<AddressBean> data,
			DelectAddress listener) {
		this.mContext = context;
		this.arrayList = data;
		delectAddress = listener;
	}

	@Override
	public int getCount() {
		return arrayList.size();
	}

	@Override
	public AddressBean getItem(int position) {
		return arrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final AddressBean bean = getItem(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.address_list_item,
					null);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.phone = (TextView) convertView.findViewById(R.id.phone);
			holder.address = (TextView) convertView.findViewById(R.id.address);
			holder.isDefault = (CheckBox) convertView
					.findViewById(R.id.isDefault);
			holder.edit = (LinearLayout) convertView
					.findViewById(R.id.edit_layout);
			holder.delect = (LinearLayout) convertView
					.findViewById(R.id.delete_layout);
			holder.root = (LinearLayout) convertView
					.findViewById(R.id.address_root);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		delect = holder.delect;
		holder.name.setText(bean.getContact());
		holder.phone.setText(bean.getTel1());
		holder.address.setText(bean.getAddress());
		// An isDefault of 0 marks a non-default address. Only such rows react to the checkbox, by
		// asking the listener to make the bean default; the default row's listener is cleared
		// instead.
		if (bean.getIsDefault() == 0) {
			holder.isDefault.setChecked(false);
			holder.isDefault.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					delectAddress.isDefault(bean);
				}
			});
		} else {
			holder.isDefault.setChecked(true);
			// a recycled row may still hold the listener of another address
			holder.isDefault.setOnClickListener(null);
		}
		holder.edit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, AddAddressActivity.class);
				// The bean travels as an extra, so AddressBean must be Serializable or Parcelable;
				// type 1 and request code 8 let the host tell this edit result apart.
				intent.putExtra("data", bean);
				intent.putExtra("type", 1);
				mContext.startActivityForResult(intent, 8);
			}
		});

		holder.delect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				delectAddress.delect(bean);
			}
		});

		// Tapping the row picks the address: the bean goes back as the host's result with code 6,
		// and the host finishes, returning control to whoever started it.
		holder.root.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("data", bean);
				mContext.setResult(6, intent);
				mContext.finish();
			}
		});
		return convertView;
	}

	public interface DelectAddress {
		public void delect(AddressBean bean);

		public void isDefault(AddressBean bean);
	}

	/**
	 * Returns null when no row has been bound yet, otherwise the last bound row's delete layout.
	 */
	public LinearLayout delect() {
		if (delect != null) {
			return delect;
		} else {
			return null;
		}
	}

	class ViewHolder {
		TextView name;
		TextView phone;
		TextView address;
		CheckBox isDefault;
		LinearLayout edit;
		LinearLayout delect;
		LinearLayout root;

	}

}
