// Stand-in for the Getui push SDK (com.igexin.sdk): gives this install's push client id, made
// once and kept in the app's preferences.
package com.igexin.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushManager {

	private static PushManager instance;

	public static synchronized PushManager getInstance() {
		if (instance == null) {
			instance = new PushManager();
		}
		return instance;
	}

	public String getClientid(Context context) {
		SharedPreferences sp = context.getSharedPreferences("standin_getui", Context.MODE_PRIVATE);
		String clientId = sp.getString("clientId", null);
		if (clientId == null) {
			clientId = UUID.randomUUID().toString().replace("-", "");
			sp.edit().putString("clientId", clientId).commit();
		}
		return clientId;
	}
}
