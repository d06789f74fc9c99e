/*
 * Speaks a text aloud through the iFlytek speech SDK. The constructor registers the SDK utility.
 * Each starSpeak stores the text and creates a new synthesizer, whose init listener applies the
 * voice settings and starts speaking once creation succeeds. When speaking completes, with or
 * without error, the synthesizer is stopped and destroyed.
 */
package com.belnetro.shangpinhealth.user.utils;

import android.app.Activity;
import android.media.AudioManager;
import android.os.Bundle;

import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.SynthesizerListener;

/**
 * 讯飞朗读
 */
public class TtsUtilXF {
	private Activity activity;
	/**
	 * Read later by the init listener, so the text is stored before the synthesizer is created.
	 */
	private  String defaultfirstSpeek = "";
	private SpeechSynthesizer mTts;

	public  TtsUtilXF(Activity activity) {
		this.activity = activity;
		SpeechUtility.createUtility(activity, "appid=YOUR_APP_ID");
	}

	public  void starSpeak(String speekStr) {
		defaultfirstSpeek = speekStr;
		// Each call replaces any earlier synthesizer; if init reports a non-success code, nothing
		// is spoken.
		mTts = SpeechSynthesizer.createSynthesizer(activity,initTtsListener);
	}

	private InitListener initTtsListener = new InitListener() {
		@Override
		public void onInit(int code) {
			if (code == ErrorCode.SUCCESS) {
				setTTSParam();
				// Starts only after setTTSParam, so this utterance uses those settings.
				mTts.startSpeaking(defaultfirstSpeek, mTtsListener);
			}
		}
	};

	private void setTTSParam() {
		// 清空参数
		mTts.setParameter(SpeechConstant.PARAMS, null);
		// 根据合成引擎设置相应参数
		mTts.setParameter(SpeechConstant.ENGINE_TYPE, SpeechConstant.TYPE_CLOUD);
		// 设置在线合成发音人
		mTts.setParameter(SpeechConstant.VOICE_NAME, "xiaoyan");
		// 设置合成语速
		mTts.setParameter(SpeechConstant.SPEED, "30");
		// 设置合成音调
		mTts.setParameter(SpeechConstant.PITCH, "50");
		// 设置合成音量
		mTts.setParameter(SpeechConstant.VOLUME, "80");
		// 设置播放器音频流类型
		mTts.setParameter(SpeechConstant.STREAM_TYPE, String.valueOf(AudioManager.STREAM_MUSIC));
		// 设置播放合成音频打断音乐播放
		mTts.setParameter(SpeechConstant.KEY_REQUEST_FOCUS, "true");
	}

	/**
	 * Stops any speech and releases the synthesizer; mTts keeps the destroyed instance until the
	 * next starSpeak replaces it.
	 */
	private  void onDestroyTts() {
		if (null != mTts) {
			mTts.stopSpeaking();
			mTts.destroy();

		}
	}

	private SynthesizerListener mTtsListener = new SynthesizerListener() {

		@Override
		public void onSpeakBegin() {
		}

		@Override
		public void onBufferProgress(int percent, int beginPos, int endPos, String info) {
		}

		@Override
		public void onSpeakPaused() {

		}

		@Override
		public void onSpeakResumed() {
		}

		@Override
		public void onSpeakProgress(int percent, int beginPos, int endPos) {

		}

		@Override
		public void onCompleted(SpeechError error) {
			// The synthesizer is released when speaking finishes, with or without error. On error
			// the description is also fetched.
			if (error == null) {
				onDestroyTts();
			} else if (error != null) {
                error.getPlainDescription(true);
                onDestroyTts();
			}
		}

		@Override
		public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
		}
	};
}
