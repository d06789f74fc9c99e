/*
 * Binds saved articles to rows showing title, content, date and an image loaded through the
 * application's shared image loader. Tapping a row opens InformationDetailsActivity for that
 * article.
 */
package com.belnetro.shangpinhealth.user.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.ShangPinApplication;
import com.belnetro.shangpinhealth.user.activity.information.InformationDetailsActivity;
import com.belnetro.shangpinhealth.user.bean.MyCollectionInfo;
import com.belnetro.shangpinhealth.user.utils.UniversalImageLoaderOptions;

import java.util.List;

/**
 * 我的收藏列表适配器
 *
 */
public class MyCollectionAdapter extends BaseAdapter {

    /**
     * Must be an Activity context or carry permission to start activities, because the click
     * handler calls startActivity on it directly.
     */
    private Context context;
    private List<MyCollectionInfo> dataList;

    public MyCollectionAdapter(Context context,List<MyCollectionInfo> dataList){
        this.context = context;
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public MyCollectionInfo getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView ==null){
            // The rows reuse the information list item layout, so the view ids below come from
            // that layout.
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_information_list_item,null);
            holder = new ViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.information_list_item_image);
            holder.title = (TextView) convertView.findViewById(R.id.information_list_item_title);
            holder.content = (TextView) convertView.findViewById(R.id.information_list_item_content);
            holder.data = (TextView) convertView.findViewById(R.id.information_list_item_data);
            // The holder is kept on the row so rebinding a recycled row skips the view lookups.
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        final MyCollectionInfo myCollectionInfo = dataList.get(position);
        holder.title.setText(myCollectionInfo.getTitle());
        holder.content.setText(myCollectionInfo.getContent());
        holder.data.setText(myCollectionInfo.getDate());
        // R.drawable.ic_launcher is passed to getListOptions, which builds the display options for
        // this request.
        ShangPinApplication.getImageLoader().displayImage(myCollectionInfo.getImg(), holder.image, UniversalImageLoaderOptions.getListOptions(R.drawable.ic_launcher));

        // The listener is rebuilt on each bind so it captures the item for this position, not the
        // one a recycled row showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, InformationDetailsActivity.class);
                // The type goes as the string "1", not an int, together with the article id from
                // getNewId.
                intent.putExtra("type", "1");
                intent.putExtra("newsId", myCollectionInfo.getNewId());
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    /*
     * 缓存的view
     */
    public class ViewHolder{
        ImageView image;
        TextView title;
        TextView content;
        TextView data;

    }

}
