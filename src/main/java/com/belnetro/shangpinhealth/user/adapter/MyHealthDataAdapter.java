/*
 * Fills a list of health-check records, each row showing a record's title, content and update time
 * above a grid of that record's photos. getView reuses row views through a FirstViewHolder kept in
 * the view tag. On every bind it then builds a fresh inner BaseAdapter for the row's
 * ScrollGridView. That inner adapter serves the record's second-level list and loads each photo
 * URL through the application's image loader. The outer list is held by reference, so changes made
 * by the caller appear the next time the list redraws.
 */
package com.belnetro.shangpinhealth.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.ShangPinApplication;
import com.belnetro.shangpinhealth.user.bean.HealthCheckFirstInfo;
import com.belnetro.shangpinhealth.user.bean.HealthCheckSecondInfo;
import com.belnetro.shangpinhealth.user.utils.UniversalImageLoaderOptions;
import com.belnetro.shangpinhealth.user.widgets.ScrollGridView;

import java.util.List;

public class MyHealthDataAdapter extends BaseAdapter{

    private List<HealthCheckFirstInfo> firstInfos;
    private List<HealthCheckSecondInfo> secondInfos;
    private Context context;

    public MyHealthDataAdapter(List<HealthCheckFirstInfo> firstInfos, Context context) {
        this.firstInfos = firstInfos;
        this.context = context;
    }

    @Override
    public int getCount() {
        return firstInfos.size();
    }

    @Override
    public HealthCheckFirstInfo getItem(int position) {
        return firstInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids follow list order rather than the records
        // themselves.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        FirstViewHolder firstViewHolder;
        if (convertView == null) {
            firstViewHolder = new FirstViewHolder();
            // Inflated only when no recycled view is offered; the three text views are looked up
            // once and kept in the holder, so later binds skip findViewById.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_health_data, null);

            firstViewHolder.title = (TextView) convertView.findViewById(R.id.title);
            firstViewHolder.content = (TextView) convertView.findViewById(R.id.content);
            firstViewHolder.time = (TextView) convertView.findViewById(R.id.time);
            convertView.setTag(firstViewHolder);
        } else {
            firstViewHolder = (FirstViewHolder) convertView.getTag();
        }
        HealthCheckFirstInfo healthCheckFirstInfo = firstInfos.get(position);
        // This shared field is overwritten on every outer bind, so afterwards it holds only the
        // photo list of the row bound last.
        secondInfos = firstInfos.get(position).getList();
        // each row's grid keeps its own photo list
        final List<HealthCheckSecondInfo> rowSecondInfos = secondInfos;
        firstViewHolder.title.setText(healthCheckFirstInfo.getTitle());
        firstViewHolder.content.setText(healthCheckFirstInfo.getContent());
        firstViewHolder.time.setText(healthCheckFirstInfo.getUpdatedAt());

        // The grid is looked up on every bind instead of being kept in the holder, and it gets a
        // new adapter each time, so a recycled row never shows the previous record's photos.
        ScrollGridView gridView = (ScrollGridView) convertView.findViewById(R.id.gv_health_data);
        gridView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                // Counts only this row's photos; a record whose list holds three entries yields
                // three grid cells.
                return rowSecondInfos.size();
            }

            @Override
            public HealthCheckSecondInfo getItem(int position) {
                return rowSecondInfos.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                SecondViewHolder secondViewHolder;
                if (convertView == null){
                    secondViewHolder = new SecondViewHolder();
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_health_data_image, null);
                    secondViewHolder.imageView = (ImageView) convertView.findViewById(R.id.img);
                    convertView.setTag(secondViewHolder);

                } else {
                    secondViewHolder = (SecondViewHolder) convertView.getTag();
                }

                // Here position is the grid cell index, which shadows the outer row position, so
                // getItem reads from this row's photo list.
                HealthCheckSecondInfo health = getItem(position);
                // Starts loading the photo URL into the cell, using list display options built
                // around the ic_launcher drawable.
                ShangPinApplication.getImageLoader().displayImage(health.getPhotoUrl(),secondViewHolder.imageView, UniversalImageLoaderOptions.getListOptions(R.drawable.ic_launcher));
                return convertView;
            }

            class SecondViewHolder{
                private ImageView imageView;
            }
        });

        return convertView;
    }

    class FirstViewHolder{
        private TextView title;
        private TextView content;
        private TextView time;
    }
}
