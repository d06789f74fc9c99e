/*
 * Pages a ViewPager through welcome images, inflating ex_layout_welcom_item for each page on
 * demand. instantiateItem adds the inflated view to the container and returns that view as the
 * page key, which is why isViewFromObject compares by identity; destroyItem removes that same
 * view. Each page's button opens MainActivity and finishes the welcome activity.
 */
package com.belnetro.shangpinhealth.user.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.activity.MainActivity;
import com.belnetro.shangpinhealth.user.bean.WelComeImage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WelcomePagerAdapter extends PagerAdapter {
    private Context context;
    private List<WelComeImage> welComeImages;
    private LayoutInflater inflater;
    private Map<Integer, View> map = new HashMap<>();
    private Activity activity;

    /**
     * The context must be an Activity, since it is cast here for starting MainActivity and
     * finishing; any other Context throws ClassCastException at construction.
     */
    public WelcomePagerAdapter(List<WelComeImage> welComeImages, Context context) {
        this.context = context;
        this.welComeImages = welComeImages;
        activity = (Activity) context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getCount() {
        return welComeImages.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        // Drops the stored view for this position; position 2 is never stored, so removing it does
        // nothing.
        map.remove(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        WelComeImage welComeImage = welComeImages.get(position);
        // Inflated with no parent and then added to the container below; views are not reused, so
        // each instantiateItem call inflates a new one.
        View view = inflater.inflate(R.layout.ex_layout_welcom_item, null);
        ImageView photoImageV = (ImageView) view.findViewById(R.id.photoImageV);
        Button btn = (Button) view.findViewById(R.id.btn);
        btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 跳转到主页并关闭欢迎页
                Intent i = new Intent(activity, MainActivity.class);
                activity.startActivity(i);
                activity.finish();
            }
        });
        photoImageV.setImageResource(welComeImage.getResId());
        if (position != 2) {
            map.put(position, view);
        }
        container.addView(view);
        return view;
    }
}
