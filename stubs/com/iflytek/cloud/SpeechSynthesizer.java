// Stand-in for the iFlytek MSC speech SDK (com.iflytek.cloud): text-to-speech. startSpeaking
// reports, on the main thread, the start, full buffer and play progress, and completion without
// error (no sound is played); stopSpeaking drops a text not yet reported.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class SpeechSynthesizer {

	private Handler handler = new Handler(Looper.getMainLooper());
	private HashMap<String, String> params = new HashMap<String, String>();
	private Runnable speaking;

	public static SpeechSynthesizer createSynthesizer(Context context, final InitListener listener) {
		SpeechSynthesizer synthesizer = new SpeechSynthesizer();
		if (listener != null) {
			synthesizer.handler.post(new Runnable() {
				@Override
				public void run() {
					listener.onInit(ErrorCode.SUCCESS);
				}
			});
		}
		return synthesizer;
	}

	public boolean setParameter(String key, String value) {
		if (SpeechConstant.PARAMS.equals(key) && value == null) {
			params.clear();
		} else {
			params.put(key, value);
		}
		return true;
	}

	public int startSpeaking(final String text, final SynthesizerListener listener) {
		stopSpeaking();
		final int length = text == null ? 0 : text.length();
		speaking = new Runnable() {
			@Override
			public void run() {
				listener.onSpeakBegin();
				listener.onBufferProgress(100, 0, length, null);
				listener.onSpeakProgress(100, 0, length);
				listener.onCompleted(null);
			}
		};
		handler.post(speaking);
		return ErrorCode.SUCCESS;
	}

	public void stopSpeaking() {
		if (speaking != null) {
			handler.removeCallbacks(speaking);
			speaking = null;
		}
	}

	public boolean destroy() {
		stopSpeaking();
		return true;
	}
}
