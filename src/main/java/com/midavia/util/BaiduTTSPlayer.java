/*
 * Wraps one app-wide TextToSpeech, created on the first getInstance from the application context
 * so that no Activity is held. It switches the engine to Chinese once the engine reports that it
 * is ready.
 */
package com.midavia.util;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import java.util.Locale;

/**
 * 导航语音播报，使用系统TextToSpeech
 */
public class BaiduTTSPlayer implements TextToSpeech.OnInitListener {
	private static BaiduTTSPlayer mInstance;
	private TextToSpeech mTts;

	private BaiduTTSPlayer(Context context) {
		mTts = new TextToSpeech(context, this);
	}

	public static synchronized BaiduTTSPlayer getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new BaiduTTSPlayer(context.getApplicationContext());
		}
		return mInstance;
	}

	@Override
	public void onInit(int status) {
		if (status == TextToSpeech.SUCCESS) {
			mTts.setLanguage(Locale.CHINA);
		}
	}

	public void startSpeaking(String text) {
		// QUEUE_FLUSH drops whatever is still being spoken or queued, so each call replaces the
		// previous text.
		mTts.speak(text, TextToSpeech.QUEUE_FLUSH, null, "navi");
	}

	public void stopSpeaking() {
		mTts.stop();
	}

	public boolean isSpeaking() {
		return mTts.isSpeaking();
	}
}
