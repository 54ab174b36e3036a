/*
 * Speaks text through one shared TextToSpeech engine that is built with the application context.
 * The engine starts asynchronously, so speak stores messages in a pending list until onInit
 * reports success; onInit then sets the default locale and replays that list. Utterances are
 * queued, so consecutive calls are spoken in order. stop silences the engine and throws away any
 * pending messages.
 */
package es.valrelor.sonobingo.juego;

import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.util.Log;

import es.valrelor.sonobingo.main.BingoOnce;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class SpeechTTS implements TextToSpeech.OnInitListener {
	private static TextToSpeech s_tts;
	private static SpeechTTS s_instance;
	/**
	 * Stays -1 until onInit reports; speak passes text to the engine only when it equals
	 * TextToSpeech.SUCCESS.
	 */
	private static int s_nStatus;
	private boolean m_bIsPlaying;
	private final UtteranceProgressListener mUttProgressListener = new UtteranceProgressListener() {
		@Override
		public void onStart(String s) {
			Log.d("SonoBingo", "onStart " + s );
		}

		@Override
		public void onDone(String s) {
			Log.d("SonoBingo", "onDone " + s);
		}

		@Override
		public void onError(String s) {
			Log.d("SonoBingo", "onError " + s);
		}
	};

	/**
	 * Null until the first message has to wait; stop sets it back to null.
	 */
	private static ArrayList<String> s_arPendingMessages;
	private static final String TAG = "Tiflo";

	private SpeechTTS(){
		// Starting the engine is asynchronous and ends in onInit on this object.
		s_tts = new TextToSpeech(BingoOnce.getAppContext(), this);
		s_tts.setOnUtteranceProgressListener(mUttProgressListener);

		s_nStatus = -1;

		s_arPendingMessages = null;
		m_bIsPlaying = false;
	}
	
	public static SpeechTTS getSharedInstance() {
        if (s_instance == null) {
        	s_instance = new SpeechTTS();
        }
        return s_instance;
	}

	public void speak(String strMessage){
		if ( (strMessage == null) || (strMessage.isEmpty()) )
			return;

		m_bIsPlaying = false;

		// Before a successful init, messages are kept in call order for speakPendingMessages.
		if ( isSuccess() == false ){
			addPendingMessages(strMessage);
			return;
		}

		if (Build.VERSION.SDK_INT >= 21) {
			Log.d("SonoBingo", "SPEAK >= 21 : " + strMessage);
			Bundle bundle = new Bundle();
			bundle.putString(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "SonoBingo");
			// QUEUE_ADD appends after speech already queued, so a number's digits and its spoken
			// form play in sequence; from API 21 the message text itself is the utterance id.
			s_tts.speak(strMessage, TextToSpeech.QUEUE_ADD, bundle, strMessage);
		} else {
			Log.d("SonoBingo", "SPEAK < 21: " + strMessage);
			HashMap<String, String> map = new HashMap<String,String>();
			map.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "SonoBingo");
			s_tts.speak(strMessage, TextToSpeech.QUEUE_ADD, map);
		}
	}

	@Override
	public void onInit(int nStatus) {
		s_nStatus = nStatus;
		
		if (nStatus == TextToSpeech.SUCCESS) {
			Locale locDefault = Locale.getDefault();
			// The engine speaks in the device's default locale.
			s_tts.setLanguage(locDefault);

			// The status is already SUCCESS here, so each replayed message goes straight to the
			// engine and is not queued again.
			speakPendingMessages();
		}
	}

	private boolean isSuccess(){
		if ( s_nStatus == TextToSpeech.SUCCESS )
			return true;
		
		return false;
	}

	private void addPendingMessages(String strMessage){
		if ( s_arPendingMessages == null ) {
			s_arPendingMessages = new ArrayList<>();
		}
		s_arPendingMessages.add(strMessage);
	}

	private void speakPendingMessages() {
		if ( s_arPendingMessages == null )
			return;

		for (int i = 0; i < s_arPendingMessages.size(); i++) {
			speak(s_arPendingMessages.get(i));
		}
	}

	public void stop() {
		Log.d("SonoBingo", "SpeechText. stop");
		// Cuts off current speech and drops messages still waiting for init.
		s_tts.stop();
		m_bIsPlaying = false;

		if ( s_arPendingMessages != null ) {
			s_arPendingMessages.clear();
			s_arPendingMessages = null;
		}
	}
}
