// Stand-in for the iFlytek MSC speech SDK (com.iflytek.cloud): registers the app with the speech
// service (the stand-in needs no app id).
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {

	private static SpeechUtility utility;

	private Context context;
	private String params;

	private SpeechUtility(Context context, String params) {
		this.context = context.getApplicationContext();
		this.params = params;
	}

	public static synchronized SpeechUtility createUtility(Context context, String params) {
		if (utility == null) {
			utility = new SpeechUtility(context, params);
		}
		return utility;
	}
}
