/*
 * Shows the user's coupons and lets one be picked. Each row displays the name, limit time and
 * amount. Tapping a row either returns that coupon as the result of the hosting Activity and
 * closes it, or shows a toast. The amount is rounded to at most two decimals before it is compared
 * with the order price given to the constructor.
 */
package com.belnetro.shangpinhealth.user.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.bean.Coupon;
import com.belnetro.shangpinhealth.user.utils.ToastUtil;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

public class CouponAdater extends BaseAdapter {
    /**
     * Locale.US symbols keep '.' as the decimal separator, so the formatted text parses back with
     * Double.valueOf on any device locale.
     */
    private DecimalFormat df= new DecimalFormat("#.##", new DecimalFormatSymbols(Locale.US));
    private ArrayList<Coupon> list;
    private Activity mCotext;
    /**
     * Order total that each coupon is checked against; it is set once, in the constructor.
     */
    private  double initial_price;
    public CouponAdater(Activity mCotext,ArrayList<Coupon> list,double initial_price) {
        this.mCotext=mCotext;
        this.list =list;
        this.initial_price=initial_price;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Coupon getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Coupon coupon=getItem(position);
        ViewHolder holder;
        if(convertView ==null){
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mCotext).inflate(R.layout.listitem_my_coupon, null);
            holder.nameTV = (TextView)convertView.findViewById(R.id.my_coupon_name);
            holder.timeTV = (TextView)convertView.findViewById(R.id.my_coupon_time);
            holder.moneyTV = (TextView)convertView.findViewById(R.id.my_coupon_money);
            convertView.setTag(holder);
        }else
            holder =(ViewHolder)convertView.getTag();
        holder.nameTV.setText(coupon.getName());
        holder.timeTV.setText(coupon.getLimitTime());
        holder. moneyTV.setText(coupon.getMoney()+"");

        // 优惠券金额须小于订单金额才能选用，否则给出土司提示
        double p=  Double.valueOf( coupon.getMoney());
        // The amount is formatted and parsed again to round it. For example, 3.456 formats as
        // "3.46" and is compared as 3.46, while 12.5 stays 12.5.
        String s=df.format(p);
        final  double price= Double.valueOf(s);
        holder.nameTV.setText(coupon.getName());
        holder.moneyTV.setText(coupon.getMoney());
        holder.timeTV.setText(coupon.getLimitTime());


        // The listener is replaced on every bind so it closes over this position's coupon and
        // price, not those of a recycled row's earlier item.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The comparison is strict, so a coupon equal to the total is refused. With a
                // total of 100, a coupon of 100 shows the toast and a coupon of 99.99 is returned.
                if (price<initial_price){
                    Intent intent = new Intent();
                    intent.putExtra("data",coupon);
                    // Result code 2 with the Coupon under the "data" extra; the screen that
                    // started this Activity receives it in onActivityResult.
                    mCotext.setResult(2, intent);
                    mCotext.finish();
                }else{
                    ToastUtil.showLongToast(mCotext,"优惠券金额不能大于总金额的10%");
                }
            }
        });

        return convertView;
    }


    class ViewHolder {
        public TextView nameTV;
        public TextView timeTV;
        public TextView moneyTV;
    }
}
