package com.belnetro.shangpinhealth.user.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AIJsonParser {

	/**
	 * The text of one dictation result: the first candidate word of every entry of "ws", in
	 * order. For {"ws":[{"cw":[{"w":"头"}]},{"cw":[{"w":"疼"}]}]} this gives "头疼".
	 */
	public static String parseIatResult(String json) {
		StringBuilder text = new StringBuilder();
		try {
			JSONArray words = new JSONObject(json).getJSONArray("ws");
			for (int i = 0; i < words.length(); i++) {
				JSONArray candidates = words.getJSONObject(i).getJSONArray("cw");
				text.append(candidates.getJSONObject(0).getString("w"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return text.toString();
	}
}
