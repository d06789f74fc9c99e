/*
 * Lists cities for a two-step pick. When select is 1, a click stores the name as "province" and
 * passes the area id to notifyCityData so the observer can move on. For any other select value, a
 * click stores "urban" and "areaId" and then ends the Activity. An empty or null type writes to
 * the "addBankCard" preferences and finishes with result code 200. Any other type writes to
 * "selectcity" and starts MainActivity before finishing. The context must be an Activity, and
 * register must be called first when select is 1.
 */
package com.belnetro.shangpinhealth.user.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.activity.MainActivity;
import com.belnetro.shangpinhealth.user.bean.CityInfo;
import com.belnetro.shangpinhealth.user.utils.MyBankWatched;

import java.util.List;

/**
 * 城市列表
 */
public class MyBankSelectCityAdapter extends BaseAdapter{


    private List<CityInfo> dataList;
    private Context context;
    /**
     * 1 means the first step, the province. Every other value is treated as the city step.
     */
    private int select;
    private MyBankWatched myBankWatched;
    /**
     * The three-argument constructor leaves this as "", which routes clicks to the "addBankCard"
     * branch.
     */
    private String type = "";
    public MyBankSelectCityAdapter(List<CityInfo> dataList,Context context,int select,String type){
        this.dataList = dataList;
        this.context = context;
        this.select = select;
        this.type = type;

    }
    public MyBankSelectCityAdapter(List<CityInfo> dataList, Context context, int select){
        this.dataList = dataList;
        this.context = context;
        this.select = select;
    }
    /*
    * 获得选择列表数目
    * */
    @Override
    public int getCount() {
        return dataList.size();
    }
    /*
    * 获得对应城市
    * */
    @Override
    public CityInfo getItem(int position) {
        return dataList.get(position);
    }
    /*
    * 获得位置
    * */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if(convertView==null){
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_select_city,null);
            viewHolder.name=(TextView) convertView.findViewById(R.id.city);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final CityInfo cityInfo = dataList.get(position);

        viewHolder.name.setText(cityInfo.getCityName());

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calling equals on the literal avoids a call on a null type. Null also falls into
                // this branch through the second test.
                if ("".equals(type) || type == null){
                    if (select==1){
                        SharedPreferences sharedPreferences = ((Context)(context)).getSharedPreferences("addBankCard",Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putString("province",cityInfo.getCityName());
                        editor.commit();
                        // Only this step calls the observer, so register is required only when
                        // select is 1.
                        myBankWatched.notifyCityData(cityInfo.getAreaId());
                        // This redraws the rows from the same dataList reference that was passed
                        // into the constructor.
                        notifyDataSetChanged();

                    }else{
                        // The city step writes the trimmed city name and area id. setResult(200)
                        // then tells the calling Activity the pick is complete before this one
                        // finishes.
                        SharedPreferences sharedPreferences = context.getSharedPreferences("addBankCard",Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = sharedPreferences.edit();
						editor.putString("urban",cityInfo.getCityName().trim());
						editor.putString("areaId",String.valueOf(cityInfo.getAreaId()).trim());
						editor.commit();
						((Activity)context).setResult(200);
                        ((Activity)context).finish();
                    }
                }else {
                    // This branch mirrors the first one but uses the "selectcity" preferences and
                    // does not trim the stored values.
                    if (select == 1) {
                        SharedPreferences sharedPreferences = ((Context) (context)).getSharedPreferences("selectcity", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putString("province", cityInfo.getCityName());
                        editor.commit();
                        myBankWatched.notifyCityData(cityInfo.getAreaId());
                        notifyDataSetChanged();
                    } else {
                        SharedPreferences sharedPreferences = context.getSharedPreferences("selectcity", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putString("urban", cityInfo.getCityName());
                        editor.putString("areaId",String.valueOf(cityInfo.getAreaId()));
                        editor.commit();
                        // Instead of returning a result, this opens MainActivity with the city
                        // name and check=1, then finishes the picker.
                        Intent intent = new Intent(context,MainActivity.class);
                        intent.putExtra("city",cityInfo.getCityName());
                        intent.putExtra("check",1);
                        context.startActivity(intent);
                        ((Activity) context).finish();
                    }
                }
            }
        });
        return convertView;
    }

    /**
     * 注册城市选择回调
     * @param myBankWatched
     */
    public void register(MyBankWatched myBankWatched){
        this.myBankWatched = myBankWatched;

    }

    class ViewHolder{
        TextView name;
    }
}
