package com.midavia.util;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import java.util.Locale;

/**
 * 导航语音播报，使用系统TextToSpeech；引擎就绪前的最后一句在就绪后播报
 */
public class BaiduTTSPlayer implements TextToSpeech.OnInitListener {
	private static BaiduTTSPlayer mInstance;
	private TextToSpeech mTts;
	private boolean mReady;
	private String mPending;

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
	public synchronized void onInit(int status) {
		if (status == TextToSpeech.SUCCESS) {
			mTts.setLanguage(Locale.CHINA);
			mReady = true;
			if (mPending != null) {
				startSpeaking(mPending);
				mPending = null;
			}
		}
	}

	public synchronized void startSpeaking(String text) {
		if (!mReady) {
			mPending = text;
			return;
		}
		mTts.speak(text, TextToSpeech.QUEUE_FLUSH, null, "navi");
	}

	public synchronized void stopSpeaking() {
		mPending = null;
		if (mReady) {
			mTts.stop();
		}
	}

	public synchronized boolean isSpeaking() {
		return mReady && mTts.isSpeaking();
	}
}
