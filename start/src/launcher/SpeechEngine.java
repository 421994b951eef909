package launcher;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTextToSpeech;

/**
 * The host's speech engine, as a device's text-to-speech service is: ready as soon as an app asks for it, it
 * speaks what it is given until it is stopped (the host shows it on the screen). Registered in robolectric.properties.
 */
@Implements(TextToSpeech.class)
public class SpeechEngine extends ShadowTextToSpeech {
	/**
	 * The engine that spoke last and has not stopped; one for the whole device.
	 */
	private static SpeechEngine _speaker;
	private String _saying;

	/** what the device is saying, null when it is silent */
	public static synchronized String saying() {
		return _speaker == null ? null : _speaker._saying;
	}

	@Implementation
	protected int initTts() {
		// ready once the app has its engine in hand
		new Handler(Looper.getMainLooper()).post(() -> {
			if (getOnInitListener() != null)
				getOnInitListener().onInit(TextToSpeech.SUCCESS);
		});
		return TextToSpeech.SUCCESS;
	}

	@Implementation
	protected int speak(CharSequence text, int queueMode, Bundle params, String utteranceId) {
		synchronized (SpeechEngine.class) {
			// QUEUE_ADD appends only to this engine's own speech: "Hello" then "world" gives
			// "Hello world". A flush, or an add after another engine, starts afresh.
			_saying = queueMode == TextToSpeech.QUEUE_ADD && _speaker == this ? _saying + " " + text : text.toString();
			_speaker = this;
		}
		return super.speak(text, queueMode, params, utteranceId);
	}

	@Implementation
	protected int stop() {
		synchronized (SpeechEngine.class) {
			// Stopping an engine that is not speaking leaves the other one speaking.
			if (_speaker == this)
				_speaker = null;
		}
		return super.stop();
	}

	@Implementation
	protected void shutdown() {
		// an engine shut down is silent, stopped first or not
		stop();
		super.shutdown();
	}

	@Implementation
	protected boolean isSpeaking() {
		synchronized (SpeechEngine.class) {
			// Speaking lasts until stop: an utterance never ends by itself.
			return _speaker == this;
		}
	}
}
