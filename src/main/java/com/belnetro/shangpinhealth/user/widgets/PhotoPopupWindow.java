/*
 * Offers a bottom popup on the given activity to take a photo with the camera, pick one from the
 * gallery, or cancel. While the popup is being set up, the activity window is dimmed, and the
 * dismiss listener restores it. The camera choice writes to the given photo URI, while the gallery
 * and cancel choices first delete the entry at that URI. Each choice passes its own request code
 * to PhotoUtil.
 */
package com.belnetro.shangpinhealth.user.widgets;

import android.app.Activity;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.utils.PhotoUtil;

public class PhotoPopupWindow extends PopupWindow implements View.OnClickListener{

	private Activity context;
	/**
	 * Content URI handed to the camera request; it is deleted when the user picks from the gallery
	 * or cancels.
	 */
	private Uri photoUri;

	private LinearLayout photoCameraBtn;
	private LinearLayout photoPickBtn;
	private LinearLayout photoCancelBtn;

	public static final int REQUEST_CODE_CAMERA = 1;
	public static final int REQUEST_CODE_PICK = 2;


	public PhotoPopupWindow(Activity context,Uri photoUri){
		this.context = context;
		this.photoUri = photoUri;
	}


	/**
	 * Builds and configures the window and dims the activity straight away, but does not show the
	 * window, so the caller should display it right after this call.
	 */
	public void showPhotoPopupWindow() {
		//加载popupWindow的布局
		View view = LayoutInflater.from(context).inflate(R.layout.photo_popupwindow, null);

		photoCameraBtn = (LinearLayout) view.findViewById(R.id.photo_popwindow_camera_ll);
		photoCameraBtn.setOnClickListener(this);

		photoPickBtn = (LinearLayout) view.findViewById(R.id.photo_popwindow_pick_ll);
		photoPickBtn.setOnClickListener(this);

		photoCancelBtn = (LinearLayout) view.findViewById(R.id.photo_popwindow_cancel_ll);
		photoCancelBtn.setOnClickListener(this);
		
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

		// Any dismissal, including each button case in onClick, brings the activity back to full
		// opacity.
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
		// Changes the alpha of the whole activity window, so everything behind the popup fades; 1f
		// is fully opaque.
		WindowManager.LayoutParams lp =  context.getWindow().getAttributes();
		lp.alpha = bgAlpha; //0.0-1.0
		context.getWindow().setAttributes(lp);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()){
			case R.id.photo_popwindow_camera_ll:
				PhotoUtil.photoFromCamera(context,photoUri,REQUEST_CODE_CAMERA);
				this.dismiss();
				break;
			case R.id.photo_popwindow_pick_ll:
				// A gallery pick does not use the camera target, so its entry is removed before
				// the gallery opens.
				context.getContentResolver().delete(photoUri,null,null);
				PhotoUtil.photoFromGallery(context, REQUEST_CODE_PICK);
				this.dismiss();
				break;
			case R.id.photo_popwindow_cancel_ll:
				context.getContentResolver().delete(photoUri,null,null);
				this.dismiss();
				break;
		}

	}
}
