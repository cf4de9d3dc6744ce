/*
 * Voices navigation prompts: as an AMapNaviListener it receives the guidance texts and queues each
 * one on a single TextToSpeech engine, which init creates once and sets to Chinese when the engine
 * starts up. Only onGetNavigationText acts; every other callback is empty. Texts are ignored until
 * startSpeaking has been called, and once set, the flag stays on.
 */
package com.belrero.locmap;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.NaviInfo;

import java.util.Locale;

/**
 * 导航语音：speaks the navigation texts with the system's text-to-speech, once init and
 * startSpeaking have been called.
 */
public class TTSController implements AMapNaviListener {

	private static TTSController ttsManager;
	private Context context;
	private TextToSpeech tts;
	/**
	 * Set by startSpeaking and checked for each navigation text.
	 */
	private boolean isSpeaking = false;

	private TTSController(Context context) {
		// The application context is kept so the singleton does not hold an Activity.
		this.context = context.getApplicationContext();
	}

	public static synchronized TTSController getInstance(Context context) {
		if (ttsManager == null) {
			ttsManager = new TTSController(context);
		}
		return ttsManager;
	}

	public void init() {
		// Repeat calls reuse the first engine, so init can run on each screen start.
		if (tts == null) {
			tts = new TextToSpeech(context, new TextToSpeech.OnInitListener() {

				@Override
				public void onInit(int status) {
					// onInit arrives later; if startup fails, the language is never set.
					if (status == TextToSpeech.SUCCESS)
						tts.setLanguage(Locale.CHINESE);
				}
			});
		}
	}

	public void startSpeaking() {
		isSpeaking = true;
	}

	/**
	 * QUEUE_ADD appends after what is being spoken, so prompts play in order without cutting each
	 * other off.
	 */
	@Override
	public void onGetNavigationText(int type, String text) {
		// Before the engine is ready, speak fails and the text is lost.
		if (isSpeaking && tts != null)
			tts.speak(text, TextToSpeech.QUEUE_ADD, null);
	}

	@Override
	public void onTrafficStatusUpdate() {
	}

	@Override
	public void onStartNavi(int type) {
	}

	@Override
	public void onReCalculateRouteForYaw() {
	}

	@Override
	public void onReCalculateRouteForTrafficJam() {
	}

	@Override
	@Deprecated
	public void onNaviInfoUpdated(AMapNaviInfo info) {
	}

	@Override
	public void onNaviInfoUpdate(NaviInfo info) {
	}

	@Override
	public void onLocationChange(AMapNaviLocation location) {
	}

	@Override
	public void onInitNaviSuccess() {
	}

	@Override
	public void onInitNaviFailure() {
	}

	@Override
	public void onGpsOpenStatus(boolean enabled) {
	}

	@Override
	public void onEndEmulatorNavi() {
	}

	@Override
	public void onCalculateRouteSuccess() {
	}

	@Override
	public void onCalculateRouteFailure(int errorInfo) {
	}

	@Override
	public void onArrivedWayPoint(int index) {
	}

	@Override
	public void onArriveDestination() {
	}
}
