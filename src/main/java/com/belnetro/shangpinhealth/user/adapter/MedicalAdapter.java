/*
 * Lists medical history records by disease type and diagnosis time, with an edit mode that shows a
 * delete control on each row. isEdit is read in getView, so setEdit only takes effect on rows
 * bound afterwards, for example after notifyDataSetChanged. Deletion is reported to MedicalOnBack
 * by position, and the adapter leaves dataList unchanged.
 */
package com.belnetro.shangpinhealth.user.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.bean.Medical;

import java.util.List;

public class MedicalAdapter extends BaseAdapter {
    /**
     * Kept as passed in; the caller removes entries and notifies the adapter.
     */
    private List<Medical> dataList;
    private Context mContext;
    private MedicalOnBack medicalOnBack;
    private boolean isEdit = false;
    public MedicalAdapter(Context mContext, List<Medical> medicals, MedicalOnBack medicalOnBack){
        this.mContext = mContext;
        this.dataList = medicals;
        this.medicalOnBack = medicalOnBack;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Medical getItem(int position) {
        return dataList.get(position);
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
            convertView = View.inflate(mContext, R.layout.medeical_histroy_item, null);
            viewHolder.name = (TextView) convertView.findViewById(R.id.name);
            viewHolder.data = (TextView) convertView.findViewById(R.id.data);
            viewHolder.delete_layout = (RelativeLayout) convertView.findViewById(R.id.delete_layout);
            viewHolder.spview = (Space) convertView.findViewById(R.id.spview);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        Medical medical = dataList.get(position);
        viewHolder.name.setText(medical.getDiseaseType());
        viewHolder.data.setText(medical.getDiagnosisTime());
        // Edit mode swaps the spacer for the delete control, so exactly one of the two is visible
        // on each row.
        if (isEdit) {
            viewHolder.delete_layout.setVisibility(View.VISIBLE);
            viewHolder.spview.setVisibility(View.GONE);
        } else {
            viewHolder.delete_layout.setVisibility(View.GONE);
            viewHolder.spview.setVisibility(View.VISIBLE);
        }
        // The listener is set even outside edit mode. A GONE view takes no taps, so it only fires
        // while isEdit was true at the last bind.
        viewHolder.delete_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                medicalOnBack.OnDelete(position);
            }
        });

        return convertView;
    }

    class ViewHolder {
        private TextView name;
        private TextView data;
        private RelativeLayout delete_layout;
        private Space spview;
    }

    public interface MedicalOnBack {
        public void OnDelete(int position);
    }

    public boolean isEdit() {
        return isEdit;
    }

    /**
     * Stores the flag without notifying; call notifyDataSetChanged to redraw the rows.
     */
    public void setEdit(boolean edit) {
        isEdit = edit;
    }
}
