/*
 * Feeds a ListView with nurse rows: each row is inflated once, its child views are looked up into
 * a ViewHolder kept in the row's tag, and every bind reuses that holder to fill name, star rating,
 * position and hospital from the NurseInfo at that index.
 */
package com.belnetro.shangpinhealth.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.bean.NurseInfo;

import java.util.List;

/**
 * 护士服务列表
 */
public class NurseListAdapter extends BaseAdapter {
    private List<NurseInfo> list;
    private Context context;

    public NurseListAdapter(List<NurseInfo> list, Context context) {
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
        // The index doubles as the id, so ids only hold while the list is unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        // A null convertView means no recycled row is available, so the layout is inflated and its
        // views are found once; otherwise the holder cached in the tag is reused, which avoids
        // repeated findViewById calls.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_list_nurse, null);
            holder = new ViewHolder();
            holder.setHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Binding runs on both paths, so a recycled row always shows the current item and not the
        // previous one.
        holder.initView(list.get(position));
        return convertView;
    }


    class ViewHolder {
        public TextView nameTv;
        public RatingBar starRb;
        public TextView positionTv;
        public TextView hospitalTv;

        public void setHolder(View view) {
            nameTv = (TextView) view.findViewById(R.id.nurse_list_name);
            starRb = (RatingBar) view.findViewById(R.id.nurse_list_star);
            positionTv = (TextView) view.findViewById(R.id.nurse_list_position);
            hospitalTv = (TextView) view.findViewById(R.id.nurse_list_hospital);
        }

        public void initView(NurseInfo nurse) {
            nameTv.setText(nurse.getName());
            starRb.setRating(nurse.getStar());
            positionTv.setText(nurse.getPosition());
            hospitalTv.setText(nurse.getHospital());
        }
    }
}
