/*
 * Lazily built singleton that caches the app's settings in static fields. Its constructor reads
 * the preference keys and the default delay from string resources, using the context from
 * BingoOnce. It then loads every setting through getAllPreferences. The static getters only return
 * these cached values, so they stay at 0 or false until getSharedInstance has run once.
 * onSharedPrefsChanged, the SharedPreferencesClient callback, swaps in the given SharedPreferences
 * and reloads only the field that matches the changed key.
 */
package es.valrelor.sonobingo.appajustes;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import es.valrelor.sonobingo.R;
import es.valrelor.sonobingo.main.BingoOnce;

public class AppPreferencesAjustes implements SharedPreferencesClient {
	
	private static AppPreferencesAjustes sInstance = null;
	private static SharedPreferences s_sharedPrefs = null;
	private Context m_context;
	
	/**
	 * These key strings are static but are filled in by the constructor, so they are null until
	 * the first instance exists.
	 */
	private static String TIEMPOENTREEXTRACCIONES_DEFAULT;
	private static String TIEMPOENTREEXTRACCIONES_KEY;
	private static String MODOAUTOMATICO_KEY;
	private static String NUMEROAUDIBLE_KEY;
	private static String SONIDODEBOMBO_KEY;
	private static String CONDICIONESDEUSO_KEY;
	/**
	 * Fallbacks used when a key is missing from the stored preferences.
	 */
	private final static boolean MODOAUTOMATICO_DEFAULT = false;
	private final static boolean SONIDODEBOMBO_DEFAULT = false;
	private final static boolean NUMEROAUDIBLE_DEFAULT = false;
	private final static boolean CONDICIONESDEUSO_DEFAULT = false;

	/**
	 * Cached values returned by the static getters. They change only in the getPref loaders.
	 */
	private static int s_tiempoEntreExtracciones;
	private static boolean s_modoAutomatico;
	private static boolean s_sonidoDeBombo;
	private static boolean s_numeroAudible;
	private static boolean s_CondicionesDeUso;

	
	/**
	 * Private, so getSharedInstance is the only way to create the object.
	 */
	private AppPreferencesAjustes() {
		m_context = BingoOnce.getAppContext();
		
		TIEMPOENTREEXTRACCIONES_DEFAULT	= m_context.getResources().getString(R.string.tiempoextracciones_default);
		TIEMPOENTREEXTRACCIONES_KEY		= m_context.getResources().getString(R.string.tiempo_extracciones_key);
		MODOAUTOMATICO_KEY				= m_context.getResources().getString(R.string.modoautomatico_key);
		SONIDODEBOMBO_KEY				= m_context.getResources().getString(R.string.sonido_bombo_key);
		NUMEROAUDIBLE_KEY				= m_context.getResources().getString(R.string.numero_audible_key);
		CONDICIONESDEUSO_KEY			= m_context.getResources().getString(R.string.condicionesdeuso_key);
		
		getAllPreferences();
	}
	
	private void getAllPreferences() {
		 // With readAgain set to false, the XML defaults are written only the first time. After
		 // that, stored values are never overwritten.
		 PreferenceManager.setDefaultValues(m_context, R.xml.preferences_app, false);
		 s_sharedPrefs = PreferenceManager.getDefaultSharedPreferences(m_context);
		 
		 getPrefTiempoEntreExtracciones();
		 getPrefModoAutomatico();
		 getPrefSonidoDeBombo();
		 getPrefNumeroAudible();
		 getPrefCondicionesDeUso();
	}
	
	public void setPrefCondicionesDeUso(boolean valor) {
		if (s_sharedPrefs==null) {
			System.out.println("s_sharedPref = null");
			return;
		}
		
		// A value is stored only if the key is not there yet. Once true has been saved, a later
		// call with false leaves it unchanged. commit writes synchronously.
		if (!s_sharedPrefs.contains(CONDICIONESDEUSO_KEY)) {
			Log.d("SonoBingo","Almacena aceptación condiciones de uso");
			s_sharedPrefs.edit().putBoolean(CONDICIONESDEUSO_KEY, valor).commit();;
		}
	}
	
	public static AppPreferencesAjustes getSharedInstance() {
		// Created on first use. Every later call returns the same object.
		if (sInstance==null) {
			sInstance = new AppPreferencesAjustes();
		}
		
		return sInstance;
	}
	
	private static void getPrefTiempoEntreExtracciones() {
		if (s_sharedPrefs==null) {
			return;
		}
				
		 // The delay is kept as a string and parsed. For example, a stored "5" becomes 5, while a
		 // non-numeric string makes Integer.valueOf throw NumberFormatException.
		 if (!s_sharedPrefs.contains(TIEMPOENTREEXTRACCIONES_KEY)) {
			Log.d("SonoBingo","No existe clave tiempo entre extracciones");
			s_tiempoEntreExtracciones = Integer.valueOf(TIEMPOENTREEXTRACCIONES_DEFAULT);
			return;
		 }
		 else {
			 s_tiempoEntreExtracciones = Integer.valueOf(s_sharedPrefs.getString(TIEMPOENTREEXTRACCIONES_KEY, TIEMPOENTREEXTRACCIONES_DEFAULT));
		 }
	}

	public static int getTiempoEntreExtracciones() {
		
		return s_tiempoEntreExtracciones;
	}
	
	private static void getPrefModoAutomatico() {
		if (s_sharedPrefs==null) {
			return;
		}
				
		 // Same pattern as the delay: a missing key falls back to the constant default, and
		 // otherwise the stored boolean is read.
		 if (!s_sharedPrefs.contains(MODOAUTOMATICO_KEY)) {
			Log.d("SonoBingo","No existe clave modo automático");
			s_modoAutomatico = MODOAUTOMATICO_DEFAULT;
			return;
		 }
		 else {
			 s_modoAutomatico = s_sharedPrefs.getBoolean(MODOAUTOMATICO_KEY, MODOAUTOMATICO_DEFAULT);
		 }
	}

	
	public static boolean isEnabledModoAutomatico() {
		
		return s_modoAutomatico;
	}

	private static void getPrefSonidoDeBombo() {
		if (s_sharedPrefs==null) {
			return;
		}
				
		 if (!s_sharedPrefs.contains(SONIDODEBOMBO_KEY)) {
			Log.d("SonoBingo","No existe clave sonido de bombo");
			s_sonidoDeBombo = SONIDODEBOMBO_DEFAULT;
			return;
		 }
		 else {
			 s_sonidoDeBombo = s_sharedPrefs.getBoolean(SONIDODEBOMBO_KEY, SONIDODEBOMBO_DEFAULT);
		 }
	}

	public static boolean isEnabledSonidoBombo() {
		
		return s_sonidoDeBombo;
	}
	
	private static void getPrefNumeroAudible() {
		if (s_sharedPrefs==null) {
			return;
		}
				
		 if (!s_sharedPrefs.contains(NUMEROAUDIBLE_KEY)) {
			Log.d("SonoBingo","No existe clave número audible");
			s_numeroAudible = NUMEROAUDIBLE_DEFAULT;
			return;
		 }
		 else {
			 s_numeroAudible = s_sharedPrefs.getBoolean(NUMEROAUDIBLE_KEY, NUMEROAUDIBLE_DEFAULT);
		 }
	}

	public static boolean isEnabledNumeroAudible() {
		// Prints the value on every call before returning it.
		System.out.println("s_numeroAudible: "+s_numeroAudible);
		return s_numeroAudible;
	}
	
	private static void getPrefCondicionesDeUso() {
		if (s_sharedPrefs==null) {
			return;
		}
				
		 if (!s_sharedPrefs.contains(CONDICIONESDEUSO_KEY)) {
			Log.d("SonoBingo","No existe clave condiciones de uso");
			s_CondicionesDeUso = CONDICIONESDEUSO_DEFAULT;
			return;
		 }
		 else {
			 s_CondicionesDeUso = s_sharedPrefs.getBoolean(CONDICIONESDEUSO_KEY, CONDICIONESDEUSO_DEFAULT);
			 System.out.println("getPrefCondicionesDeUso.s_CondicionesDeUso: "+s_CondicionesDeUso);
		 }
	}


	public static boolean isAcceptCondicionesDeUso() {
		System.out.println("s_CondicionesDeUso: "+s_CondicionesDeUso);
		return s_CondicionesDeUso;
	}
	
	// Update de las preferencias desde el cliente
	@Override
	public void onSharedPrefsChanged(SharedPreferences sharedPrefs, String key) {
		// The given preferences object replaces the stored one, so later loads read from it.
		s_sharedPrefs = sharedPrefs;
		
		// Only the matching field is reloaded. A key that matches none of the five leaves every
		// cached value as it is.
		if (key.equals(TIEMPOENTREEXTRACCIONES_KEY))
			getPrefTiempoEntreExtracciones();
		else if (key.equals(MODOAUTOMATICO_KEY))
			getPrefModoAutomatico();
		else if (key.equals(SONIDODEBOMBO_KEY))
			getPrefSonidoDeBombo();
		else if (key.equals(NUMEROAUDIBLE_KEY))
			getPrefNumeroAudible();
		else if (key.equals(CONDICIONESDEUSO_KEY))
			getPrefCondicionesDeUso();
	}

}
