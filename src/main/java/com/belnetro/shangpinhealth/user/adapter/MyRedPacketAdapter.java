/*
 * Lists the user's red packets with name, end time, formatted value and activation status. getView
 * inflates listitem_my_red_packet only when no recycled view is offered and keeps the child views
 * in a ViewHolder stored in the tag. It then calls initView with the packet at that position.
 * Being an inner class, initView also reads the adapter's own list to decide the root's
 * visibility.
 */
package com.belnetro.shangpinhealth.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.bean.RedPacket;
import com.belnetro.shangpinhealth.user.utils.Tools;

import java.util.List;

public class MyRedPacketAdapter extends BaseAdapter {
    private List<RedPacket> list;
    private Context context;

    public MyRedPacketAdapter(List<RedPacket> list, Context context) {
        super();
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.listitem_my_red_packet, null);
            holder = new ViewHolder();
            holder.setHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Every bind refills the holder, so a reused view shows only the current packet's data,
        // apart from the status case noted below.
        holder.initView(list.get(position));
        return convertView;
    }

    class ViewHolder {
        public TextView nameTV;
        public TextView timeTV;
        public TextView moneyTV;
        public TextView stats;
        public RelativeLayout root;

        public void setHolder(View view) {
            nameTV = (TextView) view.findViewById(R.id.my_hongbao_name);
            timeTV = (TextView) view.findViewById(R.id.my_hongbao_time);
            moneyTV = (TextView) view.findViewById(R.id.my_hongbao_money);
            stats = (TextView) view.findViewById(R.id.stats);
            root = (RelativeLayout) view.findViewById(R.id.rl_root);
        }

        public void initView(RedPacket redPacket) {
            // Visibility is set in both branches because rows are reused; a row hidden once would
            // otherwise stay hidden.
            if (list.size() == 0) {
                root.setVisibility(View.GONE);
            }else{
                root.setVisibility(View.VISIBLE);
            }
            nameTV.setText(redPacket.getName());
            timeTV.setText(redPacket.getEndTime());
            // The raw value goes through Tools.formatMoney before it is displayed.
            moneyTV.setText(Tools.formatMoney(redPacket.getValue()));
            // Status 0 and status 1 each get their own label; any other status leaves the text
            // from the view's previous bind in place.
            if(redPacket.getStatus()==0){
                stats.setText("未激活");
            }else if(redPacket.getStatus()==1){
                stats.setText("已激活");
            }
        }

    }

}
