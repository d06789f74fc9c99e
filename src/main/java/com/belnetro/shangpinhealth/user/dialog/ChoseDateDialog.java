package com.belnetro.shangpinhealth.user.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;

/**
 * Date picker dialog. "确定" passes the picked date to onCommitBtnClick as year "1990", month
 * "05" and day "01"; the base method closes the dialog, so overrides call super and then use the
 * date. "取消" just closes it.
 */
public class ChoseDateDialog extends Dialog {

	private DatePicker datePicker;

	public ChoseDateDialog(Activity activity) {
		super(activity);
		LinearLayout root = new LinearLayout(activity);
		root.setOrientation(LinearLayout.VERTICAL);
		datePicker = new DatePicker(activity);
		root.addView(datePicker);

		LinearLayout buttons = new LinearLayout(activity);
		buttons.setGravity(Gravity.CENTER);
		Button cancelBtn = new Button(activity);
		cancelBtn.setText("取消");
		Button commitBtn = new Button(activity);
		commitBtn.setText("确定");
		buttons.addView(cancelBtn, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		buttons.addView(commitBtn, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		root.addView(buttons);
		setContentView(root);

		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		commitBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onCommitBtnClick(String.valueOf(datePicker.getYear()),
						String.format("%02d", datePicker.getMonth() + 1),
						String.format("%02d", datePicker.getDayOfMonth()));
			}
		});
	}

	public void onCommitBtnClick(String mYear, String mMonth, String mDay) {
		dismiss();
	}
}
