/*
 * Draws a doctor's service types as grid cells. Each DoctorServiceBean's itemId selects a title
 * and an icon from three parallel arrays. The open flag chooses between the colored and grey icon
 * and hides or shows the not-open marker. The unit price is shown, or replaced by a free label
 * when it is zero.
 */
package com.belnetro.shangpinhealth.user.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.bean.DoctorHeadInfoBean;
import com.belnetro.shangpinhealth.user.bean.DoctorServiceBean;

import java.util.ArrayList;

public class DoctorServiceGridAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * The six service titles: image-and-text, phone, video, home visit, course of treatment and
     * monthly consultation. They must stay in the same order and length as both icon arrays.
     */
    private String[] titles = new String[]{"图文咨询", "电话咨询", "视频咨询", "上门诊断", "疗程服务", "包月服务"};
    /**
     * Grey icons for services that are not open, used whenever isOpen is not 1.
     */
    private int[] image_m = new int[]{
            R.drawable.icon_srys_tuwen_g,
            R.drawable.icon_srys_dianhua_g,
            R.drawable.icon_srys_shiping_g,
            R.drawable.icon_srys_shangmen_g,
            R.drawable.icon_srys_liaochen_g,
            R.drawable.icon_srys_baoyue_g,};

    /**
     * Colored icons for open services, in the same order as titles.
     */
    private int[] image_p = new int[]{
            R.drawable.icon_srys_tuwen,
            R.drawable.icon_srys_dianhua,
            R.drawable.icon_srys_shiping,
            R.drawable.icon_srys_shangmen,
            R.drawable.icon_srys_liaochen,
            R.drawable.icon_srys_baoyue,};
    private ArrayList<DoctorServiceBean> serviceBeans;
    private DoctorHeadInfoBean infoBean;

    public DoctorServiceGridAdapter(Context context, ArrayList<DoctorServiceBean> data, DoctorHeadInfoBean infoBean) {
        mContext = context;
        this.serviceBeans = data;
        this.infoBean = infoBean;
    }

    @Override
    public int getCount() {
        return serviceBeans.size();
    }

    @Override
    public DoctorServiceBean getItem(int i) {
        return serviceBeans.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        DoctorServiceBean bean = getItem(i);
        ViewHolder holder = null;
        if (view == null) {
            holder = new ViewHolder();
            view = View.inflate(mContext, R.layout.doctor_service_grid_item, null);
            holder.weiKaiTong = (ImageView) view.findViewById(R.id.weiKaiTong);
            holder.image = (ImageView) view.findViewById(R.id.image);
            holder.title = (TextView) view.findViewById(R.id.title);
            holder.text = (TextView) view.findViewById(R.id.text);
            holder.item = (FrameLayout) view.findViewById(R.id.root_frame);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // itemId 1..6 picks the service in the parallel arrays, as in DoctorFragment.
        int index = bean.getItemId() - 1;
        // An itemId outside 1..6 gives an index outside the arrays and throws
        // ArrayIndexOutOfBoundsException.
        holder.title.setText(titles[index]);
        // Only isOpen == 1 counts as open; any other value shows the grey icon and the marker.
        holder.image.setImageResource(bean.getIsOpen() == 1 ? image_p[index] : image_m[index]);
        // INVISIBLE rather than GONE keeps the marker's space, so the cell layout does not shift
        // between open and closed services.
        holder.weiKaiTong.setVisibility(bean.getIsOpen() == 1 ? View.INVISIBLE : View.VISIBLE);
        // A price of 0 shows the free label; any other price shows the yuan sign followed by the
        // value as Java converts it to text.
        holder.text.setText(bean.getUnitPrice() == 0 ? "免费" : "￥" + bean.getUnitPrice());
        return view;
    }

    class ViewHolder {
        TextView title;
        TextView text;
        ImageView image;
        ImageView weiKaiTong;
        FrameLayout item;
    }
}
