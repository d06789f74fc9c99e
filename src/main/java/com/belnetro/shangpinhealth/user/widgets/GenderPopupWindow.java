package com.belnetro.shangpinhealth.user.widgets;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.belnetro.shangpinhealth.user.R;

/**
 * Bottom sheet with the rows 男 (popwindow_gender_m_ll), 女 (popwindow_gender_f_ll) and 取消
 * (popwindow_gender_cancel_ll). The rows' clicks go to the listener given to
 * showPhotoPopupWindow, which picks the gender and dismisses the window. The caller shows it with
 * showAtLocation.
 */
public class GenderPopupWindow extends PopupWindow {

	private Activity context;

	private LinearLayout maleBtn;
	private LinearLayout femaleBtn;
	private LinearLayout cancelBtn;

	public GenderPopupWindow(Activity context) {
		this.context = context;
	}

	public void showPhotoPopupWindow(View.OnClickListener listener) {
		//加载popupWindow的布局
		View view = LayoutInflater.from(context).inflate(R.layout.gender_popupwindow, null);

		maleBtn = (LinearLayout) view.findViewById(R.id.popwindow_gender_m_ll);
		maleBtn.setOnClickListener(listener);

		femaleBtn = (LinearLayout) view.findViewById(R.id.popwindow_gender_f_ll);
		femaleBtn.setOnClickListener(listener);

		cancelBtn = (LinearLayout) view.findViewById(R.id.popwindow_gender_cancel_ll);
		cancelBtn.setOnClickListener(listener);

		//设置PopupWindow的View
		this.setContentView(view);
		//设置PopupWindow弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		//设置PopupWindow弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		//设置PopupWindow弹出窗体可点击
		this.setFocusable(true);
		//设置PopupWindow弹出窗体动画效果
		this.setAnimationStyle(R.style.AnimBottom);

		// Full opacity comes back on every dismissal, including an outside touch.
		this.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				backgroundAlpha(1f);
			}
		});
		backgroundAlpha(0.7f);
	}

	/**
	 * 添加黑色半透明背景
	 */
	private void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = context.getWindow().getAttributes();
		lp.alpha = bgAlpha; //0.0-1.0
		context.getWindow().setAttributes(lp);
	}
}
