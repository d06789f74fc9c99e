/*
 * Binds a caller-owned list of ReceiveAddress entries to rows showing name, address, phone, a
 * default checkbox and edit and delete controls. Row actions leave the adapter in three ways. A
 * confirmed delete, or a click on a non-default checkbox, is forwarded to the MyBankWatched set
 * through register(). A click on the current default only rewrites the flags locally. Edit stores
 * the row in the editAddress preferences, opens AddAddressActivity and finishes the host. The
 * watcher is read only at click time, so register() must already have been called when those
 * clicks happen.
 */
package com.belnetro.shangpinhealth.user.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.activity.home.AddAddressActivity;
import com.belnetro.shangpinhealth.user.bean.ReceiveAddress;
import com.belnetro.shangpinhealth.user.utils.MyBankWatched;

import java.util.ArrayList;
import java.util.List;

public class MyAddressAdapter extends BaseAdapter {

    private Context context;
    private List<ReceiveAddress> list;
    /**
     * Receiver of delete and set-default requests; it is only assigned by register(), so it stays
     * null until then.
     */
    private MyBankWatched myBankWatched;
    private List<Boolean> statusList;
    private boolean status;

    public MyAddressAdapter(Context context, List<ReceiveAddress> list) {
        this.context = context;
        // The caller's list is kept as given, so getCount and every row read it live; a caller
        // that changes it must call notifyDataSetChanged.
        this.list = list;
        statusList =  new ArrayList<Boolean>();
        for(int i = 0;i < list.size();i++){
            statusList.add(false);
        }
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public ReceiveAddress getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids shift when items are removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup arg2) {
        ViewHolder holder;
        // A new row is inflated once and its child views are cached in a ViewHolder on the tag; a
        // recycled row reuses that holder, which is why every field and listener below is set
        // again on each bind.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.listitem_my_receive_address, null);
            holder.setHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.name.setText(list.get(position).getName());
        holder.address.setText(list.get(position).getAddress());
        holder.phone.setText(list.get(position).getPhone());
        holder.defultCheck.setClickable(false);
        holder.defultCheck.setChecked( list.get(position).getIsDefult() );

        holder.defultCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // bl1 is the flag before the click. A default row clears every item's flag, sets
                // its own back to true (keeping it the only default) and redraws. A non-default
                // row is not changed here; its addressId, position and code 100 are handed to the
                // watcher instead.
                boolean bl1 = list.get(position).getIsDefult();
                Log.i("bl1", bl1 + "");
                if (bl1){
                    Toast.makeText(context, "点击了check按钮", Toast.LENGTH_SHORT).show();
                    for (ReceiveAddress item: list){
                        item.setIsDefult(false);
                    }
                    list.get(position).setIsDefult(bl1);
                    notifyDataSetChanged();
                }else {
                    myBankWatched.notifyData(list.get(position).getAddressId(), position, 100);
                }

            }
        });


        holder.delete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Deletion goes through a confirm dialog: only the positive button forwards the
                // addressId and position to the watcher, and the negative button, having a null
                // listener, just closes the dialog.
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                // 设置lcon 。设置title。。。。
                builder.setIcon(R.drawable.icon_licai);
                builder.setTitle("提示");
                builder.setMessage("是否删除？");
                builder.setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                myBankWatched.notifyDeleteAddress(list.get(position).getAddressId(),position);

                            }
                        });
                builder.setNegativeButton("取消", null);
                builder.create().show();
            }
        });

        /**
         * 编辑
         */
        holder.edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row's fields reach the edit screen through the editAddress preferences
                // rather than intent extras; commit writes them synchronously before
                // AddAddressActivity is started with type 2.
                SharedPreferences preferences = context.getSharedPreferences(
                        "editAddress", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("addressId", list.get(position).getAddressId());
                editor.putString("contact", list.get(position).getName());
                editor.putString("tel1", list.get(position).getPhone());
                editor.putString("address", list.get(position).getAddress());
                editor.commit();
                Intent intent = new Intent(context,
                        AddAddressActivity.class);
                intent.putExtra("type", 2);
                context.startActivity(intent);
                ((Activity) context).finish();
            }
        });
        return convertView;
    }

    class ViewHolder {
        public TextView name;
        public TextView phone;
        public TextView address;
        public RelativeLayout edit;
        public RelativeLayout delete;
        public RelativeLayout select_default;
        public CheckBox defultCheck;

        public void setHolder(View view) {
            select_default = (RelativeLayout) view.findViewById(R.id.select_rl);
            name = (TextView) view
                    .findViewById(R.id.item_my_receive_address_name);
            phone = (TextView) view
                    .findViewById(R.id.item_my_receive_address_phone);
            address = (TextView) view
                    .findViewById(R.id.item_my_receive_address_address);
            edit = (RelativeLayout) view
                    .findViewById(R.id.item_my_receive_address_edit_rl);
            delete = (RelativeLayout) view
                    .findViewById(R.id.item_my_receive_address_delete_rl);
            defultCheck = (CheckBox) view
                    .findViewById(R.id.item_my_receive_address_check);
        }
    }

    /**
     * A later call replaces the previous watcher; only the one present when a click happens
     * receives it.
     */
    public void register(MyBankWatched myBankWatched) {
        this.myBankWatched = myBankWatched;
    }
}
