/*
 * Shows time slots as begin~end rows from item_time_grid_new and lets the user pick exactly one.
 * Tapping a row's layout replaces the contents of selected with that position and calls
 * notifyDataSetChanged, so getView redraws every row and marks only the selected one. getSelected
 * and clearDate let the caller read or reset that choice.
 */
package com.belnetro.shangpinhealth.user.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.bean.TimeSelectNewBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 时间选择的适配器
 */
public class TimeSelectNewAdapter extends BaseAdapter {
    private Activity mContext;
    private List<TimeSelectNewBean> times;
    /**
     * Holds adapter positions, not beans. After a click it has exactly one entry, and that entry
     * points at the right slot only while the times list keeps its order.
     */
    private List<Integer> selected = new ArrayList<>();

    public TimeSelectNewAdapter(Activity context, List<TimeSelectNewBean> times) {
        this.mContext = context;
        this.times = times;
    }

    @Override
    public int getCount() {
        return times.size();
    }

    @Override
    public TimeSelectNewBean getItem(int position) {
        return times.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup viewGroup) {
        final TimeSelectNewBean timeSelectNewBean = getItem(position);
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_time_grid_new, null);
            holder = new ViewHolder();
            holder.textView = (TextView) convertView.findViewById(R.id.time_text);
            holder.select_time_image = (ImageView) convertView.findViewById(R.id.select_time_image);
            holder.layout = (RelativeLayout) convertView.findViewById(R.id.select_time_layout);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.textView.setText(timeSelectNewBean.getBeginTime()+"~"+timeSelectNewBean.getEndTime());
        // Both branches set visibility and selected state, so a recycled row drops a mark left
        // over from its old position.
        if (selected.contains(position)) {
            holder.select_time_image.setVisibility(View.VISIBLE);
            holder.layout.setSelected(true);
        } else {
            holder.select_time_image.setVisibility(View.GONE);
            holder.layout.setSelected(false);
        }
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selected.clear();
                selected.add(position);
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    /**
     * Does not call notifyDataSetChanged, so rows keep their mark until the caller refreshes the
     * adapter.
     */
    public void clearDate() {
        selected.clear();
    }

    /**
     * Returns the live list, so changes made by the caller also change what getView marks.
     */
    public List<Integer> getSelected() {
        return selected;
    }

    class ViewHolder {
        TextView textView;
        ImageView select_time_image;
        RelativeLayout layout;
    }
}
