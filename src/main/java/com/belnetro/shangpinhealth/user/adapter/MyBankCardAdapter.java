/*
 * Binds a list of bank cards to rows that show the bank name, a masked card number, a logo fetched
 * over the network, and a default-card toggle. Clicks on the default area, and a confirmed unbind,
 * are passed to the registered MyBankWatched through notifyData with the account id, the row
 * position and an action code: 1 when the card is already default, 0 when it is not, and 2 for
 * unbind. register must be called before any row is clicked. Logos go through one static Volley
 * queue that every instance shares.
 */
package com.belnetro.shangpinhealth.user.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;
import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.bean.BankCardInfo;
import com.belnetro.shangpinhealth.user.utils.MyBankWatched;

import java.util.List;

/**
 * 我的银行卡列表适配器
 * 1.点击解绑实现功能
 *
 */
public class MyBankCardAdapter extends BaseAdapter {

    private Context context;
    private List<BankCardInfo> dataList;
    /**
     * Set only by register and null until then. Every click handler below calls it, so it must be
     * registered before the list takes input.
     */
    private MyBankWatched myBankWatched;
    private RequestQueue mQueue;
    /**
     * The shared queue is created the first time it is needed and reused by later adapters. It is
     * never shut down by this class.
     */
    private static RequestQueue sQueue;

    public MyBankCardAdapter(Context context,List<BankCardInfo> dataList){
        this.context = context;
        this.dataList = dataList;
        // All adapter instances share one Volley RequestQueue, and every logo request in
        // this list goes through it.
        if (sQueue == null) {
            // The application context is used because the queue is held statically and would
            // otherwise keep the first Activity reachable.
            sQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        mQueue = sQueue;
    }
    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public BankCardInfo getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are only stable while the list is not reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if(convertView==null){
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.listitem_my_bank_card,null);
            viewHolder.bankName = (TextView) convertView.findViewById(R.id.my_bank_card_name);
            viewHolder.bankLogo = (ImageView)convertView.findViewById(R.id.my_bank_card_logo);
            viewHolder.cardNumber = (TextView) convertView.findViewById(R.id.my_bank_card_number);
            viewHolder.defultLogo = (ImageView) convertView.findViewById(R.id.default_iv);
            viewHolder.defultText = (TextView) convertView.findViewById(R.id.default_tv);
            viewHolder.defult_ll = (LinearLayout)convertView.findViewById(R.id.defult_ll);
            viewHolder.cancel_defult = (TextView)convertView.findViewById(R.id.cancel_default);
            // The holder is stored on the row so a recycled row skips the findViewById lookups.
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final BankCardInfo bankCardInfo = dataList.get(position);
        viewHolder.bankName.setText(bankCardInfo.getBankName());
        // Only the last four characters are shown after a fixed mask. For example,
        // "6222000011112222" becomes "*** **** **** **** 2222". The card number must be non-null
        // and at least four characters long, or substring fails.
        viewHolder.cardNumber.setText("*** **** **** **** "+bankCardInfo.getBankCardNumber().substring(bankCardInfo.getBankCardNumber().length()-4, bankCardInfo.getBankCardNumber().length()));
        // A request is issued on every bind, including rebinds of recycled rows. loadPicture tags
        // the view so that only the newest request's bitmap is shown.
        loadPicture(bankCardInfo.getBankCardLogo(), viewHolder.bankLogo);
        // A choose value of 1 marks the default card. It gets the selected icon and label in an
        // opaque yellow, and any other value gets the plain icon and white text.
        if (bankCardInfo.getBankCardChoose()==1){
            viewHolder.defultLogo.setImageResource(R.drawable.bankcard_btn_choose);
            viewHolder.defultText.setText("默认");
            viewHolder.defultText.setTextColor(0xfffdd03f);
            // The listener is replaced on every bind so a recycled row reports this row's account
            // and position, not the one it showed before.
            viewHolder.defult_ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    myBankWatched.notifyData(bankCardInfo.getBankAccountId(),position,1);
                    Log.i("点击了defultLog","11111111111");
                }
            });
        }else{
            viewHolder.defultLogo.setImageResource(R.drawable.bankcard_btn_nochoose);
            viewHolder.defultText.setText("默认银行卡");
            viewHolder.defultText.setTextColor(0xffffffff);
            viewHolder.defult_ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Code 0 reports a click on a card that is not the default. The observer
                    // decides what to do with it.
                    myBankWatched.notifyData(bankCardInfo.getBankAccountId(),position,0);
                    Log.i("点击了defultLog","00000000000");
                }
            });
        }
        viewHolder.cancel_defult.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The account id is written to the "addBankCard" preferences before the dialog
                // opens, so it is stored even if the user then cancels.
                SharedPreferences sharedPreferences =  context.getSharedPreferences("addBankCard", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("bankAccountId",bankCardInfo.getBankAccountId());
                editor.commit();
                AlertDialog.Builder builder = new AlertDialog.Builder(
                        context);
                // With setCancelable(false), the dialog can only be closed through its two
                // buttons, not back or outside taps.
                builder.setIcon(R.drawable.icon_licai).setTitle("提示")
                        .setMessage("是否解除绑定？")
                        .setCancelable(false)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Log.i("bankAccountId",bankCardInfo.getBankAccountId());
                                // Code 2 is sent only from the confirm button. The null negative
                                // listener just dismisses the dialog.
                                myBankWatched.notifyData(bankCardInfo.getBankAccountId(),position,2);//2,表示解除绑定
                            }
                        }).setNegativeButton("取消",null);
                builder.create().show();
            }
        });

        return convertView;
    }


    public void register(MyBankWatched myBankWatched){
        this.myBankWatched = myBankWatched;
    }
    class ViewHolder{
        private TextView bankName, cardNumber;
        private ImageView bankLogo;
        private ImageView defultLogo;
        private TextView defultText;
        private LinearLayout defult_ll;
        private TextView cancel_defult;
    }


    /**
     * 加载图片
     * @param url 图片url
     * @param imageView ImageView
     */
    private void loadPicture(final String url,final ImageView imageView){
        // The URL string itself is the tag. The callback compares it by reference, which matches
        // only while this view's latest loadPicture call used the same String object.
        imageView.setTag(url);
        // The bitmap is decoded to at most 50 by 50 pixels in RGB_565, which has no alpha channel
        // and uses two bytes per pixel.
        ImageRequest imageRequest = new ImageRequest(url, new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap bitmap) {
                if (imageView.getTag() == url) {
                    imageView.setImageBitmap(bitmap);
                }
            }
        }, 50, 50, Bitmap.Config.RGB_565, new Response.ErrorListener() {
            // Failures are ignored, so the view keeps whatever image it last had, possibly one
            // from a previous row.
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        });
        mQueue.add(imageRequest);

    }


}
