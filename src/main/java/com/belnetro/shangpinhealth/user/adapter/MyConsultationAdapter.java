/*
 * Binds consultation records to rows and switches the status label and two action buttons by the
 * record's status code. The adapter itself is the click listener for both buttons and tells them
 * apart by view id. The comment button opens MyConsultationCommentActivity, and the consult button
 * shows a toast.
 */
package com.belnetro.shangpinhealth.user.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.activity.home.consultation.MyConsultationCommentActivity;
import com.belnetro.shangpinhealth.user.bean.MyConsultation;

import java.util.List;

/**
 * The adapter is its own click listener, so one instance serves every row's buttons.
 */
public class MyConsultationAdapter extends BaseAdapter implements View.OnClickListener {

    private Context context;
    private List<MyConsultation> data;
    private int type;

    public MyConsultationAdapter(Context context,List<MyConsultation> data){
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public MyConsultation getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView ==null){
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_my_consultion_list_item,null);
            holder = new ViewHolder();
            holder.orderNum = (TextView) convertView.findViewById(R.id.consultion_orderNum);
            holder.time = (TextView) convertView.findViewById(R.id.consultion_time);
            holder.description = (TextView) convertView.findViewById(R.id.consultion_description);
            holder.status = (TextView) convertView.findViewById(R.id.consultion_status);
            holder.consultation = (TextView) convertView.findViewById(R.id.go_consultation);
            holder.comment = (TextView) convertView.findViewById(R.id.to_comment);
            // The layout's original status text and colors are captured once per inflated row.
            // This lets a recycled row return to them after a status that changed them.
            holder.defaultStatusText = holder.status.getText();
            holder.defaultStatusColors = holder.status.getTextColors();
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        MyConsultation model = data.get(position);
        // The buttons are hidden and the status color is reset before each case changes the views it names.
        holder.consultation.setVisibility(View.GONE);
        holder.comment.setVisibility(View.GONE);
        holder.status.setTextColor(holder.defaultStatusColors);
        // Status 2 and 4 show fixed labels, and 4 also turns gray. Status 3 and 5 hide the label
        // and show the consult or comment button. Any other status only gets the reset above, so
        // the label keeps the visibility and text it had from the row's previous bind.
        switch (model.getStatus()) {

            case 1:
                // Status 1 makes the label visible and restores the layout's text.
                holder.status.setVisibility(View.VISIBLE);
                holder.status.setText(holder.defaultStatusText);
                break;

            case 2:
                holder.status.setVisibility(View.VISIBLE);
                holder.status.setText("待会诊");
                break;


            case 3:
                holder.consultation.setVisibility(View.VISIBLE);
                holder.status.setVisibility(View.GONE);
                // The listener is the adapter, so the click carries only the view. onClick cannot
                // tell which record was tapped.
                holder.consultation.setOnClickListener(this);
                break;


            case 4:
                holder.status.setVisibility(View.VISIBLE);
                holder.status.setText("申请失败");
                // This is opaque gray in ARGB. The color is reset before each bind.
                holder.status.setTextColor(0xffb5b5b5);
                break;


            case 5:
                holder.comment.setVisibility(View.VISIBLE);
                holder.status.setVisibility(View.GONE);
                holder.comment.setOnClickListener(this);
                break;

            default:
                break;
        }

        return convertView;
    }

    /*
     * 缓存的view
     */
    public class ViewHolder{
        TextView orderNum;
        TextView time;
        TextView comment;
        TextView description;
        TextView consultation;
        TextView status;
        CharSequence defaultStatusText;
        ColorStateList defaultStatusColors;

    }


    @Override
    public void onClick(View v) {
        // Dispatch is by view id, so the button ids in the row layout must stay go_consultation
        // and to_comment.
        switch (v.getId()) {
            case R.id.to_comment:
                // The comment screen starts without extras, so it receives no record information
                // from this adapter.
                Intent intent = new Intent(context,MyConsultationCommentActivity.class);
                context.startActivity(intent);
                break;

            case R.id.go_consultation:
                Toast.makeText(context, "进入会诊", Toast.LENGTH_SHORT).show();
                break;

            default:
                break;
        }
    }

}
