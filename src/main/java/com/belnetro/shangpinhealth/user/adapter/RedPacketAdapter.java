/*
 * Lists the user's red packets with name, formatted amount, time limit and activation status, and
 * tapping a row runs Activation. It needs an Activity rather than a plain Context because
 * Activation may finish the host screen and return the chosen packet through setResult.
 */
package com.belnetro.shangpinhealth.user.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.activity.my.MyBalanceDepositActivity;
import com.belnetro.shangpinhealth.user.bean.RedPacket;
import com.belnetro.shangpinhealth.user.utils.Tools;
import com.belnetro.shangpinhealth.user.widgets.DialogManage;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

/**
 * 红包列表适配器
 */
public class RedPacketAdapter extends BaseAdapter {

	private Activity mCotext;
	private ArrayList<RedPacket> list;
	private DecimalFormat df = new DecimalFormat("#.##", new DecimalFormatSymbols(Locale.US));

	public RedPacketAdapter(Activity context, ArrayList<RedPacket> list) {
		this.list = list;
		mCotext = context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public RedPacket getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		final RedPacket packet = list.get(position);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mCotext, R.layout.listitem_my_red_packet,
					null);
			holder.nameTV = (TextView) convertView
					.findViewById(R.id.my_hongbao_name);
			holder.timeTV = (TextView) convertView
					.findViewById(R.id.my_hongbao_time);
			holder.moneyTV = (TextView) convertView
					.findViewById(R.id.my_hongbao_money);
			holder.stats = (TextView) convertView
					.findViewById(R.id.stats);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		double p = Double.valueOf(packet.getMoney());
		String s = df.format(p);
		double P1 = Double.valueOf(s);
		holder.nameTV.setText(packet.getName());
		// The amount text comes from Tools.formatMoney applied to the raw money string, prefixed
		// with "￥".
		holder.moneyTV.setText("￥" + Tools.formatMoney(packet.getMoney()));
		holder.timeTV.setText(packet.getLimitTime());
		// Status 0 is shown as not activated and status 1 as activated.
		if(packet.getStatus()==0){
			holder.stats.setText("未激活");
		}else if(packet.getStatus()==1){
			holder.stats.setText("已激活");
		}
		// The listener captures this position's packet and is replaced on every bind, so a
		// recycled row acts on its current item.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//激活操作
				Activation(packet);
			}
		});
		return convertView;
	}


	class ViewHolder {
		public TextView nameTV;
		public TextView moneyTV;
		public TextView timeTV;
		public TextView stats;
	}

	/**
	 * For status 0, a dialog explains that the medical fund must be activated by recharging. Its
	 * positive button opens MyBalanceDepositActivity with the "YLJ" flag and finishes this screen,
	 * and cancel only dismisses the dialog. Any other status counts as a usable packet: it is
	 * returned to the caller as the extra "data" with result code 1, and the screen closes.
	 */
	private void Activation(RedPacket redPacket){
		if (redPacket.getStatus() == 0) {
			String msg = "平台赠送的10000元医疗金需要充值满100元后才能激活";
			DialogManage.showAlertDialog(Tools.getRootView(mCotext),
					R.string.selected_ylj_dilog_title, msg,
					R.string.selected_ylj_dilog_ok,
					R.string.selected_ylj_dilog_cancel, false,
					new DialogManage.AlertBtnClickListener() {
						@Override
						public void buttonClick(boolean isPositiveClick) {
							DialogManage.dismiss();
								Intent intent = new Intent(mCotext, MyBalanceDepositActivity.class);
								intent.putExtra("YLJ", true);
								mCotext.startActivity(intent);
								mCotext.finish();
						}

						@Override
						public void cancelClick(boolean dealCancel) {
							DialogManage.dismiss();
						}
					});
			// Returning here keeps an inactive packet from also being sent back as the selection.
			return;
		}
		Intent intent = new Intent();
		intent.putExtra("data", redPacket);
		mCotext.setResult(1, intent);
		mCotext.finish();
	}
}
