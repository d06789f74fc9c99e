package com.belnetro.shangpinhealth.user.http;

import android.content.Context;

import com.belnetro.shangpinhealth.user.ShangPinApplication;

/**
 * Hands out the one HttpManager of the process, so every request goes through the same client
 * and shares its cookies.
 */
public class HttpManagerFactory {

	private static HttpManagerFactory instance;
	private HttpManager httpManager;

	private HttpManagerFactory() {
	}

	public static synchronized HttpManagerFactory getInstance() {
		if (instance == null) {
			instance = new HttpManagerFactory();
		}
		return instance;
	}

	public HttpManager getHttpManager() {
		return getHttpManager(ShangPinApplication.getInstance());
	}

	/**
	 * The context is used only when the manager is first built; later calls get the same manager.
	 */
	public synchronized HttpManager getHttpManager(Context context) {
		if (httpManager == null) {
			httpManager = new HttpManager(context);
		}
		return httpManager;
	}
}
