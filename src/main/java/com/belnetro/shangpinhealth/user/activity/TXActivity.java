/*
 * Result screen driven entirely by intent extras. It shows a message and time; type CZ also shows
 * an order number with a success image, while type TX shows a waiting image. A missing type extra
 * defaults to TX, and any other value leaves the image unset. The title read from the "tiltle"
 * extra is applied in canSetTitle, after the base class has bound the title bar on start.
 */
package com.belnetro.shangpinhealth.user.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnetro.shangpinhealth.user.R;

public class TXActivity extends BaseActivity {
    public static final int TX=0;
    public static final int CZ=1;
    private ImageView Img;
    private  String tiltle;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tx);
        Img=(ImageView)findViewById(R.id.img);
        tiltle=getIntent().getStringExtra("tiltle");
        String des =getIntent().getStringExtra("message");
        int type =getIntent().getIntExtra("type", TX);
        String time=getIntent().getStringExtra("time");
        String orderNO=getIntent().getStringExtra("orderNo");
          TextView desTextView=(TextView)findViewById(R.id.desTV) ;
          desTextView.setText(des);
        TextView timeTV=(TextView)findViewById(R.id.time) ;
        timeTV.setText(time);
        TextView orderNoTV=(TextView)findViewById(R.id.orderNo) ;
        if(type== TX) {
            Img.setImageResource(R.drawable.authentication_pic_wait);
        }
        else if(type==CZ){
            orderNoTV.setText(orderNO);
            Img.setImageResource(R.drawable.authentication_pic_success);
        }
    }
    @Override
    public void canSetTitle() {
        setTitleText(tiltle);
        // Reinstalls the default back handler that initTitle already set.
        setLeftClickBack();
    }
}
