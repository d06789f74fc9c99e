/*
 * Shows a dialog with a five-row wheel picker over a string array, starting at the middle item.
 * Submit copies the selected string into the given TextView and closes the dialog. Cancel only
 * closes it. Either button then notifies the optional OnWheelBack, which may be null.
 */
package com.belnetro.shangpinhealth.user.utils;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belnetro.shangpinhealth.user.R;

import hong.specialEffects.wheel.OnWheelChangedListener;
import hong.specialEffects.wheel.OnWheelScrollListener;
import hong.specialEffects.wheel.WheelView;
import hong.specialEffects.wheel.adapter.ArrayWheelAdapter;

public class WheelUtil {
	public static void initWheelDialog(final Activity activity,String[] datas, final TextView tv, final OnWheelBack onWheelBack) {
		final String[] items = datas;
		View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_wheel, null);
		final WheelView wheelView = (WheelView) dialogView.findViewById(R.id.wheel);
		wheelView.setVisibleItems(5);
		ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(activity, items);
		adapter.setTextSize(20);
		wheelView.setViewAdapter(adapter);
		// Starts at the middle: 7 items select index 3, and 4 items select index 2.
		wheelView.setCurrentItem(items.length / 2);
		wheelView.getCurrentItem();
		wheelView.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
			}
		});

		wheelView.addScrollingListener(new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView wheel) {
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
			}
		});
		
		Button btn_cancel = (Button) dialogView.findViewById(R.id.cancel);
		Button btn_submit = (Button) dialogView.findViewById(R.id.submit);
		final Dialog dialog = new Dialog(activity, R.style.AppTheme_Dialog);
		dialog.show();
		dialog.setContentView(dialogView);
		// Touching outside cancels the dialog without calling OnWheelBack, since only the buttons
		// notify it.
		dialog.setCanceledOnTouchOutside(true);
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
				if(onWheelBack != null) {
					onWheelBack.cancel();
				}
			}
		});
		btn_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The selection is read when the button is tapped, so it reflects where the wheel
				// last stopped.
				tv.setText(items[wheelView.getCurrentItem()]);
				dialog.cancel();
				if(onWheelBack != null) {
					onWheelBack.sunbmit();
				}
			}
		});
	}
	
	/**
	 * Callback for the wheel dialog. cancel follows the cancel button. sunbmit follows submit,
	 * after the TextView has been updated.
	 */
	public interface OnWheelBack {
		void cancel();
		void sunbmit();
	}

}
