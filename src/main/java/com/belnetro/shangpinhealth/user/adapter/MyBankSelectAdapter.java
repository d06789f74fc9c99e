/*
 * Binds BankInfo entries to rows of icon and bank name, and turns each row into a selection that
 * passes the chosen bank back through shared preferences rather than an intent. The icon loads
 * through the application image loader, with default_image passed to the list options as the
 * fallback drawable. Each row gets a new click listener bound to its own BankInfo, so a recycled
 * row selects the bank now at its position.
 */
package com.belnetro.shangpinhealth.user.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.ShangPinApplication;
import com.belnetro.shangpinhealth.user.bean.BankInfo;
import com.belnetro.shangpinhealth.user.utils.UniversalImageLoaderOptions;

import java.util.List;

/**
 * 选择银行列表：银行图标和名称。Tapping a bank stores bankName and bankCode in the
 * "addBankCard" preferences, where CertificationBankActivity reads them, and closes the screen
 * with result code 100. The context must be the Activity showing the list.
 */
public class MyBankSelectAdapter extends BaseAdapter {

	private Context context;
	private List<BankInfo> dataList;

	public MyBankSelectAdapter(Context context, List<BankInfo> dataList) {
		this.context = context;
		this.dataList = dataList;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public BankInfo getItem(int position) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_select_bank, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.select_bank_icon);
			holder.name = (TextView) convertView.findViewById(R.id.select_bank_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Final so the click listener below captures this bank and not the bank the row showed
		// before.
		final BankInfo bankInfo = dataList.get(position);
		holder.name.setText(bankInfo.getBankName());
		ShangPinApplication.getImageLoader().displayImage(bankInfo.getIconUrl(), holder.icon,
				UniversalImageLoaderOptions.getListOptions(R.drawable.default_image));
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// MODE_PRIVATE limits the file to this app; whatever reads it must use the same
				// preference name and keys.
				SharedPreferences sharedPreferences = context.getSharedPreferences("addBankCard", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sharedPreferences.edit();
				editor.putString("bankName", bankInfo.getBankName());
				editor.putString("bankCode", bankInfo.getBankCode());
				// commit writes synchronously, so both values are stored before setResult and
				// finish hand control back to the screen that opened this one.
				editor.commit();
				((Activity) context).setResult(100);
				((Activity) context).finish();
			}
		});
		return convertView;
	}

	class ViewHolder {
		ImageView icon;
		TextView name;
	}
}
