/*
 * Shows an image and a line of text in the image layout, under the same title as the booking
 * screen. onCreate looks up the views before filling them, because initData writes straight into
 * imageView and textView. The image is set only when resId is non-zero, so with the default 0 the
 * layout's own image stays.
 */
package com.belnetro.shangpinhealth.user.activity.home.yuyue;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.activity.BaseActivity;

public class ImageActivity extends BaseActivity {
	private TextView textView;
	private ImageView imageView;
	private Activity mContext;
	private String text;
	private int resId=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_image);
		initView();
		initData();
		initListener();
	}
	@Override
	public void canSetTitle() {
		setTitleText("预约挂号");
	}
	private void initView() {
         imageView=(ImageView)findViewById(R.id.image);
         textView=(TextView)findViewById(R.id.text);
	}

	private void initData() {
		if(resId!=0){
			imageView.setImageResource(resId);
		}
		textView.setText(text);
	}

	private void initListener() {
		
		
	}

}
