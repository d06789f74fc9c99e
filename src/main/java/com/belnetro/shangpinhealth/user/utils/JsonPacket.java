package com.belnetro.shangpinhealth.user.utils;

import org.json.JSONObject;

/**
 * Base of JsonParseUtil: reads one field of a reply object without throwing. A missing key or a
 * JSON null gives "" or 0; a nested object or array comes back as its JSON text.
 */
public class JsonPacket {

	public static String getString(String key, JSONObject jsonObject) {
		if (!jsonObject.has(key) || jsonObject.isNull(key)) {
			return "";
		}
		return jsonObject.opt(key).toString();
	}

	public static int getInt(String key, JSONObject jsonObject) {
		if (!jsonObject.has(key) || jsonObject.isNull(key)) {
			return 0;
		}
		return jsonObject.optInt(key, 0);
	}
}
