/*
 * Callback that receives a SharedPreferences object and the key that changed.
 */
package es.valrelor.sonobingo.appajustes;

import android.content.SharedPreferences;

public interface SharedPreferencesClient {
	public void onSharedPrefsChanged(SharedPreferences sharedPrefs, String key);
}
