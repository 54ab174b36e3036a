/*
 * Settings screen. It inflates a container layout, then places a nested PreferenceFragment built
 * from preferences_app into the view with id fragment_appsettings. On resume it hides the settings
 * button and shows the help button, and getTitle also turns on the up button.
 */
package es.valrelor.sonobingo.appajustes;

import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import es.valrelor.sonobingo.R;
import es.valrelor.sonobingo.main.FragmentoApilable;
import es.valrelor.sonobingo.main.MainActivity;

public class AppPreferencesFragment extends FragmentoApilable {
	/**
	 * Static and public, so the framework can recreate it through its implicit no-argument
	 * constructor.
	 */
	public static class MainAppPreferences extends PreferenceFragment {
		@Override
		public void onCreate(final Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			addPreferencesFromResource(R.xml.preferences_app);
			
			getPreferenceScreen().getSharedPreferences();
		}
	}

	
	public AppPreferencesFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_appsettings, container, false);
		MainAppPreferences pantallaAjustes = new MainAppPreferences();
		
		// Colocamos el fragment con las preferencias
		try {
			// The nested fragment goes through the activity's FragmentManager rather than a child
			// manager. If the transaction throws, the error is only logged and the empty container
			// is still returned.
			getActivity().getFragmentManager().beginTransaction().replace(R.id.fragment_appsettings, pantallaAjustes).commit();
		}
		catch (Exception e) {
			Log.d("SonoBingo","No se ha podido pasar el fragmento con las preferencias");
		}
		
		return rootView;
	}

	@Override
	public void onResume() {
		MainActivity.setVisibleAjustesButton(false);
		MainActivity.setVisibleAyudaButton(true);
		super.onResume();
	}
	
	@Override
	public String getTitle() {
		((MainActivity) getActivity()).checkVisibilityUpButton(true);
		return getActivity().getString(R.string.title_ajustes);
	}
}
