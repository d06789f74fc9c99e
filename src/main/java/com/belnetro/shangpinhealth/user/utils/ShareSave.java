package com.belnetro.shangpinhealth.user.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * Keeps one object per key in the "share_save" preferences, as Gson text next to its class name.
 * An unknown key reads as null.
 */
public class ShareSave<T> {
	private static final String SP_NAME = "share_save";

	@SuppressWarnings("unchecked")
	public T getLocalObject(Context context, String key) throws Exception {
		SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		String className = sp.getString(key + "_class", null);
		String json = sp.getString(key, null);
		if (className == null || json == null) {
			return null;
		}
		return (T) new Gson().fromJson(json, Class.forName(className));
	}

	public void setLocalObject(Context context, T obj, String key) throws Exception {
		SharedPreferences.Editor editor = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit();
		editor.putString(key + "_class", obj.getClass().getName());
		editor.putString(key, new Gson().toJson(obj));
		editor.commit();
	}
}
