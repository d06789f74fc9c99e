// Stand-in for the iFlytek MSC speech SDK (com.iflytek.cloud): speech recognition. The words
// "heard" are given with setHeardText, as a microphone would supply them; startListening then
// reports, on the main thread, onBeginOfSpeech, onEndOfSpeech and one final onResult whose JSON
// has the service's shape {"sn":1,"ls":true,"ws":[{"cw":[{"w":text}]}]}. With no text it reports
// onError 10118 (nothing heard). Each text is heard once.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

public class SpeechRecognizer {

	private static final int ERROR_NO_DATA = 10118;

	private static String heardText;

	private Handler handler = new Handler(Looper.getMainLooper());
	private HashMap<String, String> params = new HashMap<String, String>();
	private Runnable listening;

	public static void setHeardText(String text) {
		heardText = text;
	}

	public static SpeechRecognizer createRecognizer(Context context, final InitListener listener) {
		SpeechRecognizer recognizer = new SpeechRecognizer();
		if (listener != null) {
			recognizer.handler.post(new Runnable() {
				@Override
				public void run() {
					listener.onInit(ErrorCode.SUCCESS);
				}
			});
		}
		return recognizer;
	}

	public boolean setParameter(String key, String value) {
		if (SpeechConstant.PARAMS.equals(key) && value == null) {
			params.clear();
		} else {
			params.put(key, value);
		}
		return true;
	}

	public int startListening(final RecognizerListener listener) {
		cancel();
		final String text = heardText;
		heardText = null;
		listening = new Runnable() {
			@Override
			public void run() {
				listener.onBeginOfSpeech();
				if (text == null || text.length() == 0) {
					listener.onError(new SpeechError(ERROR_NO_DATA, "您好像没有说话哦"));
					return;
				}
				listener.onEndOfSpeech();
				listener.onResult(new RecognizerResult(resultJson(text)), true);
			}
		};
		handler.post(listening);
		return ErrorCode.SUCCESS;
	}

	/**
	 * Ends listening; what was heard is still reported.
	 */
	public void stopListening() {
	}

	public void cancel() {
		if (listening != null) {
			handler.removeCallbacks(listening);
			listening = null;
		}
	}

	public boolean destroy() {
		cancel();
		return true;
	}

	private static String resultJson(String text) {
		try {
			JSONObject word = new JSONObject();
			word.put("sc", 0);
			word.put("w", text);
			JSONObject ws = new JSONObject();
			ws.put("bg", 0);
			ws.put("cw", new JSONArray().put(word));
			JSONObject result = new JSONObject();
			result.put("sn", 1);
			result.put("ls", true);
			result.put("bg", 0);
			result.put("ed", 0);
			result.put("ws", new JSONArray().put(ws));
			return result.toString();
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}
}
