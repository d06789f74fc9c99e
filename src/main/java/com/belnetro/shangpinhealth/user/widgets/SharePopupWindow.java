package com.belnetro.shangpinhealth.user.widgets;

import android.content.Context;

/**
 * The bottom share sheet (QQ, Weibo, WeChat Moments, WeChat) used by the invite/promotion
 * screens; it behaves exactly like the rescue case's JiuZhuSharePopupWindow: setPlatformActionListener,
 * initShareParams(ShareModel), showShareWindow(), then the caller's showAtLocation.
 */
public class SharePopupWindow extends JiuZhuSharePopupWindow {

	public SharePopupWindow(Context context) {
		super(context);
	}
}
