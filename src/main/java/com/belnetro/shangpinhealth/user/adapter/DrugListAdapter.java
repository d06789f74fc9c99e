/*
 * Lists drug stores with name, address and logo. ViewHolder.setHolder caches the row views once
 * per inflated row. initView refills them and requests the logo through the global Universal Image
 * Loader instance on every bind, including binds of recycled rows.
 */
package com.belnetro.shangpinhealth.user.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.bean.DrugStore;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class DrugListAdapter extends BaseAdapter{

    private Context context;
    private List<DrugStore> list;
    public DrugListAdapter(Context context,List<DrugStore> list){
        this.context = context;
        this.list = list;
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
           convertView = LayoutInflater.from(context).inflate(R.layout.listitem_drug_store_list,null);
            holder = new ViewHolder();
            // setHolder must run before initView, because initView writes to the views it finds.
            holder.setHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }
        holder.initView(list.get(position));
        return convertView;
    }

    class ViewHolder{
        public TextView nameTV;
        public TextView addressTv;
        public ImageView logoIv;
        public void setHolder(View convertView){
            nameTV = (TextView)convertView.findViewById(R.id.item_drug_store_name);
            addressTv = (TextView)convertView.findViewById(R.id.item_drug_store_address);
            logoIv = (ImageView)convertView.findViewById(R.id.item_drug_store_logo);
        }
        /**
         * All three views are reset on each call, so a recycled row shows nothing from the store
         * it held before.
         */
        public void initView(DrugStore drugStore){
            nameTV.setText(drugStore.getName());
            addressTv.setText(drugStore.getAddress());
            ImageLoader mImageLoader = ImageLoader.getInstance();
            // These options are rebuilt on every bind. They show ico_head when the URL is empty or
            // loading fails, keep decoded bitmaps in memory, decode as RGB_565 (two bytes per
            // pixel, no alpha) and scale the image to the target size.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showImageForEmptyUri(R.drawable.ico_head)
                    .showImageOnFail(R.drawable.ico_head)
                    .cacheInMemory(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .imageScaleType(ImageScaleType.EXACTLY).build();
            // Universal Image Loader tracks requests per ImageView, so a recycled row that starts
            // a new load shows the new store's logo rather than the old one.
            mImageLoader.displayImage(drugStore.getLogoUrl(),logoIv,options);
        }
    }
}
