/*
 * Binds invitation records to rows that show the invitee's photo, name, invite time and post
 * title. getView inflates the row layout only when no recycled view is offered. It caches the four
 * child views in a ViewHolder stored as the view's tag and refills them on each call from the
 * record at the row's position.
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
import com.belnetro.shangpinhealth.user.bean.MyInviteInfoDoc;
import com.belnetro.shangpinhealth.user.utils.UniversalImageLoaderOptions;

import java.util.List;

public class MyInviteDocAdapter extends BaseAdapter {

    private Context context;
    private List<MyInviteInfoDoc> myInviteInfoDocs;

    public MyInviteDocAdapter(Context context, List<MyInviteInfoDoc> myInviteInfoDocs) {
        this.context = context;
        this.myInviteInfoDocs = myInviteInfoDocs;
    }

    @Override
    public int getCount() {
        return myInviteInfoDocs.size();
    }

    @Override
    public MyInviteInfoDoc getItem(int position) {
        return myInviteInfoDocs.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids shift whenever the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // The four lookups below run once per inflated row; recycled rows reuse the holder
            // from the tag instead.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_my_invite_info_doc, null);
            viewHolder.img = (ImageView) convertView.findViewById(R.id.img);
            viewHolder.name = (TextView) convertView.findViewById(R.id.name);
            viewHolder.invite_time = (TextView) convertView.findViewById(R.id.invite_time);
            viewHolder.doc_title = (TextView) convertView.findViewById(R.id.doc_title);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        MyInviteInfoDoc myInviteInfoDoc = myInviteInfoDocs.get(position);
        viewHolder.invite_time.setText(myInviteInfoDoc.getCreatedAt());
        viewHolder.name.setText(myInviteInfoDoc.getActualName());
        viewHolder.doc_title.setText(myInviteInfoDoc.getPostTitleName());
        // The photo is requested on every bind with rounded display options built from the
        // face_yisheng drawable, so a recycled row's image is replaced rather than kept.
        ShangPinApplication.getImageLoader().displayImage(myInviteInfoDoc.getPhoto(), viewHolder.img, UniversalImageLoaderOptions.getRoundedOptions(R.drawable.face_yisheng));
        return convertView;
    }

    class ViewHolder {
        private ImageView img;
        private TextView name;
        private TextView invite_time;
        private TextView doc_title;
    }
}
