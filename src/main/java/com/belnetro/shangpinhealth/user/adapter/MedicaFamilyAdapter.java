/*
 * Lists family medical history entries as plain strings in rows that scroll sideways, and hands
 * delete and select taps to an onClickBack listener by position. The adapter never changes
 * medicals itself, so the listener has to edit the list and call notifyDataSetChanged.
 */
package com.belnetro.shangpinhealth.user.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnetro.shangpinhealth.user.R;

import java.util.List;

public class MedicaFamilyAdapter extends BaseAdapter {
    private List<String> medicals;
    private Context mContext;
    private onClickBack onClickBack;
    private int windowWidth=0;
  
    public MedicaFamilyAdapter(Context mContext, List<String> medicals, MedicaFamilyAdapter.onClickBack onClickBack){
        this.mContext = mContext;
        this.medicals = medicals;
        this.onClickBack = onClickBack;
        // The context must be an Activity, or this cast throws ClassCastException. Its default
        // display width is read once here.
        Activity activity = (Activity) mContext;
        windowWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
    }

    @Override
    public int getCount() {
        return medicals.size();
    }

    @Override
    public String getItem(int position) {
        return medicals.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.medeical_histroy_item1, null);
            viewHolder.name = (TextView) convertView.findViewById(R.id.name);
            viewHolder.data = (TextView) convertView.findViewById(R.id.data);
            viewHolder.deleteTV = (TextView) convertView.findViewById(R.id.deleteTV);
            viewHolder.itemlayout = (RelativeLayout) convertView.findViewById(R.id.itemlayout);
            // The item layout is sized to the full window width inside the horizontal scroll view,
            // so anything beside it has to be scrolled into view. The width is set only at
            // inflation and kept by recycled rows.
            viewHolder.itemlayout.getLayoutParams().width=windowWidth;
            viewHolder.HscallView = (HorizontalScrollView) convertView.findViewById(R.id.HscallView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final String name = getItem(position);
       
        viewHolder.name.setText(name);
        // The date field is hidden on every row here.
        viewHolder.data.setVisibility(View.GONE);
        // A recycled row may still be scrolled sideways from its previous entry, so it is scrolled
        // back to the start on each bind.
        viewHolder.HscallView.smoothScrollTo(0, 0);
        viewHolder.deleteTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the bound position is reported, so a position captured before a list change
                // may no longer point at the same entry.
                onClickBack.OnDeleteBack(position);
            }
        });
        viewHolder.itemlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickBack.OnSelectedBack(position);
            }
        });
        return convertView;
    }

    class ViewHolder {
        private TextView name;
        private TextView data;
        private TextView deleteTV;
        private HorizontalScrollView HscallView;
        private RelativeLayout itemlayout;
    }

    public interface onClickBack {
        public void OnDeleteBack(int position);

        public void OnSelectedBack(int position);
    }
}
