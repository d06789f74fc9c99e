/*
 * Opens an address in whichever app handles ACTION_VIEW, and does nothing for empty input.
 */
package com.belnetro.shangpinhealth.user.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class WebUtils {
	
	/**
	 * 打开浏览器
	 */
	public static void openBrowser(Context context, String url) {
		if (!Tools.isEmpty(url)) {
			Uri uri = Uri.parse(!url.startsWith("http") && !url.startsWith("https") ? "http://" + url : url );
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			context.startActivity(intent);
		}
	}
}
