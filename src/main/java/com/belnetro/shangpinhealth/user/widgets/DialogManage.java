package com.belnetro.shangpinhealth.user.widgets;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * Shows the app's prompt dialogs, one at a time; a new one replaces the one showing.
 * The buttons of showAlertDialog / showAlertDialogVersion only report to the listener: the dialog
 * stays until the listener (or a later reply) calls dismiss(). The no-network dialog of
 * showErrorDialog closes itself on either button.
 */
public class DialogManage {

	private static AlertDialog dialog;

	public interface AlertBtnClickListener {
		void buttonClick(boolean isPositiveClick);

		void cancelClick(boolean dealCancel);
	}

	/**
	 * No-network prompt: "设置" reports buttonClick, "取消" reports cancelClick.
	 */
	public static void showErrorDialog(Activity activity, String title, final AlertBtnClickListener listener) {
		dismiss();
		dialog = new AlertDialog.Builder(activity)
				.setTitle(title)
				.setPositiveButton("设置", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						listener.buttonClick(true);
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						listener.cancelClick(true);
					}
				})
				.create();
		dialog.show();
	}

	/**
	 * @param root any view of the screen (Tools.getRootView); its context shows the dialog
	 * @param singleBtn true shows only the ok button
	 */
	public static void showAlertDialog(View root, int titleRes, String msg, int okRes, int cancelRes,
									   boolean singleBtn, AlertBtnClickListener listener) {
		show(root.getContext(), root.getContext().getString(titleRes), msg, okRes, cancelRes, singleBtn, listener);
	}

	public static void showAlertDialog(View root, int titleRes, int msgRes, int okRes, int cancelRes,
									   boolean singleBtn, AlertBtnClickListener listener) {
		show(root.getContext(), root.getContext().getString(titleRes), root.getContext().getString(msgRes),
				okRes, cancelRes, singleBtn, listener);
	}

	/**
	 * New-version prompt: the update notes followed by the publish date.
	 */
	public static void showAlertDialogVersion(View root, int titleRes, String msg, String publishDate, int okRes,
											  int cancelRes, boolean singleBtn, AlertBtnClickListener listener) {
		show(root.getContext(), root.getContext().getString(titleRes), msg + "\n发布日期：" + publishDate,
				okRes, cancelRes, singleBtn, listener);
	}

	public static void dismiss() {
		if (dialog != null) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			dialog = null;
		}
	}

	private static void show(Context context, String title, String msg, int okRes, int cancelRes,
							 boolean singleBtn, final AlertBtnClickListener listener) {
		dismiss();
		AlertDialog.Builder builder = new AlertDialog.Builder(context)
				.setTitle(title)
				.setMessage(msg)
				.setPositiveButton(okRes, null);
		if (!singleBtn) {
			builder.setNegativeButton(cancelRes, null);
		}
		dialog = builder.create();
		dialog.show();
		// set after show, so that a tap does not close the dialog by itself
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.buttonClick(true);
			}
		});
		if (!singleBtn) {
			dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.cancelClick(true);
				}
			});
		}
	}
}
