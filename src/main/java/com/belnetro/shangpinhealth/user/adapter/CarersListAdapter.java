/*
 * Lists carers one row each. getView inflates item_list_carers only when no recycled row is given,
 * and ViewHolder.setHolder caches its name, star, sex and age views. initView then fills those
 * views from the CarersInfo at that position on every call. The list is read directly, so the
 * count and rows follow whatever the caller stores in it.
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
import com.belnetro.shangpinhealth.user.bean.CarersInfo;

import java.util.List;

public class CarersListAdapter extends BaseAdapter{

    private List<CarersInfo> list;
    private Context context;
    public CarersListAdapter(List<CarersInfo> list,Context context){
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.item_list_carers,null);
            holder = new ViewHolder();
            // setHolder must run before initView, because initView uses the view fields it
            // assigns.
            holder.setHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }
        // Binding happens for new and recycled rows alike, so the tag lookup above is all a
        // recycled row needs.
        holder.initView(list.get(position));
        return convertView;
    }

    class ViewHolder{
        public TextView nameTv;
        public RatingBar starRb;
        public TextView sexTv;
        public TextView ageTv;

        public void setHolder(View convertView){
            nameTv = (TextView)convertView.findViewById(R.id.carers_list_name);
            starRb = (RatingBar)convertView.findViewById(R.id.carers_list_star);
            sexTv = (TextView)convertView.findViewById(R.id.carers_list_sex);
            ageTv = (TextView)convertView.findViewById(R.id.carers_list_age);
        }
        /**
         * Every view is overwritten on each bind, so no value from a row's previous position stays
         * visible.
         */
        public void initView(CarersInfo info){
            nameTv.setText(info.getName());
            starRb.setRating(info.getStar());
            sexTv.setText(info.getSex());
            ageTv.setText(info.getAge());
        }
    }
}
